/*
 * Shows the signed-in user's profile from stored settings and lets the user edit it, pick a
 * gallery image, and save or delete the profile through a web service. onCreate picks an Arabic or
 * English locale, builds the views, fills them from the stored user and adds a banner ad. In
 * onClick, edit swaps labels for inputs. Save checks name and email, builds a JSON body and posts
 * it with request code 0. Delete posts with code 1 after a double tap. postData handles both
 * replies by request code, and the value_ fields carry input and image state from editing, into
 * the request, and then into the refreshed labels.
 */
package com.zenlatix.freelancing.carsmediator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlatix.freelancing.carsmediator.components.ActionBarCustomization;
import com.zenlatix.freelancing.carsmediator.components.Toaster;
import com.zenlatix.freelancing.carsmediator.lazylist.ImageLoader;
import com.zenlatix.freelancing.carsmediator.models.UserModel;
import com.zenlatix.freelancing.carsmediator.parser.UserParser;
import com.zenlatix.freelancing.carsmediator.utils.Install;
import com.zenlatix.freelancing.carsmediator.utils.Settings;
import com.zenlatix.freelancing.carsmediator.webservice.PostingData;
import com.zenlatix.freelancing.carsmediator.webservice.PostingDataResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, spinner and web-result listener, so views, value_ fields and posting
 * callbacks all share this one instance's state.
 */
public class MyProfileActivity extends ActionBarActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, PostingDataResult {

	private ImageView img_profile, img_edit, img_save, img_delete;
	private EditText et_name, et_address, et_email, et_phone, et_about;
	private Button btn_chooseImg;
	private TextView tv_name, tv_address, tv_email, tv_phone, tv_about,
			tv_field, tv_edit, tv_save;
	private Spinner sp_field;
	private Toaster toaster = new Toaster();
	private Settings shared;
	private UserModel user;
	/**
	 * Snapshot of the inputs taken on save; postData reuses them to refresh the labels.
	 * value_category is set only by the spinner listener, and value_img and value_imgName only by
	 * image picking.
	 */
	private String value_username = "", value_address = "", value_email = "",
			value_phone = "", value_about = "", value_category = "",
			value_img = "", value_imgName = "";
	/**
	 * Only categories is filled, in setData; it maps a spinner position to its label text.
	 */
	private String[] categories, genders, maritals, religions, educations;

	/**
	 * Request code for the gallery pick; onActivityResult compares against it to tell a gallery
	 * result from CAMERA_REQUEST.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	private static final int CAMERA_REQUEST = 1888;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Chooses Arabic when the device display language is Arabic and English otherwise; this
		// must run before setContentView so the layout inflates with the chosen resources.
		if (Locale.getDefault().getDisplayLanguage().equals("العربية")
				|| Locale.getDefault().getDisplayLanguage().equals("ar")) {
			setNewConfiguration(new Locale("ar"));
		} else {
			setNewConfiguration(new Locale("en"));
		}
		
		setContentView(R.layout.activity_myprofile);
		initUI();
		init_Ads();
	}

	/**
	 * Always sets the default locale, but updates the resource configuration only when it differs,
	 * avoiding a needless reload.
	 */
	private void setNewConfiguration(Locale mLocale) {
		Locale.setDefault(mLocale);
		Configuration config = getResources().getConfiguration();
		if (!config.locale.equals(mLocale)) {
			config.locale = mLocale;
			getResources().updateConfiguration(config, null);
		}
	}

	/**
	 * Order matters: settings exist before setData reads the stored user, and every view is looked
	 * up before setData writes into it.
	 */
	private void initUI() {
		new ActionBarCustomization(this, R.layout.actionbar_main,
				R.string.my_profile);

		shared = new Settings(this);

		tv_name = (TextView) findViewById(R.id.tv_username);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_field = (TextView) findViewById(R.id.tv_field);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_save = (TextView) findViewById(R.id.tv_save);

		et_name = (EditText) findViewById(R.id.et_username);
		et_address = (EditText) findViewById(R.id.et_address);
		et_email = (EditText) findViewById(R.id.et_email);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_about = (EditText) findViewById(R.id.et_about);
		sp_field = (Spinner) findViewById(R.id.sp_category);
		sp_field.setOnItemSelectedListener(this);

		img_profile = (ImageView) findViewById(R.id.img_profile);
		img_edit = (ImageView) findViewById(R.id.img_edit);
		img_edit.setOnClickListener(this);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		img_delete.setOnClickListener(this);
		img_save = (ImageView) findViewById(R.id.img_save);
		img_save.setOnClickListener(this);
		btn_chooseImg = (Button) findViewById(R.id.btn_chooseImg);
		btn_chooseImg.setOnClickListener(this);
		setData();
	}

