/*
 * Shows one order's trip on an AMap map, draws a driving route through its intermediate stops,
 * tracks the device location, and lets the driver advance the order status, pick a stop to
 * navigate to, or dial a passenger. onCreate binds the views and starts the MapView. It then reads
 * the order from the intent extras, fills the labels, sets up the map and starts an asynchronous
 * route search, whose answer arrives in onDriveRouteSearched. The status label's tag holds the
 * current status code: onClick reads it, asks for confirmation, and posts the next code through
 * updateState. On success, setStateUI rewrites both the label text and the tag.
 */
package com.belmebex.cnt.gwc.driver.activity.map;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.belmebex.cnt.gwc.driver.BaseAppCompatActivity;
import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.activity.CostActivity;
import com.belmebex.cnt.gwc.driver.activity.OrderActivity;
import com.belmebex.cnt.gwc.driver.entity.BasisEntity;
import com.belmebex.cnt.gwc.driver.entity.OrderListEntity;
import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.BusinessBuild;
import com.belmebex.cnt.gwc.driver.utils.DeviceUtils;
import com.belmebex.cnt.gwc.driver.utils.HttpUtils;
import com.belmebex.cnt.gwc.driver.utils.JsonUtil;
import com.belmebex.cnt.gwc.driver.utils.OffLineMapUtils;
import com.belmebex.cnt.gwc.driver.utils.StringUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BasicMapActivity extends BaseAppCompatActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_starting)
    TextView tvStarting;
    @BindView(R.id.tv_state)
    TextView tvState;

    /**
     * Set to this in onCreate so the anonymous callbacks below can show toasts and start
     * activities.
     */
    private Context mContext;
    /**
     * Created in initAMap, which runs inside ViewParam, so it must exist before initListener
     * registers map listeners on it.
     */
    private AMap aMap;
    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    /**
     * Read from the "params_data" extra; every later method dereferences it without a null check.
     */
    private OrderListEntity orderListEntity;

    /**
     * One-shot flag so the camera animation in onCameraChangeFinish runs only once.
     */
    boolean theFirst = true;
    MyLocationStyle myLocationStyle;
    private LatLonPoint mStartPoint;//起点，
    private LatLonPoint mEndPoint;//终点
    /**
     * Rebuilt on each search and also handed to the route overlay, so the drawn waypoints match
     * the queried ones.
     */
    private List<LatLonPoint> throughPointList;
    /**
     * The only route type searchRouteResult acts on.
     */
    private final int ROUTE_TYPE_DRIVE = 2;
    Marker marker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_map);
        mContext = this;
        ButterKnife.bind(this);
        // Set before mapView.onCreate so the map SDK uses this directory for its offline data.
        MapsInitializer.sdcardDir = OffLineMapUtils.getSdCacheDir(this);
        // MapView needs its own lifecycle calls with the saved state; the overrides below forward
        // the rest.
        mapView.onCreate(savedInstanceState);
        // Must run before initListener, because ViewParam leads to initAMap, which creates aMap.
        ViewParam();
        initListener();
    }

    private void ViewParam() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If there are no extras at all, orderListEntity stays null.
            orderListEntity = (OrderListEntity) bundle.getSerializable("params_data");
        }
        initViews();
    }

    private void initViews() {
        tvName.setText(orderListEntity.getPassengerName());
        tvStarting.setText(orderListEntity.getStartLocale());
        // For status "59", setStateUI calls finish(), but the map setup and route search below
        // still run in this call.
        setStateUI(orderListEntity.getStatuesId(), tvState);

        mStartPoint = new LatLonPoint(orderListEntity.getStartLatitude(), orderListEntity.getStartLongitude());
        mEndPoint = new LatLonPoint(orderListEntity.getEndLatitude(), orderListEntity.getEndLongitude());

        initAMap();

        // The result comes back asynchronously in onDriveRouteSearched.
        searchRouteResult(ROUTE_TYPE_DRIVE, 0);
    }

    /**
     * 初始化AMap对象
     */
    private void initAMap() {
        // Keeps an existing map object instead of fetching it again.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Routes every search result back to this activity's on…RouteSearched callbacks.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);

        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER); //连续定位，定位点依照设备方向旋转，并且会跟随设备移动，视角不移动到地图中心点。
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.showMyLocation(true); //设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，但是会持续回调位置信息。
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style

        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Turns on the location layer, which triggers onMyLocationChange at the 2000 ms interval
        // set above.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位。
    }


    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode) {
        // With no start point, only a toast is shown and no search starts.
        if (mStartPoint == null) {
            BaseUtils.showToast(mContext, "定位中，稍后再试...");
        } else {
            // Unlike the start point, a null end point only shows a toast and does not stop the
            // search.
            if (mEndPoint == null) {
                BaseUtils.showToast(mContext, "终点未设置");
            }

            throughPointList = new ArrayList<>();
            List<OrderListEntity.CarApplyLocalesBean> localesList = orderListEntity.getCarApplyLocales(orderListEntity);
            // Skips the first and last locales, which stand for start and end. For example, with 4
            // locales, indexes 1 and 2 become waypoints; with 2 or fewer, the list stays empty.
            for (int i = 1; i < (localesList.size() - 1); i++) {
                LatLonPoint llp = new LatLonPoint(localesList.get(i).getLatitude(), localesList.get(i).getLongitude());
                throughPointList.add(llp);
            }
            // Start and end come from the order's own coordinates, not from the first and last
            // locale entries.
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    mStartPoint, mEndPoint);
            // Other route types fall through without a search.
            if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
                // Mode 0 is passed from initViews. There are no avoid polygons and no avoid road,
                // and throughPointList supplies the waypoints.
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, throughPointList, null, "");
                // Returns at once; the route is drawn later in onDriveRouteSearched.
                mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
            }
        }
    }


    private void initListener() {

        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                //定位回调监听
                AMapLocation aMapLocation = new AMapLocation(location);
                int errorCode = aMapLocation.getErrorCode();
                if (errorCode != 0) {
                    //定位失败
                    BaseUtils.showToast(BasicMapActivity.this, "定位失败！");
                }
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            //移动地图
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (marker == null) {
                }
            }

            //移动地图结束
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                //当第一次移动地图结束时，执行动画，调整缩放和倾斜
                if (theFirst) {
                    // Keeps the current target and sets zoom 15, tilt 30 and bearing 0, animated
                    // over 1000 ms. Clearing theFirst afterwards stops later pans from being
                    // reset.
                    CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(cameraPosition.target, 15, 30, 0));
                    aMap.animateCamera(mCameraUpdate, 1000, null);
                    theFirst = false;
                }
            }
        });
    }


    /**
     * ButterKnife sends clicks on these three views to this method.
     */
    @OnClick({R.id.iv_tel, R.id.tv_state, R.id.tv_navigation})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_state:
                String title = "";
                String statuesId = "";
                final String finalStatuesId;
                // The tag comes from setStateUI. It steps 30→40, 40→50 and 50→59. For "59", title
                // stays empty, so no dialog appears; the order goes to CostActivity as JSON under
                // "data" and this screen finishes.
                switch (v.getTag().toString()) {
                    case "30":
                        statuesId = "40";
                        title = "确认到达目的地吗？";
                        break;
                    case "40":
                        statuesId = "50";
                        title = "确认乘客已上车吗？";
                        break;
                    case "50":
                        statuesId = "59";
                        title = "确认乘客已下车吗？";
                        break;
                    case "59":
                        //结束
                        Intent intent = new Intent(this, CostActivity.class);
                        String data = JsonUtil.toJson(orderListEntity);
                        intent.putExtra("data", data);
                        startActivity(intent);
                        finish();
                        break;
                }
                // A final copy so the anonymous dialog listener can capture the chosen code.
                finalStatuesId = statuesId;

                if (StringUtils.notBlank(title) && StringUtils.notBlank(statuesId)) {
                    new AlertView(title, null, null, new String[]{"取消"}, new String[]{"确定"}, this, AlertView.Style.Alert, new OnItemClickListener() {
                        public void onItemClick(Object o, int position) {
                            // The "取消" button comes first (position 0) and "确定" second (position
                            // 1); only position 1 sends the status update.
                            if (position == -1 || position == 0) {
                            } else if (position == 1) {
                                updateState(finalStatuesId, tvState, orderListEntity);
                            }
                        }
                    }).setCancelable(true).show();
                }
                break;
            case R.id.tv_navigation:

                // Each locale name becomes one sheet item in the same order, so the clicked
                // position indexes straight back into this list.
                final List<OrderListEntity.CarApplyLocalesBean> carApplyLocalesList = orderListEntity.getCarApplyLocales(orderListEntity);
                if (carApplyLocalesList != null && carApplyLocalesList.size() > 0) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < carApplyLocalesList.size(); i++) {
                        list.add(carApplyLocalesList.get(i).getLocaleName());
                    }
                    String[] arr = list.toArray(new String[list.size()]);

                    new AlertView("途径站点", null, "取消", null, arr, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {//点击事件回调方法
                            //判断是否是取消按钮
                            if (position != -1) {
                                OrderListEntity.CarApplyLocalesBean carApplyLocalesBean = carApplyLocalesList.get(position);
                                BaseUtils.showToast(mContext, carApplyLocalesBean.getLocaleName());
                                // Navigation receives the whole chosen locale bean, not just its
                                // name.
                                BaseUtils.navigation(mContext, carApplyLocalesBean);
                            }
                        }
                    }).setCancelable(true).show();
                } else {
                    BaseUtils.showToast(this, "无站点");
                }
                break;
            case R.id.iv_tel:

                final List<OrderListEntity.CarApplyPassengersBean> carApplyPassengersList = orderListEntity.getCarApplyPassengers();
                if (carApplyPassengersList.size() > 0) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < carApplyPassengersList.size(); i++) {
                        OrderListEntity.CarApplyPassengersBean carApplyPassengersBean = carApplyPassengersList.get(i);
                        // Each item is the name and phone joined by one space; the handler below
                        // parses the number back out of this label.
                        list.add(carApplyPassengersBean.getName() + " " + carApplyPassengersBean.getTel());
                    }
                    final String[] arr = list.toArray(new String[list.size()]);

                    new AlertView("联系人", null, "取消", null, arr, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {//点击事件回调方法
                            //判断是否是取消按钮
                            if (position != -1) {
                                String contact = arr[position];
                                // This splits at the last space, so a name may hold spaces, and
                                // substring keeps that space. For example, "A B 123" gives " 123",
                                // which then goes into the tel: URI.
                                String tel = contact.substring(contact.lastIndexOf(" "));
                                BaseUtils.showToast(mContext, tel);
                                //用intent打开拨号界面
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + tel);
                                intent.setData(data);
                                mContext.startActivity(intent);
                            }
                        }
                    }).setCancelable(true).show();
                } else {
                    BaseUtils.showToast(mContext, "无联系人");
                }

                break;
        }
    }

    /**
     * Sends the order's identifiers and the new status code to the status endpoint. When the
     * server answers with code "0", the label and tag advance and OrderActivity is flagged to
     * refresh. Otherwise the server message is shown. Errors while parsing the response are only
     * printed.
     */
    private void updateState(String StatuesId, final TextView tvState, final OrderListEntity orderListEntity) {
        Map<String, Object> map = new HashMap<>();
        map.put("fleetId", orderListEntity.getFleetId());
        map.put("carApplyNo", orderListEntity.getCarApplyNo());
        map.put("userId", orderListEntity.getUserId());
        map.put("userName", orderListEntity.getDriverName());
        map.put("statuesId", StatuesId);
        map.put("type", BusinessBuild.DRIVER);
        // A fixed app-version label followed by the device's phone info.
        map.put("devInfo", "APP版本 = 2.0.7\n" + new DeviceUtils(this).getPhoneInfo2());
        HttpUtils.post(BusinessBuild.UPDATE_CARAPPLY_STATUS, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BaseUtils.showToast(mContext, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                    // "0" is the server's success code; only then does the local state change.
                    if (basisParam.getCode().equals("0")) {
                        setStateUI(StatuesId, tvState);
                        // A static flag that OrderActivity reads to decide whether to reload its
                        // list.
                        OrderActivity.refresh = true;

                    } else {
                        BaseUtils.showToast(mContext, basisParam.getMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Shows the next action for a status and stores that status as the tag onClick reads; "59"
     * ends the screen. Codes not listed leave the text and tag as they were.
     */
    private void setStateUI(String statuesId, TextView tvState) {
        switch (statuesId) {
            case "30":
                tvState.setText("到达上车地");
                tvState.setTag("30");
                break;
            case "40":
                tvState.setText("乘客已上车");
                tvState.setTag("40");
                break;
            case "50":
                tvState.setText("到达目的地");
                tvState.setTag("50");
                break;
            case "59":
                BaseUtils.showToast(this, "行程已结束！");
                finish();
                break;
        }
    }

    /**
     * onResume, onPause, onSaveInstanceState and onDestroy forward to the MapView, which needs
     * each of them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Only driving searches are started, so the bus, walk and ride callbacks do nothing.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    //驾车规划
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Clears everything first, so an old route disappears even when this search fails.
        aMap.clear();// 清理地图上的所有覆盖物
        // 1000 is AMap's success code for route searches.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    // Only the first suggested path is drawn.
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    if (drivePath == null) {
                        return;
                    }
                    // Gets the same waypoints the query used so it can mark them along the route.
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            mContext, aMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), throughPointList);
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                    // Removing before adding clears any lines this overlay object already placed.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    // Moves the camera so the whole route fits on screen.
                    drivingRouteOverlay.zoomToSpan();
                } else if (result != null && result.getPaths() == null) {
                }

            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }


}
