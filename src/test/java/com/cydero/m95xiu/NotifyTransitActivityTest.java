package com.cydero.m95xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NotifyTransitActivityTest {
    @Rule
    public final HomeTestSupport home = new HomeTestSupport();

    @Test
    public void notificationTap_reopensTheRoom() {
        // The notification case passes the anchor as a JSON string under "anchor_msg".
        Intent tap = new Intent().putExtra("params_tr_type", 1).putExtra("anchor_msg", "{\"uid\":42}");
        NotifyTransitActivity transit = Robolectric.buildActivity(NotifyTransitActivity.class, tap).setup().get();

        Intent room = shadowOf(transit).getNextStartedActivity();
        assertEquals("com.cydero.m95xiu.LiveRoomActivity", room.getComponent().getClassName());
        assertEquals("{\"uid\":42}", room.getStringExtra("anchor_msg"));
        assertTrue(room.getBooleanExtra("open_from_notification", false));
        // The transit activity finishes itself after forwarding.
        assertTrue(transit.isFinishing());
    }

    @Test
    public void browserLink_resolvesToTheAppAndOpensTheAnchorRoom() throws Exception {
        // WelcomeActivity's session call and MainActivity's profile lookup for anchor 42 both need
        // replies before the chain starts.
        home.api.reply("/user2/session95bobov4.php", "{\"anchor_category_v2\":[{\"name\":\"热门\",\"type\":1}]}");
        home.api.reply("/myprofile/profileinfo.php", "{\"msg\":{\"id\":42,\"nickname\":\"小红\"}}");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("m95xiu://room?anchor_id=42")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the BROWSABLE VIEW intent through the package manager checks the manifest's
        // intent filter, not just the activity code.
        ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(NotifyTransitActivity.class.getName(), app.activityInfo.name);
        NotifyTransitActivity transit = Robolectric.buildActivity(NotifyTransitActivity.class, link).setup().get();
        // Robolectric records started intents but does not launch them, so each hop is built by
        // hand from the recorded intent.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(transit).getNextStartedActivity()).setup().get();
        HomeTestSupport.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        HomeTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The room receives anchor_msg as JSON whose uid is the anchor_id from the link.
        assertEquals(42, new JSONObject(room.getStringExtra("anchor_msg")).getInt("uid"));
    }

    @Test
    public void params_tellTheSourceAndAnchor() {
        NotifyTransitActivity.TransitParams link = NotifyTransitActivity.parseParams(
                new Intent(Intent.ACTION_VIEW, Uri.parse("m95xiu://room?anchor_id=42")));
        assertTrue(link.isValid() && link.isFromBrowser() && link.hasAnchorId());
        assertEquals(42, link.anchorId);

        // A plain intent with no data or extras is neither valid nor carrying an anchor id.
        NotifyTransitActivity.TransitParams launch = NotifyTransitActivity.parseParams(new Intent());
        assertFalse(launch.isValid() || launch.hasAnchorId());
    }
}
