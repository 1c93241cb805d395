/*
 * Tests the login screen against the stubbed web API. loginWith builds the screen, types an
 * account and password and taps login. The tests cover a stored successful login, a refused login
 * that shows the server's message, an empty password that sends nothing, and the forgot-password
 * path that resets the password for the phone typed on the login screen.
 */
package com.cydero.m95xiu.login;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport();

    @Before
    public void setUp() throws Exception {
        // Each test starts logged out, so isLogin reflects only what the login screen did.
        AppPreferences.getInstance().setLogin(false);
    }

    private LoginActivity loginWith(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
        return activity;
    }

    @Test
    public void accountLogin_storesTheUser() throws Exception {
        // On success, msg carries the user object, with id, nickname and session, that the screen
        // stores.
        support.api.reply("/user/login.php", "{\"result\":1,\"msg\":{\"id\":9,\"username\":\"acc9\",\"nickname\":\"nick9\","
                + "\"session_id\":\"sid9\"},\"dynamic\":{},\"albums\":[]}");

        final LoginActivity activity = loginWith("acc9", "secret9");
        // The screen finishes after a successful login.
        waitFor(activity::isFinishing);

        assertEquals("/user/login.php", support.api.requests().get(0).path);
        assertEquals("acc9", support.api.requests().get(0).fields.get("username"));
        assertEquals("secret9", support.api.requests().get(0).fields.get("password"));
        assertTrue(AppPreferences.getInstance().isLogin());
        assertEquals("nick9", AppPreferences.getInstance().getUser().getuNickName());
        assertEquals("sid9", AppPreferences.getInstance().getUser().getuSessionId());
    }

    @Test
    public void refusedLogin_showsServerMessageAndStays() throws Exception {
        // On refusal, msg is a plain string, and the screen shows it as the toast.
        support.api.reply("/user/login.php", "{\"result\":0,\"msg\":\"密码错误\"}");

        LoginActivity activity = loginWith("acc9", "wrong");
        waitFor(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The screen stays open and the user stays logged out.
        assertFalse(activity.isFinishing());
        assertFalse(AppPreferences.getInstance().isLogin());
    }

    @Test
    public void emptyPassword_sendsNothing() {
        // An empty password is refused before any request, with the toast asking for both fields.
        loginWith("acc9", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertTrue(support.api.requests().isEmpty());
    }

    @Test
    public void forgottenPassword_isResetForTheTypedPhone() throws Exception {
        support.api.reply("/user/resetpass.php", "{\"result\":1}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000000");
        // The account typed on the login screen reaches the reset screen through this intent.
        login.findViewById(R.id.tv_forget_pass).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountSetPassActivity.class.getName(), next.getComponent().getClassName());

        AccountSetPassActivity reset = Robolectric.buildActivity(AccountSetPassActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.edt_pw)).setText("abc123");
        ((EditText) reset.findViewById(R.id.edt_pw_confirm)).setText("abc123");
        // Both fields hold the same 6-character password.
        reset.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The reset request carries the phone from the login screen and the new password.
        assertEquals("13800000000", support.api.requests().get(0).fields.get("phone"));
        assertEquals("abc123", support.api.requests().get(0).fields.get("pass"));
        assertTrue(reset.isFinishing());
    }
}
