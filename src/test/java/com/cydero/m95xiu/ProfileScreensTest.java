/*
 * Drives six profile-area screens under Robolectric, each test building one activity and checking
 * what it shows, what it sent or what it started. List screens get canned JSON from
 * support.api.reply before the activity is built. Because rows appear only after that reply is
 * handled, waitFor polls the adapter. The web pages are checked through the URL the WebView last
 * loaded, and navigation through the next intent the activity started.
 */
package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.HttpUtil;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Recommended apps, Ta's dynamics, all mass records, family rewards, the level and degree pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    /**
     * Being an instance field, a fresh PayTestSupport is made for each test, holding the canned
     * API replies and the record of requests that the tests read back.
     */
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);

    @Test
    public void recommendedApps_areListed() throws Exception {
        // The reply is registered before the activity is built, so the request the activity sends
        // for this path gets it.
        support.api.reply("/api/game.php", "{\"result\":1,\"msg\":[{\"id\":1,\"name\":\"斗地主\",\"size\":\"12M\",\"recommend_reason\":\"好玩\"}]}");
        RecommendApplicationActivity activity = Robolectric.buildActivity(RecommendApplicationActivity.class).setup().get();
        final ListAdapter apps = PayTestSupport.rows(activity, R.id.prt_notification);
        // Rows arrive only after the reply is parsed, so the count is polled rather than read
        // once.
        waitFor(() -> apps.getCount() == 1);
        // The row title joins the name and the size with two spaces, here 斗地主 and 12M.
        assertEquals("斗地主  12M", ((TextView) apps.getView(0, null, null).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void dynamicsOfTa_loadForTheGivenUser() throws Exception {
        support.api.reply("/circle/person_dynamics.php", "{\"result\":1,\"weibo\":[{\"id\":1,\"content\":{\"txt_msg\":\"你好\"},\"user_info\":{\"uid\":40}},{\"id\":2,\"content\":{\"txt_msg\":\"再见\"},\"user_info\":{\"uid\":40}}]}");
        DynamicOfTa activity = Robolectric.buildActivity(DynamicOfTa.class, new Intent().putExtra("uid", "40")).setup().get();
        final ListAdapter dynamics = PayTestSupport.rows(activity, R.id.prs_user);
        waitFor(() -> dynamics.getCount() == 2);
        // The uid extra from the intent, 40, is the value sent in the first request.
        assertEquals("40", support.api.requests().get(0).fields.get("uid"));
    }

    @Test
    public void massRecords_showEveryLine() {
        Intent intent = new Intent().putStringArrayListExtra("mass_extra", new ArrayList<>(Arrays.asList("甲集结", "乙集结", "丙集结", "丁集结")));
        MassActivity activity = Robolectric.buildActivity(MassActivity.class, intent).setup().get();
        // No reply is registered here: the four strings come only from the intent extra, and each
        // becomes one row.
        assertEquals(4, PayTestSupport.rows(activity, R.id.prs_massr).getCount());
    }

    @Test
    public void familyRewards_showTheFamilysBox() throws Exception {
        FamilyBean family = new FamilyBean();
        family.setId("5");
        // Family id 5 is put on the stored user before the activity starts.
        AppPreferences.getInstance().getUser().setUserFamily(family);
        support.api.reply("/app/family/familybox.php", "{\"result\":1,\"own\":2,\"boxId\":9,\"status\":1,\"iscreator\":1}");
        FamilyRewardActivity activity = Robolectric.buildActivity(FamilyRewardActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
        PagerAdapter pages = pager.getAdapter();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tpi)).getChildAt(0);
        // The indicator's first child holds the tabs, three of them.
        assertEquals(3, tabs.getChildCount());
        // Page 1's distribute button turns visible only once the box reply is handled, so that is
        // what the test waits on.
        waitFor(() -> ((Fragment) pages.instantiateItem(pager, 1)).getView().findViewById(R.id.btn_disctribut).getVisibility() == View.VISIBLE);

        ((Fragment) pages.instantiateItem(pager, 0)).getView().findViewById(R.id.ib_right).performClick();
        assertEquals(1, pager.getCurrentItem());
        TextView distribute = (TextView) ((Fragment) pages.instantiateItem(pager, 1)).getView().findViewById(R.id.btn_disctribut);
        // The box reply above yields this label, and clicking the button must open
        // FamilyRewardAssActivity.
        assertEquals("已获得 去分配", distribute.getText().toString());
        distribute.performClick();
        assertEquals(FamilyRewardAssActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void levelPrivilegePage_carriesTheSession() {
        LevelPrivilegeActivity activity = Robolectric.buildActivity(LevelPrivilegeActivity.class).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.wv)).getLastLoadedUrl();
        // The page URL is the base URL followed by uid, session_id and is_ios=2 from the logged-in
        // session.
        assertEquals(HttpUtil.levelPrivilegeUrl + "?uid=7&session_id=sid7&is_ios=2", url);
    }

    @Test
    public void privilegeCentre_loadsTheDegreePage() {
        MineDegreeActivity activity = Robolectric.buildActivity(MineDegreeActivity.class).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.wv)).getLastLoadedUrl();
        // The query matches the level page's, with new_version=1 added at the end.
        assertEquals(HttpUtil.DEGREE_URL + "?uid=7&session_id=sid7&is_ios=2&new_version=1", url);
    }

    @Test
    public void degreePageLinks_toTheApiHostStayInView_otherSitesOpenInTheBrowser() {
        MineDegreeActivity activity = Robolectric.buildActivity(MineDegreeActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wv);
        String own = HttpUtil.buildUrl("/app/privilege/vip.php");
        // A link on the API host loads in the web view itself, while any other link leaves as an
        // ACTION_VIEW intent carrying its URL as data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/page");

        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/page", browser.getDataString());
    }
}
