/*
 * Opens the offline map screen from the home screen's drawer and downloads the first city in the
 * list. It then checks that the row, the cache directory and a newly created screen all report
 * that city as downloaded. Rows are read through their toString, and the test expects that text to
 * be the city name, a space and the download state.
 */
package com.belmebex.cnt.gwc.driver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.belmebex.cnt.gwc.driver.activity.map.OfflineMapActivity_Old;
import com.belmebex.cnt.gwc.driver.utils.OffLineMapUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class OfflineMapTest extends AppTestBase {

    private static String row(OfflineMapActivity_Old a, int i) {
        return ((ListView) view(a, R.id.lv_offline_city)).getItemAtPosition(i).toString();
    }

    @Test
    public void downloadsACityFromTheDrawer() throws Exception {
        click(login(), R.id.layout_offline_maps);
        OfflineMapActivity_Old a = next(OfflineMapActivity_Old.class);
        ListView lv = view(a, R.id.lv_offline_city);
        // Every row starts out in the not-downloaded state.
        for (int i = 0; i < lv.getCount(); i++) assertTrue(row(a, i), row(a, i).endsWith(" 未下载"));
        // The city name is the row text before the first space.
        String city = row(a, 0).split(" ")[0];

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // The download runs on a thread of its own.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !row(a, 0).endsWith("已下载"); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(city + " 已下载", row(a, 0));
        File[] files = new File(OffLineMapUtils.getSdCacheDir(a)).listFiles();
        // Exactly one file, and a non-empty one, must be in the cache directory after the
        // download.
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        // Opened again, the screen finds the city in the directory.
        assertEquals(city + " 已下载", row(Robolectric.setupActivity(OfflineMapActivity_Old.class), 0));
    }
}
