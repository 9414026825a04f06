/*
 * Routes page navigation and copies page data into preferences. shouldOverrideUrlLoading reads
 * intentDomains, which syncKey can save from localStorage as a JSON array, strips it to a comma
 * list, and hands a link whose host matches to an ACTION_VIEW intent. syncKey runs JavaScript
 * asynchronously, so the value is stored only after the page replies.
 */
package web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.util.Arrays;

import common.AppPreferences;

/**
 * Sends links to the saved intentDomains out of the app and copies the page's localStorage keys
 * into the app's preferences.
 */
public class BaseWebViewClient extends WebViewClient {

    public final Context context;

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    /**
     * A link whose host is in the saved intentDomains list opens outside the app; others load in
     * the WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Example: a saved ["shop.a", "pay.b"] loses its brackets, quotes and spaces, leaving
        // shop.a,pay.b, which splits into two hosts for an exact match.
        String[] intentDomains = AppPreferences.getString("intentDomains").replaceAll("[\\[\\]\"\\s]", "").split(",");
        if (uri.getHost() != null && Arrays.asList(intentDomains).contains(uri.getHost())) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }
        return false;
    }

    /**
     * Saves the page's localStorage value for key, when the page has one.
     */
    public void syncKey(String key, WebView webView) {
        webView.evaluateJavascript("localStorage.getItem('" + key + "')", value -> {
            // The value comes as JSON: a quoted string, or null.
            String text = new Gson().fromJson(value, String.class);
            if (text != null) {
                AppPreferences.putString(key, text);
            }
        });
    }
}
