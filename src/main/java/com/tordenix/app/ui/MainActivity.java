/*
 * Hosts the store's web app in a WebView and links it to native services: a JavaScript bridge,
 * payment results, geolocation permission and in-app updates. onCreate uses two stored flags to
 * decide whether to clear web storage and load store settings; fetchStoreConfig then saves the
 * store color and requests the intent domains. setupWebView builds the API client and the WebView,
 * then picks the start page from a notification URL extra, an incoming link or the stored base
 * URL. Later callbacks steer the same WebView to order pages according to the payment outcome, and
 * answer pending geolocation requests from permission results.
 */
package com.tordenix.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import api.ApiService;

import app.chat.AppUpdateListener;
import app.chat.IntentDomainsCallback;
import app.chat.MainWebViewClient;
import app.chat.WebBackKeyListener;

import bridge.WebAppInterface;

import com.tordenix.R;
import com.tordenix.app.CustomSwipeToRefresh;
import com.tordenix.app.util.Constant;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.gson.Gson;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import common.AppPreferences;
import common.BaseCallback;

import network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import session.UserSession;

import webview.MainWebChromeClient;

public class MainActivity extends AppCompatActivity implements PaymentResultWithDataListener {

    public WebView webView;
    /**
     * Set only when the start page came from the "URL" extra; onBackPressed then returns to the
     * base URL once instead of leaving.
     */
    public boolean loadedFromIntent = false;
    /**
     * Sent as the WebView's whole user agent string, replacing the default one.
     */
    public String userAgent = "MealAppAndroidWebViewUA";
    public ProgressBar progressBar;
    public ImageView screenImage;
    public CustomSwipeToRefresh swipeRefresh;
    public LocationManager locationManager;
    public String urlFromIntent;
    /**
     * Pending WebView geolocation request, kept static. onRequestPermissionsResult answers it, and
     * skips it while either it or geoOrigin is null.
     */
    public static GeolocationPermissions.Callback geoCallback;
    public static String geoOrigin;
    public MainWebChromeClient chromeClient;
    /**
     * Null until setupWebView runs; the JavaScript bridge and payment verification both use this
     * instance.
     */
    public static ApiService apiService;
    public AppUpdateManager appUpdateManager;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String action = getIntent().getAction();
        AppPreferences pref = new AppPreferences(this);
        Log.d("MainActivity", "Action: " + action);

        appUpdateManager = AppUpdateManagerFactory.create(this);
        // Checks for an app update; this call passes 1 to AppUpdateListener, while onResume passes
        // 0.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new AppUpdateListener(this, 1));
        progressBar = findViewById(R.id.progress_circular);
        screenImage = findViewById(R.id.screen_iv);
        swipeRefresh = findViewById(R.id.swipeContainer);
        // Reloads the page, once setupWebView has made it, and hides the spinner after 1.5 s.
        swipeRefresh.setOnRefreshListener(() -> {
            if (webView != null) {
                webView.reload();
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                swipeRefresh.setRefreshing(false);
            }, 1500);
        });
        progressBar.setVisibility(View.VISIBLE);
        // Two stored flags choose the start. With neither set, web storage is wiped, anLiver is
        // set, a default base URL is stored and settings are fetched. With only anLiver set,
        // settings are fetched. With anLiveChecked set but not anLiver, a toast shows and nothing
        // more happens, leaving the spinner up with no WebView. onCreate never calls setupWebView
        // itself.
        if (!AppPreferences.getBoolean("anLiveChecked")) {
            if (!AppPreferences.getBoolean("anLiver")) {
                WebStorage.getInstance().deleteAllData();
                // commit writes synchronously, so the flag is stored before the base URL and the
                // settings request follow.
                AppPreferences.editor = AppPreferences.preferences.edit();
                AppPreferences.editor.putBoolean("anLiver", true);
                AppPreferences.editor.commit();
                // The default base URL ends with '/', and paths such as "my-orders" are appended
                // to it directly.
                AppPreferences.putString(Constant.ANLIVER_BASE_URL, "https://app.shop.example/");
                fetchStoreConfig();
            } else {
                fetchStoreConfig();
            }
        } else {
            if (!AppPreferences.getBoolean("anLiver")) {
                Toast.makeText(this, "Please try to install Licensed App", Toast.LENGTH_SHORT).show();
            } else {
                fetchStoreConfig();
            }
        }
    }

    /**
     * Order matters here: BASE_URL is refreshed before isStoreUrl reads it, and apiService is
     * created before the bridge is given it.
     */
    public final void setupWebView() {

        // An empty storeColor means none is set. A non-empty value goes to Color.parseColor, which
        // throws IllegalArgumentException on a malformed string: "#3F51B5" works, "blue-ish" does
        // not.
        if (!AppPreferences.getString("storeColor")
                .equals("")) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(AppPreferences.getString("storeColor")), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        Constant.BASE_URL = AppPreferences.getString(Constant.ANLIVER_BASE_URL);
        //HTTP Client
        apiService = ApiClient.getClient()
                .create(ApiService.class);
        // UserSession is built with the new apiService; the local reference is not kept.
        UserSession userSession = new UserSession(apiService, MainActivity.this);


        if (!AppPreferences.getString("storeColor")
                .equals("")) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(AppPreferences.getString("storeColor")), android.graphics.PorterDuff.Mode.MULTIPLY);
        }


        //Web View Start
        webView = findViewById(R.id.webChart);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Exposes the app bridge to the page's JavaScript as "Android"
        WebAppInterface javaScriptInterface = new WebAppInterface(MainActivity.this, MainActivity.apiService);
        webView.addJavascriptInterface(javaScriptInterface, "Android");

        webSettings.setUserAgentString(userAgent);
