/*
 * Binds each DialogMenuItem to a function cell: its title as text and its icon as the top compound
 * drawable, so the icon sits above the title.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.phive.model.DialogMenuItem;

import java.util.List;

/**
 * 观众信息对话框的功能格子
 */
public class FunctionAdapter extends RowAdapter<DialogMenuItem> {
    public FunctionAdapter(List<DialogMenuItem> items, Context context) {
        super(context, items, R.layout.phive_function_item);
    }

    @Override
    protected void bind(View convertView, DialogMenuItem item, int position) {
        // The layout must hold a TextView with this id in every cell.
        TextView tv = (TextView) convertView.findViewById(R.id.tv_function);
        tv.setText(item.title);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
    }
}
