package com.zenlatix.freelancing.carsmediator.components;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Utility class for setting text fonts
 */
public class TextViewFontSyle {

	/**
	 * Utility method to set font on views
	 * 
	 * @param tv
	 * @param c
	 * @param fontName
	 */
	public static void setFontFamily(TextView tv, Context c, String fontName) {
		// fontName must name a file in assets; the typeface is created even when tv is null.
		Typeface typeface = Typeface.createFromAsset(c.getAssets(), fontName);
		if (tv != null) {
			tv.setTypeface(typeface, Typeface.NORMAL);
		}
	}

	/**
	 * Utility method to set font on views
	 * 
	 * @param tv
	 * @param c
	 * @param fontName
	 */
	public static void setFontFamilyMenu(TextView tv, Context c, String fontName) {
		// Same as setFontFamily but applies the bold style.
		Typeface typeface = Typeface.createFromAsset(c.getAssets(), fontName);
		if (tv != null) {
			tv.setTypeface(typeface, Typeface.BOLD);
		}
	}
}
