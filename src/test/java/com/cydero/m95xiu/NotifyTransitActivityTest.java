package com.cydero.m95xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyTransitActivityTest {

    @Test
    public void notificationTap_reopensTheRoom() {
        Intent tap = new Intent().putExtra("params_tr_type", 1).putExtra("anchor_msg", "{\"uid\":42}");
        NotifyTransitActivity transit = Robolectric.buildActivity(NotifyTransitActivity.class, tap).setup().get();

        Intent room = shadowOf(transit).getNextStartedActivity();
        assertEquals("com.cydero.m95xiu.LiveRoomActivity", room.getComponent().getClassName());
        assertEquals("{\"uid\":42}", room.getStringExtra("anchor_msg"));
        assertTrue(room.getBooleanExtra("open_from_notification", false));
        assertTrue(transit.isFinishing());
    }

    @Test
    public void params_tellTheSourceAndAnchor() {
        NotifyTransitActivity.TransitParams link = NotifyTransitActivity.parseParams(
                new Intent(Intent.ACTION_VIEW, Uri.parse("show://room?anchor_id=42")));
        assertTrue(link.isValid() && link.isFromBrowser() && link.hasAnchorId());
        assertEquals(42, link.anchorId);

        NotifyTransitActivity.TransitParams launch = NotifyTransitActivity.parseParams(new Intent());
        assertFalse(launch.isValid() || launch.hasAnchorId());
    }
}