	private void setData() {
		// The stored user is the JSON string Settings keeps; UserParser turns it into the
		// UserModel held in user for later save and delete requests.
		UserParser parser = new UserParser(shared.getUser(), null);
		user = parser.getUserDetails();

		// Each field fills both its label and its input only when the value is non-null, non-empty
		// and not the literal text "null"; otherwise both keep their layout defaults.
		if (user.getName() != null && !user.getName().equals("")
				&& !user.getName().equals("null")) {
			tv_name.setText(user.getName());
			et_name.setText(user.getName());
		}
		if (user.getAddress() != null && !user.getAddress().equals("")
				&& !user.getAddress().equals("null")) {
			tv_address.setText(user.getAddress());
			et_address.setText(user.getAddress());
		}
		if (user.getEmail() != null && !user.getEmail().equals("")
				&& !user.getEmail().equals("null")) {
			tv_email.setText(user.getEmail());
			et_email.setText(user.getEmail());
		}
		if (user.getTelephone() != null && !user.getTelephone().equals("")
				&& !user.getTelephone().equals("null")) {
			tv_phone.setText(user.getTelephone());
			et_phone.setText(user.getTelephone());
		}
		if (user.getAbout() != null && !user.getAbout().equals("")
				&& !user.getAbout().equals("null")) {
			tv_about.setText(user.getAbout());
			et_about.setText(user.getAbout());
		}

		// Loads the picture at the stored image path into img_profile.
		new ImageLoader(this).DisplayImage(user.getImgPath(), img_profile);

		// Loaded here because both setData and postData index it by spinner position.
		categories = getResources().getStringArray(R.array.Search_field);
		// The stored field is a spinner position kept as a decimal string. One that is no valid
		// index into Search_field is skipped.
		try {
			sp_field.setSelection(Integer.parseInt(user.getField()));
			tv_field.setText(categories[Integer.parseInt(user.getField())]);
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			// no category index: the spinner and the label keep their defaults
		}
	}

