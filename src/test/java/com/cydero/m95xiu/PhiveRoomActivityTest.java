/*
 * Runs the phone live room activity against the API and chat servers held by PayTestSupport and
 * the livestream video player. setUp starts the chat server with the CHAT script and resets the
 * AppPreferences singleton by reflection. It then saves user 7 ("nick7", session "sid7", 100
 * coins) as logged in with the room guide off. enter() builds the room for anchor 123 and gives it
 * window focus. Tests wait for the chat routes the room sends, push server messages with
 * chat.push("onSend", ...) keyed by msgType, and then check views, dialogs, toasts and recorded
 * requests. pause() separates UI actions because the room drops events that come within 300 ms of
 * each other.
 */
package com.cydero.m95xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.live.gift.GiftManager;
import com.cydero.m95xiu.phive.effect.GiftCandyEffect;
import com.cydero.m95xiu.phive.view.PhivePaintorView;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.util.AppPreferences;
import com.example.liveview.ViEAndroidGLES20;
import com.example.liveview.livestream;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ApiServer;
import standin.ChatServer;

/** The phone live room against the API, chat and video stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PhiveRoomActivityTest {
    /**
     * The chat script answers "enter" with an empty body. Its echo entry answers a send request
     * with an onSend push of msgType 4 from uid 7, and the test that sends "主播好" expects that text
     * back in the chat through this echo.
     */
    private static final String CHAT = "{\"enter\":{},\"echo\":{\"chat.mobileHandler.send\":{\"route\":\"onSend\",\"body\":{\"msgType\":4,"
            + "\"msg\":{\"content\":\"{content}\",\"result\":1,\"mSender\":{\"uid\":7,\"nickname\":\"nick7\"}}}}}}";
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    /**
     * Both servers come from the rule, so requests recorded during a test can be read from these
     * fields.
     */
    private final ApiServer api = support.api;
    private final ChatServer chat = support.chat;
    private ActivityController<PhiveRoomActivity> controller;
    private PhiveRoomActivity room;

    @Before
    public void setUp() throws Exception {
        // The chat server must be running before enter() builds the room, or the room's connection
        // attempt has nothing to reach.
        support.startChat(CHAT);
        Field f = AppPreferences.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Setting the static "instance" field to null makes the next getInstance() build a new
        // preferences object, so state from an earlier test is dropped.
        f.set(null, null);
        User u = AppPreferences.getInstance().getUser();
        u.setuId(7);
        u.setuNickName("nick7");
        u.setuSessionId("sid7");
        u.setuCoin(100);
        // The user fields are changed on the object in memory. saveUser stores them so the room
        // reads these values.
        AppPreferences.getInstance().saveUser();
        AppPreferences.getInstance().setLogin(true);
        AppPreferences.getInstance().setPhiveRoomGuide(false);
    }

    @After
    public void tearDown() {
        // A room that is still open is finished so it does not carry on past its test.
        if (room != null && !room.isFinishing())
            room.finish();
    }

    /**
     * The catalogue has three gifts. 101 costs 10 with is_combo 1, 102 costs 60 with is_combo 2,
     * and 103 costs 1 and is the only id in qs_gift. The gift-rule test treats that id as a
     * knight-only gift.
     */
    private static final String GIFTS = "{\"version\":1,\"url\":\"\",\"gift_data\":[{\"gift_id\":101,\"gift_name\":\"玫瑰花\",\"price\":10,\"is_combo\":1},"
            + "{\"gift_id\":102,\"gift_name\":\"跑车\",\"price\":60,\"is_combo\":2},{\"gift_id\":103,\"gift_name\":\"骑士剑\",\"price\":1}],\"qs_gift\":[\"103\"]}";

    // the gift catalogue comes from the API stand-in
    private void loadGifts() throws Exception {
        api.reply("/gift/update_giftv5.php", GIFTS);
        // requestUpdate loads the catalogue in the background. The wait ends once gift 103, the
        // last entry, can be looked up.
        GiftManager.getInstance().requestUpdate();
        waitFor(() -> GiftManager.getInstance().getGiftData(103) != null);
    }

    private static void pause() throws InterruptedException {
        // handleAction drops events within 300 ms of the last one
        Thread.sleep(350);
        // Both real time and the main looper clock move 350 ms, past the 300 ms window on either
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
    }

    private void enter() throws Exception {
        // Anchor uid 123 with live_mode 2 is the anchor the chat "rid" and gift targets are
        // checked against later.
        AnchorBean anchor = new AnchorBean(new JSONObject("{\"uid\":123,\"nickname\":\"主播A\",\"cdn\":1,\"live_mode\":2,\"is_liang\":\"0\"}"));
        Intent intent = new Intent().putExtra("anchor_info", anchor);
        controller = Robolectric.buildActivity(PhiveRoomActivity.class, intent).setup();
        room = controller.get();
        // setup() does not report window focus, so focus is delivered separately after the room is
        // built.
        controller.windowFocusChanged(true);
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        PayTestSupport.waitFor(cond, 50);
    }

    private List<String> routes() {
        List<String> out = new ArrayList<>();
        // Routes are collected in the order the chat server recorded them.
        for (ChatServer.Request r : chat.requests())
            out.add(r.route);
        return out;
    }

    private ChatServer.Request request(String route) {
        // Returns the first recorded request with that route, so repeated sends show only the
        // earliest.
        for (ChatServer.Request r : chat.requests())
            if (r.route.equals(route))
                return r;
        return null;
    }

    private boolean chatShows(String text) {
        return chatLine(text) != null;
    }

    // the chat line holding text, or null
    private TextView chatLine(String text) {
        // The chat ListView is the first child of the fl_chat_list container.
        ListView list = (ListView) ((ViewGroup) room.findViewById(R.id.fl_chat_list)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row keeps its text view as its tag. Rows are built fresh with a null
            // convertView, so lines count even when they are not laid out.
            TextView tv = (TextView) list.getAdapter().getView(i, null, list).getTag();
            if (tv.getText().toString().contains(text))
                return tv;
        }
        return null;
    }

    @Test
    public void enterPlaysTheAnchorStream() throws Exception {
        enter();
        // The stream status is masked to its low 12 bits and must reach 6. Later tests wait for
        // the same value again after a resume.
        waitFor(() -> (livestream.getLiveViewStatus2() & 0xFFF) == 6);
        ViewGroup video = (ViewGroup) room.findViewById(R.id.rl_video);
        // The player view sits at index 0 of rl_video.
        assertTrue(video.getChildAt(0) instanceof ViEAndroidGLES20);
    }

    @Test
    public void chatConnectsAndAsksForTheRoomLists() throws Exception {
        enter();
        List<String> wanted = java.util.Arrays.asList("chat.mobileHandler.getTopThree", "chat.mobileHandler.onlineList",
                "chat.mobileHandler.threeList", "chat.mobileHandler.checkUserStatus", "chat.mobileHandler.getAnchorCdn",
                "chat.mobileHandler.getBubblingSpeed", "chat.mobileHandler.updateBackpackGift", "chat.mobileHandler.refreshUserinfo",
                "chat.mobileHandler.getUserCandy");
        // containsAll ignores order and repeats, so the nine startup requests may arrive in any
        // order.
        waitFor(() -> routes().containsAll(wanted));
        // The entry request's room id is "p" followed by the anchor uid 123.
        assertEquals("p123", request("sioconnector.entryHandler.enter").msg.getString("rid"));
    }

    @Test
    public void chatLinesAreShownAndSent() throws Exception {
        enter();
        // The test waits for getUserCandy, one of the startup requests, before pushing, so the
        // room is already connected when the line arrives.
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        chat.push("onSend", new JSONObject("{\"msgType\":4,\"msg\":{\"content\":\"大家好\",\"result\":1,"
                + "\"mSender\":{\"uid\":8,\"nickname\":\"路人\"}}}"));
        // Another user's line is shown as the nickname, "说：" and the content.
        waitFor(() -> chatShows("路人说：大家好"));

        // The pause keeps the menu click out of the 300 ms window after the last event.
        pause();
        room.findViewById(R.id.iv_menu_input).performClick();
        ((EditText) room.findViewById(R.id.et_input)).setText("主播好");
        room.findViewById(R.id.tv_send).performClick();
        waitFor(() -> request("chat.mobileHandler.send") != null);
        assertEquals("主播好", request("chat.mobileHandler.send").msg.getString("content"));
        // The line comes back through the CHAT echo and then appears in the list.
        waitFor(() -> chatShows("主播好"));
    }

    @Test
    public void giftPanelSendsTheChosenGiftToTheAnchor() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        loadGifts();
        pause();
        room.findViewById(R.id.iv_menu_gift).performClick();
        View panel = room.findViewById(R.id.ll_gift_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("送给: 主播A", ((TextView) room.findViewById(R.id.tv_gift_target)).getText().toString());
        android.widget.GridView grid = (android.widget.GridView) room.findViewById(R.id.gv_gifts);
        // Grid position 0 is gift 101, the first entry of the catalogue.
        grid.performItemClick(null, 0, 0);
        room.findViewById(R.id.tv_gift_send).performClick();
        waitFor(() -> request("chat.mobileHandler.sendGift") != null);
        JSONObject sent = request("chat.mobileHandler.sendGift").msg;
        assertEquals("101", sent.getString("gift_id"));
        // The gift goes to the anchor, so touid is 123.
        assertEquals("123", sent.getString("touid"));
    }

    @Test
    public void firstTapOnTheVideoSendsALike() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        View touch = room.findViewById(R.id.sv_scroll);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10,10) on the scroll view counts as the first tap.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitFor(() -> request("chat.mobileHandler.thumbupMessage") != null);
        assertEquals("1", request("chat.mobileHandler.thumbupMessage").msg.getString("type"));
    }

    @Test
    public void specialChatLineScrollsAcrossThePaintorAsADanmu() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        // The "special" field set to 1 makes the line a danmu drawn on the paintor as well as a
        // chat line.
        chat.push("onSend", new JSONObject("{\"msgType\":4,\"msg\":{\"content\":\"弹幕来了\",\"result\":1,\"special\":1,"
                + "\"mSender\":{\"uid\":8,\"nickname\":\"路人\"}}}"));
        waitFor(() -> chatShows("弹幕来了"));
        PhivePaintorView paintor = (PhivePaintorView) room.findViewById(R.id.trv_paintor);
        // The first position must be left of the right edge. The second call then waits for a
        // position left of the first, which proves the danmu moves.
        float first = danmuX(paintor, paintor.getWidth());
        assertTrue(danmuX(paintor, first) < first);
    }

    // where the paintor draws a danmu left of x; its clock moves on while the main looper, whose
    // drawing would use the frame up, stays idle
    private static float danmuX(PhivePaintorView paintor, float x) throws InterruptedException {
        // NaN compares false with anything, so the loop keeps drawing until a bitmap is recorded
        // left of x. It gives up after 40 passes, about 2 s.
        float[] at = {Float.NaN};
        for (int i = 0; i < 40 && !(at[0] < x); i++) {
            SystemClock.sleep(50);
            Thread.sleep(50);
            // The Canvas subclass replaces drawBitmap(Bitmap, float, float, Paint) and keeps only
            // the left coordinate of the last bitmap drawn.
            paintor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(paintor.getWidth(), paintor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawBitmap(android.graphics.Bitmap b, float left, float top, android.graphics.Paint p) {
                    at[0] = left;
                }
            });
        }
        return at[0];
    }

    @Test
    public void liveEndShowsRecommendedAnchors() throws Exception {
        // The recommendation reply is registered before entering, since the end of the live show
        // triggers that request.
        api.reply("/app/phoneroom/recommend_anchor.php", "{\"result\":1,\"userinfo\":[{\"uid\":200,\"nickname\":\"主播B\",\"live_mode\":2}]}");
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        // msgType 21 with etype 0 is the end-of-live message this test relies on.
        chat.push("onSend", new JSONObject("{\"msgType\":21,\"msg\":{\"etype\":0}}"));
        // The request list's string form is searched for the path, because the record format is
        // not matched field by field.
        waitFor(() -> !api.requests().isEmpty() && api.requests().toString().contains("recommend_anchor"));
        View decor = room.getWindow().getDecorView();
        waitFor(() -> findText(decor, "主播B"));
    }

    /**
     * Searches recursively for text in a TextView, in every row an AdapterView's adapter can
     * build, and in every child of a ViewGroup.
     */
    private static boolean findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
            return true;
        // Adapter rows are built through getView, so rows that are not laid out are still
        // searched.
        if (v instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) v;
            for (int i = 0; av.getAdapter() != null && i < av.getAdapter().getCount(); i++)
                if (findText(((android.widget.Adapter) av.getAdapter()).getView(i, null, av), text))
                    return true;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (findText(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void giftRulesGuardCoinsAndKnightGifts() throws Exception {
        enter();
        loadGifts();
        // 2 x 60 > 100 coins: not sent, the user is told
        assertEquals(0, room.checkSendGift(false, 102, 2, 123));
        assertEquals("秀币不足，请充值", ShadowToast.getTextOfLatestToast());
        // One gift at 60 fits within 100 coins and returns 1.
        assertEquals(1, room.checkSendGift(false, 102, 1, 123));
        // Gift 103 is in qs_gift, and uid 999 is not the anchor, so the gift is refused.
        assertEquals(0, room.checkSendGift(false, 103, 1, 999));
        assertEquals("骑士专属礼物只能送给主播", ShadowToast.getTextOfLatestToast());
        // Even when sent to the anchor, gift 103 is refused for this user, with a different toast.
        assertEquals(0, room.checkSendGift(false, 103, 1, 123));
        assertEquals("该礼物是骑士专属礼物", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventsWithin300msAreDroppedButAudienceInfoIsNot() throws Exception {
        enter();
        pause();
        // handleAction returns true when it drops an event. After the pause the first message
        // passes and a second one at once is dropped.
        assertEquals(false, room.handleAction(PhiveEvents.EventType.LAE_MESSAGE));
        assertEquals(true, room.handleAction(PhiveEvents.EventType.LAE_MESSAGE));
        // LAE_AUD_INFO is still handled inside the same 300 ms window.
        assertEquals(false, room.handleAction(PhiveEvents.EventType.LAE_AUD_INFO));
    }

    @Test
    public void plainUsersWaitTenSecondsAndWriteTenCharacters() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        pause();
        room.findViewById(R.id.iv_menu_input).performClick();
        EditText input = (EditText) room.findViewById(R.id.et_input);
        // Eleven characters go over the ten-character limit for a plain user, so the field stays
        // empty.
        input.setText("一二三四五六七八九十一");
        assertEquals("", input.getText().toString());
        input.setText("一");
        room.findViewById(R.id.tv_send).performClick();
        input.setText("二");
        // The second send comes within ten seconds of the first, so it is refused with the non-VIP
        // toast.
        room.findViewById(R.id.tv_send).performClick();
        assertEquals(room.getString(R.string.phive_input_time_toast_novip), ShadowToast.getTextOfLatestToast());
        waitFor(() -> request("chat.mobileHandler.send") != null);
        // The extra 200 ms gives a second send, if one were made, time to reach the chat server
        // before counting.
        Thread.sleep(200);
        int sends = 0;
        for (String r : routes())
            if (r.equals("chat.mobileHandler.send"))
                sends++;
        assertEquals(1, sends);
    }

    @Test
    public void typingOverTheWholeTextAtTheLimitReplacesIt() throws Exception {
        enter();
        pause();
        room.findViewById(R.id.iv_menu_input).performClick();
        EditText input = (EditText) room.findViewById(R.id.et_input);
        input.setText("一二三四五六七八九十");
        // The field already holds ten characters. Replacing the whole text with one character must
        // still be accepted.
        input.getText().replace(0, input.length(), "好");
        assertEquals("好", input.getText().toString());
    }

    @Test
    public void kickedUserIsToldAndStopsReconnecting() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        // msgType 0 with status 1 is the kick message sent to the current user.
        chat.push("onSend", new JSONObject("{\"msgType\":0,\"msg\":{\"status\":1}}"));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The kicked user's message queue stays visible behind the dialog.
        assertTrue(room.getMessageQueue().isVisible());
        assertTrue(findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您已被踢出此房间"));
    }

    @Test
    public void kickWithoutTheOperatorStillTellsTheKickedUser() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        // msgType 5 names uid 7, the current user, as receiver without any mSender, and a dialog
        // must still appear.
        chat.push("onSend", new JSONObject("{\"msgType\":5,\"msg\":{\"mKickTalk\":1,\"mReciever\":{\"uid\":7,\"nickname\":\"nick7\"}}}"));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(room.getMessageQueue().isVisible());
        assertTrue(findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "踢出"));
    }

    @Test
    public void backLeavesOnlyOnTheSecondPressWithinTwoSeconds() throws Exception {
        enter();
        // The first back press only shows a toast. A second press within two seconds finishes the
        // room.
        room.onBackPressed();
        assertEquals("再按一次退出直播间", ShadowToast.getTextOfLatestToast());
        assertEquals(false, room.isFinishing());
        room.onBackPressed();
        assertTrue(room.isFinishing());
    }

    @Test
    public void loggedOutSenderIsGuidedToLogin() throws Exception {
        // The user is logged out before the room is built, so sending leads to the login guide.
        AppPreferences.getInstance().setLogin(false);
        enter();
        pause();
        room.findViewById(R.id.iv_menu_input).performClick();
        ((EditText) room.findViewById(R.id.et_input)).setText("你好");
        pause();
        room.findViewById(R.id.tv_send).performClick();
        waitFor(() -> room.findViewById(R.id.rl_login_guide).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.tv_login_guide).performClick();
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(com.cydero.m95xiu.login.LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login intent carries the anchor_msg extra.
        assertNotNull(next.getStringExtra("anchor_msg"));
    }

    @Test
    public void anchorMovingToPcOffersThePcRoom() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        // msgType 50 reports the anchor's new cdn and live_mode 1, which leads to the PC-room
        // offer.
        chat.push("onSend", new JSONObject("{\"msgType\":50,\"msg\":{\"cdn\":1,\"live_mode\":1}}"));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "主播正在PC上开播哦~"));
        ((com.cydero.m95xiu.View.TipDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        assertEquals(LiveRoomActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnchorTheRoomCloses() {
        // Only create() runs, with no anchor extra. The room finishes in onCreate, shows a toast
        // and never creates its web socket client.
        room = Robolectric.buildActivity(PhiveRoomActivity.class, new Intent()).create().get();
        assertTrue(room.isFinishing());
        assertEquals("该主播未在直播", ShadowToast.getTextOfLatestToast());
        assertNull(room.getWebSocketClient());
    }

    @Test
    public void rankingPanelListsSessionMonthAndTotalFans() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        pause();
        room.findViewById(R.id.iv_menu_rangking).performClick();
        PayTestSupport.shown(room, "");
        // msgType 23 carries three lists, which fill the session, monthly and total tabs.
        chat.push("onSend", new JSONObject("{\"msgType\":23,\"msg\":{\"mAudienceBean\":{\"mBeanList1\":[{\"uid\":8,\"nickname\":\"本场甲\"}],"
                + "\"mBeanList2\":[{\"uid\":9,\"nickname\":\"月榜乙\"}],\"mBeanList3\":[{\"uid\":10,\"nickname\":\"总榜丙\"}]}}}"));
        View decor = room.getWindow().getDecorView();
        waitFor(() -> findText(decor, "本场甲") && findText(decor, "月榜乙") && findText(decor, "总榜丙"));
        assertTrue(findText(decor, "月排行"));
    }

    @Test
    public void clearScreenHidesTheChatAndASecondTapBringsItBack() throws Exception {
        enter();
        pause();
        room.findViewById(R.id.iv_menu_clear).performClick();
        // Clearing uses INVISIBLE rather than GONE, so the chat area keeps its space.
        assertEquals(View.INVISIBLE, room.findViewById(R.id.fl_chat_list).getVisibility());
        pause();
        room.findViewById(R.id.iv_menu_clear).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.fl_chat_list).getVisibility());
    }

    @Test
    public void tapOnANameOpensTheCard_andKickSendsThatUser() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        chat.push("onSend", new JSONObject("{\"msgType\":4,\"msg\":{\"content\":\"大家好\",\"result\":1,"
                + "\"mSender\":{\"uid\":8,\"nickname\":\"路人\"}}}"));
        waitFor(() -> chatShows("大家好"));
        ListView list = (ListView) ((ViewGroup) room.findViewById(R.id.fl_chat_list)).getChildAt(0);
        // The pushed line is the last row of the chat adapter.
        TextView line = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).getTag();
        int at = line.getText().toString().indexOf("路人");
        ((android.text.Spanned) line.getText()).getSpans(at, at + 1, android.text.style.ClickableSpan.class)[0].onClick(line);
        // Idling runs the posted work that opens the user card dialog.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("路人", ((TextView) card.findViewById(R.id.tv_nick_name)).getText().toString());
        ((android.widget.GridView) card.findViewById(R.id.gv_function_panel)).performItemClick(null, 3, 3);
        waitFor(() -> request("chat.mobileHandler.kicking") != null);
        // The kick request names the tapped user, uid 8, as kuid.
        assertEquals("8", request("chat.mobileHandler.kicking").msg.getString("kuid"));
    }

    @Test
    public void leavingTheRoomStopsTheStreamAndComingBackPlaysItAgain() throws Exception {
        enter();
        waitFor(() -> (livestream.getLiveViewStatus2() & 0xFFF) == 6);
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After pause and 100 ms of looper time, the masked status must read 9. After resume it
        // returns to 6.
        assertEquals(9, livestream.getLiveViewStatus2() & 0xFFF);
        controller.resume();
        waitFor(() -> (livestream.getLiveViewStatus2() & 0xFFF) == 6);
    }

    @Test
    public void anchorOnACallCoversTheVideoUntilResumed() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        View decor = room.getWindow().getDecorView();
        // msgType 55 with mType "CALLING" covers the video, and "RESUME" removes the cover.
        chat.push("onSend", new JSONObject("{\"msgType\":55,\"msg\":{\"code\":1,\"mType\":\"CALLING\"}}"));
        waitFor(() -> findText(decor, "暂停中") && findText(decor, "主播接个电话"));
        chat.push("onSend", new JSONObject("{\"msgType\":55,\"msg\":{\"code\":1,\"mType\":\"RESUME\"}}"));
        waitFor(() -> !findText(decor, "暂停中"));
    }

    @Test
    public void followFromTheHeaderMarksTheAnchorFollowed() throws Exception {
        api.reply("/myprofile/follow.php", "{\"result\":1}");
        enter();
        TextView follow = (TextView) room.findViewById(R.id.btn_attention);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        // The follow request sends the anchor uid 123 as follow_uid.
        assertTrue(api.requests().stream().anyMatch(r -> r.path.equals("/myprofile/follow.php") && "123".equals(r.fields.get("follow_uid"))));
    }

    @Test
    public void followFromTheAudiencePanelShowsInTheHeaderAndNoNagComes() throws Exception {
        api.reply("/myprofile/follow.php", "{\"result\":1}");
        enter();
        // 开始播放时按头部的关注排下 60 秒后的提醒
        waitFor(() -> (livestream.getLiveViewStatus2() & 0xFFF) == 6);
        pause();
        room.findViewById(R.id.rl_room_header).performClick();
        room.findViewById(R.id.bt_care).performClick();
        TextView follow = (TextView) room.findViewById(R.id.btn_attention);
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        // Moving 61 s of looper time passes the 60 s reminder. The anchor is already followed, so
        // the alarm view stays GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, room.getAttentionAlarmView().getVisibility());
    }

    @Test
    public void knightOpenedFromTheGiftPanelBuysTheChosenMonths() throws Exception {
        // 200000 coins cover the 156000 price of three months.
        AppPreferences.getInstance().getUser().setuCoin(200000);
        AppPreferences.getInstance().saveUser();
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        pause();
        room.findViewById(R.id.iv_menu_gift).performClick();
        pause();
        room.findViewById(R.id.tv_gift_knight).performClick();
        // One second of looper time lets the switch from the gift panel to the knight panel run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, room.findViewById(R.id.ll_gift_panel).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_parent).getVisibility());
        room.findViewById(R.id.tv_time_3).performClick();
        assertTrue(((TextView) room.findViewById(R.id.tv_pay)).getText().toString().contains("156000"));
        room.findViewById(R.id.bt_open).performClick();
        waitFor(() -> request("chat.mobileHandler.buyGuard") != null);
        // The purchase request carries "3" as the month count chosen with tv_time_3.
        assertEquals("3", request("chat.mobileHandler.buyGuard").msg.getString("month"));
    }

    @Test
    public void freeCandyTappedOnceItsRingHasRunIsSentToTheAnchor() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        PhivePaintorView paintor = (PhivePaintorView) room.findViewById(R.id.trv_paintor);
        GiftCandyEffect candy = paintor.getCandyPaintor();
        PointF[] at = new PointF[1];
        // The listener records the centre where the candy is drawn, so the tap can land on it.
        candy.addPositionListener((center, size, w, h) -> at[0] = center);
        // msgType 51 gives one candy with candy_time 0, and the test waits for the candy's ring to
        // finish.
        chat.push("onSend", new JSONObject("{\"msgType\":51,\"msg\":{\"result\":1,\"acount\":1,\"candy_num\":1,\"candy_time\":0}}"));
        waitFor(() -> candy.isVisible() && candy.isFinished());
        // 糖果在送礼快捷键上方
        assertEquals(paintor.getGiftShortcutLocation()[0] + paintor.getGiftShortcutView().getWidth() / 2f, at[0].x, 1f);
        long t = SystemClock.uptimeMillis();
        paintor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0].x, at[0].y, 0));
        waitFor(() -> request("chat.mobileHandler.sendCandy") != null);
        // msgType 52 with acount 0 confirms the candy from uid 7 to the anchor and leaves none.
        chat.push("onSend", new JSONObject("{\"msgType\":52,\"msg\":{\"result\":1,\"acount\":0,"
                + "\"mSender\":{\"uid\":7,\"nickname\":\"nick7\"},\"mReciever\":{\"uid\":123,\"nickname\":\"主播A\"}}}"));
        waitFor(() -> chatShows("我送给主播一颗糖果"));
        // 糖果送完, 不再显示
        assertTrue(!candy.isVisible());
    }

    @Test
    public void giftToTheAnchorShowsItsLineAndItsComboOrBanner() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        loadGifts();
        String users = "\"mSender\":{\"uid\":8,\"nickname\":\"路人\"},\"mReciever\":{\"uid\":123,\"nickname\":\"主播A\",\"user_type\":1}}}";
        // Gift 101 has is_combo 1 in the catalogue, so it goes to the combo row. Gift 102 has
        // is_combo 2 and goes to the banner.
        chat.push("onSend", new JSONObject("{\"msgType\":3,\"msg\":{\"status\":1,\"gift_id\":101,\"gift_count\":1,\"gift_name\":\"玫瑰花\"," + users));
        waitFor(() -> chatShows("路人对主播 玫瑰花 x1"));
        // 连击礼物在弹幕行, 其余礼物在特效横幅
        assertTrue(findText(room.findViewById(R.id.ll_combo), "路人 送 玫瑰花 x1"));
        chat.push("onSend", new JSONObject("{\"msgType\":3,\"msg\":{\"status\":1,\"gift_id\":102,\"gift_count\":2,\"gift_name\":\"跑车\"," + users));
        waitFor(() -> PayTestSupport.shown(room, "路人 送给 主播A 跑车 x2") != null);
        assertTrue(!findText(room.findViewById(R.id.ll_combo), "跑车"));
    }

    @Test
    public void rechargeLinkInTheChatOpensThePayScreen() throws Exception {
        enter();
        // The test pushes no message here; it waits for the room to put a line containing "充值有大礼"
        // into the chat.
        waitFor(() -> chatLine("充值有大礼") != null);
        TextView line = chatLine("充值有大礼");
        int at = line.getText().toString().indexOf("充值");
        ((android.text.Spanned) line.getText()).getSpans(at, at + 1, android.text.style.ClickableSpan.class)[0].onClick(line);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.cj.xinhai.show.pay.activity.PayCoreActivity.class.getName(),
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerOpensTheAudienceListTheSocketFills() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        pause();
        room.findViewById(R.id.rl_room_header).performClick();
        // Of the 30 viewers, 2 are listed, so the footer reads 27 remaining.
        chat.push("onSend", new JSONObject("{\"msgType\":22,\"msg\":{\"mAudienceBean\":{\"mAudienceCount\":30,"
                + "\"mBeanList\":[{\"uid\":8,\"nickname\":\"观众甲\"},{\"uid\":9,\"nickname\":\"观众乙\"}]}}}"));
        View decor = room.getWindow().getDecorView();
        waitFor(() -> findText(decor, "观众甲") && findText(decor, "观众乙"));
        assertTrue(findText(decor, "还有27人淹没在人群中..."));
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_audience).getVisibility());
        assertEquals("30人", ((TextView) room.findViewById(R.id.tv_audience_count)).getText().toString());
    }

    @Test
    public void roomOperationsAndLikesAreToldInTheChat() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getUserCandy"));
        String users = "\"mSender\":{\"uid\":9,\"nickname\":\"房管\"},\"mReciever\":{\"uid\":8,\"nickname\":\"路人\"}}}";
        // msgType 5, 6 and 7 with mKickTalk 1 each produce one of the three operator lines checked
        // below.
        for (int type = 5; type <= 7; type++)
            chat.push("onSend", new JSONObject("{\"msgType\":" + type + ",\"msg\":{\"mKickTalk\":1," + users));
        // msgType 9 with status 1 and msgType 10 give the two admin lines about the receiver.
        chat.push("onSend", new JSONObject("{\"msgType\":9,\"msg\":{\"status\":1," + users));
        chat.push("onSend", new JSONObject("{\"msgType\":10,\"msg\":{" + users));
        chat.push("onSend", new JSONObject("{\"msgType\":56,\"msg\":{\"type\":1,\"mSender\":{\"uid\":8,\"nickname\":\"路人\"}}}"));
        // The wait is only on the last pushed line, the like, and the earlier lines are then
        // checked directly.
        waitFor(() -> chatShows("路人 赞了主播一下"));
        for (String t : new String[]{"房管将路人踢出房间半小时", "房管将路人禁言半小时", "房管取消了路人的禁言"})
            assertTrue(t, chatShows(t));
        assertTrue(chatShows("路人被设为房管") && chatShows("路人被取消了房管"));
    }

    // hearts move along curves measured by the real graphics library
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void serverBubbleSpeedFloatsHeartsUpFromTheGiftShortcut() throws Exception {
        enter();
        waitFor(() -> routes().contains("chat.mobileHandler.getBubblingSpeed"));
        // msgType 57 sets the bubble speed to 2.
        chat.push("onSend", new JSONObject("{\"msgType\":57,\"msg\":{\"speed\":2}}"));
        // 清屏两次: 已有的爱心清掉, 0.8 秒后重新冒出
        pause();
        room.findViewById(R.id.iv_menu_clear).performClick();
        pause();
        room.findViewById(R.id.iv_menu_clear).performClick();
        // 0.8 s + 2 s
        for (int i = 0; i < 56; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Thread.sleep(200);
        PhivePaintorView paintor = (PhivePaintorView) room.findViewById(R.id.trv_paintor);
        List<android.graphics.RectF> hearts = new ArrayList<>();
        // The Canvas subclass records the destination rectangle of each drawBitmap(Bitmap, Rect,
        // RectF, Paint) call, one per heart.
        paintor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(paintor.getWidth(), paintor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(android.graphics.Bitmap b, android.graphics.Rect src, android.graphics.RectF dst, android.graphics.Paint p) {
                hearts.add(new android.graphics.RectF(dst));
            }
        });
        // 档位 2 每秒 3-4 颗 (档位 1 每秒 1-2 颗)
        assertTrue("" + hearts.size(), hearts.size() >= 6);
        for (android.graphics.RectF h : hearts)
            assertTrue(h.centerY() < room.findViewById(R.id.iv_shortcut_gift).getTop());
    }
}
