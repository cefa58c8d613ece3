// Stands in for the AMap SDK class com.amap.api.services.route.WalkRouteResult (never produced by the stand-in).
package com.amap.api.services.route;

public class WalkRouteResult {
}
