/*
 * Test helper that shares one lazily started StoreServer built from StoreServer.DATA. It saves
 * that server's URL into AppPreferences, builds MainActivity, and polls until the activity's
 * webView exists. waitFor makes background work visible by sleeping 10 ms, then idling the main
 * looper. It repeats this until the condition holds or 10 s have passed.
 */
package store;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tordenix.app.ui.MainActivity;
import com.tordenix.app.util.Constant;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import common.AppPreferences;

/**
 * Test helper: the store server stand-in, and MainActivity started against it under Robolectric.
 */
public final class StoreApp {

    /**
     * Static, so the first server() call starts it and every later caller in the class loader
     * reuses it.
     */
    private static StoreServer server;

    public static StoreServer server() throws IOException {
        if (server == null) {
            server = new StoreServer(StoreServer.DATA);
        }
        return server;
    }

    /**
     * Saves url as the store's base URL with anLiver set, the way the app keeps them.
     */
    public static void saveBaseUrl(String url) {
        new AppPreferences(RuntimeEnvironment.getApplication());
        // A fresh editor of the current preferences is set before anLiver is written through it.
        AppPreferences.editor = AppPreferences.preferences.edit();
        AppPreferences.editor.putBoolean("anLiver", true).commit();
        AppPreferences.putString(Constant.ANLIVER_BASE_URL, url);
    }

    /**
     * Starts MainActivity on the stand-in and waits until the store config has set up its WebView.
     */
    public static MainActivity start(Intent intent) throws Exception {
        saveBaseUrl(server().url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The activity's webView stays null until the store config has been applied.
        waitFor(() -> activity.webView != null);
        return activity;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A wall-clock deadline of 10 000 ms; a condition that never holds throws "timed out"
        // after about a thousand 10 ms rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            // Runs whatever background threads posted to the main looper before the condition is
            // checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
