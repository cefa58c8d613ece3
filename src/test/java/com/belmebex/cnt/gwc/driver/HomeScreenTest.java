/*
 * Tests the main screen after login: greeting, date, version and score row, the side drawer, the
 * service phone button, and leaving by two back presses. started drains every recorded activity
 * start and keeps the newest, so each check sees only what the last action launched. frames
 * advances the clock and draws the window so the drawer slide can complete. With no stored user,
 * the main screen must hand over to login at once and start no service.
 */
package com.belmebex.cnt.gwc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmebex.cnt.gwc.driver.activity.LoginActivity;
import com.belmebex.cnt.gwc.driver.utils.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home screen: header, score stars, drawer, service phone, back twice. */
public class HomeScreenTest extends AppTestBase {
    /** The newest activity started since the previous call, or null (Robolectric hands out the newest first). */
    private static Intent started() {
        // The first call takes the newest start; the empty loop then discards the older ones, so
        // the next call sees only starts made after it.
        Intent newest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return newest;
    }

    /** Runs the drawer animation: the host draws no frames itself, so draw one every 100 ms. */
    private static void frames(MainActivity main) {
        // Each frame draws into a new bitmap the window's size, so the decor view must already be
        // laid out with non-zero width and height.
        View screen = main.getWindow().getDecorView();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void withoutStoredUserGoesToLogin() {
        // No login precedes this, so no user is stored when the screen starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertTrue(main.isFinishing());
        assertFalse(next(LoginActivity.class).isFinishing());
        // services is filled only by runServices while settling, so empty means the app asked to
        // start none.
        assertTrue(services.isEmpty());
    }

    @Test
    public void showsGreetingDateVersionAndScore() {
        MainActivity main = login();
        assertEquals("张建国，欢迎回来", ((TextView) view(main, R.id.tv_name)).getText().toString());
        assertEquals(TimeUtil.StringData(), ((TextView) view(main, R.id.tv_date)).getText().toString());
        assertEquals("V 2.0.7", ((TextView) view(main, R.id.tv_version)).getText().toString());
        // Average 4.6: five stars, then the score.
        LinearLayout score = view(main, R.id.layout_score);
        // Six children: the star images first, then one text whose value starts with a space
        // before the score.
        assertEquals(6, score.getChildCount());
        for (int i = 0; i < 5; i++) assertTrue(score.getChildAt(i) instanceof ImageView);
        assertEquals(" 4.6", ((TextView) score.getChildAt(5)).getText().toString());
    }

    @Test
    public void drawerTogglesAndServiceDials() {
        MainActivity main = login();
        DrawerLayout drawer = view(main, R.id.main_drawerlayout);
        click(main, R.id.iv_personal);
        // The drawer's state is read only after the frames, once its slide has run.
        frames(main);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        click(main, R.id.iv_menu_return);
        frames(main);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // Drains any earlier starts, so the next call returns the dial Intent.
        started();
        click(main, R.id.iv_menu_service);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0551-65550100", dial.getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsGoesHome() throws InterruptedException {
        MainActivity main = login();
        // One ACTION_DOWN event is reused for every press, sent straight to onKeyDown.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        started();
        // The first press only toasts; a null from started shows nothing was launched.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowToast.showedCustomToast("再按一次退出程序", R.id.toast_content));
        assertNull(started());
        // Over 2 s later (the app reads the wall clock): a new first press.
        Thread.sleep(2100);
        // After the wait this press counts as a first one again and starts nothing; the next
        // press, right after, starts the home Intent.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(started());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Intent home = started();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
