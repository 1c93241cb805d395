package com.cydero.m95xiu.View;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.bean.HonerUserBean;
import com.gzlok.gamemarket.yese.show.R;

/**
 * One row of a user list: avatar, nickname, gift count, and a divider under all but the last.
 */
public class NormalUserItem extends LinearLayout {

    public NormalUserItem(Context context) {
        super(context);
        inflate(context, R.layout.item_normal_user, this);
    }

    public void setUserInfo(HonerUserBean user) {
        bindUserInfo(user, false);
    }

    /** last: the row ends the list, so it has no divider. */
    public void bindUserInfo(HonerUserBean user, boolean last) {
        ImageLoader.displayImage(getContext(), user.anr_imageUrl, (ImageView) findViewById(R.id.iv_head), R.drawable.img_user_icon);
        ((TextView) findViewById(R.id.tv_nick_name)).setText(user.anr_nick_name);
        ((TextView) findViewById(R.id.tv_value)).setText("x" + user.giftCount);
        findViewById(R.id.view_divider).setVisibility(last ? View.GONE : View.VISIBLE);
    }
}
