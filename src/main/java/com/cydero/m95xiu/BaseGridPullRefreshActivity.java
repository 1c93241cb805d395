/*
 * Base for grid screens with pull-to-refresh. onCreate calls init, which registers for
 * network-reconnect notices, creates an empty item list, lets the subclass build its adapter and
 * then starts the first load. Pulling down and a network reconnect both reload through
 * refreshData, while pulling up calls loadMore. onDestroy undoes the registration made in init.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.callback.GameModule;
import com.cydero.m95xiu.reciver.NetReceiver;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGridPullRefreshActivity<T> extends BaseActivity implements
PullToRefreshBase.OnRefreshListener2<GridView>, GameModule {

    protected List<T> items;
    protected LoadingGuideHelper adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    protected void init(){
        NetReceiver.register(this);
        items = new ArrayList<T>();
        initAdapter();
        // items and the adapter already exist when the first refreshData runs, so the subclass's
        // load can fill them.
        refreshData();
    }
    
    protected abstract void initAdapter();

    protected abstract void refreshData();

    @Override
    public void onDestroy() {
        NetReceiver.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onNetReconnect() {
        refreshData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        loadMore();
    }
    
    protected abstract void loadMore();
}
