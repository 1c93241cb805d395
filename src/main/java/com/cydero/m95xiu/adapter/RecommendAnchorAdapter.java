/*
 * Binds each recommended anchor: avatar and nickname, a check mark when anchorId is in the
 * caller's picked list, and half opacity for followed ones. The picked list is read on every bind,
 * so marks change only once the rows are bound again.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.bean.AnchorBean;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/**
 * Recommended anchors to follow: avatar and nickname, a tick on the picked ones; followed ones
 * (anr_extra_msg "atten") are greyed.
 */
public class RecommendAnchorAdapter extends RowAdapter<AnchorBean> {
    private List<Integer> picked;

    public RecommendAnchorAdapter(Context context, List<AnchorBean> anchors, List<Integer> picked) {
        super(context, anchors, R.layout.item_recommend_anchor);
        this.picked = picked;
    }

    @Override
    protected void bind(View convertView, AnchorBean anchor, int position) {
        ImageLoader.displayImage(context, anchor.anr_imageUrl,
                (ImageView) convertView.findViewById(R.id.iv_head), R.drawable.img_user_icon);
        ((TextView) convertView.findViewById(R.id.tv_nick_name)).setText(anchor.anr_nick_name);
        convertView.findViewById(R.id.iv_check).setVisibility(
                picked.contains(anchor.anchorId) ? View.VISIBLE : View.GONE);
        // Alpha is set on both paths so a recycled row loses earlier greying. "atten" gives 0.5;
        // any other value, null included, gives 1.
        convertView.setAlpha("atten".equals(anchor.anr_extra_msg) ? 0.5f : 1f);
    }
}
