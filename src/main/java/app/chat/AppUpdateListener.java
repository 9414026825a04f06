/*
 * Handles the result of an app-update query for MainActivity, with the mode given at construction
 * choosing one of two behaviours. Mode 0 only resumes an immediate update that is already in
 * progress. Any other mode starts a new immediate update flow when one is available and allowed,
 * then clears web storage and rewrites stored preferences. Both paths launch the flow through the
 * activity's appUpdateManager with request code 102, so the outcome comes back to the activity
 * under that code.
 */
package app.chat;

import android.content.IntentSender;
import android.util.Log;
import android.webkit.WebStorage;

import com.tordenix.app.ui.MainActivity;
import com.tordenix.app.util.Constant;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import common.AppPreferences;

public final class AppUpdateListener implements OnSuccessListener {

    /**
     * Chooses the branch in onSuccess: 0 resumes an update already underway, and every other value
     * checks for a new one.
     */
    public final int mode;
    public final MainActivity activity;

    public AppUpdateListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }


    @Override
    public final void onSuccess(Object result) {
        switch (this.mode) {
            case 0: {
                // The cast requires the task this listener is attached to to yield an
                // AppUpdateInfo; any other result type throws ClassCastException.
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) result;
                // An immediate update started earlier is resumed here.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        // If launching fails, the exception is only printed and nothing retries.
                        activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 102);
                        return;
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            }
            default: {
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) result;
                // The message keeps the no-update text unless the branch below runs, and it is
                // logged in both cases.
                String message = "No Update available";
                // The flow starts only when the immediate type is allowed.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 102);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                    // These steps run even when startUpdateFlowForResult threw, because the catch
                    // only prints and then falls through.
                    WebStorage.getInstance().deleteAllData();
                    // A fresh editor is stored in the shared static field before the flag is
                    // written, and commit writes it synchronously.
                    AppPreferences.editor = AppPreferences.preferences.edit();
                    AppPreferences.editor.putBoolean("anLiver", true);
                    AppPreferences.editor.commit();
                    // Replaces the value stored under Constant.ANLIVER_BASE_URL with a fixed
                    // address.
                    AppPreferences.putString(Constant.ANLIVER_BASE_URL, "https://app.store.example/");
                    message = "Update available";
                }
                Log.d("MainActivity", message);
                return;
            }
        }
    }
}
