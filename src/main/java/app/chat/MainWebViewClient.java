/*
 * Web view client for MainActivity. When a page finishes loading, it fades out the progress bar,
 * hides screenImage and reveals the web view. It also stops the pull-to-refresh spinner and calls
 * syncKey from BaseWebViewClient for three keys.
 */
package app.chat;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.tordenix.app.ui.MainActivity;

import web.BaseWebViewClient;

public class MainWebViewClient extends BaseWebViewClient {

    public final MainActivity activity;
    public final Animation fadeAnimation;

    public MainWebViewClient(MainActivity activity, Context context, Animation animation) {
        super(context);
        this.activity = activity;
        this.fadeAnimation = animation;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        this.activity.progressBar.startAnimation(this.fadeAnimation);
        // The listener is attached right after startAnimation, and its start and end callbacks
        // drive the view swaps. Each finished page sets a new listener on the same shared
        // Animation, replacing the previous one.
        this.fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                MainWebViewClient.this.activity.screenImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MainWebViewClient.this.activity.progressBar.setVisibility(View.GONE);
                MainWebViewClient.this.activity.webView.setVisibility(View.VISIBLE);
            }
        });
        // Ending the refresh here stops a swipe-refresh spinner once any page finishes.
        this.activity.swipeRefresh.setRefreshing(false);
        // syncKey is inherited, and each call passes the finished web view together with one key
        // name.
        syncKey("storeName", webView);
        syncKey("razorpayKeyId", webView);
        syncKey("currencyId", webView);
    }
}
