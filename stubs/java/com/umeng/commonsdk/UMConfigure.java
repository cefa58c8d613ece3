// Stand-in for the Umeng SDK's UMConfigure (com.umeng.commonsdk): records the init call only.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String appKey) {
        Log.i("UMConfigure", "init deviceType=" + deviceType + " appKey=" + appKey);
    }
}
