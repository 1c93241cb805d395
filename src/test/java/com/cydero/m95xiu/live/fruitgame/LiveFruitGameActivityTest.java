/*
 * Tests the fruit game screen against the scripted chat server and stubbed web API from the
 * support rule. Each test scripts the chat server in JSON before opening the game: an enter reply,
 * per-route replies, pushes sent on connect, and echoes of sent messages. openGame opens the game
 * through the same navigator call the app uses and returns once the game has asked for its init.
 * The last two tests go on to the points exchange screen, whose exchange request also goes over
 * the chat connection.
 */
package com.cydero.m95xiu.live.fruitgame;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.LiveGGExchargeActivity;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class LiveFruitGameActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);
    /**
     * The rule field is declared first, so its chat server already exists when this initializer
     * runs.
     */
    private final ChatServer chat = support.chat;
    private Activity game;

    @After
    public void tearDown() {
        // game stays null when a test fails before openGame builds it.
        if (game != null) game.finish();
    }

    private TextView shown(String part) {
        // Returns a text view of the game that contains the given text, or null; the tests poll it
        // until a line appears.
        return PayTestSupport.shown(game, part);
    }

    /** Opens the game from a screen as the Find tab does; returns once it is connected (it asks for the init). */
    private void openGame() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileNavigator.openFruitGame(home);
        // The game is built from the intent the navigator actually started, so it gets the same
        // extras as in the app.
        game = Robolectric.buildActivity(LiveFruitGameActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        // Waiting for the init request keeps pushes and clicks from reaching a game that is not
        // yet connected.
        waitFor(() -> chat.requests().stream().anyMatch(r -> r.route.equals("game.gameHandler.reqInit")));
    }

    @Test
    public void fruitGame_betsOnAFruit_andShowsTheDraw() throws Exception {
        // reqBet is answered with result 1 and a showtext, which later comes up as the toast.
        support.startChat("{\"enter\":{},\"replies\":{\"game.gameHandler.reqBet\":{\"msgType\":-15,\"content\":{\"result\":1,\"showtext\":\"下注成功\"}}}}");

        openGame();
        // Request 0 is the enter request, which names the game.
        assertEquals("game", chat.requests().get(0).msg.getString("game"));

        // A status push with result 3 should show the drawing text.
        chat.push("onGameStatus", new JSONObject("{\"msgType\":-11,\"msg\":{\"result\":3}}"));
        waitFor(() -> shown("开奖中") != null);
        // A result push for period 12 should show a heading with that period, plus the winner bob.
        chat.push("onResultInChat", new JSONObject("{\"msgType\":-12,\"msg\":{\"period\":12,\"winner_count\":1,\"winners\":\"bob\",\"points\":50,\"status\":1,\"content\":\"开奖\"}}"));
        waitFor(() -> shown("第 12 期开奖结果") != null);

        ((EditText) game.findViewById(R.id.et_fruit_score)).setText("10");
        ((LinearLayout) game.findViewById(R.id.ll_fruits)).getChildAt(2).performClick();
        // Clicking the third fruit (child index 2) with 10 typed in the score field sends a bet
        // with result 3 and score 10.
        waitFor(() -> chat.requests().stream().anyMatch(r -> r.route.equals("game.gameHandler.reqBet")));
        JSONObject bet = chat.requests().stream().filter(r -> r.route.equals("game.gameHandler.reqBet")).findFirst().get().msg;
        assertEquals(3, bet.getInt("result"));
        assertEquals(10, bet.getInt("score"));
        assertNotNull(shown("bob"));
        // The toast follows the async reqBet reply, so it is polled for.
        waitFor(() -> "下注成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fruitGame_chatShowsTheLinesOfUsers() throws Exception {
        // The onChat push arrives on connect, and the echo entry turns each send into an onChat
        // whose braces take the sender's uid and typed content.
        support.startChat("{\"enter\":{},\"pushes\":[{\"route\":\"onChat\",\"body\":{\"msgType\":4,\"msg\":{\"mSender\":{\"uid\":3001,\"nickname\":\"路人甲\"},\"content\":\"押了西瓜\",\"scope\":0}}}],"
                + "\"echo\":{\"game.gameHandler.send\":{\"route\":\"onChat\",\"body\":{\"msgType\":4,\"msg\":{\"mSender\":{\"uid\":\"{uid}\",\"nickname\":\"nick7\"},\"content\":\"{content}\",\"scope\":0}}}}}");

        openGame();
        waitFor(() -> shown("押了西瓜") != null);
        // Another user's line begins with that user's nickname.
        assertTrue(shown("押了西瓜").getText().toString().startsWith("路人甲"));
        ((EditText) game.findViewById(R.id.et_fruit_chat)).setText("大家好");
        game.findViewById(R.id.tv_fruit_send).performClick();
        waitFor(() -> shown("大家好") != null);
        // The echo names nick7, yet the line begins with 我, so the screen labels lines by the own
        // uid.
        assertTrue(shown("大家好").getText().toString().startsWith("我"));
    }

    /** Opens the exchange screen from the game and taps the exchange on its one row. */
    private ActivityController<LiveGGExchargeActivity> exchangeTheOneRow() throws Exception {
        // The exchange screen is built from the intent the game started, as in the app.
        game.findViewById(R.id.tv_fruit_exchange).performClick();
        ActivityController<LiveGGExchargeActivity> exchange = Robolectric.buildActivity(LiveGGExchargeActivity.class,
                Shadows.shadowOf(game).getNextStartedActivity()).setup();
        final LinearLayout rows = (LinearLayout) exchange.get().findViewById(R.id.ll_exchargeParent);
        // The list reply has one entry, so exactly one row should appear once it loads.
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.btn_excharge).performClick();
        // The controller is returned so that the caller can destroy the screen when done.
        return exchange;
    }

    @Test
    public void fruitPointsExchange_dropsThePoints_andWorksAgainOnASecondVisit() throws Exception {
        // Gold 100 and 5000 points, with a single 1000-point exchange option.
        support.api.reply("/app/fruit/fruit_exchange_list.php", "{\"result\":1,\"gold\":100,\"fruit_score\":5000,\"exchange_list\":[\"1000\"]}");
        // The reply gives the new totals: 5000 minus 1000 leaves 4000 points, and gold goes to
        // 200.
        support.startChat("{\"enter\":{},\"replies\":{\"game.gameHandler.reqSocreGoldExchage\":"
                + "{\"body\":{\"msgType\":-9,\"msg\":{\"result\":1,\"dataContent\":{\"gold_now\":200,\"score_now\":4000}}}}}}");

        openGame();
        // Visit 2 opens a new exchange screen after visit 1's was destroyed, and it must still
        // show the reply.
        for (int visit = 1; visit <= 2; visit++) {
            ActivityController<LiveGGExchargeActivity> exchange = exchangeTheOneRow();
            final Activity screen = exchange.get();
            waitFor(() -> "4000".equals(((TextView) screen.findViewById(R.id.tv_jifen_count)).getText().toString()));
            assertEquals("200", ((TextView) screen.findViewById(R.id.tv_coin_count)).getText().toString());
            // The count must equal the visit number, so each visit sends exactly one exchange
            // request.
            assertEquals(visit, chat.requests().stream().filter(r -> r.route.equals("game.gameHandler.reqSocreGoldExchage")).count());
            exchange.pause().stop().destroy();
        }
    }

    @Test
    public void fruitPointsExchange_refusedWithoutData_saysItFailed() throws Exception {
        support.api.reply("/app/fruit/fruit_exchange_list.php", "{\"result\":1,\"gold\":100,\"fruit_score\":5000,\"exchange_list\":[\"1000\"]}");
        // A refusal without dataContent should give the failure toast.
        support.startChat("{\"enter\":{},\"replies\":{\"game.gameHandler.reqSocreGoldExchage\":"
                + "{\"body\":{\"msgType\":-9,\"msg\":{\"result\":0}}}}}");

        openGame();
        ActivityController<LiveGGExchargeActivity> exchange = exchangeTheOneRow();
        final Activity screen = exchange.get();
        waitFor(() -> "兑换失败".equals(ShadowToast.getTextOfLatestToast()));
        // Both counts keep the values from the list reply.
        assertEquals("100", ((TextView) screen.findViewById(R.id.tv_coin_count)).getText().toString());
        assertEquals("5000", ((TextView) screen.findViewById(R.id.tv_jifen_count)).getText().toString());
        exchange.pause().stop().destroy();
    }
}
