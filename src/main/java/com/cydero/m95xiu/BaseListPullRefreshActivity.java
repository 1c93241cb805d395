/*
 * Base for pull-to-refresh list screens. Unlike the grid base, onCreate does not call init, so a
 * subclass calls init itself once its views are ready. init registers for reconnect notices,
 * creates the empty item list, builds the adapter through initAdapter and loads the first page.
 * Pulls and reconnects go to refreshData or loadMore, and updateEmptyView toggles the adapter's
 * guide view based on a result list.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.callback.GameModule;
import com.cydero.m95xiu.reciver.NetReceiver;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListPullRefreshActivity<T> extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, GameModule {
    /**
     * Never assigned in this class; subclasses set it.
     */
    protected PullToRefreshListView listView;
    protected List<T> items;
    protected LoadingGuideHelper adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void init(){
        NetReceiver.register(this);
        items = new ArrayList<T>();
        initAdapter();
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
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }
    
    // Shows the guide view when there is nothing to list.
    protected void updateEmptyView(List<T> emptyData){
        // With no adapter yet the call does nothing. A null list counts as empty: null or size 0
        // shows the guide, and size 3 hides it.
        if(adapter!=null){
            if(emptyData!=null && emptyData.size()>0){
                adapter.showGuide(false);
            }else{
                adapter.showGuide(true);
            }
        }
    }
    
    protected abstract void loadMore();
}
