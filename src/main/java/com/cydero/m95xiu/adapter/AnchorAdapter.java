/*
 * Fills each anchor row from an AnchorBean through RowAdapter's bind hook. The row gets the avatar
 * from ImageLoader with a placeholder, the nickname with the star-level icon, and a live or
 * offline picture. A guard-days label is shown or hidden for every row at once by the guard flag.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/**
 * Anchors the user follows, guards or manages: avatar, level, nickname, live state; the guarded
 * list also shows the guard days left.
 */
public class AnchorAdapter extends RowAdapter<AnchorBean> {
    /**
     * Set once in the constructor: true shows the guard-days label on every row, false hides it on
     * every row.
     */
    private boolean guard;

    public AnchorAdapter(Context context, List<AnchorBean> anchors, boolean guard) {
        super(context, anchors, R.layout.normal_anchor_adapter_item);
        this.guard = guard;
    }

    @Override
    protected void bind(View convertView, AnchorBean anchor, int position) {
        ImageLoader.displayImage(context, anchor.anr_imageUrl,
                (ImageView) convertView.findViewById(R.id.iv_head), R.drawable.img_user_icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_nick_name);
        nameView.setText(anchor.anr_nick_name);
        // The level icon is the left compound drawable, so it sits before the name inside the same
        // text view.
        nameView.setCompoundDrawablesWithIntrinsicBounds(LevelIcons.getStarLevelIcon(anchor.anr_lev).resId, 0, 0, 0);
        ((ImageView) convertView.findViewById(R.id.iv_living))
                .setImageResource(anchor.anr_is_liveing ? R.drawable.pc : R.drawable.pc_offine);
        TextView guardView = (TextView) convertView.findViewById(R.id.tv_guard_days);
        // Visibility is set again on each bind because rows are recycled; the text is filled even
        // when the label is hidden.
        guardView.setVisibility(guard ? View.VISIBLE : View.GONE);
        guardView.setText(anchor.guardDaysDes);
    }
}
