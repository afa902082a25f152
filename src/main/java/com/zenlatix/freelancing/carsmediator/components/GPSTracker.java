package com.zenlatix.freelancing.carsmediator.components;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's position: the last known fix of the GPS provider, else of the network
 * provider. Both coordinates are 0.0 when there is none.
 */
public class GPSTracker {

	private double latitude = 0.0, longitude = 0.0;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null)
				location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
