// Stands in for the AMap SDK class com.amap.api.maps.offlinemap.OfflineMapManager.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.maps.MapsInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Offline maps of a fixed catalogue of major cities. A download writes the city's data file
 * (made by the stand-in: the city centre's tile at zooms 10 to 14) as <pinyin>.dat under
 * MapsInitializer.sdcardDir on a background thread, one chunk per zoom, reporting to the listener
 * on the main thread: LOADING 0, LOADING 20 .. 100, then SUCCESS 100 (or ERROR 0).
 */
public class OfflineMapManager {
    private static final Object[][] CATALOGUE = {
            {"北京", "beijing", 39.9042, 116.4074}, {"上海", "shanghai", 31.2304, 121.4737},
            {"广州", "guangzhou", 23.1291, 113.2644}, {"深圳", "shenzhen", 22.5431, 114.0579},
            {"天津", "tianjin", 39.3434, 117.3616}, {"重庆", "chongqing", 29.5630, 106.5516},
            {"成都", "chengdu", 30.5728, 104.0668}, {"武汉", "wuhan", 30.5928, 114.3055},
            {"杭州", "hangzhou", 30.2741, 120.1551}, {"南京", "nanjing", 32.0603, 118.7969},
            {"西安", "xian", 34.3416, 108.9398}};
    private static final int FIRST_ZOOM = 10, CHUNKS = 5;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final OfflineMapDownloadListener listener;
    private final List<OfflineMapCity> cities = new ArrayList<>();

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
        for (Object[] c : CATALOGUE) {
            OfflineMapCity city = new OfflineMapCity((String) c[0], c[1] + ".dat", (Double) c[2], (Double) c[3]);
            if (!TextUtils.isEmpty(MapsInitializer.sdcardDir) && new File(MapsInitializer.sdcardDir, city.fileName).isFile()) {
                city.state = OfflineMapStatus.SUCCESS;
                city.completeCode = 100;
            }
            cities.add(city);
        }
    }

    public List<OfflineMapCity> getOfflineMapCityList() {
        return cities;
    }

    public void downloadByCityName(final String name) {
        OfflineMapCity found = null;
        for (OfflineMapCity c : cities) {
            if (c.getCity().equals(name)) {
                found = c;
            }
        }
        final OfflineMapCity city = found;
        if (city == null || TextUtils.isEmpty(MapsInitializer.sdcardDir)) {
            report(city, name, OfflineMapStatus.ERROR, 0);
            return;
        }
        if (city.state == OfflineMapStatus.LOADING) {
            return;
        }
        city.state = OfflineMapStatus.LOADING;
        report(city, name, OfflineMapStatus.LOADING, 0);
        final File file = new File(MapsInitializer.sdcardDir, city.fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                    for (int i = 0; i < CHUNKS; i++) {
                        int z = FIRST_ZOOM + i, n = 1 << z;
                        double lat = Math.toRadians(city.latitude);
                        int x = (int) ((city.longitude + 180) / 360 * n);
                        int y = (int) ((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n);
                        out.write(name + " " + z + "/" + x + "/" + y + "\n");
                        out.flush();
                        Thread.sleep(50);
                        report(city, name, OfflineMapStatus.LOADING, (i + 1) * 100 / CHUNKS);
                    }
                } catch (IOException | InterruptedException e) {
                    file.delete();
                    report(city, name, OfflineMapStatus.ERROR, 0);
                    return;
                }
                report(city, name, OfflineMapStatus.SUCCESS, 100);
            }
        }).start();
    }

    /** Sets the city's state and tells the listener, on the main thread. */
    private void report(final OfflineMapCity city, final String name, final int status, final int completeCode) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (city != null) {
                    city.state = status;
                    city.completeCode = completeCode;
                }
                listener.onDownload(status, completeCode, name);
            }
        });
    }

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String name);
    }
}
