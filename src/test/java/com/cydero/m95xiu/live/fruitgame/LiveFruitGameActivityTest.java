package com.cydero.m95xiu.live.fruitgame;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import standin.ApiServer;
import standin.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class LiveFruitGameActivityTest {
    private final ApiServer api = new ApiServer();
    private final ChatServer chat = new ChatServer();
    private Activity game;

    @After
    public void tearDown() {
        if (game != null) game.finish();
        chat.stop();
        api.stop();
    }

    private static TextView findText(View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), part);
                if (t != null) return t;
            }
        return null;
    }

    private TextView shown(String part) {
        View root = game.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return findText(root, part);
    }

    @Test
    public void fruitGame_betsOnAFruit_andShowsTheDraw() throws Exception {
        PayTestSupport.login(100, 1);
        File data = Files.createTempDirectory("fruit").toFile();
        Files.write(new File(data, "chat.json").toPath(), "{\"enter\":{}}".getBytes("UTF-8"));
        int chatPort = chat.start(data);
        HttpUtil.setHosts("http://127.0.0.1:" + api.start(data), "127.0.0.1", chatPort);
        api.reply("/app/hashserver/hashchat.php", "{\"result\":1,\"url\":\"chat\",\"ip\":\"127.0.0.1\",\"port\":" + chatPort + "}");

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
