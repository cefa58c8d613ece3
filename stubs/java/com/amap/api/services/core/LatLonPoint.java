// Stands in for the AMap SDK class com.amap.api.services.core.LatLonPoint.
package com.amap.api.services.core;

/** A point of the search services, in degrees. */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
