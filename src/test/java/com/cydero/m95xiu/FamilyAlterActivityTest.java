/*
 * Drives the family edit screen and the notice screen. setUp logs in with 5000 coins and attaches
 * family "5", named 旧名 with notice 旧公告. Each test edits one field, then checks the request field,
 * the UI and what is stored on the user. Renaming costs coins: the gold in the server reply
 * replaces the balance, and a balance under 3000 is refused before any request. The notice is
 * edited on a separate screen started for result and is posted when save is tapped.
 */
package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing the family: rename, notice, save; the notice screen on its own. */
@RunWith(RobolectricTestRunner.class)
public class FamilyAlterActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private User user;

    @Before
    public void setUp() throws Exception {
        user = PayTestSupport.login(5000, 1);
        FamilyBean family = new FamilyBean();
        family.setId("5");
        family.setFamilyName("旧名");
        family.setDescription("旧公告");
        user.setUserFamily(family);
    }

    private void rename(FamilyAlterActivity activity, String name) {
        // Opens the input dialog, types the name and confirms. The dialog is taken as the latest
        // one shown.
        activity.findViewById(R.id.rl_family_name).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText(name);
        input.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void rename_paysAndShowsNewName() throws Exception {
        // The reply is queued before the screen opens; its gold of 2000 is what the coin assertion
        // expects.
        support.api.reply("/app/family/familyname_edit.php", "{\"result\":1,\"familyInfo\":{\"id\":\"5\",\"family_name\":\"新名\"},\"userInfo\":{\"gold\":2000}}");
        final FamilyAlterActivity activity = Robolectric.buildActivity(FamilyAlterActivity.class).setup().get();
        rename(activity, "新名");
        waitFor(() -> "新名".equals(((TextView) activity.findViewById(R.id.tv_family_name)).getText().toString()));
        assertEquals("新名", support.api.requests().get(0).fields.get("name"));
        // The balance goes from 5000 before to 2000 after, taken from userInfo.gold in the reply.
        assertEquals(2000, AppPreferences.getInstance().getUser().getuCoin());
    }

    @Test
    public void rename_needs3000Coins() {
        // This is one coin below 3000, so the rename stops at the balance check.
        user.setuCoin(2999);
        rename(Robolectric.buildActivity(FamilyAlterActivity.class).setup().get(), "新名");
        assertEquals("亲，余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertTrue(support.api.requests().isEmpty());
    }

    @Test
    public void withoutFamily_closes() {
        user.setUserFamily(null);
        // Only create() runs, because the screen is expected to finish during onCreate when the
        // user has no family.
        assertTrue(Robolectric.buildActivity(FamilyAlterActivity.class).create().get().isFinishing());
    }

    @Test
    public void noticeComesBackAndIsSavedOnSave() throws Exception {
        FamilyAlterActivity activity = Robolectric.buildActivity(FamilyAlterActivity.class).setup().get();
        activity.findViewById(R.id.rl_family_signature).performClick();
        // The notice row starts the edit screen for result, passing the current notice as an
        // extra.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("旧公告", edit.getStringExtra("content_public"));
        // Hands back a new notice as if the edit screen returned OK; nothing is sent yet.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content_public", "新公告"));

        support.api.reply("/app/family/familygangeditinfo.php", "{\"result\":1,\"familyInfo\":{\"id\":\"5\",\"publish\":\"新公告\"}}");
        activity.findViewById(R.id.tv_send_dynamic).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The save call is request 0, so neither opening the screen nor returning from the editor
        // made a request.
        assertEquals("新公告", support.api.requests().get(0).fields.get("publish"));
        assertEquals("新公告", AppPreferences.getInstance().getUser().getUserFamily().getDescription());
    }

    @Test
    public void noticeScreenStartedAlone_savesItself() throws Exception {
        support.api.reply("/app/family/familygangeditinfo.php", "{\"result\":1,\"familyInfo\":{\"id\":\"5\",\"publish\":\"公告二\"}}");
        // When started without a caller, the notice screen is expected to post the text itself and
        // finish once the save succeeds.
        final FamilySignatureActivity activity = Robolectric.buildActivity(FamilySignatureActivity.class,
                new Intent().putExtra("content_public", "旧公告")).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("公告二");
        activity.findViewById(R.id.tv_send_dynamic).performClick();
        // Finishing shows that the save reply was handled.
        waitFor(activity::isFinishing);
        assertEquals("公告二", support.api.requests().get(0).fields.get("publish"));
        assertEquals("公告二", AppPreferences.getInstance().getUser().getUserFamily().getDescription());
    }
}
