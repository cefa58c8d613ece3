// Stands in for the AMap SDK class com.amap.api.navi.AmapNaviPage.
package com.amap.api.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.amap.api.maps.model.Poi;

/** Hands navigation to the device's map app as an ACTION_VIEW geo: intent for the end point. */
public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Poi end = params.end;
        Uri uri = Uri.parse("geo:" + end.getCoordinate().latitude + "," + end.getCoordinate().longitude
                + "?q=" + Uri.encode(end.getName()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("AmapNaviPage", "no map app for " + uri, e);
        }
    }
}
