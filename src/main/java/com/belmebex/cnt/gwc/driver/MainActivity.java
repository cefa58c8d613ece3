/*
 * Serves as the driver's home screen. A driver with no stored user is sent to login; otherwise the
 * screen fills the greeting, date, version and side menu from the stored user, asks the server for
 * the passenger score and for an app update, checks GPS and runtime permissions, and starts
 * TrackService. ButterKnife binds button taps to one onClick switch, which opens other screens,
 * toggles the left drawer, dials the service number or logs out. A static handler lets other code
 * post text to the track-status view. EventBus messages can close this screen or record whether an
 * update download is running, which gates the update prompt.
 */
package com.belmebex.cnt.gwc.driver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.OnTraceListener;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.util.AppUtils;
import com.belmebex.cnt.gwc.driver.DialogUtils.DialogHelper;
import com.belmebex.cnt.gwc.driver.DialogUtils.SweetAlertDialog;
import com.belmebex.cnt.gwc.driver.activity.LoginActivity;
import com.belmebex.cnt.gwc.driver.activity.MessageActivity;
import com.belmebex.cnt.gwc.driver.activity.OrderActivity;
import com.belmebex.cnt.gwc.driver.activity.OrderHistoryActivity;
import com.belmebex.cnt.gwc.driver.activity.map.OfflineMapActivity_Old;
import com.belmebex.cnt.gwc.driver.activity.track.TrackService;
import com.belmebex.cnt.gwc.driver.entity.BasisEntity;
import com.belmebex.cnt.gwc.driver.entity.CheckAppVersionEntity;
import com.belmebex.cnt.gwc.driver.entity.PassengerCommentEntity;
import com.belmebex.cnt.gwc.driver.entity.PlanBean;
import com.belmebex.cnt.gwc.driver.entity.UserEntity;
import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.BusinessBuild;
import com.belmebex.cnt.gwc.driver.utils.DBUtils;
import com.belmebex.cnt.gwc.driver.utils.HttpUtils;
import com.belmebex.cnt.gwc.driver.utils.JsonUtil;
import com.belmebex.cnt.gwc.driver.utils.LongClickUtils;
import com.belmebex.cnt.gwc.driver.utils.StringUtils;
import com.belmebex.cnt.gwc.driver.utils.TimeUtil;
import com.belmebex.cnt.gwc.driver.utils.updateUtil.EventMessage;
import com.belmebex.cnt.gwc.driver.utils.updateUtil.UpdateAppUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener {
    @BindView(R.id.main_drawerlayout)
    DrawerLayout drawerLayout;

    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.layout_menu)
    LinearLayout layoutMenu;
    @BindView(R.id.tv_menu_name)
    TextView tvMenuName;
    @BindView(R.id.tv_menu_fleet_name)
    TextView tvMenuFleetName;
    @BindView(R.id.layout_score)
    LinearLayout layoutScore;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    /**
     * Loaded once in onCreate. When it is null, the activity finishes before any view or request
     * is set up, so later readers such as logout, getPassengerComment and the service-call button
     * rely on it being present.
     */
    UserEntity userBaseInfo = null;

    /**
     * Time in milliseconds of the last back press that showed the exit hint. Because it starts at
     * 0, the first press always shows the hint.
     */
    private long firstTime = 0;

    int gatherInterval = 5;
    int packInterval = 10;


    private Trace mTrace = null;
    LBSTraceClient mTraceClient = null;
    OnTraceListener mTraceListener = null;
    /**
     * Request code sent with the three-permission request in setPermissions.
     */
    private final int BAIDU_ACCESS_COARSE_LOCATION = 222;

    /**
     * Static so the static handler can reach it. It holds the view of the most recently created
     * MainActivity, until that activity is destroyed.
     */
    static TextView tvEagleEye;
    /**
     * The Message.what value that handler turns into a text update of tvEagleEye.
     */
    public static final int EAGLE_EYE = 1001;
    /**
     * True while an update download runs, as reported by type-18 EventBus messages;
     * checkAppVersion does not prompt again while it is set.
     */
    boolean IsDownLoad = false;
    /**
     * Senders must put a non-null obj. While no MainActivity holds tvEagleEye, EAGLE_EYE is
     * dropped.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value is ignored.
            switch (msg.what) {
                case EAGLE_EYE:
                    if (tvEagleEye != null) tvEagleEye.setText(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Registered before the login check, so even an early finish reaches onDestroy, which
        // unregisters it.
        EventBus.getDefault().register(this);
        userBaseInfo = BaseUtils.getUserBase(this);
        // Without a stored user nothing here can load: the driver logs in first.
        if (userBaseInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // Taken only after the login check, so an instance that finishes at once never replaces
        // the view held for the running one.
        tvEagleEye = findViewById(R.id.tv_eagle_eye);

        initView();
        initValue();
        initListener();
        // The boolean from setPermissions is not used here; TrackService is started whether or not
        // GPS and permissions are ready.
        setPermissions();
        startService(new Intent(this, TrackService.class));
    }

    private void initView() {
        // The screen opens with the menu closed; showDrawerLayout toggles it after that.
        drawerLayout.closeDrawer(Gravity.LEFT, true);
    }

    private void initValue() {
        if (userBaseInfo != null) {
            // The true name is followed by a welcome-back greeting.
            tvName.setText(userBaseInfo.getTrueName() + "，欢迎回来");
            tvMenuName.setText(userBaseInfo.getTrueName());
            tvMenuFleetName.setText(userBaseInfo.getFleetName());
        }
        tvDate.setText(TimeUtil.StringData());
        // Both requests are asynchronous; their callbacks later draw the score row or start the
        // update flow.
        getPassengerComment();
        tvVersion.setText("V " + AppUtils.getAppVersionName());

        checkAppVersion();
    }

    private void initListener() {
        // 菜单的隐藏、显示监听
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // Long-press handling goes through LongClickUtils on the same view whose short tap is
        // handled in onClick; it shows the track-status log cached under EAGLE_EYE_STATE.
        LongClickUtils.setLongClick(new Handler(), tvEagleEye, 3000, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String eagleEyeState = MyApplication.getmCache().getAsString(BusinessBuild.EAGLE_EYE_STATE);
                if (StringUtils.notBlank(eagleEyeState)) {
                    // The cached log is one string with tab-separated entries, and each entry
                    // becomes one sheet row; for example, "a\tb" gives rows "a" and "b".
                    String[] others = eagleEyeState.split("\t");
                    new AlertView("百度鹰眼状态记录", null, "关闭", new String[]{"清空"}, others, MainActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // A cancel arrives as -1. Position 0 removes the cached log, and the
                            // toast appears only if remove reports success.
                            if (position != -1) {
                                switch (position) {
                                    case 0:
                                        if (MyApplication.getmCache().remove(BusinessBuild.EAGLE_EYE_STATE)) {
                                            BaseUtils.showToast(MainActivity.this, "已清除缓存数据！");
                                        }
                                        break;
                                }
                            }
                        }
                    }).setCancelable(true).show();
                } else {
                    BaseUtils.showToast(MainActivity.this, "暂无数据！");
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    @OnClick({
            R.id.iv_personal,
            R.id.iv_message,
            R.id.tv_eagle_eye,
            R.id.iv_order,
            R.id.iv_menu_service,
            R.id.iv_menu_return,
            R.id.layout_order_history,
            R.id.layout_offline_maps,
            R.id.tv_menu_logout,
    })
    public void onClick(View v) {
        Intent intent;
        // One handler serves every bound view; the view id picks the action.
        switch (v.getId()) {
            case R.id.iv_personal:
                showDrawerLayout();
                break;
            case R.id.iv_message:
                intent = new Intent(this, MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_order:
                intent = new Intent(this, OrderActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_eagle_eye:
                // Confirming (position 1) stops TrackService. Position 0 and a cancel (-1) do
                // nothing.
                new AlertView("是否重启轨迹追踪？", null, null, new String[]{"取消"}, new String[]{"确定"}, this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position != -1) {
                            switch (position) {
                                case 0:
                                    break;
                                case 1:
                                    stopService(new Intent(MainActivity.this, TrackService.class));

                                    break;
                            }
                        }
                    }
                }).setCancelable(true).show();
                break;
            // 服务电话
            case R.id.iv_menu_service:
                // ACTION_DIAL opens the dialer with the stored number filled in and needs no call
                // permission.
                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + userBaseInfo.getTel());
                intent1.setData(data);
                startActivity(intent1);
                break;
            // 点击返回按钮，关闭菜单
            case R.id.iv_menu_return:
                // The menu's return button uses the same toggle, which closes the open drawer.
                showDrawerLayout();
                break;
            case R.id.layout_order_history:
                intent = new Intent(this, OrderHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_offline_maps:
                intent = new Intent(this, OfflineMapActivity_Old.class);
                startActivity(intent);
                break;
            case R.id.tv_menu_logout:

                try {
                    // Local user data is deleted before the server logout. Any exception here is
                    // printed, and logout still proceeds; the mtov check only logs a row count.
                    DBUtils dbUtils = DBUtils.getInstance();
                    dbUtils.delData("user");

                    if (dbUtils.tabbleIsExist(this, "mtov")) {
                        ArrayList<PlanBean> list = dbUtils.selectis();
                        Log.e("mtov", "mtov" + list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The logout request is sent just before finish, so its callback runs while this
                // screen is already closing.
                logout();
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 注销登录
     */
    private void logout() {
        // Sends user id, mobile and driver type. A code other than "0" shows the server message,
        // and a network error shows the exception message.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userBaseInfo.getUserId());
        map.put("mobile", userBaseInfo.getMobile());
        map.put("type", BusinessBuild.DRIVER);
        HttpUtils.post(BusinessBuild.LOGOUT, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BaseUtils.showToast(MainActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                    if (!basisParam.getCode().equals("0")) {
                        BaseUtils.showToast(MainActivity.this, basisParam.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getPassengerComment() {
        Map<String, Object> map = new HashMap<>();
        // Posts type 3 with this driver's id as filterId. On code "0", the data field is parsed a
        // second time into PassengerCommentEntity, and its score is drawn by setScore.
        map.put("type", 3);
        map.put("filterId", userBaseInfo.getUserId());
        HttpUtils.post(BusinessBuild.GET_PASSENGER_COMMENT, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BaseUtils.showToast(MainActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Parse failures, such as a missing code, are caught and only printed.
                    BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                    if (basisParam.getCode().equals("0")) {
                        PassengerCommentEntity passengerCommentEntity = JsonUtil.jsonToObject(PassengerCommentEntity.class, basisParam.getData());
                        double score = passengerCommentEntity.getScore();
                        setScore(score);
                    } else {
                        BaseUtils.showToast(MainActivity.this, basisParam.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 切换左侧菜单的打开与关闭
     */
    private void showDrawerLayout() {
        if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.openDrawer(Gravity.LEFT);
        } else {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }


    /**
     * Draws one star per started unit of score, then the number itself. For example, 4.5 loops for
     * i = 0 to 4, giving five stars followed by " 4.5". Scores below 1 leave the row as it was.
     */
    private void setScore(double number) {
        if (number < 1) return;
        // Clears earlier stars so that repeated calls do not stack.
        layoutScore.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 10, 0);
        for (int i = 0; i < number; i++) {
            ImageView imageView = new ImageView(this);
            // lp, set two lines below, replaces these params, so only its 10-pixel right margin
            // applies.
            imageView.setLayoutParams(new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setImageResource(R.mipmap.xing);
            imageView.setLayoutParams(lp);
            layoutScore.addView(imageView);
        }
        TextView tv = new TextView(this);
        tv.setText(" " + number);
        tv.setTextSize(16);
        tv.setTextColor(getResources().getColor(R.color.colorAccent));
        layoutScore.addView(tv);
    }

    /**
     * 检查App版本
     */
    private void checkAppVersion() {
        // Sends the client type, the installed version name and the driver type.
        Map<String, Object> map = new HashMap<>();
        map.put("clientType", "android");
        map.put("version", AppUtils.getAppVersionName());
        map.put("type", BusinessBuild.DRIVER);
        HttpUtils.post(BusinessBuild.CHECK_APP_VERSION, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BaseUtils.showToast(MainActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                    if (basisParam.getCode().equals("0")) {
                        CheckAppVersionEntity entite = JsonUtil.jsonToObject(CheckAppVersionEntity.class, basisParam.getData());
                        // A mandatory value of 0 gives no prompt. Any other value offers the
                        // update unless a download is already under way.
                        if (entite.getMandatory() != 0) {
                            if (!IsDownLoad) {
                                getUpData(entite);
                            }
                        }

                    } else {
                        BaseUtils.showToast(MainActivity.this, basisParam.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 17：退出App；18：更新下载状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitappEvent(EventMessage messageEvent) {
        // Runs on the main thread. Type 17 closes this activity only; other types than 17 and 18
        // are ignored.
        if (messageEvent.getMessageType() == 17) {
            finish();
        } else if (messageEvent.getMessageType() == 18) {
            IsDownLoad = messageEvent.isDownLoading();
        }
    }

    private void getUpData(CheckAppVersionEntity entite) {
        // Each field is read through toString, so all three must be present in the server data.
        String url = entite.getLoadUrl().toString();
        String Version_name = entite.getCurrentVersion().toString();
        String info = entite.getUpdateInfo().toString();

        int Forced = entite.getMandatory();
        // The installed version code plus one is passed on; for example, an installed code of 12
        // is passed as 13.
        int Version_no = AppUtils.getAppVersionCode() + 1;
        // A mandatory value of 2 passes false for this flag, and any other nonzero value passes
        // true; for example, 1 gives true.
        UpdateAppUtils.UpdateApp(this, null, Version_no, Version_name, info, url, Forced != 2, true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with UpdateAppUtils' storage-settings request code reruns checkAppVersion. The
        // GPS settings request (1315) has no branch here; onRestart rechecks instead.
        if (requestCode == UpdateAppUtils.REQUEST_PERMISSION_SDCARD_SETTING) {
            //版本检测
            checkAppVersion();
        }
    }

    /**
     * 权限设置，成功返回true
     */
    private boolean setPermissions() {
        // Checks GPS first and stops there if it is off. Only with GPS on are the three runtime
        // permissions checked, and only from API 23, where runtime permissions exist.
        boolean gpsIsOpen = ((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 判断GPS是否正常启动
        if (!gpsIsOpen) {
            BaseUtils.showToast(this, "系统检测到未开启GPS");
            DialogHelper.showWarningDialog(this, "未开启GPS", "需打开GPS定位，\n是否前往开启？", true)
                    .setConfirmText("前往").setCancelText("取消")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 1315);
                        }
                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    // Cancel calls setPermissions again, which shows the same dialog for as long
                    // as GPS stays off.
                    setPermissions();
                }
            });
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                int checkLocation = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                int checkWrite = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int checkRead = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                // One missing permission is enough to request all three together, in the order
                // location, write, read that onRequestPermissionsResult indexes.
                if (checkLocation != PackageManager.PERMISSION_GRANTED || checkWrite != PackageManager.PERMISSION_GRANTED || checkRead != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    }, BAIDU_ACCESS_COARSE_LOCATION);
                    return false;
                }
            }
        }
        // Returns true when GPS is on and, on API 23 or later, all three permissions are granted;
        // below 23, the GPS check alone decides.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 请求被中断时结果为空
        if (grantResults.length < 3) {
            return;
        }
        // Index 0 is location, 1 is write and 2 is read, matching the request order. A location
        // denial is reported first; storage is checked only when location is granted. requestCode
        // is not checked, so any result with three entries is read this way.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            DialogHelper.showWarningDialog(this, "未开启定位权限", "需打开定位权限，\n是否前往开启？", true)
                    .setConfirmText("前往").setCancelText("取消")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            // Opens this app's system details page, where its permissions can be
                            // changed.
                            startActivity(intent);
                        }
                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    // Cancel reruns setPermissions, which requests again while any permission is
                    // still missing.
                    setPermissions();
                }
            });
        } else if (grantResults[1] == PackageManager.PERMISSION_DENIED || grantResults[2] == PackageManager.PERMISSION_DENIED) {
            DialogHelper.showWarningDialog(this, "未开启读写权限", "读写权限需打开，\n是否前往开启？", true)
                    .setConfirmText("前往").setCancelText("取消")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    setPermissions();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen, for example from the GPS or app settings pages, checks GPS
        // and permissions again.
        setPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The shared view is cleared only if it still belongs to this instance, so a newer
        // MainActivity keeps its own view.
        if (tvEagleEye == findViewById(R.id.tv_eagle_eye)) tvEagleEye = null;
        // Tracking stops with this screen; the shared RESTART_TRACK flag is reset before the stop
        // request.
        BusinessBuild.RESTART_TRACK = false;
        stopService(new Intent(this, TrackService.class));
    }

    /**
     * 监听手机Key事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms send the app to the home screen. For example,
            // presses at t=0 and t=1500 go home, while presses at t=0 and t=2500 show the hint
            // twice.
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                BaseUtils.showToast(this, "再按一次退出程序");
                firstTime = secondTime;
                return true;
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        }
        // After the home intent, the press also falls through to the default key handling.
        return super.onKeyDown(keyCode, event);
    }
}
