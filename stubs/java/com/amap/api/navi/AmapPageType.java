// Stands in for the AMap SDK enum com.amap.api.navi.AmapPageType.
package com.amap.api.navi;

public enum AmapPageType {
    NAVI
}
