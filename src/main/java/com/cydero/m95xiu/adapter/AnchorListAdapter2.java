/*
 * Reuses AnchorAdapter as it is, with the guard flag false, so no row shows the guard-days label.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;

import com.cydero.m95xiu.bean.AnchorBean;

import java.util.List;

/** My fans: the plain anchor rows. */
public class AnchorListAdapter2 extends AnchorAdapter {
    public AnchorListAdapter2(Context context, List<AnchorBean> fans) {
        super(context, fans, false);
    }
}
