/*
 * Shows the driver's order list and a fee summary for a chosen time range, filled from two HTTP
 * posts that both read the shared beginTime and endTime strings. initView sets the range to today
 * and fires getOrderFee, which fills the three summary texts, and getOrder(1), which fills the
 * list. Pull-to-refresh reloads page 1 and load-more asks for Page+1, with the total from the last
 * reply capping the page number. Choosing a range in the time sheet rewrites both bounds, reruns
 * the fee request and asks the refresh layout to refresh. The view fields are filled by
 * ButterKnife.bind in onCreate, so binding must happen before initView.
 */
package com.belmebex.cnt.gwc.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.belmebex.cnt.gwc.driver.BaseAppCompatActivity;
import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.adapter.OrderHistoryAdapter;
import com.belmebex.cnt.gwc.driver.entity.BasisEntity;
import com.belmebex.cnt.gwc.driver.entity.OrderFeeEntity;
import com.belmebex.cnt.gwc.driver.entity.OrderListEntity;
import com.belmebex.cnt.gwc.driver.entity.RequestBasisEntity;
import com.belmebex.cnt.gwc.driver.entity.UserEntity;
import com.belmebex.cnt.gwc.driver.pullableview.PullableListView;
import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.BusinessBuild;
import com.belmebex.cnt.gwc.driver.utils.HttpUtils;
import com.belmebex.cnt.gwc.driver.utils.JsonUtil;
import com.belmebex.cnt.gwc.driver.utils.TimeUtil;
import com.belmebex.cnt.gwc.driver.view.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
* 类描述：车队服务费
 */
