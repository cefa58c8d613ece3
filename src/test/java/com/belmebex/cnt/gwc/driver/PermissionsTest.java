/*
 * Checks the warnings the home screen shows after login when GPS is off or when requested
 * permissions are denied, and where each warning's buttons lead. warning takes the last
 * SweetAlertDialog shown, skipping any later dialog of another kind, and fails unless that
 * dialog's texts contain the expected title. tap clicks a view found by its text and lets queued
 * work finish before the next check.
 */
package com.belmebex.cnt.gwc.driver;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.belmebex.cnt.gwc.driver.DialogUtils.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the home screen's GPS and permission warnings. */
public class PermissionsTest extends AppTestBase {

    /** The newest warning (the update offer may have come after it), checked to show this title. */
    private static SweetAlertDialog warning(String title) {
        SweetAlertDialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog) last = (SweetAlertDialog) d;
        }
        // If no SweetAlertDialog has been shown, last is null and this line throws rather than
        // failing the assertion.
        assertTrue(texts(last.getWindow().getDecorView()).contains(title));
        return last;
    }

    private static void tap(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
        settle();
    }

    @Test
    public void gpsOffWarnsUntilSettingsOpened() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = login();
        assertTrue(ShadowToast.showedCustomToast("系统检测到未开启GPS", R.id.toast_content));
        SweetAlertDialog first = warning("未开启GPS");
        // With GPS off, no permission request has been made yet.
        assertNull(shadowOf(main).getLastRequestedPermission());

        tap(first, "取消");
        SweetAlertDialog again = warning("未开启GPS");
        // Cancelling does not end the warning: a new dialog instance with the same title appears.
        assertNotSame(first, again);

        tap(again, "前往");
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(1315, settings.requestCode);
    }

    @Test
    public void deniedPermissionsWarn() {
        MainActivity main = login();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        String[] perms = request.requestedPermissions;
        // One request asks for all three permissions. The result arrays below follow its order:
        // denying slots 0 and 1 brings the location warning, and denying slot 2 alone brings the
        // storage warning.
        assertEquals(3, perms.length);
        // An interrupted request (no results) is ignored.
        main.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);

        // Location denied comes first, even when storage is denied too.
        main.onRequestPermissionsResult(request.requestCode, perms, new int[]{PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_GRANTED});
        tap(warning("未开启定位权限"), "前往");
        // The location warning's 前往 opens this package's app details page in system settings.
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + main.getPackageName(), details.getDataString());

        // Storage denied; cancelling asks for the permissions again.
        main.onRequestPermissionsResult(request.requestCode, perms, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED});
        tap(warning("未开启读写权限"), "取消");
        // A new request object shows that the permissions were asked for again.
        assertNotSame(request, shadowOf(main).getLastRequestedPermission());
    }
}
