package com.belmebex.cnt.gwc.driver.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A long press with a custom hold time, built from touch events.
 */
public class LongClickUtils {

    /**
     * Calls the listener once the view has been held for delayMillis without lifting or moving off
     * by more than the touch slop. A shorter touch is not consumed, so the view's click still
     * works; the lift that ends a long press is consumed, so it is not also a click.
     */
    public static void setLongClick(final Handler handler, final View view, final long delayMillis,
                                    final View.OnLongClickListener listener) {
        final int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        final boolean[] pressed = new boolean[1];
        final Runnable longPress = new Runnable() {
            @Override
            public void run() {
                pressed[0] = true;
                listener.onLongClick(view);
            }
        };
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        pressed[0] = false;
                        handler.removeCallbacks(longPress);
                        handler.postDelayed(longPress, delayMillis);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                            handler.removeCallbacks(longPress);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(longPress);
                        if (pressed[0]) {
                            v.setPressed(false);
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }
}
