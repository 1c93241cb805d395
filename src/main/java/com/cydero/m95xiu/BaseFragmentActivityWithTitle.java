/*
 * Builds a title bar and a container, and on every onCreate places the fragment returned by
 * createFragment in that container. title is read before super.onCreate, so a subclass that sets
 * it only after calling super gets a null page name and a null title.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.listener.ActivityCallback;
import com.gzlok.gamemarket.yese.show.R;

/** A title bar over one fragment from createFragment(); subclasses set title before onCreate. */
public abstract class BaseFragmentActivityWithTitle extends BaseActivity implements ActivityCallback {
    protected String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = title;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contenter_title);
        new TitleBar(this).setTitle("返回", title);
        // replace removes whatever the container already holds, so after the activity is recreated
        // the fresh fragment takes the place of the restored one instead of being stacked on top
        // of it.
        getSupportFragmentManager().beginTransaction().replace(R.id.contenter, createFragment()).commit();
    }

    @Override
    public abstract Fragment createFragment();
}
