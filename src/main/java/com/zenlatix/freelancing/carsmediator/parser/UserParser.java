/*
 * Turns server JSON text into UserModel objects, either one user from an object string or a list
 * from an array string. The constructor chooses the mode: a non-null object string fills
 * jsonObject, otherwise the array string fills jsonArray, and unparsable text becomes an empty
 * container after its stack trace is printed. getUserDetails reads jsonObject and getUsers walks
 * jsonArray, so only the method matching the string that was passed has its field set.
 */
package com.zenlatix.freelancing.carsmediator.parser;

import com.zenlatix.freelancing.carsmediator.models.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserParser {
	
	/**
	 * Key names looked up in each user JSON object; they must match the server's keys exactly.
	 */
	public static final String USER_ID="Id";
	public static final String USER_UPDATEDID="AddedId";
	public static final String USER_NAME="UserName";
	public static final String USER_EMAIL="Email";
	public static final String USER_ADDRESS="Adresse";
	public static final String USER_TELEPHONE="Telphone";
	public static final String USER_ABOUT="About";
	public static final String USER_LATITUDE="Latitude";
	public static final String USER_LONGITUDE="Longitude";
	public static final String USER_FIELD="Field";
	public static final String USER_IMG="ImageFilePath";
	
	 public JSONObject jsonObject;
	 public JSONArray jsonArray;
	
	// constructor
		public UserParser(String jsonString,String arrayString) {
			if(jsonString != null){
				try {
					jsonObject = new JSONObject(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
					jsonObject = new JSONObject();
				}
			}
			else{
				try {
					jsonArray = new JSONArray(arrayString);
				} catch (JSONException e) {
					e.printStackTrace();
					jsonArray = new JSONArray();
				}
			}

		}
	
		public UserModel getUserDetails(){
			UserModel userItem =null;
			userItem = new UserModel();
			// If a key is missing or has the wrong type, the exception is swallowed and the partly
			// filled model is returned, so every field after the failing one keeps UserModel's
			// default.
			try {
				// use the added id when the server sends one
				if(jsonObject.isNull(USER_UPDATEDID))
					userItem.setId(jsonObject.getInt(USER_ID));
				else userItem.setId(jsonObject.getInt(USER_UPDATEDID));
				userItem.setName(jsonObject.getString(USER_NAME));
				userItem.setEmail(jsonObject.getString(USER_EMAIL));
				userItem.setAddress(jsonObject.getString(USER_ADDRESS));
				userItem.setField(jsonObject.getString(USER_FIELD));
				userItem.setTelephone(jsonObject.getString(USER_TELEPHONE));
				userItem.setAbout(jsonObject.getString(USER_ABOUT));
				userItem.setLatitude(jsonObject.getDouble(USER_LATITUDE));
				userItem.setLongitude(jsonObject.getDouble(USER_LONGITUDE));
				userItem.setImgPath(jsonObject.getString(USER_IMG));
				
			} catch (JSONException e) {
			}
			
			return userItem;
		}
		
		public ArrayList<UserModel> getUsers() {
			UserModel item = null;
			ArrayList<UserModel> usersList = new ArrayList<UserModel>();
			
			// An empty array gives an empty list, and an element lacking any field is skipped
			// whole because add comes last, so the list can be shorter than the array.
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					// Reuses the shared jsonObject field as a cursor, so afterwards it holds the
					// last element read.
					jsonObject = jsonArray.getJSONObject(i);
	
					item = new UserModel();
					// List entries always take Id and never look at AddedId.
					item.setId(jsonObject.getInt(USER_ID));
					item.setName(jsonObject.getString(USER_NAME));
					item.setEmail(jsonObject.getString(USER_EMAIL));
					item.setAddress(jsonObject.getString(USER_ADDRESS));
					item.setField(jsonObject.getString(USER_FIELD));
					item.setTelephone(jsonObject.getString(USER_TELEPHONE));
					item.setAbout(jsonObject.getString(USER_ABOUT));
					item.setLatitude(jsonObject.getDouble(USER_LATITUDE));
					item.setLongitude(jsonObject.getDouble(USER_LONGITUDE));
					item.setImgPath(jsonObject.getString(USER_IMG));
					
					usersList.add(item);
				} catch (JSONException e) {
				}
	
			}
			return usersList;
		}



}
