// Stand-in for the Baidu tracking cloud's OnTraceListener (com.baidu.trace.model).
package com.baidu.trace.model;

public interface OnTraceListener {
    void onBindServiceCallback(int errorNo, String message);

    void onStartTraceCallback(int errorNo, String message);

    void onStopTraceCallback(int errorNo, String message);

    void onStartGatherCallback(int errorNo, String message);

    void onStopGatherCallback(int errorNo, String message);

    void onPushCallback(byte type, PushMessage message);

    void onInitBOSCallback(int errorNo, String message);
}
