// Stands in for the AMap SDK class com.amap.api.navi.model.AMapNaviLocation (never produced by the stand-in).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
