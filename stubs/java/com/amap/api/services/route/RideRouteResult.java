// Stands in for the AMap SDK class com.amap.api.services.route.RideRouteResult (never produced by the stand-in).
package com.amap.api.services.route;

public class RideRouteResult {
}
