/*
 * Sends sessions through LoginSessionHandler to a scripted API and reads the outcome from the
 * callback and from AppPreferences. A result of 1 signs the user in and stores the reply's user.
 * Results 0 and 2 sign out and clear the uid. A failed request or a reply without
 * anchor_category_v2 is posted again after a second. The payinfo keyword switches SMS pay
 * depending on the SIM serial.
 */
package com.cydero.m95xiu.session;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.util.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginSessionHandlerTest {
    private static final String PATH = "/user2/session95bobov4.php";
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private final ApiServer api = support.api;
    /**
     * Every onLoginResult value is collected here. A CopyOnWriteArrayList lets waitFor read the
     * list while results are being added, without locking.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();
    private final LoginSessionHandler.LoginCallback callback = new LoginSessionHandler.LoginCallback() {
        @Override
        public void onLoginResult(int result) {
            results.add(result);
        }

        @Override
        public void onSaveResult(boolean status) {
        }
    };

    /**
     * Builds a full reply whose login result is the given value. It includes anchor_category_v2,
     * which the handler must find before it reads the login block.
     */
    private static String reply(int result) {
        return "{\"anchor_category_v2\":[{\"name\":\"hot\",\"type\":1}],\"login\":{\"result\":" + result
                + ",\"msg\":{\"id\":8,\"nickname\":\"nick8\",\"session_id\":\"sid8\",\"gold\":500},\"dynamic\":{},\"albums\":[]}}";
    }

    @Test
    public void signedInReply_sendsSessionAndStoresUser() throws Exception {
        api.reply(PATH, reply(1));
        new LoginSessionHandler(LokApp.getInstance(), 1, callback).postSession("8", "old");
        waitFor(() -> !results.isEmpty());

        assertEquals(Integer.valueOf(1), results.get(0));
        assertTrue(AppPreferences.getInstance().isLogin());
        assertEquals("nick8", AppPreferences.getInstance().getUser().getuNickName());
        assertEquals("sid8", AppPreferences.getInstance().getUser().getuSessionId());
        // The first recorded request shows the posted form fields: the uid and old session id the
        // call was given, client_side "4" and the app's package name.
        Map<String, String> sent = api.requests().get(0).fields;
        assertEquals("8", sent.get("uid"));
        assertEquals("old", sent.get("session_id"));
        assertEquals("4", sent.get("client_side"));
        assertEquals(LokApp.getInstance().getPackageName(), sent.get("pkg"));
    }

    @Test
    public void results0And2_logOut() throws Exception {
        // Each pass logs a user in first, so the checks show that result 0, and then result 2,
        // each log that user out.
        for (int r : new int[]{0, 2}) {
            PayTestSupport.login(100, 1);
            results.clear();
            api.reply(PATH, reply(r));
            new LoginSessionHandler(LokApp.getInstance(), 1, callback).postSession("7", "sid7");
            waitFor(() -> !results.isEmpty());

            assertEquals(Integer.valueOf(r), results.get(0));
            assertFalse(AppPreferences.getInstance().isLogin());
            assertEquals(0, AppPreferences.getInstance().getUser().getuId());
        }
    }

    @Test
    public void failedOrUnreadableReply_isRetriedEverySecond() throws Exception {
        PayTestSupport.login(100, 1);
        // no reply for the path yet: the request fails
        new LoginSessionHandler(LokApp.getInstance(), 1, callback).postSession("7", "sid7");
        waitFor(() -> api.requests().size() == 1);
        // no anchor_category_v2: parsing stops before the login result
        api.reply(PATH, "{\"login\":{\"result\":1}}");
        retryAfterOneSecond();
        waitFor(() -> api.requests().size() == 2);
        api.reply(PATH, reply(1));
        retryAfterOneSecond();
        waitFor(() -> !results.isEmpty());

        // One failed request, one partial reply and one full reply make three posts, and the final
        // post still carries uid "7".
        assertEquals(3, api.requests().size());
        assertEquals("7", api.requests().get(2).fields.get("uid"));
        assertEquals(Integer.valueOf(1), results.get(0));
    }

    /**
     * The real-time sleeps give the background request time to finish and hand its retry to the
     * main looper. idleFor then advances that looper by one second so the delayed retry runs.
     */
    private static void retryAfterOneSecond() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void payinfoKeyword_turnsSmsPayOffOnlyForAListedSim() throws Exception {
        // Reading the SIM serial needs READ_PHONE_STATE, so it is granted before the serial is
        // set.
        shadowOf(LokApp.getInstance()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(LokApp.getInstance().getSystemService(android.telephony.TelephonyManager.class)).setSimSerialNumber("89860012345");
        for (String keyword : new String[]{"222", "111,8986001"}) {
            results.clear();
            // substring(1) drops the reply's opening brace, so payinfo is spliced into the same
            // JSON object ahead of the login data.
            api.reply(PATH, "{\"payinfo\":{\"pay_init\":\"cfg\",\"keyword\":\"" + keyword + "\"}," + reply(1).substring(1));
            new LoginSessionHandler(LokApp.getInstance(), 1, callback).postSession("8", "old");
            waitFor(() -> !results.isEmpty());
            // With keyword "222" SMS pay ends up enabled. With "111,8986001", whose second entry
            // is how the SIM serial starts, it ends up disabled.
            waitFor(() -> com.cj.xinhai.show.pay.util.PayInitializer.isSmsPayEnabled() == keyword.equals("222"));
        }
    }
}
