/*
 * Robolectric tests for MineFragment hosted in a bare FragmentActivity, with a logged-in user and
 * a stubbed profile reply. The fragment loads the profile, shows figures such as gold, diamonds,
 * message counts and rename cards, and saves them on the stored user. An anchor user also gets a
 * studio entry whose intent carries the anchor data. The tests read shown text through
 * HomeTestSupport.texts and wait for the gold figure before checking anything else.
 */
package com.cydero.m95xiu.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydero.m95xiu.HomeTestSupport;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab logged in: the user's figures from the server and the Mine entries. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public final HomeTestSupport home = new HomeTestSupport();

    /**
     * commitNow attaches the fragment synchronously, so its views exist when this returns.
     */
    private FragmentActivity show() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        return host;
    }

    @Test
    public void loggedInShowsTheFiguresFromTheServer() throws Exception {
        HomeTestSupport.login();
        home.api.reply("/myprofile/person_followdynamics.php", "{\"result\":1,\"user_info\":{\"gold\":88,\"diamond\":5}}");
        FragmentActivity host = show();
        View root = host.findViewById(android.R.id.content);
        // The gold figure appears only after the profile reply is applied, so the other checks
        // wait for it.
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("金币:88"));
        String shown = HomeTestSupport.texts(root);
        // The shown text is the failure message, so a failing run prints what the screen held.
        assertTrue(shown, shown.contains("nick7|ID:7|") && shown.contains("钻石:5") && shown.contains("我的账户"));
        // The server's gold is also saved on the stored user, not only displayed.
        assertEquals(88, AppPreferences.getInstance().getUser().getuCoin());
        host.findViewById(R.id.item_fans).performClick();
        assertEquals("com.cydero.m95xiu.MyFansActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEntriesShowTheSavedFigures() throws Exception {
        HomeTestSupport.login();
        home.api.reply("/myprofile/person_followdynamics.php", "{\"result\":1,\"user_info\":{\"gold\":88,\"news_count\":3},"
                + "\"hastools\":1,\"has_uncheck_tools\":1,\"nickname_ticket\":2,\"task_switch\":1}");
        FragmentActivity host = show();
        View root = host.findViewById(android.R.id.content);
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("金币:88"));
        String shown = HomeTestSupport.texts(root);
        // news_count 3 shows on the fans entry and nickname_ticket 2 on the award entry.
        assertTrue(shown, shown.contains("我的粉丝|3条新消息|") && shown.contains("我的奖励|改名卡2张|"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.item_privilege).findViewById(R.id.view_tip).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.item_award).findViewById(R.id.view_tip).getVisibility());
        // The privilege and award tips show, driven by the tool flags in the reply, while the
        // accounts entry's tip stays hidden.
        assertEquals(View.GONE, host.findViewById(R.id.item_accounts).findViewById(R.id.view_tip).getVisibility());
    }

    @Test
    public void anAnchorStartsABroadcastFromMine_underTheirOwnHeader() throws Exception {
        HomeTestSupport.login();
        // uType 1 makes the user an anchor; the star experience 30 of 100 is saved so the studio
        // can read it.
        AppPreferences.getInstance().getUser().setuType(1);
        AppPreferences.getInstance().getUser().setuCurStarExps(30);
        AppPreferences.getInstance().getUser().setuStarLevNextExps(100);
        AppPreferences.getInstance().saveUser();
        // The hashchat reply is stubbed with result 0 for any request the studio path makes.
        home.api.reply("/app/hashserver/hashchat.php", "{\"result\":0}");
        // The profile gives sid 8888 and star_level 5, which the studio screen shows below.
        home.api.reply("/myprofile/person_followdynamics.php", "{\"result\":1,\"user_info\":{\"gold\":88,\"sid\":8888,\"is_liang\":\"1\",\"star_level\":5}}");
        FragmentActivity host = show();
        // The studio entry appears only after the profile has loaded for an anchor user.
        HomeTestSupport.waitFor(() -> host.findViewById(R.id.item_studio).getVisibility() == View.VISIBLE);
        host.findViewById(R.id.item_studio).performClick();
        android.content.Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(com.cydero.m95xiu.phive.studio.PhiveStudioDeployActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries an AnchorBean whose anchorId is the logged-in uid 7.
        assertEquals(7, ((com.cydero.m95xiu.bean.AnchorBean) next.getSerializableExtra("anchor_info")).anchorId);

        // The recorded intent is reused, so the studio is built with the same anchor_info extra.
        com.cydero.m95xiu.PhiveStudioActivity studio = Robolectric.buildActivity(com.cydero.m95xiu.PhiveStudioActivity.class, next).setup().get();
        // The sid 8888 from the profile is shown as the good number.
        assertEquals("8888", ((TextView) studio.findViewById(R.id.tv_good_number)).getText().toString());
        ProgressBar star = (ProgressBar) studio.findViewById(R.id.my_progress);
        assertEquals(100, star.getMax());
        // The bar's maximum and progress are the saved 100 and 30 star experience.
        assertEquals(30, star.getProgress());
        // The avatar view shows the level-5 star icon from LevelIcons, compared by resource id.
        assertEquals(LevelIcons.getStarLevelIcon(5).resId, shadowOf(((ImageView) studio.findViewById(R.id.iv_anchor_avatar)).getDrawable()).getCreatedFromResId());
        studio.finish();
    }
}
