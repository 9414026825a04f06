/*
 * Receives the Retrofit response carrying the intent domains and stores it as the "intentDomains"
 * preference. An accepted response, meaning status 200 with a non-empty body, is saved in its
 * string form. In that case notification permission is requested on API 33 and above when it is
 * missing, and the activity's web view is set up. Any other response, or a failure, stores "[]"
 * instead and does not set up the web view.
 */
package app.chat;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tordenix.app.ui.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.AppPreferences;

public class IntentDomainsCallback implements Callback<Object> {
    public final MainActivity activity;

    public IntentDomainsCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        Log.d("MainActivity", "onResponse: " + "Code: " + response.code() + " Successful :" + response.isSuccessful() + "Body :" + response.body());
        // The checks run left to right, so the body is read only after status 200 and success have
        // passed.
        if (response.code() == 200 && response.isSuccessful() && !response.body().toString().equals("")) {
            AppPreferences.putString("intentDomains", response.body().toString());
            // POST_NOTIFICATIONS needs a runtime grant from API 33 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                Log.e("PushNotification", "Permission not granted");
                // Inside this branch the M check always holds, since TIRAMISU is a later level.
                // The rationale result only adds a log line and does not change the request.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS") : false)) {
                    Log.e("PushNotification", "Show permission rationale");
                }
                // Request code 102 identifies this permission result in the activity's callback.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 102);
            }
            // Runs once on every accepted response, whatever the permission's state.
            this.activity.setupWebView();
            return;
        }
        AppPreferences.putString("intentDomains", "[]");
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Log.d("MainActivity", "onFailure: " + t.getMessage());
        AppPreferences.putString("intentDomains", "[]");
    }
}
