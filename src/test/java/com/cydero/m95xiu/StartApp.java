package com.cydero.m95xiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Standins;

/**
 * Starts the app (not a test; run on its own): the stand-ins on -Ddata (default stubs/sample-data),
 * WelcomeActivity, then MainActivity as the login leads there, then taps the texts -Dtaps (default
 * 小红: an anchor on air in the list) to reach a room, which gets the chat
 * stand-in's pushes; prints the texts each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    private static Standins standins;

    @BeforeClass
    public static void startStandins() throws Exception {
        standins = Standins.start(new File(System.getProperty("data", "stubs/sample-data")));
    }

    @AfterClass
    public static void stopStandins() {
        standins.stop();
    }

    @Test
    public void start() throws Exception {
        // frames come only as time goes on, so the endless pulse animations don't hold idle() for ever
        ShadowChoreographer.setPaused(true);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        run(() -> false, 500);
        show("WelcomeActivity", welcome);

        Activity screen = next(welcome, MainActivity.class);
        // what a user taps, screen after screen, to reach a room
        for (String tap : System.getProperty("taps", "小红").split(",")) {
            final Activity at = screen;
            final View[] view = new View[1];
            run(() -> (view[0] = find(at.getWindow().getDecorView(), tap)) != null, 10000);
            show(at.getClass().getSimpleName(), at);
            if (view[0] == null) {
                throw new AssertionError("no " + tap + " to tap");
            }
            System.out.println("-- tap " + tap);
            click(view[0]);
            screen = next(at, null);
        }
        // the room joins the chat stand-in, which then sends its pushes
        run(() -> standins.chat.requests().stream().anyMatch(r -> r.route.endsWith(".enter")), 10000);
        run(() -> false, 3000);
        show(screen.getClass().getSimpleName(), screen);
        System.out.println("chat stand-in received: " + standins.chat.requests());
    }

    /** Runs the main looper, time going on as it does for the worker threads, until cond holds or ms pass. */
    private static void run(BooleanSupplier cond, long ms) throws InterruptedException {
        for (long t = 0; t < ms && !cond.getAsBoolean(); t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Waits for `from` to start an activity (of type `type` when given) and brings it up; a tap that
     * starts none (a tab, a panel) leaves the user on `from`.
     */
    private static Activity next(Activity from, Class<? extends Activity> type) throws Exception {
        final Intent[] intent = new Intent[1];
        run(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null
                && (type == null || intent[0].getComponent().getClassName().equals(type.getName())),
                type == null ? 5000 : 15000);
        if (intent[0] == null && type == null) {
            return from;
        }
        if (intent[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        Activity a = Robolectric.buildActivity(Class.forName(intent[0].getComponent().getClassName())
                .asSubclass(Activity.class), intent[0]).setup().get();
        run(() -> false, 1000);
        return a;
    }

    /** Taps the nearest view around v that takes clicks, as a finger on v would. */
    private static void click(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            View target = clickable(at);
            if (target != null) {
                target.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap");
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        // "#name" taps the view of that id, for icons with no text
        if (v.isShown() && (v instanceof TextView && ((TextView) v).getText().toString().contains(text)
                || text.startsWith("#") && v.getId() >>> 24 == 0x7f && text.equals("#" + v.getResources().getResourceEntryName(v.getId())))) {
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true); // scrolled to, as a user would
            if (seen(v)) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void show(String screen, Activity a) {
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("== " + screen + " ==");
        for (String t : texts) {
            System.out.println("  " + t);
        }
    }

    /** Shown and on the screen (not on a page scrolled away). */
    private static boolean seen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (seen(v) && v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            texts.add(((TextView) v).getText().toString().trim().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
