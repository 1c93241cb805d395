package com.cydero.m95xiu.util;

import android.content.Context;
import android.content.Intent;

import com.cydero.m95xiu.server.DownloadService;

/** Starts DownloadService for one APK. */
public class ApkDownloader {
    private final Context context;

    public ApkDownloader(Context context) {
        this.context = context;
    }

    /**
     * show: a progress notification titled title (or name); toast: toasts at start and end;
     * force: download again even when the file is already there.
     */
    public void download(int id, String name, String packageName, String title, String url,
                         boolean show, boolean toast, boolean force) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("id", id).putExtra("name", name).putExtra("package", packageName)
                .putExtra("title", title).putExtra("url", url).putExtra("show", show)
                .putExtra("toast", toast).putExtra("force", force);
        context.startService(intent);
    }
}
