// Stands in for the AMap SDK class com.amap.api.maps.MapsInitializer.
package com.amap.api.maps;

/** Global map settings. */
public class MapsInitializer {
    /** Directory of the offline map data; "" means none is set. */
    public static String sdcardDir = "";
}
