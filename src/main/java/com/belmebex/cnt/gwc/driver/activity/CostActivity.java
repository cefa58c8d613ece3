/*
 * Shows a driver the fee breakdown for one order, takes extra costs as input, and submits the
 * confirmed figures. After ButterKnife.bind, initView parses the order JSON from the intent's
 * "data" extra, initValue fills business and car type and requests a quote for the BeiDou
 * positioning mode, and initListener wires the five AmountView inputs. The quote callback stores
 * base, mileage and time fees rounded to two decimals, the listeners store the extra fees, and all
 * eight fields feed updateTotalAmount. Changing business type or positioning mode requests a new
 * quote, and the confirmed submit posts every fee to UPDATE_PRICE, flags OrderActivity for refresh
 * and closes on success.
 */
package com.belmebex.cnt.gwc.driver.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.belmebex.cnt.gwc.driver.BaseAppCompatActivity;
import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.entity.BasisEntity;
import com.belmebex.cnt.gwc.driver.entity.OrderListEntity;
import com.belmebex.cnt.gwc.driver.entity.OrderPriceEntity;
import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.BusinessBuild;
import com.belmebex.cnt.gwc.driver.utils.HttpUtils;
import com.belmebex.cnt.gwc.driver.utils.JsonUtil;
import com.belmebex.cnt.gwc.driver.utils.StringUtils;
import com.belmebex.cnt.gwc.driver.view.AmountView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CostActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * tvBusinessType also acts as state: its text is sent as businessType in both requests and
     * must be non-blank before a quote is requested.
     */
    TextView tvBusinessType;
    TextView tvCarType;
    TextView tvPositioning;
    /**
     * Its text names the mode that is not active; onClick reads it back to choose which mode to
     * request, so this label, tvPositioning and gpsFrom must change together.
     */
    TextView tvPositioningModify;
    TextView tvBasicFee;
    TextView tvMileageFee;
    TextView tvMileageFee2;
    TextView tvTimeFee;
    TextView tvTimeFee2;
    /**
     * Each of these five inputs has a listener that copies its value into the matching fee field.
     */
    AmountView amountSpeedFee;
    AmountView amountBridgeFee;
    AmountView amountParkingFee;
    AmountView amountAccommodationFee;
    AmountView amountOtherFee;
    TextView tvTotalAmount;

    /**
     * Set in initView and used only by onTouchEvent to close the keyboard.
     */
    InputMethodManager imm;
    /**
     * Last AmountView the driver changed, starting as amountSpeedFee; onTouchEvent uses it to pull
     * focus away from the edited field.
     */
    AmountView amountView = null;

    /**
     * Stays null when the extra is blank or its JSON fails to parse.
     */
    private OrderListEntity orderListEntity = null;
    /**
     * Null until a quote succeeds, and updatePrice sends nothing while it is null; its raw base,
     * time, mileage and distance values are what get submitted.
     */
    private OrderPriceEntity orderPriceEntity = null;

    /**
     * Sum of the eight fee fields, recomputed by updateTotalAmount; it is only displayed and is
     * not part of the submitted data.
     */
    private double totalAmount = 0;
    //金额合计
    private double basicFee = 0;
    //起步费用
    private double allMileFee = 0;
    //里程费用
    private double timeFee = 0;
    //计时费用
    private double speedFee = 0;
    //路驶费用
    private double bridgeFee = 0;
    //过桥费用
    private double parkingFee = 0;
    //停车费用
    private double accommodationFee = 0;
    //住宿费用
    private double otherFee = 0;
    //其他费用

    String gpsFrom = "北斗定位";
    //北斗定位/APP定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_cost);
        // Binding comes before the init steps because initView reads amountSpeedFee and initValue
        // writes to the TextViews.
        ButterKnife.bind(this);

        // initValue reads orderListEntity, so initView must run first.
        initView();
        initValue();
        initListener();
    }

    private void initView() {
        //接收订单数据
        String data = getIntent().getStringExtra("data");
        // A failed parse is only printed, leaving orderListEntity null just as a blank extra does.
        if (StringUtils.notBlank(data)) {
            try {
                orderListEntity = JsonUtil.jsonToObject(OrderListEntity.class, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //输入法操作
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //用户点击amountView的引用
        amountView = amountSpeedFee;
    }

    private void initValue() {
        // Business type is copied from the order first because getOrderPrice reads it back from
        // this TextView.
        tvBusinessType.setText(orderListEntity.getBusinessType());
        tvCarType.setText(orderListEntity.getCarType());
        //获取订单信息，并计算计费。
        getOrderPrice(gpsFrom); //北斗定位获取
    }

    private void initListener() {
        // All five listeners follow one pattern: store the amount, remember the view for focus
        // handling, and recompute the total. Example: changing parking from 0 to 15 sets
        // parkingFee to 15 and raises the total by 15.
        amountSpeedFee.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, double amount) {
                speedFee = amount;

                // The cast assumes the view passed back to the listener is the AmountView itself.
                amountView = (AmountView) view;
                updateTotalAmount();
            }
        });

        amountBridgeFee.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, double amount) {
                bridgeFee = amount;

                amountView = (AmountView) view;
                updateTotalAmount();
            }
        });

        amountParkingFee.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, double amount) {
                parkingFee = amount;

                amountView = (AmountView) view;
                updateTotalAmount();
            }
        });

        amountAccommodationFee.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, double amount) {
                accommodationFee = amount;

                amountView = (AmountView) view;
                updateTotalAmount();
            }
        });

        amountOtherFee.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, double amount) {
                otherFee = amount;

                amountView = (AmountView) view;
                updateTotalAmount();
            }
        });

    }

    //计算总价格
    private void updateTotalAmount() {
        // Example: base 10, mileage 25.5, time 3 and tolls 12 give 50.5, shown as 50.50; a fee
        // never quoted or entered stays 0.
        totalAmount = basicFee + allMileFee + timeFee + speedFee + bridgeFee + parkingFee + accommodationFee + otherFee;
        // String.format without a locale uses the device's default decimal separator.
        tvTotalAmount.setText(String.format("%.2f", totalAmount));
    }

    /**
     * 获取订单费用报价
     *
     * @param gpsfrom 定位方式
     */
    private void getOrderPrice(final String gpsfrom) {
        // A quote is requested only when the order has an application number and a business type
        // is shown; otherwise a toast appears and nothing changes.
        if (!StringUtils.isBlank(orderListEntity.getCarApplyNo()) && !StringUtils.isBlank(tvBusinessType.getText().toString())) {
            Map<String, Object> map = new HashMap<>();
            map.put("carApplyNo", orderListEntity.getCarApplyNo());   //订单编号
            map.put("businessType", tvBusinessType.getText().toString());  //业务类型
            // This is the requested mode, which differs from gpsFrom during a switch until the
            // response succeeds.
            map.put("gpsfrom", gpsfrom);   //定位类型

            HttpUtils.post(BusinessBuild.CALCULATE, map, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A network failure only toasts and logs, so earlier fees, labels and mode
                    // stay as they were.
                    BaseUtils.showToast(CostActivity.this, e.getMessage());
                    Log.e("datas", "报错原因:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                        // Code "0" means success; any other code shows the server's msg and
                        // changes nothing.
                        if (basisParam.getCode().equals("0")) {
                            // A successful response sets the positioning pair and gpsFrom to the
                            // mode that was priced. On an error code, a parse exception or a network
                            // error, the labels and gpsFrom keep their old values.
                            if ("北斗定位".equals(gpsfrom)) {
                                tvPositioning.setText("当前北斗定位");
                                tvPositioningModify.setText("切换APP定位");
                                gpsFrom = "北斗定位";
                            } else if ("APP定位".equals(gpsfrom)) {
                                tvPositioning.setText("当前APP定位");
                                tvPositioningModify.setText("切换北斗定位");
                                gpsFrom = "APP定位";
                            }
                            // The envelope's data is parsed a second time into the price entity.
                            orderPriceEntity = JsonUtil.jsonToObject(OrderPriceEntity.class, basisParam.getData());

                            // Each value is rounded to scale 2 with HALF_UP, e.g. 12.345 becomes
                            // 12.35. If any step here throws, the catch skips the rest, so fees
                            // already set keep their new values but the total is not recomputed.
                            basicFee = new BigDecimal(orderPriceEntity.getBaseCost()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            // Concatenating a double prints 12.5 rather than 12.50, unlike the
                            // formatted total.
                            tvBasicFee.setText(basicFee + "");
                            allMileFee = new BigDecimal(orderPriceEntity.getKilometresCost()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            tvMileageFee.setText(allMileFee + "");
                            // Distance and minutes are rounded the same way but only displayed,
                            // not stored in fields.
                            double allMile = new BigDecimal(orderPriceEntity.getAllMile()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            tvMileageFee2.setText("元(" + allMile + "公里)");
                            timeFee = new BigDecimal(orderPriceEntity.getTimeCost()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            tvTimeFee.setText(timeFee + "");
                            double minute = new BigDecimal(orderPriceEntity.getMinute()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            tvTimeFee2.setText("元(" + minute + "分钟)");

                            // Recomputing here combines the new quote with any extra fees already
                            // entered.
                            updateTotalAmount();
                        } else {
                            BaseUtils.showToast(CostActivity.this, basisParam.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            BaseUtils.showToast(this, "订单信息异常\n获取价格失败！");
        }
    }

    //更新金额计费
    private void updatePrice() {
        // Submission requires a successful quote; without one a toast appears and no request is
        // sent.
        if (orderPriceEntity == null) {
            BaseUtils.showToast(this, "订单实际价格异常！");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // Order identity comes from the intent; base, time and mileage costs and allMile are sent
        // as the quote's raw values rather than the rounded fields, and the extra-fee keys take
        // the driver's current entries.
        map.put("fleetId", orderListEntity.getFleetId());
        map.put("userId", orderListEntity.getUserId());
        map.put("userName", orderListEntity.getDriverName());
        map.put("type", BusinessBuild.DRIVER);
        map.put("carApplyNo", orderListEntity.getCarApplyNo());
        map.put("businessType", tvBusinessType.getText().toString());
        map.put("baseCost", orderPriceEntity.getBaseCost());
        map.put("timeCost", orderPriceEntity.getTimeCost());
        map.put("kilometresCost", orderPriceEntity.getKilometresCost());
        map.put("roadToll", speedFee);  //路驶费用
        map.put("parkingFees", parkingFee);  //停车费用
        map.put("hotelRates", accommodationFee);  //住宿费用
        map.put("tolls", bridgeFee);  //过路过桥费用
        map.put("otherTolls", otherFee);  //其他费用
        map.put("allMile", orderPriceEntity.getAllMile());
        // gpsFrom is the mode of the last successful quote, so it matches the costs sent with it.
        map.put("gpsfrom", gpsFrom);

        HttpUtils.post(BusinessBuild.UPDATE_PRICE, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BaseUtils.showToast(CostActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                    // On success the static OrderActivity.refresh flag is set and the screen
                    // closes; a server error only toasts and leaves the screen open for another
                    // attempt.
                    if (basisParam.getCode().equals("0")) {
                        BaseUtils.showToast(CostActivity.this, "费用确认！");
                        //通知订单刷新
                        OrderActivity.refresh = true;
                        //关闭当前界面
                        finish();
                    } else {
                        BaseUtils.showToast(CostActivity.this, basisParam.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for return, business type, positioning help, positioning switch
        // and submit.
        switch (v.getId()) {
            //返回
            case R.id.iv_return:
                finish();
                break;
            //业务类型
            case R.id.tv_business_type:
                if ("单程".equals(tvBusinessType.getText()) || "往返".equals(tvBusinessType.getText())) {
                    new AlertView(null, null, "取消", null,
                            new String[]{
                                    "单程", "往返"
                            }, CostActivity.this, AlertView.Style.ActionSheet,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // Position -1 leaves type and price untouched; picking the
                                    // type already shown still requests a new quote.
                                    if (position != -1) {
                                        if (position == 0) {
                                            tvBusinessType.setText("单程");
                                        } else if (position == 1) {
                                            tvBusinessType.setText("往返");
                                        }
                                        // Re-pricing here keeps the current positioning mode, the
                                        // one that tvPositioningModify does not name.
                                        if ("切换北斗定位".equals(tvPositioningModify.getText().toString())) {
                                            gpsFrom = "APP定位";
                                            //重新获取订单费用计算
                                            getOrderPrice(gpsFrom);
                                        } else if ("切换APP定位".equals(tvPositioningModify.getText().toString())) {
                                            gpsFrom = "北斗定位";
                                            //重新获取订单费用计算
                                            getOrderPrice(gpsFrom);
                                        }
                                    }
                                }
                            }).setCancelable(true).show();
                }
                break;
            //北斗/APP定位说明
            case R.id.tv_positioning:
                // Help text only: the alert has no buttons or listener and changes no state.
                new AlertView("“北斗”、“APP”定位形式",
                        "北斗：使用车载北斗设备定位里程计算价格；\nAPP：使用APP定位里程计算价格；",
                        null, null, null,
                        CostActivity.this, AlertView.Style.Alert, null).setCancelable(true).show();
                break;
            //北斗/APP定位切换
            case R.id.tv_positioning_modify:
                // gpsFrom changes only when the new mode's price arrives.
                if ("切换北斗定位".equals(tvPositioningModify.getText().toString())) {
                    //重新获取订单费用计算
                    getOrderPrice("北斗定位");
                } else if ("切换APP定位".equals(tvPositioningModify.getText().toString())) {
                    //重新获取订单费用计算
                    getOrderPrice("APP定位");
                }
                break;
            case R.id.tv_submit: //费用确认，提交
                // Confirmation step before submitting: only position 1 calls updatePrice, while -1
                // and 0 do nothing.
                new AlertView("是否确认费用？", null, null, new String[]{"取消"},
                        new String[]{"确定"}, CostActivity.this, AlertView.Style.Alert,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == -1) {

                                } else if (position == 0) {   //取消
                                } else if (position == 1) {  //确定
                                    //费用确认
                                    updatePrice();
                                }
                            }
                        }).setCancelable(true).show();
                break;
            default:
                break;
        }
    }

    //    点击edittext以外区域隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches no child view consumed, so this runs for
        // presses on empty areas.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Making the last AmountView focusable, requesting focus and then clearing it
                // takes focus from whichever field held it and leaves none focused.
                if (amountView != null) {
                    amountView.setFocusable(true);
                    amountView.setFocusableInTouchMode(true);
                    amountView.requestFocus();
                    amountView.clearFocus();
                }
            }
        }

        // The base result is always returned, so hiding the keyboard never consumes the event.
        return super.onTouchEvent(event);
    }

}
