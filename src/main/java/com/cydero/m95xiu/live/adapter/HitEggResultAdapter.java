/*
 * Lists HitEggBean results. Each bean supplies a gift id and a count, while the gift's image and
 * name come from the gift data map held by the GiftManager singleton. Rows are inflated once and
 * reused through a holder stored in the view tag.
 */
package com.cydero.m95xiu.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.SkewTextView;
import com.cydero.m95xiu.bean.HitEggBean;
import com.cydero.m95xiu.db.bean.GiftBean;
import com.cydero.m95xiu.live.gift.GiftManager;
import com.cydero.m95xiu.util.Logger;

import java.util.List;

/**
 * 砸蛋奖区adapter
 *
 */
public class HitEggResultAdapter extends BaseAdapter {

    private Context context;
    private List<HitEggBean> items;
    /**
     * Shared across getView calls and reassigned on each bind, so it is only valid inside one
     * call.
     */
    private HitEggViewHolder holder;

    public HitEggResultAdapter(Context context, List<HitEggBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list must be non-null, and its size is logged on every call.
        Logger.info("hit_test", "---------mList.size()--" + items.size());
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hit_egg_result, null);
            holder = new HitEggViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon);
            holder.countView = (SkewTextView) convertView.findViewById(R.id.stv_count);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_gift_name);
            convertView.setTag(holder);
        } else {
            holder = (HitEggViewHolder) convertView.getTag();
        }

        // Views are written from the gift data when the bean and its gift data are both found.
        // A gift id missing from the map shows the default icon, the count and an empty name.
        HitEggBean bean = items.get(position);

        // A null bean leaves the row's views as they were, so a recycled row keeps what it showed
        // for its earlier position.
        if (bean != null) {
            // The map value is cast to GiftBean after the lookup by the bean's gift id.
            GiftBean giftBean = (GiftBean) GiftManager.getInstance().getGiftDataMap().get(bean.getGiftId());
            if (giftBean != null) {
                ImageLoader.displayImage(context, giftBean.getGiftImage(), holder.icon, R.drawable.show_result_gift_default);
                // Concatenating with an empty string passes a String to setText; the bare int
                // would be read as a string resource id. A count of 3 is shown as the text 3.
                holder.countView.setText("" + bean.getGiftCount());
                // A null gift name becomes the text null through the string concatenation.
                holder.nameView.setText("" + giftBean.getGiftName());
            } else {
                holder.icon.setImageResource(R.drawable.show_result_gift_default);
                holder.countView.setText("" + bean.getGiftCount());
                holder.nameView.setText("");
            }
        }

        return convertView;
    }

    /**
     * A package-private holder; its private fields are still reachable from the enclosing adapter.
     */
    class HitEggViewHolder {
        private ImageView icon;
        private SkewTextView countView;
        private TextView nameView;
    }
}
