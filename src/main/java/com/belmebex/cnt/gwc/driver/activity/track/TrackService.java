/*
 * Runs an Android background service that starts Baidu trace tracking for the logged-in user and
 * keeps itself alive. onCreate builds the trace client and a listener whose callbacks start
 * gathering, set up a wake lock and a screen/GPS receiver, and report status. It also prompts to
 * ignore battery optimization, prepares a looping silent track, and schedules a once-a-minute
 * liveness check. onStartCommand plays the track, and onDestroy tears down and, while the restart
 * flag holds, starts the service again. Status text goes to MainActivity.handler and is prepended
 * to the cached EAGLE_EYE_STATE log.
 */
package com.belmebex.cnt.gwc.driver.activity.track;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.belmebex.cnt.gwc.driver.MainActivity;
import com.belmebex.cnt.gwc.driver.MyApplication;
import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.entity.UserEntity;
import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.BusinessBuild;
import com.belmebex.cnt.gwc.driver.utils.StringUtils;
import com.belmebex.cnt.gwc.driver.utils.TimeUtil;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动鹰眼轨迹追踪与采集，并循环播放静音音乐保持后台运行
 *
 * 轨迹服务的状态通过MainActivity.handler发送，并记录到缓存"EagleEyeState"中
 * */
public class TrackService extends Service {

    private static final String TAG = "TrackService";

    Context context;

    private MediaPlayer mMediaPlayer; //播放静音音乐

    /**
     * Read when the service object is constructed, before onCreate; its user id names the tracked
     * entity in the Trace built in onCreate.
     */
    UserEntity userBaseInfo = BaseUtils.getUserBase(this);
    public LBSTraceClient mClient = null;

    public Trace mTrace = null; //轨迹服务对象
    public long serviceId = 206747L; //服务id
    int gatherInterval = 2; //采集周期（单位 : 秒）
    /**
     * With a 2 s gather period and 60 s pack period, about 60 / 2 = 30 points go into each pack.
     */
    int packInterval = 60; //打包周期（单位 : 秒）

