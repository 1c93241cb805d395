/*
 * Adds a fixed left offset before each RecyclerView item except the first, so the space falls only
 * between items.
 */
package com.cydero.m95xiu.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间距
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and views without an adapter position (-1) keep a left offset of zero.
        if (parent.getChildAdapterPosition(view) > 0)
            outRect.left = spacing;
    }
}