public class OrderHistoryActivity extends BaseAppCompatActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * These view fields are package-private rather than private so the binding class can assign
     * them during ButterKnife.bind.
     */
    PullableListView lvOrderHistory;//订单列表
    TextView tvUnconfirmedFee;//未确认的摆渡费
    TextView tvTimeScreening;//切换时间
    TextView tvOrderNumber;//订单数量
    TextView tvTotalAmount;//摆渡费总额
    /**
     * Static, so it is shared by every instance of this screen; the async callbacks and onDestroy
     * check it for null.
     */
    public static PullToRefreshLayout ptrl;//刷新视图
    /**
     * Read once in initView and used by getOrderFee; getOrder reads the user again on each call
     * instead.
     */
    UserEntity userEntity;//用户信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        // Binding comes before initView because the requests fired there write into the bound text
        // views and list when they answer.
        ButterKnife.bind(this);

        initView();
        initValue();
        initListener();
    }

    private void initView(){
        ptrl = findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);

        userEntity = BaseUtils.getUserBase(this);//用户信息
        // With no user, nothing is requested and beginTime and endTime stay empty.
        if (userEntity == null){
            BaseUtils.showToast(this,"账号信息异常");
        }else {
            try {
                String time = TimeUtil.formatDateStr(TimeUtil.gainCurrentDate(),"yyyy-MM-dd");
                // Each bound is the value of TimeUtil.stringParserLong turned into a string,
                // covering today from 00:00:00 to 23:59:59.
                beginTime = TimeUtil.stringParserLong(time+" 00:00:00") + "";
                endTime = TimeUtil.stringParserLong(time+" 23:59:59") + "";

                // If formatting or parsing throws, neither request runs and the screen stays
                // empty.
                getOrderFee();
                getOrder(1);
            } catch (Exception e) {
                e.getCause();
            }
        }
    }

    private void initValue(){

    }

    private void initListener(){

    }

    /**
     * 填充订单列表
     */
    OrderHistoryAdapter adapter;
    /**
     * Page 1 builds a new adapter, dropping whatever rows were shown; later pages pass rows to the
     * existing adapter's updateView, so a page above 1 relies on an earlier page-1 call having
     * created the adapter.
     */
    private void initListView(List<OrderListEntity> listEntity, int page){
        if(page==1){
            adapter = new OrderHistoryAdapter(this, listEntity);
            lvOrderHistory.setAdapter(adapter);
        }else {
            adapter.updateView(listEntity);
        }
    }

    /**
     * An empty page 1 replaces the adapter, clearing the list.
     */
    private void emptyListView(){
        List<OrderListEntity> listEntity = new ArrayList<>();
        initListView(listEntity, 1);
    }

    /**
     * 获取未确认的总的摆渡费
     */
    private void getOrderFee(){
        // Sends the same time range, type and status list as getOrder, but without mobile or
        // paging fields.
        Map<String,Object> map = new HashMap<>();
        map.put("fleetId", userEntity.getFleetId().toString());//车队编号
        map.put("userId", userEntity.getUserId().toString());//用户id
        map.put("beginTime", beginTime);//开始时间
        map.put("endTime", endTime);//结束时间
        map.put("type", BusinessBuild.DRIVER);

        List<String> list = new ArrayList<>();
        list.add("60");
        list.add("70");
        list.add("80");
        list.add("90");
        // Kept identical to the status list in getOrder so both requests send the same filter.
        map.put("statuesId",list);//状态

        HttpUtils.post(BusinessBuild.SUM_CAR_APPLY, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BaseUtils.showToast(OrderHistoryActivity.this, e.getMessage());
            }
            @Override
            public void onResponse(String resultData, int id) {
                try{
                    BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, resultData);
                    // Only code "0" fills the texts; any other code shows the server's msg and
                    // leaves the previous summary in place.
                    if(basisParam.getCode().equals("0")){
                        OrderFeeEntity orderFeeEntity = JsonUtil.jsonToObject(OrderFeeEntity.class, basisParam.getData());

                        tvUnconfirmedFee.setText(orderFeeEntity.getStatusCost()+"");
                        tvOrderNumber.setText("订单："+orderFeeEntity.getStatusCount());
                        tvTotalAmount.setText("总金额："+orderFeeEntity.getAllCost());
                    }else {
                        BaseUtils.showToast(OrderHistoryActivity.this, basisParam.getMsg());
                    }
                }catch (Exception e){
                    // A body that fails to parse is only logged, so the summary texts keep their
                    // old values.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取订单
     */
    private String beginTime = "", endTime = "";
    /**
     * Last page whose rows reached the adapter; onLoadMore asks for Page+1.
     */
    private int Page = 1;//页码
    /**
     * Row count reported by the server; 0 means unknown and turns off the page limit. It is not
     * reset when the range changes, so it holds the old range's count until the next successful
     * reply.
     */
    private int total = 0;//总的条目数量
    private void getOrder(final int page) {

        if (total!=0) {//已知总条目数时
            // Divides by the page size of 10 set below, so the two must change together. Example:
            // total 25 gives ceil(2.5) = 3, so a request for page 4 stops here.
            int lastPage = (int) Math.ceil(total / 10.0);//最后的页数
            if (page>lastPage){//超过界限
                // Ending the load-more with 1 stops the gesture without a request; a page-1 call
                // cannot reach here while total is positive, since lastPage is then at least 1.
                ptrl.loadmoreFinish(1);
                BaseUtils.showToast(this, "最后一页了");
                return;
            }
        }

        // A missing user still ends whichever pull gesture started this call, refresh for page 1
        // and load-more otherwise.
        UserEntity userEntity = BaseUtils.getUserBase(this);
        if (userEntity == null){
            BaseUtils.showToast(this,"账号信息异常");
            if (page == 1) ptrl.refreshFinish(1); else ptrl.loadmoreFinish(1);
        }else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("fleetId", userEntity.getFleetId().toString());//车队编号
            map.put("userId", userEntity.getUserId().toString());//用户id
            map.put("mobile", userEntity.getMobile().toString());//手机号码
            map.put("beginTime", beginTime);//开始时间
            map.put("endTime", endTime);//结束时间
            map.put("type", BusinessBuild.DRIVER);

            List<String> list = new ArrayList<>();
            list.add("60");
            list.add("70");
            list.add("80");
            list.add("90");
            map.put("statuesId",list);//状态

            RequestBasisEntity entity = new RequestBasisEntity(map);
            // Page size 10 must match the divisor used for lastPage above.
            entity.setPageSize(10);//每页显示行数
            entity.setPagination(page);//第几页

            HttpUtils.post(BusinessBuild.GET_CARAPPLY, entity, new StringCallback() {
                //请求数据失败
                @Override
                public void onError(Call call, Exception e, int id) {
                    BaseUtils.showToast(OrderHistoryActivity.this, e.getMessage());

                    // Only a failed page 1 clears the list; a failed load-more keeps the pages shown.
                    if (page == 1) emptyListView();//清空列表

                    // ptrl can be null here if the screen was destroyed while the request was in
                    // flight.
                    if (ptrl!=null) {
                        if(page==1)
                        {
                            ptrl.refreshFinish(1);
                        }
                        else
                        {
                            ptrl.loadmoreFinish(1);
                        }
                    }
                }

                //返回数据
                @Override
                public void onResponse(String resultData, int id) {
                    try{
                        // The gesture is ended with 0 before parsing, so it finishes even when the
                        // body is bad or the code is not "0".
                        if (ptrl!=null) {
                            if(page==1)
                            {
                                ptrl.refreshFinish(0);
                            }
                            else
                            {
                                ptrl.loadmoreFinish(0);//加载完毕
                            }
                        }

                        BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, resultData);
                        if(basisParam.getCode().equals("0")){
                            // Updated on every successful page, so the page limit follows the
                            // latest count.
                            total = basisParam.getTotal();//获取总的词条数目

                            String strings = basisParam.getData();
                            Gson gson = new Gson();
                            // The data field holds a JSON array, read with a TypeToken so Gson
                            // builds OrderListEntity items rather than maps.
                            List<OrderListEntity> listEntity = gson.fromJson(strings, new TypeToken<List<OrderListEntity>>() {}.getType());//集合
                            initListView(listEntity, page);//填充列表
                            // Page only advances when a page's rows are added. After a failed
                            // load-more, the next attempt asks for the same page again.
                            Page = page;
                        }else {
                            // A code other than "0" keeps the current rows and Page unchanged.
                            BaseUtils.showToast(OrderHistoryActivity.this, basisParam.getMsg());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()){
            case R.id.iv_return: {//返回
                finish();
                break;
            }
            case R.id.tv_time_screening: {//时间筛选
                // Captured once when the sheet opens, so the ranges are based on the moment of the
                // click, not of the choice.
                final Date today = TimeUtil.gainCurrentDate();
                new AlertView(null, null, "取消", null, new String[] {"今天", "昨天", "本周", "上周", "本月", "上月"}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position -1 returns before any label, range or request changes.
                        if (position==-1)
                            return;

                        if (position==0) {
                            tvTimeScreening.setText("今天");

                            try {
                                String time = TimeUtil.formatDateStr(today,"yyyy-MM-dd");
                                beginTime = TimeUtil.stringParserLong(time+" 00:00:00") + "";
                                endTime = TimeUtil.stringParserLong(time+" 23:59:59") + "";
                            } catch (Exception e) {
                                // On failure the label already shows the new choice, while
                                // beginTime and endTime may keep older values.
                                BaseUtils.showToast(OrderHistoryActivity.this, "异常：" + e);
                                e.getCause();
                            }
                        }
                        else if (position==1) {
                            tvTimeScreening.setText("昨天");

                            try {
                                // Yesterday's date comes from TimeUtil.subDateTime(today, 24.0),
                                // then gets the same 00:00:00 to 23:59:59 bounds as today.
                                String time = TimeUtil.formatDateStr(TimeUtil.subDateTime(today,24.0),"yyyy-MM-dd");
                                beginTime = TimeUtil.stringParserLong(time+" 00:00:00") + "";
                                endTime = TimeUtil.stringParserLong(time+" 23:59:59") + "";
                            } catch (Exception e) {
                                BaseUtils.showToast(OrderHistoryActivity.this, "异常：" + e);
                                e.getCause();
                            }
                        }
                        else if (position==2) {
                            tvTimeScreening.setText("本周");

                            try {
                                List<String> timeList = TimeUtil.thisWeek();
                                // The list holds full date-time strings, begin at index 0 and end
                                // at index 1; the last-week and month options read the same shape.
                                beginTime = TimeUtil.stringParserLong(timeList.get(0)) + "";
                                endTime = TimeUtil.stringParserLong(timeList.get(1)) + "";
                            } catch (Exception e) {
                                BaseUtils.showToast(OrderHistoryActivity.this, "异常：" + e);
                                e.getCause();
                            }
                        }
                        else if (position==3) {
                            tvTimeScreening.setText("上周");

                            try {
                                List<String> timeList = TimeUtil.lastWeek();
                                beginTime = TimeUtil.stringParserLong(timeList.get(0)) + "";
                                endTime = TimeUtil.stringParserLong(timeList.get(1)) + "";
                            } catch (Exception e) {
                                BaseUtils.showToast(OrderHistoryActivity.this, "异常：" + e);
                                e.getCause();
                            }
                        }
                        else if (position==4) {
                            tvTimeScreening.setText("本月");

                            try {
                                List<String> timeList = TimeUtil.thisMonth();
                                beginTime = TimeUtil.stringParserLong(timeList.get(0)) + "";
                                endTime = TimeUtil.stringParserLong(timeList.get(1)) + "";
                            } catch (Exception e) {
                                BaseUtils.showToast(OrderHistoryActivity.this, "异常：" + e);
                                e.getCause();
                            }
                        }
                        else if (position==5) {
                            tvTimeScreening.setText("上月");

                            try {
                                List<String> timeList = TimeUtil.lastMonth();
                                beginTime = TimeUtil.stringParserLong(timeList.get(0)) + "";
                                endTime = TimeUtil.stringParserLong(timeList.get(1)) + "";
                            } catch (Exception e) {
                                BaseUtils.showToast(OrderHistoryActivity.this, "异常：" + e);
                                e.getCause();
                            }
                        }

                        // Both reloads run even when the range code above threw, using whatever
                        // bounds are then stored.
                        getOrderFee();//获取未确认的总的摆渡费
                        // The list reload is left to the refresh layout, whose listener here is
                        // onRefresh, which resets Page and loads page 1.
                        ptrl.autoRefresh();//自动刷新
                    }
                }).setCancelable(true).show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resetting Page before the call keeps load-more counting from page 1 even if this refresh
        // fails.
        Page = 1;
        getOrder(Page);//刷新第一页
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Page only advances on a successful reply, so a second load-more during a slow request
        // asks for the same page again.
        getOrder(Page+1);//加载下一页
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A later history screen may already hold ptrl; only this screen's view is let go.
        if (ptrl == findViewById(R.id.refresh_view)) ptrl = null;
    }

}
