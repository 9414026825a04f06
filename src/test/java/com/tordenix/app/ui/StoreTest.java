package com.tordenix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.tordenix.app.util.Constant;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import common.AppPreferences;
import store.StoreApp;
import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void firstRunSavesDefaultsAndLicenceCheckStopsStart() throws Exception {
        // First run with nothing saved: the assertions expect anLiver to be stored as true and the
        // default base URL to be saved.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppPreferences.getBoolean("anLiver"));
        assertEquals("https://app.shop.example/", AppPreferences.getString(Constant.ANLIVER_BASE_URL));
        // The default store points at this machine in tests, where the config request fails.
        StoreApp.waitFor(() -> !ShadowLog.getLogsForTag("BaseCallback").isEmpty());

        // Constructed before AppPreferences.preferences is used, as StoreApp.saveBaseUrl also
        // does.
        new AppPreferences(RuntimeEnvironment.getApplication());
        // Clearing drops anLiver and any stored config, leaving only anLiveChecked set to true. In
        // that state the test expects the licence toast and no store setup.
        AppPreferences.preferences.edit().clear().putBoolean("anLiveChecked", true).commit();
        AppPreferences.putString(Constant.ANLIVER_BASE_URL, StoreApp.server().url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fixed 300 ms wait, unlike waitFor, which polls. It gives the background check time to
        // post its result before the looper is idled.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please try to install Licensed App", ShadowToast.getTextOfLatestToast());
        // An empty storeColor means no store config was saved. A null webView means the shop was
        // never set up.
        assertEquals("", AppPreferences.getString("storeColor"));
        assertNull(activity.webView);
    }

    @Test
    public void storeConfigIsSavedAndLoadsTheShopOnce() throws Exception {
        // Returns only once webView is non-null, so the config reply has already been applied.
        MainActivity activity = StoreApp.start(new Intent());
        // Both values come from the shared server's data file, StoreServer.DATA.
        assertEquals("#2E7D32", AppPreferences.getString("storeColor"));
        assertTrue(AppPreferences.getString("intentDomains").contains("upi.pay.example"));
        // With no URL extra, the shop opens at the base URL itself.
        assertEquals(StoreApp.server().url(), shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void intentDomainsIsEmptyListWhenNotFound() throws Exception {
        File data = File.createTempFile("store", ".properties");
        data.deleteOnExit();
        Files.writeString(data.toPath(), "setting.storeColor={\"value\": \"#123456\"}\n");
        StoreServer server = new StoreServer(data);
        // This server has its own port, so its URL replaces any base URL saved before.
        StoreApp.saveBaseUrl(server.url());
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits on intentDomains rather than webView, because that key is the one the 404 path
        // writes.
        StoreApp.waitFor(() -> !AppPreferences.getString("intentDomains").equals(""));
        assertEquals("#123456", AppPreferences.getString("storeColor"));
        // A missing intentDomains setting is stored as the empty JSON list.
        assertEquals("[]", AppPreferences.getString("intentDomains"));
        // Stops only this server; the shared one from StoreApp.server() keeps running.
        server.stop();
    }

    @Test
    public void webShopLoadsStoreUrlsAndFinishedPagesShowIt() throws Exception {
        String store = StoreApp.server().url();
        // A URL extra under the store's base URL is loaded as given.
        MainActivity activity = StoreApp.start(new Intent().putExtra("URL", store + "product/7"));
        assertEquals(store + "product/7", shadowOf(activity.webView).getLastLoadedUrl());
        // A URL extra on another host is not loaded; the store's base URL opens instead.
        MainActivity other = StoreApp.start(new Intent().putExtra("URL", "https://evil.example/product/7"));
        assertEquals(store, shadowOf(other.webView).getLastLoadedUrl());

        // The client the app installed, taken from the shadow so its callbacks can be called
        // directly.
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onPageFinished(activity.webView, store + "product/7");
        // One second of looper time runs any delayed posts made by onPageFinished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.screenImage.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // evaluateJavascript hands back a JSON-encoded value. Here the quoted "\"INR\"" must be
        // saved without its quotes, as INR.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"INR\"");
        assertEquals("INR", AppPreferences.getString("currencyId"));

        // upi.pay.example is listed in intentDomains from the data file. A URL on that host
        // returns true and is handed to an ACTION_VIEW intent instead of the WebView.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://upi.pay.example/pay?id=1"));
        Intent leaving = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, leaving.getAction());
        assertEquals(Uri.parse("https://upi.pay.example/pay?id=1"), leaving.getData());
        // A URL on the store's own host returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, store + "cart"));
    }

    @Test
    public void backGoesThroughHistoryThenHomeThenLeaves() throws Exception {
        String store = StoreApp.server().url();
        MainActivity activity = StoreApp.start(new Intent());
        // Two history entries, so exactly one goBack is possible.
        shadowOf(activity.webView).pushEntryToHistory(store);
        shadowOf(activity.webView).pushEntryToHistory(store + "cart");
        // Robolectric's WebView hands keys to no listener, so the test takes the one the app set.
        View.OnKeyListener back = ReflectionHelpers.getField(ReflectionHelpers.getField(activity.webView, "mListenerInfo"), "mOnKeyListener");
        KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(back.onKey(activity.webView, KeyEvent.KEYCODE_BACK, press));
        // The first press goes back a page instead of closing.
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // With no history left to go back to, the second press finishes the activity.
        assertTrue(back.onKey(activity.webView, KeyEvent.KEYCODE_BACK, press));
        assertTrue(activity.isFinishing());

        MainActivity fromIntent = StoreApp.start(new Intent().putExtra("URL", store + "product/7"));
        // Opened on a product URL, the first back press loads the store home instead of finishing.
        fromIntent.onBackPressed();
        assertEquals(store, shadowOf(fromIntent.webView).getLastLoadedUrl());
        assertFalse(fromIntent.isFinishing());
        fromIntent.onBackPressed();
        assertTrue(fromIntent.isFinishing());
    }

    @Test
    public void pullRefreshesThePageButHorizontalDragsStayWithIt() throws Exception {
        MainActivity activity = StoreApp.start(new Intent());
        // All events share this timestamp; only the coordinates matter to the layout.
        long t = SystemClock.uptimeMillis();
        activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // From y=50 to y=650 in 10 px steps: a 600 px straight downward drag, well past the pull
        // distance that starts a refresh.
        for (int y = 60; y <= 650; y += 10) {
            activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
        assertTrue(activity.swipeRefresh.isRefreshing());
        // The spinner's view tells the layout that it has moved into place; Robolectric doesn't
        // draw, so the test ends that move.
        ReflectionHelpers.callInstanceMethod(activity.swipeRefresh.getChildAt(1), "onAnimationEnd");
        // The refresh listener runs only once the spinner's move has ended, and it reloads the
        // page exactly once.
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        // 1.5 s of looper time lets the delayed step that ends the refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(activity.swipeRefresh.isRefreshing());

        activity.swipeRefresh.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // A move of 200 px sideways and only 10 px down is not intercepted, so the WebView keeps
        // horizontal drags.
        assertFalse(activity.swipeRefresh.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 60, 0)));
    }
}
