/*
 * Checks the privilege screen against one canned userlevel_privilege.php reply. present_privilege
 * fills the current-privilege grid, each vip_privilege entry fills the text view for its type, and
 * myvip_list marks the VIP the user owns with its remaining days. It also checks that tapping an
 * unowned VIP item opens MarketActivity.
 */
package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPrivilegeActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);

    @Test
    public void privilegesAndOwnedVip_areShown() throws Exception {
        // The reply holds two present privileges, one type-2 entry named SVIP with one privilege,
        // and one owned type-1 VIP with 30 days left.
        support.api.reply("/app/privilege/userlevel_privilege.php", "{\"present_privilege\":[\"专属标识\",\"进场特效\"],"
                + "\"vip_privilege\":[{\"type\":2,\"name\":\"SVIP\",\"privilege\":[\"防踢\"]}],\"myvip_list\":[{\"type\":1,\"day\":30}]}");
        final MyPrivilegeActivity activity = Robolectric.buildActivity(MyPrivilegeActivity.class).setup().get();
        final GridView present = (GridView) activity.findViewById(R.id.current_privilege_gridview);
        // The present grid is filled from the async reply, so the test waits for its two items
        // before checking the VIP views.
        waitFor(() -> present.getAdapter().getCount() == 2);

        TextView svip = (TextView) activity.findViewById(R.id.privilege_svip_gridview);
        assertEquals(View.VISIBLE, svip.getVisibility());
        // The view shows the entry name and its privileges separated by a newline.
        assertEquals("SVIP\n防踢", svip.getText().toString());
        // The reply has no type-1 vip_privilege entry, so the plain VIP view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.privilege_vip_gridview).getVisibility());
        TextView vip = (TextView) activity.findViewById(R.id.item_vip3);
        // The owned VIP shows its name and "剩余30天", built from day 30 in myvip_list.
        assertEquals("VIP\n剩余30天", vip.getText().toString());
        // An item the user already owns is not clickable.
        assertFalse(vip.isClickable());

        activity.findViewById(R.id.item_vip1).performClick();
        // item_vip1 is not owned in this reply, so tapping it starts MarketActivity.
        assertEquals(MarketActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
