// Stands in for the AMap SDK class com.amap.api.location.AMapLocation.
package com.amap.api.location;

import android.location.Location;

/** A located position; made from a real Location it carries error code 0 (no error). */
public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return 0;
    }
}
