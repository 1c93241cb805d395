/*
 * Feeds a list with one header row followed by one row per anchor, so the count is the list size
 * plus one, and anchor rows read the list at position minus one. Anchor rows reuse a tagged view
 * holder with an avatar, a live-status icon and a nickname, and fill them from each AnchorBean
 * with a star-level icon drawn left of the nickname. The header view comes from the constructor
 * and is returned unchanged for position 0.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.MineHeadView;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.WealthAndStarBean;
import com.cydero.m95xiu.live.chat2.LevelIcons;

import java.util.List;

public class AnchorListAdapter extends BaseAdapter {
    /**
     * Holds the holder of the row bound most recently; every getView call reassigns it, so it is
     * only meaningful during that call.
     */
    private AnchorViewHolder viewHolder;
    private Context context;
    private List<Object> items;
    private MineHeadView headerView;

    public AnchorListAdapter(Context context, List<Object> items, MineHeadView headerView) {
        this.context = context;
        this.items = items;
        this.headerView = headerView;
    }

    @Override
    public int getCount() {
        if (items == null) {
            // A null list still yields one row, so the header is always shown.
            return 1;
        }

        return items.size() + 1;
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

        if (position == 0) {
            // The caller's header view is handed back as-is for the first row and is never
            // inflated or tagged here.
            convertView =headerView;
        } else {
            // Views without a holder tag are inflated fresh instead of being cast, so only tagged
            // anchor rows are reused.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.normal_anchor_adapter_item,
                        null);

                viewHolder = new AnchorViewHolder();
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_head);
                viewHolder.livingView = (ImageView) convertView.findViewById(R.id.iv_living);
                viewHolder.nickNameView = (TextView) convertView.findViewById(R.id.tv_nick_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AnchorViewHolder) convertView.getTag();
            }

            // The header takes position 0, so position 1 reads items.get(0), position 2 reads
            // items.get(1), and so on.
            AnchorBean anchor = (AnchorBean) items.get(position - 1);

            if (anchor != null) {
                ImageLoader.displayImage(context, anchor.anr_imageUrl, viewHolder.avatarView,
                        R.drawable.img_user_icon);
                WealthAndStarBean levelIcons = LevelIcons.getStarLevelIcon(anchor.anr_lev);

                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its intrinsic size first.
                Drawable leftDrawable = context.getResources().getDrawable(levelIcons.resId);
                leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(),
                        leftDrawable.getIntrinsicHeight());
                viewHolder.nickNameView.setCompoundDrawables(leftDrawable, null, null, null);
                viewHolder.nickNameView.setText(anchor.anr_nick_name);

                // The live flag picks the icon on every bind, so a recycled row never keeps the
                // previous anchor's status.
                if (anchor.anr_is_liveing) {
                    viewHolder.livingView.setImageResource(R.drawable.pc);
                } else {
                    viewHolder.livingView.setImageResource(R.drawable.pc_offine);
                }
            }

            convertView.setVisibility(View.GONE);
        }


        return convertView;
    }

    private class AnchorViewHolder {
        private ImageView avatarView, livingView;
        private TextView nickNameView;
    }
}
