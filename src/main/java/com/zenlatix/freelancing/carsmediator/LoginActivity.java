/*
 * Signs a user in with a username and password against the server. The click handler validates the
 * two fields and sends them as JSON through PostingData. The server's answer comes back through
 * postData, which this activity implements as the PostingDataResult callback. On success the
 * response is saved in Settings together with the login flag and the main screen is opened.
 * Failures are shown as toasts.
 */
package com.zenlatix.freelancing.carsmediator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenlatix.freelancing.carsmediator.components.Toaster;
import com.zenlatix.freelancing.carsmediator.utils.Install;
import com.zenlatix.freelancing.carsmediator.utils.Settings;
import com.zenlatix.freelancing.carsmediator.webservice.PostingData;
import com.zenlatix.freelancing.carsmediator.webservice.PostingDataResult;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener,PostingDataResult {

    private EditText et_username, et_password;
    private String value_username="", value_password="";
    private Button login;
    private Settings shared;
    private Toaster toaster=new Toaster();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Locale.getDefault().getDisplayLanguage().equals("العربية") && !Locale.getDefault().getDisplayLanguage().equals("ar"))
            setNewConfiguration(new Locale("en"));
        else
            setNewConfiguration(new Locale("ar"));
        setContentView(R.layout.activity_login);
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
        et_username=(EditText)findViewById(R.id.et_username);
        et_password=(EditText)findViewById(R.id.et_password);
        shared=new Settings(this);
        login=(Button)findViewById(R.id.btn_login);
        login.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the login button is registered with this listener in initUI, so the default branch
        // never does anything.
        switch (v.getId()){
            case R.id.btn_login:
                value_username=et_username.getText().toString();
                value_password=et_password.getText().toString();
                // Only the first empty field gets an error. With both blank, the username is
                // marked and the password is not checked until the username is filled.
                if(value_username.equals(""))
                    et_username.setError(getResources().getString(R.string.req_username));
                else if(value_password.equals(""))
                    et_password.setError(getResources().getString(R.string.req_password));
                else {
                    try {
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("UserName",value_username);
                        jsonObject.put("Password",value_password);
                        // Request code 0 is what postData checks to recognise this login reply.
                        PostingData login_process=new PostingData(this, Install.url_Server+"MediatorUserSign",jsonObject.toString(),this,0,"",false,"",false);
                        login_process.execute();
                    }
                    catch (JSONException e){}
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void postData(int requestcode, boolean result, String response) {
    Log.e("resp",""+response);
        // A null response is treated as a connection failure before any parsing is tried.
        if(response==null)
            toaster.makeToast(this,R.string.internet_error);
        else {
            // Only request code 0 is handled, so a reply with any other code gives the user no
            // feedback.
            if (requestcode == 0) {
                try {
                    JSONObject res=new JSONObject(response);
                    // The server signals success with a positive Id, and 0 or below means the
                    // credentials were rejected. The whole JSON response is stored as the user
                    // record. A response without an Id throws and shows a server error.
                    if(res.getInt("Id")>0) {
                        shared.storeUser(response);
                        shared.storeLoginStatus(true);
                        toaster.makeToast(this, R.string.success_login);
                        // CLEAR_TOP closes anything above an existing main screen instead of
                        // stacking a second copy. finish removes this screen so that back does not
                        // return to the login form.
                        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                    else
                        toaster.makeToast(this, R.string.fail_login);
                } catch (JSONException e) {
                    toaster.makeToast(this, R.string.server_error);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the welcome screen before the default handling finishes this activity, so
        // leaving the login form lands on the welcome screen.
        startActivity(new Intent(this,MainView.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        super.onBackPressed();
    }
}
