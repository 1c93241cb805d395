/*
 * Robolectric tests for ChatClient against a scripted chat server. connect starts the server with
 * a JSON script made of the reply to "enter" and a list of pushes. It then builds a client for the
 * server's host and port and records every listener event. Tests wait for an event code, then
 * check the model objects the client built from each push. The client is released after each test.
 */
package com.cydero.m95xiu.live.chat;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.live.model.AudienceRankInfo;
import com.cydero.m95xiu.live.model.PlayInfo;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.util.HttpUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class ChatClientTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private final ChatServer chat = support.chat;
    private ChatClient client;
    /** {event, extra, payload} in arrival order */
    private final List<Object[]> events = new ArrayList<>();

    /**
     * The script must be started before the client is built, since the client is created with
     * HttpUtil's host and port.
     */
    private void connect(String chatJson) throws Exception {
        support.startChat(chatJson);
        client = new ChatClient(HttpUtil.host, HttpUtil.port, "sid7", "7", "99");
        client.setListener(new ChatClient.ChatListener() {
            @Override
            public void onEvent(int event, int extra, Object arg) {
                events.add(new Object[]{event, extra, arg});
            }

            @Override
            public void onRequestStart(String route) {
            }

            @Override
            public void onRequestFinish(String route) {
            }
        });
    }

    @After
    public void tearDown() {
        // Releasing the client after each test stops it from living on into the next one.
        if (client != null) client.release();
    }

    /**
     * Returns, in arrival order, the payloads of every recorded event whose code matches.
     */
    private List<Object> payloads(int event) {
        List<Object> list = new ArrayList<>();
        for (Object[] e : events) if ((Integer) e[0] == event) list.add(e[2]);
        return list;
    }

    @Test
    public void eachMessageTypeCarriesItsModel() throws Exception {
        // The pushes are welcome with msgType 0 and 2, a fan list with msgType 23 and an anchor
        // push with msgType 54, in that order.
        connect("{\"enter\":{},\"pushes\":["
                + "{\"route\":\"onWelcome\",\"body\":{\"msgType\":0,\"msg\":{\"status\":2,\"mAnchorFreeAcount\":5,\"mReciever\":{\"uid\":99,\"nickname\":\"anchor\"}}}},"
                + "{\"route\":\"onWelcome\",\"body\":{\"msgType\":2,\"msg\":{\"hidden\":1,\"mSender\":{\"uid\":12,\"nickname\":\"bob\",\"sid\":3}}}},"
                + "{\"route\":\"onFansAllList\",\"body\":{\"msgType\":23,\"msg\":{\"mAudienceBean\":{\"mBeanList1\":[{\"uid\":12,\"nickname\":\"bob\"}]}}}},"
                + "{\"route\":\"onPushAnchorMsg\",\"body\":{\"msgType\":54,\"anchor\":{\"is_play\":1,\"live_mode\":2}}}]}");
        // Event 54 comes from the last push, so waiting for it means the earlier pushes have
        // arrived too.
        waitFor(() -> !payloads(54).isEmpty());

        assertEquals(2, payloads(0).get(0));
        // The msgType 0 push raises several events: status 2 on event 0, the free count 5 on -3
        // and the receiver on -5.
        assertEquals(5, payloads(-3).get(0));
        assertEquals("anchor", ((UserInfo) payloads(-5).get(0)).getNickName());
        UserInfo entered = (UserInfo) payloads(2).get(0);
        assertTrue(entered.isHidden());
        // The entering user's car id is taken from the sender's sid, 3.
        assertEquals(3, entered.getCarId());
        List<?> fans = (List<?>) payloads(23).get(0);
        // The fan list event carries three AudienceRankInfo entries; the first holds mBeanList1.
        assertEquals(3, fans.size());
        assertEquals("bob", ((AudienceRankInfo) fans.get(0)).getAudienceList().get(0).getNickname());
        PlayInfo play = (PlayInfo) payloads(54).get(0);
        assertEquals(1, play.getPlayState());
        assertEquals(2, play.getLiveMode());
    }

    @Test
    public void enterAnsweredWith999_disablesTheSocket() throws Exception {
        // The enter reply has msgType 999 and nothing is pushed.
        connect("{\"enter\":{\"msgType\":999}}");
        waitFor(() -> !payloads(-20).isEmpty());
        assertTrue(payloads(-2).isEmpty());
        // Event -20 is raised, -2 is not, and the client is left disconnected.
        assertFalse(client.isConnected());
    }
}
