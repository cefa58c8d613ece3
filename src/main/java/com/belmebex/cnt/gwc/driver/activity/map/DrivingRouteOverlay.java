/*
 * Turns a route search result into map objects. addToMap joins every step's points into one
 * polyline and adds markers, and removeFromMap takes them off again. zoomToSpan fits the camera
 * around the route. The added markers and the line are kept in fields so the overlay can remove
 * what it drew, and zoomToSpan reads the points gathered by addToMap, so calling it first frames
 * only start, end and waypoints.
 */
package com.belmebex.cnt.gwc.driver.activity.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a drive path on the map: start, end and waypoint markers and the path as one polyline.
 */
public class DrivingRouteOverlay {
    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final List<LatLonPoint> throughPoints;
    /**
     * Markers this overlay added, in the order they were added; emptied by removeFromMap.
     */
    private final List<Marker> markers = new ArrayList<>();
    /**
     * All step points in step order, refilled by each addToMap call.
     */
    private final List<LatLng> routePoints = new ArrayList<>();
    private Polyline polyline;
    /**
     * Defaults are step markers on and a plain blue line.
     */
    private boolean nodeIconVisible = true;
    private boolean colorfulLine = false;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start,
                               LatLonPoint target, List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(target);
        this.throughPoints = throughPoints;
    }

    /** Whether each step's start gets a marker of its own. */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /** Colourful line: the traffic colour; with no traffic data every step counts as clear (green). */
    public void setIsColorfulline(boolean colorful) {
        colorfulLine = colorful;
    }

    public void addToMap() {
        // Cleared so a second call does not double the line; the markers list is not cleared here,
        // so call removeFromMap before redrawing.
        routePoints.clear();
        List<DriveStep> steps = drivePath.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            DriveStep step = steps.get(i);
            for (LatLonPoint p : step.getPolyline()) {
                routePoints.add(toLatLng(p));
            }
            // A step with no points gets no marker. The title counts steps from 1, so index 0
            // shows as 1, and the snippet drops the fraction of the distance, e.g. 412.8 becomes
            // 412.
            if (nodeIconVisible && !step.getPolyline().isEmpty()) {
                markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(step.getPolyline().get(0)))
                        .title("第" + (i + 1) + "段").snippet((int) step.getDistance() + "米")));
            }
        }
        // One line for the whole path, 18 wide, green when the colourful flag is set and blue
        // otherwise; the field keeps only the latest line.
        polyline = aMap.addPolyline(new PolylineOptions().addAll(routePoints).width(18)
                .color(colorfulLine ? Color.rgb(0x43, 0xA0, 0x47) : Color.rgb(0x1E, 0x88, 0xE5)));
        // Start, waypoint and end markers are added after the line.
        markers.add(aMap.addMarker(new MarkerOptions().position(startPoint).title("起点")));
        if (throughPoints != null) {
            for (LatLonPoint p : throughPoints) {
                markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(p)).title("途经点")));
            }
        }
        markers.add(aMap.addMarker(new MarkerOptions().position(endPoint).title("终点")));
    }

    /** Removes the markers and line this overlay added. */
    public void removeFromMap() {
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    /** Moves the camera so the whole route fits the map. */
    public void zoomToSpan() {
        LatLngBounds.Builder b = LatLngBounds.builder().include(startPoint).include(endPoint);
        for (LatLng p : routePoints) {
            b.include(p);
        }
        if (throughPoints != null) {
            for (LatLonPoint p : throughPoints) {
                b.include(toLatLng(p));
            }
        }
        // 50 is the padding in pixels around the bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
    }

    private static LatLng toLatLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
