/*
 * Static helpers for UI and device queries: toasts that hop to the main thread, starting
 * activities from any context, dp and px conversion, screen and status bar sizes, network state,
 * package and version info, storage space, launcher shortcuts, APK install, foreground checks,
 * random ranges and a session timestamp. Every toast overload ends in the CharSequence one, which
 * does the thread check. DownloadService runs its transfers on executorService.
 */
package com.cydero.m95xiu.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.widget.Toast;

import com.cydero.m95xiu.application.LokApp;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared helpers: toasts, starting screens, sizes, network and package checks, and the app's one
 * background executor.
 */
public class DisplayUtil {
    /**
     * A cached pool creates a new thread for a task when none is idle and reuses idle threads,
     * with no upper bound on how many run at once.
     */
    public static final ExecutorService executorService = Executors.newCachedThreadPool();
    private static final Random random = new Random();

    public static void showToast(final Context context, final CharSequence text, final int duration) {
        // When called off the main thread, it re-posts the same call through LokApp's handler and
        // returns at once, so the caller does not wait for the toast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LokApp.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text, duration);
                }
            });
            return;
        }
        // Using the application context keeps the toast from holding on to an Activity.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        // The string is resolved on the calling thread before any hop to the main thread.
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        showToast(LokApp.getInstance(), text);
    }

    public static void showToast(int resId) {
        showToast(LokApp.getInstance(), resId);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: for example, 10 dp at density
        // 2.75 is 27.5 + 0.5 = 28. The density comes from the system resources, not from a
        // Context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        // Uses the same rounding in the other direction: 100 px at density 3 is 33.3 + 0.5, which
        // gives 33.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen is absent, and then the height is 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // False when there is no active network at all, or when one exists but is not connected.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Like isNetworkAvailable, but the active network must also be Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /** Free space of the external storage in MB. */
    public static long getSdAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division rounds down to whole MB: 5,000,000 bytes gives 4.
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /** Whether the launcher already holds a shortcut with this title. */
    public static boolean hasShortcut(Context context, String title) {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        try {
            // Asks the launcher's favorites provider for rows with this title. A missing provider
            // or any query error gives false.
            c = resolver.query(Uri.parse("content://com.android.launcher.settings/favorites?notify=true"),
                    new String[]{"title"}, "title=?", new String[]{title}, null);
            return c != null && c.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null) c.close();
        }
    }

    public static boolean isApkValid(Context context, String path) {
        // getPackageArchiveInfo returns null for a file it cannot parse as a package, which gives
        // false here.
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // Looks the package up by name; NameNotFoundException means it is not installed.
            LokApp.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Matches only the process named exactly like the package, so secondary processes
            // named pkg:name are skipped, and the first match decides the result.
            if (p.processName.equals(context.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isTopActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the most recent task. From API 21 on, getRunningTasks reports only the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    /** A value from min to max. */
    public static int randomInRange(int min, int max) {
        // Inclusive at both ends: min 3 and max 5 give nextInt(3), which is 0 to 2, so the result
        // is 3 to 5. max must be at least min, or nextInt throws IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    /** Notes the time the session config was last loaded. */
    public static void onSessionLoaded(Context context) {
        // apply() writes the preference in the background without blocking the caller.
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit()
                .putLong("loaded_at", System.currentTimeMillis()).apply();
    }
}
