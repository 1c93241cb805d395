/*
 * Counts taps on the live video container and turns them into thumb-up packets and notifications
 * to registered TapListeners. onTouch filters each touch, then picks a mode from lastClickTime,
 * lastBurstTime and clickCount. handleTap updates those counters, sends a packet through the
 * activity's web-socket client when allowed, and passes the mode to every listener.
 */
package com.cydero.m95xiu.phive;

import android.view.MotionEvent;
import android.view.View;

import com.cydero.m95xiu.PhiveRoomActivity;
import com.cydero.m95xiu.phive.chat.PhiveChatSender;
import com.cydero.m95xiu.util.AppPreferences;

import java.util.LinkedList;

public class TapTracker implements View.OnTouchListener {
    public interface TapListener {
        void onTap(int mode, long time, int lastTapCount);
    }

    private PhiveRoomActivity activity;
    private LiveVideoController host;
    private PhiveChatSender sender;
    LinkedList<TapListener> listeners;

    // 两次连赞之间的最小间隔时间
    private int rapidIntervalMs = 30 * 1000;
    // 两次点击的最大间隔，超时则归零重算
    private int idleTimeoutMs = 5 * 1000;

    private long lastClickTime = 0;
    private long lastBurstTime = 0;

    private int clickCount = 0;

    public TapTracker(PhiveRoomActivity activity, LiveVideoController host) {
        this.activity = activity;
        this.host = host;
    }

    // mode：5 只更新动画，不计数；1、2 发送对应的点赞；-1 只计数，不发送
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 只接受down事件，up事件不处理
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        // 只处理点击层上的事件
        if (v != activity.getVideoController().getContainer()) {
            return false;
        }

        // 最上层面板类型为1时，不接收事件
        if (activity.getBackListeners() != null
                && !activity.getBackListeners().isEmpty()
                && ((BasePhivePanel) activity.getBackListeners().getFirst()).getPanelType() == 1) {
            return false;
        }

        // 全屏界面出现时，不接收事件
        if (activity.isAnyFullFrameShown()) {
            return false;
        }

        // 弹出层显示时，不接收事件
        if (activity.getViewController().isDialogShowing()) {
            return false;
        }

        // The sender is refreshed on each accepted tap, so isSuppressed sees the current client.
        sender = activity.getWebSocketClient();

        // For example, the first tap sends a single thumb-up (mode 1) when allowed. Later taps,
        // each within 5 s of the last, only count. The tap that finds clickCount at 98 sends the
        // burst (mode 2), resets the count and starts a 30 s window in which taps only animate
        // (mode 5).
        long tapTime = System.currentTimeMillis();
        // Mode 5 does not set lastClickTime, so while shouldAnimate holds, every tap takes this
        // first-tap branch again.
        if (lastClickTime == 0) {
            if (shouldAnimate()) {
                handleTap(5, tapTime);
            } else {
                handleTap(1, tapTime);
            }
        } else {
            // 已超过连赞的间隔时间
            if (tapTime - lastBurstTime > rapidIntervalMs) {
                // 点击间隔超时，放弃之前的连赞，重新计数
                if (tapTime - lastClickTime > idleTimeoutMs) {
                    // The count is reset before handleTap, which then counts this tap as 1.
                    clickCount = 0;
                    handleTap(-1, tapTime);
                } else {
                    if (clickCount == 98) {
                        // 达到连击数，发送连赞并重置clickcount标记
                        if (shouldAnimate()) {
                            handleTap(5, tapTime);
                        } else {
                            handleTap(2, tapTime);
                            clickCount = 0;
                            lastBurstTime = tapTime;
                        }
                    } else {
                        // 只计数，不发送点赞
                        handleTap(-1, tapTime);
                    }
                }
            } else {
                // 在连赞间隔内，只更新动画
                handleTap(5, tapTime);
            }
        }

        // Always returns false, so the touch keeps flowing to other handlers.
        return false;
    }

    private void handleTap(int mode, long time) {
        // Mode 5 changes no counters. Every other mode adds one tap and stamps its time; for
        // example, the burst tap raises 98 to 99 before onTouch resets it.
        if (mode != 5) {
            clickCount += 1;
            lastClickTime = time;
        }

        // A packet is sent only when hideStatus is 0, a sender exists and webSocketState is 1.
        // Modes 1 and 2 map straight onto sendThumbUp's argument, while -1 and 5 send nothing.
        if (AppPreferences.getInstance().getUser().getHideStatus() == 0 && !isSuppressed()) {
            switch (mode) {
                case 1:
                    sender.sendThumbUp(1);
                    break;
                case 2:
                    sender.sendThumbUp(2);
                    break;
            }
        }

        // Listeners get every mode, including -1 and 5. They receive lastClickTime rather than the
        // tap time, and the count before any reset.
        notifyListeners(mode, lastClickTime, clickCount);
    }

    private void notifyListeners(int mode, long time, int clickCount) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (TapListener l : listeners) {
            if (l != null) {
                l.onTap(mode, time, clickCount);
            }
        }
    }

    private boolean shouldAnimate() {
        // True only while hideStatus is 0 yet isSuppressed holds; in that case taps show the
        // animation without counting.
        return AppPreferences.getInstance().getUser().getHideStatus() == 0 && isSuppressed();
    }

    // socket未就绪时，不发送点赞包
    private boolean isSuppressed() {
        return sender == null || activity.webSocketState != 1;
    }

    public void addListener(TapListener listener) {
        // The list is created lazily, and clearListeners sets it back to null, so addListener
        // still works after a clear. Null listeners are ignored.
        if (listeners == null) {
            listeners = new LinkedList<TapListener>();
        }

        if (listener != null) {
            listeners.addLast(listener);
        }
    }

    public void removeListener(TapListener listener) {
        if (listeners == null || listener == null) {
            return;
        }

        listeners.remove(listener);
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }
}
