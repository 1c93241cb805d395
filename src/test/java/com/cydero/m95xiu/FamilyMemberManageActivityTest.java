/*
 * Opens the member management screen of family "5" as a leader or as an ordinary member, then
 * long-presses the first ordinary member. openAs puts the family on the user with the given member
 * type and queues a member list whose ufType matches it. The list then holds a leaders' header row
 * plus one row per ordinary member. Leaders get kick and appoint actions behind a confirm dialog.
 * An ordinary member gets only a toast and no request.
 */
package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.User;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FamilyMemberManageActivityTest {
    /**
     * %d is filled with the viewer's ufType. The creator is uid 7, and 小明 (uid 20) is the only
     * ordinary member.
     */
    private static final String MEMBERS = "{\"result\":1,\"family_info\":{\"id\":\"5\",\"apply_status\":1,\"ufType\":%d},"
            + "\"creator\":{\"uid\":7,\"nickname\":\"帮主\",\"ufType\":1},\"deputyleader\":[],"
            + "\"member\":[{\"uid\":20,\"nickname\":\"小明\",\"ufType\":0}]}";
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private User user;

    @Before
    public void setUp() throws Exception {
        user = PayTestSupport.login(100, 1);
    }

    private FamilyMemberManageActivity openAs(int memberType) throws Exception {
        FamilyBean family = new FamilyBean();
        family.setId("5");
        family.setFamilyStatus(1);
        family.setMemberType(memberType);
        user.setUserFamily(family);
        support.api.reply("/app/family/family_member.php", String.format(MEMBERS, memberType));
        Intent intent = new Intent().putExtra("family_id", "5");
        final FamilyMemberManageActivity activity = Robolectric.buildActivity(FamilyMemberManageActivity.class, intent).setup().get();
        // Waits for the list request and for two rows: the leaders' header and 小明.
        waitFor(() -> !support.api.requests().isEmpty() && list(activity).getCount() == 2);
        return activity;
    }

    private static ListAdapter list(FamilyMemberManageActivity activity) {
        // The header views sit outside the wrapped adapter, so the rows are counted there without
        // them.
        ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.prt_notification)).getRefreshableView();
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** Long-presses the first ordinary member (row 0 is the leaders' header). */
    private void longPressMember(FamilyMemberManageActivity activity) {
        // The row is built fresh from the adapter, not taken from the laid-out list; only its
        // long-press listener matters.
        View row = list(activity).getView(1, null, null);
        row.findViewById(R.id.rl_content).performLongClick();
    }

    @Test
    public void leaderKicksMember() throws Exception {
        FamilyMemberManageActivity activity = openAs(1);
        // Request 0 is the member list load, sent with the family id from the intent.
        assertEquals("5", support.api.requests().get(0).fields.get("family_id"));
        support.api.reply("/app/family/familymemberkick.php", "{\"result\":1}");

        longPressMember(activity);
        // The second item is kick. The confirm dialog opens on top, so each step takes the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "踢除成功！".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("20", support.api.requests().get(1).fields.get("kicked_uid"));
        // The kicked member's row is removed, which leaves only the header.
        assertEquals(1, list(activity).getCount());
    }

    @Test
    public void leaderAppointsDeputy_listRedraws() throws Exception {
        FamilyMemberManageActivity activity = openAs(1);
        // The reload adds 小红 (uid 21) as a second ordinary member, giving three rows.
        support.api.reply("/app/family/family_member.php", MEMBERS.replace("%d", "1")
                .replace("}]}", "},{\"uid\":21,\"nickname\":\"小红\",\"ufType\":0}]}"));
        activity.refreshData();
        waitFor(() -> list(activity).getCount() == 3);
        PayTestSupport.shown(activity, "小明"); // lays the rows out, so the next layout reuses them
        longPressMember(activity);
        support.api.reply("/app/family/familydeputyleader.php", "{\"result\":1}");
        // The first item is appoint, and it acts on 小明 in row 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "任命成功！".equals(ShadowToast.getTextOfLatestToast()));

        // 小红 must still be shown after the list redraws with the appointment applied.
        assertEquals("小红", PayTestSupport.shown(activity, "小红").getText().toString());
    }

    @Test
    public void ordinaryMember_cannotManage() throws Exception {
        FamilyMemberManageActivity activity = openAs(0);
        longPressMember(activity);
        assertEquals("帮主/副帮主才能操作╮(╯_╰)╭", ShadowToast.getTextOfLatestToast());
        // Only the member list load was sent.
        assertEquals(1, support.api.requests().size());
    }
}
