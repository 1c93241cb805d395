/*
 * Base for list screens with pull-to-refresh that leaves loading, refresh and reconnect handling
 * to subclasses. It never calls NetReceiver.register itself and only unregisters in onDestroy.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cydero.m95xiu.callback.GameModule;
import com.cydero.m95xiu.reciver.NetReceiver;

public abstract class BaseLinkedListPullRefreshActivity<T> extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, GameModule {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        NetReceiver.unregister(this);
        super.onDestroy();
    }
}