	/**
	 * Builds a banner in code and adds it to the ads_layout container; the lifecycle methods below
	 * pause, resume and destroy this same instance.
	 */
	private void init_Ads() {
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(Install.AD_UNIT_ID);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ads_layout);
		LinearLayout.LayoutParams layoutads = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		adView.setLayoutParams(layoutads);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().
				build();
		adView.loadAd(adRequest);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; only the four views registered in initUI send clicks here.
		switch (v.getId()) {
		case R.id.btn_chooseImg:

			// Opens the gallery picker; the result arrives in onActivityResult under
			// RESULT_LOAD_IMAGE.
			Intent i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			startActivityForResult(i, RESULT_LOAD_IMAGE);
			break;

		case R.id.img_edit:
			// Enters edit mode by hiding every read-only label and the edit button and showing the
			// inputs, spinner, save button and image chooser; a successful save in postData
			// reverses this.
			tv_name.setVisibility(View.GONE);
			tv_address.setVisibility(View.GONE);
			tv_email.setVisibility(View.GONE);
			tv_phone.setVisibility(View.GONE);
			tv_about.setVisibility(View.GONE);
			tv_field.setVisibility(View.GONE);
			img_edit.setVisibility(View.GONE);
			tv_edit.setVisibility(View.GONE);

			et_name.setVisibility(View.VISIBLE);
			et_address.setVisibility(View.VISIBLE);
			et_email.setVisibility(View.VISIBLE);
			et_phone.setVisibility(View.VISIBLE);
			et_about.setVisibility(View.VISIBLE);
			sp_field.setVisibility(View.VISIBLE);
			img_save.setVisibility(View.VISIBLE);
			tv_save.setVisibility(View.VISIBLE);
			btn_chooseImg.setVisibility(View.VISIBLE);

			break;

		case R.id.img_save:
			value_username = et_name.getText().toString();
			value_address = et_address.getText().toString();
			value_email = et_email.getText().toString();
			value_phone = et_phone.getText().toString();
			value_about = et_about.getText().toString();
			Pattern pattern;
			Matcher matcher;
			String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
			pattern = Pattern.compile(EMAIL_PATTERN);
			matcher = pattern.matcher(value_email);

			// The name is checked first, so an empty name with a bad email shows only the name
			// error; break leaves onClick without posting.
			if (value_username.equals("")) {
				et_name.setError(getResources().getString(R.string.req_username));
				break;
			} else if (!matcher.matches()) {
				et_email.setError(getResources().getString(R.string.req_email));
				break;
			}

			try {
				// Held in a field rather than a local; the request takes its string form at once.
				jsonObject = new JSONObject();
				jsonObject.put("UserName", value_username);
				jsonObject.put("Adresse", value_address);
				jsonObject.put("Email", value_email);
				jsonObject.put("Telphone", value_phone);
				jsonObject.put("About", value_about);
				jsonObject.put("Field", value_category);
				// A newly picked image goes as Base64 in UserImage; without one, the stored path
				// goes in ImageFilePath instead, so only one of the two keys is sent.
				// ImageFileName is sent either way and is empty when no image was picked.
				if (value_img != null && !value_img.equals(""))
					jsonObject.put("UserImage", value_img);
				else
					jsonObject.put("ImageFilePath", user.getImgPath());
				jsonObject.put("ImageFileName", value_imgName);
				// Location and Id come straight from the stored user, since this screen has no
				// inputs for them.
				jsonObject.put("Latitude", user.getLatitude());
				jsonObject.put("Longitude", user.getLongitude());
				jsonObject.put("Id", user.getId());
				// Request code 0 tells postData to handle the reply as an update.
				new PostingData(this, Install.url_Server
						+ "MediatorUsersUpdate", jsonObject.toString(),
						this, 0, "", false, "", false).execute();
			} catch (JSONException e) {
			}
			break;

		case R.id.img_delete:
			// Delete needs two taps within 2000 ms. The second tap disarms, posts with request code
			// 1 and returns without re-arming the timer.
			if (doubleBackToDeletePressedOnce) {
				doubleBackToDeletePressedOnce = false;
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("Id", user.getId());
					new PostingData(this, Install.url_Server
							+ "MediatorUsersDelete", jsonObject
							.toString(), this, 1, "", false, "", false)
							.execute();
				} catch (JSONException e) {
				}
				return;
			}

