/*
 * Shows a long-duration toast whose view is the toast_view layout, with its text view set in the
 * arabicfont.ttf asset font. The two makeToast overloads differ only in where the text comes from:
 * a string resource id resolved through the context, or a string passed in directly.
 */
package com.zenlatix.freelancing.carsmediator.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlatix.freelancing.carsmediator.R;

/**
 * class to show toast 
 */
public class Toaster {

	/**
	 * method to show toast message by string id
	 * @param context
	 * @param string_id
	 */
	public void makeToast(Context context, int string_id) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toast_view, null);
		TextView tv_toast = (TextView) view.findViewById(R.id.toast);

		TextViewFontSyle.setFontFamily(tv_toast, context, "arabicfont.ttf");
		// Building the Toast directly and calling setView replaces the platform's default toast
		// look with the inflated layout.
		Toast toast = new Toast(context);

		tv_toast.setText(context.getResources().getString(string_id));
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	/**
	 * method to show toast message by string value
	 * @param context
	 * @param string
	 */
	public void makeToast(Context context, String string) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toast_view, null);
		TextView tv_toast = (TextView) view.findViewById(R.id.toast);

		TextViewFontSyle.setFontFamily(tv_toast, context, "arabicfont.ttf");
		Toast toast = new Toast(context);

		tv_toast.setText(string);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

}
