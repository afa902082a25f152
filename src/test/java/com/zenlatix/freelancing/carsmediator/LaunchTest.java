/*
 * Covers app start under Robolectric. SplashActivity sets the language from the default locale and
 * opens MainView after a 2000 ms delay on the main looper. MainView clears any stored session each
 * time it opens, then routes its three buttons to log in, register or skip to home, finishing
 * itself.
 */
package com.zenlatix.freelancing.carsmediator;

import static com.zenlatix.freelancing.carsmediator.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenlatix.freelancing.carsmediator.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashPicksTheLanguageAndOpensMainViewAfterTwoSeconds() {
        // An Arabic default locale is kept. A French one ends up as English in the splash's
        // resources, as the last assert shows.
        Locale.setDefault(new Locale("ar"));
        Robolectric.setupActivity(SplashActivity.class);
        assertEquals("ar", Locale.getDefault().getLanguage());
        Locale.setDefault(Locale.FRENCH);
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // Nothing starts until the main looper has idled through the 2000 ms delay.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainView.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("en", splash.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void mainViewLogsOutAndOffersLogInRegisterAndSkip() {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // A session is stored once, yet each new MainView in the loop must find it cleared.
        settings.storeUser("{\"Id\":3}");
        settings.storeLoginStatus(true);
        int[] buttons = {R.id.btn_login, R.id.btn_register, R.id.btn_skip};
        Class<?>[] screens = {LoginActivity.class, RegisterActivity.class, MainActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Activity chooser = Robolectric.setupActivity(MainView.class);
            assertFalse(settings.getLoginStatus());
            assertEquals("", settings.getUser());
            chooser.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(chooser));
            assertTrue(chooser.isFinishing());
        }
    }
}
