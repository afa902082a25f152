/*
 * Checks the home screen and the About screen under Robolectric. The tests store a login status in
 * Settings before the home activity opens, so it can show or hide the profile tile. Each tile is
 * clicked and the started activity is compared with the expected screen. The double-back exit is
 * driven by advancing the main looper's clock, and the ad banner is checked as the first child of
 * ads_layout.
 */
package com.zenlatix.freelancing.carsmediator;

import static com.zenlatix.freelancing.carsmediator.TestSupport.latestToast;
import static com.zenlatix.freelancing.carsmediator.TestSupport.nextStarted;
import static com.zenlatix.freelancing.carsmediator.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zenlatix.freelancing.carsmediator.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeTilesOpenTheirScreensAndBackTwiceCloses() {
        new Settings(RuntimeEnvironment.getApplication()).storeLoginStatus(true);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // The tiles and screens are parallel arrays: tile i must start screen i.
        int[] tiles = {R.id.img_profile, R.id.img_about, R.id.img_search, R.id.img_favorite, R.id.img_address};
        Class<?>[] screens = {MyProfileActivity.class, AboutActivity.class, SearchActivity.class,
                MyMediatorsActivity.class, MySavedLocation.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(home));
        }
        assertTrue(((LinearLayout) home.findViewById(R.id.ads_layout)).getChildAt(0) instanceof AdView);

        // The first back only shows back_again. After idling 2000 ms that window has passed, so
        // the next back just warns again, and a prompt third back finishes the activity.
        home.onBackPressed();
        assertEquals(string(R.string.back_again), latestToast());
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void guestHomeHidesTheProfileTile() {
        // With no login status stored, the profile tile and its label are GONE while the other
        // tiles stay visible.
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.img_profile).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_profile).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_search).getVisibility());
    }

    @Test
    public void aboutShowsItsTitleInTheActionBarAndABanner() {
        ActionBarActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The title lives in the action bar's custom view with a set typeface, not in the default
        // title.
        TextView title = about.getSupportActionBar().getCustomView().findViewById(R.id.tv_topbar);
        assertEquals(string(R.string.about_view), title.getText().toString());
        assertNotNull(title.getTypeface());
        assertTrue(((LinearLayout) about.findViewById(R.id.ads_layout)).getChildAt(0) instanceof AdView);
    }
}
