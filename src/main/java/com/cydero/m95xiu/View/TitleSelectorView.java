/*
 * Offers a choice of cities in a drop-down list under an anchor view and hands the picked city to
 * the listener. showAt rebuilds the list on each call from the first source that has data: the
 * room state's cities, then the city stored in the discovery data. If neither has one, the city is
 * fetched from the discovery endpoint, stored in the shared discovery data, and showAt runs again.
 * The names in the popup are built in the same order as cities, so a tapped row's position also
 * indexes cities.
 */
package com.cydero.m95xiu.View;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cydero.m95xiu.bean.CityBean;
import com.cydero.m95xiu.util.AppConfig;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LiveDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The city list under the same-city tab: the room state's cities, else the user's own city from
 * the discovery reply (asked for here when the Find tab has not loaded it yet); picking one tells
 * the listener.
 */
public class TitleSelectorView implements AdapterView.OnItemClickListener {

    public interface OnTitleSelectListener {
        void onCitySelected(CityBean bean);
    }

    private Activity activity;
    private OnTitleSelectListener listener;
    /**
     * Refilled on every showAt, and onItemClick reads it by the position of the tapped row.
     */
    private List<CityBean> cities = new ArrayList<CityBean>();
    /**
     * Each showAt creates a new popup, and this holds the latest one.
     */
    private PopupWindow popup;

    public TitleSelectorView(Activity activity, OnTitleSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showAt(final View anchor) {
        cities.clear();
        List<CityBean> known = LiveDataManager.getInstance().getRoomState().getCities();
        // A non-null but empty list from the room state still wins, and shows an empty popup.
        if (known != null) {
            cities.addAll(known);
        } else if (LiveDataManager.getInstance().getDiscoveryData().getCity() != null) {
            cities.add(LiveDataManager.getInstance().getDiscoveryData().getCity());
        } else {
            // The list appears only later, if the request succeeds. On failure nothing is shown.
            requestCity(anchor);
            return;
        }
        List<String> names = new ArrayList<String>();
        for (CityBean city : cities) {
            names.add(city.getCityName());
        }
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        popup = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, here fully transparent, lets a PopupWindow close on a touch
        // outside it on older platform versions.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        // The popup is focusable (the last constructor argument), so it takes key input while
        // shown.
        popup.showAsDropDown(anchor);
    }

    private void requestCity(final View anchor) {
        HttpParams params = new HttpParams();
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        params.put("uid", AppPreferences.getInstance().getUser().getuId());
        params.put("channel", AppConfig.channelName);
        HttpUtil.request("/discovery/index.php", params, new HttpCallback<JSONObject>() {
            @Override
            public void onHttpListener(boolean success, JSONObject json) {
                if (success && json != null && json.optJSONObject("city") != null) {
                    // The city is stored before showAt runs again, so the second call finds it and
                    // does not request again, unless the room state has gained cities by then.
                    LiveDataManager.getInstance().getDiscoveryData().setCity(new CityBean(json.optJSONObject("city")));
                    showAt(anchor);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes showAt already created the popup, since this method is called only from that
        // popup's list.
        popup.dismiss();
        listener.onCitySelected(cities.get(position));
    }
}
