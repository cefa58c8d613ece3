/*
 * Drives CostActivity, the fare screen for one trip, after a login. Each test opens it with the
 * server's JSON for a trip number and edits the extra-fee fields or switches positioning and
 * business type. It then checks the shown fares against that trip's data. Submitting goes through
 * a confirmation dialog, and its effect is checked on the server's copy of the trip, so tests read
 * server.trip both before and after acting.
 */
package com.belmebex.cnt.gwc.driver;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.widget.*;

import com.belmebex.cnt.gwc.driver.activity.CostActivity;
import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.DBUtils;
import com.google.gson.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.math.*;

public class CostTest extends AppTestBase {

    /**
     * Logs in first so a user is stored, and settles after setup so the screen's own requests
     * finish before the caller reads any text.
     */
    private static CostActivity open(String no) {
        login();
        // The trip goes in as the "data" extra, serialized from the server's JsonObject;
        // CurrentTripsTest reads this same extra back when the app opens this screen.
        CostActivity a = Robolectric.buildActivity(CostActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CostActivity.class).putExtra("data", server.trip(no).toString())).setup().get();
        settle();
        return a;
    }

    /** The texts of these views, joined by spaces. */
    private static String text(CostActivity a, int... ids) {
        // Puts a space only between texts, so one id gives its text alone, and ids showing 10.0
        // and 34.25 give "10.0 34.25".
        String s = "";
        for (int id : ids) s += (s.isEmpty() ? "" : " ") + ((TextView) view(a, id)).getText();
        return s;
    }

    /**
     * Searches inside one amount widget, because every fee widget reuses the same child ids and an
     * activity-wide lookup would return only the first match.
     */
    private static TextView in(CostActivity a, int amountView, int part) {
        return view(a, amountView).findViewById(part);
    }

    @Test
    public void priceExtraFeesAndSubmit() {
        CostActivity a = open("CA1012"); // 单程, BeiDou 13.7 km, 42 min
        assertEquals("当前北斗定位 切换APP定位", text(a, R.id.tv_positioning, R.id.tv_positioning_modify));
        // Base 10, mileage 13.7 km × 2.5 = 34.25, time 42 min × 0.5 = 21.0, so the total reads 10
        // + 34.25 + 21.0 = 65.25.
        assertEquals("10.0 34.25 元(13.7公里) 21.0 65.25", text(a, R.id.tv_basic_fee, R.id.tv_mileage_fee,
                R.id.tv_mileage_fee2, R.id.tv_time_fee, R.id.tv_total_amount));

        // The extras add 12.5 + 2 + 0.375 + 0 = 14.875, and 65.25 + 14.875 = 80.125, the tie
        // checked below.
        in(a, R.id.amount_speed_fee, R.id.amount_edit).setText("12.5");
        // Two plus clicks from empty give the 2.0 later found as tolls on the server.
        in(a, R.id.amount_bridge_fee, R.id.amount_plus).performClick();
        in(a, R.id.amount_bridge_fee, R.id.amount_plus).performClick();
        in(a, R.id.amount_parking_fee, R.id.amount_edit).setText("0.375");
        in(a, R.id.amount_other_fee, R.id.amount_edit).setText("0.5");
        in(a, R.id.amount_other_fee, R.id.amount_minus).performClick(); // not below 0
        assertEquals("0", in(a, R.id.amount_other_fee, R.id.amount_edit).getText().toString());
        // 80.125 exactly: half-up gives .13 (half-even or cutting off: .12)
        assertEquals("80.13", text(a, R.id.tv_total_amount));

        // Submit only asks first; the cost is sent, the toast shown and the screen finished after
        // 确定 is clicked in the dialog.
        click(a, R.id.tv_submit);
        clickInDialog("确定");
        assertTrue(ShadowToast.showedCustomToast("费用确认！", R.id.toast_content));
        assertTrue(a.isFinishing());
        JsonObject t = server.trip("CA1012");
        String kept = "";
        // Appends a space after every field, so the expected string ends with one; the order is
        // status, total, then the speed, bridge and parking fees as edited.
        for (String f : "statuesId cost roadToll tolls parkingFees".split(" ")) kept += t.get(f).getAsString() + " ";
        assertEquals("60 80.13 12.5 2.0 0.375 ", kept);
    }

    /** Distance of the positioning shown (doubled for 往返), total = 10 + 2.5/km + 0.5/min. */
    private static void assertPrice(CostActivity a, JsonObject t, String type) {
        assertEquals(type, text(a, R.id.tv_business_type));
        // The label shown picks which of the trip's two distances applies, so a switch that fails
        // and keeps the old label is still checked against the right one.
        double km = t.get(text(a, R.id.tv_positioning).equals("当前北斗定位") ? "beidouKm" : "appKm").getAsDouble() * (type.equals("往返") ? 2 : 1);
        assertEquals("元(" + km + "公里)", text(a, R.id.tv_mileage_fee2));
        // BigDecimal.valueOf works from the double's shortest decimal string, so a printed tie
        // such as x.125 is rounded up by HALF_UP as the screen does.
        BigDecimal total = BigDecimal.valueOf(10 + km * 2.5 + t.get("minutes").getAsDouble() * 0.5);
        assertEquals(total.setScale(2, RoundingMode.HALF_UP).toString(), text(a, R.id.tv_total_amount));
    }

    @Test
    public void switchPositioningAndBusinessType() {
        // CA1013 opens as 往返; switching positioning keeps the type, and choosing 单程 keeps the
        // positioning, each change repricing with the other unchanged.
        CostActivity a = open("CA1013");
        JsonObject t = server.trip("CA1013");
        assertPrice(a, t, "往返");
        click(a, R.id.tv_positioning_modify);
        assertEquals("当前APP定位 切换北斗定位", text(a, R.id.tv_positioning, R.id.tv_positioning_modify));
        assertPrice(a, t, "往返");
        click(a, R.id.tv_business_type);
        clickInDialog("单程");
        assertEquals("当前APP定位 切换北斗定位", text(a, R.id.tv_positioning, R.id.tv_positioning_modify));
        assertPrice(a, t, "单程");
    }

    @Test
    public void failedSwitchKeepsPricedPositioning() {
        CostActivity a = open("CA1012");
        // Replaces the token inside the stored user string, so the next priced request is refused
        // while the screen keeps its earlier BeiDou price and label.
        Application app = RuntimeEnvironment.getApplication();
        String stored = DBUtils.getInstance().selectisBean().getContent();
        DBUtils.getInstance().addData(app, "user", stored.replace(BaseUtils.getUserBase(app).getToken(), "expired"));
        click(a, R.id.tv_positioning_modify); // the session has expired: no price
        assertTrue(ShadowToast.showedCustomToast("登录已失效，请重新登录", R.id.toast_content));
        assertEquals("当前北斗定位 切换APP定位", text(a, R.id.tv_positioning, R.id.tv_positioning_modify));

        // With the stored user restored, submit works again, and the server records the
        // positioning the price was made with, not the one the failed click asked for.
        DBUtils.getInstance().addData(app, "user", stored);
        click(a, R.id.tv_submit);
        clickInDialog("确定");
        assertEquals("北斗定位", server.trip("CA1012").get("gpsfrom").getAsString());
    }

    @Test
    public void noPriceNoSubmit() {
        CostActivity a = open("CA3001"); // another driver's trip: no price
        // Without a price, confirming the submit only shows the error toast and the screen stays
        // open.
        click(a, R.id.tv_submit);
        clickInDialog("确定");
        assertTrue(ShadowToast.showedCustomToast("订单实际价格异常！", R.id.toast_content));
        assertFalse(a.isFinishing());
    }
}
