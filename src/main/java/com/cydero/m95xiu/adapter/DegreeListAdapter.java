/*
 * Shows each level as a bare TextView: layout 0 makes RowAdapter create one per row, with the
 * level's resId drawn on the left and degreeString as its text.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydero.m95xiu.bean.WealthAndStarBean;

import java.util.List;

/** The levels of one kind (1 wealth, 2 star): icon and name a row. */
public class DegreeListAdapter extends RowAdapter<WealthAndStarBean> {
    public DegreeListAdapter(Context context, List<WealthAndStarBean> levels, int type) {
        super(context, levels, 0);
    }

    @Override
    protected void bind(View row, WealthAndStarBean level, int position) {
        // The cast holds because newRow is not overridden, so every row is RowAdapter's plain
        // TextView.
        TextView view = (TextView) row;
        view.setCompoundDrawablesWithIntrinsicBounds(level.resId, 0, 0, 0);
        view.setText(level.degreeString);
    }
}
