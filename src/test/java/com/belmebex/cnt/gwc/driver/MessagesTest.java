/*
 * Drives the message list opened from the home screen's message icon. One test checks that
 * messages load ten rows a page, that a second pull fetches the last two, and that a third pull
 * sends no request and reports the last page. Another test checks that opening a row shows its
 * title, time and content and marks it read on the server, and that a confirmed long press deletes
 * a row on the server and in the list. status reads the server's copy of a message, so these
 * assertions check server state and not only the screen.
 */
package com.belmebex.cnt.gwc.driver;

import static com.belmebex.cnt.gwc.driver.CurrentTripsTest.dialogTexts;
import static com.belmebex.cnt.gwc.driver.CurrentTripsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmebex.cnt.gwc.driver.activity.MessageActivity;
import com.belmebex.cnt.gwc.driver.activity.MsgContentActivity;
import com.belmebex.cnt.gwc.driver.entity.MessageEntite;
import com.belmebex.cnt.gwc.driver.utils.TimeUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class MessagesTest extends AppTestBase {

    /** Pulls up at the end of the list; true if no request went out. */
    static boolean loadMore(ListView lv) {
        // Lets 1100 ms of queued main-looper work run before the list is scrolled to its last row
        // and the pull gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Each pair is an action and a y coordinate: down at y=600, then move and up at y=100.
        // That is a 500-pixel upward drag, sent to the list's parent rather than to the list.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            ((View) lv.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        // Read before settle(), so a request the gesture has just started is still counted as
        // running.
        boolean none = OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
        settle();
        return none;
    }

    static String msg(ListView lv, int row) {
        return ((MessageEntite) lv.getItemAtPosition(row)).getMsgId();
    }

    static String status(String id) {
        return server.message(id).get("status").getAsString();
    }

    private ListView open() {
        click(login(), R.id.iv_message);
        return view(next(MessageActivity.class), R.id.lv_message);
    }

    @Test
    public void pagesOfTenThenLastPage() {
        ListView lv = open();
        assertEquals(10, lv.getCount());
        assertEquals("M001", msg(lv, 0));
        // The first pull appends the remaining two messages, 10 + 2 = 12 rows, with M012 last.
        loadMore(lv);
        assertEquals(12, lv.getCount());
        assertEquals("M012", msg(lv, 11));
        assertTrue(loadMore(lv));
        assertTrue(toast("最后一页了"));
    }

    @Test
    public void openMarksReadAndLongPressDeletes() {
        ListView lv = open();
        lv.getChildAt(0).performClick();
        settle();
        MsgContentActivity m = next(MsgContentActivity.class);
        assertEquals("新订单派发|" + TimeUtil.formatDateTime(server.message("M001").get("addTime").getAsLong())
                + "|　　您有一个新的用车订单 CA1001，请按时出车。|", TripDetailTest.shown(m, R.id.tv_title, R.id.tv_time, R.id.tv_content));
        // Opening M001 sets its server status to "1".
        assertEquals("1", status("M001"));

        // Long press, confirm: deleted on the server and in the list.
        lv.getChildAt(1).performLongClick();
        assertEquals("是否删除？", dialogTexts().get(0));
        clickInDialog("确定");
        assertEquals("-1", status("M002"));
        // Deleting M002 leaves 9 rows, with M003 moved up into row 1.
        assertEquals(9, lv.getCount());
        assertEquals("M003", msg(lv, 1));

        // The rows are bound again: the message read stays grey, and the unread M005 now in
        // M004's (read) row is not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(lv.getContext().getColor(R.color.colorTextGray_3), titleColor(lv, 0));
        assertEquals("M005", msg(lv, 3));
        assertEquals(lv.getContext().getColor(R.color.colorTextBlack), titleColor(lv, 3));
    }

    /**
     * Reads the title colour of a child view, so the row index counts visible children of the
     * list.
     */
    private static int titleColor(ListView lv, int row) {
        return ((TextView) lv.getChildAt(row).findViewById(R.id.tv_item_title)).getCurrentTextColor();
    }
}
