/*
 * Checks that GiftPackManager asks the API which gift packs apply, sending the user's uid and the
 * SIM's IMSI. It reports to its listener once pack 11 is in the reply. needsGiftPackPopup then
 * turns true until AppPreferences records the pack as received.
 */
package com.cydero.m95xiu.util;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.bean.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftPackManagerTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    /**
     * A one-element array lets the listener lambda record its answer for the test thread to poll.
     */
    private final boolean[] heard = new boolean[1];

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The subscriber id set here is what the request must send as imsi.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
    }

    @Test
    public void newUser_withPack11_isOfferedThePack() throws Exception {
        User user = PayTestSupport.login(0, 1);
        user.setuId(14000001);
        user.setuWealthLev(2);
        support.api.reply("/app/giftpackge/get_giftpackge_id.php", "{\"result\":1,\"msg\":[3,11]}");
        GiftPackManager.getInstance().setListener(has -> heard[0] = has);

        // The first check returns false before any reply has been handled. waitFor then holds
        // until the listener has been told true.
        assertFalse(GiftPackManager.getInstance().needsGiftPackPopup());
        waitFor(() -> heard[0]);

        assertEquals("14000001", support.api.requests().get(0).fields.get("uid"));
        assertEquals("460001234567890", support.api.requests().get(0).fields.get("imsi"));
        assertTrue(GiftPackManager.getInstance().needsGiftPackPopup());
        AppPreferences.getInstance().setGiftPackReceived(true);
        assertFalse(GiftPackManager.getInstance().needsGiftPackPopup());
    }
}
