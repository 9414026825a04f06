/*
 * Key listener for MainActivity's web view that turns a back-key press into history navigation,
 * finishing the activity when there is no page to go back to.
 */
package app.chat;

import android.view.KeyEvent;
import android.view.View;

import com.tordenix.app.ui.MainActivity;

public final class WebBackKeyListener implements View.OnKeyListener {

    public final MainActivity activity;


    public WebBackKeyListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = true;
        // Back key press navigates the web view history before closing the activity
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
            handled = false;
        } else if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
        return handled;
    }
}
