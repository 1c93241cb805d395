/*
 * Shows the signed-in user's VIP tiers, their wealth and star level progress, and the privileges
 * their levels grant. onCreate and onRestart both run initData. It redraws the tiers and progress
 * rings from the stored User, then requests the privilege data. The reply fills the
 * present-privilege grid and three VIP grids, then stores the user's current VIP list back on the
 * shared User before the tiers are drawn again. Taps on the introduction buttons or tier items
 * open other screens.
 */
package com.cydero.m95xiu;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.MyToolsItemView;
import com.cydero.m95xiu.View.NestedGridView;
import com.cydero.m95xiu.View.PrivilegeVIPView;
import com.cydero.m95xiu.View.RoundProgressBar;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.PrivilegeListAdapter;
import com.cydero.m95xiu.bean.MineToolBean;
import com.cydero.m95xiu.bean.MyPrivilegeVIPBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的特权
 */
public class MyPrivilegeActivity extends BaseActivity implements View.OnClickListener {

	private Button btnLevelIntroduction;
	/**
	 * Tier items are numbered opposite to tier types: vip1Item shows vipType 3, vip2Item type 2
	 * and vip3Item type 1.
	 */
	private MyToolsItemView vip1Item;
	private MyToolsItemView vip2Item;
	private MyToolsItemView vip3Item;

	private Button btnVipIntroduction;

	private PrivilegeListAdapter privilegeAdapter;

	private NestedGridView currentPrivilegeGrid;
	private PrivilegeVIPView vipGrid;
	private PrivilegeVIPView svipGrid;
	private PrivilegeVIPView dvipGrid;
	private ImageView titleImage;

	private ImageView wealthLevelIcon, starLevelIcon;
	private TextView starUpLevelText, wealthUpLevelText;
	private RoundProgressBar starProgress, wealthProgress;

