/*
 * Shows the home screen: an action bar, five icons that each open another screen, and a banner ad.
 * The profile icon and its label are hidden unless Settings reports a logged-in user, so guests
 * can't reach the profile screen from here. Leaving needs two back presses within two seconds. The
 * doubleBackToExitPressedOnce flag carries the first press until a delayed task clears it. The ad
 * view is kept in a field so the lifecycle callbacks can pause, resume and destroy it.
 */
package com.zenlatix.freelancing.carsmediator;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlatix.freelancing.carsmediator.components.ActionBarCustomization;
import com.zenlatix.freelancing.carsmediator.components.Toaster;
import com.zenlatix.freelancing.carsmediator.utils.Install;
import com.zenlatix.freelancing.carsmediator.utils.Settings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class MainActivity extends ActionBarActivity implements View.OnClickListener {

    private boolean doubleBackToExitPressedOnce = false;
    private AdView adView;
    private Settings shared;
    private Toaster toaster;
    private ImageView img_profile, img_about, img_search, img_favorite, img_address;
    private TextView tv_profile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same locale choice as the other screens: the two Arabic labels select Arabic
        // and anything else selects English. It is applied before setContentView so the layout
        // inflates with those strings.
        if (!Locale.getDefault().getDisplayLanguage().equals("العربية") && !Locale.getDefault().getDisplayLanguage().equals("ar"))
            setNewConfiguration(new Locale("en"));
        else
            setNewConfiguration(new Locale("ar"));

        setContentView(R.layout.activity_main);
        initUI();

        init_Ads();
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
        new ActionBarCustomization(this,R.layout.actionbar_main, R.string.home);

        toaster=new Toaster();
        // Settings is created here, before the login check below reads it.
        shared=new Settings(this);
        img_profile=(ImageView)findViewById(R.id.img_profile);
        img_about=(ImageView)findViewById(R.id.img_about);
        img_search=(ImageView)findViewById(R.id.img_search);
        img_favorite=(ImageView)findViewById(R.id.img_favorite);
        img_address=(ImageView)findViewById(R.id.img_address);
        img_profile.setOnClickListener(this);
        img_about.setOnClickListener(this);
        img_search.setOnClickListener(this);
        img_favorite.setOnClickListener(this);
        img_address.setOnClickListener(this);
        tv_profile = (TextView)findViewById(R.id.tv_profile);
        // Login status is read only once, at creation. A login or logout done later shows here
        // only when this activity is created again.
        if(!shared.getLoginStatus()){
            img_profile.setVisibility(View.GONE);
            tv_profile.setVisibility(View.GONE);
        }
    }

    private void init_Ads() {
        // The banner is created in code, sized to fill ads_layout, and loaded with a default
        // request.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Install.AD_UNIT_ID);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ads_layout);
        LinearLayout.LayoutParams layoutads = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(layoutads);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        // Each icon opens one screen with CLEAR_TOP, which closes anything above an existing
        // instance of the target rather than stacking a second copy.
        switch (v.getId()){
            case R.id.img_profile:
                startActivity(new Intent(MainActivity.this,MyProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.img_about:
                startActivity(new Intent(MainActivity.this,AboutActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.img_search:
                startActivity(new Intent(MainActivity.this,SearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.img_favorite:
                startActivity(new Intent(MainActivity.this,MyMediatorsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.img_address:
                startActivity(new Intent(MainActivity.this,MySavedLocation.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // The slide animation is applied each time this screen pauses or resumes.
        overridePendingTransition(
                R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        overridePendingTransition(
                R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Example: presses at 0 s and 1.5 s exit the app. Presses at 0 s and 2.5 s show the toast
        // twice, because the reset ran at 2 s in between.
        if (doubleBackToExitPressedOnce)
            super.onBackPressed();
        else {
            this.doubleBackToExitPressedOnce = true;
            toaster.makeToast(this,R.string.back_again);
            // The Handler is bound to the looper of the thread handling the back press, so the
            // reset runs on that UI thread 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }
}
