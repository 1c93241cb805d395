/*
 * Shows each string in a bare TextView, since layout 0 makes RowAdapter create one per row; the
 * cast in bind relies on that.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/** The current privileges, one name a cell. */
public class PrivilegeListAdapter extends RowAdapter<String> {
    public PrivilegeListAdapter(Context context, List<String> items) {
        super(context, items, 0);
    }

    @Override
    protected void bind(View view, String item, int position) {
        ((TextView) view).setText(item);
    }
}
