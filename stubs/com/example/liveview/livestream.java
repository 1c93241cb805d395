// Stand-in for the video engine's player: moves through the player states on the main looper and tells the state handler of each.
package com.example.liveview;

import android.os.Handler;
import android.os.Looper;

/**
 * getLiveViewStatus2(): high 16 bits KB/s, low 12 bits state (0 null, 1 initted, 2 connecting,
 * 3 connected, 6 playing, 7 disconnected, 8 stopping, 9 stopped, 10 freed, 11 empty data). After each
 * change the state handler gets an empty message and reads the status again.
 */
public class livestream {
    private static final int RATE = 200;
    private static Handler engine;
    private static Handler stateHandler;
    private static int status;
    private static String path;

    public static void setPlayerStateHandler(Handler handler) {
        stateHandler = handler;
    }

    public static void init(int domainIdx, String videoPath, ViEAndroidGLES20 view) {
        path = videoPath;
        report(1, 0);
    }

    public static void setVideoPath(int domainIdx, String videoPath) {
        path = videoPath;
    }

    public static void setSurfaceView(ViEAndroidGLES20 view) {
    }

    /** connecting, then connected after 100 ms and playing after 200 ms; no path gives empty data. */
    public static void playVideo() {
        engine().removeCallbacksAndMessages(null);
        report(2, 0);
        if (path == null || path.isEmpty()) {
            later(11, 0, 100);
            return;
        }
        later(3, 0, 100);
        later(6, RATE, 200);
    }

    public static void stopVideo() {
        engine().removeCallbacksAndMessages(null);
        report(8, 0);
        later(9, 0, 50);
    }

    public static int getLiveViewStatus2() {
        return status;
    }

    private static Handler engine() {
        // made again when the main looper is new (a new test)
        if (engine == null || engine.getLooper() != Looper.getMainLooper()) {
            engine = new Handler(Looper.getMainLooper());
        }
        return engine;
    }

    private static void later(final int state, final int rate, long delayMs) {
        engine().postDelayed(new Runnable() {
            @Override
            public void run() {
                report(state, rate);
            }
        }, delayMs);
    }

    private static void report(int state, int rate) {
        status = (rate << 16) | state;
        if (stateHandler != null) {
            stateHandler.sendEmptyMessage(0);
        }
    }
}
