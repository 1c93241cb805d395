package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The library's tab strip with what the live tab also needs: a scroll listener and the tab views.
 */
public class TabPageIndicator extends com.viewpagerindicator.TabPageIndicator {

    /** Told of every scroll of the tab strip. */
    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangeListener scrollChangeListener;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    /** The tab at position (the library's tabs are TextViews in its one child layout). */
    public TextView getTabView(int position) {
        return (TextView) ((ViewGroup) getChildAt(0)).getChildAt(position);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
