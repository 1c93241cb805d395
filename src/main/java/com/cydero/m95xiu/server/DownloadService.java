/*
 * Downloads a file named by the intent's extras on the shared executor and reports its state
 * through broadcasts that carry a DownloadBean. onStartCommand skips the download when the target
 * file already exists, unless force is set, and ignores a second request for an id that is already
 * running. Otherwise it broadcasts state 0, and the worker runs download(), which writes to a .tmp
 * file, broadcasts state 2 with each new whole percent, and renames the file when done. The worker
 * then removes the id, clears the notification, and broadcasts state 8 with 100 on success or
 * state 4 with 0 on failure.
 */
package com.cydero.m95xiu.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.cydero.m95xiu.db.bean.DownloadBean;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.FileUtils;
import com.gzlok.gamemarket.yese.show.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads an APK (extras id, name, url, title, show, toast, force) to FileUtils.getDownloadPath
 * and broadcasts its state as "android.intent.action.95xiu.download" with a DownloadBean.
 */
public class DownloadService extends Service {
    public static final String ACTION = "android.intent.action.95xiu.download";
    /**
     * Ids of downloads in flight. The set is synchronized because ids are added on the thread
     * calling onStartCommand and removed on an executor thread.
     */
    private static final Set<Integer> running = Collections.synchronizedSet(new HashSet<Integer>());

    public static boolean isDownloading(int id) {
        return running.contains(id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return START_NOT_STICKY;
        final int id = intent.getIntExtra("id", 0);
        final String name = intent.getStringExtra("name");
        final String url = intent.getStringExtra("url");
        final String title = intent.getStringExtra("title");
        final boolean show = intent.getBooleanExtra("show", false);
        final boolean toast = intent.getBooleanExtra("toast", false);
        final File file = new File(FileUtils.getDownloadPath(name));
        // The file is renamed into place only after a full transfer, so an existing file is taken
        // as finished and reported as state 8 with 100 without downloading.
        if (!intent.getBooleanExtra("force", false) && file.isFile()) {
            broadcast(new DownloadBean(id, name, 8, 100));
            return START_NOT_STICKY;
        }
        // add returns false for an id already in the set, so a repeated request neither restarts
        // the download nor broadcasts anything.
        if (!running.add(id)) return START_NOT_STICKY;
        if (toast) DisplayUtil.showToast(this, "开始下载" + name);
        broadcast(new DownloadBean(id, name, 0, 0));
        DisplayUtil.executorService.execute(new Runnable() {
            @Override
            public void run() {
                int state = 4;
                try {
                    // This is the notification title: null when show is false, which means no
                    // notification; otherwise title, or name when no title was given.
                    download(id, name, url, file, show ? (title == null ? name : title) : null);
                    state = 8;
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any exception the target file is deleted and the state stays 4.
                    file.delete();
                }
                // The id is cleared before the final broadcast, so a listener that calls
                // isDownloading for it sees false.
                running.remove(id);
                // A null title cancels the progress notification for this id.
                showProgress(id, null, 0);
                if (toast) DisplayUtil.showToast(DownloadService.this, name + (state == 8 ? "下载完成" : "下载失败"));
                broadcast(new DownloadBean(id, name, state, state == 8 ? 100 : 0));
            }
        });
        return START_NOT_STICKY;
    }

    private void download(int id, String name, String url, File file, String title) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getContentLength returns -1 when the server sends no length, and then progress stays
            // 0 for the whole transfer.
            long total = conn.getContentLength();
            File tmp = new File(file.getPath() + ".tmp");
            tmp.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = null;
            try {
                out = new FileOutputStream(tmp);
                byte[] buf = new byte[16384];
                long done = 0;
                int last = -1;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    // Progress is a whole percent: for example, 16,384 of 1,000,000 bytes gives 1.
                    // Only a change is broadcast, so a known length gives one broadcast per
                    // percent rather than one per 16 KB read.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != last) {
                        last = progress;
                        broadcast(new DownloadBean(id, name, 2, progress));
                        showProgress(id, title, progress);
                    }
                }
            } finally {
                // Nested so the input stream is closed even if closing the output stream throws.
                try {
                    if (out != null) out.close();
                } finally {
                    in.close();
                }
            }
            // A failed rename counts as a failed download.
            if (!tmp.renameTo(file)) throw new java.io.IOException("rename failed");
        } finally {
            conn.disconnect();
        }
    }

    /** Shows the progress in a notification when title is set; a null title removes it. */
    private void showProgress(int id, String title, int progress) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (title == null) {
            nm.cancel(id);
            return;
        }
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel with an id that already exists does not add a second channel, so
            // this can repeat on every update.
            nm.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
            b = new Notification.Builder(this, "download");
        } else {
            b = new Notification.Builder(this);
        }
        // The notification id is the download id, which lets showProgress(id, null, 0) cancel it;
        // progress is measured out of 100.
        nm.notify(id, b.setSmallIcon(R.drawable.ic_app).setContentTitle(title)
                .setProgress(100, progress, false).build());
    }

    private void broadcast(DownloadBean bean) {
        // setPackage limits delivery to this app's own receivers.
        sendBroadcast(new Intent(ACTION).setPackage(getPackageName()).putExtra("download", bean));
    }
}
