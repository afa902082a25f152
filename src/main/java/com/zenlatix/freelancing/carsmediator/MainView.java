/*
 * Welcome screen that offers login, registration, or continuing as a guest. Creating it clears the
 * stored login flag and user in Settings, so reaching this screen signs the user out. The skip
 * button clears them again before opening the home screen. Each button finishes this activity
 * after starting the next screen, so it is not left beneath that screen in the back stack.
 */
package com.zenlatix.freelancing.carsmediator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenlatix.freelancing.carsmediator.utils.Settings;

import java.util.Locale;

public class MainView extends Activity implements View.OnClickListener {

    private Button btn_login,btn_register,btn_skip;
    private Settings shared;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any display language other than the two Arabic labels selects English resources.
        if (!Locale.getDefault().getDisplayLanguage().equals("العربية") && !Locale.getDefault().getDisplayLanguage().equals("ar"))
            setNewConfiguration(new Locale("en"));
        else
            setNewConfiguration(new Locale("ar"));

        setContentView(R.layout.activity_main_view);

        initUI();
    }

    private void initUI() {
        btn_login=(Button)findViewById(R.id.btn_login);
        btn_register=(Button)findViewById(R.id.btn_register);
        btn_skip=(Button)findViewById(R.id.btn_skip);

        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_skip.setOnClickListener(this);
        shared=new Settings(this);
        // This runs on every creation, including when LoginActivity's back press opens this
        // screen, so a stored session is dropped whenever the welcome screen appears.
        shared.storeLoginStatus(false);
        shared.storeUser(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                startActivity(new Intent(MainView.this,LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            case R.id.btn_register:
                startActivity(new Intent(MainView.this, RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            case R.id.btn_skip:
                // Repeats the reset from initUI, so guest mode starts with no stored user even if
                // one was stored after this screen was created.
                shared.storeLoginStatus(false);
                shared.storeUser(null);
                startActivity(new Intent(MainView.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            default:
                break;
        }
    }

    private void setNewConfiguration(Locale mLocale) {
        Locale.setDefault(mLocale);
        Configuration config = getResources().getConfiguration();
        if (!config.locale.equals(mLocale)) {
            config.locale = mLocale;
            getResources().updateConfiguration(config, null);
        }
    }
}
