// Stands in for the AMap SDK class com.amap.api.services.route.DriveStep.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** One leg of a drive path: its points in order and its length in metres. */
public class DriveStep {
    private final List<LatLonPoint> polyline;
    private final float distance;

    public DriveStep(List<LatLonPoint> polyline, float distance) {
        this.polyline = polyline;
        this.distance = distance;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }
}
