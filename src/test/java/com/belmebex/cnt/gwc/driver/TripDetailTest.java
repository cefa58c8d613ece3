/*
 * Covers the trip detail screen, reached by tapping a row of the current trips list or started
 * directly with a trip and a list position. shown joins the texts of several views with '|' after
 * each and writes '-' for any view not visible, so one string checks many fields at once;
 * MessagesTest uses it as well. open converts a server trip from JSON to OrderListEntity with
 * Gson, starts the activity with it and waits for queued work. The tests check the fields shown,
 * navigation and calling, the dispatch reason, status steps against the server and the cost
 * summary of a finished trip.
 */
package com.belmebex.cnt.gwc.driver;

import static com.belmebex.cnt.gwc.driver.CurrentTripsTest.confirm;
import static com.belmebex.cnt.gwc.driver.CurrentTripsTest.started;
import static com.belmebex.cnt.gwc.driver.CurrentTripsTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmebex.cnt.gwc.driver.activity.OrderDetailedActivity;
import com.belmebex.cnt.gwc.driver.entity.OrderListEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TripDetailTest extends AppTestBase {

    /** The texts of these views, "-" if not shown. */
    static String shown(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            TextView v = view(a, id);
            // INVISIBLE and GONE both count as hidden. Example: a visible 12.13 followed by a gone
            // view gives "12.13|-|".
            s.append(v.getVisibility() == View.VISIBLE ? v.getText() : "-").append('|');
        }
        return s.toString();
    }

    /**
     * The history test passes position -1; the other tests pass the trip's row.
     */
    static OrderDetailedActivity open(JsonObject trip, int position) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailedActivity.class).putExtra("position", position)
                .putExtra("orderListEntity", new Gson().fromJson(trip, OrderListEntity.class));
        OrderDetailedActivity a = Robolectric.buildActivity(OrderDetailedActivity.class, i).setup().get();
        settle();
        return a;
    }

    @Test
    public void detailFromListShowsTripAndActs() {
        ListView lv = view(CurrentTripsTest.open(), R.id.lv_order);
        // Opens the trip in row 2 of the current trips list.
        CurrentTripsTest.row(lv, 2).performClick();
        OrderDetailedActivity a = next(OrderDetailedActivity.class);
        assertEquals("唐亮|皖A·G1001|合肥站|市政务中心|文件递送|单程|公费|轿车|约13.0公里|60.0|-|",
                shown(a, R.id.tv_name, R.id.tv_license_plate, R.id.tv_starting_point, R.id.tv_end_point, R.id.tv_reason,
                        R.id.tv_return, R.id.tv_payment_method, R.id.tv_car_Type, R.id.tv_cost, R.id.tv_money, R.id.tv_basic_fee));
        assertEquals("[三孝口]", String.valueOf(texts(view(a, R.id.layout_route))));
        // The status button is hidden for this trip.
        assertEquals(View.GONE, view(a, R.id.iv_state).getVisibility());

        click(a, R.id.iv_navigation);
        clickInDialog("市政务中心");
        // Picking a place in the navigation dialog starts a geo: intent at that place's
        // coordinates.
        assertTrue(started().getDataString().startsWith("geo:31.817,117.223"));
        click(a, R.id.tv_service);
        assertEquals("tel:0551-65550100", started().getDataString());

        click(a, R.id.iv_dispatch);
        CurrentTripsTest.tap(R.id.tv_no_contact, R.id.tv_determine);
        // The chosen reason is stored on the server against CA1012.
        assertEquals("联系不上乘客", server.trip("CA1012").get("content").getAsString());
        assertTrue(a.isFinishing());
        // The screen closes, and row 2 of the list now holds CA1010, so the dispatched trip left
        // the list.
        assertEquals("CA1010", CurrentTripsTest.trip(lv, 2));
    }

    @Test
    public void statusStepsToCost() {
        login();
        // The app thinks CA1001 is on 40, the server has it on 30: the skipped step is refused.
        JsonObject stale = server.trip("CA1001");
        stale.addProperty("statuesId", "40");
        // 12.125 checks the rounding of the budget to two places, shown as 12.13.
        stale.addProperty("budgetCost", 12.125);
        OrderDetailedActivity a = open(stale, 0);
        assertEquals("12.13|", shown(a, R.id.tv_money));
        confirm(view(a, R.id.iv_state), "确认乘客已上车吗？");
        assertTrue(CurrentTripsTest.toast("状态不正确"));
        // The refused step leaves the button's stale tag in place and the server still at 30.
        assertEquals("40", view(a, R.id.iv_state).getTag());
        assertEquals("30", status("CA1001"));

        a = open(server.trip("CA1001"), 0);
        View state = view(a, R.id.iv_state);
        confirm(state, "确认到达目的地吗？");
        // With a fresh copy, each confirmed step moves the server status 30 → 40 → 50 → 59.
        assertEquals("40", status("CA1001"));
        confirm(state, "确认乘客已上车吗？");
        assertEquals("50", status("CA1001"));
        confirm(state, "确认乘客已下车吗？");
        assertEquals("59", status("CA1001"));
        assertEquals("59", state.getTag());
        // At 59 the button no longer asks for confirmation: it hands CA1001 to the cost screen and
        // closes this one.
        click(a, R.id.iv_state);
        assertEquals("CA1001", CurrentTripsTest.costData());
        assertTrue(a.isFinishing());
    }

    @Test
    public void historyShowsActualCostAndFees() {
        OrderDetailedActivity a = open(server.trip("CA2003"), -1);
        // Opened from history (position -1), the operation bar is hidden.
        assertEquals(View.GONE, view(a, R.id.layout_operation).getVisibility());
        assertEquals("-|365.5|76.2公里|", shown(a, R.id.tv_about, R.id.tv_money, R.id.tv_cost));
        // Bridge, accommodation and other fees are hidden for this trip, which leaves '-' in their
        // slots.
        assertEquals("基本费 10.0|里程费 190.5|时长费 120.0|高速费 35.0|-|停车费 10.0|-|-|",
                shown(a, R.id.tv_basic_fee, R.id.tv_allMile_fee, R.id.tv_time_fee, R.id.tv_speed_fee,
                        R.id.tv_bridge_fee, R.id.tv_parking_fee, R.id.tv_accommodation_fee, R.id.tv_other_fee));
    }
}
