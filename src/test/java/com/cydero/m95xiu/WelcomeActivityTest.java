/*
 * Robolectric tests for WelcomeActivity's startup session check against a stub API server that
 * replies on the session path. One test runs the check with a device id and a "signed in
 * elsewhere" result, then checks the toast, the MainActivity hand-off and the request fields. The
 * other test first reports no network. It follows the dialog into the system settings and checks
 * that no request is sent until the activity resumes with a connection.
 */
package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cj.xinhai.show.pay.PayTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private static final String PATH = "/user2/session95bobov4.php";
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);
    private final ApiServer api = support.api;

    @Before
    public void setUp() throws Exception {
        // Every test gets this reply; "login" result 2 is the case the first test expects to turn
        // into login_type 2.
        api.reply(PATH, "{\"anchor_category_v2\":[{\"name\":\"hot\",\"type\":1}],\"login\":{\"result\":2}}");
    }

    @Test
    public void signedInElsewhere_toastsAndOpensHomeWithLoginType2() throws Exception {
        // The permission and the fake device id let the activity read an IMEI, which is then
        // checked as the "imei" field of the request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Startup is asynchronous, so the test polls until some activity has been started before
        // taking it.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);

        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("login_type", -1));
        assertEquals("你的账号已经在别的设备上登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());
        // requests().get(0) is the single session request, so its form fields show exactly what
        // startup sent.
        assertEquals("7", api.requests().get(0).fields.get("uid"));
        assertEquals("sid7", api.requests().get(0).fields.get("session_id"));
        assertEquals("860000000000001", api.requests().get(0).fields.get("imei"));
    }

    @Test
    public void noNetwork_opensSettings_thenLogsInOnReturn() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the "offline" state that makes the activity show its dialog
        // instead of calling the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the button click posted before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());
        // While offline the server must not have been contacted at all.
        assertTrue(api.requests().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Pausing and resuming stands in for returning from the settings screen; with Wi-Fi now
        // connected, the resume path sends the session request.
        controller.pause().resume();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        // Exactly one request proves the check ran once on return and not again on top of an
        // earlier attempt.
        assertEquals(1, api.requests().size());
    }
}
