/*
 * Checks the trip map screen: the markers and the single route line drawn for a trip, calling the
 * passenger, and handing a destination to a navigation app. It also steps the trip's status from
 * the map's status button. assertRoute builds the expected markers from the trip's JSON in order
 * (start, each waypoint, end) and compares them with the map's markers in that same order. step
 * taps the status button and answers the confirm dialog, then checks the server's status and the
 * button's new label.
 */
package com.belmebex.cnt.gwc.driver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.*;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.*;
import com.belmebex.cnt.gwc.driver.activity.OrderActivity;
import com.belmebex.cnt.gwc.driver.activity.map.BasicMapActivity;
import com.belmebex.cnt.gwc.driver.entity.OrderListEntity;
import com.google.gson.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

public class TripMapTest extends AppTestBase {

    /** Markers 起点, 途经点.., 终点 at the trip's places; one line through them in that order. */
    private static void assertRoute(BasicMapActivity a, JsonObject t) {
        List<String> want = new ArrayList<>(), got = new ArrayList<>();
        want.add("起点" + t.get("startLatitude") + "," + t.get("startLongitude"));
        for (JsonElement e : t.getAsJsonArray("carApplyLocales")) {
            want.add("途经点" + e.getAsJsonObject().get("latitude") + "," + e.getAsJsonObject().get("longitude"));
        }
        want.add("终点" + t.get("endLatitude") + "," + t.get("endLongitude"));
        AMap map = ((MapView) view(a, R.id.map)).getMap();
        // Each marker becomes its title followed by its coordinates, the same form as the expected
        // entries.
        for (Marker m : map.getMapScreenMarkers()) got.add(m.getTitle() + m.getPosition().latitude + "," + m.getPosition().longitude);
        assertEquals(want, got);
        assertEquals(1, map.getPolylines().size());
        Set<String> line = new LinkedHashSet<>();
        for (LatLng p : map.getPolylines().get(0).getPoints()) line.add(p.latitude + "," + p.longitude);
        // The regex strips the titles from the expected list so only coordinates remain. Example:
        // [起点31.1,117.1, 终点31.9,117.9] becomes [31.1,117.1, 31.9,117.9]. The LinkedHashSet drops
        // repeated polyline points but keeps their order, so the line must pass through each stop
        // in route order.
        assertEquals(want.toString().replaceAll("[^\\d.,\\[\\] ]", ""), line.toString());
    }

    private static String state(BasicMapActivity a) {
        return ((TextView) view(a, R.id.tv_state)).getText().toString();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstTripRouteCallNavigateArrive() {
        click(login(), R.id.iv_order);
        click(next(OrderActivity.class), R.id.tv_map);
        BasicMapActivity a = next(BasicMapActivity.class);
        // The order screen's map tab shows trip CA1009.
        assertRoute(a, server.trip("CA1009"));

        click(a, R.id.iv_tel);
        clickInDialog("沈红 13912340016");
        Intent dial = started();
        // Picking the contact dials that number with ACTION_DIAL.
        assertEquals(Intent.ACTION_DIAL + " 13912340016", dial.getAction() + " " + dial.getData().getSchemeSpecificPart().trim());
        click(a, R.id.tv_navigation);
        clickInDialog("省立医院");
        assertTrue(started().getDataString().startsWith("geo:31.863,117.281"));

        // Confirming ends the trip at status 59, shows the end-of-trip toast and closes the
        // screen.
        step(a, "CA1009", "确定", "59", "到达目的地");
        assertTrue(ShadowToast.showedCustomToast("行程已结束！", R.id.toast_content));
        assertTrue(a.isFinishing());
    }

    /** Taps the status button, answers the confirm; the server's status and the label after. */
    private static void step(BasicMapActivity a, String no, String answer, String status, String label) {
        click(a, R.id.tv_state);
        clickInDialog(answer);
        assertEquals(status, server.trip(no).get("statuesId").getAsString());
        assertEquals(label, state(a));
    }

    @Test
    public void waypointsAndStepsFromPickUp() {
        login();
        JsonObject t = server.trip("CA1003");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BasicMapActivity.class)
                .putExtra("params_data", new Gson().fromJson(t, OrderListEntity.class));
        // Started directly, with the trip in the params_data extra.
        BasicMapActivity a = Robolectric.buildActivity(BasicMapActivity.class, i).setup().get();
        settle();
        assertRoute(a, t);
        assertEquals("到达上车地", state(a));
        // Cancelling leaves both the server status and the label unchanged.
        step(a, "CA1003", "取消", "30", "到达上车地");
        step(a, "CA1003", "确定", "40", "乘客已上车");
        step(a, "CA1003", "确定", "50", "到达目的地");
        // A screen opened before: the server refuses its step, the label stays.
        step(Robolectric.buildActivity(BasicMapActivity.class, i).setup().get(), "CA1003", "确定", "50", "到达上车地");
        assertTrue(ShadowToast.showedCustomToast("状态不正确", R.id.toast_content));
    }
}
