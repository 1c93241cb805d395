package com.cydero.m95xiu.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydero.m95xiu.bean.VipBena;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.live.chat2.PayHelper;
import com.cydero.m95xiu.util.AccountManager;
import com.cydero.m95xiu.util.DisplayUtil;
import com.gzlok.gamemarket.yese.show.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Market tab VIP: the VIP offers (months and price); a tap buys one.
 */
public class VipFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private List<VipBena> vips;

    public static VipFragment newInstance(String name) {
        VipFragment fragment = new VipFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title = getArguments().getString("name");
        rootView = inflater.inflate(R.layout.fragment_market_list, container, false);
        vips = AccountManager.getInstance().getVipList();
        List<String> labels = new ArrayList<String>();
        for (VipBena vip : vips) {
            labels.add("VIP " + vip.getVipMonth() + "个月  " + vip.getVipPrice() + "秀币");
        }
        ListView listView = (ListView) rootView.findViewById(R.id.lv_market);
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_market, labels));
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PayHelper.buyItemType5(activity, vips.get(position).getVipPrice(), vips.get(position).getVipMonth(), new BuyCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                DisplayUtil.showToast(activity, success ? "购买VIP成功" : "购买VIP失败");
            }
        });
    }
}
