/*
 * Forwards broadcasts that carry a DownloadBean under "download" to its listeners, but only when
 * the bean has this receiver's id and name, so one receiver serves one download.
 */
package com.cydero.m95xiu.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.m95xiu.db.bean.DownloadBean;

import java.util.ArrayList;
import java.util.List;

/** Hands the broadcasts of one download (by id) to its listeners. */
public class DownloadReceiver extends BroadcastReceiver {
    public final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    private final int id;
    private final String name;

    public DownloadReceiver(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void addListener(DownloadListener listener) {
        // Duplicates are ignored, so each listener is told once per broadcast.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadBean bean = (DownloadBean) intent.getSerializableExtra("download");
        // A broadcast with no bean, or for another id or name, is ignored, so two downloads with
        // the same id but different names do not mix.
        if (bean == null || bean.id != id || !name.equals(bean.name)) return;
        // a listener may unregister (and clear the list) on the last state
        for (DownloadListener l : new ArrayList<DownloadListener>(listeners)) {
            l.onDownloadChanged(bean);
        }
    }

    public interface DownloadListener {
        void onDownloadChanged(DownloadBean download);
    }
}
