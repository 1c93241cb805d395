package com.cydero.m95xiu.adapter;

import android.app.Activity;
import android.view.View;

import com.cydero.m95xiu.bean.DynamicBean;
import com.cydero.m95xiu.login.DynamicView;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/**
 * Dynamics rows like DynamicListAdapter; mode 1 is the followed anchors' dynamics, shown with their
 * writer, mode 2 another user's list; neither can be deleted.
 */
public class DynamicAdapter extends RowAdapter<Object> {
    private int mode;

    public DynamicAdapter(Activity activity, List<Object> dynamics, int mode) {
        super(activity, dynamics, R.layout.adapter_dynamic_item);
        this.mode = mode;
    }

    @Override
    protected void bind(View convertView, Object dynamic, int position) {
        ((DynamicView) convertView.findViewById(R.id.dynamic_item)).setData((DynamicBean) dynamic, mode == 0, mode == 1);
    }
}
