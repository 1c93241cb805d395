/*
 * Holds ProgressListener, which mirrors a download's progress into one list cell's view and
 * rebinds the whole adapter once the state reaches 4 or more.
 */
package com.cydero.m95xiu.download;

import android.widget.BaseAdapter;

import com.cydero.m95xiu.View.TasksCompletedView;
import com.cydero.m95xiu.db.bean.DownloadBean;
import com.cydero.m95xiu.reciver.DownloadReceiver;

public class DownloadHelper {

    /** Shows a download's progress in a list cell; at the end the list is bound again. */
    public static class ProgressListener implements DownloadReceiver.DownloadListener {
        private final TasksCompletedView view;
        private final BaseAdapter adapter;

        public ProgressListener(TasksCompletedView view, BaseAdapter adapter) {
            this.view = view;
            this.adapter = adapter;
        }

        @Override
        public void onDownloadChanged(DownloadBean download) {
            // The progress is copied on every change, whatever the state.
            view.setProgress(download.progress);
            // A state of 4 or more also rebinds the whole list, while lower states update only
            // this view; for example, state 3 with progress 60 changes just the ring.
            if (download.state >= 4) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
