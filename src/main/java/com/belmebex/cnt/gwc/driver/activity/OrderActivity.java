/*
 * Shows the driver's trips as a paged pull-to-refresh list, ten per page, asking the server only
 * for status codes 30, 40, 50 and 59. A refresh (pull down, the autoRefresh in initView, onResume
 * when the static refresh flag is set, or a REFRESH_LIST message to the static handler) calls
 * getOrder with page 1, which builds a new adapter. A load-more asks for Page + 1 and hands the
 * result to the existing adapter's updateView. On a code "0" reply the callbacks store total, the
 * parsed page and Page; either way they close the pull header or footer. The map button works on
 * the first entry of the last page fetched.
 */
package com.belmebex.cnt.gwc.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmebex.cnt.gwc.driver.BaseAppCompatActivity;
import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.activity.map.BasicMapActivity;
import com.belmebex.cnt.gwc.driver.adapter.OrderAdapter;
import com.belmebex.cnt.gwc.driver.entity.BasisEntity;
import com.belmebex.cnt.gwc.driver.entity.OrderListEntity;
import com.belmebex.cnt.gwc.driver.entity.RequestBasisEntity;
import com.belmebex.cnt.gwc.driver.entity.UserEntity;
import com.belmebex.cnt.gwc.driver.pullableview.PullableListView;
import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.BusinessBuild;
import com.belmebex.cnt.gwc.driver.utils.HttpUtils;
import com.belmebex.cnt.gwc.driver.utils.JsonUtil;
import com.belmebex.cnt.gwc.driver.view.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class OrderActivity extends BaseAppCompatActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    @BindView(R.id.lv_order)
    PullableListView lvOrder;
    OrderAdapter adapter;
    /**
     * Holds only the most recent page parsed in onResponse, not everything shown; it stays null
     * until the first successful fetch.
     */
    List<OrderListEntity> listEntity = null;

    /**
     * Last page loaded with a code "0" reply. onRefresh sets it back to 1, and onResponse sets it
     * only on success, so a failed load-more asks for the same page again next time.
     */
    private int Page = 1;
    /**
     * Item count from the last successful reply. While it is 0 the last-page check in getOrder is
     * skipped, so the request is always sent.
     */
    private int total = 0;

    /**
     * Static so the static handler can reach it. It is set in initView and let go in onDestroy;
     * while no OrderActivity holds it, the handler does nothing.
     */
    public static PullToRefreshLayout ptrl;
    /**
     * OrderDetailedActivity sets this after a status change; onResume reads it once and clears it.
     */
    public static boolean refresh = false;

    /**
     * Sending this code to the handler below starts an automatic refresh.
     */
    public static final int REFRESH_LIST = 0;
    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that first initializes this class, and messages are handled on that thread.
     */
    public static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LIST:
                    // When no list screen holds ptrl, the message is dropped.
                    if (ptrl != null) ptrl.autoRefresh();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);

        initView();
        initValue();
        initListener();
    }

    private void initView() {
        //初始化上拉加载下拉刷新
        ptrl = findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        // The listener is registered before autoRefresh is called, so this activity is in place
        // for the first load when the screen opens.
        ptrl.autoRefresh();
    }

    private void initValue() {

    }

    private void initListener() {

    }

    @OnClick({R.id.iv_return, R.id.tv_map})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_map:
                // Only index 0 is used. Status "59" shows a toast and does not open the map; a
                // null or empty list shows a different toast.
                if (listEntity != null && listEntity.size() > 0) {
                    OrderListEntity orderListEntity = listEntity.get(0);
                    if ("59".equals(orderListEntity.getStatuesId())) {
                        BaseUtils.showToast(this, "行程已结束！");
                    } else {
                        Intent intent = new Intent(this, BasicMapActivity.class);
                        // The trip travels as an extra under "params_data" for BasicMapActivity to
                        // read.
                        intent.putExtra("params_data", orderListEntity);
                        startActivity(intent);
                    }
                } else {
                    BaseUtils.showToast(this, "暂无数据！");
                }
                break;
        }
    }

    /**
     * Page 1 installs a new adapter, so a refresh drops all earlier pages. Any other page goes to
     * updateView, which needs the adapter a page-1 load created.
     */
    private void initListView(List<OrderListEntity> listEntity, int page) {
        if (page == 1) {
            adapter = new OrderAdapter(this, listEntity);
            lvOrder.setAdapter(adapter);
        } else {
            adapter.updateView(listEntity);
        }
    }

    /**
     * Clears the screen by installing a new adapter over an empty list.
     */
    private void emptyListView() {
        List<OrderListEntity> listEntity = new ArrayList<>();
        initListView(listEntity, 1);
    }

    /**
     * 获取行程
     *
     * @param page 页码
     */
    private void getOrder(final int page) {
        // Last-page check, e.g. total 23 gives ceil(23 / 10) = 3 pages, so a request for page 4
        // ends the footer with status 1 and a toast and sends nothing. The divisor must match
        // setPageSize below.
        if (total != 0) {
            //总页数
            int pageCount = (int) Math.ceil((double) total / 10);
            if (page > pageCount) {
                ptrl.loadmoreFinish(1);
                BaseUtils.showToast(this, "最后一页了");
                return;
            }
        }
        UserEntity userEntity = BaseUtils.getUserBase(this);
        if (userEntity == null) {
            BaseUtils.showToast(this, "账号信息异常");
            // Closes whichever indicator started this load, with status 1.
            if (page == 1) ptrl.refreshFinish(1); else ptrl.loadmoreFinish(1);
        } else {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("fleetId", userEntity.getFleetId().toString());
            map.put("userId", userEntity.getUserId().toString());
            map.put("mobile", userEntity.getMobile().toString());
            map.put("type", BusinessBuild.DRIVER);
            // Only trips whose status is one of these four codes are requested.
            List<String> list = new ArrayList<>();
            list.add("30");
            list.add("40");
            list.add("50");
            list.add("59");
            map.put("statuesId", list);

            RequestBasisEntity entity = new RequestBasisEntity(map);
            // Page size 10 matches the divisor in the page count above.
            entity.setPageSize(10);
            entity.setPagination(page);

            HttpUtils.post(BusinessBuild.GET_CARAPPLY, entity, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    BaseUtils.showToast(OrderActivity.this, e.getMessage());
                    // A failed page 1 replaces the shown list with an empty one; a failed
                    // load-more keeps the pages shown.
                    if (page == 1) emptyListView();
                    if (ptrl != null) {
                        if (page == 1) {
                            ptrl.refreshFinish(1);
                        } else {
                            ptrl.loadmoreFinish(1);
                        }
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        // The indicator is closed with status 0 before parsing, so a non-zero code
                        // or an unparseable reply still ends the spinner that way.
                        if (ptrl != null) {
                            if (page == 1) {
                                ptrl.refreshFinish(0);
                            } else {
                                ptrl.loadmoreFinish(0);
                            }
                        }

                        BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                        if (basisParam.getCode().equals("0")) {
                            // total, listEntity and Page change only on code "0". Otherwise the
                            // server's msg is shown and the paging state stays as it was.
                            total = basisParam.getTotal();
                            String data = basisParam.getData();
                            Gson gson = new Gson();
                            listEntity = gson.fromJson(data, new TypeToken<List<OrderListEntity>>() {
                            }.getType());
                            initListView(listEntity, page);
                            Page = page;
                        } else {
                            BaseUtils.showToast(OrderActivity.this, basisParam.getMsg());
                        }
                    } catch (Exception e) {
                        // Parse errors are printed and nothing else; the list and paging state
                        // stay as they were.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Page is reset before the request, so a load-more after a failed refresh asks for page 2.
        Page = 1;
        getOrder(Page);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Asks for the page after the last one that loaded successfully.
        getOrder(Page + 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refresh) {
            // Cleared after the refresh starts, so later resumes don't reload again.
            ptrl.autoRefresh();
            refresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A later trip list may already hold ptrl; only this screen's view is let go.
        if (ptrl == findViewById(R.id.refresh_view)) ptrl = null;
    }
}
