package com.cydero.m95xiu;

import android.os.Bundle;

/** Base of the screens that hold fragments; subclasses name the page by pageTitle or pageName. */
public class BaseFragmentActivity extends BaseActivity {
    protected String pageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (pageTitle != null) {
            pageName = pageTitle;
        }
        super.onCreate(savedInstanceState);
    }
}
