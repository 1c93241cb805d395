/*
 * Drives MainActivity under Robolectric with a paused looper, against the API server held by the
 * HomeTestSupport rule, whose replies each test sets by path before it starts the screen. After
 * acting on views, each test polls with waitFor until the UI or the server's recorded requests
 * show the outcome. It then checks started intents, dialogs, toasts and the form fields that were
 * sent. Singletons such as AppPreferences and LiveDataManager are set before start(), because the
 * screen reads them while it is created. A reply set again for a path takes the place of the
 * earlier one, as the banner and city tests rely on.
 */
package com.cydero.m95xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cj.xinhai.show.pay.activity.PayCoreActivity;
import com.cj.xinhai.show.pay.view.NewBannerView;
import com.cydero.m95xiu.View.GiftPackDialog;
import com.cydero.m95xiu.bean.GameSetBean;
import com.cydero.m95xiu.discovery.FindFragment;
import com.cydero.m95xiu.discovery.LikeFragment;
import com.cydero.m95xiu.discovery.MineFragment;
import com.cydero.m95xiu.discovery.MyManagedAnchorsFragment;
import com.cydero.m95xiu.login.LoginActivity;
import com.cydero.m95xiu.live.fruitgame.LiveFruitGameActivity;
import com.cydero.m95xiu.server.DownloadService;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.LiveDataManager;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.ApiServer;

