// Stands in for the AMap SDK class com.amap.api.maps.model.Marker.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/** A marker on an AMap; remove() takes it off again. */
public class Marker {
    private final AMap map;
    private final MarkerOptions options;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
