// Stands in for the AMap SDK enum com.amap.api.navi.AmapNaviType.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
