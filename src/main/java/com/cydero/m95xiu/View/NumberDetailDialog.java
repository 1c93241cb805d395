package com.cydero.m95xiu.View;

import android.content.Context;

import com.cydero.m95xiu.bean.GoodNumberItemBean;
import com.cydero.m95xiu.util.AppPreferences;

/**
 * Shown instead of the buy dialog to a user who already has a good number: names the chosen
 * number and the one the user holds.
 */
public class NumberDetailDialog extends ConfirmDialog2 {

    public NumberDetailDialog(Context context) {
        super(context);
        getTitleView().setText("靓号详情");
        getConfirmButton().setText("知道了");
        cancelButton.setVisibility(android.view.View.GONE);
    }

    public void setItem(GoodNumberItemBean item) {
        getContentView().setText("靓号 " + item.num + "（" + item.price + " 秀币）\n您已拥有靓号 "
                + AppPreferences.getInstance().getUser().getSid());
    }
}
