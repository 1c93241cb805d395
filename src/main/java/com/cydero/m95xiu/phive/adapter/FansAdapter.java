/*
 * Drives a RecyclerView of fan avatars from a caller-owned LinkedList of AudienceUser and reports
 * row clicks to an optional listener. onCreateViewHolder inflates a row and registers the adapter
 * itself as its click handler. onBindViewHolder stores the bound AudienceUser as the row's tag. It
 * then draws either a ranked layout, with a colored border and badge, or a plain avatar image.
 * onClick reads that tag back, so the listener receives the user last bound to the clicked row.
 */
package com.cydero.m95xiu.phive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.CircleImageView;
import com.cydero.m95xiu.live.model.AudienceUser;
import com.cydero.m95xiu.util.Logger;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

public class FansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Public and read on every bind, so outside changes must be followed by a RecyclerView notify
     * call.
     */
    public LinkedList<AudienceUser> items;
    private LayoutInflater inflater;
    private SoftReference<Context> contextRef;
    /**
     * May stay null; onClick then does nothing.
     */
    public OnItemClickListener clickListener;

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public FansAdapter(LinkedList<AudienceUser> items, Context context) {
        contextRef = new SoftReference<Context>(context);
        this.items = items;
        // The inflater is created once here from the context and reused for every row.
        inflater = LayoutInflater.from(contextRef.get());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fans_item_layout, null);
        // One listener instance serves every row; rows are told apart by their tag, not by
        // position.
        view.setOnClickListener(this);
        return new FansViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FansViewHolder fansViewHolder = (FansViewHolder) holder;
        AudienceUser item = items.get(position);
        // Setting the tag on every bind keeps it in step with recycled holders, which onClick
        // depends on.
        fansViewHolder.itemView.setTag(item);
        if (item.isRanked()) {
            Logger.error("321", item.isRanked() + "");
            // Ranked rows show fansLayout and hide the plain image, and the else branch does the
            // reverse, so a holder can be reused in either state.
            fansViewHolder.fansLayout.setVisibility(View.VISIBLE);
            fansViewHolder.itemImage.setVisibility(View.GONE);
            ImageLoader.displayImage(contextRef.get(), item.getAvatarUrl(), fansViewHolder.rankingAvatar, R.drawable.img_user_icon);
            // Only positions 0, 1 and 2 choose a border color and badge; a ranked item at any
            // other position does not set either one here.
            switch (position) {
                case 0:
                    fansViewHolder.rankingAvatar.setBorderColorResource(R.color.fans_one_border_color);
                    fansViewHolder.rankingBadge.setBackgroundResource(R.drawable.fans_one);
                    break;
                case 1:
                    fansViewHolder.rankingAvatar.setBorderColorResource(R.color.fans_two_border_color);
                    fansViewHolder.rankingBadge.setBackgroundResource(R.drawable.fans_two);
                    break;
                case 2:
                    fansViewHolder.rankingAvatar.setBorderColorResource(R.color.fans_three_border_color);
                    fansViewHolder.rankingBadge.setBackgroundResource(R.drawable.fans_three);
                    break;
            }
        } else {
            Logger.error("321", item.isRanked() + "");
            fansViewHolder.itemImage.setVisibility(View.VISIBLE);
            fansViewHolder.fansLayout.setVisibility(View.GONE);
            ImageLoader.displayImage(contextRef.get(), item.getAvatarUrl(), fansViewHolder.itemImage, R.drawable.img_user_icon);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    class FansViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        private RelativeLayout fansLayout;
        private CircleImageView rankingAvatar;
        private View rankingBadge;

        public FansViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.fans_item);
            fansLayout = (RelativeLayout) itemView.findViewById(R.id.rl_fans);
            rankingAvatar = (CircleImageView) itemView.findViewById(R.id.iv_fans_ranking);
            rankingBadge = itemView.findViewById(R.id.fans_ranking);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped.
        if (this.clickListener != null) {
            this.clickListener.onItemClick(v.getTag(), v);
        }
    }

    /**
     * obj is the row's tag, the AudienceUser set in onBindViewHolder.
     */
    public interface OnItemClickListener {
        void onItemClick(Object obj, View v);
    }
}
