/*
 * Keeps process-wide state in one Application object. onCreate stores the instance for
 * getInstance, makes a main-thread Handler, opens the pay preferences and hands the API and chat
 * hosts to HttpUtil. StateManager.init fills AppConfig with device values and is a call separate
 * from onCreate. The home screen registers itself through setMainActivity, and shouldShowWelcome
 * combines that with the exit flag.
 */
package com.cydero.m95xiu.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.cj.lib.app.device.NetworkChecker;
import com.cydero.m95xiu.MainActivity;
import com.cydero.m95xiu.server.DownloadService;
import com.cydero.m95xiu.phive.anchor.AnchorProvider;
import com.cydero.m95xiu.util.AppConfig;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.HttpUtil;
import com.gzlok.gamemarket.yese.show.R;

import cn.sharesdk.framework.ShareSDK;

/**
 * The application: holds the app-wide state (main screen, current anchor, start-up state) and
 * reads the server settings (string resources, overridable by the system properties
 * show.api.url, show.chat.host and show.chat.port).
 */
public class LokApp extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static LokApp instance;

    /**
     * Bound to the main looper, so work posted from any thread runs on the UI thread.
     */
    private Handler handler;
    private StateManager stateManager = new StateManager();
    private PayPreferences payPreferences;
    private ShareHelper shareHelper = new ShareHelper();
    private PlaybackManager playbackManager = new PlaybackManager();
    private AnchorProvider anchorProvider;
    private MainActivity mainActivity;
    private boolean appExited;

    public static LokApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        payPreferences = new PayPreferences(getSharedPreferences("pay_prefs", Context.MODE_PRIVATE));
        // When a system property is set, it takes precedence over the matching string resource.
        // The port text is parsed as an int: "8080" gives 8080, and text that is not a whole
        // number throws NumberFormatException here.
        HttpUtil.setHosts(System.getProperty("show.api.url", getString(R.string.api_host)),
                System.getProperty("show.chat.host", getString(R.string.chat_host)),
                Integer.parseInt(System.getProperty("show.chat.port", getString(R.string.chat_port))));
    }

    public boolean isDebugMode() {
        // FLAG_DEBUGGABLE reflects how the installed package was built, not a switch that can
        // change at runtime.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public Handler getHandler() {
        return handler;
    }

    public StateManager getStateManager() {
        return stateManager;
    }

    public PayPreferences getPayPreferences() {
        return payPreferences;
    }

    public ShareHelper getShareHelper() {
        return shareHelper;
    }

    public PlaybackManager getPlaybackManager() {
        return playbackManager;
    }

    public ServiceHelper getServiceHelper() {
        // A new helper is made on each call; it holds no state of its own.
        return new ServiceHelper();
    }

    public void setAppExited(boolean appExited) {
        this.appExited = appExited;
    }

    public AnchorProvider getAnchorProvider() {
        return anchorProvider;
    }

    public void setAnchorProvider(AnchorProvider anchorProvider) {
        this.anchorProvider = anchorProvider;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /** The home screen while it is open, else null. */
    public MainActivity getCurrentActivity() {
        return mainActivity;
    }

    /** True when the home screen is gone, so a screen closing last must start the app again. */
    public boolean shouldShowWelcome() {
        // Either condition alone is enough: after setAppExited(true) this is true even while
        // mainActivity is still set.
        return appExited || mainActivity == null;
    }

    /** Start-up state: background init done, login state. */
    public static class StateManager {
        /**
         * Volatile, and written last in init, so a thread that reads true here also sees the
         * AppConfig values written before it.
         */
        private volatile boolean initialized;
        private boolean pendingLogin;

        /** Fills AppConfig with the device id, channel and device values. */
        public void init(LokApp app) {
            AppConfig.deviceId = NetworkChecker.getImei(app);
            AppConfig.channelName = app.getString(R.string.channel_name);
            AppConfig.deviceModel = Build.MODEL;
            // The processor count as the runtime reports it.
            AppConfig.deviceTier = Runtime.getRuntime().availableProcessors();
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
            // totalMem is in bytes, and dividing by 1024 * 1024 gives whole megabytes:
            // 3,221,225,472 bytes gives 3072.
            AppConfig.memoryMb = (int) (mi.totalMem / (1024 * 1024));
            initialized = true;
        }

        public boolean isInitialized() {
            return initialized;
        }

        public boolean isLoggedIn() {
            return AppPreferences.getInstance().isLogin();
        }

        public void setPendingLogin(boolean pendingLogin) {
            this.pendingLogin = pendingLogin;
        }
    }

    /** Pay settings from the session reply, kept in shared preferences. */
    public static class PayPreferences {
        private final SharedPreferences prefs;

        /**
         * Package-private, so code outside this package gets the instance through
         * getPayPreferences.
         */
        PayPreferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public void setOldUser(boolean oldUser) {
            // Each setter writes its own single key; apply updates memory at once and writes to
            // disk in the background without reporting failure.
            prefs.edit().putBoolean("old_user", oldUser).apply();
        }

        public void setPayInit(String payInit) {
            prefs.edit().putString("pay_init", payInit).apply();
        }

        public void setMobilePayCode(String code) {
            prefs.edit().putString("pay_mobile", code).apply();
        }

        public void setTelecomPayCode(String code) {
            prefs.edit().putString("pay_telcom", code).apply();
        }

        public void setUnicomPayCode(String code) {
            prefs.edit().putString("pay_unicom", code).apply();
        }
    }

    public static class ShareHelper {
        public void init(Context context) {
            ShareSDK.initSDK(context);
        }

        public void onPause() {
            ShareSDK.stopSDK();
        }
    }

    /** Playback state of the app's rooms; a room pauses it when it leaves the screen. */
    public static class PlaybackManager {
        private boolean paused;

        public void pause() {
            paused = true;
        }
    }

    /** Stops the app's services when the app exits. */
    public class ServiceHelper {
        /**
         * An inner class, not static, so it can call the application's stopService through
         * LokApp.this.
         */
        public void shutdown() {
            stopService(new Intent(LokApp.this, DownloadService.class));
        }
    }
}
