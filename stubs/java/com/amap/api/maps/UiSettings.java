// Stands in for the AMap SDK class com.amap.api.maps.UiSettings.
package com.amap.api.maps;

/** Map controls; the stand-in map draws no controls, so these change nothing. */
public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
