/*
 * Drives a RecyclerView of knight avatars from a caller-owned LinkedList of UserCardInfo, styling
 * each row by the item's knight value. onCreateViewHolder inflates knight_item_layout and attaches
 * the adapter as the click handler. onBindViewHolder tags the row with its item and switches
 * between two styles. onClick forwards the tag to the listener if one is set.
 */
package com.cydero.m95xiu.phive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.CircleImageView;
import com.cydero.m95xiu.live.model.UserCardInfo;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

/**
 * RecyclerView adapter for knight avatars. It uses the same click forwarding as FansAdapter, with
 * the bound UserCardInfo as each view's tag.
 */
public class KnightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Public and read directly on each bind and count, so the RecyclerView must be notified after
     * it changes.
     */
    public LinkedList<UserCardInfo> items;
    private LayoutInflater inflater;
    private SoftReference<Context> contextRef;
    public OnItemClickListener clickListener;

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public KnightAdapter(LinkedList<UserCardInfo> items, Context context) {
        contextRef = new SoftReference<Context>(context);
        this.items = items;
        // The inflater is created once from the context and shared by every onCreateViewHolder
        // call.
        inflater = LayoutInflater.from(contextRef.get());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.knight_item_layout, null);
        view.setOnClickListener(this);
        return new KnightViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KnightViewHolder knightViewHolder = (KnightViewHolder) holder;
        UserCardInfo item = items.get(position);
        knightViewHolder.itemView.setTag(item);
        // 2 为王子样式
        if (item.getKnight() == 2) {
            // All four views are set in both branches, so a holder recycled from the other style
            // is fully redrawn.
            knightViewHolder.knightTip.setVisibility(View.GONE);
            knightViewHolder.kingBadge.setVisibility(View.VISIBLE);
            knightViewHolder.bottomBadge.setVisibility(View.VISIBLE);
            knightViewHolder.avatar.setBorderColorResource(R.color.phive_studio_prince_border_color);
        } else {
            // Any knight value other than 2, including 0 or a negative value, falls to this knight
            // style.
            knightViewHolder.knightTip.setVisibility(View.VISIBLE);
            knightViewHolder.kingBadge.setVisibility(View.GONE);
            knightViewHolder.bottomBadge.setVisibility(View.GONE);
            // The border color is the only avatar difference between the styles; the image loads
            // the same way for both.
            knightViewHolder.avatar.setBorderColorResource(R.color.phive_studio_knight_border_color);
        }
        // ImageLoader gets img_user_icon as the fallback drawable for the avatar URL.
        ImageLoader.displayImage(contextRef.get(), item.getAvatarUrl(), knightViewHolder.avatar, R.drawable.img_user_icon);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    class KnightViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private ImageView kingBadge;
        private ImageView bottomBadge;
        private View knightTip;

        public KnightViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_studio_knight);
            kingBadge = (ImageView) itemView.findViewById(R.id.studio_king);
            bottomBadge = (ImageView) itemView.findViewById(R.id.studio_bottom);
            knightTip = itemView.findViewById(R.id.knight_tip);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is ignored; with one, obj is the UserCardInfo last bound to
        // this row.
        if (this.clickListener != null) {
            this.clickListener.onItemClick(v.getTag(), v);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Object obj, View v);
    }
}
