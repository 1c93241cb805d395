/*
 * Tests the gift catalog update of GiftManager. loadCatalog stubs the update reply, uses
 * reflection to reset the static instance and loaded fields so each test starts as at launch, and
 * requests an update. It then runs the main looper, waits for the listener's result and asserts
 * that loading succeeded. The tests check the parsed gifts, types, red-packet ids and stored
 * version and URL, that a catalog with an id-less phone_week_gift still loads, and that a cut-off
 * frame download leaves no cached file.
 */
package com.cydero.m95xiu.live.gift;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cj.xinhai.show.pay.PayTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GiftManagerTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);

    @Test
    public void catalogUpdate_storesGiftsAndTheNewVersion() throws Exception {
        GiftManager gifts = loadCatalog("{\"version\":3,\"url\":\"http://127.0.0.1:1/gifts\","
                + "\"gift_type\":[{\"type_id\":1,\"name\":\"热门\"}],"
                + "\"gift_data\":[{\"gift_id\":5,\"gift_name\":\"玫瑰\",\"price\":10,\"gift_type\":1},"
                + "{\"gift_id\":6,\"gift_name\":\"跑车\",\"price\":500,\"gift_type\":1}],"
                + "\"redpacket_gift\":[6]}");

        Map<String, String> sent = support.api.requests().get(0).fields;
        assertEquals("7", sent.get("uid"));
        assertEquals("sid7", sent.get("session_id"));
        // Version 0 is sent because loadCatalog reset the manager to a fresh start.
        assertEquals("0", sent.get("version"));
        assertEquals("玫瑰", gifts.getGiftData(5).getGiftName());
        // Gift 6 is the second gift_data entry, so its position is 1.
        assertEquals(1, gifts.getGiftData(6).getPosition());
        assertEquals(2, gifts.getGiftsByType().get(1).size());
        // The ids in redpacket_gift become the keys of this map.
        assertTrue(gifts.getRedpacketGiftIds().containsKey(6));
        assertEquals(3, gifts.getGiftConfigStore().getConfig().getVersion());
        assertEquals("http://127.0.0.1:1/gifts", gifts.getGiftConfigStore().getConfig().getUrl());
    }

    @Test
    public void catalogWithAPhoneWeekGiftWithoutIds_stillFinishesLoading() throws Exception {
        GiftManager gifts = loadCatalog("{\"version\":4,\"url\":\"\","
                + "\"gift_data\":[{\"gift_id\":5,\"gift_name\":\"玫瑰\",\"price\":10,\"gift_type\":1}],"
                + "\"phone_week_gift\":{\"image_url\":\"http://127.0.0.1:1/week.png\"}}");

        assertEquals("玫瑰", gifts.getGiftData(5).getGiftName());
        assertEquals(4, gifts.getGiftConfigStore().getConfig().getVersion());
    }

    @Test
    public void aFrameDownloadCutOffHalfway_isNotKeptAsTheCachedFrame() throws Exception {
        // Port 0 picks a free port; backlog 1 on loopback is enough for the single frame request.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket c = server.accept()) {
                // The request is read before the reply is written.
                c.getInputStream().read(new byte[1000]);
                // The chunked reply announces a chunk of hex a, that is 10 bytes, sends those 10
                // bytes, and closes without the terminating zero-size chunk, so the body ends
                // early.
                c.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789".getBytes());
            } catch (Exception ignored) {
            }
        }).start();
        // Gift 5 has one frame, and the catalog URL points at the local server.
        GiftManager gifts = loadCatalog("{\"version\":5,\"url\":\"http://127.0.0.1:" + server.getLocalPort() + "/gifts\","
                + "\"gift_data\":[{\"gift_id\":5,\"gift_name\":\"玫瑰\",\"price\":10,\"gift_type\":1,\"animscount\":1}]}");
        final List<?>[] frames = new List<?>[1];

        gifts.loadGiftImages(5, bitmaps -> frames[0] = bitmaps);
        waitFor(() -> frames[0] != null);

        // The failed frame gives an empty list, and no 5_0.png is left under files/gifts.
        assertEquals(0, frames[0].size());
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gifts/5_0.png").exists());
        server.close();
    }

    /** Loads the catalog from this reply on a fresh start, as at app launch, and checks that loading finished. */
    private GiftManager loadCatalog(String reply) throws Exception {
        support.api.reply("/gift/update_giftv5.php", reply);
        final Boolean[] loaded = new Boolean[1];
        // Both static fields must exist under these names: instance is set to null so getInstance
        // builds a new manager, and loaded is set to false.
        for (String name : new String[]{"instance", "loaded"}) {
            java.lang.reflect.Field f = GiftManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("loaded") ? (Object) false : null);
        }
        GiftManager gifts = GiftManager.getInstance();
        gifts.addListener(ok -> loaded[0] = ok);

        gifts.requestUpdate();
        // Idling the main looper for two seconds runs the tasks posted to it within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Polling covers a result that is delivered later than the idled looper tasks.
        waitFor(() -> loaded[0] != null);

        assertTrue(loaded[0]);
        return gifts;
    }
}
