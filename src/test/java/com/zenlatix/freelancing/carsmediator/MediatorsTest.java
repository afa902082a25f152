/*
 * Exercises the map, search, user-profile and favourites screens under Robolectric. Three accounts
 * are signed up once on the local service, differing in field, latitude and phone, so searches can
 * be checked by which names they return. Helpers pick spinner entries, tap the map and press
 * search, then wait until the progress layout is gone. Rows are built through the adapter and
 * clicked, the next started intent is inspected, and favourites are read back from
 * DataBaseController. The service's accounts persist for the whole class, and Settings and
 * SearchActivity.users are changed by some tests.
 */
package com.zenlatix.freelancing.carsmediator;

import static com.zenlatix.freelancing.carsmediator.TestSupport.latestToast;
import static com.zenlatix.freelancing.carsmediator.TestSupport.nextStarted;
import static com.zenlatix.freelancing.carsmediator.TestSupport.post;
import static com.zenlatix.freelancing.carsmediator.TestSupport.string;
import static com.zenlatix.freelancing.carsmediator.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zenlatix.freelancing.carsmediator.database.DataBaseController;
import com.zenlatix.freelancing.carsmediator.models.UserModel;
import com.zenlatix.freelancing.carsmediator.parser.UserParser;
import com.zenlatix.freelancing.carsmediator.utils.Install;
import com.zenlatix.freelancing.carsmediator.utils.Settings;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Saved location, Search, User profile, Favourites and the list rows that they share. */
@RunWith(RobolectricTestRunner.class)
public class MediatorsTest {

