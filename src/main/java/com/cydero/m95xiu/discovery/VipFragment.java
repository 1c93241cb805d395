/*
 * Market tab for VIP offers from AccountManager, one row each with months and price. The tab name
 * comes from arguments that newInstance sets. A tap sends the row's price and months to PayHelper
 * and shows a toast with the outcome.
 */
package com.cydero.m95xiu.discovery;

import android.view.View;
import android.widget.AdapterView;

import com.cydero.m95xiu.bean.VipBena;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.live.chat2.PayHelper;
import com.cydero.m95xiu.util.AccountManager;
import com.cydero.m95xiu.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Market tab VIP: the VIP offers (months and price); a tap buys one.
 */
public class VipFragment extends MarketListFragment {
    private List<VipBena> vips;

    public static VipFragment newInstance(String name) {
        return named(new VipFragment(), name);
    }

    @Override
    protected List<String> labels() {
        // This reads the tab name that named stored; it needs the fragment built through
        // newInstance.
        title = getArguments().getString("name");
        // The list object is kept so that row n maps to vips.get(n), in the list's own order.
        vips = AccountManager.getInstance().getVipList();
        List<String> labels = new ArrayList<String>();
        for (VipBena vip : vips) {
            // For example, an offer of 3 months at 900 shows as "VIP 3个月  900秀币".
            labels.add("VIP " + vip.getVipMonth() + "个月  " + vip.getVipPrice() + "秀币");
        }
        return labels;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The price and months of the tapped row are passed on together.
        PayHelper.buyItemType5(activity, vips.get(position).getVipPrice(), vips.get(position).getVipMonth(), new BuyCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                DisplayUtil.showToast(activity, success ? "购买VIP成功" : "购买VIP失败");
            }
        });
    }
}
