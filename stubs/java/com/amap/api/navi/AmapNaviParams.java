// Stands in for the AMap SDK class com.amap.api.navi.AmapNaviParams.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

/** What to navigate to; the stand-in uses the end point only. */
public class AmapNaviParams {
    final Poi end;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.end = end;
    }
}
