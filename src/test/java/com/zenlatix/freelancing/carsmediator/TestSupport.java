/*
 * Helpers for Robolectric tests that run the app against a local Python copy of the web service.
 * startService picks a free port, launches the script on it, waits until it listens and points
 * Install.url_Server at it. post and the app's own requests then use that URL until stopService
 * ends the process. waitUntil drives the main looper so that background results are delivered. The
 * other helpers read toasts and started activities, or fake a GPS fix and a gallery photo pick.
 */
package com.zenlatix.freelancing.carsmediator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.zenlatix.freelancing.carsmediator.utils.Install;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Starts the web service's replacement for a test class, and waits on the app's background work. */
final class TestSupport {

    private static Process service;

    static void startService() throws Exception {
        int port;
        // Port 0 lets the OS pick a free port. The socket is closed at once so the Python process
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        service = new ProcessBuilder("python3", "stubs/mediator_service.py", "" + port).inheritIO().start();
        // Polls up to 100 times, 100 ms apart (about ten seconds), until a connection succeeds.
        // try-with-resources closes each probe socket.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        // Static base URL read when requests are built, so only requests made after this line
        // reach the local service.
        Install.url_Server = "http://127.0.0.1:" + port + "/MediatorCarsService.svc/";
    }

    static void stopService() {
        // service is set only by startService, so this needs a prior startService call.
        service.destroy();
    }

    /** Posts a body to an operation of the service, as another client would. */
    static String post(String operation, String body) throws Exception {
        // The operation name is appended to the base URL, so startService must already have run.
        HttpURLConnection connection = (HttpURLConnection) new URL(Install.url_Server + operation).openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST carrying the body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies until read returns -1 at end of stream, then decodes the whole reply as
            // UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        }
    }

    /** Runs the main looper until the condition holds, while AsyncTasks work on their own threads. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds 50 ms apart, about ten seconds. Each round first runs queued
        // main-thread work, such as AsyncTask onPostExecute, then tests the condition.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        // After the last round the condition is checked once more, so a timeout fails the test
        // with the message "timed out".
        assertTrue("timed out", condition.call());
    }

    static String latestToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        // A toast from makeText reports its text through the shadow. A toast with a custom view
        // reports null there, so its text is read from the view's R.id.toast TextView.
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call returns
        // the next started activity, or null when none is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static void setGpsFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Later getLastKnownLocation calls for the GPS provider return this fix.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The gallery's answer for a picked photo of the given size: its content URI, resolved to a JPEG file. */
    static Intent pickedPhoto(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        // A new TYPE_INT_RGB image is all black; ImageIO writes it as a real JPEG, so code that
        // decodes the file sees the given width and height.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Static because Robolectric creates the provider instance itself. Registering under
        // MediaStore's authority routes the returned URI to Gallery.
        Gallery.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The trailing id 1 carries no meaning here: Gallery gives the same path for any URI.
        return new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build());
    }

    /** The gallery app's media provider: answers the picked photo's file path. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever single column the caller projects, such as the file path column, the one
            // row holds the stored path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
