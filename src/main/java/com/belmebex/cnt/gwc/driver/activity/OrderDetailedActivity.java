/*
 * Shows one trip passed in as the Serializable "orderListEntity" extra and lets the driver move it
 * through status codes 30, 40, 50 and 59. initValue fills the fields and changes the layout
 * according to the "position" extra. It shows each fee line only when that fee is positive, lists
 * the route stops, and calls setStateUI, which sets the state button's image and stores the status
 * code in its tag. Tapping the button reads that tag to pick the next code and a confirm prompt.
 * On confirm, updateState posts the new code, and on a code "0" reply it redraws the button and
 * sets OrderActivity.refresh so the list reloads when it resumes. At "59" the button opens
 * CostActivity instead. Other buttons dial a passenger or the service number, open the scheduling
 * dialog, or start navigation to a chosen stop.
 */
package com.belmebex.cnt.gwc.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.belmebex.cnt.gwc.driver.BaseAppCompatActivity;
import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.entity.BasisEntity;
import com.belmebex.cnt.gwc.driver.entity.OrderListEntity;
import com.belmebex.cnt.gwc.driver.entity.UserEntity;
import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.BusinessBuild;
import com.belmebex.cnt.gwc.driver.utils.DeviceUtils;
import com.belmebex.cnt.gwc.driver.utils.DialogUtils;
import com.belmebex.cnt.gwc.driver.utils.HttpUtils;
import com.belmebex.cnt.gwc.driver.utils.JsonUtil;
import com.belmebex.cnt.gwc.driver.utils.StringUtils;
import com.belmebex.cnt.gwc.driver.utils.TimeUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OrderDetailedActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Null when the extra is missing. initView then finishes the screen and initValue returns at
     * once.
     */
    private OrderListEntity orderListEntity = null;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_license_plate)
    TextView tvLicensePlate;
    @BindView(R.id.tv_starting_point)
    TextView tvStartingPoint;
    @BindView(R.id.tv_end_point)
    TextView tvEndPoint;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.tv_return)
    TextView tvReturn;
    @BindView(R.id.tv_car_Type)
    TextView tv_car_Type;
    @BindView(R.id.tv_payment_method)
    TextView tvPayment_method;
    @BindView(R.id.tv_cost)
    TextView tvCost;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.tv_basic_fee)
    TextView tvBasicFee;
    @BindView(R.id.tv_allMile_fee)
    TextView tvAllMileFee;
    @BindView(R.id.tv_time_fee)
    TextView tvTimeFee;
    @BindView(R.id.tv_speed_fee)
    TextView tvSpeedFee;
    @BindView(R.id.tv_bridge_fee)
    TextView tvBridgeFee;
    @BindView(R.id.tv_parking_fee)
    TextView tvParkingFee;
    @BindView(R.id.tv_accommodation_fee)
    TextView tvAccommodationFee;
    @BindView(R.id.tv_other_fee)
    TextView tvOtherFee;
    @BindView(R.id.layout_route)
    LinearLayout layoutRoute;
    @BindView(R.id.layout_operation)
    LinearLayout layoutOperation;
    @BindView(R.id.iv_state)
    ImageView ivState;
    /**
     * Read from the "position" extra, default 1. A positive value hides the state button. A
     * negative value hides the operation row and the about text and shows the actual cost and
     * kilometres. Zero keeps the budget figures and every control.
     */
    private int position;

    /**
     * Read once in onCreate; the service button dials its tel.
     */
    UserEntity userBaseInfo = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detailed);
        ButterKnife.bind(this);

        orderListEntity = (OrderListEntity) getIntent().getSerializableExtra("orderListEntity");
        position = getIntent().getIntExtra("position", 1);
        userBaseInfo = BaseUtils.getUserBase(this);

        initView();
        initValue();
        initListener();
    }

    private void initView() {
        // finish() does not stop onCreate, so initValue and initListener still run after it. That
        // is why initValue checks for null again.
        if (orderListEntity == null) {
            BaseUtils.showToast(this, "订单详情异常！");
            finish();
        }
    }

    private void initValue() {
        if (orderListEntity == null) {
            return;
        }

        // Rounded half up to two places and turned back into a double, so trailing zeros are lost
        // when shown: 12.50 shows as "12.5" and 7 as "7.0".
        double budgetCost = new BigDecimal(orderListEntity.getBudgetCost()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        tvTime.setText(TimeUtil.formatDateTime(orderListEntity.getDepartureTime(), "yyyy-MM-dd HH:mm"));
        tvName.setText(orderListEntity.getPassengerName());
        tvLicensePlate.setText(orderListEntity.getPlateNo());
        tvStartingPoint.setText(orderListEntity.getStartLocale());
        tvEndPoint.setText(orderListEntity.getEndLocale());
        tvReason.setText(orderListEntity.getContent());
        tvReturn.setText(orderListEntity.getBusinessType());
        tvPayment_method.setText(orderListEntity.getPrivateOrPublic());
        tv_car_Type.setText(orderListEntity.getCarType());
        tvCost.setText("约" + orderListEntity.getBudgetKilometres() + "公里");
        tvMoney.setText(budgetCost + "");  //保留两位小数

        // Chooses the layout mode from position; see the field note for the three cases.
        if (position > 0) {
            ivState.setVisibility(View.GONE);
        } else if (position < 0) {
            layoutOperation.setVisibility(View.GONE);
            tvAbout.setVisibility(View.INVISIBLE);
            // In the negative mode the actual cost, rounded the same way as the budget, replaces
            // the budget figure, and the distance loses its approximate prefix.
            double cost = new BigDecimal(orderListEntity.getCost()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            tvMoney.setText(cost + "");
            tvCost.setText(orderListEntity.getKilometres() + "公里");
        }

        //基本费
        if (orderListEntity.getBaseCost() > 0) {
            tvBasicFee.setText("基本费 " + orderListEntity.getBaseCost());
            tvBasicFee.setVisibility(View.VISIBLE);
        }

        //里程费
        if (orderListEntity.getKilometresCost() > 0) {
            tvAllMileFee.setText("里程费 " + orderListEntity.getKilometresCost());
            tvAllMileFee.setVisibility(View.VISIBLE);
        }
        //时长费
        if (orderListEntity.getTimeCost() > 0) {
            tvTimeFee.setText("时长费 " + orderListEntity.getTimeCost());
            tvTimeFee.setVisibility(View.VISIBLE);
        }
        //高速费
        if (orderListEntity.getRoadToll() > 0) {
            tvSpeedFee.setText("高速费 " + orderListEntity.getRoadToll());
            tvSpeedFee.setVisibility(View.VISIBLE);
        }
        //桥费
        if (orderListEntity.getTolls() > 0) {
            tvBridgeFee.setText("过桥费 " + orderListEntity.getTolls());
            tvBridgeFee.setVisibility(View.VISIBLE);
        }
        //停车费
        if (orderListEntity.getParkingFees() > 0) {
            tvParkingFee.setText("停车费 " + orderListEntity.getParkingFees());
            tvParkingFee.setVisibility(View.VISIBLE);
        }
        //住宿费
        if (orderListEntity.getHotelRates() > 0) {
            tvAccommodationFee.setText("住宿费 " + orderListEntity.getHotelRates());
            tvAccommodationFee.setVisibility(View.VISIBLE);
        }

        //其他费用
        if (orderListEntity.getOtherTolls() > 0) {
            tvOtherFee.setText("其他费用 " + orderListEntity.getOtherTolls());
            tvOtherFee.setVisibility(View.VISIBLE);
        }

        List<OrderListEntity.CarApplyLocalesBean> list = orderListEntity.getCarApplyLocales(null);
        if (list != null && list.size() > 0) {
            layoutRoute.setVisibility(View.VISIBLE);
            // Children are removed first so the container holds one TextView per stop, in list
            // order.
            layoutRoute.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Each stop becomes a 13sp grey TextView with its locale name.
            for (int i = 0; i < list.size(); i++) {
                OrderListEntity.CarApplyLocalesBean carApplyLocales = list.get(i);

                TextView mTv = new TextView(this);
                mTv.setLayoutParams(layoutParams);
                mTv.setLineSpacing(1.2f, 1.2f);
                mTv.setTextColor(getResources().getColor(R.color.colorTextGray));
                mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                mTv.setText(carApplyLocales.getLocaleName());
                layoutRoute.addView(mTv);
            }
        } else {
            // With no stops the route block is hidden.
            layoutRoute.setVisibility(View.GONE);
        }

        //设置按钮状态
        setStateUI(orderListEntity.getStatuesId(), ivState);
    }

    private void initListener() {
    }

    @OnClick({R.id.iv_return, R.id.iv_navigation, R.id.iv_tel, R.id.tv_service, R.id.iv_state, R.id.iv_dispatch})
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_dispatch:
                DialogUtils.showSchedulingDialog(OrderDetailedActivity.this, orderListEntity, true);
                break;
            case R.id.iv_tel:
                phoneCall();
                break;
            case R.id.tv_service: {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Uri data = Uri.parse("tel:" + userBaseInfo.getTel());
                intent.setData(data);
                startActivity(intent);
                break;
            }
            case R.id.iv_navigation:
                // Stop names become sheet items in the same order, so the tapped index maps
                // straight back into carApplyLocalesList.
                final List<OrderListEntity.CarApplyLocalesBean> carApplyLocalesList = orderListEntity.getCarApplyLocales(orderListEntity);
                if (carApplyLocalesList != null && carApplyLocalesList.size() > 0) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < carApplyLocalesList.size(); i++) {
                        list.add(carApplyLocalesList.get(i).getLocaleName());
                    }

                    String[] arr = list.toArray(new String[list.size()]);

                    new AlertView("途径站点", null, "取消", null,
                            arr,
                            this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Index -1 is ignored; any other index shows that stop's name and
                            // starts navigation to it.
                            if (position != -1) {
                                OrderListEntity.CarApplyLocalesBean carApplyLocalesBean = carApplyLocalesList.get(position);
                                BaseUtils.showToast(OrderDetailedActivity.this, carApplyLocalesBean.getLocaleName());
                                BaseUtils.navigation(OrderDetailedActivity.this, carApplyLocalesBean);
                            }
                        }
                    })
                            .setCancelable(true)
                            .show();

                } else {
                    BaseUtils.showToast(this, "无站点");
                }
                break;
            case R.id.iv_state:
                String state = "";
                String title = "";
                // The tag comes from setStateUI, and this switch turns the current code into the
                // next one, e.g. tag "40" gives state "50" and the matching prompt. Case "59"
                // opens CostActivity and finishes, leaving title and state empty, so no prompt
                // follows. A tag outside the four codes also leaves both empty and nothing
                // happens.
                switch (v.getTag().toString()) {
                    case "30":
                        state = "40";
                        title = "确认到达目的地吗？";
                        break;
                    case "40":
                        state = "50";
                        title = "确认乘客已上车吗？";
                        break;
                    case "50":
                        state = "59";
                        title = "确认乘客已下车吗？";
                        break;
                    case "59":
                        Intent intent = new Intent(this, CostActivity.class);
                        // The whole trip is passed to CostActivity as a JSON string under "data".
                        String str = JsonUtil.toJson(orderListEntity);
                        intent.putExtra("data", str);
                        startActivity(intent);
                        finish();
                        break;
                }
                // The confirm prompt appears only when both the next code and its prompt were set.
                if (StringUtils.notBlank(title) && StringUtils.notBlank(state)) {
                    final String finalState = state;
                    new AlertView(title, null, null,
                            new String[]{"取消"},
                            new String[]{"确定"},
                            this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position != -1) {
                                // Only index 1 sends the update. Any other non-cancel index closes
                                // the prompt without a request.
                                if (position == 1) {
                                    updateState(finalState, ivState, orderListEntity);
                                }
                            }
                        }
                    })
                            .setCancelable(true)
                            .show();
                }
                break;
        }
    }

    /**
     * Posts the new status for this trip with the fleet, apply number, user, driver name and
     * driver type. The button and the list flag change only after a code "0" reply; a network
     * error only shows a toast.
     */
    private void updateState(final String StatuesId, final ImageView iv_state, OrderListEntity orderListEntity) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fleetId", orderListEntity.getFleetId());
        map.put("carApplyNo", orderListEntity.getCarApplyNo());
        map.put("userId", orderListEntity.getUserId());

        map.put("userName", orderListEntity.getDriverName());
        map.put("statuesId", StatuesId);
        map.put("type", BusinessBuild.DRIVER);
        // devInfo is a fixed label line followed by phone details from DeviceUtils.getPhoneInfo2.
        map.put("devInfo", "APP版本 = 2.0.7\n" + new DeviceUtils(this).getPhoneInfo2());

        HttpUtils.post(BusinessBuild.UPDATE_CARAPPLY_STATUS, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BaseUtils.showToast(OrderDetailedActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                    if (basisParam.getCode().equals("0")) {

                        // The redrawn button's tag now holds the new code, so the next tap offers
                        // the step after it. This method does not change orderListEntity's own
                        // status field.
                        setStateUI(StatuesId, iv_state);

                        // OrderActivity reads this flag in onResume and reloads its list once.
                        OrderActivity.refresh = true;
                    } else {
                        BaseUtils.showToast(OrderDetailedActivity.this, basisParam.getMsg());
                    }
                } catch (Exception e) {
                    // A reply that can't be parsed is printed; the button keeps its old state and
                    // no toast is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds an action sheet of passengers as "name tel" strings, and dials the number of the one
     * tapped.
     */
    private void phoneCall() {
        final List<OrderListEntity.CarApplyPassengersBean> carApplyPassengersList = orderListEntity.getCarApplyPassengers();
        // getCarApplyPassengers must return a non-null list here. An empty list shows a toast
        // instead of the sheet.
        if (carApplyPassengersList.size() > 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < carApplyPassengersList.size(); i++) {
                OrderListEntity.CarApplyPassengersBean carApplyPassengers = carApplyPassengersList.get(i);
                list.add(carApplyPassengers.getName() + " " + carApplyPassengers.getTel());
            }

            final String[] arr = list.toArray(new String[list.size()]);

            new AlertView("联系人", null, "取消", null,
                    arr,
                    this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position != -1) {
                        // Example: item "A B 555" gives lastIndexOf(" ") = 3, so tel is " 555",
                        // leading space included, and the dial URI is "tel: 555".
                        String contact = arr[position];
                        // The number is taken from the last space onward, so a name may hold
                        // spaces.
                        String tel = contact.substring(contact.lastIndexOf(" "));
                        BaseUtils.showToast(OrderDetailedActivity.this, tel);
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + tel);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }
            })
                    .setCancelable(true)
                    .show();

        } else {
            BaseUtils.showToast(this, "无联系人");
        }
    }

    /**
     * 设置按钮状态
     */
    private void setStateUI(String StatuesId, ImageView iv_state) {
        // StatuesId must be non-null, because a switch on a null String throws. Codes other than
        // these four leave the image and tag unchanged.
        switch (StatuesId) {
            case "30":
                iv_state.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.daoda));
                iv_state.setTag("30");
                break;
            case "40":
                iv_state.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.yishangche));
                iv_state.setTag("40");
                break;
            case "50":
                iv_state.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.mudi));
                iv_state.setTag("50");
                break;
            case "59":
                iv_state.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.queren));
                iv_state.setTag("59");
                break;
        }
    }


}
