package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.live.ggwebview.JsCallGlobalDispatcher;
import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class LiveGGActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);
    private final ChatServer chat = support.chat;

    @Test
    public void guessGame_pageRequestGoesOverTheSocket_andTheAnswerBackToThePage() throws Exception {
        support.startChat("{\"enter\":{},\"echo\":{\"chat.guessHandler.gameRequest\":"
                + "{\"route\":\"onGuessGameResponse\",\"body\":{\"msgType\":-10,\"cmd\":\"bet\",\"msg\":{\"content\":\"{egg}\",\"game_result\":1}}}}}");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileNavigator.openGuessEgg(home);
        Activity game = Robolectric.buildActivity(LiveGGActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> chat.requests().size() == 1);
        Thread.sleep(300); // the enter reply marks the socket connected

        new JsCallGlobalDispatcher(game).gameRequest("{\"egg\":\"gold\"}");
        waitFor(() -> chat.requests().size() == 2);
        assertEquals("chat.guessHandler.gameRequest", chat.requests().get(1).route);
        assertEquals("gold", chat.requests().get(1).msg.getString("egg"));
        WebView web = (WebView) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> ("javascript:gameResponse(" + JSONObject.quote("gold") + ")").equals(shadowOf(web).getLastLoadedUrl()));
        game.finish();
    }
}
