/*
 * Provides the "我的" tab, which shows a header view and keeps the stored user profile in
 * AppPreferences current. Each onStart checks login again. A logged-out user gets a hidden header,
 * a LoginActivity launch with a "mine" extra, and a cleared LiveItemManager. A logged-in user gets
 * a visible header and a profile request. A response with result 1 and a user_info object copies
 * fields into the stored user, saves it once and refreshes the header. headView is found in
 * onActivityCreated, which runs before onStart, so onStart can use it directly.
 */
package com.cydero.m95xiu.discovery;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.MineHeadView;
import com.cydero.m95xiu.bean.MineToolBean;
import com.cydero.m95xiu.login.LoginActivity;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LiveItemManager;
import com.cydero.m95xiu.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class MineFragment extends BaseFragment {
    private MineHeadView headView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        title = "我的";
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_mine, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headView = (MineHeadView)rootView.findViewById(R.id.mineHeadView);
    }

    private void requestMineInfo() {
        HttpParams params = new HttpParams();
        // The uid is read from the stored user, so this must only run when one exists; onStart
        // calls it only in the logged-in branch.
        params.put("uid", AppPreferences.getInstance().getUser().getuId());
        params.put("act", "follow");
        params.put("page_index", 0);
        params.put("isAnchor",0);
        HttpUtil.request("/myprofile/person_followdynamics.php", params, new HttpCallback() {
			@Override
			public void onHttpListener(boolean isOk, Object json) {
				onResponse(isOk, (JSONObject) json);
			}

            public void onResponse(boolean isOk, JSONObject json) {
            	Logger.info("mine","--mine---result"+json);
                if (isOk) {
                   int result = json.optInt("result");
                    // A failed request, any other result, or a missing user_info leaves the stored
                    // user untouched with no message shown.
                    if (result == 1) {
                        JSONObject object = json.optJSONObject("user_info");
                        if (object != null) {
                            AppPreferences.getInstance().getUser().setDiamond(object.optInt("diamond"));
                            AppPreferences.getInstance().getUser().setuCoin(object.optInt("gold"));
                            AppPreferences.getInstance().getUser().setuStarLev(object.optInt("star_level"));
                            AppPreferences.getInstance().getUser().setuWealthLev(object.optInt("wealth_level"));
                            AppPreferences.getInstance().getUser().setuUnreadNewsCount(object.optInt("news_count"));
                            // Missing keys become 0 or "" through the opt defaults, so the stored
                            // values are overwritten rather than kept.
                            AppPreferences.getInstance().getUser().setuAllCars(object.optString("allcar", ""));
                            AppPreferences.getInstance().getUser().setVipExpires(object.optInt("viptime", 0));
                            AppPreferences.getInstance().getUser().setuCarTime(object.optString("allcar_time", ""));
                            AppPreferences.getInstance().getUser().setSid(object.optInt("sid", 0));
                            AppPreferences.getInstance().getUser().setIs_liang(object.optString("is_liang", ""));
                            AppPreferences.getInstance().getUser().setOpenup_liang(object.optString("openup_liang", ""));
                            AppPreferences.getInstance().getUser().setOpenup_price(object.optString("openup_price", ""));
                            /*缓存道具配置信息*/
                            ArrayList<MineToolBean> mineToolBeans = new ArrayList<>();
                            // The tool list is replaced only when myvip_list is present. If the
                            // key is absent the previous list stays, and an empty array stores an
                            // empty list.
                            JSONArray tools = object.optJSONArray("myvip_list");
                            if (tools != null) {
                                for (int i = 0; i < tools.length(); i++) {
                                    MineToolBean mineToolBean = new MineToolBean(tools.optJSONObject(i));
                                    if (mineToolBean != null) {
                                        mineToolBeans.add(mineToolBean);
                                    }
                                }
                                AppPreferences.getInstance().getUser().setmToolBeans(mineToolBeans);
                            }
                            JSONObject userown = object.optJSONObject("userown");
                            if (userown != null) {
                                AppPreferences.getInstance().getUser().setVipType(userown.optInt("vip", 0));
                                AppPreferences.getInstance().getUser().setuCarId(userown.optInt("car", 0));
                            }
                            JSONObject user_badge = object.optJSONObject("user_badge");
                            if (user_badge != null) {
                                AppPreferences.getInstance().getUser().setBadgeIds(user_badge.optString("badge"));
                                AppPreferences.getInstance().getUser().setBadgeTimes(user_badge.optString("badge_time"));
                            }
                            // These flags are read from the response root, not from user_info.
                            int has_uncheck_tools = json.optInt("has_uncheck_tools", 0);
                            int hastools = json.optInt("hastools", 0);
                            // Without a default, optInt returns 0 when the key is missing.
                            int nickname_ticket = json.optInt("nickname_ticket");
                            AppPreferences.getInstance().getUser().setNickname_ticket(nickname_ticket);
                            AppPreferences.getInstance().getUser().setHas_uncheck_tools(has_uncheck_tools);
                            AppPreferences.getInstance().getUser().setHastools(hastools);
                            AppPreferences.getInstance().getUser().setTask_switch(json.optInt("task_switch"));
                            // A single save after all the setters persists every field together.
                            AppPreferences.getInstance().saveUser();
                            // The header is redrawn only if its view was found. Otherwise the
                            // saved data is still stored.
                            if (headView != null) {
                                headView.refreshView();
                            }
                        }
                    }
                }
            }
		});
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check runs again on every start. After LoginActivity returns, the next onStart loads
        // the profile if the user has now logged in.
        if (!AppPreferences.getInstance().isLogin()) {
            // INVISIBLE keeps the header's layout space while the login screen opens.
            headView.setVisibility(View.INVISIBLE);
            Bundle bundle=new Bundle();
            bundle.putString("mine", "mine");
            DisplayUtil.startActivity(getActivity(), LoginActivity.class, bundle);
            LiveItemManager.getInstance().clear();
        } else {
            Log.i("mine_debug", "onStart++++++");
            headView.setVisibility(View.VISIBLE);
            requestMineInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
