/*
 * Tests how AppPreferences turns a login reply into a User and how it persists and reloads that
 * user. parseUser maps fields from the msg and userown blocks and returns null for an empty
 * object. The second test stores a logged-in user, reloads it with resetUser, and then checks that
 * clearUserData leaves uid 0.
 */
package com.cydero.m95xiu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydero.m95xiu.bean.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private static final String REPLY = "{\"viptime\":30,\"allcar\":\"9\",\"msg\":{\"id\":7,\"username\":\"u7\","
            + "\"nickname\":\"nick7\",\"session_id\":\"sid7\",\"gold\":500,\"wealth_level\":3,\"is_binding\":2,"
            + "\"dvip_hidden\":1,\"follow_list\":\"3,45\"},\"userown\":{\"vip\":2,\"car\":9},\"dynamic\":{},\"albums\":[]}";

    @Before
    public void setUp() throws Exception {
        // Sets the private static instance to null so each test starts from an unset singleton
        // instead of from the previous test's user.
        Field f = AppPreferences.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void parseUser_readsTheLoginReply() throws Exception {
        User user = AppPreferences.parseUser(new JSONObject(REPLY));

        assertEquals(7, user.getuId());
        assertEquals("nick7", user.getuNickName());
        assertEquals("sid7", user.getuSessionId());
        assertEquals(500, user.getuCoin());
        assertEquals(3, user.getuWealthLev());
        // is_binding 2 reads as a bound phone, dvip_hidden becomes the hide status, and userown's
        // vip and car become the vip type and car id.
        assertTrue(user.getuIsBindPhone());
        assertEquals(1, user.getHideStatus());
        assertEquals(2, user.getVipType());
        assertEquals(9, user.getuCarId());
        // absent fields take the stored defaults
        assertEquals(1, user.getuSex());
        assertEquals(4, user.getuRegisterType());
        assertEquals("[]", user.getGiftPack());

        // An object without the login fields yields no user at all.
        assertNull(AppPreferences.parseUser(new JSONObject("{}")));
    }

    @Test
    public void aLoggedInUserIsReloadedFromPrefsWithBothTaskSwitches() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.updateUserOnLogin(AppPreferences.LoginType.pt_normalLogin, new JSONObject(REPLY));
        // Both task switches are set after login and before saveUser, so the reload shows that
        // they were written and read back.
        prefs.getUser().setDaily_task_switch(1);
        prefs.getUser().setTask_switch(0);
        prefs.saveUser();
        prefs.setLogin(true);

        prefs.resetUser();
        User user = prefs.getUser();

        assertEquals(7, user.getuId());
        assertEquals("nick7", user.getuNickName());
        assertEquals(1, user.getDaily_task_switch());
        assertEquals(0, user.getTask_switch());

        prefs.clearUserData(null);
        assertEquals(0, prefs.getUser().getuId());
    }
}
