// Stand-in for the Baidu tracking cloud's LBSTraceClient (com.baidu.trace): starts the local
// LBSTraceService and answers the listener's start callbacks on the main thread.
package com.baidu.trace;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.model.OnTraceListener;

public class LBSTraceClient {

    private static final String OK = "成功";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int gatherInterval = 5;

    public LBSTraceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Intervals in seconds; only the gather interval matters here. */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        Intent intent = new Intent(context, LBSTraceService.class);
        intent.putExtra(LBSTraceService.EXTRA_ENTITY, trace.entityName);
        intent.putExtra(LBSTraceService.EXTRA_SERVICE_ID, trace.serviceId);
        context.startService(intent);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStartTraceCallback(0, OK);
                }
            });
        }
    }

    public void startGather(final OnTraceListener listener) {
        Intent intent = new Intent(context, LBSTraceService.class);
        intent.putExtra(LBSTraceService.EXTRA_GATHER_INTERVAL, gatherInterval);
        context.startService(intent);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStartGatherCallback(0, OK);
                }
            });
        }
    }
}
