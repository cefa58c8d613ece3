// Stands in for the AMap SDK class com.amap.api.maps.model.Poi.
package com.amap.api.maps.model;

/** A named place. */
public class Poi {
    private final String name;
    private final LatLng coordinate;

    public Poi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }
}
