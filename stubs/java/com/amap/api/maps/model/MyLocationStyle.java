// Stands in for the AMap SDK class com.amap.api.maps.model.MyLocationStyle.
package com.amap.api.maps.model;

/** Settings of the my-location layer; the stand-in draws no location dot, so they are not kept. */
public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle interval(long interval) {
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }
}
