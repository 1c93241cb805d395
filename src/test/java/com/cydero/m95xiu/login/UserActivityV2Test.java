/*
 * Tests the user profile screen. The first test opens it through the navigator for uid 42, waits
 * for the profile reply to fill the name, and checks the ID, live label and follow button. It then
 * follows the user and checks that uid 42 joins the logged-in user's follow list. The second test
 * checks that a failed lookup closes the screen.
 */
package com.cydero.m95xiu.login;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserActivityV2Test {
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private User user;

    @Before
    public void setUp() throws Exception {
        // The user is kept so the follow can be checked on it.
        user = PayTestSupport.login(0, 1);
    }

    @Test
    public void anchorProfile_isShownAndFollowed() throws Exception {
        // user_type 1 with is_play 1 describes a live anchor, and sid 4242 is the number to show
        // as the ID.
        support.api.reply("/myprofile/profileinfo.php", "{\"result\":1,\"msg\":{\"id\":42,\"nickname\":\"anchor42\","
                + "\"user_type\":1,\"is_play\":1,\"sid\":4242,\"is_liang\":\"0\"},\"vip\":0}");
        support.api.reply("/myprofile/follow.php", "{\"result\":1}");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileNavigator.openProfile(list, 42);
        Intent next = shadowOf(list).getNextStartedActivity();
        final UserActivityV2 profile = Robolectric.buildActivity(UserActivityV2.class, next).setup().get();
        final TextView name = (TextView) profile.findViewById(R.id.tv_user_name);
        // The profile loads asynchronously, so the test waits for the name before asserting.
        waitFor(() -> "anchor42".equals(name.getText().toString()));

        assertEquals("42", support.api.requests().get(0).fields.get("uid"));
        // The ID line shows sid 4242, not the id 42.
        assertEquals("ID:4242", ((TextView) profile.findViewById(R.id.tv_user_id)).getText().toString());
        assertEquals("直播中...", ((TextView) profile.findViewById(R.id.tv_living)).getText().toString());
        TextView attend = (TextView) profile.findViewById(R.id.tv_attend);
        assertEquals(View.VISIBLE, attend.getVisibility());
        attend.performClick();
        // A follow reply with result 1 changes the label to 已关注 and adds 42 to the user's follow
        // list.
        waitFor(() -> "已关注".equals(attend.getText().toString()));
        assertTrue(user.isAttenId("42"));
    }

    @Test
    public void failedLookup_closesTheProfile() throws Exception {
        support.api.reply("/myprofile/profileinfo.php", "{\"result\":0}");
        // The uid is passed directly as a string extra, without the navigator.
        Intent intent = new Intent().putExtra("uid", "42");
        final UserActivityV2 profile = Robolectric.buildActivity(UserActivityV2.class, intent).setup().get();
        waitFor(profile::isFinishing);
    }
}
