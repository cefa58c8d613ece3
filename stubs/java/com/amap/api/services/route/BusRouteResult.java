// Stands in for the AMap SDK class com.amap.api.services.route.BusRouteResult (never produced by the stand-in).
package com.amap.api.services.route;

public class BusRouteResult {
}
