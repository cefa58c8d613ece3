// Stands in for the AMap SDK class com.amap.api.maps.offlinemap.OfflineMapStatus.
package com.amap.api.maps.offlinemap;

/** States of an offline city as the stand-in reports them. */
public class OfflineMapStatus {
    /** The download failed (no data directory set, unknown city, or a write error). */
    public static final int ERROR = -1;
    /** Downloading; the complete code is the percentage done. */
    public static final int LOADING = 0;
    /** The city's data file is in MapsInitializer.sdcardDir. */
    public static final int SUCCESS = 4;
    /** Not downloaded. */
    public static final int NONE = 6;
}
