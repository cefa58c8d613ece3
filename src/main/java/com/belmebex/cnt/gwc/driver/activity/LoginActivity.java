/*
 * Signs a driver in with an account and an SMS code. onCreate first looks for a stored user and,
 * if one is found, refreshes it and goes straight to MainActivity. Otherwise the user asks for a
 * code with getPostCode, which starts a 60-second countdown on the button once the server accepts
 * the request. userLogin then sends the account, the code and device data, saves the returned data
 * under "user" and opens MainActivity. Both requests treat a response code of "0" as success and
 * show the server's message otherwise.
 */
package com.belmebex.cnt.gwc.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmebex.cnt.gwc.driver.BaseAppCompatActivity;
import com.belmebex.cnt.gwc.driver.MainActivity;
import com.belmebex.cnt.gwc.driver.MyApplication;
import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.entity.BasisEntity;
import com.belmebex.cnt.gwc.driver.entity.PlanBean;
import com.belmebex.cnt.gwc.driver.entity.UserEntity;
import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.BusinessBuild;
import com.belmebex.cnt.gwc.driver.utils.DBUtils;
import com.belmebex.cnt.gwc.driver.utils.DeviceUtils;
import com.belmebex.cnt.gwc.driver.utils.HttpUtils;
import com.belmebex.cnt.gwc.driver.utils.JsonUtil;
import com.belmebex.cnt.gwc.driver.utils.MyCountDownTimer;
import com.belmebex.cnt.gwc.driver.utils.StringUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener{

    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.iv_delete_account)
    ImageView ivDeleteAccount;
    @BindView(R.id.et_smscode)
    EditText etSmscode;
    @BindView(R.id.bt_get_smscode)
    Button btGetSmscode;
    @BindView(R.id.iv_delete_smscode)
    ImageView ivDeleteSmscode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        //检查用户本地数据库
        UserEntity mUserBaseInfo = BaseUtils.getUserBase(this);
        // A stored user skips the login form; finish removes this screen so that Back does not
        // return to it. The layout is already set and bound before this check runs.
        if (mUserBaseInfo != null) {
            //更新用户参数
            BaseUtils.refreshUserBase(this,mUserBaseInfo.getUserId());
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    @OnClick({R.id.iv_delete_account, R.id.iv_delete_smscode, R.id.bt_get_smscode, R.id.tv_login})
    @Override
    public void onClick(View view) {
        // Each case is keyed by view id, so a new clickable view needs both an id in the @OnClick
        // list and a case here.
        switch (view.getId()) {
            case R.id.iv_delete_account:
                etAccount.setText("");
                break;
            case R.id.iv_delete_smscode:
                etSmscode.setText("");
                break;
            case R.id.bt_get_smscode:
                //验证码成功后计时器开始
                getPostCode();
                break;
            case R.id.tv_login:
                //登录
                userLogin();
                break;
        }
    }


    private void getPostCode() {
        // Nothing is sent while the account is blank, and the toast is the only feedback.
        if (StringUtils.isBlank(etAccount.getText().toString())) {
            BaseUtils.showToast(this, "请输入您的账号！");
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("number", etAccount.getText().toString());
            // The request carries the account and the driver type from BusinessBuild.
            map.put("type", BusinessBuild.DRIVER);
            HttpUtils.post(BusinessBuild.VERIFICATION_CODE, map, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    BaseUtils.showToast(LoginActivity.this, e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    //处理结果
                    try {
                        BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                        // Only code "0" counts as success. A response that cannot be parsed, or
                        // that has no code, ends in the catch below and is only printed, so the
                        // user sees no message.
                        if (basisParam.getCode().equals("0")) {
                            BaseUtils.showToast(LoginActivity.this, "验证码已发送成功");
                            // The button is handed to the timer with 60000 ms in 1000 ms steps,
                            // which gives 60 ticks.
                            MyCountDownTimer myCountDownTimer = new MyCountDownTimer(
                                    btGetSmscode, 60000L, 1000L);
                            myCountDownTimer.start();
                        } else {
                            BaseUtils.showToast(LoginActivity.this, basisParam.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void userLogin() {
        // The account is checked before the code, so with both fields blank only the account
        // prompt appears.
        if (StringUtils.isBlank(etAccount.getText().toString())) {
            BaseUtils.showToast(this, "请输入您的账号！");
        } else if (StringUtils.isBlank(etSmscode.getText().toString())) {
            BaseUtils.showToast(this, "输入验证码！");
        } else {
            Map<String, Object> map = new HashMap<>();
            // The request keys are u for the account and p for the SMS code; t and devType are
            // fixed at "1", and appVersion is a fixed string rather than one read from the
            // installed package.
            map.put("u", etAccount.getText().toString());
            map.put("t", "1");
            map.put("p", etSmscode.getText().toString());
            map.put("devType", "1");
            map.put("devInfo", "");
            // The device token comes from the application singleton, and devOS from DeviceUtils.
            map.put("devToken", MyApplication.getInstance().getDeviceToken());
            map.put("devOS", new DeviceUtils(this).getPhoneInfo2());
            map.put("appVersion", "2.0.7");
            HttpUtils.post(BusinessBuild.LOGIN, map, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    BaseUtils.showToast(LoginActivity.this, e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    //处理结果
                    try {
                        BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                        // On success, the response's data string is written to the "user" table.
                        // That is the record onCreate's stored-user check relies on at the next
                        // start.
                        if (basisParam.getCode().equals("0")) {
                            //用户信息存入数据库
                            DBUtils dbUtils=DBUtils.getInstance();
                            dbUtils.addData(LoginActivity.this,"user", basisParam.getData());
                            if(dbUtils.tabbleIsExist(LoginActivity.this,"mtov")){
                                ArrayList<PlanBean> plan = dbUtils.selectis();
                                if(plan.size()>0){
                                    plan.get(0).getContent();
                                }
                            }
                            // finish after startActivity, so the login screen leaves the back
                            // stack once sign-in succeeds.
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } else {
                            BaseUtils.showToast(LoginActivity.this, basisParam.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

}
