/*
 * Adds page titles to ExpressionPagerAdapter. getPageTitle reads titles by position, so the list
 * needs one title for each list view.
 */
package com.cydero.m95xiu.adapter;

import android.widget.ListView;

import java.util.List;

/** Pages of level lists with their titles. */
public class DegreePagerAdapter extends ExpressionPagerAdapter {
    private List<String> titles;

    public DegreePagerAdapter(List<ListView> views, List<String> titles) {
        super(views);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
