/*
 * Lists UserCardInfo entries, each with an avatar, a wealth level icon, an intimacy value label, a
 * nickname and a badge chosen from the knight value. Rows are reused through a holder that also
 * records the padding the row had when it was inflated. The last row gets its own background and
 * padding, so a recycled row needs its original look back when it moves to another position.
 */
package com.cydero.m95xiu.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.model.UserCardInfo;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.Logger;

import java.util.List;

public class WatchAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<UserCardInfo> items;
    /**
     * Shared across getView calls and reassigned at the start of each bind.
     */
    private WatchViewHolder holder;

    public WatchAdapter(Context context, List<UserCardInfo> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getCount() {
        // The list must be non-null, and its size also decides which position counts as the last
        // row.
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // A convert view that has no holder tag is inflated again, so the later cast only sees
        // views built by this branch.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_audit_watch, null);
            holder = new WatchViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.wealthIcon = (ImageView) convertView.findViewById(R.id.iv_wealth);
            holder.contributeText = (TextView) convertView.findViewById(R.id.tv_contribute);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.guardIcon = (ImageView) convertView.findViewById(R.id.iv_guard);
            holder.divider = convertView.findViewById(R.id.divider);
            // The padding is read right after inflation, before any last-row override, so it is
            // the layout's own padding.
            holder.padLeft = convertView.getPaddingLeft();
            holder.padTop = convertView.getPaddingTop();
            holder.padRight = convertView.getPaddingRight();
            holder.padBottom = convertView.getPaddingBottom();
            convertView.setTag(holder);
        } else {
            holder = (WatchViewHolder) convertView.getTag();
        }
        UserCardInfo bean = items.get(position);
        // A null entry skips the content but still gets the last-row or normal styling below.
        if (bean != null) {
            ImageLoader.displayImage(context, bean.getAvatarUrl(), holder.avatar, R.drawable.img_user_icon);
            holder.wealthIcon.setImageResource(LevelIcons.getWealthLevelIcon(bean.getWealthLevel()).resId);
            String intimate = "亲密值：" + bean.getIntimateValue();
            holder.contributeText.setText(intimate);
            holder.nameText.setText(bean.getNickname());
            // Knight values 1 and 2 choose a badge background. Any other value hides the badge
            // with INVISIBLE, which keeps its space, and logs a line on each such bind.
            if (bean.getKnight() == 1) {
                holder.guardIcon.setVisibility(View.VISIBLE);
                holder.guardIcon.setBackgroundResource(R.drawable.love_knight_bage);
            } else if (bean.getKnight() == 2) {
                holder.guardIcon.setVisibility(View.VISIBLE);
                holder.guardIcon.setBackgroundResource(R.drawable.prince_charming_bage);
            } else {
                holder.guardIcon.setVisibility(View.INVISIBLE);
                Logger.info("aaaa", "LiveWatchAdapter WSGuard Knight Type is other");
            }
        }
        // The last row drops the divider view, uses a background with a bottom divider, and gets
        // 12dp left and 10dp top padding. Other rows get the divider, a white background and
        // their inflated padding back.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
            ViewCompat.setBackground(convertView, convertView.getResources().getDrawable(R.drawable.white_and_bottom_divider_dbdbdb));
            convertView.setPadding(DisplayUtil.dpToPx(12f), DisplayUtil.dpToPx(10f), 0, 0);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            // A white background replaces the divider drawable that a view last bound as the final
            // row may still carry.
            convertView.setBackgroundColor(Color.WHITE);
            // Restoring the saved values matters for recycled views. With five items, a view bound
            // as position 4 and later reused for position 1 would otherwise keep the 12dp and 10dp
            // padding.
            convertView.setPadding(holder.padLeft, holder.padTop, holder.padRight, holder.padBottom);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * A private holder. Its padding fields hold the inflated row's values and are only written
     * when the holder is created.
     */
    private class WatchViewHolder {
        public ImageView avatar;
        public ImageView wealthIcon;
        public TextView contributeText;
        public TextView nameText;
        public ImageView guardIcon;
        public View divider;
        public int padLeft, padTop, padRight, padBottom;
    }
}
