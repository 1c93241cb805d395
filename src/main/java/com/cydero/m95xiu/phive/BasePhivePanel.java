/*
 * Base type for the room's panels. It holds the owning activity, an optional container view group
 * and a panel type. The constructor adds the panel to the activity's lifecycle handlers.
 * onVisibilityChanged keeps the activity's back-listener deque ordered so that a panel just shown
 * sits at the front, and handleBackPress hides a shown panel and consumes the key. Subclasses
 * check whether the state actually changes before calling the base onVisibilityChanged.
 */
package com.cydero.m95xiu.phive;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.phive.socket.PhiveEvents;

/**
 * phive面板的基类
 */
public abstract class BasePhivePanel {
    /**
     * 当前面板显示的父容器
     */
    protected ViewGroup container;

    /**
     * 当前面板的类型
     */
    protected int panelType = 0;

    /**
     * 当前面板绑定的Activity
     */
    protected PhiveBaseActivity activity;

    /**
     * A null containerRes leaves container unset so that a subclass can assign it later.
     */
    public BasePhivePanel(PhiveBaseActivity activity, Integer containerRes) {
        this.activity = activity;
        if (this.activity != null) {
            this.activity.getLifecycleHandlers().add(this);
        }

        if (containerRes != null && this.activity != null) {
            container = (ViewGroup) this.activity.findViewById(containerRes);
        }
    }

    /**
     * Returns false when there is no container, so hide requests are treated as no-ops by
     * subclasses' guards.
     */
    public boolean isContainerShown() {
        return container == null ? false
                : container.isShown();
    }

    public void setContainer(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    public ViewGroup getContainer() {
        return this.container;
    }

    public int getPanelType() {
        return this.panelType;
    }

    /**
     * Empty hook. BubbleEffectPanel overrides it to start its effect loop.
     */
    public void onStart2() {
    }

    /**
     * 通知当前面板可见性改变
     */
    public void onVisibilityChanged(LevelIcons.VisibilityState e, PhiveEvents.EventType type,
                                    long nanos) {
        if (container != null) {
            container.clearAnimation();
        }

        if (activity != null) {
            // The panel is removed first and then re-added at the front only when it is shown.
            // This avoids adding it twice and puts the most recently shown panel first for back
            // handling.
            activity.getBackListeners().remove(this);
        }

        switch (e) {
            case AE_VISIABLE:
                if (activity != null) {
                    activity.getBackListeners().addFirst(this);
                }
                break;

            case AE_IN_VISIABLE:
                break;

            default:
                break;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * 当前面板是否已经处理返回键
     */
    public boolean handleBackPress() {
        // Hides the panel with LAE_KEY_BACK and returns true to consume the key, but only while
        // the container is shown. Otherwise it returns false so that other listeners can handle
        // the key.
        if (isContainerShown()) {
            onVisibilityChanged(LevelIcons.VisibilityState.AE_IN_VISIABLE, PhiveEvents.EventType.LAE_KEY_BACK, 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 当前面板的释放操作
     */
    public abstract void release();
}
