/*
 * Robolectric tests that host FamilyFragment in a bare FragmentActivity and check which view it
 * shows for the stored user's family. With no login or family, the join entry opens
 * FamilyJoinActivity. A logged-in user with a family id gets a child FamilyDetailFragment in
 * fl_family, and the reputation "all" entry leads to a page listing contributions.
 */
package com.cydero.m95xiu.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cydero.m95xiu.FamilyJoinActivity;
import com.cydero.m95xiu.FamilySupportAnchorActivity;
import com.cydero.m95xiu.HomeTestSupport;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The family tab: the join entry without a family, the family's page with one. */
@RunWith(RobolectricTestRunner.class)
public class FamilyFragmentTest {
    @Rule
    public final HomeTestSupport home = new HomeTestSupport();

    /**
     * commitNow attaches the fragment synchronously, so its views can be looked up as soon as this
     * returns.
     */
    private FragmentActivity show() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FamilyFragment()).commitNow();
        return host;
    }

    @Test
    public void withoutAFamilyOffersTheFamilyList() throws Exception {
        FragmentActivity host = show();
        View join = host.findViewById(R.id.tv_join_family);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        assertEquals(FamilyJoinActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberSeesTheFamilyPage() throws Exception {
        HomeTestSupport.login();
        // The profile reply is an empty object, so this test depends only on the family id stored
        // on the user.
        home.api.reply("/app/family/familyprofile.php", "{}");
        FamilyBean family = new FamilyBean();
        family.setId("12");
        // The family is set on the stored user before the fragment is shown, because the fragment
        // chooses its branch when it is created.
        AppPreferences.getInstance().getUser().setUserFamily(family);
        FragmentActivity host = show();
        // Lets pending background and main-thread work run so the child fragment can be added.
        HomeTestSupport.idle(100);
        assertEquals(View.GONE, host.findViewById(R.id.tv_join_family).getVisibility());
        // The family page is a child fragment of the first fragment the host holds, placed in its
        // fl_family container.
        Object page = host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentById(R.id.fl_family);
        assertTrue(page instanceof FamilyDetailFragment);
    }

    @Test
    public void reputationAllShowsContributions() throws Exception {
        HomeTestSupport.login();
        // Four reputation entries come back, and only the first has a contribution value, "520".
        home.api.reply("/app/family/familyprofile.php", "{\"result\":1,\"family_info\":{\"id\":\"12\"},\"reputation\":["
                + "{\"uid\":1,\"contribution\":\"520\"},{\"uid\":2},{\"uid\":3},{\"uid\":4}]}");
        FamilyBean family = new FamilyBean();
        family.setId("12");
        AppPreferences.getInstance().getUser().setUserFamily(family);
        FragmentActivity host = show();
        // The "all" entry becomes visible only once the profile reply has been applied.
        HomeTestSupport.waitFor(() -> host.findViewById(R.id.tv_anchor_all).getVisibility() == View.VISIBLE);
        host.findViewById(R.id.tv_anchor_all).performClick();

        // Robolectric records started activities without running them, so the recorded intent is
        // used to build FamilySupportAnchorActivity by hand.
        Activity all = Robolectric.buildActivity(FamilySupportAnchorActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The "|" separators on both sides make sure 520 is a text of its own and not part of a
        // longer one.
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(all.findViewById(R.id.ll_content)).contains("|520|"));
    }
}
