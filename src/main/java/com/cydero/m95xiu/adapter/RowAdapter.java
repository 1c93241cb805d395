/*
 * Base for the list adapters here. It holds the context and item list and reports the item count,
 * with the position as the item id. getView creates a row through newRow only when no recycled one
 * is given, then calls bind with the item and its position. Subclasses override newRow when they
 * need another kind of row.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** A list adapter, one row an item: rows of a layout (or plain text views when it is 0) that bind() fills. */
public abstract class RowAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * Held by reference, not copied, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    protected List<T> items;
    private int layout;

    protected RowAdapter(Context context, List<T> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newRow(parent);
        }
        // bind runs for new and recycled rows alike, so it must set every view it changes.
        bind(convertView, items.get(position), position);
        return convertView;
    }

    protected View newRow(ViewGroup parent) {
        return layout == 0 ? new TextView(context) : LayoutInflater.from(context).inflate(layout, parent, false);
    }

    protected abstract void bind(View row, T item, int position);
}
