/*
 * Covers the update offered after login: downloading and installing the new version, and
 * installing at once when the file is already downloaded. It also covers sending the user to
 * settings when storage permission is missing, offering again on return, and finishing the home
 * screen when a forced update is refused. The test registers itself on the default EventBus with
 * priority -1, so for each type 18 event it records MainActivity's IsDownLoad value. The
 * registration is removed after every test.
 */
package com.belmebex.cnt.gwc.driver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.belmebex.cnt.gwc.driver.utils.updateUtil.EventMessage;
import com.belmebex.cnt.gwc.driver.utils.updateUtil.UpdateAppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 5: the update offered after login, its download and install, events 17 and 18. */
public class UpdateTest extends AppTestBase {
    private static final String OFFER = "发现新版本 V2.1.0";
    /**
     * One entry per type 18 event received while the test is registered.
     */
    private final List<Boolean> downloading = new ArrayList<>();
    private MainActivity main;

    /** Runs after MainActivity's subscriber: records the download flag it holds then. */
    @Subscribe(priority = -1)
    public void onEvent(EventMessage message) {
        if (message.getMessageType() == 18) downloading.add(main.IsDownLoad);
    }

    @After
    public void unregister() {
        // Runs after every test, even a failed one, so the default bus does not keep this instance
        // into the next test.
        EventBus.getDefault().unregister(this);
    }

    private static Intent installer() throws InterruptedException {
        // Polls for up to 10 s, running main-looper work every 20 ms, until a VIEW intent starts.
        // Any other started intents are consumed and skipped.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) return i;
        }
        throw new AssertionError("no installer");
    }

    @Test
    public void confirmedUpdateIsDownloadedAndInstalled() throws Exception {
        // Storage permission is granted before login, so confirming the offer starts the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = login();
        ShadowAlertDialog offer = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(OFFER, offer.getTitle().toString());
        assertTrue(offer.getMessage().toString().startsWith("1. 行程轨迹定位更准确\n2. "));

        EventBus.getDefault().register(this);
        clickInDialog("立即更新");
        Intent install = installer();
        // Two type 18 events: the flag is true while downloading, then false.
        assertEquals(Arrays.asList(true, false), downloading);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/driver_2.1.0.apk");
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
        // The saved file must match byte for byte what the server serves from its download path.
        try (InputStream in = new URL(server.url().replace("/app-svr/app/api", "/download/driver-2.1.0.apk")).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }

        // Offered again: the file already downloaded is installed at once.
        main.onActivityResult(UpdateAppUtils.REQUEST_PERMISSION_SDCARD_SETTING, Activity.RESULT_OK, null);
        settle();
        clickInDialog("立即更新");
        assertEquals(install.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        // The second install happened without another download: no new type 18 event arrived.
        assertEquals(2, downloading.size());
    }

    @Test
    public void withoutStoragePermissionConfirmLeadsToSettings() {
        main = login();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        clickInDialog("立即更新");
        // Without the permission, confirming leads to a prompt whose 去设置 button opens app settings
        // for a result.
        clickInDialog("去设置");
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UpdateAppUtils.REQUEST_PERMISSION_SDCARD_SETTING, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // Back from settings the version is checked and offered again...
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        settle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(offer, again);
        assertEquals(OFFER, shadowOf(again).getTitle().toString());
        // ...but not while a download runs.
        EventBus.getDefault().post(new EventMessage(18, true));
        main.onActivityResult(UpdateAppUtils.REQUEST_PERMISSION_SDCARD_SETTING, Activity.RESULT_OK, null);
        settle();
        // The latest dialog is still the earlier one, so no new offer was shown.
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedForcedUpdateClosesHomeScreen() {
        main = login();
        // Shows the offer directly; refusing it with 退出 finishes the home screen.
        UpdateAppUtils.UpdateApp(main, null, 8, "2.1.0", "", server.url(), true, true);
        clickInDialog("退出");
        assertTrue(main.isFinishing());
    }
}