/** The home screen from a user's side: tabs, version check, daily-task flag, deep link, the Live tab's banner, more menu, gift pack and game icon, the Like (followed, guarded, managed), Find (charts, functions, DDZ game) and Mine tabs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {
    /**
     * In this list the first anchor is live with 12 viewers, and the other two have no is_play, so
     * they show as resting. The last name, 小绿, is what tests wait for to know that the whole list
     * is bound.
     */
    private static final String ANCHORS = "{\"result\":1,\"user_info\":["
            + "{\"uid\":11,\"nickname\":\"小红\",\"is_play\":\"1\",\"live_num\":12},"
            + "{\"uid\":12,\"nickname\":\"小兰\"},{\"uid\":13,\"nickname\":\"小绿\"}]}";
    /**
     * Holds the API server; its requests() list keeps every request in the order it was sent.
     */
    @Rule
    public final HomeTestSupport home = new HomeTestSupport();

    /**
     * Defaults for every test: a three-anchor list, and an update reply of result 0, which opens
     * no dialog.
     */
    @Before
    public void setUp() throws Exception {
        home.api.reply("/show/anchor_list_v3.php", ANCHORS);
        home.api.reply("/api/update.php", "{\"result\":0}");
    }

    /**
     * setup() runs create through resume. With the looper paused, the screen's network replies are
     * only handled while a later waitFor or idle runs the looper.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Finds the fragment now in the tab container, which is how the tests tell which tab is
     * showing.
     */
    private static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /**
     * Returns the earliest recorded request with exactly this path, or null if none has been sent
     * yet. Tests use null to mean "not sent". For a path sent twice, only the first request's
     * fields are seen.
     */
    private ApiServer.Request request(String path) {
        for (ApiServer.Request r : home.api.requests()) {
            if (r.path.equals(path)) return r;
        }
        return null;
    }

    @Test
    public void liveTabShowsTheCategoriesAndTheAnchorsOfTheFirst() throws Exception {
        MainActivity a = start();
        View content = a.findViewById(R.id.fl_content);
        // Waiting for the last anchor's name means the list has been bound. texts() joins each
        // text with a trailing "|", which is why the expected strings below end in "|".
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(content).contains("小绿"));
        String shown = HomeTestSupport.texts(content);
        assertTrue(shown, shown.contains("热门|新人|") && shown.contains("小红|12 人|") && shown.contains("休息中"));
        ApiServer.Request sent = request("/show/anchor_list_v3.php");
        // The first load asks for page 0. The uid is 0 because no login was made.
        assertEquals("0", sent.fields.get("page_index"));
        assertEquals("0", sent.fields.get("uid"));
    }

    @Test
    public void liveTabShowsTheBannerAndATappedAnchorOpensTheRoom() throws Exception {
        // The single "activies" entry should become a one-page banner.
        home.api.reply("/show/anchor_list_v3.php", "{\"result\":1,\"activies\":[{\"logo\":\"http://127.0.0.1/a.png\"}],\"user_info\":[{\"uid\":11,\"nickname\":\"小红\",\"is_play\":\"1\"}]}");
        MainActivity a = start();
        View content = a.findViewById(R.id.fl_content);
        HomeTestSupport.waitFor(() -> HomeTestSupport.findText(content, "小红") != null);
        ListView list = ((PullToRefreshListView) content.findViewById(R.id.prs_live_show)).getRefreshableView();
        // Adapter position 1 is expected to hold the banner view. Its first child is the pager
        // that has one page per entry.
        NewBannerView banner = (NewBannerView) list.getAdapter().getView(1, null, list);
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        ((View) HomeTestSupport.findText(content, "小红").getParent()).findViewById(R.id.iv_coverage).performClick();
        // Tapping the cover in the row that holds the name must start LiveRoomActivity. The anchor
        // is passed as a JSON string extra whose uid matches the row.
        Intent room = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(11, new JSONObject(room.getStringExtra("anchor_msg")).getInt("uid"));
    }

    @Test
    public void likeTabListsTheFollowedAnchors() throws Exception {
        HomeTestSupport.login();
        // The guard list reply is empty, so only the followed anchor can appear in the content.
        home.api.reply("/myprofile/follow_list.php", "{\"user_info\":[{\"uid\":21,\"nickname\":\"关注甲\"}]}");
        home.api.reply("/app/anchorguard/myanchorguard_list.php", "{\"anchorlist\":[]}");
        MainActivity a = start();
        // iv_phone is the tab button that shows LikeFragment, as
        // tabsShowOneFragmentAndMineHidesTheBadge confirms.
        a.findViewById(R.id.iv_phone).performClick();
        View content = a.findViewById(R.id.fl_content);
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(content).contains("关注甲"));
        assertTrue(HomeTestSupport.texts(content).contains("我关注的|我守护的|我管理的|"));
        ApiServer.Request sent = request("/myprofile/follow_list.php");
        // A uid of 7 is the id the login helper gives the user. Ten anchors are asked for per
        // page.
        assertEquals("7", sent.fields.get("uid"));
        assertEquals("10", sent.fields.get("page_size"));
    }

    @Test
    public void likeTabListsTheGuardedAndTheManagedAnchors() throws Exception {
        HomeTestSupport.login();
        // An empty follow reply leaves the first page blank, so the guarded anchor can only appear
        // on the pages checked below.
        home.api.reply("/myprofile/follow_list.php", "{}");
        home.api.reply("/app/anchorguard/myanchorguard_list.php", "{\"anchorlist\":[{\"uid\":31,\"nickname\":\"守护甲\",\"left_days\":\"剩余5天\"}]}");
        MainActivity a = start();
        a.findViewById(R.id.iv_phone).performClick();
        HomeTestSupport.waitFor(() -> a.findViewById(R.id.vp_like) != null);
        ViewPager pages = (ViewPager) a.findViewById(R.id.vp_like);
        pages.setCurrentItem(1);
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(pages).contains("守护甲|剩余5天|"));
        // The guarded page asks the guard endpoint with action 1.
        assertEquals("1", request("/app/anchorguard/myanchorguard_list.php").fields.get("action"));
        pages.setCurrentItem(2);
        // The managed page reads the same endpoint, so it gets the same canned reply. Its fragment
        // is looked up among the Like fragment's children so that its own view is checked.
        Fragment managed = shown(a).getChildFragmentManager().getFragments().stream().filter(f -> f instanceof MyManagedAnchorsFragment).findFirst().get();
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(managed.getView()).contains("守护甲"));
        // The managed list shows the anchor without the days-left text that the guarded list adds.
        // Its request carries action 2.
        assertFalse(HomeTestSupport.texts(managed.getView()).contains("剩余5天"));
        assertTrue(home.api.requests().stream().anyMatch(r -> "2".equals(r.fields.get("action"))));
    }

    @Test
    public void mineTabLoggedOutOpensLogin() throws Exception {
        MainActivity a = start();
        a.findViewById(R.id.rl_mine).performClick();
        HomeTestSupport.waitFor(() -> shown(a) instanceof MineFragment);
        // Other screens may be started first, so intents are consumed until the LoginActivity one
        // turns up. If none does, next ends as null, and the call below throws, failing the test.
        Intent next = shadowOf(a).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals("mine", next.getStringExtra("mine"));
    }

    @Test
    public void tabsShowOneFragmentAndMineHidesTheBadge() throws Exception {
        HomeTestSupport.login();
        // An unread count of 2 makes the badge visible as soon as the screen starts.
        AppPreferences.getInstance().getUser().setuUnreadNewsCount(2);
        home.api.reply("/myprofile/person_followdynamics.php", "{\"result\":1,\"user_info\":{\"gold\":88}}");
        home.api.reply("/discovery/index.php", "{}");
        MainActivity a = start();
        View badge = a.findViewById(R.id.tv_notification_tips);
        assertEquals(View.VISIBLE, badge.getVisibility());
        a.findViewById(R.id.iv_find).performClick();
        HomeTestSupport.waitFor(() -> shown(a) instanceof FindFragment);
        // Only the selected tab's button is marked selected; the Live button loses its mark.
        assertTrue(a.findViewById(R.id.iv_find).isSelected());
        assertFalse(a.findViewById(R.id.iv_live).isSelected());
        a.findViewById(R.id.iv_phone).performClick();
        HomeTestSupport.waitFor(() -> shown(a) instanceof LikeFragment);
        a.findViewById(R.id.rl_mine).performClick();
        // Opening the Mine tab hides the badge. The gold value of 88 from person_followdynamics
        // must then show in its content.
        HomeTestSupport.waitFor(() -> badge.getVisibility() == View.GONE);
        assertTrue(shown(a) instanceof MineFragment);
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(a.findViewById(R.id.fl_content)).contains("88"));
    }

    @Test
    public void newerVersionOpensTheUpdateDialog() throws Exception {
        // A version of 99999 is above the app's own, so the update dialog opens with the data text
        // as its message.
        home.api.reply("/api/update.php", "{\"result\":1,\"version\":\"99999\",\"data\":\"修复问题\"}");
        MainActivity a = start();
        HomeTestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment");
        TextView message = (TextView) dialog.getDialog().findViewById(android.R.id.message);
        assertEquals("修复问题", message.getText().toString());
        // The check sends the app's package name with it.
        assertEquals(a.getPackageName(), request("/api/update.php").fields.get("packageName"));
    }

    @Test
    public void newerVersionArrivingInTheBackgroundOpensTheDialogOnReturn() throws Exception {
        home.api.reply("/api/update.php", "{\"result\":1,\"version\":\"99999\",\"data\":\"修复问题\"}");
        // No visible() step is run here. The reply is still waiting on the paused looper when the
        // screen is stopped.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        // sent to the background before the reply is handled
        controller.pause().saveInstanceState(new Bundle()).stop();
        MainActivity a = controller.get();
        // The fragment must be added even though the screen's state is already saved.
        HomeTestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment") != null);
        // Its dialog must be showing once the screen is back in front. idle(100) lets the work
        // posted on resume run.
        controller.restart().resume();
        HomeTestSupport.idle(100);
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("修复问题", ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void updateDialogKeepsItsTextWhenTheScreenIsRecreated() throws Exception {
        home.api.reply("/api/update.php", "{\"result\":1,\"version\":\"99999\",\"data\":\"修复问题\"}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        HomeTestSupport.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment") != null);
        // rotated: the state is saved and a new screen is made from it
        Bundle saved = new Bundle();
        // The new activity is built from the saved bundle. Since the check runs once a day, it
        // sends no second request, so the message must come back from the saved state.
        controller.pause().saveInstanceState(saved).stop().destroy();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        HomeTestSupport.idle(100);
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment");
        assertEquals("修复问题", ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void sameVersionOpensNoDialog() throws Exception {
        // Version 0 is not newer than the app's, so no dialog may open. idle(500) gives one time
        // to appear before the null check.
        home.api.reply("/api/update.php", "{\"result\":1,\"version\":\"0\"}");
        MainActivity a = start();
        HomeTestSupport.waitFor(() -> request("/api/update.php") != null);
        HomeTestSupport.idle(500);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment"));
    }

    @Test
    public void versionCheckRunsOnceADayWithTheAppsVersion() throws Exception {
        TimeZone real = TimeZone.getDefault();
        try {
            // GMT-12 and GMT+12 are 24 hours apart, so at any instant their local dates differ by
            // exactly one day. That lets the test step to "tomorrow" without changing the clock.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            start();
            HomeTestSupport.waitFor(() -> request("/api/update.php") != null);
            // A versionCode of 1 and a versionName of 1.0 are the test build's values, sent with
            // the check.
            assertEquals("1", request("/api/update.php").fields.get("versionCode"));
            assertEquals("1.0", request("/api/update.php").fields.get("versionName"));
            // A second start on the same local date sends no new check, so the count stays at 1.
            start();
            HomeTestSupport.idle(500);
            assertEquals(1, home.api.requests().stream().filter(r -> r.path.equals("/api/update.php")).count());
            // GMT+12 is the next day
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+12:00"));
            start();
            HomeTestSupport.waitFor(() -> home.api.requests().stream().filter(r -> r.path.equals("/api/update.php")).count() == 2);
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(real);
        }
    }

    @Test
    public void findTabOpensTheStarChart() throws Exception {
        // The gif_topanchor reply is empty; only the entry that opens the star chart is needed.
        home.api.reply("/discovery/index.php", "{\"dynamic_count\":3}");
        home.api.reply("/discovery/gif_topanchor.php", "{}");
        MainActivity a = start();
        a.findViewById(R.id.iv_find).performClick();
        View content = a.findViewById(R.id.fl_content);
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(content).contains("明星Top20"));
        View star = HomeTestSupport.findText(content, "明星Top20");
        star.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChartsStarActivity.class.getName(), next.getComponent().getClassName());
        // The default passed here is true, so the check only passes if the extra is present and
        // false.
        assertFalse(next.getBooleanExtra("fromBangDan", true));
    }

    @Test
    public void findTabFunctionsOpenDynamicsMarketAndTheRecommendedApps() throws Exception {
        // With game_down set to 1, the Find tab shows the recommended-apps entry that the test
        // waits for.
        home.api.reply("/discovery/index.php", "{\"game_down\":1}");
        MainActivity a = start();
        a.findViewById(R.id.iv_find).performClick();
        View content = a.findViewById(R.id.fl_content);
        HomeTestSupport.waitFor(() -> HomeTestSupport.findText(content, "应用推荐") != null);
        String[] names = {"动态", "商城", "应用推荐"};
        Class<?>[] screens = {DynamicActivity.class, MarketActivity.class, RecommendApplicationActivity.class};
        for (int i = 0; i < names.length; i++) {
            HomeTestSupport.findText(content, names[i]).performClick();
            // getNextStartedActivity consumes each intent, so each check sees only what that click
            // started.
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void findTabDdzGameDownloadsTheGameOnWifi() throws Exception {
        home.api.reply("/discovery/index.php", "{}");
        // Turning on the DDZ game switch makes the 95斗地主 entry show in the Find tab.
        LiveDataManager.getInstance().setDgbSet(new GameSetBean(new JSONObject("{\"switch\":1}")));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With an active Wi-Fi network, tapping the game starts the download service right away.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity a = start();
        a.findViewById(R.id.iv_find).performClick();
        View content = a.findViewById(R.id.fl_content);
        HomeTestSupport.waitFor(() -> HomeTestSupport.findText(content, "95斗地主") != null);
        HomeTestSupport.findText(content, "95斗地主").performClick();
        Intent download = shadowOf(a).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The download URL comes from a string resource.
        assertEquals(a.getString(R.string.m95_game_ddz_downurl), download.getStringExtra("url"));
    }

    @Test
    public void browserLinkOpensTheAnchorRoomASecondLater() throws Exception {
        home.api.reply("/myprofile/profileinfo.php", "{}");
        // A type-2 link for anchor 55 is passed in under the br_params extra.
        NotifyTransitActivity.TransitParams link = new NotifyTransitActivity.TransitParams();
        link.type = 2;
        link.anchorId = 55;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("br_params", link);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        HomeTestSupport.waitFor(() -> request("/api/update.php") != null);
        // By the time the update check has gone out, the anchor's profile must not have been asked
        // for yet. It follows after a delay, with the link's anchor id as uid.
        assertNull(request("/myprofile/profileinfo.php"));
        HomeTestSupport.waitFor(() -> request("/myprofile/profileinfo.php") != null);
        assertEquals("55", request("/myprofile/profileinfo.php").fields.get("uid"));
    }

    @Test
    public void newUserTapsTheGiftPackIconAndIsSentToRecharge() throws Exception {
        HomeTestSupport.login();
        // The user id and the SIM subscriber id set here, together with the reply below, are what
        // make the gift pack icon appear.
        AppPreferences.getInstance().getUser().setuId(14000001);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        home.api.reply("/app/giftpackge/get_giftpackge_id.php", "{\"result\":1,\"msg\":[11]}");
        MainActivity a = start();
        View pack = a.findViewById(R.id.iv_pack_new);
        HomeTestSupport.waitFor(() -> pack.getVisibility() == View.VISIBLE);
        pack.performClick();
        // Tapping the icon opens a GiftPackDialog. Its receive button leads to PayCoreActivity;
        // other screens started on the way are skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GiftPackDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_receive).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(PayCoreActivity.class.getName())) {
            next = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(next);
    }

    @Test
    public void gameIconOpensTheGameThatIsOn() throws Exception {
        HomeTestSupport.login();
        // The fruit game switch is on and marked to show on the home screen. The icon is already
        // visible once setup returns, with no wait.
        LiveDataManager.getInstance().setFgbSet(new GameSetBean(new JSONObject("{\"switch\":1,\"index_show\":1,\"level_limit\":0}")));
        MainActivity a = start();
        View game = a.findViewById(R.id.iv_game);
        assertEquals(View.VISIBLE, game.getVisibility());
        game.performClick();
        assertEquals(LiveFruitGameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guessGameIconOpensTheGuessGame() throws Exception {
        HomeTestSupport.login();
        // The same settings under the guess game's slot make the game icon open LiveGGActivity.
        LiveDataManager.getInstance().setGgbSet(new GameSetBean(new JSONObject("{\"switch\":1,\"index_show\":1,\"level_limit\":0}")));
        MainActivity a = start();
        a.findViewById(R.id.iv_game).performClick();
        assertEquals(LiveGGActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headlineGiftShowsAtNoonAndOnlyAVipOf3FuClaimsIt() throws Exception {
        HomeTestSupport.login();
        home.api.reply("/app/user/get_headlines_gift.php", "{\"result\":1}");
        TimeZone real = TimeZone.getDefault();
        // a zone where it is 13:00 now, in the 12-13 window
        int utcMinute = java.time.LocalTime.now(java.time.ZoneOffset.UTC).toSecondOfDay() / 60;
        // Picks a zone where local time is now 13:00. The offset in minutes is ((780 - u + 2160) %
        // 1440) - 720, where u is the UTC minute of the day. The +2160 keeps the left side
        // positive, so % never goes negative, and the offset stays between -720 and 719. Example:
        // at 05:00 UTC, u = 300, (780 - 300 + 2160) % 1440 = 1200, and 1200 - 720 = 480 minutes,
        // so UTC+8, and 05:00 + 8 h = 13:00.
        TimeZone.setDefault(new SimpleTimeZone(((13 * 60 - utcMinute + 36 * 60) % (24 * 60) - 12 * 60) * 60000, "noon"));
        try {
            MainActivity a = start();
            View gift = a.findViewById(R.id.iv_headlines_gift);
            assertEquals(View.VISIBLE, gift.getVisibility());
            // under 3富: told and shown the activity page; no VIP: the VIP prompt
            gift.performClick();
            assertEquals("亲，要3富以上等级才能领取哦~", ShadowToast.getTextOfLatestToast());
            assertEquals(WebHelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            AppPreferences.getInstance().getUser().setuWealthLev(3);
            // At level 3 but with no VIP, the tap only shows the 温馨提醒 dialog. No claim request is
            // sent.
            gift.performClick();
            assertTrue(HomeTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("温馨提醒"));
            assertTrue(home.api.requests().stream().noneMatch(r -> r.path.equals("/app/user/get_headlines_gift.php")));
            AppPreferences.getInstance().getUser().setVipType(1);
            // With VIP type 1, the claim is sent. On its success reply the icon hides and the
            // success toast shows. The session id sid7 is the one the login helper sets.
            gift.performClick();
            HomeTestSupport.waitFor(() -> gift.getVisibility() == View.GONE);
            assertEquals("领取成功,请进入背包查看", ShadowToast.getTextOfLatestToast());
            assertEquals("sid7", request("/app/user/get_headlines_gift.php").fields.get("session_id"));
        } finally {
            TimeZone.setDefault(real);
        }
    }

    @Test
    public void moreMenuListsTheCategoriesAndOpensThePickedOne() throws Exception {
        MainActivity a = start();
        a.findViewById(R.id.iv_more).performClick();
        // The more button opens a popup whose grid lists the categories in page order, so position
        // 1 is 新人.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) more.getContentView().findViewById(R.id.gd_pop);
        assertEquals("新人", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
        // Picking item 1 switches the live pager to page 1 and dismisses the popup.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_live_main)).getCurrentItem());
        assertFalse(more.isShowing());
    }

    @Test
    public void cityPickedOnTheCityTabReloadsItsAnchors() throws Exception {
        // Renaming the second category to 同城 makes it the city tab. The discovery reply supplies
        // 广州 with area id 20 as its city.
        LiveDataManager.getInstance().getTitles().get(1).setTitleName("同城");
        home.api.reply("/discovery/index.php", "{\"city\":{\"area_id\":\"20\",\"area_name\":\"广州\"}}");
        MainActivity a = start();
        View content = a.findViewById(R.id.fl_content);
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(content).contains("小绿"));
        // The anchor list reply is swapped after the first load, so the reloaded list can be told
        // apart by its anchor.
        home.api.reply("/show/anchor_list_v3.php", "{\"result\":1,\"user_info\":[{\"uid\":31,\"nickname\":\"广州甲\"}]}");
        HomeTestSupport.findText(content, "同城").performClick();
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // Taps the view that was added last to the window's decor view. This opens the popup with
        // the city list.
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        HomeTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("广州", ((TextView) cities.getAdapter().getView(0, null, cities)).getText().toString());
        cities.performItemClick(null, 0, 0);
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(content).contains("广州甲"));
        List<ApiServer.Request> sent = home.api.requests();
        // The last request sent is the reload, and it carries the picked area id.
        assertEquals("20", sent.get(sent.size() - 1).fields.get("area_id"));
    }

    @Test
    public void dailyTaskFlagComesFromTheServer() throws Exception {
        HomeTestSupport.login();
        // The server's switch value of 1 is stored on the user as the daily-task flag. The check
        // request is sent with type 2.
        home.api.reply("/app/newtask/checkanymoretask.php", "{\"switch\":1}");
        start();
        HomeTestSupport.waitFor(() -> AppPreferences.getInstance().getUser().getDaily_task_switch() == 1);
        assertEquals("2", request("/app/newtask/checkanymoretask.php").fields.get("type"));
    }
}
