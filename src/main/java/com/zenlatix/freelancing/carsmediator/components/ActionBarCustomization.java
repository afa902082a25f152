/*
 * Replaces the support action bar's standard look with a custom view as soon as the object is
 * constructed, so it must be built once the activity's support action bar exists. The constructor
 * hides the home icon and the title, then inflates the given layout. It fills that layout's
 * tv_topbar with the given string resource in the arabicfont.ttf asset font and installs the view
 * stretched to fill the bar.
 */
package com.zenlatix.freelancing.carsmediator.components;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenlatix.freelancing.carsmediator.R;

/**
 * Class Action Bar Customization , to custom Action Bar by different views and
 * alignments
 */
@SuppressWarnings("deprecation")
public class ActionBarCustomization implements View.OnClickListener {

	/**
	 * Constructor for Action Bar Customization class
	 * 
	 * @param context
	 * @param layout_id
	 * @param string_id
	 */
	public ActionBarCustomization(ActionBarActivity context, int layout_id,
			int string_id) {

		ActionBar actionBar = context.getSupportActionBar();

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(layout_id, null);

		TextView tv_topbar = (TextView) v.findViewById(R.id.tv_topbar);
		tv_topbar.setText(context.getResources().getString(string_id));
		TextViewFontSyle.setFontFamily(tv_topbar, context, "arabicfont.ttf");

		// Setting only DISPLAY_SHOW_CUSTOM clears every other display flag, which leaves just the
		// custom view.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(v, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT));
		actionBar.setLogo(null);

	}

	@Override
	public void onClick(View v) {

	}
}
