// Stand-in for the Umeng push SDK's UmengNotificationClickHandler (com.umeng.message).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** Custom click action; does nothing by default. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
