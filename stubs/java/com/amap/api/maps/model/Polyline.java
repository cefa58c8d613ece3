// Stands in for the AMap SDK class com.amap.api.maps.model.Polyline.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

/** A polyline on an AMap; remove() takes it off again. */
public class Polyline {
    private final AMap map;
    private final PolylineOptions options;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public int getColor() {
        return options.getColor();
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
