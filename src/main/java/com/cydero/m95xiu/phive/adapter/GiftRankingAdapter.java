/*
 * Builds a ListView of gift-contribution rankings from a List of AudienceUser, ranked purely by
 * list position. The first row uses its own layout and the rest use a second one. The top three
 * rows are marked with crown and ranking images, and later rows with a numeral. getView picks the
 * layout from getItemViewType, inflates or reuses a row with its holder, and hands off to
 * bindView. bindView sets the rank styling by position, then fills the level icon, nickname,
 * contribution and avatar from the item. A font loaded once in the constructor is shared by every
 * numeral row.
 */
package com.cydero.m95xiu.phive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.CircleImageView;
import com.cydero.m95xiu.live.model.AudienceUser;
import com.cydero.m95xiu.live.chat2.LevelIcons;

import java.lang.ref.SoftReference;
import java.util.List;

public class GiftRankingAdapter extends BaseAdapter {
    private SoftReference<Context> contextRef;
    private List<AudienceUser> items;
    /**
     * Loaded from the app's assets once per adapter and reused by all rows rather than on each
     * bind.
     */
    private final Typeface typeface;

    public GiftRankingAdapter(Context context, List<AudienceUser> items) {
        contextRef = new SoftReference<Context>(context);
        this.items = items;
        // A live context is needed at construction time, since the assets are read through
        // contextRef.get().
        typeface = Typeface.createFromAsset(contextRef.get().getAssets(), "fonts/MFLiHei_Noncommercial-Regular.ttf");
    }

    @Override
    public int getViewTypeCount() {
        // Two types give ListView separate recycle pools, so a convertView passed to getView
        // always comes from the layout that the position needs.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0 and every other position is type 1; for example, position 5 gives
        // 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getCount() {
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
        // Both cases differ only in the layout they inflate; each one binds through the same
        // holder class and bindView.
        final int type = getItemViewType(position);
        switch (type) {
            case 0: {
                GiftRankingViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(contextRef.get()).inflate(R.layout.phive_gift_ranking_item_layout, null);
                    // The holder assumes both layouts declare the same ids; an id missing from
                    // either layout leaves that field null.
                    holder = new GiftRankingViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (GiftRankingViewHolder) convertView.getTag();
                }
                bindView(holder, position);
                break;
            }
            case 1:
                GiftRankingViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(contextRef.get()).inflate(R.layout.phive_gift_ranking_item_layout_two, null);
                    holder = new GiftRankingViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (GiftRankingViewHolder) convertView.getTag();
                }
                bindView(holder, position);
                break;
        }
        return convertView;
    }


    private void bindView(GiftRankingViewHolder viewHolder, int position) {
        // Rank styling depends on position alone, not on any value in the item, so position 0 is
        // always drawn as first place.
        if (position == 0) {
            viewHolder.kingIcon.setVisibility(View.VISIBLE);
            viewHolder.kingIcon.setImageResource(R.drawable.one_bg);
            viewHolder.avatar.setBorderColorResource(R.color.gift_ranikng_one_color);
            viewHolder.rankingButton.setVisibility(View.VISIBLE);
            viewHolder.rankingButton.setBackgroundResource(R.drawable.ranking_one);
            viewHolder.rankText.setVisibility(View.GONE);
        } else if (position == 1) {
            viewHolder.kingIcon.setVisibility(View.VISIBLE);
            viewHolder.kingIcon.setImageResource(R.drawable.two_bg);
            viewHolder.avatar.setBorderColorResource(R.color.gift_ranikng_two_color);
            viewHolder.rankingButton.setVisibility(View.VISIBLE);
            viewHolder.rankingButton.setBackgroundResource(R.drawable.ranking_two);
            viewHolder.rankText.setVisibility(View.GONE);
        } else if (position == 2) {
            viewHolder.kingIcon.setVisibility(View.VISIBLE);
            viewHolder.kingIcon.setImageResource(R.drawable.three_bg);
            viewHolder.avatar.setBorderColorResource(R.color.gift_ranikng_three_color);
            viewHolder.rankingButton.setVisibility(View.VISIBLE);
            viewHolder.rankingButton.setBackgroundResource(R.drawable.ranking_three);
            viewHolder.rankText.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the space these views take in the row layout.
            viewHolder.kingIcon.setVisibility(View.INVISIBLE);
            viewHolder.kingIcon.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.avatar.setBorderColorResource(R.color.gift_ranikng_normal_color);
            viewHolder.rankingButton.setVisibility(View.INVISIBLE);
            viewHolder.rankingButton.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.rankText.setVisibility(View.VISIBLE);
            viewHolder.rankText.setTypeface(typeface);
            // The rank text is the 1-based position, e.g. position 3 shows "4". The top three rows
            // hide it, so it only appears from the fourth row on.
            viewHolder.rankText.setText(Integer.toString(position + 1));
        }
        // The item fields are bound the same way for every position, after the rank styling.
        AudienceUser audienceUser = items.get(position);
        viewHolder.levelIcon.setImageResource(LevelIcons.getWealthLevelIcon(audienceUser.getWealthLev()).resId);
        viewHolder.nameText.setText(audienceUser.getNickname());
        // The contribution value is shown with a fixed unit label appended as text.
        viewHolder.coinText.setText(audienceUser.getContributionVal() + "秀币");
        ImageLoader.displayImage(contextRef.get(), audienceUser.getAvatarUrl(), viewHolder.avatar, R.drawable.img_user_icon);
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class GiftRankingViewHolder {
        private View itemView;
        private RelativeLayout container;
        private ImageView rankingButton;
        private CircleImageView avatar;
        private TextView nameText;
        private TextView coinText;
        private ImageView levelIcon;
        private ImageView kingIcon;
        private TextView rankText;

        public GiftRankingViewHolder(View itemView) {
            this.itemView = itemView;
            rankingButton = (ImageView) itemView.findViewById(R.id.bt_ranking);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_audience);
            nameText = (TextView) itemView.findViewById(R.id.tv_audience_name);
            coinText = (TextView) itemView.findViewById(R.id.tv_coin);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_class);
            kingIcon = (ImageView) itemView.findViewById(R.id.iv_king);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            rankText = (TextView) itemView.findViewById(R.id.tv_ranking);

        }
    }
}
