/*
 * Drives the log-in, register, own-profile and delete-account screens under Robolectric against a
 * local web service that TestSupport starts once for the class and stops at the end. Each test
 * seeds accounts through post() on the service's sign-up operation, types into EditTexts and
 * clicks buttons. Requests run in the background, so each test waits with waitUntil for a toast or
 * a view change before it asserts. Results are read from toasts, field errors, the next started
 * activity, what Settings stored, and follow-up calls to the service. The service keeps its
 * accounts for the whole class, so each test signs up its own user name; the taken-name test
 * relies on that state.
 */
package com.zenlatix.freelancing.carsmediator;

import static com.zenlatix.freelancing.carsmediator.TestSupport.latestToast;
import static com.zenlatix.freelancing.carsmediator.TestSupport.nextStarted;
import static com.zenlatix.freelancing.carsmediator.TestSupport.post;
import static com.zenlatix.freelancing.carsmediator.TestSupport.string;
import static com.zenlatix.freelancing.carsmediator.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlatix.freelancing.carsmediator.utils.Install;
import com.zenlatix.freelancing.carsmediator.utils.Settings;
import com.zenlatix.freelancing.carsmediator.webservice.PostingData;
import com.zenlatix.freelancing.carsmediator.webservice.PostingDataResult;

import java.io.File;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in, Register, My profile and Delete account against the web service's replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * This is the sign-up body. %s is the user name and %<s reuses that same argument, so
     * format(USER, "samir") gives UserName samir and an email of samir followed by the mail
     * suffix. The key spellings Adresse and Telphone are what the service and the stored JSON use.
     * myProfileSavesTheEditedUser expects Field "2" to show as Car rental, and one test swaps "2"
     * for null to send no field at all.
     */
    private static final String USER = "{\"UserName\":\"%s\",\"Password\":\"secret\",\"Adresse\":\"Nile St\","
            + "\"Email\":\"%<s@mail.com\",\"About\":\"Used cars\",\"Telphone\":\"0100\",\"Field\":\"2\","
            + "\"Latitude\":\"30.0\",\"Longitude\":\"31.0\"}";

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startService();
    }

    @AfterClass
    public static void stop() {
        TestSupport.stopService();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the error set on the EditText, or null when validation left that field alone.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens a fresh LoginActivity, fills both fields and clicks. It waits for any toast because
     * the screen reports each outcome (success, failure or no connection) with one. It returns the
     * activity so the caller can check what it started.
     */
    private static Activity logIn(String name, String password) throws Exception {
        final Activity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_username, name);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> latestToast() != null);
        return login;
    }

    @Test
    public void logInStoresTheUserAndOpensHome() throws Exception {
        // The account is created directly on the service, not through the Register screen.
        post("MediatorUsersSignUp", String.format(USER, "samir"));
        Activity login = logIn("samir", "secret");
        assertEquals(string(R.string.success_login), latestToast());
        // A successful log-in opens MainActivity and persists the login status and the service's
        // user JSON in Settings.
        assertEquals(MainActivity.class.getName(), nextStarted(login));
        Settings settings = new Settings(login);
        assertTrue(settings.getLoginStatus());
        assertEquals("samir", new JSONObject(settings.getUser()).getString("UserName"));

        // Pressing back on the login screen leads to MainView, not to the previous screen.
        login.onBackPressed();
        assertEquals(MainView.class.getName(), nextStarted(login));
    }

    @Test
    public void logInRejectsEmptyFieldsAndAWrongPassword() throws Exception {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        // Validation stops at the first empty field, so the password error stays null until a name
        // has been typed.
        assertEquals(string(R.string.req_username), error(login, R.id.et_username));
        assertNull(error(login, R.id.et_password));
        type(login, R.id.et_username, "nobody");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(string(R.string.req_password), error(login, R.id.et_password));
        // No toast means no request went out for the invalid input.
        assertNull(latestToast());

        post("MediatorUsersSignUp", String.format(USER, "hany"));
        login = logIn("hany", "wrong");
        // A wrong password gives fail_login, starts nothing and leaves the login status false.
        assertEquals(string(R.string.fail_login), latestToast());
        assertNull(nextStarted(login));
        assertFalse(new Settings(login).getLoginStatus());
    }

    @Test
    public void registerSendsTheFormPhotoAndPositionAndShowsThemOnMyProfile() throws Exception {
        // The fix is set before the screen is created, so the position sent with the form is this
        // one; the Latitude and Longitude checks below confirm it.
        TestSupport.setGpsFix(30.05, 31.25);
        Activity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.et_username, "karim");
        type(register, R.id.et_password, "secret");
        type(register, R.id.et_email, "karim@mail.com");
        type(register, R.id.et_phone, "01234");
        // Choose image fires ACTION_PICK for a result. receiveResult hands back a 200 by 100 photo
        // from TestSupport, after which the preview must be visible and hold a drawable.
        register.findViewById(R.id.btn_chooseImg).performClick();
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, TestSupport.pickedPhoto(200, 100));
        final ImageView preview = register.findViewById(R.id.img_profile);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertNotNull(preview.getDrawable());

        register.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> latestToast() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(register));
        Settings settings = new Settings(register);
        assertTrue(settings.getLoginStatus());
        JSONObject user = new JSONObject(settings.getUser());
        assertEquals(30.05, user.getDouble("Latitude"), 1e-9);
        assertEquals(31.25, user.getDouble("Longitude"), 1e-9);

        // MyProfileActivity reads the stored user. No field was picked during registration, and
        // the test expects New cars to be shown. The photo loads asynchronously, so its drawable
        // is waited for.
        final Activity profile = Robolectric.setupActivity(MyProfileActivity.class);
        assertEquals("karim", text(profile, R.id.tv_username));
        assertEquals("01234", text(profile, R.id.tv_phone));
        assertEquals("New cars", text(profile, R.id.tv_field));
        waitUntil(() -> ((ImageView) profile.findViewById(R.id.img_profile)).getDrawable() != null);
    }

    @Test
    public void registerChecksItsFieldsAndReportsATakenName() throws Exception {
        Activity register = Robolectric.setupActivity(RegisterActivity.class);
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(string(R.string.req_username), error(register, R.id.et_username));
        type(register, R.id.et_username, "adel");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(string(R.string.req_password), error(register, R.id.et_password));
        type(register, R.id.et_password, "secret");
        type(register, R.id.et_email, "adel@mail");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(string(R.string.req_email), error(register, R.id.et_email));
        assertNull(latestToast());

        // The name is taken only now, after the local failures. The expected toast is a literal
        // text rather than a resource string, which means the service's refusal message is shown.
        post("MediatorUsersSignUp", String.format(USER, "adel"));
        type(register, R.id.et_email, "adel@mail.com");
        register.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> latestToast() != null);
        assertEquals("This user name is taken", latestToast());
        assertNull(nextStarted(register));
    }

    @Test
    public void registerScalesDownAnOrdinaryPhoto() throws Exception {
        // A 2000 by 1500 pick must still give a preview with no error toast.
        Activity register = Robolectric.setupActivity(RegisterActivity.class);
        register.findViewById(R.id.btn_chooseImg).performClick();
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, TestSupport.pickedPhoto(2000, 1500));
        assertNull(latestToast());
        assertNotNull(((ImageView) register.findViewById(R.id.img_profile)).getDrawable());
    }

    /**
     * Signs up a user, stores the returned JSON and a logged-in status in the application's
     * Settings, then opens MyProfileActivity. The storing has to come first because the screen
     * reads these values when it is created.
     */
    private static Activity myProfileOf(String name) throws Exception {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.storeUser(post("MediatorUsersSignUp", String.format(USER, name)));
        settings.storeLoginStatus(true);
        return Robolectric.setupActivity(MyProfileActivity.class);
    }

    @Test
    public void myProfileSavesTheEditedUser() throws Exception {
        final Activity profile = myProfileOf("nabil");
        assertEquals("Nile St", text(profile, R.id.tv_address));
        assertEquals("Car rental", text(profile, R.id.tv_field));
        // The profile opens read-only with the EditTexts GONE. The edit icon swaps them with the
        // TextViews.
        assertEquals(View.GONE, profile.findViewById(R.id.et_username).getVisibility());
        profile.findViewById(R.id.img_edit).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.et_username).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.tv_username).getVisibility());
        type(profile, R.id.et_username, "nabil2");
        type(profile, R.id.et_phone, "0199");
        profile.findViewById(R.id.btn_chooseImg).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, TestSupport.pickedPhoto(2000, 1500));
        assertNull(latestToast());
        profile.findViewById(R.id.img_save).performClick();
        // Saving is asynchronous. The read-only TextView becoming visible again marks the end of
        // the request.
        waitUntil(() -> profile.findViewById(R.id.tv_username).getVisibility() == View.VISIBLE);
        assertEquals("nabil2", text(profile, R.id.tv_username));
        assertEquals("0199", text(profile, R.id.tv_phone));
        assertEquals(View.GONE, profile.findViewById(R.id.et_username).getVisibility());
        JSONObject stored = new JSONObject(new Settings(profile).getUser());
        assertEquals("nabil2", stored.getString("UserName"));
        assertEquals("0199", stored.getString("Telphone"));
        // The stored ImageFilePath ends with the file name of the gallery photo that was picked.
        assertTrue(stored.getString("ImageFilePath").endsWith(new File(TestSupport.Gallery.path).getName()));
        // the service changed too: the new name logs in
        assertEquals("nabil2", new JSONObject(post("MediatorUserSign", "{\"UserName\":\"nabil2\",\"Password\":\"secret\"}")).getString("UserName"));
    }

    @Test
    public void myProfileOpensForAUserWithoutAField() throws Exception {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // replace turns the quoted "2" into a bare null, so Field is JSON null and the screen must
        // still open.
        settings.storeUser(post("MediatorUsersSignUp", String.format(USER, "fady").replace("\"2\"", "null")));
        assertEquals("fady", text(Robolectric.setupActivity(MyProfileActivity.class), R.id.tv_username));
    }

    @Test
    public void myProfileChecksNameAndEmailAndShowsTheServiceRefusal() throws Exception {
        final Activity profile = myProfileOf("omar");
        profile.findViewById(R.id.img_edit).performClick();
        // An empty name and a malformed email are caught before any request is sent, so no toast
        // appears.
        type(profile, R.id.et_username, "");
        profile.findViewById(R.id.img_save).performClick();
        assertEquals(string(R.string.req_username), error(profile, R.id.et_username));
        type(profile, R.id.et_username, "omar");
        type(profile, R.id.et_email, "not-an-email");
        profile.findViewById(R.id.img_save).performClick();
        assertEquals(string(R.string.req_email), error(profile, R.id.et_email));
        assertNull(latestToast());

        type(profile, R.id.et_email, "omar@mail.com");
        // Deleting the account on the service first makes the save fail. The screen shows the
        // service's message and stays in edit mode.
        post("MediatorUsersDelete", "{\"Id\":" + new JSONObject(new Settings(profile).getUser()).getInt("Id") + "}");
        profile.findViewById(R.id.img_save).performClick();
        waitUntil(() -> latestToast() != null);
        assertEquals("No such user", latestToast());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.et_username).getVisibility());
    }

    @Test
    public void deleteTwiceRemovesTheAccountAndLogsOut() throws Exception {
        final Activity profile = myProfileOf("tarek");
        // Deleting takes two clicks: the first only shows delete_again and the second calls the
        // service. Success reuses the success_login text, opens LoginActivity and clears Settings
        // to false and an empty string. A sign-in for the deleted name then returns Id 0.
        profile.findViewById(R.id.img_delete).performClick();
        assertEquals(string(R.string.delete_again), latestToast());
        profile.findViewById(R.id.img_delete).performClick();
        waitUntil(() -> string(R.string.success_login).equals(latestToast()));
        assertEquals(LoginActivity.class.getName(), nextStarted(profile));
        Settings settings = new Settings(profile);
        assertFalse(settings.getLoginStatus());
        assertEquals("", settings.getUser());
        assertEquals(0, new JSONObject(post("MediatorUserSign", "{\"UserName\":\"tarek\",\"Password\":\"secret\"}")).getInt("Id"));
    }

    @Test
    public void postingDataReportsNoAnswerAndServerErrors() throws Exception {
        // called[0] records that the callback ran and called[1] records its done flag. The flag
        // starts as true, so reading false proves a failure was reported.
        final boolean[] called = {false, true};
        PostingDataResult result = (code, done, data) -> {
            called[0] = true;
            called[1] = done;
        };
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        // A malformed body such as "{bad" gives a server_error toast, and the result callback
        // never runs.
        new PostingData(login, Install.url_Server + "MediatorSearch", "{bad", result, 0, "", false, "", false).execute();
        waitUntil(() -> latestToast() != null);
        assertEquals(string(R.string.server_error), latestToast());
        assertFalse(called[0]);
        // An unknown operation answers HTTP 404, and the callback then runs with done false.
        new PostingData(login, Install.url_Server + "NoSuchOperation", "{}", result, 0, "", false, "", false).execute();
        waitUntil(() -> called[0]);
        assertFalse("an HTTP 404 is no success", called[1]);

        String server = Install.url_Server;
        // Points the static server URL at a local address the test expects no answer from. It is
        // restored in finally because later tests share that field.
        Install.url_Server = "http://127.0.0.1:9/MediatorCarsService.svc/";
        try {
            logIn("anyone", "secret");
        } finally {
            Install.url_Server = server;
        }
        assertEquals(string(R.string.internet_error), latestToast());
    }
}
