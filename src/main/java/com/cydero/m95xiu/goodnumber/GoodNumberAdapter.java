/*
 * Shows a list of numbers for sale, each row with the number, its price in 秀币 and a buy button,
 * and opens a dialog when buy is tapped. The adapter is its own click listener: getView stores the
 * row position in the buy button's tag, and onClick reads it back to find the item. Which dialog
 * opens depends on the current user's is_liang value from AppPreferences.
 */
package com.cydero.m95xiu.goodnumber;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.BuyNumberDialog;
import com.cydero.m95xiu.View.NumberDetailDialog;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.bean.GoodNumberItemBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.util.AppPreferences;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * T is not checked: getView and onClick cast every item to GoodNumberItemBean, so the list must
 * hold that type.
 */
public class GoodNumberAdapter<T> extends BaseAdapter implements OnClickListener {

    private SoftReference<Context>  context;

    private List<T>                 items;

    private BuyCallback             buyCallback;

    private BuyNumberDialog         buyDialog;

    private NumberDetailDialog      openUpDialog;

    /**
     * buyCallback is taken only when the context itself implements BuyCallback. Otherwise it stays
     * null and is passed to the buy dialog as null. The context is held through a SoftReference
     * and read again on each inflate and dialog creation.
     */
    public GoodNumberAdapter(Context context, List<T> items) {
        if (context instanceof BuyCallback) {
            this.buyCallback = (BuyCallback) context;
        }
        this.context = new SoftReference<Context>(context);
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the row and caches its three child views only for a new row. A recycled row
        // reuses the ViewHolder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context.get()).inflate(R.layout.good_number_item_layout, null);
            viewHolder.numberButton = (Button) convertView.findViewById(R.id.bt_number);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.buyButton = (Button) convertView.findViewById(R.id.bt_buy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GoodNumberItemBean item = (GoodNumberItemBean) items.get(position);
        viewHolder.numberButton.setText(item.num);
        viewHolder.priceText.setText(item.price + "秀币");
        // The position is rewritten on every bind, so a recycled button always refers to the row
        // it currently shows.
        viewHolder.buyButton.setTag(position);
        viewHolder.buyButton.setOnClickListener(this);
        return convertView;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_buy:
                // The tag is the boxed position set in getView, for example 3 for the fourth row.
                int index = (Integer) v.getTag();
                GoodNumberItemBean item = (GoodNumberItemBean) items.get(index);
                // The item is marked with isBuy "1" before either dialog opens.
                item.isBuy = 1 + "";
                User user = AppPreferences.getInstance().getUser();
                String isLiang = user.getIs_liang();
                user.getOpenup_liang();
                // An is_liang of "1" opens NumberDetailDialog with the item. Any other value opens
                // BuyNumberDialog, which also receives buyCallback.
                if (isLiang.equals("1")) {
                    openUpDialog = new NumberDetailDialog(context.get());
                    openUpDialog.setItem(item);
                    openUpDialog.show();
                } else {
                    buyDialog = new BuyNumberDialog(context.get());
                    buyDialog.setItem(item);
                    buyDialog.setCallback(buyCallback);
                    buyDialog.show();
                }
                break;
        }
    }

    static class ViewHolder {

        private Button numberButton;

        private TextView priceText;

        private Button buyButton;

    }

}
