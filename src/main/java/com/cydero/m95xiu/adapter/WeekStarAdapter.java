package com.cydero.m95xiu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.WeekStarAnchorBean;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/**
 * Weekly star chart: one row a gift, with its base count and the first anchor on it; a tap opens
 * that anchor.
 */
public class WeekStarAdapter extends BaseAdapter implements View.OnClickListener {
    protected Activity activity;
    private List<WeekStarAnchorBean> gifts;

    public WeekStarAdapter(Activity activity, List<WeekStarAnchorBean> gifts) {
        this.activity = activity;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_week_star, parent, false);
            convertView.setOnClickListener(this);
        }
        WeekStarAnchorBean gift = gifts.get(position);
        ((TextView) convertView.findViewById(R.id.tv_gift)).setText(gift.giftId + " x" + gift.giftCardinalNum);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_nick_name);
        ImageView headView = (ImageView) convertView.findViewById(R.id.iv_head);
        AnchorBean first = gift.anchors.isEmpty() ? null : gift.anchors.get(0);
        convertView.setTag(first);
        if (first != null) {
            nameView.setText(first.anr_nick_name);
            nameView.setCompoundDrawablesWithIntrinsicBounds(getLevelIcon(first), 0, 0, 0);
            ImageLoader.displayImage(activity, first.anr_imageUrl, headView, R.drawable.img_user_icon);
        } else {
            nameView.setText("");
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            headView.setImageResource(R.drawable.img_user_icon);
        }
        return convertView;
    }

    protected int getLevelIcon(AnchorBean anchor) {
        return LevelIcons.getStarLevelIcon(anchor.anr_lev).resId;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            ProfileNavigator.openProfile(activity, (AnchorBean) v.getTag());
        }
    }
}
