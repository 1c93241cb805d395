/*
 * Watches phone state between start and stop and passes only changes of state to its callback:
 * entering a call calls setRoomMuted(false), and leaving one calls releaseRoom.
 */
package com.cydero.m95xiu.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

/**
 * 来电时停止播放, 通话结束后恢复
 */
public class LiveManager extends BroadcastReceiver {
    private Activity activity;
    private Callback listener;
    /**
     * Last seen call state; a broadcast with an unchanged state is ignored, so ringing followed by
     * off-hook gives a single callback.
     */
    private boolean inCall;

    public interface Callback {
        void setRoomMuted(boolean stop);

        void releaseRoom();
    }

    public LiveManager(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void start() {
        activity.registerReceiver(this, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    public void stop() {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean call = !TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
        // With no listener nothing is reported and inCall is left unchanged, so the first change
        // after setListener is still seen.
        if (listener == null || call == inCall)
            return;
        inCall = call;
        if (call)
            listener.setRoomMuted(false);
        else
            listener.releaseRoom();
    }
}
