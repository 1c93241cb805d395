/*
 * Keeps per-anchor live state (cdn and mode) learned from chat pushes, in a static map guarded by
 * class-level synchronization.
 */
package com.cydero.m95xiu.phive.socket;

import java.util.HashMap;

/**
 * 记录聊天推送得知的主播直播状态 (cdn, 开播方式)
 */
public class LiveStateHelper {
    /**
     * Keyed by anchor id; a second set for the same anchor replaces the first.
     */
    private static final HashMap<Integer, LiveState> states = new HashMap<Integer, LiveState>();

    public static synchronized void setLiveState(int anchorId, LiveState state) {
        states.put(anchorId, state);
    }

    // 服务器数据已是最新, 丢弃推送记录
    public static synchronized void refreshState(int anchorId) {
        // Removing an id that was never set leaves the map unchanged.
        states.remove(anchorId);
    }

    public static class LiveState {
        public int cdn;
        public int liveMode;

        public LiveState(int cdn, int liveMode) {
            this.cdn = cdn;
            this.liveMode = liveMode;
        }
    }
}
