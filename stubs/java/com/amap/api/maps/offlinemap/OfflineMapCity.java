// Stands in for the AMap SDK class com.amap.api.maps.offlinemap.OfflineMapCity.
package com.amap.api.maps.offlinemap;

/** A city of the offline map catalogue with its download state (OfflineMapStatus) and percentage. */
public class OfflineMapCity {
    private final String city;
    final String fileName;
    final double latitude;
    final double longitude;
    int state = OfflineMapStatus.NONE;
    int completeCode;

    OfflineMapCity(String city, String fileName, double latitude, double longitude) {
        this.city = city;
        this.fileName = fileName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public int getState() {
        return state;
    }

    public int getcompleteCode() {
        return completeCode;
    }
}
