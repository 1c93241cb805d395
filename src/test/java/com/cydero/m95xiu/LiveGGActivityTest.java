/*
 * Drives the guess-egg game screen, a WebView page tied to the chat socket and to the exchange
 * screen. The first test has the chat server echo a gameRequest as an onGuessGameResponse push and
 * checks that the request goes out on the socket and the answer is handed to the page as a
 * javascript: URL. The second checks that an outside link goes to an activity intent while the
 * page stays put. The third goes from the game's 兑换秀币 button to LiveGGExchargeActivity and expects
 * the game page to reload once after an exchange.
 */
package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.live.ggwebview.JsCallGlobalDispatcher;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.gzlok.gamemarket.yese.show.R;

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
        // The echo turns a chat.guessHandler.gameRequest into an onGuessGameResponse push; the
        // test expects the "{egg}" content to come back to the page as "gold", the egg field it
        // sends.
        support.startChat("{\"enter\":{},\"echo\":{\"chat.guessHandler.gameRequest\":"
                + "{\"route\":\"onGuessGameResponse\",\"body\":{\"msgType\":-10,\"cmd\":\"bet\",\"msg\":{\"content\":\"{egg}\",\"game_result\":1}}}}}");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileNavigator.openGuessEgg(home);
        // Built from the intent that openGuessEgg started, so the screen gets the same extras the
        // app passes.
        Activity game = Robolectric.buildActivity(LiveGGActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The first chat request is the room enter; the game request must come after it.
        waitFor(() -> chat.requests().size() == 1);
        Thread.sleep(300); // the enter reply marks the socket connected

        new JsCallGlobalDispatcher(game).gameRequest("{\"egg\":\"gold\"}");
        waitFor(() -> chat.requests().size() == 2);
        assertEquals("chat.guessHandler.gameRequest", chat.requests().get(1).route);
        assertEquals("gold", chat.requests().get(1).msg.getString("egg"));
        // The WebView is taken as the first child of the content view, so the layout must keep it
        // at index 0.
        WebView web = (WebView) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // JSONObject.quote("gold") gives "gold" with its double quotes, so the page must receive
        // exactly javascript:gameResponse("gold").
        waitFor(() -> ("javascript:gameResponse(" + JSONObject.quote("gold") + ")").equals(shadowOf(web).getLastLoadedUrl()));
        game.finish();
    }

    @Test
    public void guessGamePage_opensAnOutsideLinkInTheBrowser() throws Exception {
        // Built with no intent at all, so it opens on its default page without extras.
        Activity game = Robolectric.buildActivity(LiveGGActivity.class).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        String page = shadowOf(web).getLastLoadedUrl();
        // Calls the WebViewClient directly, as a link tap inside the page would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/page");

        // The last loaded URL is unchanged: the WebView itself did not load the outside link.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://example.com/page", shadowOf(game).getNextStartedActivity().getDataString());
        game.finish();
    }

    @Test
    public void guessGame_opensTheGuessPointsExchange_andReloadsWithItsResult() throws Exception {
        // The list reply has one entry, 1000, so the exchange screen shows exactly one row.
        support.api.reply("/recreation/guess_exchange_list.php", "{\"result\":1,\"gold\":100,\"guess_score\":5000,\"exchange_list\":[\"1000\"]}");
        support.api.reply("/recreation/guess_exchange.php", "{\"result\":1,\"gold_now\":200,\"score_now\":4000}");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileNavigator.openGuessEgg(home);
        Activity game = Robolectric.buildActivity(LiveGGActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        PayTestSupport.shown(game, "兑换秀币").performClick();
        // Built from the intent the game screen started, so the exchange opens with the type the
        // game passed.
        Activity exchange = Robolectric.buildActivity(LiveGGExchargeActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        final LinearLayout rows = (LinearLayout) exchange.findViewById(R.id.ll_exchargeParent);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.btn_excharge).performClick();
        WebView web = (WebView) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // Exactly one reload: the game page must reload once after the exchange result, not on
        // each step.
        waitFor(() -> shadowOf(web).getReloadInvocations() == 1);
        game.finish();
    }
}
