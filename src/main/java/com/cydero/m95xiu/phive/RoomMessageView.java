/*
 * Runs the candy tap panel. Taps reach onTap, which limits them to three per second and feeds
 * progress to the GiftCandyEffect paintor. Candy status and send replies from the web socket show
 * or hide that paintor. When the effect reports a result, onResult sends candy, allowing one send
 * per 2 s. The sending flag and lastSendTime link onTap, onResult and onSendCandyResult. A date
 * change asks the server for the candy status again. release undoes the receiver and listener
 * registrations.
 */
package com.cydero.m95xiu.phive;

import android.os.Handler;
import android.os.Message;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.PhiveRoomActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState;
import com.cydero.m95xiu.live.model.CandyResult;
import com.cydero.m95xiu.live.model.GiftTransferResult;
import com.cydero.m95xiu.phive.effect.GiftCandyEffect;
import com.cydero.m95xiu.phive.socket.PhiveEvents.EventType;
import com.cydero.m95xiu.phive.view.PhivePaintorView;
import com.cydero.m95xiu.reciver.DateChangedReceiver;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.Logger;

import java.util.Date;
import java.util.LinkedList;

public class RoomMessageView extends BasePhivePanel implements GiftCandyEffect.EffectListener,
        TapTracker.TapListener, DateChangedReceiver.DateChangeListener {

    private static final String LOG_TAG = RoomMessageView.class.getName();

    /**
     * This is the progress step passed to sendProgress for each accepted tap, and it evaluates to
     * 333.
     */
    private static final int PAINT_INTERVAL = new Float(333).intValue();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    private PhivePaintorView paintorView;

    /**
     * Set when onResult starts a send. onSendCandyResult resets it to 0, so the 2000 ms limit
     * opens as soon as a reply arrives.
     */
    private long lastSendTime = 0;

    private int candyDuration = 0;

    /**
     * Set in onResult and cleared only when onSendCandyResult gets a non-null result. While it is
     * true, onTap does not call sendReset.
     */
    private boolean sending = false;

    public RoomMessageView(PhiveBaseActivity activity) {
        super(activity, R.id.ll_paintorParent);
        initView();
    }

    private void initView() {
        DateChangedReceiver.register(this);
        paintorView = (PhivePaintorView) activity.findViewById(R.id.trv_paintor);
        paintorView.getCandyPaintor().addListener(this);
    }

    @Override
    public boolean isContainerShown() {
        // Visibility is read from the candy paintor, not the container, because
        // onVisibilityChanged toggles the paintor.
        return paintorView.getCandyPaintor().isVisible();
    }

    /**
     * Holds the times of the three most recent accepted taps, oldest first. It is created on the
     * first tap and nulled in release.
     */
    private LinkedList<Long> recentTimes;

    @Override
    public void onTap(final int cursor, final long eventTime, final int animatedStepCount) {
        if (recentTimes == null) {
            recentTimes = new LinkedList<Long>();
        }
        GiftCandyEffect paint = paintorView.getCandyPaintor();
        // Only three taps are accepted within one second
        if (recentTimes.size() < 3) {
            if (paint != null) {
                paint.sendProgress(PAINT_INTERVAL);
            }
        } else {
            // With three taps recorded, a new tap passes only if it comes more than 1000 ms after
            // the oldest one. After taps at 0, 300 and 600, a tap at 900 is dropped (900 ≤ 1000).
            // A tap at 1100 is accepted, leaving 300, 600, 1100.
            long dur = eventTime - recentTimes.getFirst();
            if (dur > 1000) {
                if (paint != null) {
                    paint.sendProgress(PAINT_INTERVAL);
                }
            } else {
                // Rejected taps are not recorded, so the window holds accepted taps only.
                return;
            }
        }
        recentTimes.addLast(eventTime);
        if (recentTimes.size() > 3) {
            recentTimes.removeFirst();
        }
        // A non-zero hide status for the user ends the call here. Otherwise, if no send is
        // pending, the paintor is reset.
        if (AppPreferences.getInstance().getUser().getHideStatus() != 0) {
        } else if (!sending) {
            paint.sendReset();
        }
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState newState, EventType type, long delay) {
        // A request for the state already shown returns early without notifying super.
        if ((newState == VisibilityState.AE_VISIABLE && isContainerShown())
                || (newState == VisibilityState.AE_IN_VISIABLE && !isContainerShown())) {
            return;
        }
        super.onVisibilityChanged(newState, type, delay);
        container.clearAnimation();
        switch (newState) {
            case AE_VISIABLE:
                paintorView.getCandyPaintor().setVisibility(VisibilityState.AE_VISIABLE);
                break;
            case AE_IN_VISIABLE:
                paintorView.getCandyPaintor().setVisibility(VisibilityState.AE_IN_VISIABLE);
                break;
        }
    }

    @Override
    public void onStart2() {
    }

    public void startEffect() {
        if (paintorView != null) {
            paintorView.getCandyPaintor().show();
        }
    }

    public void stopCandy() {
        if (paintorView != null) {
            paintorView.getCandyPaintor().hide();
        }
    }

    public boolean isSending() {
        return sending;
    }

    private void requestCandy() {
        if (activity.getWebSocketClient() != null) {
            activity.getWebSocketClient().requestUserCandy();
        }
    }

    public boolean canSendCandy() {
        return activity.getWebSocketClient() != null ? activity.getWebSocketClient().sendCandy() : false;
    }

    public void onCandyStatus(CandyResult result) {
        if (result == null || !result.isSuccess() || paintorView == null) {
            return;
        }
        if (result.getCount() > 0) {
            // Candy time comes in seconds and is turned into milliseconds plus 500: 3 s gives
            // 3500, which becomes the ring size.
            candyDuration = result.getCandyTime() * 1000 + 500;
            paintorView.getCandyPaintor().setRingSize(candyDuration);
            startEffect();
            paintorView.getCandyPaintor().setHidden(false);
            paintorView.getCandyPaintor().setVisibility(LevelIcons.VisibilityState.AE_VISIABLE);
        } else {
            paintorView.getCandyPaintor().setVisibility(VisibilityState.AE_IN_VISIABLE);
            paintorView.getCandyPaintor().setHidden(true);
            stopCandy();
        }
    }

    public void onSendCandyResult(GiftTransferResult result) {
        Logger.info(LOG_TAG, " send candy call back --> ");
        if (result != null) {
            sending = false;
        }
        // Reset even on a null or failed result, so the next onResult is not held back by the 2000
        // ms limit.
        lastSendTime = 0;
        if (result == null || !result.isSuccess()) {
            return;
        }
        Logger.info(LOG_TAG, " acount:" + result.getCount() + " result:" + result.isSuccess());
        // If no candy is left, the paintor is stopped and hidden; otherwise sendStart begins its
        // next cycle.
        if (result.getCount() <= 0) {
            stopCandy();
            if (paintorView != null) {
                paintorView.getCandyPaintor().setVisibility(
                        LevelIcons.VisibilityState.AE_IN_VISIABLE);
                paintorView.getCandyPaintor().setHidden(true);
            }
        } else {
            paintorView.getCandyPaintor().sendStart();
        }
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void release() {
        // Undoes the registrations made in initView. If the activity is a PhiveRoomActivity, this
        // view is also removed from its tap tracker.
        DateChangedReceiver.unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (paintorView != null) {
            paintorView.release();
        }
        if (recentTimes != null) {
            recentTimes.clear();
            recentTimes = null;
        }
        if (activity instanceof PhiveRoomActivity) {
            PhiveRoomActivity phiveRoomActivity = (PhiveRoomActivity) activity;
            if (phiveRoomActivity.getTapTracker() != null) {
                phiveRoomActivity.getTapTracker().removeListener(this);
            }
        }
        GiftCandyEffect paint = paintorView.getCandyPaintor();
        if (paint != null) {
            paint.removeListener(this);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResult(boolean success, boolean repeat) {
        if (success) {
            long time = System.currentTimeMillis();
            // Candy is sent at most once per 2000 ms, and only while a web socket client exists
            // and webSocketState is 1. Otherwise a toast says the server is disconnected or that
            // gifts are sent too fast, unless repeat is true.
            if ((time - lastSendTime) > 2000) {
                if (activity.getWebSocketClient() != null
                        && activity.webSocketState == 1) {
                    lastSendTime = time;
                    // This equals sending = canSendCandy() || sending: canSendCandy runs on every
                    // pass through here, and a pending flag stays set even if this attempt is
                    // refused.
                    sending = !(canSendCandy() || sending) ? false : true;
                } else {
                    if (!repeat) {
                        DisplayUtil.showToast("服务器已断开");
                    }
                }
            } else {
                if (!repeat) {
                    DisplayUtil.showToast("送礼太快啦");
                }
            }
        }
    }

    @Override
    public void onDateChanged(Date changedDate) {
        // A date change triggers a new candy status request to the server.
        requestCandy();
    }
}
