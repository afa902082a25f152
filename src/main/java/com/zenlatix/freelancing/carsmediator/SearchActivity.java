/*
 * Lets the user pick a point on a map, send a search for users around that point, and list what
 * comes back. onCreate applies the locale and then initUI builds everything. initUI reads filter
 * values from the intent and binds the two spinners. When Play services and the map are available,
 * it places the starting marker and wires the search button, which posts a JSON request with
 * request code 0. postData parses the reply into the static users list and shows it or an
 * empty-state text, and onRestart redraws that list. UserProfileActivity reads the same users list
 * by index.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlatix.freelancing.carsmediator.adapters.UsersAdapter;
import com.zenlatix.freelancing.carsmediator.components.ActionBarCustomization;
import com.zenlatix.freelancing.carsmediator.components.GPSTracker;
import com.zenlatix.freelancing.carsmediator.components.Toaster;
import com.zenlatix.freelancing.carsmediator.models.UserModel;
import com.zenlatix.freelancing.carsmediator.parser.UserParser;
import com.zenlatix.freelancing.carsmediator.utils.Install;
import com.zenlatix.freelancing.carsmediator.utils.Settings;
import com.zenlatix.freelancing.carsmediator.webservice.PostingData;
import com.zenlatix.freelancing.carsmediator.webservice.PostingDataResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * postData is the PostingData callback, onItemSelected serves both spinners, and the
 * LocationListener methods only move the camera.
 */
public class SearchActivity extends ActionBarActivity implements LocationListener,PostingDataResult,AdapterView.OnItemSelectedListener
{
   private Spinner sp_field, sp_distance;
	/**
	 * The point sent as Latitude/Longitude: set from saved settings or GPS when the map comes up,
	 * then replaced by each map tap; it stays null if there is no map.
	 */
	private LatLng choosed_latlng = null;
	/**
	 * Request code handed to the Play services error dialog in servicesOK.
	 */
	private static final int GPS_ERRORDIALOG_REQUEST = 9001;
	private String value_category = "";
	private String value_age = "";
	private String value_gender = "";
	private String value_religion = "";
	private String value_marital = "";
	private String value_education = "";
	/**
	 * Text from the Margin array picked in sp_distance; the search multiplies it by 1000 into
	 * DistanceInMeters, so "5" is sent as 5000.
	 */
	private String  value_margin = "";
	private MarkerOptions m;
	private String[] margin;
	private Toaster toaster = new Toaster();
	private Settings shared;
	/**
	 * Result of the last search, kept static so UserProfileActivity can index it by its "position"
	 * extra; null until the first non-null reply arrives.
	 */
	public static ArrayList<UserModel> users;
	private LinearLayout lay_progress;
	private ListView lv_users;
	private TextView tv_noitems;
	private AdView adView;
	private Button search;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Picks Arabic when the device display language matches a fixed string or "ar", and
		// English for every other language, before any layout is inflated.
		if(Locale.getDefault().getDisplayLanguage().equals("\u0627\u0644\u0639\u0631\u0628\u064a\u0629")
				||Locale.getDefault().getDisplayLanguage().equals("ar"))
		setNewConfiguration(new Locale("ar"));	
		else
		setNewConfiguration(new Locale("en"));
		
