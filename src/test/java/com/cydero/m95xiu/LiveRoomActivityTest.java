/*
 * Drives the live room against the scripted HTTP and chat servers of PayTestSupport. setUp starts
 * the chat script, registers canned HTTP replies and reloads the gift catalog; each test then
 * opens room 99 through openRoom, mostly waiting for the pushed "hello room" line, taps views,
 * pushes socket messages and checks what was sent or shown. The helpers sent and count find chat
 * requests by route, and settle and leaveAndComeBack mix real sleeps with main-looper time because
 * some work is timed by the wall clock and some by the looper. tearDown takes any opened room
 * through pause, stop and destroy.
 */
package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.textWith;
import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.live.gift.GiftManager;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.ApiServer;
import standin.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {
    /**
     * Chat script: the enter gets code 200, one onChat line from ann (uid 11) is pushed, and each
     * chat.chatHandler.send is echoed back as an onChat line built from the sent content and
     * userid under nick7, so a sent line shows in the list.
     */
    private static final String CHAT = "{\"enter\":{\"code\":200},"
            + "\"pushes\":[{\"route\":\"onChat\",\"body\":{\"msgType\":4,\"msg\":{\"content\":\"hello room\",\"mSender\":{\"uid\":11,\"nickname\":\"ann\"}}}}],"
            + "\"echo\":{\"chat.chatHandler.send\":{\"route\":\"onChat\",\"body\":{\"msgType\":4,\"msg\":{\"content\":\"{content}\",\"mSender\":{\"uid\":\"{userid}\",\"nickname\":\"nick7\"}}}}}}";
    /**
     * Three gifts of type 1, in grid order: 玫瑰 (id 5, price 10), 城堡 (id 8, price 5000) and 骑士剑 (id
     * 9, price 10). qs_gift lists id 9, which the room treats as a knight-only gift; the tests
     * expect index 0 to be affordable and index 1, at 5000, to be refused for lack of coins.
     */
    private static final String GIFTS = "{\"version\":3,\"url\":\"\",\"gift_type\":[{\"type_id\":1,\"name\":\"热门\"}],"
            + "\"gift_data\":[{\"gift_id\":5,\"gift_name\":\"玫瑰\",\"price\":10,\"gift_type\":1},"
            + "{\"gift_id\":8,\"gift_name\":\"城堡\",\"price\":5000,\"gift_type\":1},"
            + "{\"gift_id\":9,\"gift_name\":\"骑士剑\",\"price\":10,\"gift_type\":1}],\"qs_gift\":[\"9\"]}";
    @Rule
    public final PayTestSupport support = new PayTestSupport(1000, 1);
    private final ApiServer api = support.api;
    private final ChatServer chat = support.chat;
    private ActivityController<LiveRoomActivity> controller;
    private LiveRoomActivity room;

    @Before
    public void setUp() throws Exception {
        // Started before any room opens, so the room's enter request finds the script ready.
        support.startChat(CHAT);
        // result false gives no activity entry; the two activity-entry tests register a new reply
        // for this path before opening the room.
        api.reply("/app/phoneroom/room_other_activity.php", "{\"result\":false}");
        api.reply("/app/newtask/checkanymoretask.php", "{\"result\":0}");
        api.reply("/gift/update_giftv5.php", GIFTS);
        api.reply("/myprofile/follow.php", "{\"result\":1}");
        api.reply("/app/myprofile/mysignature.php", "{\"result\":1,\"signature\":\"sig of ann\"}");
        // Static fields outlive a test in the same JVM, so instance is set to null and loaded to
        // false by reflection; renaming either field makes getDeclaredField throw and every test
        // fail in setUp.
        for (String name : new String[]{"instance", "loaded"}) { // the catalog loads afresh for each test
            java.lang.reflect.Field f = GiftManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("loaded") ? (Object) false : null);
        }
        GiftManager.getInstance().requestUpdate();
        // Two seconds of looper time lets the catalog's posted work run; the reply itself still
        // comes from a worker thread, hence the poll for isReady after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> GiftManager.getInstance().isReady());
    }

    @After
    public void tearDown() {
        // Null only when setUp failed before any room was opened.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void openRoom() {
        // The anchor JSON sets uid 99, the id the tests expect as rid, anchor_id, touid and
        // follow_uid; cdn 0 and live_mode 1 are the starting values the cdn push later changes.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("anchor_msg", "{\"uid\":99,\"nickname\":\"小红\",\"cdn\":0,\"live_mode\":1,\"is_play\":\"1\"}");
        // setup() runs create, start and resume; the controller is kept for recreate, background
        // and return, and tearDown.
        controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        room = controller.get();
    }

    private TextView shown(String part) {
        return PayTestSupport.shown(room, part);
    }

    @Test
    public void openRoom_playsTheStream_entersTheChat_andShowsAPushedLine() throws Exception {
        openRoom();
        // 400 ms of looper time before playback is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(room.getLiveVideo().isPlaying());
        waitFor(() -> shown("hello room") != null);

        // Searched rather than indexed, as the room sends several HTTP requests in no fixed order.
        assertTrue(api.requests().stream().anyMatch(r -> r.path.equals("/app/phoneroom/room_other_activity.php") && "99".equals(r.fields.get("anchor_id"))));
        // Request 0 is the enter, the first thing the room sends on the socket.
        ChatServer.Request enter = chat.requests().get(0);
        assertEquals("sioconnector.entryHandler.enter", enter.route);
        assertEquals("99", enter.msg.getString("rid"));
        assertEquals("7", enter.msg.getString("userid"));
        assertNotNull(shown("ann"));
    }

    private ChatServer.Request sent(String route) {
        // Returns the first request on the route, so tests that send twice on one route check only
        // the first.
        for (ChatServer.Request r : chat.requests()) if (r.route.equals(route)) return r;
        return null;
    }

    private void openAndWaitForChat() throws Exception {
        openRoom();
        // Once the pushed line shows, the enter has finished and the chat list is on screen.
        waitFor(() -> shown("hello room") != null);
    }

    @Test
    public void sendChatLine_goesToTheChatServer_andComesBackInTheList() throws Exception {
        openAndWaitForChat();
        room.findViewById(R.id.iv_menu_chat).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_input_bar).getVisibility());
        ((EditText) room.findViewById(R.id.et_chat_input)).setText("hi there");
        room.findViewById(R.id.tv_send).performClick();
        waitFor(() -> shown("hi there") != null);

        assertEquals("hi there", sent("chat.chatHandler.send").msg.getString("content"));
        // The input is emptied after a send.
        assertEquals("", ((EditText) room.findViewById(R.id.et_chat_input)).getText().toString());
    }

    private void chooseGift(int index) {
        room.findViewById(R.id.iv_menu_gift).performClick();
        shown("");
        GridView grid = (GridView) room.findViewById(R.id.gv_gifts);
        // Index is the position in the grid, which follows catalog order: 0 is gift 5, 1 is gift
        // 8.
        grid.getChildAt(index).findViewById(R.id.ll_gift_parent).performClick();
    }

    @Test
    public void sendGift_checksTheBalance_thenSendsItToTheAnchor() throws Exception {
        openAndWaitForChat();
        chooseGift(0);
        room.findViewById(R.id.tv_send_gift).performClick();
        waitFor(() -> sent("chat.chatHandler.sendGift") != null);

        ChatServer.Request gift = sent("chat.chatHandler.sendGift");
        // gift_id 5 is the gift at index 0; the count is sent as "acount", with the session id
        // sid7 and the anchor 99 as receiver.
        assertEquals("5", gift.msg.getString("gift_id"));
        assertEquals("1", gift.msg.getString("acount"));
        assertEquals("sid7", gift.msg.getString("session_id"));
        assertEquals("99", gift.msg.getString("touid"));
    }

    @Test
    public void giftChecks_refuseShortBalanceAndKnightGiftsToOthers() throws Exception {
        openAndWaitForChat();
        chooseGift(1);
        room.findViewById(R.id.tv_send_gift).performClick();
        // Checked right after the tap with no wait: the balance check fails at once and shows a
        // toast.
        assertEquals("秀币不足，请充值", ShadowToast.getTextOfLatestToast());

        com.cydero.m95xiu.live.model.UserInfo other = com.cydero.m95xiu.live.model.UserInfo.parse(new org.json.JSONObject("{\"uid\":12,\"nickname\":\"bob\"}"));
        // Gift 9 is the knight-only gift: addressed to uid 12, the check refuses it with the toast
        // that such gifts go only to the anchor.
        assertEquals(0, room.checkGiftAvailable(false, 9, 1, other.getUid()));
        assertEquals("骑士专属礼物只能送给主播", ShadowToast.getTextOfLatestToast());
        // Addressed to the anchor 99 with a false first argument, gift 9 is refused as
        // knight-only.
        assertEquals(0, room.checkGiftAvailable(false, 9, 1, 99));
        assertEquals("该礼物是骑士专属礼物", ShadowToast.getTextOfLatestToast());
        // Gift 5 with a true first argument also returns 0, and 300 ms later no sendGift has gone
        // out: the check itself never sends the gift.
        assertEquals(0, room.checkGiftAvailable(true, 5, 1, 99));
        Thread.sleep(300);
        assertTrue(sent("chat.chatHandler.sendGift") == null);
    }

    /** Opens the seat tab and lets the server seat bob in seat 1 of four. */
    private void seatBob() throws Exception {
        openAndWaitForChat();
        // Tab 2 of the song panel holds the seats and the audience lists.
        room.getMessageManager().getSongPanel().setCurrentTab(2);
        shown("");
        // Four seats: the first holds bob (uid 12) with acount 100; the other three have only
        // acount 50 and no user, so they are free.
        chat.push("onGrabSeat", new org.json.JSONObject("{\"msgType\":8,\"msg\":{\"status\":0,\"mSeatBeanList\":["
                + "{\"acount\":100,\"user\":{\"uid\":12,\"nickname\":\"bob\"}},{\"acount\":50},{\"acount\":50},{\"acount\":50}]}}"));
        waitFor(() -> shown("bob") != null);
    }

    @Test
    public void grabSeat_tapsAFreeSeat_andSendsTheGrab() throws Exception {
        seatBob();
        // seat2 is the second seat, free after the push, so a tap on its picture asks to grab it.
        room.findViewById(R.id.seat2).findViewById(R.id.iv_user_img).performClick();
        // Polls for a GrabSeat request whose type is "2"; other GrabSeat requests do not end the
        // wait.
        waitFor(() -> {
            for (ChatServer.Request r : chat.requests())
                if (r.route.equals("chat.chatHandler.GrabSeat") && "2".equals(r.msg.optString("type"))) return true;
            return false;
        });
        // Every request with type "2", on any route, must carry number "2", the tapped seat.
        for (ChatServer.Request r : chat.requests())
            if ("2".equals(r.msg.optString("type"))) assertEquals("2", r.msg.getString("number"));
    }

    @Test
    public void seatPush_withTheSeatFreed_clearsTheOldOccupant() throws Exception {
        seatBob();
        // All four seats now come without a user, so bob must vanish and seat 1 must show 虚位以待.
        chat.push("onGrabSeat", new org.json.JSONObject("{\"msgType\":8,\"msg\":{\"status\":0,\"mSeatBeanList\":["
                + "{\"acount\":50},{\"acount\":50},{\"acount\":50},{\"acount\":50}]}}"));
        waitFor(() -> shown("bob") == null);
        assertEquals("虚位以待", ((TextView) room.findViewById(R.id.seat1).findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void tapOnAName_opensTheUserCard() throws Exception {
        openAndWaitForChat();
        TextView line = shown("hello room");
        // The first clickable span in ann's line is taken as her name.
        ClickableSpan[] spans = ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class);
        spans[0].onClick(line);
        // Runs the posted work so the user card dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertNotNull(textWith(card.getWindow().getDecorView(), "ann"));
        waitFor(() -> api.requests().stream().anyMatch(r -> r.path.equals("/app/myprofile/mysignature.php")));
        // The card asks for the signature of the user it shows, uid 11.
        assertTrue(api.requests().stream().anyMatch(r -> r.path.equals("/app/myprofile/mysignature.php") && "11".equals(r.fields.get("user_id"))));

        // the card's "私聊" entry: a whisper to ann
        ((GridView) card.findViewById(R.id.gv_function_panel)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_input_bar).getVisibility());
        ((EditText) room.findViewById(R.id.et_chat_input)).setText("psst");
        room.findViewById(R.id.tv_send).performClick();
        waitFor(() -> sent("chat.chatHandler.send") != null);
        // uid 11 with target "1" addresses ann alone; compare uid "0" and target "0" for a line to
        // the room.
        assertEquals("11", sent("chat.chatHandler.send").msg.getString("uid"));
        assertEquals("1", sent("chat.chatHandler.send").msg.getString("target"));
    }

    @Test
    public void follow_fromTheTabHeader() throws Exception {
        openAndWaitForChat();
        room.findViewById(R.id.ll_attend).performClick();
        waitFor(() -> api.requests().stream().anyMatch(r -> r.path.equals("/myprofile/follow.php")));
        waitFor(() -> shown("骑士") != null);
        // The follow request names the anchor, 99, as follow_uid.
        assertTrue(api.requests().stream().anyMatch(r -> r.path.equals("/myprofile/follow.php") && "99".equals(r.fields.get("follow_uid"))));
    }

    @Test
    public void kickedUser_stopsTheStream_andIsOfferedVip() throws Exception {
        openAndWaitForChat();
        // Status 1 in the onKicking push means this user was kicked.
        chat.push("onKicking", new org.json.JSONObject("{\"msgType\":0,\"msg\":{\"status\":1}}"));
        waitFor(() -> room.getChatStatus().isVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The stream stops after 200 ms of looper time, and a dialog is showing.
        assertTrue(!room.getLiveVideo().isPlaying());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void redPacket_isShown_andGrabbedOverTheSocket() throws Exception {
        openAndWaitForChat();
        // Red packet push: msg is an array, here with one packet, redid 5 and gift_id 702.
        chat.push("onSystemRodRed", new org.json.JSONObject("{\"msgType\":44,\"msg\":[{\"mStatus\":2,\"redid\":5,\"gift_id\":702,"
                + "\"mContent\":\"恭喜发财\",\"mSender\":{\"uid\":12,\"nickname\":\"bob\"},\"mReciever\":{\"uid\":99}}]}"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && textWith(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "恭喜发财") != null);
        textWith(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "抢红包").performClick();
        waitFor(() -> sent("chat.chatHandler.rodRed") != null);
        // The grab sends back the redid and gift_id of the packet in the push.
        assertEquals("5", sent("chat.chatHandler.rodRed").msg.getString("redid"));
        assertEquals("702", sent("chat.chatHandler.rodRed").msg.getString("gift_id"));
    }

    @Test
    public void cdnAndModePush_switchesTheStream_andOffersThePhoneRoom() throws Exception {
        openAndWaitForChat();
        // cdn 2 and live_mode 2 in one push; domain_idx follows cdn, the stream restarts and the
        // phone-room dialog opens.
        chat.push("onAnchorCdn", new org.json.JSONObject("{\"msgType\":50,\"msg\":{\"cdn\":2,\"live_mode\":2}}"));
        waitFor(() -> room.getAnchor().domain_idx == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(room.getLiveVideo().isPlaying());
        assertNotNull(textWith(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "主播正在手机上开播哦~"));
    }

    @Test
    public void headlineRank_showsThePlace() throws Exception {
        openAndWaitForChat();
        // rank 3 is shown as 第3名.
        chat.push("onHeadlinesTop", new org.json.JSONObject("{\"msgType\":42,\"msg\":{\"type\":0,\"rank\":3}}"));
        waitFor(() -> shown("第3名") != null);
    }

    @Test
    public void firstFanOfTheShow_getsAMedalBeforeTheNameInChat() throws Exception {
        openAndWaitForChat();
        // Counts the image spans in ann's line before the top-fan push, so the check below does
        // not depend on how many icons a line already has.
        int plain = medals(shown("hello room"));
        // The top-three list must arrive before the new chat line; lines already shown keep their
        // spans.
        chat.push("onTopThree", new org.json.JSONObject("{\"msgType\":23,\"msg\":{\"mAudienceBean\":{\"mBeanList1\":[{\"uid\":11,\"nickname\":\"ann\"}]}}}"));
        chat.push("onChat", new org.json.JSONObject("{\"msgType\":4,\"msg\":{\"content\":\"ann again\",\"mSender\":{\"uid\":11,\"nickname\":\"ann\"}}}"));
        waitFor(() -> shown("ann again") != null);

        // Exactly one more image span, in the line that arrives after ann is listed first.
        assertEquals(plain + 1, medals(shown("ann again")));
    }

    private static int medals(TextView line) {
        return ((Spanned) line.getText()).getSpans(0, line.length(), ImageSpan.class).length;
    }

    @Test
    public void audienceTabs_fansChart_asksForTheRanking_andListsIt() throws Exception {
        openAndWaitForChat();
        room.getMessageManager().getSongPanel().setCurrentTab(2);
        shown("");
        // The fans icon sends a threeList request; the reply comes back as an onThreeList push.
        room.findViewById(R.id.iv_all_fans).performClick();
        waitFor(() -> sent("chat.chatHandler.threeList") != null);
        chat.push("onThreeList", new org.json.JSONObject("{\"msgType\":23,\"msg\":{\"mAudienceBean\":{\"mBeanList1\":[{\"uid\":12,\"nickname\":\"fan bob\",\"contribution_val\":\"300\"}]}}}"));
        waitFor(() -> shown("fan bob") != null);
    }

    @Test
    public void activityEntry_opensItsPageWithTheUser() throws Exception {
        // Under Robolectric the WebView records the URL without fetching it, so the local address
        // is never contacted.
        api.reply("/app/phoneroom/room_other_activity.php", "{\"result\":true,\"is_view\":1,\"url\":\"http://127.0.0.1:1/act\",\"name\":\"周星活动\"}");
        openAndWaitForChat();
        waitFor(() -> room.findViewById(R.id.iv_activite).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.iv_activite).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_pop_window).getVisibility());
        // A URL without a query gets ?uid=7&session_id=sid7&anchor_id=99 appended.
        assertEquals("http://127.0.0.1:1/act?uid=7&session_id=sid7&anchor_id=99",
                shadowOf((android.webkit.WebView) room.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void activityEntry_withAQuery_addsTheUserAfterIt() throws Exception {
        api.reply("/app/phoneroom/room_other_activity.php", "{\"result\":true,\"is_view\":1,\"url\":\"http://127.0.0.1:1/act?id=3\",\"name\":\"周星活动\"}");
        openAndWaitForChat();
        waitFor(() -> room.findViewById(R.id.iv_activite).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.iv_activite).performClick();
        // When the URL already has a query, the user fields are joined to it with & instead of ?.
        assertEquals("http://127.0.0.1:1/act?id=3&uid=7&session_id=sid7&anchor_id=99",
                shadowOf((android.webkit.WebView) room.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void share_standInFails_postsNoTaskAndNoThumbUp() throws Exception {
        openAndWaitForChat();
        room.findViewById(R.id.iv_share).performClick();
        // Real time, then looper time, so work from a worker thread and work posted from it can
        // both run before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(api.requests().stream().noneMatch(r -> r.path.equals("/app/newtask/taskfinish.php")));
        assertTrue(sent("chat.chatHandler.thumbupMessage") == null);
    }

    @Test
    public void freeApple_tapSendsOne() throws Exception {
        openAndWaitForChat();
        room.findViewById(R.id.rl_free_gift).performClick();
        waitFor(() -> sent("chat.chatHandler.sendFreeGift") != null);
        // One tap sends one free gift, acount "1".
        assertEquals("1", sent("chat.chatHandler.sendFreeGift").msg.getString("acount"));
    }

    @Test
    public void topBar_togglesDanmuAndEffects() throws Exception {
        // Set before opening, so the danmu container starts visible and the first tap hides it.
        com.cydero.m95xiu.util.AppPreferences.getInstance().setDanmuOn(true);
        openAndWaitForChat();
        room.findViewById(R.id.iv_danmu_controller).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.fl_danmu_container).getVisibility());
        room.findViewById(R.id.iv_danmu_controller).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.fl_danmu_container).getVisibility());
        // Each tap of the effects icon flips the setting; the first turns effects off (toast 关闭特效)
        // and the second back on.
        room.findViewById(R.id.iv_clear_animation).performClick();
        assertEquals("关闭特效", ShadowToast.getTextOfLatestToast());
        room.findViewById(R.id.iv_clear_animation).performClick();
        assertEquals("打开特效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hitEgg_smashesOne_andListsTheGiftsWon() throws Exception {
        openAndWaitForChat();
        // 1100 ms of looper time pass before the egg icon is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        room.findViewById(R.id.iv_hit_egg).performClick();
        waitFor(() -> sent("chat.chatHandler.smashingEggs") != null);
        assertEquals("1", sent("chat.chatHandler.smashingEggs").msg.getString("egg_type"));
        // msgType 37 pushed on onSend with this user (uid 7) as sender and gift 5 three times
        // lists the win.
        chat.push("onSend", new org.json.JSONObject("{\"msgType\":37,\"msg\":{\"mStatus\":1,\"mSender\":{\"uid\":7,\"nickname\":\"nick7\"},"
                + "\"gifts\":[{\"gift_id\":5,\"acount\":3}]}}"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's ListView is the first child of its content view.
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Row 0 names gift 5 as 玫瑰, its name in the catalog loaded in setUp.
        assertNotNull(textWith(list.getAdapter().getView(0, null, list), "玫瑰"));
    }

    private long count(String route) {
        // Counts every chat request on the route, not just the first as sent does.
        return chat.requests().stream().filter(r -> r.route.equals(route)).count();
    }

    @Test
    public void knightsTab_listsTheKnights_andWaitsAMinuteBeforeAskingAgain() throws Exception {
        openAndWaitForChat();
        room.getMessageManager().getSongPanel().setCurrentTab(2);
        shown("");
        room.findViewById(R.id.iv_her_guard).performClick();
        waitFor(() -> count("chat.chatHandler.knightList") == 1);
        // The knight list comes as msgType 48 on the onSend route; one knight gives the header
        // count （1）.
        chat.push("onSend", new org.json.JSONObject("{\"msgType\":48,\"msg\":{\"knightList\":[{\"uid\":12,\"nickname\":\"knight bob\"}]}}"));
        waitFor(() -> shown("的骑士（1）") != null);
        room.findViewById(R.id.iv_current_dudience).performClick();
        // Going to the current audience and back to the knights within the wait below must not
        // send a second knightList.
        room.findViewById(R.id.iv_her_guard).performClick();
        Thread.sleep(300);
        assertEquals(1, count("chat.chatHandler.knightList"));
    }

    @Test
    public void pkPush_showsThisAnchorsFireFirst() throws Exception {
        openAndWaitForChat();
        // The right side is this room's anchor (99), so its 30 of 120 fire is shown first, in
        // tv_fire_left.
        chat.push("onSend", new org.json.JSONObject("{\"msgType\":43,\"msg\":{\"status\":1,\"max_fire\":120,\"remain_time\":5,"
                + "\"left\":{\"uid\":55,\"totals\":10},\"right\":{\"uid\":99,\"totals\":30}}}"));
        // remain_time 5 is shown as 5分后截止.
        waitFor(() -> shown("5分后截止") != null);
        assertEquals(View.VISIBLE, room.findViewById(R.id.live_pk).getVisibility());
        assertEquals("30/120火力", ((TextView) room.findViewById(R.id.tv_fire_left)).getText().toString());
    }

    @Test
    public void pkCountdown_dropsAMinuteEachMinute_andEndsAtZero() throws Exception {
        openAndWaitForChat();
        chat.push("onSend", new org.json.JSONObject("{\"msgType\":43,\"msg\":{\"status\":1,\"max_fire\":120,\"remain_time\":2,"
                + "\"left\":{\"uid\":55,\"totals\":10},\"right\":{\"uid\":99,\"totals\":30}}}"));
        waitFor(() -> shown("2分后截止") != null);
        // Each 60 s of looper time takes one minute off; the count stops at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNotNull(shown("1分后截止"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNotNull(shown("0分后截止"));
    }

    @Test
    public void pkWinBroadcastWithoutAnAnchor_isShownInTheChat() throws Exception {
        openAndWaitForChat();
        // mSysBSType 14 with no anchor field; the line is built from opponent 小蓝 and reward 500.
        chat.push("onBroadcast", new org.json.JSONObject("{\"msgType\":11,\"mSysBSType\":14,"
                + "\"msg\":{\"mMsgContent\":\"pk\",\"opponent\":\"小蓝\",\"reward\":\"500\"}}"));
        waitFor(() -> shown("小蓝”的PK活动中取得胜利，获得500秀币奖励") != null);
    }

    private void tapVideo() throws InterruptedException {
        shown("");
        View video = room.findViewById(R.id.rl_video);
        // A down and an up at (20, 120) inside rl_video form one tap; settle then lets the bar
        // change run.
        video.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 20, 120, 0));
        video.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 20, 120, 0));
        settle();
    }

    @Test
    public void tapOnTheVideo_bringsTheTopBarBack_andAnotherHidesIt() throws Exception {
        openAndWaitForChat();
        // The top bar is the parent of the back button; after 2 s of looper time it is hidden.
        View bar = (View) room.findViewById(R.id.iv_back).getParent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, bar.getVisibility());
        tapVideo();
        assertEquals(View.VISIBLE, bar.getVisibility());
        tapVideo();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void recreatedRoom_showsOneWorkingSetOfTabs() throws Exception {
        openAndWaitForChat();
        controller.recreate(); // as after a rotation: the old room's state goes into the new one
        room = controller.get();
        waitFor(() -> shown("hello room") != null);
        // Exactly one child: the restored room must not add a second set of tabs beside the new
        // one.
        assertEquals(1, ((android.view.ViewGroup) room.findViewById(R.id.fl_message_tabs)).getChildCount());
        assertNotNull(shown("公聊"));
    }

    /** The room goes to the background and comes back, as after another screen or the home key. */
    private void leaveAndComeBack() {
        // Looper time between stop and restart, and after resume, lets the room's posted stop and
        // start work run.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void rechargeAndBack_orHomeAndBack_playTheStreamAgain() throws Exception {
        openAndWaitForChat();
        room.findViewById(R.id.iv_menu_recharge).performClick();
        // The recharge tap starts another activity, which is what leaves the room in the
        // background.
        assertNotNull(shadowOf(room).getNextStartedActivity());
        leaveAndComeBack();
        assertTrue(room.getLiveVideo().isPlaying());

        // The home-key broadcast is delivered by the idle that follows; the stream must still play
        // after the second return.
        room.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        leaveAndComeBack();
        assertTrue(room.getLiveVideo().isPlaying());
    }

    /** Lets a layout change settle; switchLayout takes one change each 300 ms of real time. */
    private void settle() throws InterruptedException {
        // 350 ms of real time covers the 300 ms gap, then 500 ms of looper time runs the posted
        // change.
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens ann's user card from her chat line and picks the entry at index (1 私聊, 2 送礼). */
    private void cardEntry(int index) throws InterruptedException {
        TextView line = shown("hello room");
        ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_function_panel)).performItemClick(null, index, index);
        settle();
    }

    @Test
    public void menuChatAndGift_addressTheRoom_afterAUserCard() throws Exception {
        openAndWaitForChat();
        // Whisper entry picked and backed out of; the next line must go to the room, not to ann.
        cardEntry(1);
        room.onBackPressed();
        settle();
        room.findViewById(R.id.iv_menu_chat).performClick();
        ((EditText) room.findViewById(R.id.et_chat_input)).setText("大家好");
        room.findViewById(R.id.tv_send).performClick();
        waitFor(() -> sent("chat.chatHandler.send") != null);
        // uid "0" and target "0" address the whole room.
        assertEquals("0", sent("chat.chatHandler.send").msg.getString("uid"));
        assertEquals("0", sent("chat.chatHandler.send").msg.getString("target"));

        settle();
        room.onBackPressed();
        settle();
        // Gift entry picked from the card and backed out of; the next gift must go to the anchor.
        cardEntry(2);
        room.onBackPressed();
        settle();
        chooseGift(0);
        room.findViewById(R.id.tv_send_gift).performClick();
        waitFor(() -> sent("chat.chatHandler.sendGift") != null);
        // Sent to the anchor 99, not to ann (uid 11) from the card.
        assertEquals("99", sent("chat.chatHandler.sendGift").msg.getString("touid"));
    }

    @Test
    public void cardGift_beforeTheGiftPanelWasOpened_goesToThatUser() throws Exception {
        openAndWaitForChat();
        // The card's gift entry opens the panel before the menu ever did; the gift must go to ann.
        cardEntry(2);
        shown("");
        ((GridView) room.findViewById(R.id.gv_gifts)).getChildAt(0).findViewById(R.id.ll_gift_parent).performClick();
        room.findViewById(R.id.tv_send_gift).performClick();
        waitFor(() -> sent("chat.chatHandler.sendGift") != null);
        // touid 11 is ann, the user on the card.
        assertEquals("11", sent("chat.chatHandler.sendGift").msg.getString("touid"));
    }

    @Test
    public void followHint_showsOnlyAfterAMinute() throws Exception {
        openAndWaitForChat();
        View hint = room.findViewById(R.id.aav);
        assertTrue(hint.getVisibility() != View.VISIBLE);
        // 61 s of looper time, just past one minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    @Test
    public void effectsOff_showsOnTheIcon_andLastsIntoTheNextRoom() throws Exception {
        openAndWaitForChat();
        room.findViewById(R.id.iv_clear_animation).performClick();
        assertEquals("关闭特效", ShadowToast.getTextOfLatestToast());
        // The first room is destroyed here; openAndWaitForChat replaces controller, so tearDown
        // then handles only the second room.
        controller.pause().stop().destroy();
        openAndWaitForChat();
        android.widget.ImageView icon = (android.widget.ImageView) room.findViewById(R.id.iv_clear_animation);
        // The new room's icon comes from selector_effect, and its next tap turns effects on, so
        // the off setting carried into this room.
        assertEquals(R.drawable.selector_effect, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertEquals("打开特效", ShadowToast.getTextOfLatestToast());
    }
}
