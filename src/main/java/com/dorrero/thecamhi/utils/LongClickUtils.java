/*
 * Attaches a touch listener that posts the long-click Runnable to the given Handler on finger down
 * and removes it on up, cancel, or a move beyond the system touch slop. The Handler's Looper
 * therefore decides which thread runs the listener, and the delay is measured on that Looper's
 * clock.
 */
package com.dorrero.thecamhi.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class LongClickUtils {
    /**
     * 自定义长按时间：the listener fires once the view has been held for delayMillis without
     * moving off; lifting or moving earlier cancels it. Taps still reach the view's click listener.
     */
    public static void setLongClick(final Handler handler, final View view, final long delayMillis, final View.OnLongClickListener listener) {
        // The scaled slop depends on the display; if it were 8 px, a move of 10 px along either
        // axis cancels, and one of 5 px does not.
        final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        final Runnable longClick = () -> listener.onLongClick(view);
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        // Removing first keeps a post from an earlier press from firing as well.
                        handler.removeCallbacks(longClick);
                        handler.postDelayed(longClick, delayMillis);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                            handler.removeCallbacks(longClick);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(longClick);
                        break;
                }
                // Returning false lets the view handle the same event, so its own click listener
                // can still fire on the lift that follows a long press.
                return false;
            }
        });
    }
}