			// The first tap arms the flag and shows a hint. The delayed Runnable clears the flag
			// after 2000 ms, so a second tap later than that starts over.
			this.doubleBackToDeletePressedOnce = true;
			Toast.makeText(this, getResources().getString(R.string.delete_again),
					Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					doubleBackToDeletePressedOnce = false;
				}
			}, 2000);
			break;

		default:
			break;
		}
	}

	/**
	 * Declared after onClick but used by it: the flag gates the double-tap delete, and jsonObject
	 * holds the last update body.
	 */
	private boolean doubleBackToDeletePressedOnce = false;
	private JSONObject jsonObject = null;

	@Override
	public void onItemSelected(AdapterView<?> adapter, View v, int pos, long id) {
		switch (adapter.getId()) {
		case R.id.sp_category:
			// Stores the position as a decimal string, so the third item gives "2". postData later
			// parses it to index categories, matching how setData reads the stored field.
			value_category = pos + "";
			break;

		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapter) {
	}

	/**
	 * Compresses to JPEG at quality 70 and returns the encoded bytes.
	 */
	public byte[] getBytesFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		return stream.toByteArray();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap;
		// Gallery branch: resolves the picked content URI to a file path through the MediaStore
		// DATA column, then decodes the file with downsampling.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			// Cleared first so the name is empty if resolving the path fails.
			value_imgName = "";
			try {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// Moves to the row for the picked item before the column is read.
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				// Keeps only the text after the last slash, so "/sdcard/DCIM/pic.jpg" gives
				// "pic.jpg".
				value_imgName = picturePath.substring(picturePath.lastIndexOf("/") + 1);
				Log.e("ext...", picturePath);

				// This pass decodes bounds only, filling o.outWidth and o.outHeight without
				// allocating pixels.
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(picturePath, o);

				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				int scale = 1;

				// Halves until the bitmap fits the 2,000,000-byte limit below at 4 bytes per pixel,
				// giving a power-of-two sample size. For example, 4000x3000 becomes 2000x1500 at
				// scale 2, 1000x750 at scale 4, then 500x375 at scale 8.
				while (true) {
					// The long cast keeps the product from overflowing int; for example
					// 40000x20000x4 is 3,200,000,000, past the int range.
					if ((long) width_tmp * height_tmp * 4 > 2000000) {
						width_tmp /= 2;
						height_tmp /= 2;
						scale *= 2;
					} else {
						break;
					}
				}
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				// The real decode uses the sample size found above, loading about 1/scale of each
				// dimension.
				o2.inSampleSize = scale;
				File file = new File(picturePath);
				bitmap = BitmapFactory.decodeFile(picturePath, o2);
				// Rotation runs after sampling, so it works on the smaller bitmap.
				bitmap = rotateImage(bitmap, file.getAbsolutePath());
				// decodeFile defaults to ARGB_8888 at 4 bytes per pixel, so the limit allows about
				// 500,000 pixels. For example, 700x700 uses 1,960,000 bytes and passes, while
				// 1000x750 would use 3,000,000 bytes and is sampled down further above.
				if (bitmap.getByteCount() > 2000000) {
					// Ensure that the decoded bitmap is not too large
					toaster.makeToast(this, R.string.img_size);
					// Returns before value_img is touched, so any earlier picked image stays
					// queued for save.
					return;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Cleared before encoding, so a failed compress leaves it empty and save falls
				// back to the stored image path.
				value_img = "";
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					// Base64.DEFAULT inserts line breaks into the output.
					value_img = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
					Log.e("base64", value_img);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Decodes the just-encoded string back into a bitmap, so the preview shows the
				// JPEG that will be uploaded.
				byte[] decodedString = Base64.decode(value_img, Base64.DEFAULT);
				Bitmap decodedByte = BitmapFactory.decodeByteArray(
						decodedString, 0, decodedString.length);
				img_profile.setBackgroundDrawable(null);
				img_profile.setImageBitmap(decodedByte);
				img_profile.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			try {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				value_imgName = picturePath.substring(picturePath.lastIndexOf("/") + 1);
				Log.e("ext...", picturePath);
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(picturePath, o);

				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				int scale = 1;

				while (true) {
					if ((long) width_tmp * height_tmp * 4 > 2000000) {
						width_tmp /= 2;
						height_tmp /= 2;
						scale *= 2;
					} else {
						break;
					}
				}
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				File file = new File(picturePath);
				bitmap = BitmapFactory.decodeFile(picturePath, o2);
				bitmap = rotateImage(bitmap, file.getAbsolutePath());
				if (bitmap.getByteCount() > 2000000) {
					// Ensure that the decoded bitmap is not too large
					toaster.makeToast(this, R.string.img_size);
					return;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				value_img = "";
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					value_img = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
					Log.e("base64", value_img);
				} catch (Exception e) {
					e.printStackTrace();
				}
				byte[] decodedString = Base64.decode(value_img, Base64.DEFAULT);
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

	/**
	 * Reads the file's EXIF orientation and passes a matrix turned by 90, 180 or 270 degrees to
	 * createBitmap; any other orientation leaves the matrix unrotated. On any exception the input
	 * bitmap is returned as it came.
	 */
	public Bitmap rotateImage(Bitmap bitmap, String filePath) {
		Bitmap resultBitmap = bitmap;

		try {

			ExifInterface exifReader = new ExifInterface(filePath);

			// Get the current orientation of the image from the

			// ExifInterface

			int orientation = exifReader.getAttributeInt(

			ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// Setup the matrix for the image rotation

			Matrix matrix = new Matrix();

			// Determine the orientation and rotate accordingly

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {

				// A positive postRotate turns clockwise, so a 4000x3000 frame tagged ROTATE_90
				// comes out 3000x4000.
				matrix.postRotate(90);

			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {

				matrix.postRotate(180);

			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {

				matrix.postRotate(270);

			}

			// Rotate the bitmap

			resultBitmap = Bitmap.createBitmap(bitmap, 0, 0,

			bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		} catch (Exception exception) {
			// Reached when the file or its EXIF data can't be read; resultBitmap still holds the
			// input, so the caller goes on with the unrotated image.
			exception.printStackTrace();
			Log.e("image gallery", exception.getMessage());
			Log.e("Camera ", "Could not rotate the image");

		}

		return resultBitmap;

	}

	@Override
	public void postData(int requestCode, boolean resultFlag, String response) {
		// A null response is treated as a network failure for both request codes. Otherwise code 0
		// is the update reply and code 1 the delete reply.
		Log.e("resp", response + "");
		if (response == null) {
			toaster.makeToast(this, R.string.internet_error);
		} else {
			if (requestCode == 0) {
				try {
					JSONObject json = new JSONObject(response);
					// AffectedRows above zero means the server applied the change; otherwise the
					// server's StatusMessage is shown and edit mode stays open.
					if (json.getInt("AffectedRows") > 0) {
						toaster.makeToast(this, R.string.success_login);
						// The reply, with UserName added, becomes the stored user, so the next
						// setData reads the saved values from it.
						json.put("UserName", value_username);
						shared.storeUser(json.toString());
						
						et_name.setVisibility(View.GONE);
						et_address.setVisibility(View.GONE);
						et_email.setVisibility(View.GONE);
						et_phone.setVisibility(View.GONE);
						et_about.setVisibility(View.GONE);
						sp_field.setVisibility(View.GONE);
						img_save.setVisibility(View.GONE);
						tv_save.setVisibility(View.GONE);
						btn_chooseImg.setVisibility(View.GONE);
						
						tv_name.setVisibility(View.VISIBLE);
						tv_address.setVisibility(View.VISIBLE);
						tv_email.setVisibility(View.VISIBLE);
						tv_phone.setVisibility(View.VISIBLE);
						tv_about.setVisibility(View.VISIBLE);
						tv_field.setVisibility(View.VISIBLE);
						img_edit.setVisibility(View.VISIBLE);
						tv_edit.setVisibility(View.VISIBLE);
						
						tv_name.setText(value_username);
						tv_address.setText(value_address);
						tv_email.setText(value_email);
						tv_phone.setText(value_phone);
						tv_about.setText(value_about);
						// Indexes categories by the position kept in value_category, the same
						// scheme setData uses.
						tv_field.setText(categories[Integer
								.parseInt(value_category)]);
					} else {
						toaster.makeToast(this, json.getString("StatusMessage"));
					}
				} catch (JSONException e) {
					toaster.makeToast(this, R.string.server_error);
				}
			}
			if (requestCode == 1) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("AffectedRows") > 0) {
						toaster.makeToast(this, R.string.success_login);
						// A successful delete clears the stored user and login flag, then opens
						// LoginActivity with the CLEAR_TOP and NEW_TASK flags.
						shared.storeUser(null);
						shared.storeLoginStatus(false);
						startActivity(new Intent(this, LoginActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK));
					} else {
						toaster.makeToast(this, json.getString("StatusMessage"));
					}
				} catch (JSONException e) {
					toaster.makeToast(this, R.string.server_error);
				}
			}
		}
	}
	
	@Override
    protected void onPause() {
        // Sets the slide transition and pauses the banner while the screen is not in front.
        overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
        if (adView != null) adView.pause();
        super.onPause();
    }

	@Override
    protected void onResume() {
        // Applies the same transition on return; the null check covers the case where init_Ads has
        // not created the banner.
        overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
        if (adView != null) adView.resume();
        super.onResume();
    }
	
	@Override
	protected void onDestroy() {
		// Destroys the banner before the activity is torn down, so it does not outlive its host.
		if(adView != null) adView.destroy();
		super.onDestroy();
	}
}
