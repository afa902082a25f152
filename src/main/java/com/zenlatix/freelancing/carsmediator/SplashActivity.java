/*
 * Applies the Arabic or English locale, shows the splash layout and, after 2000 ms, opens MainView
 * and closes itself; onDestroy cancels the delayed open if the splash closes first.
 */
package com.zenlatix.freelancing.carsmediator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.zenlatix.freelancing.carsmediator.utils.Settings;

import java.util.Locale;

public class SplashActivity extends Activity {

	private Settings setting;
	private Handler h = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(Locale.getDefault().getDisplayLanguage().equals("\u0627\u0644\u0639\u0631\u0628\u064a\u0629")
				||Locale.getDefault().getDisplayLanguage().equals("ar"))
		setNewConfiguration(new Locale("ar"));	
		else
		setNewConfiguration(new Locale("en"));
		
		setContentView(R.layout.activity_splash);
		setting = new Settings(this);
		
		h.postDelayed(new Runnable() {

			@Override
			public void run() {

				// The check on the saved login status opens MainView in both cases.
				if (setting.getLoginStatus()) {
					startActivity(new Intent(SplashActivity.this,
							MainView.class));

				} else {
					startActivity(new Intent(SplashActivity.this,
							MainView.class));

				}
				// Finishing the splash removes it from the back stack, so Back from MainView does
				// not return here.
				finish();

			}
		}, 2000);
	}
	
	@Override
	protected void onDestroy() {
		// Leaving the splash before the delay ends cancels the pending open of MainView.
		h.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void setNewConfiguration(Locale mLocale) 
	{
		Locale.setDefault(mLocale);
		Configuration config = getResources().getConfiguration();
		if (!config.locale.equals(mLocale)) 
		{
			config.locale = mLocale;
			getResources()
			.updateConfiguration(config, null);
		}
	}
}
