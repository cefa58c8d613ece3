/*
 * Holds the wake lock given to it while the screen is off and releases it once the screen is back
 * or the user unlocks. It also writes GPS status broadcasts to the log.
 */
package com.belmebex.cnt.gwc.driver.activity.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

/**
 * Keeps the CPU awake while the screen is off so tracking goes on, and logs GPS status broadcasts.
 */
public class TrackReceiver extends BroadcastReceiver {
    private static final String TAG = "TrackReceiver";
    /**
     * Supplied by the caller; this receiver only acquires and releases it.
     */
    private final PowerManager.WakeLock wakeLock;

    public TrackReceiver(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // The isHeld check keeps this to one hold, so a repeated screen-off does not stack
            // acquires.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            // Screen-on and user-present can both arrive; the check stops the second from
            // releasing an unheld lock, which throws for a reference-counted lock.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else if ("com.baidu.trace.action.GPS_STATUS".equals(action)) {
            // Logs every extra, e.g. statusCode and statusMessage.
            StringBuilder sb = new StringBuilder("GPS status");
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    sb.append(' ').append(key).append('=').append(extras.get(key));
                }
            }
            Log.i(TAG, sb.toString());
        }
    }
}
