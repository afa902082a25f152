/*
 * Shows the About screen with a custom action bar and a banner ad. onCreate forces the resources
 * to English or Arabic before inflating the layout, so strings load in the chosen language, and
 * then builds the action bar and the ad. The ad view made in init_Ads is kept in a field so that
 * the pause, resume and destroy callbacks can pass those lifecycle events on to it.
 */
package com.zenlatix.freelancing.carsmediator;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.LinearLayout;

import com.zenlatix.freelancing.carsmediator.components.ActionBarCustomization;
import com.zenlatix.freelancing.carsmediator.utils.Install;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class AboutActivity extends ActionBarActivity {

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any display language other than the two Arabic labels falls back to English, so a device
        // set to French gets the English resources.
        if (!Locale.getDefault().getDisplayLanguage().equals("العربية") && !Locale.getDefault().getDisplayLanguage().equals("ar"))
            setNewConfiguration(new Locale("en"));
        else
            setNewConfiguration(new Locale("ar"));

        setContentView(R.layout.activity_about);
        initUI();

        init_Ads();
    }

    /**
     * Sets both the JVM default locale and the resource configuration. The configuration is
     * rewritten only when its locale differs, which avoids a needless update.
     */
    private void setNewConfiguration(Locale mLocale) {
        Locale.setDefault(mLocale);
        Configuration config = getResources().getConfiguration();
        if (!config.locale.equals(mLocale)) {
            config.locale = mLocale;
            getResources().updateConfiguration(config, null);
        }
    }

    private void initUI() {
        new ActionBarCustomization(this,R.layout.actionbar_main, R.string.about_view);
    }

    private void init_Ads() {
        // The banner is built in code, sized to fill ads_layout in both directions, added to it
        // and loaded with a default request.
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
    protected void onPause() {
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
}
