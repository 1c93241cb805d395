/*
 * Binds each TitleBean's name to the row view, which the layout must make a TextView. isSelect
 * sets the view's selected state on every bind, so a recycled cell does not keep an old mark.
 */
package com.cydero.m95xiu.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cydero.m95xiu.bean.TitleBean;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/**
 * The category titles in the "more" popup; the selected one is marked.
 */
public class TitleGridAdapter extends RowAdapter<TitleBean> {
    public TitleGridAdapter(Activity activity, List<TitleBean> titles) {
        super(activity, titles, R.layout.item_title_grid);
    }

    @Override
    protected void bind(View convertView, TitleBean title, int position) {
        TextView titleView = (TextView) convertView;
        titleView.setText(title.getTitleName());
        titleView.setSelected(title.isSelect());
    }
}