//        geolocation
        webSettings.setGeolocationEnabled(true);
        // Remote debugging of the page and its bridge only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // FirebaseMessageService puts the tapped notification's target in the "URL" extra.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("URL")) {
            urlFromIntent = extras.getString("URL");
        }

        String dataFromOutsideApp = null;
        if (getIntent().getData() != null) {
            dataFromOutsideApp = getIntent().getData() + "";
        }
        // Start page priority is the URL extra, then the intent data, then BASE_URL. Each
        // candidate must pass isStoreUrl, and only the extra path sets loadedFromIntent.
        if (urlFromIntent != null && isStoreUrl(urlFromIntent)) {
            loadedFromIntent = true;
            webView.loadUrl(urlFromIntent);
        } else if (dataFromOutsideApp != null && isStoreUrl(dataFromOutsideApp)) {
            webView.loadUrl(dataFromOutsideApp);
        } else {
            webView.loadUrl(Constant.BASE_URL);
        }

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        webView.setWebViewClient(new MainWebViewClient(this, MainActivity.this, fadeOutAnimation));
        //Back key for Webview

        webView.setOnKeyListener(new WebBackKeyListener(MainActivity.this));

        // chromeClient gets locationManager as it is at this moment, which is null unless a
        // location grant has already set it.
        chromeClient = new MainWebChromeClient(locationManager, this, webView, swipeRefresh);
        webView.setWebChromeClient(chromeClient);
    }


    private boolean isStoreUrl(String url) {
        if (url == null || Constant.BASE_URL == null) {
            return false;
        }
        Uri base = Uri.parse(Constant.BASE_URL);
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    @Override
    public void onBackPressed() {
        // Only the first back press after a notification-opened page is taken over; the flag is
        // cleared so the next press finishes normally.
        if (loadedFromIntent) {
            webView.loadUrl(Constant.BASE_URL);
            loadedFromIntent = false;
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MainActivity", "ActivityResult");
        switch (requestCode) {
            case 102:
                // Cancelling closes the activity; a failed update only shows a toast.
                if (resultCode != RESULT_OK) {
                    if (resultCode == RESULT_CANCELED) {
                        Toast.makeText(MainActivity.this, "Kindly update the app", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                        Toast.makeText(MainActivity.this, "App download failed.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
        // Every result, 102 included, is also passed to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPaymentError(int code, String response, PaymentData paymentData) {
        Log.d("MainActivity", "onPaymentError:  " + response + " Payment Data :" + paymentData);
        webView.loadUrl(Constant.BASE_URL + "my-orders");
    }
//    Razorpay payment method
    @Override
    public void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData) {
        Log.d("MainActivity", "onPaymentSuccess:  " + razorpayPaymentId + " Payment Data :" + paymentData);
        // Nothing navigates after a successful payment unless Constant.ID is set and verification
        // returns HTTP success or fails to reach the server (then my-orders).
        if (Constant.ID != null) {
            // Verification sends Constant.ID together with the order id, payment id and signature
            // from PaymentData.
            apiService.verifyPayment(Constant.ID, paymentData.getOrderId(), paymentData.getPaymentId(), paymentData.getSignature())
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            if (response.isSuccessful()) {
                                Gson gson = new Gson();
                                // The body is re-serialized with Gson so that org.json can read
                                // it. A missing or non-boolean "success" throws JSONException,
                                // which is only printed and leaves the page where it is. A non-2xx
                                // response also navigates nowhere.
                                String json = gson.toJson(response.body());
                                try {
                                    JSONObject jsonResponse = new JSONObject(json.trim());
                                    if (jsonResponse.getBoolean("success")) {
                                        // With an order id set, the page opens running-order/<id>,
                                        // for example running-order/AB12; otherwise it opens
                                        // my-orders.
                                        if (Constant.UNIQUE_ORDER_ID != null)
                                            webView.loadUrl(Constant.BASE_URL.concat("running-order/").concat(Constant.UNIQUE_ORDER_ID));
                                        else {
                                            webView.loadUrl(Constant.BASE_URL + "my-orders");
                                        }
                                    } else {
                                        webView.loadUrl(Constant.BASE_URL + "my-orders");

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            webView.loadUrl(Constant.BASE_URL + "my-orders");
                        }
                    });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For every requestCode grantResults[0] is read as the location answer. On API 33 and up,
        // any result but that of this re-ask (123) re-asks for notification permission while it
        // is denied.
        if (grantResults.length > 0) {
            if (requestCode != 123 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 123);
                }
            }
            // The GPS prompt appears only when the GPS provider is off; the page's geolocation
            // request is granted either way.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    chromeClient.showEnableGpsDialog();
                }
                if (geoCallback != null && geoOrigin != null) {
                    // The third argument false means the WebView does not retain the decision, so
                    // the page asks again next time.
                    geoCallback.invoke(geoOrigin, true, false);
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (geoCallback != null && geoOrigin != null) {
                    geoCallback.invoke(geoOrigin, false, false);
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MainActivity", "onResume");
        // Repeats the update check on every resume. appUpdateManager is set in onCreate, which
        // always runs first.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new AppUpdateListener(this, 0));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Loads store settings in sequence: the base URL from preferences if one is stored, then the
     * storeColor setting. Only after the color is saved is the intentDomains setting requested and
     * handed to IntentDomainsCallback. A failed storeColor request means intentDomains is never
     * requested.
     */
    public final void fetchStoreConfig() {
        // If no base URL is stored, Constant.BASE_URL keeps whatever value it already had.
        if (!AppPreferences.getString(Constant.ANLIVER_BASE_URL).equals("")) {
            Constant.BASE_URL = AppPreferences.getString(Constant.ANLIVER_BASE_URL);
        }

        ApiService settingsApi = ApiClient.getClient()
                .create(ApiService.class);

        settingsApi.getSetting("storeColor")
                .enqueue(new BaseCallback<Object>() {

                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (response.isSuccessful()) {
                            Gson gson = new Gson();
                            String json = gson.toJson(response.body());

                            try {
                                JSONObject jsonObject = new JSONObject(json.trim());
                                // Expects a JSON object with a string "value", such as
                                // {"value":"#3F51B5"}; anything else throws JSONException and
                                // skips the intentDomains request.
                                AppPreferences.putString("storeColor", jsonObject.getString("value"));
                                Log.d("MainActivity", "Preference: " + AppPreferences.getString("storeColor"));
                                settingsApi.getSetting("intentDomains")
                                        .enqueue(new IntentDomainsCallback(MainActivity.this));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Wraps a non-2xx response in an exception so it takes the same
                                // BaseCallback.onFailure path as a network error.
                                throw new Exception("Server error");
                            } catch (Exception e) {
                                super.onFailure(call, e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }
}
