/*
 * Tests the current-trips list in OrderActivity, reached from the home screen after login. It
 * covers rows, the phone and stops dialogs, paging, cancelling with a reason, and stepping one
 * trip's status through confirmation dialogs. Small helpers read the next recorded activity start,
 * the newest dialog's texts and a trip's status on the server, so each step is checked on screen
 * and on the server. confirm and tap settle after clicking so the resulting requests finish before
 * any check.
 */
package com.belmebex.cnt.gwc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belmebex.cnt.gwc.driver.activity.CostActivity;
import com.belmebex.cnt.gwc.driver.activity.OrderActivity;
import com.belmebex.cnt.gwc.driver.activity.map.BasicMapActivity;
import com.belmebex.cnt.gwc.driver.entity.OrderListEntity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class CurrentTripsTest extends AppTestBase {

    /**
     * Each call consumes one recorded start, so calls must match the app's starts one for one, and
     * a call with nothing new returns null.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static boolean toast(String text) {
        return ShadowToast.showedCustomToast(text, R.id.toast_content);
    }

    static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Asks the adapter for the row without a recycled view, so any position can be reached,
     * including rows the list has not laid out.
     */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    static String trip(ListView lv, int row) {
        return ((OrderListEntity) lv.getItemAtPosition(row)).getCarApplyNo();
    }

    static String status(String no) {
        return server.trip(no).get("statuesId").getAsString();
    }

    /**
     * Checks the newest dialog asks the expected question before agreeing, so a dialog from the
     * wrong step fails here instead of being confirmed.
     */
    static void confirm(View button, String question) {
        button.performClick();
        settle();
        assertEquals(question, dialogTexts().get(0));
        clickInDialog("确定");
    }

    /** The trip handed to CostActivity. */
    static String costData() {
        // Fails unless the consumed start is CostActivity, then reads carApplyNo from its JSON
        // "data" extra.
        Intent cost = started();
        assertEquals(CostActivity.class.getName(), cost.getComponent().getClassName());
        return JsonParser.parseString(cost.getStringExtra("data")).getAsJsonObject().get("carApplyNo").getAsString();
    }

    /**
     * Clicks each id in the newest dialog in turn and settles once at the end, so a reason
     * followed by the confirm button runs as one action.
     */
    static void tap(int... ids) {
        for (int id : ids) ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    static OrderActivity open() {
        click(login(), R.id.iv_order);
        return next(OrderActivity.class);
    }

    @Test
    public void pagedTripsAndRowActions() {
        OrderActivity a = open();
        ListView lv = view(a, R.id.lv_order);
        assertEquals(10, lv.getCount());
        assertTrue(texts(lv.getChildAt(0)).containsAll(Arrays.asList("50.0", "沈红", "合肥南站")));
        // Only the first trip's status can be advanced.
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.iv_state).getVisibility());
        assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.iv_state).getVisibility());
        click(a, R.id.tv_map);
        Intent map = started();
        assertEquals(BasicMapActivity.class.getName(), map.getComponent().getClassName());
        // The map button hands BasicMapActivity the trip as a serialized OrderListEntity, here
        // CA1009.
        assertEquals("CA1009", ((OrderListEntity) map.getSerializableExtra("params_data")).getCarApplyNo());

        // CA1012: two passengers, one stop.
        View row = row(lv, 2);
        row.findViewById(R.id.iv_tel).performClick();
        clickInDialog("谢婷 13912340021");
        // Spaces are stripped from the dial data before comparing, so a number shown with spaces
        // still matches.
        assertEquals("tel:13912340021", started().getDataString().replace(" ", ""));
        row.findViewById(R.id.iv_navigation).performClick();
        // The dialog lists a title, the route's places in order with 三孝口 as the one stop, then 取消;
        // tapping the stop starts a geo: Intent at its coordinates.
        assertEquals("[途径站点, 合肥站, 三孝口, 市政务中心, 取消]", String.valueOf(dialogTexts()));
        clickInDialog("三孝口");
        assertTrue(started().getDataString().startsWith("geo:31.868,117.264"));

        // The first load more brings the list from 10 to 13 rows; the second returns true with the
        // last-page toast, so 13 rows is the whole set.
        MessagesTest.loadMore(lv);
        assertEquals(13, lv.getCount());
        assertTrue(MessagesTest.loadMore(lv));
        assertTrue(toast("最后一页了"));

        // Cancel CA1013 (row 1): a reason is needed; the list reloads without it.
        row(lv, 1).findViewById(R.id.iv_dispatch).performClick();
        // Confirming with no reason only prompts and leaves status 59; with vehicle failure
        // chosen, the server holds -1 and the reason, the dialog closes, and the reloaded list
        // moves CA1012 up to row 1.
        tap(R.id.tv_determine);
        assertTrue(toast("请选择取消原因！"));
        assertEquals("59", status("CA1013"));
        tap(R.id.tv_vehicle_failure, R.id.tv_determine);
        assertEquals("-1", status("CA1013"));
        assertEquals("车辆故障", server.trip("CA1013").get("content").getAsString());
        assertTrue(toast("成功取消订单！"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("CA1012", trip(lv, 1));
        assertFalse(a.isFinishing());
    }

    @Test
    public void statusStepsOneAtATime() {
        // Driver 2's only current trip, CA3001, is on 30.
        click(login("13800000002"), R.id.iv_order);
        OrderActivity a = next(OrderActivity.class);
        // The list lookup returns the single shown row's button, and that same view is clicked for
        // every step, so each confirmed step must update it in place.
        View state = view(a, R.id.lv_order).findViewById(R.id.iv_state);
        confirm(state, "确认到达目的地吗？");
        assertEquals("40", status("CA3001"));
        confirm(state, "确认乘客已上车吗？");
        assertEquals("50", status("CA3001"));
        confirm(state, "确认乘客已下车吗？");
        assertEquals("59", status("CA3001"));
        // After the last step the tag follows the new status; the map then shows the trip-ended
        // toast, and the button starts CostActivity instead of another dialog.
        assertEquals("59", state.getTag());
        click(a, R.id.tv_map);
        assertTrue(toast("行程已结束！"));
        state.performClick();
        assertEquals("CA3001", costData());
    }
}
