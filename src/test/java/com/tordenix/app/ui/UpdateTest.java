/*
 * Tests MainActivity's in-app update path, with the library's fake update manager put in place of
 * the real one. The helper start() installs a new fake and repeats the info request that onCreate
 * makes, passing an AppUpdateListener. It then idles the main looper so the listener runs. The
 * tests then read the request code the flow was started with, whether the fake's immediate flow
 * shows, the saved base URL, and the toasts that onActivityResult gives for request code 102.
 */
package com.tordenix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.tordenix.app.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.chat.AppUpdateListener;
import common.AppPreferences;
import store.StoreApp;

/**
 * The Play Store can't be had here: the library's FakeAppUpdateManager stands in for it as the
 * activity's update manager.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The fake, noting the request code that each update flow is started with.
     */
    static class UpdateManager extends FakeAppUpdateManager {
        /**
         * Stays 0 until a flow is started; tests reset it to 0 to detect a later start.
         */
        int requestCode;

        UpdateManager(Context context) {
            super(context);
        }

        @Override
        public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int requestCode) {
            this.requestCode = requestCode;
            return super.startUpdateFlowForResult(info, type, activity, requestCode);
        }
    }

    private UpdateManager start(MainActivity activity, boolean available) {
        UpdateManager manager = new UpdateManager(activity);
        if (available) {
            // Offers version code 2 for an IMMEDIATE update; without this call the fake reports no
            // update.
            manager.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        }
        // Replaces the manager the activity made, so later onResume calls use this fake too.
        activity.appUpdateManager = manager;
        // What onCreate does with the manager it makes.
        manager.getAppUpdateInfo().addOnSuccessListener(new AppUpdateListener(activity, 1));
        // Runs the success listener work that the info request posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void availableUpdateStartsImmediateFlowAndResetsTheStore() throws Exception {
        MainActivity activity = StoreApp.start(new Intent());
        String store = AppPreferences.getString(Constant.ANLIVER_BASE_URL);
        // With no update, no flow starts and the saved base URL is left unchanged.
        assertEquals(0, start(activity, false).requestCode);
        assertEquals(store, AppPreferences.getString(Constant.ANLIVER_BASE_URL));

        UpdateManager manager = start(activity, true);
        assertTrue(manager.isImmediateFlowVisible());
        // An available update starts the immediate flow with request code 102.
        assertEquals(102, manager.requestCode);
        assertTrue(AppPreferences.getBoolean("anLiver"));
        // Starting the update also saves anLiver as true and this default base URL over the test
        // server's.
        assertEquals("https://app.store.example/", AppPreferences.getString(Constant.ANLIVER_BASE_URL));
    }

    @Test
    public void resumeResumesUpdateInProgress() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent());
        // Saved after the controller is built but before setup, so onCreate reads the test
        // server's URL.
        StoreApp.saveBaseUrl(StoreApp.server().url());
        MainActivity activity = controller.setup().get();
        UpdateManager manager = start(activity, true);
        // The user's acceptance leaves the fake's update in progress.
        manager.userAcceptsUpdate();
        // Cleared so that the assertion below can only pass if onResume starts the flow again.
        manager.requestCode = 0;
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(102, manager.requestCode);
    }

    @Test
    public void flowResultCancelledClosesAndFailureStays() throws Exception {
        MainActivity activity = StoreApp.start(new Intent());
        // A failed update shows a toast, but the activity stays open.
        activity.onActivityResult(102, ActivityResult.RESULT_IN_APP_UPDATE_FAILED, null);
        assertEquals("App download failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Cancelling the update shows a toast and closes the activity.
        activity.onActivityResult(102, Activity.RESULT_CANCELED, null);
        assertEquals("Kindly update the app", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
