/*
 * Lets the user pick a location on a Google map and saves it as latitude and longitude strings in
 * Settings, then closes. onCreate forces an Arabic or English locale before loading the layout,
 * then initUI sets up the map. initUI centres the map on the stored location, or on the GPSTracker
 * position when nothing is stored, and drops a marker there. Map taps move the marker and update
 * choosed_latlng, which the save button later writes back. Marker placement needs mMap to be
 * non-null, so every call to putMarker comes after setUpMapIfNeeded has obtained a map.
 */
package com.zenlatix.freelancing.carsmediator;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenlatix.freelancing.carsmediator.components.ActionBarCustomization;
import com.zenlatix.freelancing.carsmediator.components.GPSTracker;
import com.zenlatix.freelancing.carsmediator.utils.Settings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public class MySavedLocation extends ActionBarActivity implements
		LocationListener {
	GoogleMap mMap;

	/**
	 * Request code handed to the Play services error dialog in servicesOK.
	 */
	private static final int GPS_ERRORDIALOG_REQUEST = 9001;

	String latitude;
	String longitude;

	private MarkerOptions m;

	/**
	 * Shared between the map-tap handler and the save button. initUI sets it before the button
	 * handler is attached, and each tap replaces it, so the button never reads null.
	 */
	private LatLng choosed_latlng = null;
	private Button saveLocation;

	private Settings shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Locale current = Locale.getDefault();
		// Arabic is chosen when the default locale's display language is the Arabic name or "ar";
		// every other language falls back to English. This runs before setContentView so the
		// layout inflates with the chosen resources.
		if (current.getDisplayLanguage().equals("العربية")
				|| current.getDisplayLanguage().equals("ar")) {
			Locale mLocale = new Locale("ar");
			setNewConfiguration(mLocale);
		} else {
			Locale mLocale = new Locale("en");
			setNewConfiguration(mLocale);
		}

		setContentView(R.layout.layout_map);

		initUI();
	}

	/**
	 * Sets the JVM default locale and updates the resource configuration only when it differs, so
	 * a repeat call with the same locale changes nothing.
	 */
	private void setNewConfiguration(Locale mLocale) {
		Locale.setDefault(mLocale);
		Configuration config = getResources().getConfiguration();
		if (!config.locale.equals(mLocale)) {
			config.locale = mLocale;
			getResources().updateConfiguration(config, null);
		}
	}

	@Override
	protected void onDestroy() {

		mMap = null;
		super.onDestroy();
	}

	private void initUI() {
		shared = new Settings(MySavedLocation.this);
		new ActionBarCustomization(
				MySavedLocation.this, R.layout.actionbar_main,
				R.string.my_location);

		// All map setup, including the save button's click handler, runs only when Play services
		// reports success and the fragment hands out a map. Otherwise the button is left without
		// a handler.
		if (servicesOK()) {
			setUpMapIfNeeded();
		}
		if (mMap != null) {
			mMap.setMyLocationEnabled(true);

			final GPSTracker gpsTracker = new GPSTracker(MySavedLocation.this);

			// A stored pair of "0.0" strings means no saved location, so the current GPS position
			// is used instead. Any other stored value is parsed with Double.parseDouble, which
			// throws on text that is not a number.
			if (shared.getLatitude().equals("0.0")
					&& shared.getLongitude().equals("0.0")) {

				choosed_latlng = new LatLng(gpsTracker.getLatitude(),
						gpsTracker.getLongitude());

				putMarker(gpsTracker.getLatitude(), gpsTracker.getLongitude());

				// Zoom level 14.0 is the same in each place the camera moves in this class.
				CameraUpdate cameraUpdate = CameraUpdateFactory
						.newLatLngZoom(new LatLng(gpsTracker.getLatitude(),
								gpsTracker.getLongitude()), 14.0f);
				mMap.animateCamera(cameraUpdate);
			} else {
				choosed_latlng = new LatLng(
						Double.parseDouble(shared.getLatitude()),
						Double.parseDouble(shared.getLongitude()));

				putMarker(Double.parseDouble(shared.getLatitude()),
						Double.parseDouble(shared.getLongitude()));

				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
						new LatLng(Double.parseDouble(shared.getLatitude()),
								Double.parseDouble(shared.getLongitude())),
						14.0f);
				mMap.animateCamera(cameraUpdate);
				
			}

			saveLocation = (Button) findViewById(R.id.btn_savelocation);
			saveLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Get the current selected Location...
					shared.storeLatitude(choosed_latlng.latitude + "");
					shared.storeLongitude(choosed_latlng.longitude + "");

					finish();

				}
			});
			mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
				@Override
				public boolean onMyLocationButtonClick() {
					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(new LatLng(gpsTracker.getLatitude(),
									gpsTracker.getLongitude()), 14.0f);
					mMap.animateCamera(cameraUpdate);

					// Returning false lets the map also run its default my-location behaviour
					// after this animation.
					return false;
				}
			});

			mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latlng) {
					// Clearing first removes the previous marker, so the map shows only the newly
					// tapped point.
					mMap.clear();

					putMarker(latlng.latitude, latlng.longitude);
					choosed_latlng = latlng;
				}
			});
		}
	}

	/**
	 * Returns true only when Play services reports SUCCESS. A recoverable error shows the system
	 * dialog and an unrecoverable one shows a toast; both return false.
	 */
	public boolean servicesOK() {
		boolean isOk = false;
		int isAvailable = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (isAvailable == ConnectionResult.SUCCESS) {
			isOk = true;
		} else if (GooglePlayServicesUtil.isUserRecoverableError(isAvailable)) {
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isAvailable,
					this, GPS_ERRORDIALOG_REQUEST);
			dialog.show();
		} else {
			Toast.makeText(this, "Cannot connect to google play services",
					Toast.LENGTH_SHORT).show();
		}
		return isOk;
	}

	/*
	 * initialize the map, and check if its already created, then don't recreate
	 * it
	 */

	private void setUpMapIfNeeded() {
		// getMap can return null when the map is not ready. The reference is kept so later calls
		// skip the lookup.
		if (mMap == null) {

			// initialize the map
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (mMap != null) {
			}

		}
	}

	public void putMarker(double latitude, double longitude) {

		// Builds a marker at the given point with the app's marker drawable as its icon.
		m = new MarkerOptions();
		m.position(new LatLng(latitude, longitude));

		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.marker);

		m.icon(BitmapDescriptorFactory.fromBitmap(b));

		// The title is prefixed with U+200E, the left-to-right mark, which affects how
		// bidirectional text around the title is laid out.
		m.title("\u200e" + getResources().getString(R.string.my_site));
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker mark) {

				// Returning false keeps the map's default marker-click behaviour.
				return false;
			}
		});

		mMap.addMarker(m);
	}

	@Override
	public void onLocationChanged(Location loc) {
		// Only moves the camera to the reported position; the marker and choosed_latlng stay as
		// they were.
		CameraUpdate cameraUpdate = CameraUpdateFactory
				.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()),
						14.0f);
		mMap.animateCamera(cameraUpdate);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
