/*
 * Shows the offline cities as plain text rows and starts a city's download when its row is tapped.
 * The city list is fetched once when the screen is created. rows holds labels built from that list
 * in the same order, so a tapped row position indexes straight into cities. Each download callback
 * rebuilds every label from the city objects and refreshes the adapter.
 */
package com.belmebex.cnt.gwc.driver.activity.map;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.belmebex.cnt.gwc.driver.BaseAppCompatActivity;
import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.OffLineMapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline maps: lists the cities with their state; tapping one downloads it into the offline map directory.
 */
public class OfflineMapActivity_Old extends BaseAppCompatActivity implements OfflineMapManager.OfflineMapDownloadListener {
    /**
     * Source of the rows; row i describes city i.
     */
    private List<OfflineMapCity> cities;
    /**
     * Backing list of the adapter, so it is changed in place and never replaced.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OfflineMapManager offlineMapManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The directory is set before the manager is made, so it finds the cities already there.
        MapsInitializer.sdcardDir = OffLineMapUtils.getSdCacheDir(this);
        setContentView(R.layout.activity_offline_map);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This activity is the download listener, so progress arrives in onDownload.
        offlineMapManager = new OfflineMapManager(this, this);
        cities = offlineMapManager.getOfflineMapCityList();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ListView lvCity = findViewById(R.id.lv_offline_city);
        lvCity.setAdapter(adapter);
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The download is asked for by the city's name, looked up from the row position.
                offlineMapManager.downloadByCityName(cities.get(position).getCity());
            }
        });
        showCities();
    }

    private void showCities() {
        // Rebuilt from scratch each time, so the row count matches the city count.
        rows.clear();
        for (OfflineMapCity city : cities) {
            // Each label is the city name, a space and its state; a city loading at 45% shows the
            // loading text followed by "45%".
            rows.add(city.getCity() + " " + stateText(city.getState(), city.getcompleteCode()));
        }
        adapter.notifyDataSetChanged();
    }

    private static String stateText(int state, int completeCode) {
        // Any state not listed here shows as not downloaded.
        switch (state) {
            case OfflineMapStatus.LOADING:
                return "下载中 " + completeCode + "%";
            case OfflineMapStatus.SUCCESS:
                return "已下载";
            case OfflineMapStatus.ERROR:
                return "下载失败";
            default:
                return "未下载";
        }
    }

    @Override
    public void onDownload(int status, int completeCode, String name) {
        // Only an error gets a toast, but every callback, whatever its status, refreshes the list.
        if (status == OfflineMapStatus.ERROR) {
            BaseUtils.showToast(this, name + " 下载失败");
        }
        showCities();
    }
}
