/*
 * Drives FamilyManager.startCreateFamily and the create form for a user who has 60000 coins and
 * wealth level 8. With no family, the user is told the 50000 cost and confirmation posts the
 * create request. The reply updates the user's coins and family, and the create screen then opens.
 * If a family already exists, its createStatus decides the outcome: 1 opens the review screen, 3
 * opens the create screen, and 2 shows a toast without any request.
 */
package com.cydero.m95xiu.util;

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
import com.cydero.m95xiu.FamilyAuditActivity;
import com.cydero.m95xiu.FamilyCreateActivity;
import com.cydero.m95xiu.bean.FamilyBean;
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

@RunWith(RobolectricTestRunner.class)
public class FamilyManagerTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private Activity activity;
    private User user;

    @Before
    public void setUp() throws Exception {
        user = PayTestSupport.login(60000, 1);
        user.setuWealthLev(8);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Gives the user family "5" with memberType 1 and the given createStatus, which is what
     * startCreateFamily branches on.
     */
    private void ownFamily(int createStatus) {
        FamilyBean family = new FamilyBean();
        family.setId("5");
        family.setMemberType(1);
        family.setCreateStatus(createStatus);
        user.setUserFamily(family);
    }

    /**
     * peek leaves the intent in place, so waitFor can call this repeatedly until the expected
     * screen appears.
     */
    private String started() {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * This call removes the intent it reads, so each later check sees only the activity started
     * after it.
     */
    private String startedNext() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void paidCreate_postsAndStoresFamilyThenOpensCreateScreen() throws Exception {
        support.api.reply("/app/family/familycreate.php",
                "{\"result\":1,\"userinfo\":{\"gold\":10000},\"family_info\":{\"id\":\"9\",\"family_name\":\"新帮会\",\"create_status\":0,\"ufType\":1}}");
        new FamilyManager(activity).startCreateFamily();
        Dialog cost = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) cost.findViewById(R.id.tv_content)).getText().toString().contains("50000"));
        cost.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> FamilyCreateActivity.class.getName().equals(started()));

        assertEquals("/app/family/familycreate.php", support.api.requests().get(0).path);
        assertEquals("sid7", support.api.requests().get(0).fields.get("session_id"));
        // The reply's gold of 10000 replaces the 60000 coins, and its family_info replaces the
        // family, so id "9" is stored.
        assertEquals(10000, AppPreferences.getInstance().getUser().getuCoin());
        assertEquals("9", AppPreferences.getInstance().getUser().getUserFamily().getId());
    }

    @Test
    public void createForm_sendsNameAndGoesToReview() throws Exception {
        ownFamily(0);
        support.api.reply("/app/family/familygangeditinfo.php", "{\"result\":1,\"familyInfo\":{\"id\":\"5\",\"family_name\":\"星光帮\",\"create_status\":1}}");
        final FamilyCreateActivity form = Robolectric.buildActivity(FamilyCreateActivity.class).setup().get();
        form.findViewById(R.id.tv_send_dynamic).performClick();
        // Sending with no name entered shows a toast and posts nothing.
        assertEquals("请输入帮会名称", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.rl_family_name).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("星光帮");
        input.findViewById(R.id.tv_confirm).performClick();
        form.findViewById(R.id.tv_send_dynamic).performClick();
        waitFor(form::isFinishing);
        assertEquals("星光帮", support.api.requests().get(0).fields.get("name"));
        assertEquals(FamilyAuditActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // createStatus 1 comes from the reply's familyInfo and is written into the stored family.
        assertEquals(1, AppPreferences.getInstance().getUser().getUserFamily().getCreateStatus());
    }

    @Test
    public void createRules_levelCoinsAndCreateStatus() {
        user.setuWealthLev(7);
        new FamilyManager(activity).startCreateFamily();
        // At wealth level 7 the dialog states the level requirement instead of the cost.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().contains("八富"));

        user.setuWealthLev(8);
        user.setuCoin(100);
        new FamilyManager(activity).startCreateFamily();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // With only 100 coins, confirming gives a recharge toast rather than a request.
        assertEquals("秀币不足，请充值", ShadowToast.getTextOfLatestToast());

        ownFamily(1);
        new FamilyManager(activity).startCreateFamily();
        assertEquals(FamilyAuditActivity.class.getName(), startedNext());
        ownFamily(3);
        new FamilyManager(activity).startCreateFamily();
        assertEquals(FamilyCreateActivity.class.getName(), startedNext());
        ownFamily(2);
        new FamilyManager(activity).startCreateFamily();
        assertEquals("你已经成功创建帮会", ShadowToast.getTextOfLatestToast());
        // None of the branches above posted anything to the API.
        assertTrue(support.api.requests().isEmpty());
    }
}
