/*
 * Calls ProfileNavigator.setAttention against a scripted follow endpoint for a user who already
 * follows "11,12". A result of 1 adds the given ids to the user's cached follow list, or removes
 * them on unfollow. A result of 0 leaves the list unchanged. The request sends type "1" to follow
 * or "0" to unfollow, along with follow_uid.
 */
package com.cydero.m95xiu.util;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.bean.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileNavigatorTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private User user;
    /**
     * Slot 0 holds the attend flag echoed by the callback, slot 1 holds whether the server agreed,
     * and slot 2 marks that the callback ran.
     */
    private final boolean[] result = new boolean[3];

    @Before
    public void setUp() throws Exception {
        user = PayTestSupport.login(100, 1);
        user.setuAttnOthersIds("11,12");
    }

    private void follow(boolean attend, String ids) throws Exception {
        // The done flag is cleared before each call so waitFor waits for this call's callback and
        // not an earlier one.
        result[2] = false;
        ProfileNavigator.setAttention(attend, "7", ids, (a, ok) -> {
            result[0] = a;
            result[1] = ok;
            result[2] = true;
        });
        waitFor(() -> result[2]);
    }

    @Test
    public void followAndUnfollow_updateTheCachedList() throws Exception {
        support.api.reply("/myprofile/follow.php", "{\"result\":1}");

        follow(true, "13,14");
        assertTrue(result[0] && result[1]);
        assertEquals("1", support.api.requests().get(0).fields.get("type"));
        assertEquals("13,14", support.api.requests().get(0).fields.get("follow_uid"));
        // Following adds both new ids and keeps the existing 11.
        assertTrue(user.isAttenId("13") && user.isAttenId("14") && user.isAttenId("11"));

        follow(false, "11");
        assertFalse(result[0]);
        assertTrue(result[1]);
        assertEquals("0", support.api.requests().get(1).fields.get("type"));
        assertFalse(user.isAttenId("11"));
        assertTrue(user.isAttenId("12"));
    }

    @Test
    public void refusedFollow_keepsTheCachedList() throws Exception {
        support.api.reply("/myprofile/follow.php", "{\"result\":0}");

        follow(true, "13");
        assertTrue(result[0]);
        assertFalse(result[1]);
        // A refused follow still calls back with attend true, but 13 is not added to the cached
        // list.
        assertFalse(user.isAttenId("13"));
    }
}
