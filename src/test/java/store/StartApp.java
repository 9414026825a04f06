/*
 * Starts MainActivity with ACTION_MAIN on the shared StoreServer, prints the saved base URL,
 * storeColor, intentDomains and the WebView's loaded URL, then stops that server.
 */
package store;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordenix.app.ui.MainActivity;
import com.tordenix.app.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.AppPreferences;

/**
 * The start: the store server stand-in on 127.0.0.1, saved as the store's base URL, and the real
 * MainActivity launched on it under Robolectric. Run by `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = StoreApp.start(new Intent(Intent.ACTION_MAIN));
        System.out.println("Store base URL: " + AppPreferences.getString(Constant.ANLIVER_BASE_URL));
        System.out.println("Saved storeColor: " + AppPreferences.getString("storeColor"));
        System.out.println("Saved intentDomains: " + AppPreferences.getString("intentDomains"));
        System.out.println("WebView loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        // StoreApp keeps its reference, so later server() calls in the same run return this
        // stopped server.
        StoreApp.server().stop();
    }
}
