/*
 * NewBannerView calls this when its close label is tapped; the view itself neither hides nor
 * removes anything.
 */
package com.cj.xinhai.show.pay.listener;

/**
 * 横幅被关闭
 */
public interface BannerChangeListener {
    void onBannarChangeListener();
}
