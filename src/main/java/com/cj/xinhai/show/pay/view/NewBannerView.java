/*
 * Activity banner. update reads each JSON object's logo URL into a list, and a ViewPager shows one
 * cropped image per page, loaded with Glide. A close label in the top right corner notifies a
 * BannerChangeListener. The list is the adapter's only data, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.cj.xinhai.show.pay.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cj.xinhai.show.pay.listener.BannerChangeListener;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动横幅：翻页显示各活动图（logo），右上角可关闭
 */
public class NewBannerView extends FrameLayout {
    private final List<String> images = new ArrayList<String>();
    private final ViewPager pager;
    private BannerChangeListener listener;

    public NewBannerView(Context context) {
        super(context);
        pager = new ViewPager(context);
        pager.setAdapter(new BannerAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (100 * context.getResources().getDisplayMetrics().density)));
        TextView close = new TextView(context);
        close.setText("关闭");
        // Padding is in raw pixels, so it does not scale with screen density.
        close.setPadding(12, 6, 12, 6);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping close only notifies; hiding or removing the banner is left to the
                // listener.
                if (listener != null) {
                    listener.onBannarChangeListener();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setBannarChangeListener(BannerChangeListener listener) {
        this.listener = listener;
    }

    public void update(JSONArray array) {
        images.clear();
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects are skipped. An object without logo adds an empty URL,
            // so the page count matches the number of objects.
            if (array.optJSONObject(i) != null) {
                images.add(array.optJSONObject(i).optString("logo", ""));
            }
        }
        pager.getAdapter().notifyDataSetChanged();
    }

    public void clear() {
        images.clear();
        pager.getAdapter().notifyDataSetChanged();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and rebuild every page on
            // notifyDataSetChanged, so new URLs show instead of stale images.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(container.getContext()).load(images.get(position)).into(image);
            // The page view itself is the key object, which isViewFromObject compares by identity.
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
