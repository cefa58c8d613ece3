/*
 * Tests login against the server AppTestBase starts. It covers the SMS code button's checks and
 * countdown, the login form's refusals, the user stored after login, and the device token sent to
 * the server. It also checks that a stored user skips the login screen and that logout removes the
 * user. The user lives in DBUtils under "user" as one stored string, which tests edit directly to
 * plant an old name or an old token.
 */
package com.belmebex.cnt.gwc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;

import com.belmebex.cnt.gwc.driver.activity.LoginActivity;
import com.belmebex.cnt.gwc.driver.entity.UserEntity;
import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.DBUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start, SMS code, login, the stored user, push token and logout. */
public class LoginTest extends AppTestBase {
    private static boolean toasted(String text) {
        return ShadowToast.showedCustomToast(text, R.id.toast_content);
    }

    /**
     * setup runs the activity through create, start and resume, so checks made on start-up, such
     * as finishing when a user is stored, have already run on return.
     */
    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void loginStoresUserAndSendsPushToken() {
        MainActivity main = login();
        UserEntity user = BaseUtils.getUserBase(main);
        assertEquals("D001", user.getUserId());
        assertEquals("张建国", user.getTrueName());
        assertFalse(user.getToken().isEmpty());
        // The push token the app holds must be non-blank and equal to the one the server recorded
        // for this mobile during login.
        String device = MyApplication.getInstance().getDeviceToken();
        assertFalse(device == null || device.trim().isEmpty());
        assertEquals(device, server.deviceToken(MOBILE));
    }

    @Test
    public void smsCodeNeedsAccountThenCountsDown() {
        LoginActivity login = loginScreen();
        Button button = view(login, R.id.bt_get_smscode);
        click(login, R.id.bt_get_smscode);
        assertTrue(toasted("请输入您的账号！"));
        // Without an account no code is requested, so the server holds none for MOBILE.
        assertNull(server.smsCode(MOBILE));

        type(login, R.id.et_account, MOBILE);
        click(login, R.id.bt_get_smscode);
        assertTrue(toasted("验证码已发送成功"));
        assertTrue(server.smsCode(MOBILE) != null);
        // Thirty seconds on the looper clock leave the button disabled with a seconds countdown,
        // accepting 29 or 30 left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().matches("(29|30)秒"));
        // Sixty-one seconds in all pass the whole countdown, so the button is enabled again with
        // its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void loginRefusesBlankAndWrongCode() {
        LoginActivity login = loginScreen();
        type(login, R.id.et_smscode, "123456");
        click(login, R.id.tv_login);
        assertTrue(toasted("请输入您的账号！"));

        type(login, R.id.et_account, MOBILE);
        type(login, R.id.et_smscode, "");
        click(login, R.id.tv_login);
        assertTrue(toasted("输入验证码！"));

        click(login, R.id.bt_get_smscode);
        // Sends a code sure to differ from the issued one: 111111 if the server issued 000000,
        // otherwise 000000.
        type(login, R.id.et_smscode, server.smsCode(MOBILE).equals("000000") ? "111111" : "000000");
        click(login, R.id.tv_login);
        assertTrue(toasted("验证码错误"));
        assertFalse(login.isFinishing());
        // A refused login stores no user, so getUserBase returns null.
        assertNull(BaseUtils.getUserBase(login));
    }

    @Test
    public void storedUserSkipsLoginAndIsRefreshed() {
        MainActivity main = login();
        // The name is changed inside the stored string, so a later refresh from the server shows
        // up as the name changing back.
        String stored = DBUtils.getInstance().selectisBean().getContent();
        DBUtils.getInstance().addData(main, "user", stored.replace("张建国", "旧名字"));
        assertEquals("旧名字", BaseUtils.getUserBase(main).getTrueName());

        // With a stored user the login screen finishes at once and starts MainActivity, and by
        // then the server's name has replaced the planted one.
        LoginActivity login = loginScreen();
        assertTrue(login.isFinishing());
        next(MainActivity.class);
        assertEquals("张建国", BaseUtils.getUserBase(login).getTrueName());
    }

    @Test
    public void logoutDropsUserAndToken() {
        MainActivity main = login();
        String stored = DBUtils.getInstance().selectisBean().getContent();
        // Clears earlier toasts so the count below covers only the logout.
        ShadowToast.reset();
        click(main, R.id.tv_menu_logout);
        assertTrue(main.isFinishing());
        LoginActivity login = next(LoginActivity.class);
        assertFalse(login.isFinishing());
        assertNull(BaseUtils.getUserBase(login));
        assertEquals("the logout itself shows nothing", 0, ShadowToast.shownToastCount());

        // The old token is refused by the server now.
        Application app = RuntimeEnvironment.getApplication();
        // Storing the pre-logout string brings back the old token; the refresh with it is refused
        // and shows the login-invalid toast.
        DBUtils.getInstance().addData(app, "user", stored);
        BaseUtils.refreshUserBase(app, "D001");
        settle();
        assertTrue(toasted("登录已失效，请重新登录"));
    }
}
