/*
 * Shows the driver's pushed messages as a paged list with pull-to-refresh and load-more. onCreate
 * reads the stored user from the local database and then starts a refresh. Each refresh or
 * load-more calls initDatas with a page number. initDatas posts the fleet and user ids with a page
 * size of 10, closes the matching refresh or load-more indicator, and hands the parsed list to
 * initListView. The total from each successful response sets the last page, which blocks further
 * load-more requests.
 */
package com.belmebex.cnt.gwc.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmebex.cnt.gwc.driver.BaseAppCompatActivity;
import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.adapter.MessageAdapter;
import com.belmebex.cnt.gwc.driver.entity.BasisEntity;
import com.belmebex.cnt.gwc.driver.entity.MessageEntite;
import com.belmebex.cnt.gwc.driver.entity.PlanBean;
import com.belmebex.cnt.gwc.driver.entity.RequestBasisEntity;
import com.belmebex.cnt.gwc.driver.entity.UserEntity;
import com.belmebex.cnt.gwc.driver.pullableview.PullableListView;
import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.BusinessBuild;
import com.belmebex.cnt.gwc.driver.utils.DBUtils;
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

public class MessageActivity extends BaseAppCompatActivity implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener {

    @BindView(R.id.lv_message)
    PullableListView lvOrder;
    @BindView(R.id.refresh_view)
    PullToRefreshLayout ptrl;

    private Context mContext;
    private UserEntity mUserBaseInfo;
    /**
     * Holds only the most recently fetched page, not the whole list.
     */
    private List<MessageEntite> mListEntity;

    private MessageAdapter adapter;
    private List<MessageEntite> AllList = new ArrayList<MessageEntite>();
    /**
     * The last page that loaded successfully, starting at 1; load-more asks for the page after it.
     */
    private int Page = 1;
    /**
     * Zero means the total is not yet known, and initDatas then skips the last-page check.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mContext = this;
        ButterKnife.bind(this);
        // If no stored record exists or parsing fails, mUserBaseInfo can stay null; initDatas then
        // sends no request.
        try {
            String UserBase = "";
            PlanBean pb = DBUtils.getInstance().selectisBean();
            if(pb!=null){
                UserBase = pb.getContent();
            }
            mUserBaseInfo = JsonUtil.jsonToObject(UserEntity.class, UserBase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }

    private void initViews() {
        // The listener is set before autoRefresh, so refresh callbacks from that call already
        // reach this activity.
        ptrl.setOnRefreshListener(this);
        ptrl.autoRefresh();
    }
    private void initListView(List<MessageEntite> listEntity, int page) {
        // Page 1 builds a fresh adapter, which replaces whatever was shown; later pages go through
        // updateView and so need the adapter that page 1 created.
        if (page == 1) {
            adapter = new MessageAdapter(this, listEntity);
            lvOrder.setAdapter(adapter);
        } else {
            adapter.updateView(listEntity);
        }
    }
    private void emptyListView() {
        AllList.clear();
    }
    /**
     * 获取消息列表信息
     */
    private void initDatas(final int page) {
        // The last page is the total divided by 10, rounded up. For example, total 23 gives
        // ceil(2.3) = 3, so a request for page 4 closes load-more with code 1 and shows a toast.
        if (total != 0) {
            int d = (int) Math.ceil((total / 10.0));
            if (page > d) {
                ptrl.loadmoreFinish(1);
                BaseUtils.showToast(this, "最后一页了");
                return;
            }
        }
        // Without a stored user nothing is requested.
        if (mUserBaseInfo != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("fleetId", mUserBaseInfo.getFleetId().toString());
            map.put("userId", mUserBaseInfo.getUserId().toString());
            map.put("type", BusinessBuild.DRIVER);
            RequestBasisEntity params = new RequestBasisEntity(map);
            // The page size must stay equal to the 10.0 divisor above, or the last-page limit will
            // be wrong.
            params.setPageSize(10);
            params.setPagination(page);
            HttpUtils.post(BusinessBuild.GET_MESSAGE_PUSH, params, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    BaseUtils.showToast(MessageActivity.this, e.getMessage());
                    emptyListView();
                    // On failure the indicator is closed with code 1; page 1 closes the refresh
                    // indicator and any later page closes load-more.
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
                    //处理结果
                    try {
                        // The indicator is closed with code 0 before parsing, so it stops even
                        // when the body turns out to be bad or has a non-zero code.
                        if (ptrl != null) {
                            if (page == 1) {
                                ptrl.refreshFinish(0);
                            } else {
                                ptrl.loadmoreFinish(0);
                            }
                        }
                        BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                        if (basisParam.getCode().equals("0")) {
                            // total is refreshed from every successful response and feeds the
                            // last-page check for the next load.
                            total = basisParam.getTotal();
                            String data = basisParam.getData();
                            Gson gson = new Gson();
                            mListEntity = gson.fromJson(data, new TypeToken<List<MessageEntite>>() {
                            }.getType());
                            initListView(mListEntity, page);
                            // Page advances only once a page is added, so a failed load-more asks
                            // for the same page again.
                            Page = page;
                        } else {
                            BaseUtils.showToast(MessageActivity.this, basisParam.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    @OnClick({R.id.iv_return})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh always starts again from page 1, and the new adapter discards the earlier
        // pages.
        Page = 1;
        initDatas(Page);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // For example, after page 2 has loaded, this requests page 3; Page changes only if that
        // load succeeds.
        initDatas(Page + 1);
    }
}
