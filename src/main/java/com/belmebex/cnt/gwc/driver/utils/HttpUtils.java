/*
 * Sends requests to the server through OkHttpUtils. Both post variants send a JSON string body to
 * the single BASE_URL and name the API method inside the body. The map variant wraps the caller's
 * parameters in an envelope with a timestamp, a 32-character message ID and the token. The entity
 * variant sets the method on an entity the caller has already filled. get sends each map entry as
 * a query parameter to the given URL. Every method calls MyApplication.getOkHttpUtils() before
 * building the request.
 */
package com.belmebex.cnt.gwc.driver.utils;

import android.util.Log;

import com.belmebex.cnt.gwc.driver.MyApplication;
import com.belmebex.cnt.gwc.driver.entity.RequestBasisEntity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpUtils {

    public static void post(String action, Map<String, Object> dataMap, Callback callback) {

        Map<String, Object> map = new HashMap<>();

        map.put("createTime", TimeUtil.getTimeStamp());// 时间戳
        map.put("messageId", BaseUtils.getMessageId(32));  // 消息ID
        map.put("method", action);   //API接口调用方法
        map.put("token", BaseUtils.getToken());   //token
        map.put("params", dataMap);   // map类型的参数集合

        final String datas = JsonUtil.map2Json(map);
        // 日志中不输出token
        Log.e("datas", "下单接口请求参数:" + JsonUtil.map2Json(dataMap));
        MyApplication.getOkHttpUtils();
        OkHttpUtils
                .postString()
                .url(BusinessBuild.BASE_URL)
                .content(datas)
                .build()
                .execute(callback);

    }

    public static void post(String action, RequestBasisEntity entity, Callback callback) {

        // Writes the method name into the caller's entity, so the same object keeps it after the
        // call.
        entity.setMethod(action);

        final String datas = JsonUtil.toJson(entity);
        // Unlike the map variant, this logs the whole serialized entity.
        Log.e("datas", "下单接口请求参数:" + datas);
        MyApplication.getOkHttpUtils();
        OkHttpUtils
                .postString()
                .url(BusinessBuild.BASE_URL)
                .content(datas)
                .build()
                .execute(callback);

    }

        /**
         * get的请求方式
         */
        public static void get (String url, Map<String, Object> dataMap, Callback callback){

            MyApplication.getOkHttpUtils();
            GetBuilder getBuilder = OkHttpUtils.get();
            getBuilder.url(url);
            String reg = "";
            Set<String> set = dataMap.keySet();
            for (String key : set) {
                // Each value is sent as its toString(). A null value throws a NullPointerException
                // before any request is made.
                reg = dataMap.get(key).toString();
                getBuilder.addParams(key, reg);
                System.out.println(key + "  " + reg);
            }

            getBuilder.build()
                    .execute(callback);
        }
    
}
