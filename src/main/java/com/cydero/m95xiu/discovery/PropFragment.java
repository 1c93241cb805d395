/*
 * Market tab for props. labels takes the tools marked can_sell == 1 from LiveItemManager and makes
 * one row each with name and price. A tap buys the tool at that row through PayHelper and shows a
 * toast with the outcome.
 */
package com.cydero.m95xiu.discovery;

import android.view.View;
import android.widget.AdapterView;

import com.cydero.m95xiu.bean.ToolsBean;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.live.chat2.PayHelper;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.LiveItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Market tab props: the props on sale with their prices; a tap buys one for a month.
 */
public class PropFragment extends MarketListFragment {
    /**
     * props runs parallel to the labels, so row n is props.get(n).
     */
    private List<ToolsBean> props = new ArrayList<ToolsBean>();

    @Override
    protected List<String> labels() {
        // The title is fixed, so this tab reads no arguments.
        title = "道具";
        List<String> labels = new ArrayList<String>();
        // The list is cleared because labels runs on every onCreateView; without this, a recreated
        // view would add duplicates and rows would no longer line up with props.
        props.clear();
        // When no tools map is loaded yet, the result is an empty list.
        if (LiveItemManager.getInstance().toolsMap != null) {
            for (ToolsBean tool : LiveItemManager.getInstance().toolsMap.values()) {
                if (tool.can_sell == 1) {
                    props.add(tool);
                    // For example, a tool named X priced "50" shows as "X  50秀币".
                    labels.add(tool.tool_name + "  " + tool.price + "秀币");
                }
            }
        }
        return labels;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ToolsBean tool = props.get(position);
        // price is text parsed here, so a non-numeric price throws NumberFormatException. The tool
        // id and a count of 1 go with it.
        PayHelper.buyProps(activity, Integer.parseInt(tool.price), tool.tool_id, 1, new BuyCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // The toast depends only on the success flag; message and data are not shown.
                DisplayUtil.showToast(activity, success ? "购买成功" : "购买失败");
            }
        });
    }
}
