/*
 * Exposes two methods the page can call from JavaScript. pay stores both order ids in Constant's
 * statics before it opens checkout, because the payment result arrives later in MainActivity,
 * which reads them back. The checkout is built on the UI thread from preferences that the page
 * synced earlier. openChat starts ChatActivity with the order and the user as the ORDER_ID and
 * USER_ID extras.
 */
package bridge;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.razorpay.Checkout;
import com.tordenix.app.ui.MainActivity;
import com.tordenix.app.util.Constant;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiService;
import app.chat.ChatActivity;
import common.AppPreferences;

/**
 * The page's bridge, window.Android: it pays for an order through Razorpay and opens an order's
 * chat.
 */
public class WebAppInterface {

    public final MainActivity activity;
    public final ApiService apiService;

    public WebAppInterface(MainActivity activity, ApiService apiService) {
        this.activity = activity;
        this.apiService = apiService;
    }

    /**
     * Opens Razorpay's checkout with the synced key, store name and currency. id is what payment
     * verification sends, and uniqueOrderId the order shown after success.
     */
    @JavascriptInterface
    public void pay(String id, String uniqueOrderId, String amount, String razorpayOrderId) {
        Constant.ID = id;
        Constant.UNIQUE_ORDER_ID = uniqueOrderId;
        // JavaScript interface methods run on a WebView background thread, so the Checkout work is
        // posted to the UI thread.
        activity.runOnUiThread(() -> {
            Checkout checkout = new Checkout();
            checkout.setKeyID(AppPreferences.getString("razorpayKeyId"));
            try {
                JSONObject options = new JSONObject();
                options.put("name", AppPreferences.getString("storeName"));
                options.put("currency", AppPreferences.getString("currencyId"));
                // amount goes in as the page's string, with no conversion.
                options.put("amount", amount);
                options.put("order_id", razorpayOrderId);
                checkout.open(activity, options);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public void openChat(String orderId, String userId) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("ORDER_ID", orderId);
        intent.putExtra("USER_ID", userId);
        activity.startActivity(intent);
    }
}
