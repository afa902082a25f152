/*
 * Registers a new account. The form fields, spinner index, optional profile image and current GPS
 * position are collected, validated, packed into JSON and posted to the server's
 * MediatorUsersSignUp endpoint. The value_* fields are state shared across callbacks:
 * onItemSelected sets the category and onActivityResult sets the image data, and onClick reads
 * both when the user submits. The image path reads the gallery file, downsamples it, turns it
 * upright from its EXIF tag, rejects it if it is still too large, and keeps it as Base64 JPEG.
 * postData handles the server reply; on success it stores the user, marks the login and opens
 * MainActivity.
 */
package com.zenlatix.freelancing.carsmediator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zenlatix.freelancing.carsmediator.components.GPSTracker;
import com.zenlatix.freelancing.carsmediator.components.Toaster;
import com.zenlatix.freelancing.carsmediator.utils.Install;
import com.zenlatix.freelancing.carsmediator.utils.Settings;
import com.zenlatix.freelancing.carsmediator.webservice.PostingData;
import com.zenlatix.freelancing.carsmediator.webservice.PostingDataResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, PostingDataResult {

	private EditText et_username, et_address, et_email, et_about, et_phone,
			et_password;

	private Spinner sp_category;
	private String[] categories;

	private ImageView img_profile;
	private Button choose_img, register;

	private Settings shared;
	private Toaster toaster = new Toaster();

	/**
	 * value_img and value_imgName stay empty unless an image was chosen. When empty, the matching
	 * keys are left out of the request.
	 */
	private String value_username = "", value_address = "", value_email = "",
			value_phone = "", value_about = "", value_password = "",
			value_category = "", value_latitude = "", value_longitude = "",
			value_img = "", value_imgName = "";

	/**
	 * Gallery picks come back with code 1, and camera results come back with 1888;
	 * onActivityResult checks each code separately.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	private static final int CAMERA_REQUEST = 1888;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Locale current = Locale.getDefault();
		if (current.getDisplayLanguage().equals("العربية")
				|| current.getDisplayLanguage().equals("ar")) {
			Locale mLocale = new Locale("ar");
			setNewConfiguration(mLocale);
		} else {
			Locale mLocale = new Locale("en");
			setNewConfiguration(mLocale);
		}

		setContentView(R.layout.activity_register);

		initUI();
	}

	private void setNewConfiguration(Locale mLocale) {
		Locale.setDefault(mLocale);
		Configuration config = getResources().getConfiguration();
		if (!config.locale.equals(mLocale)) {
			config.locale = mLocale;
			getResources().updateConfiguration(config, null);
		}
	}

	private void initUI() {

		shared = new Settings(RegisterActivity.this);

		et_username = (EditText) findViewById(R.id.et_username);
		et_address = (EditText) findViewById(R.id.et_address);
		et_email = (EditText) findViewById(R.id.et_email);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_about = (EditText) findViewById(R.id.et_about);
		et_password = (EditText) findViewById(R.id.et_password);

		sp_category = (Spinner) findViewById(R.id.sp_category);
		sp_category.setOnItemSelectedListener(this);

		img_profile = (ImageView) findViewById(R.id.img_profile);

		choose_img = (Button) findViewById(R.id.btn_chooseImg);
		choose_img.setOnClickListener(this);

		register = (Button) findViewById(R.id.btn_register);
		register.setOnClickListener(this);

		setData();

	}

	private void setData() {
		categories = getResources().getStringArray(R.array.Search_field);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:

			// A new GPSTracker is created for each submit. Its coordinates are turned into strings
			// with concatenation, for example 30.1 becomes "30.1".
			GPSTracker gpsTracker = new GPSTracker(RegisterActivity.this);

			value_username = et_username.getText().toString();
			value_address = et_address.getText().toString();
			value_email = et_email.getText().toString();
			value_phone = et_phone.getText().toString();
			value_about = et_about.getText().toString();
			value_password = et_password.getText().toString();

			value_latitude = gpsTracker.getLatitude() + "";
			value_longitude = gpsTracker.getLongitude() + "";

			Pattern pattern = Pattern
					.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
			Matcher matcher = pattern.matcher(value_email);

			// Checks run in the order username, password, email. The first failure sets a field
			// error and breaks out of the switch, so only one error shows per tap and nothing is
			// sent. Address, phone and about may be empty.
			if (value_username.equals("")) {

				et_username.setError(getResources().getString(
						R.string.req_username));
				break;

			} else if (value_password.equals("")) {
				et_password.setError(getResources().getString(
						R.string.req_password));
				break;
			} else if (matcher.matches() == false) {
				et_email.setError(getResources().getString(R.string.req_email));
				break;
			}

			try {

				JSONObject jsonObject = new JSONObject();

				jsonObject.put("UserName", value_username);
				jsonObject.put("Adresse", value_address);
				jsonObject.put("Email", value_email);
				jsonObject.put("About", value_about);
				jsonObject.put("Telphone", value_phone);
				// The spinner position as a string, so the third entry sends "2". It stays "" if
				// no selection event has fired.
				jsonObject.put("Field", value_category);
				jsonObject.put("Password", value_password);
				jsonObject.put("Latitude", value_latitude);
				jsonObject.put("Longitude", value_longitude);

				if (value_img.equals("") == false)
					jsonObject.put("UserImage", value_img);

				if (value_imgName.equals("") == false)
					jsonObject.put("ImageFileName", value_imgName);
				
				// The request is posted to the server base URL plus the endpoint name. The 0
				// passed here is the requestCode that postData matches on.
				new PostingData(RegisterActivity.this, Install.url_Server
						+ "MediatorUsersSignUp", jsonObject.toString(),
						RegisterActivity.this, 0, "", false, "", false)
						.execute();

			} catch (JSONException e) {

			}
			break;

		case R.id.btn_chooseImg:

			// Opens the gallery picker. The chosen image comes back to onActivityResult under
			// RESULT_LOAD_IMAGE.
			Intent i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, RESULT_LOAD_IMAGE);

			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {

		case R.id.sp_category:
			value_category = position + "";
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void postData(int requestCode, boolean resultFlag, String response) {

		Log.e("resp",response + "");

		// A null response is treated as a network failure and shows the internet-error message.
		if (response == null)
			toaster.makeToast(RegisterActivity.this, R.string.internet_error);
		else {
			if (requestCode == 0) {
				try {
					JSONObject json = new JSONObject(response);
					// Success needs both AffectedRows > 0 and Id > 0; the raw response is then
					// stored as the user and the back stack is cleared. Any other outcome shows
					// the server's StatusMessage, and unparseable JSON shows a server error.
					if (json.getInt("AffectedRows") > 0) {
						if (json.getInt("Id") > 0) {
							// The raw response text is saved as the user record, and login status
							// is set before navigation.
							shared.storeUser(response);
							shared.storeLoginStatus(true);
							toaster.makeToast(RegisterActivity.this,
									R.string.success_login);
							// CLEAR_TOP plus NEW_TASK, followed by finish, keeps this screen from
							// staying behind MainActivity.
							startActivity(new Intent(RegisterActivity.this,
									MainActivity.class).setFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK));
							finish();
						} else
							toaster.makeToast(RegisterActivity.this,
									json.getString("StatusMessage"));
					} else
						toaster.makeToast(RegisterActivity.this,
								json.getString("StatusMessage"));
				} catch (JSONException e) {
					toaster.makeToast(RegisterActivity.this, R.string.server_error);
				}
			}
		}
	}

	/* Below is the part of the camera, in case of taking image from camera */
	/************************************************************************/
	public byte[] getBytesFromBitmap(Bitmap bitmap) {
		// Compresses the bitmap as JPEG at quality 70 into memory and returns the bytes.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		return stream.toByteArray();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles only a successful gallery pick that returned an Intent.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {

			Bitmap bitmap = null;
			value_imgName = "";
			try {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Looks up the picked image's file path through the MediaStore DATA column. A null
				// cursor or null path throws, and the outer catch only prints the trace.
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();

				// Keeps the text after the last slash, so "/sdcard/DCIM/photo.jpg" gives
				// "photo.jpg".
				value_imgName = picturePath.substring(picturePath
						.lastIndexOf('/') + 1);
				Log.e("ext...", picturePath);

				// Limit in bytes of decoded bitmap memory, used both to pick the sample size and
				// for the final check.
				int REQUIRED_SIZE = 2000000;
				BitmapFactory.Options o = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels.
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(picturePath, o);

				// Halves both sides until the bitmap fits REQUIRED_SIZE bytes at 4 bytes per pixel,
				// doubling the sample size each time. For example, 3000x2000 becomes 1500x1000 at
				// 2, then 750x500 at 4. If the bounds decode fails, the sizes are -1 and the scale
				// stays 1.
				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				int scale = 1;
				while (true) {
					if ((long) width_tmp * height_tmp * 4 <= REQUIRED_SIZE)
						break;
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;

				File f = new File(picturePath);

				// Decodes the image, keeping one pixel in every scale along each side.
				bitmap = BitmapFactory.decodeFile(picturePath, o2);
				bitmap = rotateImage(bitmap, f.getAbsolutePath());

				// The limit applies to the decoded, rotated bitmap in memory, not the file. At the
				// default 4 bytes per pixel, a 1000x600 image would be 2,400,000 bytes.
				if (bitmap.getByteCount() > REQUIRED_SIZE) {
					toaster.makeToast(RegisterActivity.this, R.string.img_size);
					return;
				}

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				value_img = "";
				try {
					// Re-encodes at full JPEG quality. Base64 DEFAULT inserts line breaks, and the
					// result is the string sent as UserImage.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					value_img = Base64.encodeToString(baos.toByteArray(),
							Base64.DEFAULT);
					Log.e("base64", value_img);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The preview is decoded back from the Base64 string, so it shows exactly the
				// bytes that will be uploaded.
				byte[] decodedString = Base64.decode(value_img,
						Base64.DEFAULT);
				Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString,
						0, decodedString.length);
				// Clears any placeholder background so only the chosen image shows.
				img_profile.setBackgroundDrawable(null);
				img_profile.setImageBitmap(decodedByte);
				img_profile.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == CAMERA_REQUEST) {

			// Runs the same path lookup, downsampling, rotation, size check and encoding as the
			// gallery branch, for a successful camera result.
			if (resultCode == RESULT_OK) {

				Bitmap bitmap = null;
				try {

					Uri selectedImage = data.getData();

					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();

					value_imgName = picturePath.substring(picturePath
							.lastIndexOf('/') + 1);
					Log.e("ext...", picturePath);

					int REQUIRED_SIZE = 2000000;

					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(picturePath, o);

					int width_tmp = o.outWidth, height_tmp = o.outHeight;
					int scale = 1;
					while (true) {
						if ((long) width_tmp * height_tmp * 4 <= REQUIRED_SIZE)
							break;
						width_tmp /= 2;
						height_tmp /= 2;
						scale *= 2;
					}

					BitmapFactory.Options o2 = new BitmapFactory.Options();
					o2.inSampleSize = scale;

					File f = new File(picturePath);

					bitmap = BitmapFactory.decodeFile(picturePath, o2);
					bitmap = rotateImage(bitmap, f.getAbsolutePath());

					if (bitmap.getByteCount() > REQUIRED_SIZE) {
						toaster.makeToast(RegisterActivity.this,
								R.string.img_size);
						return;
					}

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					value_img = "";
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						value_img = Base64.encodeToString(baos.toByteArray(),
								Base64.DEFAULT);
						Log.e("base64", value_img);
					} catch (Exception e) {
						e.printStackTrace();
					}

					byte[] decodedString = Base64
							.decode(value_img, Base64.DEFAULT);
					Bitmap decodedByte = BitmapFactory.decodeByteArray(
							decodedString, 0, decodedString.length);

					img_profile.setBackgroundDrawable(null);
					img_profile.setImageBitmap(decodedByte);
					img_profile.setVisibility(View.VISIBLE);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Reads the file's EXIF orientation and returns a copy rotated to match. If reading or
	 * rotating throws, the original bitmap is returned.
	 */
	public Bitmap rotateImage(Bitmap src, String filepath) {
		Bitmap rotatedBitmap = src;
		try {
			ExifInterface exif = new ExifInterface(filepath);
			int rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			Matrix matrix = new Matrix();
			// The rotated orientations call for turning the image 90, 180 and 270 degrees
			// clockwise. Any other value leaves an identity matrix.
			if (rotate == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (rotate == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else if (rotate == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
			}
			// The filter flag smooths pixels while the matrix is applied.
			rotatedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, true);

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("image gallery", ex.getMessage());
			Log.e("Camera ", "Could not rotate the image");
		}

		return rotatedBitmap;
	}

	@Override
	public void onBackPressed() {
		// Opens MainView as a cleared task, then the default back handling finishes this screen.
		startActivity(new Intent(RegisterActivity.this, MainView.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK));
		super.onBackPressed();
	}
}
