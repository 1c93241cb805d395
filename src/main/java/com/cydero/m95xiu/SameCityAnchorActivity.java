/*
 * Opens the same-city category page. It stores the city from the cached discovery data as the room
 * type, then builds a LivingFragment for the title whose index matches this page's title.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cydero.m95xiu.bean.CityBean;
import com.cydero.m95xiu.bean.TitleBean;
import com.cydero.m95xiu.discovery.LivingFragment;
import com.cydero.m95xiu.util.LiveDataManager;

import java.util.List;

/**
 * Anchors of the user's city: the "同城" category page, for the city the Find tab loaded.
 */
public class SameCityAnchorActivity extends BaseFragmentActivityWithTitle {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        title = "同城";
        CityBean city = LiveDataManager.getInstance().getDiscoveryData().getCity();
        // The city id is used only when it is non-empty and not the literal text "null".
        if (city != null && !TextUtils.isEmpty(city.getCityId()) && !city.getCityId().equals("null")) {
            // The room type and title are both set before super.onCreate, so they are in place for
            // whatever the base class builds during creation.
            LiveDataManager.setRoomType(Integer.valueOf(city.getCityId()));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment createFragment() {
        List<TitleBean> titles = LiveDataManager.getInstance().getTitles();
        int index = 0;
        // The last title that matches wins; with no match the index stays 0.
        for (int i = 0; i < titles.size(); i++) {
            if (titles.get(i).getTitleName().equals(title)) {
                index = i;
            }
        }
        return LivingFragment.newInstance(title, index);
    }
}
