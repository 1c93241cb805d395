/*
 * Template for pull-to-refresh lists. onActivityCreated calls initViews, turns on both pull
 * directions, then calls initData and loadData. Pull-down calls loadData again and pull-up calls
 * loadMore, and subclasses report every load through onDataLoaded, which stops the refresh
 * indicator and shows or hides the empty guides.
 */
package com.cydero.m95xiu.discovery;

import android.os.Bundle;
import android.widget.ListView;

import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull-to-refresh list: initViews() finds the views, then initData() and loadData() run; pulling
 * down reloads, pulling up calls loadMore(). Loads end in onDataLoaded.
 */
public abstract class BaseListFragment<T> extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    protected PullToRefreshListView listView;
    protected List<T> items = new ArrayList<T>();
    protected LoadingGuideHelper loadingView;
    protected LoadingGuideHelper loadingGuideHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must assign listView and the loading helpers; when listView stays null, the
        // mode setup is skipped.
        initViews();
        if (listView != null) {
            // BOTH enables pull-down and pull-up. The callbacks below reach this fragment only if
            // a subclass registers it as the list's refresh listener, because none is set here.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        initData();
        // initData always runs before the first loadData.
        loadData();
    }

    protected abstract void initViews();

    protected void initData() {
    }

    protected abstract void loadData();

    protected void loadMore() {
    }

    /** Ends the loading state: the guide shows when nothing came. */
    protected void onDataLoaded(List<T> list) {
        if (listView != null) {
            // This ends the pull indicator whichever direction started the load.
            listView.onRefreshComplete();
        }
        // A null list counts as empty just like a list with no items, so a load that passes null
        // shows the guide the same way zero results do.
        boolean empty = list == null || list.isEmpty();
        if (loadingGuideHelper != null) {
            loadingGuideHelper.showGuide(empty);
        }
        if (loadingView != null) {
            loadingView.showGuide(empty);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }
}
