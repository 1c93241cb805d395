/*
 * Shares one CONNECTIVITY_ACTION receiver among the registered modules and turns broadcasts into
 * callbacks only when connectivity actually flips. The last seen state is kept in connected, which
 * is read when the receiver is first registered. The receiver is unregistered when the last module
 * leaves, and the next first registration reads the state again.
 */
package com.cydero.m95xiu.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.callback.GameModule;
import com.cydero.m95xiu.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/** Tells the registered parts when the connection goes or comes back. */
public class NetReceiver extends BroadcastReceiver {
    private static final List<GameModule> modules = new ArrayList<GameModule>();
    private static NetReceiver receiver;
    private static boolean connected;

    public static void register(GameModule module) {
        if (!modules.contains(module)) modules.add(module);
        if (receiver == null) {
            // The baseline is read before registering, so a broadcast that only confirms the state
            // already known is dropped.
            connected = DisplayUtil.isNetworkAvailable(LokApp.getInstance());
            receiver = new NetReceiver();
            LokApp.getInstance().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void unregister(GameModule module) {
        modules.remove(module);
        if (modules.isEmpty() && receiver != null) {
            LokApp.getInstance().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = DisplayUtil.isNetworkAvailable(context);
        // Only a flip between connected and disconnected counts. Moving from Wi-Fi to mobile data
        // reports connected both times, so it makes no callbacks.
        if (now == connected) return;
        connected = now;
        // Iterates a copy, so a module may unregister inside a callback.
        for (GameModule m : new ArrayList<GameModule>(modules)) {
            m.onNetworkChanged();
            // On reconnect, each module gets onNetworkChanged, onNetworkAvailable, onNetReconnect
            // and onNetworkRestored in that order; on loss it gets onNetworkChanged and then
            // onNetworkLost.
            if (now) {
                m.onNetworkAvailable();
                m.onNetReconnect();
                m.onNetworkRestored();
            } else {
                m.onNetworkLost();
            }
        }
    }
}