	/**
	 * Both privilege lists are recreated by initData, so each load starts from empty rather than
	 * adding to an earlier reply.
	 */
	private List<String> presentPrivileges;
	private List<MyPrivilegeVIPBean> vipPrivileges;
	private List<MineToolBean> mineTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprivilege_layout);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("我的", "我的特权");
		bindViews();
		bindListeners();
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to the screen rebuilds the lists and adapter and repeats the request,
		// picking up any change to the stored User.
		initData();
	}

	private void bindViews() {
		btnLevelIntroduction = (Button) findViewById(R.id.bt_level_introduction);
		vip1Item = (MyToolsItemView) findViewById(R.id.item_vip1);
		vip2Item = (MyToolsItemView) findViewById(R.id.item_vip2);
		vip3Item = (MyToolsItemView) findViewById(R.id.item_vip3);
		btnVipIntroduction = (Button) findViewById(R.id.bt_vip_introduction);
		currentPrivilegeGrid = (NestedGridView) findViewById(R.id.current_privilege_gridview);
		vipGrid = (PrivilegeVIPView) findViewById(R.id.privilege_vip_gridview);
		svipGrid = (PrivilegeVIPView) findViewById(R.id.privilege_svip_gridview);
		dvipGrid = (PrivilegeVIPView) findViewById(R.id.privilege_dvip_gridview);
		titleImage = (ImageView) findViewById(R.id.iv_title);
		wealthLevelIcon = (ImageView) findViewById(R.id.iv_wealth_level);
		wealthUpLevelText = (TextView) findViewById(R.id.tv_up_level);
		wealthProgress = (RoundProgressBar) findViewById(R.id.wealth_progress);
		starLevelIcon = (ImageView) findViewById(R.id.iv_start_level);
		starUpLevelText = (TextView) findViewById(R.id.tv_up_level2);
		starProgress = (RoundProgressBar) findViewById(R.id.start_progress);

	}

	private void bindListeners() {
		btnLevelIntroduction.setOnClickListener(this);
		btnVipIntroduction.setOnClickListener(this);
		vip1Item.setOnClickListener(this);
		vip2Item.setOnClickListener(this);
		vip3Item.setOnClickListener(this);

	}

	private void initData() {

		// mineTools has to exist before refreshLevelProgress, which clears and refills it.
		mineTools = new ArrayList<MineToolBean>();
		refreshLevelProgress();

		presentPrivileges = new ArrayList<String>();
		vipPrivileges = new ArrayList<MyPrivilegeVIPBean>();

		// A new adapter is bound on each call, replacing the one left by any earlier load.
		privilegeAdapter = new PrivilegeListAdapter(this, presentPrivileges);
		currentPrivilegeGrid.setAdapter(privilegeAdapter);
		requestPrivileges();
	}

	private void refreshLevelProgress() {
		// Every tier item first gets its not-owned icon and is made clickable; tiers the user owns
		// are overwritten in the loop below.
		vip1Item.setDefaultIcon(R.drawable.no_dvip, 3);
		vip2Item.setDefaultIcon(R.drawable.no_svip, 2);
		vip3Item.setDefaultIcon(R.drawable.no_normal_vip, 1);
		vip1Item.setClickable(true);
		vip2Item.setClickable(true);
		vip3Item.setClickable(true);
		User user = AppPreferences.getInstance().getUser();
		List<MineToolBean> tools = user.getmToolBeans();
		mineTools.clear();

		if (null != tools && tools.size() > 0) {
			mineTools.addAll(tools);
		}

		// Owned tiers show their tool content and are made non-clickable; a vipType other than 1,
		// 2 or 3 is ignored.
		if (mineTools.size() > 0) {
			for (int i = 0; i < mineTools.size(); i++) {
				MineToolBean bean = mineTools.get(i);
				switch (bean.getVipType()) {
				case 1:
					vip3Item.setClickable(false);
					vip3Item.setContent(bean);
					break;
				case 2:
					vip2Item.setClickable(false);
					vip2Item.setContent(bean);
					break;
				case 3:
					vip1Item.setClickable(false);
					vip1Item.setContent(bean);
					break;
				}
			}
		}

		// progress
		long need = user.getuWealthLevNextExps() - user.getuCurWealthExps();
		// need is how much more is required for the next level: with 1000 needed and 350 earned,
		// "650 财富值" is shown with 650 in orange, and the ring is filled 350 of 1000.
		int iconId = LevelIcons.getWealthLevelIcon(user.getuWealthLev()).resId;
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(buildProgressText(need + "")).append(" " + "财富值");
		wealthLevelIcon.setImageResource(iconId);
		wealthUpLevelText.setText(ssb);
		wealthProgress.setMax((int) user.getuWealthLevNextExps());
		wealthProgress.setProgress((int) user.getuCurWealthExps());

		// star progress

		long need2 = user.getuStarLevNextExps() - user.getuCurStarExps();
		// Star progress is built the same way from the star-level fields and labelled 明星值.
		int iconId2 = LevelIcons.getStarLevelIcon(user.getuStarLev()).resId;
		SpannableStringBuilder ssb2 = new SpannableStringBuilder();
		ssb2.append(buildProgressText(need2 + "")).append(" " + "明星值");
		starLevelIcon.setImageResource(iconId2);
		starUpLevelText.setText(ssb2);
		starProgress.setMax((int) user.getuStarLevNextExps());
		starProgress.setProgress((int) user.getuCurStarExps());
	}

	private void requestPrivileges() {
		User user = AppPreferences.getInstance().getUser();
		HttpParams params = new HttpParams();
		params.put("uid", user.getuId());
		// The request carries the stored user's id and session id.
		params.put("session_id", user.getuSessionId());
		HttpUtil.request("/app/privilege/userlevel_privilege.php", params,
				new HttpCallback() {
					@Override
					public void onHttpListener(boolean httpSuccessed,
							Object val) {
						onResult(httpSuccessed, (JSONObject) val);
					}

					public void onResult(boolean httpSuccessed,
							JSONObject result) {

						if (httpSuccessed) {
							Gson gson = new Gson();
							List<String> list_p = null;
							List<MyPrivilegeVIPBean> list_v = null;
							String str_p = result
									.optString("present_privilege");
							if (!str_p.equals("") && !str_p.equals("[]")) {
								list_p = gson.fromJson(str_p,
										new TypeToken<List<String>>() {
										}.getType());
								if (null != list_p && list_p.size() > 0) {
									// New privileges are appended to presentPrivileges, which the
									// grid adapter reads directly.
									presentPrivileges.addAll(list_p);
									privilegeAdapter.notifyDataSetChanged();
								}
							}
							String str_v = result.optString("vip_privilege");
							if (!str_v.equals("") && !str_v.equals("[]")) {
								list_v = gson
										.fromJson(str_v,
												new TypeToken<List<MyPrivilegeVIPBean>>() {
												}.getType());
								if (null != list_v && list_v.size() > 0) {

									// All three grids are reset and hidden first, so only tiers
									// present in this reply end up visible.
									vipGrid.reset();
									svipGrid.reset();
									dvipGrid.reset();

									vipGrid.setVisibility(View.GONE);
									svipGrid.setVisibility(View.GONE);
									dvipGrid.setVisibility(View.GONE);

									vipPrivileges.addAll(list_v);

									for (int i = 0; i < vipPrivileges.size(); i++) {
										// The title image appears as soon as any VIP entry exists,
										// even one whose type is not 1 to 3 and so fills no grid.
										titleImage.setVisibility(View.VISIBLE);
										MyPrivilegeVIPBean bean = vipPrivileges
												.get(i);
										switch (bean.getType()) {
										case 1:
											vipGrid.setContent(bean);
											vipGrid.setVisibility(View.VISIBLE);
											break;
										case 2:
											svipGrid.setContent(bean);
											svipGrid.setVisibility(View.VISIBLE);
											break;
										case 3:
											dvipGrid.setContent(bean);
											dvipGrid.setVisibility(View.VISIBLE);
											break;
										}
									}
								} else {
									// With no VIP privileges in the reply, the title and every VIP
									// grid are hidden.
									titleImage.setVisibility(View.GONE);
									vipGrid.setVisibility(View.GONE);
									svipGrid.setVisibility(View.GONE);
									dvipGrid.setVisibility(View.GONE);
								}
							} else {
								titleImage.setVisibility(View.GONE);
								vipGrid.setVisibility(View.GONE);
								svipGrid.setVisibility(View.GONE);
								dvipGrid.setVisibility(View.GONE);
							}

							ArrayList<MineToolBean> mTool = new ArrayList<MineToolBean>();
							// Each myvip_list entry becomes a MineToolBean; a non-empty result
							// replaces the list stored on the shared User, while a missing or
							// empty list leaves the stored one as it was.
							JSONArray tool = result.optJSONArray("myvip_list");
							if (null != tool) {
								for (int i = 0; i < tool.length(); i++) {
									MineToolBean bean = new MineToolBean(
											tool.optJSONObject(i));
									if (null != bean) {
										mTool.add(bean);
									}
								}
								if (null != mTool && mTool.size() > 0) {
									AppPreferences.getInstance().getUser()
											.setmToolBeans(mTool);
								}
							}
							// Redraws tiers and progress from the User just updated; a failed
							// request skips all of this and changes nothing on screen.
							refreshLevelProgress();
						}
					}
				});
	}

	private SpannableString buildProgressText(String sub) {
		// Colours the whole text orange and sizes it at 10dp converted to pixels, since this
		// AbsoluteSizeSpan constructor takes a pixel size.
		SpannableString ss = new SpannableString(sub);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFA726")), 0,
				ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new AbsoluteSizeSpan(DisplayUtil.dpToPx(10f)),
				0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_level_introduction:
			DisplayUtil.startActivity(this,
					LevelPrivilegeActivity.class, null);
			break;
		// All three tier items open the market screen.
		case R.id.item_vip1:
			DisplayUtil.startActivity(this, MarketActivity.class,
					null);
			break;
		case R.id.item_vip2:
			DisplayUtil.startActivity(this, MarketActivity.class,
					null);
			break;
		case R.id.item_vip3:
			DisplayUtil.startActivity(this, MarketActivity.class,
					null);
			break;

		case R.id.bt_vip_introduction:
			DisplayUtil.startActivity(this,
                    VipPrivilegeActivity.class, null);

			break;

		}
	}
}
