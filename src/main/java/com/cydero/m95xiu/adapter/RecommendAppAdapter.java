/*
 * Binds each RecommdAppBean to a row: the icon through ImageLoader with the user placeholder, the
 * name and size joined by two spaces, and the description on its own line.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.bean.RecommdAppBean;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/** Recommended apps: icon, name, size and reason. */
public class RecommendAppAdapter extends RowAdapter<RecommdAppBean> {
    public RecommendAppAdapter(Context context, List<RecommdAppBean> apps) {
        super(context, apps, R.layout.item_recommend_app);
    }

    @Override
    protected void bind(View convertView, RecommdAppBean app, int position) {
        // Every view in the row is set on each bind, so recycled rows keep nothing from another
        // app.
        ImageLoader.displayImage(context, app.getRecAppImageUrl(), (ImageView) convertView.findViewById(R.id.iv_icon), R.drawable.img_user_icon);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(app.getRecAppName() + "  " + app.getRecAppSize());
        ((TextView) convertView.findViewById(R.id.tv_description)).setText(app.getRecAppDecri());
    }
}
