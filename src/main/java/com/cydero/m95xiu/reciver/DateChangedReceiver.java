/*
 * Shares one ACTION_DATE_CHANGED receiver among any number of listeners. It is registered on the
 * application when the first listener arrives and unregistered when the last one leaves. Each
 * broadcast hands every listener the same current Date.
 */
package com.cydero.m95xiu.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cydero.m95xiu.application.LokApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Tells the registered listeners when the date changes. */
public class DateChangedReceiver extends BroadcastReceiver {
    private static final List<DateChangeListener> listeners = new ArrayList<DateChangeListener>();
    private static DateChangedReceiver receiver;

    public static void register(DateChangeListener listener) {
        // Adding the same listener twice keeps one entry, so a single unregister removes it.
        if (!listeners.contains(listener)) listeners.add(listener);
        if (receiver == null) {
            receiver = new DateChangedReceiver();
            LokApp.getInstance().registerReceiver(receiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
        }
    }

    public static void unregister(DateChangeListener listener) {
        listeners.remove(listener);
        // The receiver is dropped only when no listeners remain; removing an unknown listener
        // while others remain changes nothing.
        if (listeners.isEmpty() && receiver != null) {
            LokApp.getInstance().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Date now = new Date();
        // Iterates a copy so a listener can unregister itself inside onDateChanged without a
        // ConcurrentModificationException.
        for (DateChangeListener l : new ArrayList<DateChangeListener>(listeners)) {
            l.onDateChanged(now);
        }
    }

    public interface DateChangeListener {
        void onDateChanged(Date changedDate);
    }
}
