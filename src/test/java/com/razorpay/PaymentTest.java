/*
 * Tests the Razorpay payment flow around MainActivity without the payment service. paid feeds
 * onPaymentSuccess a PaymentData for order_9 and pay_9, waits for the WebView to load a new URL
 * after server verification, and returns that URL. Verification is checked first with a signature
 * made from the store server's keySecret and then with a forged one. The error test and the
 * pay-call test cover the other paths.
 */
package com.razorpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tordenix.app.ui.MainActivity;
import com.tordenix.app.util.Constant;

import java.io.FileReader;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import bridge.WebAppInterface;
import common.AppPreferences;
import store.StoreApp;
import store.StoreServer;

/**
 * Razorpay's payment service can't be reached here: the tests deliver its result to the activity
 * as the SDK does. In this package, as PaymentData's setters are package-private.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private String paid(MainActivity activity, String signature) throws Exception {
        PaymentData data = new PaymentData();
        data.setOrderId("order_9");
        data.setPaymentId("pay_9");
        data.setSignature(signature);
        activity.onPaymentSuccess("pay_9", data);
        // Captured before the reply, so the wait ends only once verification has loaded a
        // different page. When two successes run in a row, each one sees the previous result as
        // before.
        String before = shadowOf(activity.webView).getLastLoadedUrl();
        StoreApp.waitFor(() -> !before.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void verifiedPaymentOpensTheOrderElseMyOrders() throws Exception {
        MainActivity activity = StoreApp.start(new Intent());
        Constant.ID = "42";
        Constant.UNIQUE_ORDER_ID = "ORD42";
        Properties data = new Properties();
        data.load(new FileReader(StoreServer.DATA));
        // Signs "order_9|pay_9", the order id and payment id joined by a bar, with the secret from
        // the store server's data file.
        String valid = StoreServer.sign("order_9|pay_9", data.getProperty("keySecret"));
        // A verified payment opens running-order/ followed by UNIQUE_ORDER_ID, here ORD42. A
        // forged signature falls back to my-orders.
        assertEquals(Constant.BASE_URL + "running-order/ORD42", paid(activity, valid));
        assertEquals(Constant.BASE_URL + "my-orders", paid(activity, "forged"));
    }

    @Test
    public void paymentErrorOpensMyOrders() throws Exception {
        MainActivity activity = StoreApp.start(new Intent());
        // The error case loads my-orders directly, so the assert runs without any wait.
        activity.onPaymentError(Checkout.PAYMENT_CANCELED, "cancelled", new PaymentData());
        assertEquals(Constant.BASE_URL + "my-orders", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void payCallSetsTheOrderAndOpensCheckoutWithTheSyncedKey() throws Exception {
        MainActivity activity = StoreApp.start(new Intent());
        AppPreferences.putString("razorpayKeyId", "rzp_test_key");
        AppPreferences.putString("storeName", "Corner Shop");
        AppPreferences.putString("currencyId", "INR");
        WebAppInterface bridge = (WebAppInterface) ((ShadowWebView) shadowOf(activity.webView)).getJavascriptInterface("Android");
        // After idling, the posted checkout has run: the ids are in Constant, and the started
        // CheckoutActivity's OPTIONS carry the synced key, name, currency and order id.
        bridge.pay("43", "ORD43", "50000", "order_43");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("43", Constant.ID);
        assertEquals("ORD43", Constant.UNIQUE_ORDER_ID);
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        JSONObject options = new JSONObject(checkout.getStringExtra("OPTIONS"));
        assertEquals("rzp_test_key", options.getString("key"));
        assertEquals("Corner Shop", options.getString("name"));
        assertEquals("INR", options.getString("currency"));
        assertEquals("order_43", options.getString("order_id"));
    }
}