    /**
     * One listener is shared by the first startTrace, every timer restart and startGather, so all
     * trace callbacks land in the same methods.
     */
    private OnTraceListener traceListener = null;
    private LocRequest locRequest = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started use is supported; any bindService call throws here.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "service---onCreate-------");
        context = this;
        // Set before anything else so that onDestroy relaunches the service for as long as the
        // flag stays true.
        BusinessBuild.RESTART_TRACK = true;
        /*轨迹相关*/
        mClient = new LBSTraceClient(getApplicationContext());
        mTrace = new Trace(serviceId, userBaseInfo.getUserId());
        // Intervals are set on the client before startTrace is called below, so they apply to the
        // first trace start.
        mClient.setInterval(gatherInterval, packInterval);

        // Needed both by the battery-optimization check and by the start callback, which creates
        // the wake lock from it.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        traceListener = new OnTraceListener() {

            @Override
            public void onBindServiceCallback(int i, String s) {
                Log.i(TAG,"onBindServiceCallback errorNo:"+i+" message"+s);
            }

            @Override
            public void onStartTraceCallback(int i, String s) {
                // Codes 0 and 10003 or higher set up the wake lock and receiver, but only 0 starts
                // gathering; for example, code 10003 registers the receiver without calling
                // startGather.
                if (0 == i || 10003 <= i) {
                    if (0 == i) {
                        mClient.startGather(traceListener);

                    }


                    // The timer can call startTrace again every minute, so the wake lock and
                    // receiver are created and registered once and reused on later callbacks.
                    if (wakeLock == null) {
                        // A partial wake lock keeps the CPU running while the screen is off; it is
                        // handed to TrackReceiver rather than acquired here.
                        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
                    }

                    if (trackReceiver == null) {
                        trackReceiver = new TrackReceiver(wakeLock);

                        //动态注册广播接收器，监听屏幕及GPS状态
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(Intent.ACTION_SCREEN_OFF);
                        filter.addAction(Intent.ACTION_SCREEN_ON);
                        filter.addAction(Intent.ACTION_USER_PRESENT);
                        filter.addAction("com.baidu.trace.action.GPS_STATUS");
                        // Registered on the application context, so the unregister calls in
                        // onStopTraceCallback and onDestroy also go through getApplication().
                        getApplication().registerReceiver(trackReceiver, filter);
                    }
                }

                // EAGLE_EYE carries every status text this service sends to MainActivity.
                Message message = MainActivity.handler.obtainMessage(MainActivity.EAGLE_EYE);
                message.obj = "轨迹追踪服务状态" + i + "：" + s;
                MainActivity.handler.sendMessage(message);

                // Entries are prepended, newest first: with cache "A\t" and new entry "B", the
                // stored text becomes "B\tA\t", so it grows with every callback.
                String t = TimeUtil.getFormateDate() + " 轨迹追踪服务状态 " + i + "：" + s + "\t";
                String cacheString = MyApplication.getmCache().getAsString(BusinessBuild.EAGLE_EYE_STATE);
                if (StringUtils.notBlank(cacheString)) {
                    t += cacheString;
                }
                MyApplication.getmCache().put(BusinessBuild.EAGLE_EYE_STATE, t);

                Log.i(TAG, "onStartTraceCallback errorNo:" + i + " message" + s);
            }

            @Override
            public void onStopTraceCallback(int i, String s) {
                // The receiver is unregistered only for codes 0 and 11004; any other stop code
                // leaves it registered. A later start registers a new one.
                if (0 == i || 11004 == i){
                    // Clearing the field lets the next successful start callback create and
                    // register a fresh receiver.
                    getApplication().unregisterReceiver(trackReceiver);
                    trackReceiver = null;
                }
                Log.i(TAG,"onStopTraceCallback errorNo:"+i+" message"+s);
            }

            @Override
            public void onStartGatherCallback(int i, String s) {
                Message message = MainActivity.handler.obtainMessage(MainActivity.EAGLE_EYE);
                message.obj = "轨迹追踪采集状态" + i + "：" + s;
                MainActivity.handler.sendMessage(message);

                // As in onStartTraceCallback, an empty cache adds nothing after the tab.
                String t = TimeUtil.getFormateDate() + " 轨迹追踪采集状态" + i + "：" + s + "\t" + Objects.toString(MyApplication.getmCache().getAsString(BusinessBuild.EAGLE_EYE_STATE), "");
                MyApplication.getmCache().put(BusinessBuild.EAGLE_EYE_STATE, t);

                Log.i(TAG, "onStartGatherCallback errorNo:" + i + " message" + s);
            }

            @Override
            public void onStopGatherCallback(int i, String s) {
                Log.i(TAG,"onStopGatherCallback errorNo:"+i+" message"+s);
            }

            // Push messages from the trace service are ignored.
            @Override
            public void onPushCallback(byte b, PushMessage pushMessage) {
            }

            @Override
            public void onInitBOSCallback(int i, String s) {
                Log.i(TAG,"onInitBOSCallback:"+"errorNo:"+i+" message:"+s);
            }
        };
        // Starts the trace; gathering begins only later, from onStartTraceCallback when it reports
        // code 0.
        mClient.startTrace(mTrace, traceListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否已忽略电池优化
            String pkgName = getApplicationContext().getPackageName();
            // isIgnoringBatteryOptimizations exists only from API 23, hence the version check
            // around it.
            boolean isIgnoreBatteryOption = powerManager.isIgnoringBatteryOptimizations(pkgName);
            if (!isIgnoreBatteryOption) { //判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
                Intent action = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                action.setData(Uri.parse("package:" + pkgName));
                // Starting an activity from a service context requires a new task.
                action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no settings screen handles this intent, the exception is caught and the
                // service continues without the prompt.
                try {
                    startActivity(action);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // The track is only prepared here; playback starts in onStartCommand, and looping keeps it
        // from ending.
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.no_notice);
        mMediaPlayer.setLooping(true); //设置音乐播放模式为循环播放

        //每分钟检查鹰眼服务和本服务是否存活，不存活则重新开启轨迹服务
        timer = new Timer();
        // Delay 0 and period 60 000 ms: the first check runs at once, then every minute until
        // onDestroy cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Both the Baidu trace service and this service must be found running; if either
                // is missing, the trace is started again.
                if (BaseUtils.isServiceExisted(context, "com.baidu.trace.LBSTraceService")
                        && BaseUtils.isServiceExisted(context, "com.belmebex.cnt.gwc.driver.activity.track.TrackService")) {
                    Message message = MainActivity.handler.obtainMessage(MainActivity.EAGLE_EYE);
                    message.obj = TimeUtil.getCurrentDate() + " 鹰眼service状态：存活";
                    MainActivity.handler.sendMessage(message);
                }else {
                    mClient.startTrace(mTrace, traceListener);

                    // The first time a service is found missing, the restart happens silently;
                    // every later miss is also reported and cached as destroyed.
                    if (first) {
                        first = false;
                    } else {
                        Message message = MainActivity.handler.obtainMessage(MainActivity.EAGLE_EYE);
                        message.obj = TimeUtil.getCurrentDate() + " 鹰眼service状态：销毁";
                        MainActivity.handler.sendMessage(message);

                        String t = TimeUtil.getFormateDate() + " 鹰眼service状态：销毁\t" + Objects.toString(MyApplication.getmCache().getAsString(BusinessBuild.EAGLE_EYE_STATE), "");
                        MyApplication.getmCache().put(BusinessBuild.EAGLE_EYE_STATE, t);
                    }
                }

            }

        },0,60*1000);
    }



    /**
     * Read and cleared only by the timer task.
     */
    private boolean first = true; //监听鹰眼服务是否第一次运行


    private TrackReceiver trackReceiver = null;
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;
    private Timer timer = null; //cancelled in onDestroy


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //在子线程中播放音乐
        new Thread(new Runnable() {
            @Override
            public void run() {
                startPlayMusic();
            }
        }).start();
        return START_STICKY; //START_STICKY的意思就是系统在内存不足的时候回收掉service之后，当有了充足内存的时候，会重新启动service。

    }

    /**
     * 播放音乐
     */
    private void startPlayMusic() {
        // The null check guards against a missing player when the track could not be created.
        if (mMediaPlayer != null) {
            Log.d(TAG, "启动后台播放音乐");
            mMediaPlayer.start();
        }
    }


    /**
     * 停止播放音乐
     */
    private void stopPlayMusic() {
        if (mMediaPlayer != null) {
            Log.d(TAG, "关闭后台播放音乐");
            mMediaPlayer.stop();
            // Stop then release frees the player; it cannot be restarted afterwards.
            mMediaPlayer.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayMusic();
        // Cancelling stops the minute checks so this instance no longer calls startTrace after
        // destruction.
        timer.cancel();
        // The receiver exists only if a start callback registered it.
        if (trackReceiver != null) {
            getApplication().unregisterReceiver(trackReceiver);
        }
        if (BusinessBuild.RESTART_TRACK) {
            //重新拉起自己
            Intent localIntent = new Intent(getApplicationContext(),TrackService.class);
            // Relaunches this service through startService, so onCreate runs again with a new
            // client, listener and timer.
            startService(localIntent);
        }
    }


    /**
     * Adds nothing to Handler's default message handling.
     */
    static class RealTimeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

}
