/*
 * Displays one message passed in the "params_data" extra, showing its title, formatted add time
 * and indented text, and closes when the return view is tapped. It also reads the stored user from
 * the local database inside the same try block.
 */
package com.belmebex.cnt.gwc.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmebex.cnt.gwc.driver.BaseAppCompatActivity;
import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.entity.MessageEntite;
import com.belmebex.cnt.gwc.driver.entity.PlanBean;
import com.belmebex.cnt.gwc.driver.entity.UserEntity;
import com.belmebex.cnt.gwc.driver.utils.DBUtils;
import com.belmebex.cnt.gwc.driver.utils.JsonUtil;
import com.belmebex.cnt.gwc.driver.utils.TimeUtil;

public class MsgContentActivity extends BaseAppCompatActivity implements View.OnClickListener {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;

    private UserEntity mUserBaseInfo;

    private MessageEntite mData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_content);
        ButterKnife.bind(this);
        initValue();
    }

    private void initValue() {
        try {
            String UserBase = "";
            PlanBean pb = DBUtils.getInstance().selectisBean();
            if(pb!=null){
                UserBase = pb.getContent();
            }
            mUserBaseInfo = JsonUtil.jsonToObject(UserEntity.class, UserBase);
            // Without extras, the text views keep whatever the layout defines.
            Bundle params = getIntent().getExtras();
            if (params != null) {
                // The extra has to be a MessageEntite; a missing or different value throws, and
                // the catch below leaves the views partly filled.
                mData = (MessageEntite) params.get("params_data");
                tvTitle.setText(mData.getMsgTitle());
                tvTime.setText(TimeUtil.formatDateTime(mData.getAddTime()));
                // Two full-width spaces are put in front of the text as a first-line indent.
                tvContent.setText("　　"+mData.getMsgText());
            }
        } catch (Exception e) {
            e.printStackTrace();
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
}
