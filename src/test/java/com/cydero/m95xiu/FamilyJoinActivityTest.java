/*
 * Walks the family screens for a user with 100 coins: the join list, a family page loaded from
 * PROFILE, applying to join, the leader's pop-up menu and the daily sign-in. The family set on the
 * user before the page opens decides what the page offers. With no family the button reads "申请加入".
 * Status 1 gives sign-in, and member type 1 as well opens the manager menu. setUp queues the
 * profile reply for every test, so the profile load is request 0 and later actions come after it.
 */
package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The family join list, a family's page, applying to join, the leader's menu, signing in. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJoinActivityTest {
    /**
     * Family "9" with hassign_today 0 and sign_count 5, so sign-in is still open today.
     */
    private static final String PROFILE = "{\"result\":1,\"family_info\":{\"id\":\"9\",\"family_name\":\"星光帮\",\"level\":3,\"member_count\":12,\"create_status\":2},"
            + "\"others\":{\"order_count\":4,\"sign_count\":5,\"hassign_today\":0}}";
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private User user;

    @Before
    public void setUp() throws Exception {
        user = PayTestSupport.login(100, 1);
        support.api.reply("/app/family/familyprofile.php", PROFILE);
    }

    private FamilyDetailActivity openFamily() throws Exception {
        final FamilyDetailActivity detail = Robolectric.buildActivity(FamilyDetailActivity.class,
                new Intent().putExtra("family_id", "9")).setup().get();
        // openFamily returns only once the profile has been applied, which the family name shows.
        waitFor(() -> "星光帮".equals(((TextView) detail.findViewById(R.id.tv_family_name)).getText().toString()));
        return detail;
    }

    @Test
    public void joinList_rowOpensThatFamily() throws Exception {
        support.api.reply("/app/family/familyjoinlist.php", "{\"result\":1,\"all_family\":[{\"id\":\"8\",\"family_name\":\"月影帮\"},{\"id\":\"9\",\"family_name\":\"星光帮\"}]}");
        FamilyJoinActivity activity = Robolectric.buildActivity(FamilyJoinActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.prt_list)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter in a header adapter, so the row count is read
        // from the wrapped one.
        final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 2);

        int headers = list.getHeaderViewsCount();
        // Click positions include header views, so headers + 1 is the second data row, family "9".
        list.performItemClick(null, headers + 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FamilyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("family_id"));
    }

    @Test
    public void applyToJoin_fromTheFamilyPage() throws Exception {
        support.api.reply("/family/join_family.php", "{\"result\":1}");
        final FamilyDetailActivity detail = openFamily();
        TextView button = (TextView) detail.findViewById(R.id.btn_sign);
        assertEquals("申请加入", button.getText().toString());
        button.performClick();
        waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The join call is request 1; request 0 was the profile load.
        assertEquals("insert", support.api.requests().get(1).fields.get("action"));
        assertEquals("审核中", button.getText().toString());
        // A pending application is stored as family status 2, which matches the "审核中" label.
        assertEquals(2, AppPreferences.getInstance().getUser().getUserFamily().getFamilyStatus());
    }

    @Test
    public void leaderMenu_opensMemberManagement() throws Exception {
        FamilyBean mine = new FamilyBean();
        mine.setId("9");
        // Makes the user a joined member (status 1) of the shown family with member type 1, which
        // is expected to open the manager menu.
        mine.setFamilyStatus(1);
        mine.setMemberType(1);
        mine.setCreateStatus(2);
        mine.setFamilyName("星光帮");
        user.setUserFamily(mine);
        FamilyDetailActivity detail = openFamily();
        detail.findViewById(R.id.iv_manager).performClick();
        ListView menu = (ListView) shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop);
        // The menu has four entries. Entry 0 opens member management for the same family id.
        assertEquals(4, menu.getAdapter().getCount());
        menu.getAdapter().getView(0, null, menu).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(FamilyMemberManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("family_id"));
    }

    @Test
    public void memberSignsIn() throws Exception {
        FamilyBean mine = new FamilyBean();
        mine.setId("9");
        mine.setFamilyStatus(1);
        user.setUserFamily(mine);
        support.api.reply("/app/family/familysign.php", "{\"result\":1,\"signed_count\":6}");
        final FamilyDetailActivity detail = openFamily();
        detail.findViewById(R.id.btn_sign).performClick();
        // signed_count 6 from the reply fills the "今天6人已签到" label, and the button switches to 已签到.
        waitFor(() -> "今天6人已签到".equals(((TextView) detail.findViewById(R.id.tv_sign)).getText().toString()));
        assertEquals("已签到", ((TextView) detail.findViewById(R.id.btn_sign)).getText().toString());
    }
}
