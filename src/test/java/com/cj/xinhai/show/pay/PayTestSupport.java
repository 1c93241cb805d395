package com.cj.xinhai.show.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.util.AppConfig;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import standin.ApiServer;
import standin.ChatServer;

/** A test rule shared by the tests: the API (and chat) stand-in on a temp folder, a signed-in user, waiting for replies. */
public class PayTestSupport extends ExternalResource {
    public final ApiServer api = new ApiServer();
    public final ChatServer chat = new ChatServer();
    private File data;
    private boolean chatOn;
    private final int coins, registerType;

    public PayTestSupport() {
        this(-1, 0);
    }

    /** Also signs a user in before each test (coins >= 0). */
    public PayTestSupport(int coins, int registerType) {
        this.coins = coins;
        this.registerType = registerType;
    }

    @Override
    protected void before() throws Exception {
        Field wait = LoadingDialog.class.getDeclaredField("dialog"); // not an earlier test's wait dialog
        wait.setAccessible(true);
        wait.set(null, null);
        data = Files.createTempDirectory("api").toFile();
        HttpUtil.setHosts("http://127.0.0.1:" + api.start(data), "127.0.0.1", 1);
        if (coins >= 0) login(coins, registerType);
    }

    @Override
    protected void after() {
        if (chatOn) chat.stop();
        api.stop();
    }

    /** Starts the chat stand-in on this chat.json; the app and the hashchat reply point at it. Returns its port. */
    public int startChat(String json) throws Exception {
        Files.write(new File(data, "chat.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        int port = chat.start(data);
        chatOn = true;
        HttpUtil.setHosts(AppConfig.apiHost, "127.0.0.1", port);
        api.reply("/app/hashserver/hashchat.php", "{\"result\":1,\"url\":\"chat\",\"ip\":\"127.0.0.1\",\"port\":" + port + "}");
        return port;
    }

    public static User login(int coins, int registerType) throws Exception {
        Field f = AppPreferences.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        User u = AppPreferences.getInstance().getUser();
        u.setuId(7);
        u.setuName("acc7");
        u.setuNickName("nick7");
        u.setuSessionId("sid7");
        u.setuCoin(coins);
        u.setuRegisterType(registerType);
        AppPreferences.getInstance().saveUser();
        AppPreferences.getInstance().setLogin(true);
        return u;
    }

    /** Runs the main looper until cond holds (HTTP replies come from a worker thread). */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        waitFor(cond, 0);
    }

    /** The same, moving the looper's clock stepMs each 20 ms round. */
    public static void waitFor(BooleanSupplier cond, long stepMs) throws InterruptedException {
        for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
        if (!cond.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The shown text view with part in its text, on a's screen laid out at 1080x1920; or null. */
    public static TextView shown(Activity a, String part) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return textWith(root, part);
    }

    /** The shown text view under v with part in its text, or null. */
    public static TextView textWith(View v, String part) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().contains(part)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = textWith(((ViewGroup) v).getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The rows of the pull-to-refresh list id on a's screen. */
    public static ListAdapter rows(Activity a, int id) {
        return ((HeaderViewListAdapter) ((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter()).getWrappedAdapter();
    }
}
