/*
 * Sets up process-wide services when the application starts and hands them out through static
 * getters: the context, a DeviceUtils, the OkHttp wrapper, an ACache and Umeng push registration.
 * The cache and HTTP getters build their object again if the field is null, and both depend on the
 * static context set in onCreate. The push device token arrives later through a callback and is
 * stored on the instance. A SharedPreferences handle is also placed in PublicStaticData for the
 * update utilities.
 */
package com.belmebex.cnt.gwc.driver;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.belmebex.cnt.gwc.driver.utils.ACache;
import com.belmebex.cnt.gwc.driver.utils.DeviceUtils;
import com.belmebex.cnt.gwc.driver.utils.updateUtil.PublicStaticData;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {
    /**
     * Set in onCreate; it is static so that static helpers such as initACache can reach it without
     * an instance.
     */
    public static Context context;

    public static MyApplication getInstance() {
        return instance;
    }

    private static MyApplication instance;
    private static DeviceUtils deviceUtils;
    private String deviceToken;
    private static ACache mCache;
    private static OkHttpUtils okHttpUtils;


    public static OkHttpUtils getOkHttpUtils() {
        // onCreate already builds the client, so this branch runs only while the field is null.
        if (okHttpUtils == null) {
            okHttpUtils = initOkHttp();
        }
        return okHttpUtils;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public static DeviceUtils getDeviceUtils() {
        return deviceUtils;
    }

    public static ACache getmCache() {
        // initACache reads the static context, so a call made before onCreate passes a null
        // context to ACache.get.
        return null == mCache ? initACache() : mCache;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        deviceUtils = new DeviceUtils(context);
        okHttpUtils = initOkHttp();
        initACache();
        initYouMeng();

        PublicStaticData.mySharedPreferences =getSharedPreferences("UpdateDemo_App", Context.MODE_PRIVATE);
    }

    private static OkHttpUtils initOkHttp() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        // Builds the client with 10000 ms connect and read timeouts, registers it through
        // OkHttpUtils.initClient and keeps the returned wrapper in the static field.
        okHttpUtils = OkHttpUtils.initClient(okHttpClient);
        return okHttpUtils;
    }

    private static ACache initACache() {
        mCache = ACache.get(context);
        return mCache;
    }

    private void initYouMeng() {
        try {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");
            PushAgent mPushAgent = PushAgent.getInstance(this);
            // The token arrives through this callback, so getDeviceToken returns null until
            // onSuccess has run.
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                    Log.e("tag", "deviceToken：" + deviceToken);
                    setDeviceToken(deviceToken);
                }

                @Override
                public void onFailure(String s, String s1) {
                    Log.e("tag", s);
                }
            });

            UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
                @Override
                public void dealWithCustomAction(Context context, UMessage msg) {
                }
            };
            mPushAgent.setNotificationClickHandler(notificationClickHandler);

            UmengMessageHandler messageHandler = new UmengMessageHandler() {

                @Override
                public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                    //调用super，会展示通知，不调用super，则不展示通知。
                    super.dealWithNotificationMessage(context, uMessage);
                }
            };
            mPushAgent.setMessageHandler(messageHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
