/*
 * Requests full music-stream audio focus on start and gives it up on stop, both with this object
 * as the listener, so stop must be called on the same instance.
 */
package com.cydero.m95xiu.live;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * 进入手机直播间时占用音频焦点, 离开时释放
 */
public class LiveRoomHelper implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;

    public LiveRoomHelper(Activity activity) {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start() {
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void stop() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
