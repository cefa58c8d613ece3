// Stands in for the AMap SDK class com.amap.api.maps.CameraUpdate.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** A camera move: either to a given position or to fit bounds into the view. */
public class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The position this update leads to in a view of width x height pixels. */
    CameraPosition resolve(CameraPosition current, int width, int height) {
        if (position != null) {
            return position;
        }
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        // Web Mercator with 256 px tiles: the world is 256 * 2^zoom pixels wide.
        double fx = (ne.longitude - sw.longitude) / 360.0;
        double fy = (mercatorY(ne.latitude) - mercatorY(sw.latitude)) / (2 * Math.PI);
        double zx = fx > 0 ? log2(Math.max(1, width - 2 * padding) / (256 * fx)) : 19;
        double zy = fy > 0 ? log2(Math.max(1, height - 2 * padding) / (256 * fy)) : 19;
        float zoom = (float) Math.max(3, Math.min(19, Math.min(zx, zy)));
        return new CameraPosition(centre, zoom, current.tilt, current.bearing);
    }

    private static double mercatorY(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
