/*
 * Returns the folder for offline map data on external storage, creating its two directory levels
 * when they are absent.
 */
package com.belmebex.cnt.gwc.driver.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OffLineMapUtils {

    /**
     * 获得离线地图的文件夹地址：外部存储根目录/amapsdk/offlineMap/，外部存储未挂载时返回空字符串
     */
    public static String getSdCacheDir(Context context) {
        String fileDir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File rootDir = Environment.getExternalStorageDirectory();
            File vmapDir = new File(rootDir, "amapsdk");
            // mkdir creates one level only, so the parent folder is made before its child.
            if (!vmapDir.exists()) {
                vmapDir.mkdir();
            }
            File vmapcacheDir = new File(vmapDir, "offlineMap");
            if (!vmapcacheDir.exists()) {
                vmapcacheDir.mkdir();
            }
            // The trailing slash lets callers append a file name directly.
            fileDir = vmapcacheDir.toString() + "/";
        }
        return fileDir;
    }

}
