/*
 * Exercises the anchor's live screens in Robolectric against the scripted API and chat that the
 * PayTestSupport rule provides. Each test builds an activity from an anchor intent, clicks views
 * by id and advances the main looper so that posted work, popups and timers run. It then reads
 * text, visibility or the intent that was started. The setup test follows the deploy screen into
 * the studio and the exit test follows the studio into the balance screen. The remaining tests
 * check the studio's header, menu and knight list, and each test that builds the studio finishes
 * it at the end.
 */
package com.cydero.m95xiu.phive.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.PhiveStudioActivity;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;
import com.lvfq.pickerview.lib.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.ApiServer;

/** The anchor's setup screen and the studio's exit to the balance screen. */
@RunWith(RobolectricTestRunner.class)
public class PhiveStudioTest {
    /**
     * The rule owns the fake API server and chat. The api field below is that same server, so
     * replies queued on it are what the activities receive.
     */
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private final ApiServer api = support.api;
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        // This reply is queued before any activity is built, so a screen that requests this path
        // while starting up gets a scripted answer.
        api.reply("/app/hashserver/hashchat.php", "{\"result\":0}");
        // Anchor uid 123 is the value that later shows as "ID:123", appears as the chat rid "p123"
        // and is passed on as anchorId. Setting is_liang to "0" keeps the plain id visible.
        AnchorBean anchor = new AnchorBean(new JSONObject("{\"uid\":123,\"nickname\":\"主播A\",\"cdn\":1,\"live_mode\":2,\"is_liang\":\"0\"}"));
        intent = new Intent().putExtra("anchor_info", anchor);
    }

    /**
     * Moves the main looper's clock forward by ms and runs whatever falls due, so delayed popups
     * and timers fire without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void setupCountsTheGreetingPicksChatRightsAndBeauty() {
        PhiveStudioDeployActivity deploy = Robolectric.buildActivity(PhiveStudioDeployActivity.class, intent).setup().get();
        ((EditText) deploy.findViewById(R.id.et_chat)).setText("欢迎来到我的直播间欢迎你");
        // The greeting is 12 characters long and the counter shows how many of 50 remain: 50 - 12
        // = 38.
        assertEquals("38/50", ((TextView) deploy.findViewById(R.id.tv_cfg_left)).getText().toString());

        deploy.findViewById(R.id.iv_up_down_arrow).performClick();
        idle(100);
        WheelView wheel = (WheelView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.wv_option);
        // A press and release at one point, a fifth of the wheel's height below its centre, acts
        // as a tap on the wheel. The test then expects the chosen right to read "1 一富".
        int h = wheel.getHeight();
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h / 2f + h / 5f, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, h / 2f + h / 5f, 0));
        assertEquals("1 一富", ((TextView) deploy.findViewById(R.id.tv_chat_des)).getText().toString());

        deploy.findViewById(R.id.iv_cfg_beauty).performClick();
        idle(500);
        ImageView add = (ImageView) deploy.findViewById(R.id.iv_add);
        // The test checks the drawable's level, not a count of taps: after five adds it reads 2,
        // and one decrease brings it to 1.
        for (int i = 0; i < 5; i++)
            add.performClick();
        assertEquals(2, add.getDrawable().getLevel());
        deploy.findViewById(R.id.iv_decrease).performClick();
        assertEquals(1, add.getDrawable().getLevel());

        deploy.findViewById(R.id.tv_cfg_start).performClick();
        Intent started = shadowOf(deploy).getNextStartedActivity();
        assertEquals(PhiveStudioActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(123, ((AnchorBean) started.getSerializableExtra("anchor_info")).anchorId);
    }

    @Test
    public void exitConfirmShowsTheTimeLive_andTheAnchorsCoinsAndDiamonds() throws Exception {
        PayTestSupport.login(8888, 0).setDiamond(66);
        AppPreferences.getInstance().saveUser();
        PhiveStudioActivity studio = Robolectric.buildActivity(PhiveStudioActivity.class, intent).setup().get();
        // The exit button only opens the confirm dialog. startTime is back-dated after that, so
        // the confirm click measures elapsed time from the planted value.
        studio.findViewById(R.id.iv_exitRoom).performClick();
        idle(100);
        Field startTime = PhiveBaseActivity.class.getDeclaredField("startTime"); // the app's clock is the real one
        startTime.setAccessible(true);
        // 3,725,000 ms is 3725 s, which is 1 h 2 min 5 s, and the balance screen prints that as
        // "01:02:05".
        startTime.setLong(studio, System.currentTimeMillis() - 3_725_000);
        studio.findViewById(R.id.tv_confirm).performClick();
        Intent started = shadowOf(studio).getNextStartedActivity();
        // The balance screen is built from the intent the studio started, so it shows only what
        // the studio passed to it and what it reads from the saved user.
        PhiveStudioBalanceActivity balance = Robolectric.buildActivity(PhiveStudioBalanceActivity.class, started).setup().get();
        assertEquals("01:02:05", ((TextView) balance.findViewById(R.id.tv_income_time)).getText().toString());
        assertEquals("秀币 8888", ((TextView) balance.findViewById(R.id.tv_myCoin)).getText().toString());
        assertEquals("钻石 66", ((TextView) balance.findViewById(R.id.tv_myDiamen)).getText().toString());
        balance.findViewById(R.id.tv_confirm).performClick();
        assertTrue(balance.isFinishing());
        studio.finish();
    }

    @Test
    public void studioShowsTheAnchorId_andAsksTheChatForKnights() throws Exception {
        support.startChat("{\"enter\":{}}");
        PhiveStudioActivity studio = Robolectric.buildActivity(PhiveStudioActivity.class, intent).setup().get();
        assertEquals("ID:123", ((TextView) studio.findViewById(R.id.author_id)).getText().toString());
        // Polls the chat's recorded requests until a knightList route appears. The first recorded
        // request must carry rid "p123", which is the anchor uid with a p prefix.
        PayTestSupport.waitFor(() -> support.chat.requests().stream().anyMatch(r -> r.route.equals("chat.mobileHandler.knightList")), 50);
        assertEquals("p123", support.chat.requests().get(0).msg.getString("rid"));
        studio.finish();
    }

    @Test
    public void knightListShowsTheKnights_andATapOpensThatKnightsCard() throws Exception {
        support.startChat("{\"enter\":{},\"echo\":{\"chat.mobileHandler.knightList\":{\"route\":\"onSend\",\"body\":{\"msgType\":48,"
                + "\"msg\":{\"knightList\":[{\"uid\":12,\"nickname\":\"骑士甲\",\"knight\":1},{\"uid\":13,\"nickname\":\"王子乙\",\"knight\":2}]}}}}}");
        PhiveStudioActivity studio = Robolectric.buildActivity(PhiveStudioActivity.class, intent).setup().get();
        RecyclerView knights = (RecyclerView) studio.findViewById(R.id.rv_recyclerview_mood);
        PayTestSupport.waitFor(() -> PayTestSupport.shown(studio, "") != null && knights.getChildCount() == 2, 50);
        View prince = knights.getChildAt(1);
        // Rows follow the list order: the knight 1 entry hides studio_king and the knight 2 entry
        // shows it.
        assertEquals(View.GONE, knights.getChildAt(0).findViewById(R.id.studio_king).getVisibility());
        assertEquals(View.VISIBLE, prince.findViewById(R.id.studio_king).getVisibility());
        assertNotNull(((ImageView) prince.findViewById(R.id.iv_studio_knight)).getDrawable());
        prince.performClick();
        idle(100);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("王子乙", ((TextView) card.findViewById(R.id.tv_nick_name)).getText().toString());
        studio.finish();
    }

    /** A menu tap: the studio drops a second action within 300 ms (of real time). */
    private static void tap(PhiveStudioActivity studio, int id) throws InterruptedException {
        // Sleeping 310 ms of real time before each click keeps consecutive taps outside that
        // window. The 500 ms idle then lets the tap's UI work run.
        Thread.sleep(310);
        studio.findViewById(id).performClick();
        idle(500);
    }

    @Test
    public void menuSwitchesCamera_savesTheBeautyLevel_opensRankingAndInput() throws Exception {
        support.startChat("{\"enter\":{}}");
        // Starting at level 3 means one add in the studio's beauty panel must store 4, which shows
        // that the panel writes through to AppPreferences.
        AppPreferences.getInstance().setBeautyLevel(3);
        PhiveStudioActivity studio = Robolectric.buildActivity(PhiveStudioActivity.class, intent).setup().get();
        tap(studio, R.id.iv_menu_switch);
        assertEquals("切换摄像头", ShadowToast.getTextOfLatestToast());

        tap(studio, R.id.iv_menu_beauty);
        studio.findViewById(R.id.iv_add).performClick();
        assertEquals(4, AppPreferences.getInstance().getBeautyLevel());

        tap(studio, R.id.iv_menu_rangking);
        assertNotNull(PayTestSupport.shown(studio, "月排行"));

        tap(studio, R.id.iv_menu_input);
        assertEquals(View.VISIBLE, studio.findViewById(R.id.in_input).getVisibility());
        assertEquals(View.INVISIBLE, studio.findViewById(R.id.in_menu).getVisibility());
        studio.finish();
    }

    @Test
    public void headerShowsAGoodNumber_starProgress_levelIcon_andTheTimeLive() throws Exception {
        // Setting is_liang to "1" swaps the plain ID for the good number, here sid 8888.
        // star_integral and star_next_integral become the progress value and its maximum, and
        // star_level 3 selects star_level_3.
        AnchorBean anchor = new AnchorBean(new JSONObject("{\"uid\":123,\"live_mode\":2,\"is_liang\":\"1\",\"sid\":8888,"
                + "\"star_level\":3,\"star_integral\":30,\"star_next_integral\":100}"));
        PhiveStudioActivity studio = Robolectric.buildActivity(PhiveStudioActivity.class, new Intent().putExtra("anchor_info", anchor)).setup().get();
        studio.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE); // Robolectric leaves the window GONE
        idle(3500);
        assertEquals(View.GONE, studio.findViewById(R.id.author_id).getVisibility());
        assertEquals("8888", ((TextView) studio.findViewById(R.id.tv_good_number)).getText().toString());
        ProgressBar stars = (ProgressBar) studio.findViewById(R.id.my_progress);
        assertEquals(30, stars.getProgress());
        assertEquals(100, stars.getMax());
        assertEquals(R.drawable.star_level_3, shadowOf(((ImageView) studio.findViewById(R.id.iv_anchor_avatar)).getDrawable()).getCreatedFromResId());
        // 3500 ms of looper time reads as "00:00:03", so the live timer shows whole seconds only.
        assertEquals("00:00:03", ((TextView) studio.findViewById(R.id.ch_time)).getText().toString());
        studio.finish();
    }
}
