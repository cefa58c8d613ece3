/*
 * Shows a dialog in which the driver picks one of two fixed cancellation reasons and then sends
 * the cancellation to the server. The chosen reason lives in the confirm view's tag, so the two
 * option listeners and the confirm listener share it without extra fields. Confirm posts the
 * order's fleet, order and user IDs, the driver name and the reason through HttpUtils.post. On a
 * reply with code "0" it dismisses the dialog and asks OrderActivity's static handler to refresh
 * the list. When requested, it also finishes the hosting Activity.
 */
package com.belmebex.cnt.gwc.driver.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.activity.OrderActivity;
import com.belmebex.cnt.gwc.driver.entity.BasisEntity;
import com.belmebex.cnt.gwc.driver.entity.OrderListEntity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class DialogUtils {


    /**
     * 调度取消订单
     */
    public static void showSchedulingDialog(final Context context, final OrderListEntity orderListEntity, final boolean finishActivity) {
        // When finishActivity is true, the hosting Activity is also closed after a successful
        // cancellation.
        View view = View.inflate(context, R.layout.modify_order_dialog, null);
        final TextView tvVehicleFailure = view.findViewById(R.id.tv_vehicle_failure);
        final TextView tvNoContact = view.findViewById(R.id.tv_no_contact);
        final TextView tvDetermine = view.findViewById(R.id.tv_determine);

        // The empty tag means no reason is chosen yet. Without it, getTag() would return null and
        // the toString call in the confirm listener would throw.
        tvDetermine.setTag("");

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        dialog.show();

        dialog.setContentView(view);

        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // 宽度为屏幕宽度的三分之二
        dialog.getWindow().setLayout(widthPixels / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT);

        //车辆故障
        tvVehicleFailure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights this option and resets the other, so only one looks selected. The tag
                // then carries this reason's text as the request content.
                tvVehicleFailure.setTextColor(Color.WHITE);
                tvVehicleFailure.setBackgroundResource(R.drawable.bg_blue_edge);
                tvNoContact.setTextColor(Color.BLACK);
                tvNoContact.setBackgroundResource(R.drawable.bg_black_edge);
                tvDetermine.setTag("车辆故障");
            }

        });
        //联系不上乘客
        tvNoContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the other option: highlight this one, reset the other, store its
                // reason text.
                tvNoContact.setTextColor(Color.WHITE);
                tvNoContact.setBackgroundResource(R.drawable.bg_blue_edge);
                tvVehicleFailure.setTextColor(Color.BLACK);
                tvVehicleFailure.setBackgroundResource(R.drawable.bg_black_edge);
                tvDetermine.setTag("联系不上乘客");
            }

        });
        //确定
        tvDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the reason set by an option listener. Blank means none was picked,
                // so nothing is sent.
                if (StringUtils.isBlank(v.getTag().toString())) {
                    BaseUtils.showToast(context, "请选择取消原因！");
                } else {

                    Map<String, Object> map = new HashMap<>();
                    map.put("fleetId", orderListEntity.getFleetId());   //车队id
                    map.put("carApplyNo", orderListEntity.getCarApplyNo());   //订单id
                    map.put("userId", orderListEntity.getUserId());   //司机账号id
                    map.put("userName", orderListEntity.getDriverName());   //司机名
                    map.put("content", v.getTag().toString());   //取消内容
                    // The group type is always the driver constant, whichever reason was chosen.
                    map.put("type", BusinessBuild.DRIVER);   //分组类型
                    HttpUtils.post(BusinessBuild.CANCEL_CAR_APPLY, map, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a network failure, only the exception message is shown. The
                            // dialog stays open and can be confirmed again.
                            BaseUtils.showToast(context, e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                                // Only code "0" counts as success. Any other code shows the
                                // server's message and keeps the dialog open. A null code throws,
                                // and the outer catch only prints it.
                                if (basisParam.getCode().equals("0")) {
                                    BaseUtils.showToast(context, "成功取消订单！");
                                    dialog.dismiss();
                                    //发消息通知  刷新页面
                                    Message msg = Message.obtain();
                                    msg.what = OrderActivity.REFRESH_LIST;
                                    // Refresh goes through OrderActivity's static handler with
                                    // what = REFRESH_LIST, so the list refreshes even when this
                                    // dialog was opened from another screen.
                                    OrderActivity.handler.sendMessage(msg);
                                    try {
                                        // The cast requires the context to be an Activity. If it
                                        // is not, the ClassCastException is caught and a toast is
                                        // shown, but the order is already cancelled by then.
                                        if (finishActivity) {
                                            ((Activity) context).finish();
                                        }
                                    } catch (Exception e) {
                                        BaseUtils.showToast(context, "关闭页面异常");
                                    }
                                } else {
                                    BaseUtils.showToast(context, basisParam.getMsg());
                                }

                            } catch (Exception e) {
                                // JSON parse errors are only printed. The user gets no toast and
                                // the dialog stays open.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

}
}
