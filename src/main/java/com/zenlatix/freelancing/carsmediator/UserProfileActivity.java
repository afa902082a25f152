/*
 * Shows one user's profile. It picks the user by index from a static list, either
 * MyMediatorsActivity.filtered_users or SearchActivity.users, using the "position" and "from"
 * extras. setData fills the text fields and photo, turns a numeric field into a category name, and
 * checks the local database to set the favourite state. onClick then toggles that saved entry in
 * the database or dials the user's phone number. The index is only valid while the chosen static
 * list still holds the data it had when the profile was opened.
 */
package com.zenlatix.freelancing.carsmediator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlatix.freelancing.carsmediator.components.ActionBarCustomization;
import com.zenlatix.freelancing.carsmediator.components.Toaster;
import com.zenlatix.freelancing.carsmediator.database.DataBaseController;
import com.zenlatix.freelancing.carsmediator.lazylist.ImageLoader;
import com.zenlatix.freelancing.carsmediator.models.UserModel;
import com.zenlatix.freelancing.carsmediator.utils.Install;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NewApi")
public class UserProfileActivity extends ActionBarActivity implements View.OnClickListener{

	private UserModel user;
	private TextView tv_name, tv_address, tv_email, tv_phone, tv_about;
	private TextView tv_field, tv_favorite;
	private String[] categories;
	private ImageView img_profile, img_favorite, img_call;
	private ArrayList<UserModel> my_mediators;
	private DataBaseController db ;
	private Toaster toaster = new Toaster();
	/**
	 * Index into the chosen list, taken from the "position" extra and defaulting to 0.
	 */
	private int position = 0;
	/**
	 * 1 selects MyMediatorsActivity.filtered_users; any other value, including the default 0,
	 * selects SearchActivity.users.
	 */
	private int from = 0;
	/**
	 * True while this user is among the saved mediators; setData sets it and each favourite click
	 * flips it together with the database row.
	 */
	private boolean fav = false;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(Locale.getDefault().getDisplayLanguage().equals("\u0627\u0644\u0639\u0631\u0628\u064a\u0629")
				||Locale.getDefault().getDisplayLanguage().equals("ar"))
		setNewConfiguration(new Locale("ar"));	
		else
		setNewConfiguration(new Locale("en"));
		
		setContentView(R.layout.activity_userprofile);
		initUI();
		init_Ads();
	}
	
	private void setNewConfiguration(Locale mLocale) {
		Locale.setDefault(mLocale);
		Configuration config = getResources().getConfiguration();
		
		if (!config.locale.equals(mLocale)) {
			config.locale = mLocale;
			getResources()
					.updateConfiguration(config, null);
		}
	}

	private void initUI() {
		new ActionBarCustomization(this, R.layout.actionbar_main, R.string.user_profile);
		db = new DataBaseController(this);
		position = getIntent().getIntExtra("position", 0);
		from = getIntent().getIntExtra("from", 0);
		
		tv_name = (TextView) findViewById(R.id.tv_username);
		tv_address = (TextView) findViewById(R.id.tv_address); 
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_about = (TextView) findViewById(R.id.tv_about);
		
		tv_field = (TextView) findViewById(R.id.tv_field);
		tv_favorite = (TextView) findViewById(R.id.tv_favorite);
		
		img_profile = (ImageView) findViewById(R.id.img_profile);
		img_favorite = (ImageView) findViewById(R.id.img_favorite);
		img_favorite.setOnClickListener(this);
		
		img_profile = (ImageView) findViewById(R.id.img_profile);
        img_call = (ImageView) findViewById(R.id.img_call);
        img_call.setOnClickListener(this);

		setData();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void setData() 
	{
		if(from == 1)
			user = MyMediatorsActivity.filtered_users.get(position);
		else
			user = SearchActivity.users.get(position);
		
		
		// An empty value or the literal text "null" counts as missing, and the layout's own text
		// is then left in place.
		if(user.getName()!= null && !user.getName().equals("")&& !user.getName().equals("null"))
			tv_name.setText(user.getName());
		
		if(user.getAddress()!= null && !user.getAddress().equals("")&& !user.getAddress().equals("null"))
			tv_address.setText(user.getAddress());
		
		if(user.getEmail()!= null && !user.getEmail().equals("")&& !user.getEmail().equals("null"))
			tv_email.setText(user.getEmail());
		
		if(user.getTelephone()!= null && !user.getTelephone().equals("")&& !user.getTelephone().equals("null"))
			tv_phone.setText(user.getTelephone());
		
		if(user.getAbout()!= null && !user.getAbout().equals("")&& !user.getAbout().equals("null"))
			tv_about.setText(user.getAbout());
		
		if(user.getField()!= null && !user.getField().equals("")&& !user.getField().equals("null"))
			tv_field.setText(user.getField());
		
		if(user.getImgPath()!= null)
		new ImageLoader(this).DisplayImage(user.getImgPath(), img_profile);
		
		// A field holding a number is read as an index into Search_field, so "2" shows
		// categories[2]. Text that is not a number, or an index past the array, keeps the raw
		// field text set above.
		categories = getResources().getStringArray(R.array.Search_field);
		
		try {
			tv_field.setText(categories[Integer.parseInt(user.getField())]);
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			// no category index: the text set above stays
		}
		
		
		// Scans the saved mediators for a matching id; the first match switches the button to its
		// remove state and stops the loop.
		my_mediators = db.getMyMediators();
		for(int i = 0 ; i<my_mediators.size();i++)
		{
			if(my_mediators.get(i).getId() == user.getId())
			{
				img_favorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_favorite_member));
				tv_favorite.setText(getResources().getString(R.string.remove));
				fav = true;
				break;
			}
		}
	}
	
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

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.img_favorite:

			// Removes the row by id as a string when saved, and inserts the whole user when not.
			// Icon and label change to match either way.
			if(fav)
			{
				db.deleteMediator(""+user.getId());
				fav = false;
				img_favorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_favorite));
				tv_favorite.setText(getResources().getString(R.string.add));
			}
			else
			{
				db.insertMyMediator(user);
				fav = true;
				img_favorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_favorite_member));
				tv_favorite.setText(getResources().getString(R.string.remove));
			}
			break;
			case R.id.img_call:
				// ACTION_CALL dials directly rather than opening the dialer, which needs the
				// CALL_PHONE permission; an empty or null number shows a toast instead.
				if(user.getTelephone()!= null && !user.getTelephone().equals(""))
				{
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+user.getTelephone()));
					startActivity(intent);
				}
				else
				{
					toaster.makeToast(UserProfileActivity.this,R.string.no_number);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {

		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The same slide animation pair is applied on pause and on resume, and the banner follows
		// the activity's lifecycle.
		overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);

		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);

		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}
}
