/*
 * Handles the page's geolocation requests for MainActivity. The prompt's origin and callback are
 * parked in MainActivity's static fields first, so whichever path answers, now or after the
 * permission dialog, reaches the same page callback. If fine location is already granted, it
 * answers at once. Otherwise MainActivity's onRequestPermissionsResult answers later, and the
 * location test shows that result also offering showEnableGpsDialog when GPS is off.
 */
package webview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tordenix.app.CustomSwipeToRefresh;
import com.tordenix.app.ui.MainActivity;

/**
 * Asks for the location permission when the page wants the location; MainActivity answers the
 * page once the permission result comes.
 */
public class MainWebChromeClient extends WebChromeClient {

    public final LocationManager locationManager;
    public final MainActivity activity;
    public final WebView webView;
    public final CustomSwipeToRefresh swipeRefresh;

    public MainWebChromeClient(LocationManager locationManager, MainActivity activity, WebView webView, CustomSwipeToRefresh swipeRefresh) {
        this.locationManager = locationManager;
        this.activity = activity;
        this.webView = webView;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        MainActivity.geoOrigin = origin;
        MainActivity.geoCallback = callback;
        // Only fine location is checked. The page gets allow true and retain false, so the WebView
        // does not keep the grant for later prompts.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(origin, true, false);
        } else {
            // 101 is the request code that comes back to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
    }

    public void showEnableGpsDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("GPS is off. Enable it to share your location.")
                .setPositiveButton("Enable", (dialog, which) -> activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", null)
                .show();
    }
}
