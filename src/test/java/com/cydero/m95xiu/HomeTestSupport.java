package com.cydero.m95xiu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.bean.TitleBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.GiftPackManager;
import com.cydero.m95xiu.util.LiveDataManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;

/** The test rule of the home tests: the API stand-in, a home state reset, users, screen texts. */
public class HomeTestSupport extends PayTestSupport {
    @Override
    protected void before() throws Exception {
        super.before();
        reset(AppPreferences.class, "instance");
        reset(LiveDataManager.class, "instance");
        reset(LiveDataManager.class, "anchorIdsByKey");
        reset(GiftPackManager.class, "instance");
        LiveDataManager.setRoomType(0);
        List<TitleBean> titles = new ArrayList<TitleBean>();
        titles.add(title("热门", 1));
        titles.add(title("新人", 2));
        LiveDataManager.getInstance().setTitles(titles);
        AppPreferences.getInstance().setHomeGuide(false);
        // a device with free storage, so the version check runs
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // frames only as the clock moves: the home icons pulse without end
        ShadowChoreographer.setPaused(true);
    }

    private static TitleBean title(String name, int id) {
        TitleBean t = new TitleBean();
        t.setTitleName(name);
        t.setTitleId(id);
        return t;
    }

    private static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    public static void login() {
        AppPreferences.getInstance().getUser().setuId(7);
        AppPreferences.getInstance().getUser().setuNickName("nick7");
        AppPreferences.getInstance().getUser().setuSessionId("sid7");
        AppPreferences.getInstance().saveUser();
        AppPreferences.getInstance().setLogin(true);
    }

    /** Runs the main looper, 20 ms a step, until cond holds (HTTP replies come from a worker thread). */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        waitFor(cond, 20);
    }

    /** Lets replies and posted work of the next ms run. */
    public static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The texts of the shown text views under v. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The shown text view under v with exactly this text, or null. */
    public static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
