/*
 * Tests the profile editor against the stubbed web API. setUp logs in a user with 100 coins and
 * sex 1, then builds the editor, so every test starts from those values. The tests cover saving
 * the profile, QQ validation, the signature editor, binding and unbinding a phone through dialogs,
 * and free and paid nickname changes. Requests are checked by index in the order they were sent.
 */
package com.cydero.m95xiu.login;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.View.CustomEditText;
import com.cydero.m95xiu.bean.User;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private User user;
    private UserInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        user = PayTestSupport.login(100, 1);
        // Starting at sex 1 means tapping female must change the value to 2.
        user.setuSex(1);
        // The editor is built after the user is set up, so it reads these values.
        activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @Test
    public void saveProfile_sendsChangesAndStoresThem() throws Exception {
        support.api.reply("/myprofile/editinfo.php", "{\"result\":1}");

        activity.findViewById(R.id.tv_female).performClick();
        ((CustomEditText) activity.findViewById(R.id.edt_qq)).getEditText().setText("12345678");
        // tv_send_dynamic is the save button.
        activity.findViewById(R.id.tv_send_dynamic).performClick();
        waitFor(() -> "保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        Map<String, String> sent = support.api.requests().get(0).fields;
        assertEquals("/myprofile/editinfo.php", support.api.requests().get(0).path);
        assertEquals("12345678", sent.get("qq"));
        assertEquals("2", sent.get("gender"));
        assertEquals("sid7", sent.get("session_id"));
        // The saved values are also written back to the logged-in user.
        assertEquals("12345678", user.getuQQ());
        assertEquals(2, user.getuSex());
    }

    @Test
    public void badQq_isRefusedBeforeSending() {
        ((CustomEditText) activity.findViewById(R.id.edt_qq)).getEditText().setText("012");
        // A QQ of 012 is refused before any request.
        activity.findViewById(R.id.tv_send_dynamic).performClick();
        assertEquals("请输入正确的QQ", ShadowToast.getTextOfLatestToast());
        assertTrue(support.api.requests().isEmpty());
    }

    @Test
    public void signature_isEditedFromTheProfile() throws Exception {
        support.api.reply("/user/edit_signature.php", "{\"result\":1}");
        activity.findViewById(R.id.rl_signature).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        UserSignatureEditActivity edit = Robolectric.buildActivity(UserSignatureEditActivity.class, next).setup().get();

        ((EditText) edit.findViewById(R.id.edit_content)).setText("hello\nthere");
        // hello, the line break and there make 11 characters, and the counter shows 39 left, so it
        // counts against 50.
        assertEquals("您还能输入39 个字", ((TextView) edit.findViewById(R.id.tv_world_limit)).getText().toString());
        edit.findViewById(R.id.tv_send_dynamic).performClick();
        waitFor(edit::isFinishing);

        // The line break is sent and stored as a space.
        assertEquals("hello there", support.api.requests().get(0).fields.get("sig_data"));
        assertEquals("hello there", user.getuSignature());
    }

    @Test
    public void bindPhone_sendsCodeThenBinds() throws Exception {
        support.api.reply("/myprofile/sendsmsv2.php", "{\"result\":1}");
        support.api.reply("/user/binding.php", "{\"result\":1}");
        ((CustomEditText) activity.findViewById(R.id.edt_pbone)).getEditText().performClick();
        // Tapping the phone field opens the bind dialog.
        Dialog bind = ShadowDialog.getLatestDialog();

        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800000000");
        bind.findViewById(R.id.bt_get_code).performClick();
        // The get-code button is disabled once the code request has been sent, and the wait keys
        // on that.
        waitFor(() -> !bind.findViewById(R.id.bt_get_code).isEnabled());
        // A code request for binding carries type 3.
        assertEquals("3", support.api.requests().get(0).fields.get("type"));
        ((EditText) bind.findViewById(R.id.et_verify_code)).setText("123456");
        bind.findViewById(R.id.tv_broadcast_sure).performClick();
        // The bind flag is set once the binding reply comes back.
        waitFor(() -> user.getuIsBindPhone());

        // Request 1 is the binding, sent after the code request at index 0.
        assertEquals("/user/binding.php", support.api.requests().get(1).path);
        assertEquals("123456", support.api.requests().get(1).fields.get("code"));
        assertEquals("13800000000", user.getuPhone());
    }

    @Test
    public void bindPhone_typedWithSpaces_bindsTheDigits() throws Exception {
        support.api.reply("/myprofile/sendsmsv2.php", "{\"result\":1}");
        support.api.reply("/user/binding.php", "{\"result\":1}");
        ((CustomEditText) activity.findViewById(R.id.edt_pbone)).getEditText().performClick();
        Dialog bind = ShadowDialog.getLatestDialog();

        ((EditText) bind.findViewById(R.id.et_phone)).setText("138 0000 0000");
        bind.findViewById(R.id.bt_get_code).performClick();
        waitFor(() -> !bind.findViewById(R.id.bt_get_code).isEnabled());
        ((EditText) bind.findViewById(R.id.et_verify_code)).setText("123456");
        bind.findViewById(R.id.tv_broadcast_sure).performClick();
        waitFor(() -> user.getuIsBindPhone());

        // 138 0000 0000 is sent and stored as 13800000000, with the spaces removed.
        assertEquals("13800000000", support.api.requests().get(1).fields.get("phone"));
        assertEquals("13800000000", user.getuPhone());
    }

    @Test
    public void unbindPhone_confirmsCostThenVerifiesTheOldPhone() throws Exception {
        support.api.reply("/myprofile/sendsmsv2.php", "{\"result\":1}");
        support.api.reply("/myprofile/unbin.php", "{\"result\":1}");
        user.setuIsBindPhone(true);
        user.setuPhone("13800000000");
        // A new editor is built because the one from setUp read the user before the phone was
        // marked as bound.
        UserInfoActivity bound = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView unbind = (TextView) bound.findViewById(R.id.tv_bind);
        // A bound user sees the unbind label on this button.
        assertEquals("解除绑定", unbind.getText().toString());
        unbind.performClick();
        // The first dialog is the cost confirmation, and confirming it opens the verify dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_broadcast_sure).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();

        verify.findViewById(R.id.bt_get_code).performClick();
        waitFor(() -> !verify.findViewById(R.id.bt_get_code).isEnabled());
        assertEquals("4", support.api.requests().get(0).fields.get("type"));
        // The code request uses type 4 and sends the bound phone without it being typed.
        assertEquals("13800000000", support.api.requests().get(0).fields.get("phone"));
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText("654321");
        verify.findViewById(R.id.tv_broadcast_sure).performClick();
        waitFor(() -> !user.getuIsBindPhone());

        assertEquals("/myprofile/unbin.php", support.api.requests().get(1).path);
        assertEquals("654321", support.api.requests().get(1).fields.get("code"));
        // After unbinding, the phone field is cleared.
        assertEquals("", ((CustomEditText) bound.findViewById(R.id.edt_pbone)).getEditText().getText().toString());
    }

    @Test
    public void freeRename_changesTheNickname() throws Exception {
        support.api.reply("/user/check_nickname.php", "{\"result\":1}");
        support.api.reply("/user/edit_nickname.php", "{\"result\":1}");
        activity.findViewById(R.id.rl_modify_nick_name).performClick();
        // The dialog only counts once it contains the name field, so the wait skips any earlier
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_new_nick) != null);
        Dialog rename = ShadowDialog.getLatestDialog();
        // A check_nickname result of 1 shows that one free rename is left.
        assertEquals("(还可免费修改一次)", ((TextView) rename.findViewById(R.id.tv_modify_state)).getText().toString());

        ((EditText) rename.findViewById(R.id.et_new_nick)).setText("newnick");
        rename.findViewById(R.id.replace_ok).performClick();
        waitFor(() -> "newnick".equals(((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString()));

        // Request 1 is edit_nickname, sent after the check at index 0.
        assertEquals("newnick", support.api.requests().get(1).fields.get("nickname"));
        assertEquals("newnick", user.getuNickName());
    }

    @Test
    public void paidRename_withoutARoomVisit_showsThePriceAndBuys() throws Exception {
        // 2000 coins cover the 1000-coin rename price.
        user.setuCoin(2000);
        support.api.reply("/user/check_nickname.php", "{\"result\":0}");
        support.api.reply("/pay/pay_gold.php", "{\"result\":1,\"userinfo\":{\"nickname\":\"paidnick\",\"gold\":1000,\"userown\":{}}}");
        activity.findViewById(R.id.rl_modify_nick_name).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_new_nick) != null);
        Dialog rename = ShadowDialog.getLatestDialog();
        // A check result of 0 shows the price instead of a free rename.
        assertEquals("1000秀币/次", ((TextView) rename.findViewById(R.id.tv_modify_state)).getText().toString());

        ((EditText) rename.findViewById(R.id.et_new_nick)).setText("paidnick");
        rename.findViewById(R.id.replace_ok).performClick();
        waitFor(() -> "昵称修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The paid rename goes to pay_gold with type 12 and the new nickname.
        assertEquals("12", support.api.requests().get(1).fields.get("type"));
        assertEquals("paidnick", support.api.requests().get(1).fields.get("nickname"));
        // The stored balance of 1000 matches both the reply's gold and 2000 minus the price.
        assertEquals(1000, user.getuCoin());
    }
}
