/*
 * Drives the heart-bubble effect on a PhivePaintorView. Message 0 adds one bubble item and
 * reschedules itself at an interval taken from the current level, and message 1 asks the server
 * for the bubbling speed every 5 minutes. Taps within the last 3 seconds raise the level one step
 * above baseLevel, which setBaseLevel fills from the server's SpeedInfo. onStart2 activates the
 * effect and starts the bubble loop. release clears the handler's messages, releases the paintor
 * and removes this panel from the tap tracker. Visibility toggles the effect itself rather than
 * the container.
 */
package com.cydero.m95xiu.phive;

import android.os.Handler;
import android.os.Message;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.PhiveRoomActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.model.SpeedInfo;
import com.cydero.m95xiu.phive.effect.HeartBubbleEffect;
import com.cydero.m95xiu.phive.effect.SourcedItem;
import com.cydero.m95xiu.phive.chat.PhiveChatSender;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.phive.view.PhivePaintorView;
import com.cydero.m95xiu.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

public class BubbleEffectPanel extends BasePhivePanel implements TapTracker.TapListener {
    private PhivePaintorView paintorView;

    private HeartBubbleEffect bubbleEffect;

    //等级配置
    private Map<Integer, BubbleConfig> bubbleConfigs;

    private long lastEventTime = 0;//毫秒

    //初始为1，不可能为0,最高为3
    private int currentLevel = 1;
    //根据服务器返回配置
    private int baseLevel = 1;

    public BubbleEffectPanel(PhiveBaseActivity activity) {
        super(activity, R.id.ll_paintorParent);

        // Field initializers run before this constructor body, so handler is already set here. The
        // first speed request fires 300000 ms, or 5 minutes, later.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 300000);
        }

        initPaintor();
    }

    /**
     * Adds one level when the last tap was under 3000 ms ago, then clamps the result to 1 through
     * 3. For example, with baseLevel 2, a tap 1 s ago gives 3 and a tap 5 s ago gives 2.
     */
    private int computeLevel() {
        currentLevel = (System.currentTimeMillis() - lastEventTime < 3000) ? baseLevel + 1 : baseLevel;
        if (currentLevel < 1) {
            currentLevel = 1;
        }

        if (currentLevel > 3) {
            currentLevel = 3;
        }

        return currentLevel;
    }

    /**
     * Falls back to 200 ms when no config exists for the level.
     */
    private int getIntervalFor(int level) {
        if (bubbleConfigs != null) {
            BubbleConfig config = bubbleConfigs.get(level);
            if (config != null) {
                return config.getInterval();
            }
        }

        return 200;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The loop reschedules only while the paintor and effect exist, so it stops
                    // for good once either is missing.
                    if (paintorView != null && bubbleEffect != null) {
                        paintorView.addItem(new SourcedItem(bubbleEffect, null));
                        // The delay is recomputed on every tick, so the bubble rate follows level
                        // changes as they happen.
                        sendEmptyMessageDelayed(0, getIntervalFor(computeLevel()));
                    }
                    break;

                case 1:
                    //每5分钟更新
                    PhiveChatSender sender = activity.getWebSocketClient();
                    if (sender != null) {
                        sender.requestBubblingSpeed();
                    }
                    // Reschedules even when there is no sender, so the 5-minute poll keeps running
                    // until release.
                    sendEmptyMessageDelayed(1, 300000);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Requires trv_paintor to be in the activity's layout. Each level's config passes a pair of
     * values to DisplayUtil.randomInRange, and the random value is refreshed at most once every
     * 1000 ms.
     */
    private void initPaintor() {
        paintorView = (PhivePaintorView) activity.findViewById(R.id.trv_paintor);

        bubbleEffect = paintorView.getPhiveBubbleEffectPaintor();

        bubbleConfigs = new HashMap<Integer, BubbleConfig>();
        bubbleConfigs.put(1, new BubbleConfig(1, 2, 1000));
        bubbleConfigs.put(2, new BubbleConfig(3, 4, 1000));
        bubbleConfigs.put(3, new BubbleConfig(5, 6, 1000));
    }

    @Override
    public void onTap(int i, long l, int count) {
        // Only the tap time matters here. computeLevel compares it with the current time on each
        // bubble tick.
        lastEventTime = System.currentTimeMillis();
    }

    /**
     * A null SpeedInfo keeps the current base. The base is clamped to 1 or 2, so the tap boost in
     * computeLevel can reach at most level 3.
     */
    public void setBaseLevel(SpeedInfo speedInfo) {
        if (speedInfo != null) {
            baseLevel = speedInfo.getSpeed();
        }

        if (baseLevel > 2) {
            baseLevel = 2;
        }

        if (baseLevel < 1) {
            baseLevel = 1;
        }
    }

    @Override
    public boolean isContainerShown() {
        // Visibility is read from the bubble effect, not the container, so the guard in
        // onVisibilityChanged follows the effect's state.
        return bubbleEffect != null ? bubbleEffect.isVisible() : false;
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState e, PhiveEvents.EventType evt,
                                    long nanos) {
        if (// visiable->visiable
        (e == LevelIcons.VisibilityState.AE_VISIABLE && isContainerShown())
        ||
        // invisiable->invisiable
        (e == LevelIcons.VisibilityState.AE_IN_VISIABLE && !isContainerShown())) {
            return;
        }

        super.onVisibilityChanged(e, evt, nanos);

        container.clearAnimation();

        switch (e) {
            case AE_VISIABLE:
                if (bubbleEffect != null) {
                    bubbleEffect
                            .setVisibility(LevelIcons.VisibilityState.AE_VISIABLE);
                }
                break;

            case AE_IN_VISIABLE:
                if (bubbleEffect != null) {
                    bubbleEffect
                            .setVisibility(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart2() {
        startEffect();
        // Starts the bubble loop with an immediate message 0.
        handler.sendEmptyMessage(0);
    }

    public void startEffect() {
        if (bubbleEffect != null && !bubbleEffect.isActive()) {
            bubbleEffect.activate();
        }
    }

    @Override
    public boolean handleBackPress() {
        // 这里不需要处理返回键
        return false;
    }

    @Override
    public void release() {
        if (handler != null) {
            // Clears every pending message, so both loops stop. The handler is then set to null.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (paintorView != null) {
            paintorView.release();
        }

        if (activity instanceof PhiveRoomActivity) {
            PhiveRoomActivity roomActivity = (PhiveRoomActivity) activity;
            if (roomActivity.getTapTracker() != null) {
                roomActivity.getTapTracker().removeListener(this);
            }
        }
    }

    /**
     * Per-level timing: a random bubbles-per-second value that is cached for validityMs and
     * converted into a delay in milliseconds.
     */
    private class BubbleConfig {
        public int baseValue;
        public int rangeValue;
        public int validityMs;

        public long lastComputeTime;
        public int cachedInterval;

        public BubbleConfig(int base, int range, int validity) {
            this.baseValue = base;
            this.rangeValue = range;
            this.validityMs = validity;
        }

        /**
         * If randomInRange returns 4, the delay is 1000/4, which is 250 ms. That value is reused
         * until more than validityMs has passed since the last draw.
         */
        public int getInterval() {
            if (System.currentTimeMillis() - lastComputeTime > validityMs) {
                cachedInterval = DisplayUtil.randomInRange(baseValue, rangeValue);
                lastComputeTime = System.currentTimeMillis();
            }

            return Float.valueOf(1000f / cachedInterval).intValue();
        }
    }
}
