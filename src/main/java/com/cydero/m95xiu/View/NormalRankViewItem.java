/*
 * Shows one place of a ranking: avatar, nickname, contribution text and, for elite members, a
 * place number. The layout is inflated into this view once in the constructor. setEliteInfo and
 * setAnchorInfo fill the views and keep the user, and a tap on the item opens that user's profile.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.bean.HonerUserBean;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.gzlok.gamemarket.yese.show.R;

/**
 * One place of a family chart: avatar, nickname and contribution; empty when the user is null.
 * A tap opens the user.
 */
public class NormalRankViewItem extends LinearLayout implements View.OnClickListener {
    private ImageView headView;
    private TextView rankView, nameView, valueView;
    private HonerUserBean user;

    public NormalRankViewItem(Context context) {
        // A null AttributeSet lets the item be created from code.
        this(context, null);
    }

    public NormalRankViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflating with this as the root attaches item_normal_rank directly under this
        // LinearLayout, so the lookups below search that content.
        inflate(context, R.layout.item_normal_rank, this);
        headView = (ImageView) findViewById(R.id.iv_head);
        rankView = (TextView) findViewById(R.id.tv_rank);
        nameView = (TextView) findViewById(R.id.tv_nick_name);
        valueView = (TextView) findViewById(R.id.tv_value);
        setOnClickListener(this);
    }

    /** An elite member; place 0..2 shown as 1..3. */
    public void setEliteInfo(HonerUserBean user, int place) {
        // For example, place 0 shows "1". rankView is set only here, so items filled through
        // setAnchorInfo keep whatever rank text they already had.
        rankView.setText(String.valueOf(place + 1));
        setAnchorInfo(user);
    }

    public void setAnchorInfo(HonerUserBean user) {
        this.user = user;
        // INVISIBLE rather than GONE keeps the empty place's space in the row. The old avatar and
        // texts stay in the views but are hidden.
        setVisibility(user == null ? View.INVISIBLE : View.VISIBLE);
        if (user != null) {
            // img_user_icon is shown while the avatar loads.
            ImageLoader.displayImage(getContext(), user.anr_imageUrl, headView, R.drawable.img_user_icon);
            nameView.setText(user.anr_nick_name);
            valueView.setText(user.extraValues);
        }
    }

    @Override
    public void onClick(View v) {
        // A hidden place has a null user, so a tap there does nothing.
        if (user != null) {
            ProfileNavigator.openProfile(getContext(), user);
        }
    }
}
