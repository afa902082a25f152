/*
 * Keeps login status, the current user string and last saved coordinates in one private
 * SharedPreferences file, with a store and get method per value. Every call reopens the
 * preferences file through the stored context, and every store uses commit, which writes
 * synchronously before returning. Coordinates are stored as strings; a value never stored reads
 * back as false for login and "0.0" for latitude and longitude.
 */
package com.zenlatix.freelancing.carsmediator.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	
	private Context context;
    /**
     * File and key names; renaming any of them leaves values saved under the old name unreadable.
     */
    private String PREFS_NAME = "wedding_settings";
    private String SETTINGS_LOGIN = "wedding_login";
    private String SETTINGS_USER = "wedding_mediator_user";
    private String SETTINGS_LATITUDE = "wedding_saved_latitude";
    private String SETTINGS_LONGITUDE = "wedding_saved_longitude";
   
    // constructor
    public Settings(Context context) {
        // Kept for the object's lifetime, since each store and get reopens preferences through it.
        this.context = context;
    }
	
    /**
     * Takes a boxed Boolean, which putBoolean unboxes, so passing null throws
     * NullPointerException.
     */
    public void storeLoginStatus(Boolean value) {
        SharedPreferences settings = context.getSharedPreferences(
        		PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SETTINGS_LOGIN, value);
        editor.commit();    
    }

    public Boolean getLoginStatus() {
        SharedPreferences prefs = context.getSharedPreferences(
        		 PREFS_NAME, context.MODE_PRIVATE);
        return prefs.getBoolean(SETTINGS_LOGIN, false);
    }
    
    public void storeUser(String user) {
        SharedPreferences settings = context.getSharedPreferences(
        		PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SETTINGS_USER, user);
        editor.commit();    
    }

    public String getUser() {
        SharedPreferences prefs = context.getSharedPreferences(
        		 PREFS_NAME, context.MODE_PRIVATE);
        return prefs.getString(SETTINGS_USER, "");
    }
    
    
    public void storeLatitude(String value) {
        SharedPreferences settings = context.getSharedPreferences(
        		PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SETTINGS_LATITUDE, value);
        editor.commit();    
    }

    public String getLatitude() {
        SharedPreferences prefs = context.getSharedPreferences(
        		 PREFS_NAME, context.MODE_PRIVATE);
        // A coordinate never stored reads back as "0.0", so a caller parsing it gets 0.0 rather
        // than an error.
        return prefs.getString(SETTINGS_LATITUDE, "0.0");
    }
    
    
    public void storeLongitude(String value) {
        SharedPreferences settings = context.getSharedPreferences(
        		PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SETTINGS_LONGITUDE, value);
        editor.commit();    
    }

    public String getLongitude() {
        SharedPreferences prefs = context.getSharedPreferences(
        		 PREFS_NAME, context.MODE_PRIVATE);
        return prefs.getString(SETTINGS_LONGITUDE, "0.0");
    }

}
