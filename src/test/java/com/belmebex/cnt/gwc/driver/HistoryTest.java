/*
 * Checks the trip history screen and its time filters. For each label it recomputes, from the
 * server's trips CA2001 to CA2011, which trips depart in the range and what the three summary
 * fields should read. It then compares those results with the list and the header. Ranges come
 * from the app's own TimeUtil, so the test and the app share the week and month bounds.
 */
package com.belmebex.cnt.gwc.driver;

import static org.junit.Assert.*;

import android.widget.*;

import com.belmebex.cnt.gwc.driver.activity.OrderHistoryActivity;
import com.belmebex.cnt.gwc.driver.entity.OrderListEntity;
import com.belmebex.cnt.gwc.driver.utils.TimeUtil;
import com.google.gson.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

public class HistoryTest extends AppTestBase {

    private static String text(OrderHistoryActivity a, int... ids) {
        String s = "";
        for (int id : ids) s += (s.isEmpty() ? "" : " ") + ((TextView) view(a, id)).getText();
        return s;
    }

    /**
     * Covers the whole day holding ms, as the two strings the filters use, from 00:00:00 to
     * 23:59:59.
     */
    private static List<String> day(long ms) {
        String d = TimeUtil.formatDateStr(new Date(ms), "yyyy-MM-dd");
        return Arrays.asList(d + " 00:00:00", d + " 23:59:59");
    }

    /** The history trips departing in the range, earliest first; summary: cost at 60, count at 60, all cost. */
    private static void assertShows(OrderHistoryActivity a, List<String> range) throws Exception {
        // Both ends count as inside, since the skip below drops only times strictly before the
        // start or after the end.
        long b = TimeUtil.stringParserLong(range.get(0)), e = TimeUtil.stringParserLong(range.get(1));
        // Keyed by departure time, the map yields numbers earliest first; two trips with the same
        // time would keep only the later one.
        TreeMap<Long, String> want = new TreeMap<>();
        double at60 = 0, all = 0;
        int n = 0;
        for (int i = 1; i <= 11; i++) {
            JsonObject t = server.trip(String.format("CA2%03d", i));
            long d = t.get("departureTime").getAsLong();
            double cost = t.get("cost").getAsDouble();
            if (d < b || d > e) continue;
            want.put(d, t.get("carApplyNo").getAsString());
            all += cost;
            // Only status 60 trips add to the first figure and the order count, while the total
            // sums every trip in range.
            if (t.get("statuesId").getAsString().equals("60")) {
                n++;
                at60 += cost;
            }
        }
        ListView lv = view(a, R.id.lv_order_history);
        List<String> got = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) got.add(((OrderListEntity) lv.getItemAtPosition(i)).getCarApplyNo());
        assertEquals(new ArrayList<>(want.values()), got);
        // Each sum is rounded to cents through Math.round and printed as a double, so 157.499999
        // gives 157.5 and a whole amount reads like 80.0.
        assertEquals(Math.round(at60 * 100) / 100.0 + " 订单：" + n + " 总金额：" + Math.round(all * 100) / 100.0,
                text(a, R.id.tv_unconfirmed_fee, R.id.tv_order_number, R.id.tv_total_amount));
    }

    @Test
    public void todayThenEachFilterAndLastPage() throws Exception {
        click(login(), R.id.layout_order_history);
        OrderHistoryActivity a = next(OrderHistoryActivity.class);
        assertShows(a, day(System.currentTimeMillis())); // today at first
        String[] labels = {"今天", "本周", "上周", "本月", "上月", "昨天"};
        List<List<String>> ranges = Arrays.asList(day(System.currentTimeMillis()), TimeUtil.thisWeek(), TimeUtil.lastWeek(),
                TimeUtil.thisMonth(), TimeUtil.lastMonth(), day(System.currentTimeMillis() - 86400000L));
        // Each pass opens the filter dialog, picks a label, and checks both the header text and
        // the list against that label's range; 昨天 is picked last.
        for (int i = 0; i < labels.length; i++) {
            click(a, R.id.tv_time_screening);
            clickInDialog(labels[i]);
            assertEquals(labels[i], text(a, R.id.tv_time_screening));
            assertShows(a, ranges.get(i));
        }
        ListView lv = view(a, R.id.lv_order_history);
        // The filter is still 昨天 here, whose first row is CA2002.
        assertEquals("CA2002", ((OrderListEntity) lv.getItemAtPosition(0)).getCarApplyNo());
        assertTrue(texts(lv).contains("157.5")); // 10 + 39 km * 2.5 + 80 min * 0.5 + tolls 10

        // The only page is loaded: loading more (a pull up) asks for no more.
        int rows = lv.getCount();
        // Called straight on the activity with OrderHistoryActivity.ptrl instead of a gesture; an
        // unchanged row count shows no rows were added.
        a.onLoadMore(OrderHistoryActivity.ptrl);
        settle();
        assertTrue(ShadowToast.showedCustomToast("最后一页了", R.id.toast_content));
        assertEquals(rows, lv.getCount());
    }
}
