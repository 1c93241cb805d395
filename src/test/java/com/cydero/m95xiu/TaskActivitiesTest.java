/*
 * Tests MakeCoinTaskActivity and MyAwardActivity against the canned task list in TASKS, which
 * setUp registers after logging a user in. Each test waits for the list adapters to fill, then
 * checks the first request's type field, the claim flow or the follow-up report. Claiming depends
 * on the user's bound-phone flag. The review report depends on MarketLauncher's static launch
 * state when the activity comes back to the front.
 */
package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.util.MarketLauncher;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Earn coins (daily tasks) and my rewards (fresh and daily tasks). */
@RunWith(RobolectricTestRunner.class)
public class TaskActivitiesTest {
    /**
     * One fresh task, 101 worth 50 gold, and one daily task, 200 worth 20 gold, with reward_status
     * 0 and 1 respectively.
     */
    private static final String TASKS = "{\"result\":1,\"mytask\":{\"rockie_task\":[{\"task_id\":101,\"task_name\":\"设置昵称\",\"gold\":50,\"reward_status\":0}],"
            + "\"daily_task\":[{\"task_id\":200,\"task_name\":\"观看直播\",\"gold\":20,\"reward_status\":1}]}}";
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private User user;

    @Before
    public void setUp() throws Exception {
        user = PayTestSupport.login(100, 1);
        support.api.reply("/app/newtask/mytask.php", TASKS);
    }

    @Test
    public void earnCoins_listsDailyTasksAndClaims() throws Exception {
        // With the phone bound, the claim goes straight to the reward request instead of the bind
        // dialog shown in the next test.
        user.setuIsBindPhone(true);
        support.api.reply("/app/newtask/taskreward.php", "{\"msg\":\"领取成功，获得20秀币\"}");
        MakeCoinTaskActivity activity = Robolectric.buildActivity(MakeCoinTaskActivity.class).setup().get();
        final ListAdapter rows = ((ListView) activity.findViewById(R.id.lv_daily_task)).getAdapter();
        waitFor(() -> rows.getCount() == 1);
        // The task list is fetched with type 2 here, and with type 0 on the rewards screen.
        assertEquals("2", support.api.requests().get(0).fields.get("type"));
        assertEquals("观看直播", ((TextView) rows.getView(0, null, null).findViewById(R.id.tv_title)).getText().toString());

        rows.getView(0, null, null).findViewById(R.id.bt_award).performClick();
        waitFor(() -> "领取成功，获得20秀币".equals(ShadowToast.getTextOfLatestToast()));
        // The claim is the second request and names the row's task id, 200.
        assertEquals("200", support.api.requests().get(1).fields.get("task_id"));
    }

    @Test
    public void claimWithoutBoundPhone_asksToBindFirst() throws Exception {
        MakeCoinTaskActivity activity = Robolectric.buildActivity(MakeCoinTaskActivity.class).setup().get();
        final ListAdapter rows = ((ListView) activity.findViewById(R.id.lv_daily_task)).getAdapter();
        waitFor(() -> rows.getCount() == 1);
        rows.getView(0, null, null).findViewById(R.id.bt_award).performClick();
        // Without a bound phone, the click opens a dialog whose text mentions binding a phone
        // number.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String prompt = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        assertTrue(prompt, prompt.contains("绑定手机号") && prompt.contains("确定"));
        // Only the task list fetch was sent, so the claim never reached the server.
        assertEquals(1, support.api.requests().size());
    }

    @Test
    public void myRewards_listsBothAndReportsReviewAfterTenSeconds() throws Exception {
        ActivityController<MyAwardActivity> controller = Robolectric.buildActivity(MyAwardActivity.class).setup();
        final ListAdapter fresh = ((ListView) controller.get().findViewById(R.id.lv_fresh_task)).getAdapter();
        final ListAdapter daily = ((ListView) controller.get().findViewById(R.id.lv_daily_task)).getAdapter();
        waitFor(() -> fresh.getCount() == 1 && daily.getCount() == 1);
        assertEquals("0", support.api.requests().get(0).fields.get("type"));

        // Marking the market as launched 11 seconds ago puts the return past the ten seconds the
        // test name speaks of.
        MarketLauncher.marketLaunched = true;
        MarketLauncher.lastLaunchTime = System.currentTimeMillis() - 11000;
        support.api.reply("/app/newtask/taskfinish.php", "{\"result\":1}");
        // Cycling the activity through pause, stop and restart back to resume is what triggers the
        // check of the launch state.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> support.api.requests().size() >= 3);
        assertEquals("/app/newtask/taskfinish.php", support.api.requests().get(1).path);
        // The report goes out as the second request, to taskfinish.php with task id 103.
        assertEquals("103", support.api.requests().get(1).fields.get("task_id"));
    }
}
