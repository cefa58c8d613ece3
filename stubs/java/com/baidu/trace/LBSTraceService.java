// Stand-in for the Baidu tracking cloud's LBSTraceService (com.baidu.trace): a local service that,
// once gathering starts, takes GPS locations at the gather interval and logs them.
package com.baidu.trace;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class LBSTraceService extends Service {

    static final String EXTRA_ENTITY = "entityName";
    static final String EXTRA_SERVICE_ID = "serviceId";
    static final String EXTRA_GATHER_INTERVAL = "gatherInterval";
    private static final String TAG = "LBSTraceService";

    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.i(TAG, "location " + location.getLatitude() + "," + location.getLongitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_ENTITY)) {
            Log.i(TAG, "trace " + intent.getLongExtra(EXTRA_SERVICE_ID, 0) + "/" + intent.getStringExtra(EXTRA_ENTITY));
        }
        if (intent != null && intent.hasExtra(EXTRA_GATHER_INTERVAL)) {
            int seconds = intent.getIntExtra(EXTRA_GATHER_INTERVAL, 5);
            if (locationManager == null) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, seconds * 1000L, 0, locationListener);
            } catch (SecurityException e) {
                Log.e(TAG, "no location permission", e);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
