/*
 * Gives one row per WeekStarAnchorBean. The row shows the gift name looked up in GiftManager by
 * giftId with its base count, then the first anchor on that gift's list with level icon and
 * avatar. The row view is the click target: newRow attaches this adapter once, bind stores the
 * first anchor as the row's tag, and onClick opens that anchor's profile.
 */
package com.cydero.m95xiu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.WeekStarAnchorBean;
import com.cydero.m95xiu.db.bean.GiftBean;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.gift.GiftManager;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/**
 * Weekly star chart: one row a gift, with its base count and the first anchor on it; a tap opens
 * that anchor.
 */
public class WeekStarAdapter extends RowAdapter<WeekStarAnchorBean> implements View.OnClickListener {
    public WeekStarAdapter(Activity activity, List<WeekStarAnchorBean> gifts) {
        super(activity, gifts, R.layout.item_week_star);
    }

    @Override
    protected View newRow(ViewGroup parent) {
        View row = super.newRow(parent);
        // Attached only when the row is created; recycled rows keep the listener and get a new tag
        // on each bind.
        row.setOnClickListener(this);
        return row;
    }

    @Override
    protected void bind(View convertView, WeekStarAnchorBean gift, int position) {
        // giftId is parsed from its string form. An id GiftManager does not know gives an empty
        // name, so a base count of 10 reads " x10".
        GiftBean giftBean = GiftManager.getInstance().getGiftData(Integer.parseInt(gift.giftId));
        ((TextView) convertView.findViewById(R.id.tv_gift)).setText((giftBean != null ? giftBean.getGiftName() : "") + " x" + gift.giftCardinalNum);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_nick_name);
        ImageView headView = (ImageView) convertView.findViewById(R.id.iv_head);
        AnchorBean first = gift.anchors.isEmpty() ? null : gift.anchors.get(0);
        // Set even when null, so a recycled row cannot open the anchor it showed before; onClick
        // ignores a null tag.
        convertView.setTag(first);
        if (first != null) {
            nameView.setText(first.anr_nick_name);
            nameView.setCompoundDrawablesWithIntrinsicBounds(getLevelIcon(first), 0, 0, 0);
            ImageLoader.displayImage(context, first.anr_imageUrl, headView, R.drawable.img_user_icon);
        } else {
            nameView.setText("");
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            headView.setImageResource(R.drawable.img_user_icon);
        }
    }

    /**
     * Subclasses override this hook to show another level.
     */
    protected int getLevelIcon(AnchorBean anchor) {
        return LevelIcons.getStarLevelIcon(anchor.anr_lev).resId;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            ProfileNavigator.openProfile(context, (AnchorBean) v.getTag());
        }
    }
}
