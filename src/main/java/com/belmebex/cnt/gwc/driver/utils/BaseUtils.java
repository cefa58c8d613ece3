/*
 * Gathers static helpers for the driver app: a custom-layout toast, running-service checks, server
 * calls for the version check and the user-record refresh, reads of the saved user record and its
 * token, random numeric ids, and launching navigation to a stop. Both network calls post a handler
 * name from BusinessBuild with a parameter map through HttpUtils and handle the result in the
 * callback. There an envelope code of "0" means success, and any other code shows the server's
 * message as a toast. getUserBase and getToken read the saved user JSON through DBUtils and return
 * a fallback instead of throwing.
 */
package com.belmebex.cnt.gwc.driver.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.blankj.utilcode.util.AppUtils;
import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.entity.BasisEntity;
import com.belmebex.cnt.gwc.driver.entity.CheckAppVersionEntity;
import com.belmebex.cnt.gwc.driver.entity.OrderListEntity;
import com.belmebex.cnt.gwc.driver.entity.PlanBean;
import com.belmebex.cnt.gwc.driver.entity.UserEntity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 一些基本使用
 */
public class BaseUtils {


    /**
     * Toast消息提示
     *
     * @param context
     * @param message 提示消息
     */
    public static void showToast(Context context, String message) {
        // Returns silently for a null context or a null or empty message, so callers can pass an
        // error text without checking it first.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }

        // 获取LayoutInflater
        LayoutInflater inflater = LayoutInflater.from(context);
        // 填充布局
        View layout = inflater.inflate(R.layout.toast_show, null);
        // The toast_show layout must contain toast_content, or setText fails with a
        // NullPointerException.
        TextView toastContent = layout.findViewById(R.id.toast_content);
        // 设置提示内容
        toastContent.setText(message);
        // Builds the Toast with its own view rather than makeText, so the app layout styles the
        // message, which always shows for the short duration.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 判断服务是否开启
     *
     * @return
     */
    public boolean isRunService(Context context, String serviceName) {
        // 得到activity管理器
        ActivityManager myAM = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 得到包括应用程序所有正在运行的服务的情况
        List<ActivityManager.RunningServiceInfo> mRunningService = myAM.getRunningServices(Integer.MAX_VALUE);
        // 遍历，找出是否含有指定的服务
        for (ActivityManager.RunningServiceInfo r : mRunningService) {
            // Matches the fully qualified class name of each running service; serviceName must not
            // be null because equals is called on it.
            if (serviceName.equals(r.service.getClassName()))
                return true;
        }
        return false;
    }

    //判断服务是否开启
    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 8.0, getRunningServices returns only the caller's own services, so on
        // those versions this check sees only services of this app.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        // An empty list returns false at once; the loop below would give the same result.
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
            ComponentName serviceName = serviceInfo.service;
            // equals is called on the running service's name, so a null className yields false
            // instead of throwing.
            if (serviceName.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 版本检测
     *
     * @param activity
     */
    public static void checkAppVersion(final Activity activity) {
        // Request parameters are the platform, the installed version name from AppUtils and the
        // driver role code from BusinessBuild.
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("clientType", "android");
        mapParam.put("version", AppUtils.getAppVersionName());
        mapParam.put("type", BusinessBuild.DRIVER);
        HttpUtils.post(BusinessBuild.CHECK_APP_VERSION, mapParam, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure shows the exception message as a toast, which showToast skips
                // if the message is null or empty.
                BaseUtils.showToast(activity, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The response is first read as the common envelope, and only code "0" counts
                    // as success.
                    BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                    if (basisParam.getCode().equals("0")) {
                        // On success, the envelope's data is parsed a second time into the version
                        // payload.
                        CheckAppVersionEntity checkAppVersionEntity = JsonUtil.jsonToObject(CheckAppVersionEntity.class, basisParam.getData());
                        // mandatory 0 means no update notice.
                        if (checkAppVersionEntity.getMandatory() != 0) { //通知升级
                            //是否强制升级
                            if (checkAppVersionEntity.getMandatory() == 1) {

                            }
                        }
                    } else {
                        BaseUtils.showToast(activity, basisParam.getMsg());
                    }
                } catch (Exception e) {
                    // Parse errors and any other exception here are only printed, so a malformed
                    // response shows no toast.
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 刷新用户基本信息
     *
     * @param context
     */
    public static void refreshUserBase(final Context context, String userId) {
        Map<String, Object> mapParam = new HashMap<>();
        // userId and the driver role code tell the server whose record to return.
        mapParam.put("userId", userId);
        mapParam.put("type", BusinessBuild.DRIVER);
        HttpUtils.post(BusinessBuild.REFRESH_USER_BASE, mapParam, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BaseUtils.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                    if (basisParam.getCode().equals("0")) {
                        DBUtils dbUtils = DBUtils.getInstance();
                        // On success, the returned data is handed to DBUtils.addData under the
                        // name "user".
                        dbUtils.addData(context, "user", basisParam.getData());
                        if (dbUtils.tabbleIsExist(context, "mtov")) {

                            ArrayList<PlanBean> mPlanbean = dbUtils.selectis();
                            if (mPlanbean.size() > 0) {
                                mPlanbean.get(0).getContent();
                            }
                        }

                    } else {
                        BaseUtils.showToast(context, basisParam.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取用户基本信息
     *
     * @return
     */
    public static UserEntity getUserBase(Context context) {
        // Stays null when any step throws, so callers must handle a null result.
        UserEntity userBaseInfo = null;
        try {
            String UserBase = "";
            DBUtils dbUtils = DBUtils.getInstance();
            // The table check runs before the query here, whereas getToken queries without it.
            if (dbUtils.tabbleIsExist(context, "mtov")) {

                PlanBean planBean = dbUtils.selectisBean();
                if (planBean != null) {
                    UserBase = planBean.getContent();
                }
            }
            userBaseInfo = JsonUtil.jsonToObject(UserEntity.class, UserBase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userBaseInfo;
    }

    /**
     * 获取token
     *
     * @return
     */
    public static String getToken() {
        // Any exception from the database read, from the parse or from getToken on the parsed
        // object is caught, which leaves token null.
        String token = null;
        try {
            String UserBase = "";
            DBUtils dbUtils = DBUtils.getInstance();
            PlanBean planBean = dbUtils.selectisBean();
            if (planBean != null) {
                UserBase = planBean.getContent();
            }
            UserEntity userBaseInfo = JsonUtil.jsonToObject(UserEntity.class, UserBase);
            token = userBaseInfo.getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A blank result is replaced with an empty string before it is returned.
        if (StringUtils.isBlank(token)) {
            token = "";
        }
        return token;
    }

    /**
     * 获取message_id
     *
     * @param number
     * @return
     */
    public static String getMessageId(int number) {
        // Concatenates number random digits, each (int)(Math.random()*10) in 0..9, so number 6 can
        // give "042917" with leading zeros kept; zero or a negative number gives "".
        String str = "";
        for (int i = 0; i < number; i++) {
            str += String.valueOf((int) (Math.random() * 10));
        }
        return str;
    }


    /**
     * Opens the map SDK's route page to drive to one stop, using the stop's name and coordinates.
     */
    public static void navigation(Context context,OrderListEntity.CarApplyLocalesBean carApplyLocalesBean){
        String localeName = carApplyLocalesBean.getLocaleName();
        double latitude = carApplyLocalesBean.getLatitude();
        double longitude = carApplyLocalesBean.getLongitude();

        //去掉名称中“】”及其之前的部分
        if (localeName.indexOf("】")!=-1){
            // Keeps only the text after the first full-width closing bracket, so "【A】Gate 3"
            // becomes "Gate 3"; a name without that bracket is used as is.
            localeName = localeName.substring(localeName.indexOf("】")+1);
        }
        // The Poi carries the trimmed name and the stop's coordinates with an empty id.
        Poi end = new Poi(localeName, new LatLng(latitude, longitude), "");

        // Only the destination is supplied, with null for the first two arguments, and the page
        // opens in driving navigation mode.
        AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI); // 传入 Poi 对象
        // 传入终点等信息，开始导航。
        AmapNaviPage.getInstance().showRouteActivity(context, params, new INaviInfoCallback() {


            @Override
            public void onInitNaviFailure() {

            }

            @Override
            public void onGetNavigationText(String s) {

            }

            @Override
            public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

            }

            @Override
            public void onArriveDestination(boolean b) {

            }

            @Override
            public void onStartNavi(int i) {

            }

            @Override
            public void onCalculateRouteSuccess(int[] ints) {

            }

            @Override
            public void onCalculateRouteFailure(int i) {

            }

            @Override
            public void onStopSpeaking() {

            }

            @Override
            public void onReCalculateRoute(int i) {

            }

            @Override
            public void onExitPage(int i) {

            }

            @Override
            public void onStrategyChanged(int i) {

            }

            @Override
            public View getCustomNaviBottomView() {
                return null;
            }

            @Override
            public View getCustomNaviView() {
                return null;
            }

            @Override
            public void onArrivedWayPoint(int i) {

            }
        });
    }

}
