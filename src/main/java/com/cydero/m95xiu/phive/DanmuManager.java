/*
 * Shows gift lines in the ll_combo container. Gifts that come before start, or when the container
 * is missing, are queued and shown in order once start is called. Each shown line is removed after
 * 3 seconds, and no more than two lines stay visible. release cancels pending removals and clears
 * the queue and the views.
 */
package com.cydero.m95xiu.phive;

import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.live.model.GiftBean;
import com.cydero.m95xiu.phive.view.PhiveComboTextView;
import com.cydero.m95xiu.util.DisplayUtil;

import java.util.LinkedList;

/**
 * 连击礼物弹幕: 在 ll_combo 中显示 "昵称 送 礼物 xN", 最多两行, 每行 3 秒后移除
 */
public class DanmuManager {
    private static final int MAX_LINES = 2;
    private ViewGroup container;
    /**
     * Holds gifts received before start; it is only drained by start and emptied by release.
     */
    private final LinkedList<GiftBean> pending = new LinkedList<GiftBean>();
    /**
     * Created on the constructing thread, so it needs that thread's looper; the timed removals run
     * there too.
     */
    private final Handler handler = new Handler();
    private boolean started;

    public DanmuManager(PhiveBaseActivity activity) {
        container = (ViewGroup) activity.findViewById(R.id.ll_combo);
    }

    public boolean isStarted() {
        return started;
    }

    // 开始显示之前收到的礼物
    public void start() {
        started = true;
        // Drains in arrival order; started is set first, so each show call displays its gift
        // instead of queueing it again.
        while (!pending.isEmpty())
            show(pending.poll());
    }

    public void release() {
        // A null token removes every pending removal runnable, so no timed remove runs after
        // release.
        handler.removeCallbacksAndMessages(null);
        pending.clear();
        if (container != null)
            container.removeAllViews();
    }

    public void show(GiftBean gift) {
        if (!started || container == null) {
            pending.add(gift);
            return;
        }
        // A third gift drops the oldest line at index 0 before it is added, keeping at most two.
        if (container.getChildCount() >= MAX_LINES)
            container.removeViewAt(0);
        final PhiveComboTextView line = new PhiveComboTextView(container.getContext(),
                "MFLiHei_Noncommercial-Regular.ttf", DisplayUtil.dpToPx(2), Color.BLACK);
        line.setTextColor(Color.YELLOW);
        line.setText((gift.getSender() == null ? "" : gift.getSender().getNickName()) + " 送 "
                + gift.getGiftName() + " x" + gift.getGiftCount());
        container.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The removal still runs for a line that overflow has already taken out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(line);
            }
        }, 3000);
    }
}
