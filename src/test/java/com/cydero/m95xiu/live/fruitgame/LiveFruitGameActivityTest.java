package com.cydero.m95xiu.live.fruitgame;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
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

import standin.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class LiveFruitGameActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);
    private final ChatServer chat = support.chat;
    private Activity game;

    @After
    public void tearDown() {
        if (game != null) game.finish();
    }

    private TextView shown(String part) {
        return PayTestSupport.shown(game, part);
    }

    @Test
    public void fruitGame_betsOnAFruit_andShowsTheDraw() throws Exception {
        support.startChat("{\"enter\":{}}");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileNavigator.openFruitGame(home);
        game = Robolectric.buildActivity(LiveFruitGameActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> chat.requests().stream().anyMatch(r -> r.route.equals("game.gameHandler.reqInit")));
        assertEquals("game", chat.requests().get(0).msg.getString("game"));

        chat.push("onGameStatus", new JSONObject("{\"msgType\":-11,\"msg\":{\"result\":3}}"));
        waitFor(() -> shown("开奖中") != null);
        chat.push("onResultInChat", new JSONObject("{\"msgType\":-12,\"msg\":{\"period\":12,\"winner_count\":1,\"winners\":\"bob\",\"points\":50,\"status\":1,\"content\":\"开奖\"}}"));
        waitFor(() -> shown("第 12 期开奖结果") != null);

        ((EditText) game.findViewById(R.id.et_fruit_score)).setText("10");
        ((LinearLayout) game.findViewById(R.id.ll_fruits)).getChildAt(2).performClick();
        waitFor(() -> chat.requests().stream().anyMatch(r -> r.route.equals("game.gameHandler.reqBet")));
        JSONObject bet = chat.requests().stream().filter(r -> r.route.equals("game.gameHandler.reqBet")).findFirst().get().msg;
        assertEquals(3, bet.getInt("result"));
        assertEquals(10, bet.getInt("score"));
        assertNotNull(shown("bob"));
    }
}
