/*
 * Shows an update dialog and, once the user confirms, makes sure storage may be written. It then
 * reuses an apk already recorded for the same file name or downloads it with OkHttp, and finally
 * opens the system installer. The dialog callbacks run on the main thread and the download
 * callbacks on an OkHttp thread, so every UI step from there is posted back with runOnUiThread.
 * Finished downloads are recorded in PublicStaticData.mySharedPreferences under "apk_" plus the
 * file name, which is what lets a later confirm skip the network; while those preferences are null
 * nothing is recorded or reused.
 */
package com.belmebex.cnt.gwc.driver.utils.updateUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Offers a new version, downloads its apk into Downloads and hands it to the installer.
 * EventBus: EventMessage(17) asks to leave the app (forced update refused), EventMessage(18, x)
 * tells whether a download is running.
 */
public class UpdateAppUtils {

    /**
     * Request code of the app-settings screen that is opened when storage permission is missing;
     * it comes back to the activity's onActivityResult.
     */
    public static final int REQUEST_PERMISSION_SDCARD_SETTING = 0x301;

    /**
     * Must equal the authority of the FileProvider declared in the manifest, or getUriForFile
     * throws on API 24 and later.
     */
    private static final String AUTHORITY = "com.belmebex.cnt.gwc.driver.fileprovider";
    /** Preference key prefix: the downloaded apk path per file name (that is, per version). */
    private static final String KEY_APK = "apk_";

    public static void UpdateApp(final Activity activity, String apkFileName, int versionCode, String versionName,
                                 String info, final String url, final boolean forced, final boolean showProgress) {
        // Without a given name the file is named from the version, e.g. versionName "2.1" gives
        // "driver_2.1.apk" and the preference key "apk_driver_2.1.apk".
        final String fileName = apkFileName != null ? apkFileName : "driver_" + versionName + ".apk";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + versionName)
                .setMessage(info)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirm(activity, fileName, url, forced, showProgress);
                    }
                });
        // A forced update offers only leaving: the Exit button and cancelling with the back key
        // both post message 17, while touches outside are ignored because of
        // setCanceledOnTouchOutside(false) below.
        if (forced) {
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitApp();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    exitApp();
                }
            });
        } else {
            // A null listener just dismisses the dialog, so the app goes on with the old version.
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void exitApp() {
        EventBus.getDefault().post(new EventMessage(17, false));
    }

    private static void confirm(final Activity activity, String fileName, String url,
                                final boolean forced, boolean showProgress) {
        // Runtime permissions exist from API 23 on; below that the manifest grant suffices and the
        // check is skipped. Without permission the flow stops here and nothing is downloaded until
        // the user comes back from settings.
        if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // MainActivity checks the version again when it gets this request code back.
            new AlertDialog.Builder(activity)
                    .setTitle("需要存储权限")
                    .setMessage("下载新版本需要存储权限，请在设置中开启")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivityForResult(intent, REQUEST_PERMISSION_SDCARD_SETTING);
                        }
                    })
                    .setNegativeButton(forced ? "退出" : "取消", !forced ? null : new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitApp();
                        }
                    })
                    .setCancelable(false)
                    .show();
            return;
        }
        // The same version downloaded before is installed at once.
        if (PublicStaticData.mySharedPreferences != null) {
            String path = PublicStaticData.mySharedPreferences.getString(KEY_APK + fileName, null);
            // The recorded file is reused only while it still exists; if it was deleted, the apk
            // is downloaded again.
            if (path != null && new File(path).isFile()) {
                install(activity, new File(path));
                return;
            }
        }
        download(activity, fileName, url, showProgress);
    }

    private static void download(final Activity activity, final String fileName, String url,
                                 boolean showProgress) {
        // The public Downloads folder (the root of the provider's external-path).
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        // mkdirs returns false when the folder already exists, so its result is not needed.
        dir.mkdirs();
        final File file = new File(dir, fileName);
        final ProgressDialog progress;
        if (showProgress) {
            progress = new ProgressDialog(activity);
            progress.setTitle("正在下载");
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setMax(100);
            progress.setCancelable(false);
            progress.show();
        } else {
            progress = null;
        }
        // Announced before the request starts; finish posts the matching false on success and on
        // each failure it handles.
        EventBus.getDefault().post(new EventMessage(18, true));
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length; then total > 0 fails
                    // and the bar stays at 0 until the dialog closes.
                    long total = body.contentLength();
                    long done = 0;
                    // Starts at -1 so that the first chunk always posts its percent.
                    int shown = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            if (progress != null && total > 0) {
                                // A percent is posted only when it changes, e.g. total 2,000,000
                                // and done 500,000 give 25, so the UI thread gets one update per
                                // percent step rather than one per 8 KB chunk.
                                final int percent = (int) (done * 100 / total);
                                if (percent != shown) {
                                    shown = percent;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.setProgress(percent);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // Reached only after the try-with-resources has closed the file, so the apk is
                    // complete on disk before it is recorded and installed.
                    finish(null);
                } catch (IOException e) {
                    finish(e.getMessage());
                } finally {
                    // Closes the response on success and failure alike, which releases the
                    // connection.
                    response.close();
                }
            }

            /** On the main thread: close the progress, report the state, install or show the error. */
            private void finish(final String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null) {
                            progress.dismiss();
                        }
                        EventBus.getDefault().post(new EventMessage(18, false));
                        if (error != null) {
                            Toast.makeText(activity, "下载失败：" + error, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Recorded only after a successful download, so a failed one is downloaded
                        // again next time.
                        if (PublicStaticData.mySharedPreferences != null) {
                            PublicStaticData.mySharedPreferences.edit()
                                    .putString(KEY_APK + fileName, file.getAbsolutePath()).apply();
                        }
                        install(activity, file);
                    }
                });
            }
        });
    }

    private static void install(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer starts in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