    /**
     * JSON returned by sign-up, kept so tests can store a user as the current one or parse it.
     */
    private static String near, other;

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startService();
        // near: field 1, latitude 30.0, phone 0100. far: field 1, latitude 31.0. other: field 2,
        // latitude 30.0, no phone. All share longitude 31.0.
        near = post("MediatorUsersSignUp", user("near", "1", 30.0, "0100"));
        post("MediatorUsersSignUp", user("far", "1", 31.0, "0111"));
        other = post("MediatorUsersSignUp", user("other", "2", 30.0, ""));
    }

    @AfterClass
    public static void stop() {
        TestSupport.stopService();
    }

    /**
     * Builds a sign-up body. The latitude is concatenated as a double, so 30.0 appears as "30.0".
     * Passing "null" as the field yields the quoted string "null", not JSON null.
     */
    private static String user(String name, String field, double latitude, String phone) {
        return "{\"UserName\":\"" + name + "\",\"Password\":\"pw\",\"Adresse\":\"\",\"Email\":\"" + name
                + "@mail.com\",\"About\":\"\",\"Telphone\":\"" + phone + "\",\"Field\":\"" + field
                + "\",\"Latitude\":\"" + latitude + "\",\"Longitude\":\"31.0\"}";
    }

    private static GoogleMap map(ActionBarActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Exactly one marker is expected, because a tap replaces the marker rather than adding a
     * second one.
     */
    private static void assertMarkerAt(GoogleMap map, double latitude, double longitude) {
        assertEquals(1, map.getMarkers().size());
        assertEquals(latitude, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(longitude, map.getMarkers().get(0).getPosition().longitude, 1e-9);
    }

    private static void select(ActionBarActivity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // setSelection's item-selected callback is posted, so the looper is idled before the next
        // step relies on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches around the tapped point and waits for the list or the empty label. */
    private static ListView search(final SearchActivity activity, int category, int distance, double latitude) throws Exception {
        select(activity, R.id.sp_category, category);
        select(activity, R.id.sp_distance, distance);
        // The tap sets the search centre at the given latitude and longitude 31.0.
        map(activity).getOnMapClickListener().onMapClick(new LatLng(latitude, 31.0));
        activity.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> activity.findViewById(R.id.lay_progress).getVisibility() == View.GONE);
        return (ListView) activity.findViewById(R.id.lv_users);
    }

    private static String rowName(ListView list, int position) {
        // A fresh row is built with a null convertView, so nothing is recycled.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * The resource id the background drawable was loaded from, which tells the two star icons
     * apart.
     */
    private static int createdFrom(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void savedLocationStartsAtTheGpsFixAndSavesTheTappedPoint() {
        // The screen starts at the GPS fix, and a tap moves the single marker. Saving finishes the
        // screen and stores both coordinates as strings. Reopening then starts marker and camera
        // at the saved point rather than at the fix.
        TestSupport.setGpsFix(29.5, 30.5);
        MySavedLocation screen = Robolectric.setupActivity(MySavedLocation.class);
        assertMarkerAt(map(screen), 29.5, 30.5);
        map(screen).getOnMapClickListener().onMapClick(new LatLng(29.7, 30.9));
        assertMarkerAt(map(screen), 29.7, 30.9);
        screen.findViewById(R.id.btn_savelocation).performClick();
        assertTrue(screen.isFinishing());
        Settings settings = new Settings(screen);
        assertEquals("29.7", settings.getLatitude());
        assertEquals("30.9", settings.getLongitude());

        screen = Robolectric.setupActivity(MySavedLocation.class);
        assertMarkerAt(map(screen), 29.7, 30.9);
        assertEquals(29.7, map(screen).getCameraTarget().latitude, 1e-9);
    }

    @Test
    public void searchListsTheUsersOfTheCategoryNearTheTappedPoint() throws Exception {
        TestSupport.setGpsFix(29.0, 31.0);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity activity = controller.get();
        assertMarkerAt(map(activity), 29.0, 31.0);
        // Category position 1, distance position 0, tap at 30.01: near (0.01 degrees away) is
        // listed, while far (0.99 away) and other (field 2) are not.
        ListView list = search(activity, 1, 0, 30.01);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("near", rowName(list, 0));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("0100", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());

        ListAdapter shown = list.getAdapter();
        // After stop and restart the list holds a new adapter with the same rows, so the screen
        // rebuilds its list on restart.
        controller.pause().stop().restart();
        assertNotSame(shown, list.getAdapter());
        assertEquals("near", rowName(list, 0));
    }

    @Test
    public void searchFiltersByCategoryAndDistanceAndReportsNoAnswer() throws Exception {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        // From 30.5, near and far are each half a degree of latitude away. Distance position 4
        // finds both, and position 2 finds neither, which hides the list and shows tv_noitem.
        ListView list = search(activity, 1, 4, 30.5);
        assertEquals(2, list.getAdapter().getCount());
        list = search(activity, 1, 2, 30.5);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noitem).getVisibility());
        list = search(activity, 2, 0, 30.0);
        assertEquals("other", rowName(list, 0));
        assertEquals(1, list.getAdapter().getCount());

        String server = Install.url_Server;
        // Nothing answers at this local address. The search must show internet_error and still
        // hide the progress layout; the URL is restored in finally.
        Install.url_Server = "http://127.0.0.1:9/MediatorCarsService.svc/";
        try {
            activity.findViewById(R.id.btn_search).performClick();
            waitUntil(() -> latestToast() != null);
        } finally {
            Install.url_Server = server;
        }
        assertEquals(string(R.string.internet_error), latestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_progress).getVisibility());
    }

    @Test
    public void rowsToggleTheFavouriteAndOpenTheRightProfile() throws Exception {
        // near is stored as the current user, so its own row opens MyProfileActivity instead of
        // UserProfileActivity.
        new Settings(RuntimeEnvironment.getApplication()).storeUser(near);
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        ListView list = search(activity, 1, 4, 30.5);
        View nearRow = list.getAdapter().getView(0, null, list);
        View star = nearRow.findViewById(R.id.img_fav_status);
        // The star toggles the row's user in the local database and swaps its background between
        // the added and not-added icons.
        star.performClick();
        List<UserModel> saved = new DataBaseController(activity).getMyMediators();
        assertEquals(1, saved.size());
        assertEquals("near", saved.get(0).getName());
        assertEquals(R.drawable.btn_favorite_added, createdFrom(star));
        star.performClick();
        assertEquals(0, new DataBaseController(activity).getMyMediators().size());
        assertEquals(R.drawable.btn_favorite_notadded, createdFrom(star));

        nearRow.performClick();
        assertEquals(MyProfileActivity.class.getName(), nextStarted(activity));
        list.getAdapter().getView(1, null, list).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), opened.getComponent().getClassName());
        // Another user's row passes its list position and a from value of 0 for the search list.
        assertEquals(1, opened.getIntExtra("position", -1));
        assertEquals(0, opened.getIntExtra("from", -1));
    }

    @Test
    public void userProfileShowsTheUserTogglesTheFavouriteAndCalls() throws Exception {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        ListView list = search(search, 1, 0, 30.0);
        list.getAdapter().getView(0, null, list).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        // The profile is built from the intent the row started. near has field 1, which the test
        // expects to show as Used cars.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, opened).setup().get();
        assertEquals("near", ((TextView) profile.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("Used cars", ((TextView) profile.findViewById(R.id.tv_field)).getText().toString());
        TextView label = (TextView) profile.findViewById(R.id.tv_favorite);

        // Each favourite click toggles the database entry and flips the label between remove and
        // add.
        profile.findViewById(R.id.img_favorite).performClick();
        assertEquals(1, new DataBaseController(profile).getMyMediators().size());
        assertEquals(string(R.string.remove), label.getText().toString());
        assertEquals(R.drawable.btn_favorite_member, createdFrom(profile.findViewById(R.id.img_favorite)));
        profile.findViewById(R.id.img_favorite).performClick();
        assertEquals(0, new DataBaseController(profile).getMyMediators().size());
        assertEquals(string(R.string.add), label.getText().toString());

        // Calling starts ACTION_CALL with a tel: URI of the user's phone.
        profile.findViewById(R.id.img_call).performClick();
        Intent call = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0100", call.getDataString());
    }

    @Test
    public void callingAUserWithoutANumberSaysSo() throws Exception {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        // other has an empty phone, so calling shows no_number and starts nothing.
        ListView list = search(search, 2, 0, 30.0);
        list.getAdapter().getView(0, null, list).performClick();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.img_call).performClick();
        assertEquals(string(R.string.no_number), latestToast());
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void userProfileOpensForAUserWithoutAField() throws Exception {
        // Fills the static SearchActivity.users directly from a one-element array. The profile
        // then opens with no intent extras and reads this list, with Field set to the string
        // "null".
        SearchActivity.users = new UserParser(null, "[" + post("MediatorUsersSignUp", user("plain", "null", 30.0, "")) + "]").getUsers();
        UserProfileActivity profile = Robolectric.setupActivity(UserProfileActivity.class);
        assertEquals("plain", ((TextView) profile.findViewById(R.id.tv_username)).getText().toString());
    }

    /**
     * Sets only id, name and field, which is all the favourites list and filter use.
     */
    private static UserModel mediator(int id, String name, String field) {
        UserModel user = new UserModel();
        user.setId(id);
        user.setName(name);
        user.setField(field);
        return user;
    }

    @Test
    public void favouritesAreFilteredByCategoryAndReloadedOnReturn() {
        DataBaseController db = new DataBaseController(RuntimeEnvironment.getApplication());
        db.insertMyMediator(mediator(7, "seven", "0"));
        db.insertMyMediator(mediator(8, "eight", "1"));
        ActivityController<MyMediatorsActivity> controller = Robolectric.buildActivity(MyMediatorsActivity.class).setup();
        MyMediatorsActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.lv_mediators);
        // The category spinner starts at position 0, so only seven (field "0") is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("seven", rowName(list, 0));

        select(activity, R.id.sp_category, 1);
        assertEquals("eight", rowName(list, 0));
        select(activity, R.id.sp_category, 3);
        // Category 3 matches no saved mediator, so the list is hidden and tv_noitem shown.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noitem).getVisibility());

        select(activity, R.id.sp_category, 1);
        db.insertMyMediator(mediator(9, "nine", "1"));
        // nine is inserted while the screen is stopped. The restart must reload, giving eight and
        // nine under category 1.
        controller.pause().stop().restart();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("nine", rowName(list, 1));

        // The star on eight's row removes it, leaving seven and nine saved; the test expects the
        // list then to hold two rows starting with seven.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_fav_status).performClick();
        assertEquals(2, db.getMyMediators().size());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("seven", rowName(list, 0));
    }
}
