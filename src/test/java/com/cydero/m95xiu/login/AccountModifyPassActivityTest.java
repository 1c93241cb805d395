/*
 * Tests the change-password screen. open reaches it from the profile editor, types the old and new
 * passwords and taps send. One test checks the request fields, the success toast and that the
 * screen closes; the other checks that a too-short new password is refused with no request.
 */
package com.cydero.m95xiu.login;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountModifyPassActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);

    /** Opens the password screen from the profile editor, as the user does. */
    private AccountModifyPassActivity open(String oldPass, String newPass) {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The test asserts that tapping the row opens this screen before building it from that
        // intent.
        info.findViewById(R.id.rl_modify_pass).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(AccountModifyPassActivity.class.getName(), next.getComponent().getClassName());
        AccountModifyPassActivity activity = Robolectric.buildActivity(AccountModifyPassActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.edt_pw)).setText(oldPass);
        ((EditText) activity.findViewById(R.id.edt_pw_confirm)).setText(newPass);
        // Send is tapped here, so the callers only check the results.
        activity.findViewById(R.id.tv_send_dynamic).performClick();
        return activity;
    }

    @Test
    public void changePassword_sendsOldAndNewAndCloses() throws Exception {
        support.api.reply("/myprofile/editpassword.php", "{\"result\":1}");

        final AccountModifyPassActivity activity = open("oldpass1", "newpass2");
        // The screen finishing is the sign that the success reply was handled.
        waitFor(activity::isFinishing);

        Map<String, String> sent = support.api.requests().get(0).fields;
        assertEquals("/myprofile/editpassword.php", support.api.requests().get(0).path);
        assertEquals("7", sent.get("uid"));
        assertEquals("sid7", sent.get("session_id"));
        assertEquals("oldpass1", sent.get("password_old"));
        assertEquals("newpass2", sent.get("password_new"));
        // This is the toast shown on the success reply.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortNewPassword_isRefusedBeforeSending() {
        // A 3-character new password is below the 6 the toast asks for, and it is refused at once.
        open("oldpass1", "abc");
        assertEquals("密码为6-20位字母或数字", ShadowToast.getTextOfLatestToast());
        assertTrue(support.api.requests().isEmpty());
    }
}
