/*
 * Walks the page's geolocation request end to end through MainActivity with GPS off. The chrome
 * client asks for fine and coarse location without answering yet. The granted result answers the
 * page with allow true and shows the GPS dialog, whose positive button opens location settings.
 * The test then checks that the same result flow also asks for notification permission, and that a
 * denied answer ends that request.
 */
package com.tordenix.app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import store.StoreApp;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void pageLocationAsksPermissionThenOffersGpsAndAnswersThePage() throws Exception {
        MainActivity activity = StoreApp.start(new Intent());
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the permission result offers the enable dialog.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        List<String> answered = new ArrayList<>();
        activity.chromeClient.onGeolocationPermissionsShowPrompt("https://app.shop.example", (origin, allow, retain) -> answered.add(origin + " " + allow));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        // The page is answered only after the permission result, not before.
        assertTrue(answered.isEmpty());

        // Granting in the shadow first makes checkSelfPermission agree with the result array
        // passed in.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The answer carries the prompt's own origin, which shows the parked origin and callback
        // were reused.
        assertEquals(List.of("https://app.shop.example true"), answered);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clearing earlier starts makes the next started activity the one the button launches.
        shadowOf(activity).clearNextStartedActivities();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Notifications are still denied, so the result asks for them again.
        PermissionsRequest notifications = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, notifications.requestedPermissions);
        // Denied for good, that request's own answer comes back at once; it asks no more.
        activity.onRequestPermissionsResult(notifications.requestCode, notifications.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(notifications, shadowOf(activity).getLastRequestedPermission());
    }
}
