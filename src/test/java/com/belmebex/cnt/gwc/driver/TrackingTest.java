/*
 * Checks the tracking work the home screen starts after login. It covers the status line and the
 * log kept in the app cache, the long-press log sheet and its clear button, and the restart
 * offered by tapping the status line. It also covers the wake lock held while the screen is off.
 * services is used as a map from service class name to a holder whose get() gives the running
 * instance. timers counts live java.util.Timer threads so a test can tell whether a watchdog timer
 * was cancelled.
 */
package com.belmebex.cnt.gwc.driver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belmebex.cnt.gwc.driver.activity.track.TrackService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 3: TrackService, its status line and log, its restart and screen receiver. */
public class TrackingTest extends AppTestBase {
    private static final String SERVICE = TrackService.class.getName();

    @Test
    public void trackingStartsShowsStatusAndKeepsLog() {
        MainActivity main = login();
        assertTrue(services.containsKey("com.baidu.trace.LBSTraceService"));
        TextView status = view(main, R.id.tv_eagle_eye);
        assertEquals("轨迹追踪采集状态0：成功", status.getText().toString());
        // The log is one string of tab-separated entries stored in the cache under EagleEyeState.
        String log = MyApplication.getmCache().getAsString("EagleEyeState");
        assertTrue(log, log.contains("轨迹追踪采集状态0：成功\t") && log.contains("轨迹追踪服务状态 0：成功"));

        // Login also asks to exempt this package from battery optimizations.
        Intent battery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + main.getPackageName(), battery.getDataString());

        // Long press: the log sheet, one row per entry; "清空" clears it.
        press(status, 3100);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first tab-separated entry of the log appears as a row in the sheet.
        assertTrue(texts(sheet).contains(log.split("\t")[0]));
        clickInDialog("清空");
        assertNull(MyApplication.getmCache().getAsString("EagleEyeState"));
        assertTrue(ShadowToast.showedCustomToast("已清除缓存数据！", R.id.toast_content));
        // With the log cleared, another long press only shows a no-data toast.
        press(status, 3100);
        assertTrue(ShadowToast.showedCustomToast("暂无数据！", R.id.toast_content));
    }

    @Test
    public void restartedServiceStartsItselfUntilHomeScreenCloses() {
        MainActivity main = login();
        Object first = services.get(SERVICE).get();
        // Baseline count of live timers before the restart.
        int timers = timers();
        click(main, R.id.tv_eagle_eye);
        clickInDialog("确定");
        // Confirming the restart dialog puts a new TrackService instance in place of the first.
        assertNotSame(first, services.get(SERVICE).get());
        assertEquals("the stopped service's watchdog ends", timers, timers());

        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        settle();
        assertFalse(services.containsKey(SERVICE));
        // Destroying the home screen stops the service, and one live timer fewer remains.
        assertEquals(timers - 1, timers());
    }

    /** Timers still scheduling: each watchdog not cancelled, and the server's own. */
    private static int timers() {
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // TimerThread is the JDK's timer thread class, and its newTasksMayBeScheduled field
            // turns false once its Timer is cancelled. Reading the field by reflection therefore
            // separates live timers from cancelled ones.
            if (thread.getClass().getName().equals("java.util.TimerThread")
                    && (Boolean) ReflectionHelpers.getField(thread, "newTasksMayBeScheduled")) n++;
        }
        return n;
    }

    @Test
    public void screenOffHoldsWakeLockUntilScreenOn() {
        login();
        Application app = RuntimeEnvironment.getApplication();
        // The wake lock created during login, checked across the screen-off and screen-on
        // broadcasts.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        assertTrue(lock.isHeld());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle();
        assertFalse(lock.isHeld());
    }
}