		setContentView(R.layout.activity_search);
		// The layout must be set first because initUI and init_Ads both look up views in it.
		initUI();
		init_Ads();
	}

	/**
	 * Changes both the JVM default locale and the resource configuration, so strings and arrays
	 * loaded afterwards, such as Margin in setData, come in that language; resources are updated
	 * only when the locale differs.
	 */
	private void setNewConfiguration(Locale mLocale) 
	{
		Locale.setDefault(mLocale);
		Configuration config = getResources().getConfiguration();
		if (!config.locale.equals(mLocale)) 
		{
			config.locale = mLocale;
			getResources()
			.updateConfiguration(config, null);
		}
	}

	private void initUI() 
	{
		new ActionBarCustomization(this, R.layout.actionbar_main,R.string.search_view);
		shared = new Settings(this);
		
		// An extra missing from the intent yields null, and org.json's put with a null value
		// leaves that key out of the request.
		value_age = getIntent().getStringExtra("age");
		value_gender = getIntent().getStringExtra("gender");
		value_religion = getIntent().getStringExtra("religion");
		value_marital = getIntent().getStringExtra("marital");
		value_education = getIntent().getStringExtra("education");
		// Starting category from the intent; a later pick in sp_category replaces it with the item
		// position as a string.
		value_category = getIntent().getStringExtra("field");
		
		lay_progress = (LinearLayout)findViewById(R.id.lay_progress);
		
		sp_field = (Spinner) this.findViewById(R.id.sp_category);
		// Both spinners report to onItemSelected, which tells them apart by view id.
		sp_field.setOnItemSelectedListener(this);
		
		sp_distance = (Spinner) this.findViewById(R.id.sp_distance);
		sp_distance.setOnItemSelectedListener(this);
		
		lv_users = (ListView)findViewById(R.id.lv_users);
		
		tv_noitems = (TextView)findViewById(R.id.tv_noitem);
		
		if (servicesOK()) 
		{
			setUpMapIfNeeded();
		}
		// With no map, as when Play services fails, the map setup and the search button are skipped.
		if (mMap != null) 
		{
			mMap.setMyLocationEnabled(true);
			final GPSTracker gpsTracker = new GPSTracker(SearchActivity.this);
			// The saved coordinates are strings, and "0.0" for both means nothing was saved, so
			// the GPS position is used instead.
			if (shared.getLatitude().equals("0.0")&& shared.getLongitude().equals("0.0")) 
			{
				choosed_latlng = new LatLng(gpsTracker.getLatitude(),gpsTracker.getLongitude());
				putMarker(gpsTracker.getLatitude(), gpsTracker.getLongitude());
				// Zoom level 14 is used both here and for every later camera move in this class.
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(gpsTracker.getLatitude(),gpsTracker.getLongitude()), 14);
				mMap.animateCamera(cameraUpdate);
			} 
			else 
			{
				choosed_latlng = new LatLng(Double.parseDouble(shared.getLatitude()),Double.parseDouble(shared.getLongitude()));
				putMarker(Double.parseDouble(shared.getLatitude()),Double.parseDouble(shared.getLongitude()));
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(shared.getLatitude()),Double.parseDouble(shared.getLongitude())), 14);
				mMap.animateCamera(cameraUpdate);
			} 

			//------- Apply the filter
			search = (Button)findViewById(R.id.btn_search);
			// The list and the empty text stay hidden behind the progress view until postData
			// decides which one to show.
			search.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					
					lay_progress.setVisibility(View.VISIBLE);
					lv_users.setVisibility(View.GONE);
					tv_noitems.setVisibility(View.GONE);
					try 
					{
						JSONObject jsonObject = new JSONObject();
						
						jsonObject.put("Age", value_age);
						jsonObject.put("EducationLevel", value_education);
						jsonObject.put("MaritalStatus", value_marital);
						jsonObject.put("Religion", value_religion);
						jsonObject.put("Type", value_gender);
						// For example, a distance item "10" is sent as 10000.
						jsonObject.put("DistanceInMeters", Integer.parseInt(value_margin)*1000);
						jsonObject.put("Field", value_category);
						
						jsonObject.put("Latitude", choosed_latlng.latitude);
						jsonObject.put("Longitude", choosed_latlng.longitude);
						// Request code 0 is the only code postData handles, and the reply arrives
						// there because this activity is passed as the callback.
						new PostingData(SearchActivity.this, Install.url_Server+"MediatorSearch",jsonObject.toString(), SearchActivity.this, 0, "",false, "", false, false).execute();
					}
					catch (JSONException e) 
					{
						
					}			
				}
			});
			
			// Recentres on the GPSTracker position captured during setup; returning false also
			// lets the map run its own my-location behaviour.
			mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener()
			{

				@Override
				public boolean onMyLocationButtonClick() 
				{
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(gpsTracker.getLatitude(),gpsTracker.getLongitude()), 14);
					mMap.animateCamera(cameraUpdate);
					return false;
				}
			});
			
			// A tap clears every marker, draws one at the tapped point and makes it the point for
			// the next search.
			mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() 
			{

				@Override
				public void onMapClick(LatLng latlng) 
				{
					mMap.clear();
					putMarker(latlng.latitude, latlng.longitude);
					choosed_latlng = latlng;
				}
			});
		}
		
		// Runs whether or not a map exists, because onItemSelected indexes the margin array it
		// loads.
		setData();
	}

	private void setData() 
	{
			
		// onItemSelected indexes this array by sp_distance position, so its entries must line up
		// with that spinner's items.
		margin = getResources().getStringArray(R.array.Margin);
	}
	
	/**
	 * Builds the banner in code, fills ads_layout with it and loads one request; onPause, onResume
	 * and onDestroy forward the lifecycle to it.
	 */
	private void init_Ads() 
	{
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(Install.AD_UNIT_ID);

		LinearLayout layout = (LinearLayout) findViewById(R.id.ads_layout);

		LinearLayout.LayoutParams layoutads = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		adView.setLayoutParams(layoutads);

		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	/**
	 * Stays null until setUpMapIfNeeded gets the map, and is set back to null in onDestroy.
	 */
	GoogleMap mMap;

	/**
	 * Returns true only on SUCCESS. A recoverable error shows Play services' own dialog, any other
	 * error shows a toast, and both of these return false.
	 */
	public boolean servicesOK() 
	{
		boolean isOK = false;
		int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (isAvailable == ConnectionResult.SUCCESS) 
		{
			isOK = true;
		}
		else  if(GooglePlayServicesUtil.isUserRecoverableError(isAvailable)) 
		{
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isAvailable, this,GPS_ERRORDIALOG_REQUEST);
			dialog.show();
		}
		else 
		{
			Toast.makeText(this, "Cannot connect to google play services",Toast.LENGTH_SHORT).show();
		}
		return isOK;
	}

	/**
	 * getMap can return null, and initUI then skips all map setup and the search button.
	 */
	private void setUpMapIfNeeded() 
	{
		// Do a null check to confirm that we have not already instantiated
		// the map.
		if (mMap == null) 
		{
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) 
			{

			}
		}
	}

	/**
	 * Adds a marker without removing earlier ones; the map-click handler clears the map first.
	 * Each call also resets the map type and the marker-click listener, whose false return keeps
	 * the default marker behaviour.
	 */
	public void putMarker(double latitude, double longitude) 
	{
		m = new MarkerOptions();
		m.position(new LatLng(latitude, longitude));
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.marker);
		m.icon(BitmapDescriptorFactory.fromBitmap(icon));

		m.title("\u200e" + getResources().getString(R.string.my_site));

		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() 
		{
			@Override
			public boolean onMarkerClick(Marker marker) 
			{
				return false;
			}
		});

		mMap.addMarker(m);

	}

	/**
	 * Moves the camera to each reported location at zoom 14 and leaves the marker and chosen point
	 * unchanged.
	 */
	@Override
	public void onLocationChanged(Location location) 
	{
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location.getLongitude()), 14);
		mMap.animateCamera(cameraUpdate);
	}

	@Override
	public void onProviderDisabled(String provider) 
	{

	}

	@Override
	public void onProviderEnabled(String provider) 
	{

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{

	}
	
	
	/**
	 * When the activity comes back to the front, for example from a profile, it rebuilds the list
	 * from the static users.
	 */
	@Override
	protected void onRestart() 
	{
		if(users == null)
		{
			// no search has been made yet
			super.onRestart();
			return;
		}
		if(users.size()>0)
		{
			lv_users.setVisibility(View.VISIBLE);
			lay_progress.setVisibility(View.GONE);
			tv_noitems.setVisibility(View.GONE);
			UsersAdapter adapter = new UsersAdapter(this, R.layout.list_users,users,0);
			lv_users.setAdapter(adapter);
		}
		else
		{
			lv_users.setVisibility(View.GONE);
			lay_progress.setVisibility(View.GONE);
			tv_noitems.setVisibility(View.VISIBLE);
		}
		super.onRestart();
	}
	
	/**
	 * A null response means the request failed. Otherwise code 0 replaces users with the parsed
	 * list and shows either the list or the no-items text.
	 */
	@Override
	public void postData(int requestCode, boolean resultFlag, String response)
	{
		// The response is null when the request failed. In that case the progress is hidden and a
		// toast is shown.
		Log.e("resp", ""+response);
		if (response == null) 
		{
			lay_progress.setVisibility(View.GONE);
			toaster.makeToast(SearchActivity.this,R.string.internet_error);
		}
		else
		{
			if(requestCode == 0)
			{
				final UserParser parser = new UserParser(null, response);
				users = parser.getUsers();
				if(users.size()>0)
				{
					lv_users.setVisibility(View.VISIBLE);
					lay_progress.setVisibility(View.GONE);
					tv_noitems.setVisibility(View.GONE);
					UsersAdapter adapter = new UsersAdapter(SearchActivity.this, R.layout.list_users,users,0);
					lv_users.setAdapter(adapter);
				}
				else
				{
					lv_users.setVisibility(View.GONE);
					lay_progress.setVisibility(View.GONE);
					tv_noitems.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * The category spinner stores its position as text, so the third item gives "2"; the distance
	 * spinner stores the Margin entry at that position.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapter, View v, int pos, long id) 
	{
		switch(adapter.getId())
		{
		case R.id.sp_category:
			value_category = ""+pos;
			break;
		case R.id.sp_distance:
			value_margin = margin[pos];
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
	
	/**
	 * Drops the map reference and frees the ad view before the activity goes away.
	 */
	@Override
	protected void onDestroy() 
	{
		mMap = null;
		
		if (adView != null) {
			adView.destroy();
		}

        super.onDestroy();
    }

    @Override
    protected void onPause() 
    {
    	// The same slide animation pair is applied on pause and on resume, and the ad is paused
    	// with the activity.
    	overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);

    	if (adView != null) {
			adView.pause();
		}

    	super.onPause();
    }

    @Override
    protected void onResume() 
    {
    	overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
    	
    	if (adView != null) {
			adView.resume();
		}

    	super.onResume();
    }
}
