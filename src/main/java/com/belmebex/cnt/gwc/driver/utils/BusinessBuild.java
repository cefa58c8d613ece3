package com.belmebex.cnt.gwc.driver.utils;

/**
 * Request names and shared flags. The handler names must match the server exactly;
 * each is passed as the first argument of HttpUtils.post.
 */
public class BusinessBuild {


    public static final String VERIFICATION_CODE = "cnt.gwc.appapi.AccountHandler.code"; //获取验证码
    public static final String LOGIN = "cnt.gwc.appapi.AccountHandler.login"; //登录
    public static final String GET_CARAPPLY ="cnt.gwc.appapi.BusinessHandler.getCarApply"; //获取订单信息列表
    public static final String UPDATE_CARAPPLY_STATUS = "cnt.gwc.appapi.BusinessHandler.updateCarApplyStatus";//订单状态更新
    public static final String CHECK_APP_VERSION = "cnt.gwc.appapi.BaseInfoHandler.checkAppVersion";//版本更新
    public static final String SUM_CAR_APPLY = "cnt.gwc.appapi.BusinessHandler.sumCarApply";//订单费用统计
    public static final String REFRESH_USER_BASE ="cnt.gwc.appapi.AccountHandler.refresh";//刷新用户信息
    public static final String GET_PASSENGER_COMMENT = "cnt.gwc.appapi.BusinessHandler.getPassengerComment"; //获取车主评论
    public static final String CANCEL_CAR_APPLY = "cnt.gwc.appapi.BusinessHandler.cancelCarApply"; //撤销订单
    public static final String LOGOUT = "cnt.gwc.appapi.AccountHandler.logout";//注销
    public static final String UPDATE_PRICE = "cnt.gwc.appapi.BusinessHandler.updateTailPrice";//尾价修改
    public static final String BASE_URL  = System.getProperty("app.server", "https://app-server.example/app-svr/app/api");
    public static final String EAGLE_EYE_STATE ="EagleEyeState";//标识进入过页面
    public static final String USER_BASE  ="UserBase";//获取用户基本信息
    public static final String GET_MESSAGE_PUSH ="cnt.gwc.appapi.BaseInfoHandler.getMessagePush";//获取推送信息
    public static final String UPDATE_MESSAGE_PUSH ="cnt.gwc.appapi.BaseInfoHandler.updateMessagePush";//更新推送信息（已读）
    public static final String CALCULATE = "cnt.gwc.appapi.PriceHandler.calculate"; //预估价格
    /**
     * Role codes sent as the "type" request value; BaseUtils always sends DRIVER.
     */
    public static final String PASSENGERS = "2"; //乘客
    public static final String DRIVER = "1";//车主

    /**
     * Not final: a mutable flag shared by the whole process and not saved across restarts.
     */
    public static boolean RESTART_TRACK = true;//重新启动定位服务

}
