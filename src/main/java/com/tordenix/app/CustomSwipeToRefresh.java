/*
 * Swipe-to-refresh container that stops claiming the gesture once the finger moves sideways past
 * the system touch slop, so children that scroll horizontally keep it.
 */
package com.tordenix.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    public int touchSlop;
    public float touchDownX;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = MotionEvent.obtain(event).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 24 px, a down at x=100 and a move to x=130 give 30 > 24, so false
                // is returned without calling super, the child gets the event and no refresh pull
                // starts.
                if(Math.abs(event.getX() - touchDownX) > touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
