/*
 * Shows the tools the signed-in user owns, split into a consumable grid and an active grid. Once
 * the views are bound, initAdapters creates empty lists, binds them to the grids and calls
 * loadTools once. Entries from the reply's consume_tool and active_tool arrays are joined by tool
 * id with the app-wide definitions in LiveItemManager. Name, image, description, id, show type and
 * type come from the definition; red flag and data value come from the user's record. When both
 * lists end up empty, the content is hidden and an empty-state guide is shown.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.View.NestedGridView;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.ToolsGridAdapter;
import com.cydero.m95xiu.bean.MyToolBean;
import com.cydero.m95xiu.bean.ToolsBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LiveItemManager;
import com.cydero.m95xiu.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的道具
 */
public class MyToolsActivity extends BaseActivity implements View.OnClickListener {

	private ToolsGridAdapter activityAdapter, spendAdapter;

	private List<ToolsBean> activityTools, spendTools;
	private NestedGridView activityGrid, spendGrid;
	private TextView activityText, spendText;

	private LoadingGuideHelper emptyView;
	private ScrollView contentScroll;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytools_layout);
		TitleBar titleBar = new TitleBar(this);
		// Without extras, or without showMe, the back label reads 我的; showMe set to false makes it
		// read 返回.
		boolean isProfile = true;
		if (getIntent().getExtras() != null) {
			isProfile = getIntent().getExtras().getBoolean("showMe", true);
		}
		if (isProfile) {
			titleBar.setTitle("我的", "我的道具");
		} else {
			titleBar.setTitle("返回", "我的道具");
		}

		bindViews();
		bindListeners();
		initAdapters();
	}

	private void bindViews() {
		activityGrid = (NestedGridView) findViewById(R.id.activity_gridview);
		activityText = (TextView) findViewById(R.id.tv_activity);
		spendText = (TextView) findViewById(R.id.tv_spend);
		spendGrid = (NestedGridView) findViewById(R.id.spend_gridview);
		emptyView = new LoadingGuideHelper(this);
		contentScroll = (ScrollView) findViewById(R.id.sll_view);
	}

	private void bindListeners() {
		findViewById(R.id.rl_tip).setOnClickListener(this);
		// A tap toggles the tool's isSeen flag and clears it on every other tool in the grid, so
		// at most one tool per grid is marked: tapping item 2 twice sets it true, then false.
		activityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (null != activityTools && activityTools.size() > 0) {
					boolean seen = activityTools.get(position).isSeen;
					activityTools.get(position).isSeen = !seen;

					for (int i = 0; i < activityTools.size(); i++) {
						if (i != position) {
							activityTools.get(i).isSeen = false;
						}
					}
					activityAdapter.notifyDataSetChanged();
				}
			}

		});

		// Same toggle rule for the consumable grid.
		spendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (null != spendTools && spendTools.size() > 0) {
					boolean seen = spendTools.get(position).isSeen;
					spendTools.get(position).isSeen = !seen;

					for (int i = 0; i < spendTools.size(); i++) {
						if (i != position) {
							spendTools.get(i).isSeen = false;
						}
					}

					spendAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initAdapters() {
		// Fresh lists are made here and loadTools only appends to them, so the grids start empty
		// each time the screen is created.
		activityTools = new ArrayList<ToolsBean>();
		spendTools = new ArrayList<ToolsBean>();

		activityAdapter = new ToolsGridAdapter(this, activityTools);
		spendAdapter = new ToolsGridAdapter(this, spendTools);
		activityGrid.setAdapter(activityAdapter);
		spendGrid.setAdapter(spendAdapter);
		loadTools();

	}

	private void loadTools() {
		User user = AppPreferences.getInstance().getUser();
		HttpParams params = new HttpParams();
		params.put("uid", user.getuId());
		params.put("session_id", user.getuSessionId());
		HttpUtil.request("/myprofile/mytools.php", params,
				new HttpCallback() {

					@Override
					public void onHttpListener(boolean httpSuccessed,
							Object val) {
						onResult(httpSuccessed, (JSONObject) val);
					}

					public void onResult(boolean httpSuccessed,
							JSONObject response) {
						Logger.verbose("update", String.valueOf(response));
						if (httpSuccessed) {
							try {
								// A missing result counts as 0; any value but 1 returns before the
								// lists or the empty-state guide are touched.
								int result = response.optInt("result", 0);
								if (result != 1) {
									Logger.verbose("ffff",
											"MainActivityCheckVisionUpdateException: "
													+ result);
									return;
								}

								// tool definitions known to the app, keyed by tool id
								Map<Integer, ToolsBean> map = LiveItemManager
										.getInstance().toolsMap;
								// With no tool definitions loaded, nothing is parsed, both lists
								// stay empty and the empty-state guide is shown below.
								if (null != map && map.size() > 0) {
									// getJSONObject throws if mytools is missing; the catch below
									// logs it, and the empty-state check is then skipped.
									JSONObject myTools = response
											.getJSONObject("mytools");

									JSONArray consumes = null;
									JSONArray activeTools = null;
									if (myTools.has("consume_tool")) {
										consumes = myTools
												.getJSONArray("consume_tool");
									}

									if (myTools.has("active_tool")) {
										activeTools = myTools
												.getJSONArray("active_tool");
									}

									if (null != consumes && consumes.length() > 0) {
										for (int i = 0; i < consumes.length(); i++) {
											MyToolBean bean = new MyToolBean(
													consumes.getJSONObject(i));
											if (null != bean) {
												// Tools whose id has no definition are dropped.
												if (map.containsKey(bean
														.getTool_id())) {
													ToolsBean base = map
															.get(bean
																	.getTool_id());

													// A new ToolsBean is built, so the per-user fields
													// never change the shared definition held in the
													// map.
													ToolsBean temp = new ToolsBean();
													temp.setTool_image(base
															.getTool_image());
													temp.setDescription(base
															.getDescription());
													temp.setTool_name(base
															.getTool_name());
													temp.setRed_flag(bean
															.getRed_flag());
													temp.setDatavalue(bean
															.getDatavalue());
													temp.setTool_id(base
															.getTool_id());
													temp.setShow_type(base
															.getShow_type());
													temp.setType(base.getType());
													spendTools.add(temp);
												}
											}

										}
										// The grid and its heading are only made visible here,
										// never hidden.
										if (spendTools.size() > 0) {
											spendGrid
													.setVisibility(View.VISIBLE);
											spendText
													.setVisibility(View.VISIBLE);
										}
										spendAdapter.notifyDataSetChanged();
									}
									// Active tools are joined the same way, again taking data
									// value and red flag from the user's record.
									if (null != activeTools
											&& activeTools.length() > 0) {
										for (int i = 0; i < activeTools.length(); i++) {
											MyToolBean bean = new MyToolBean(
													activeTools.getJSONObject(i));
											if (null != bean) {
												if (map.containsKey(bean
														.getTool_id())) {
													ToolsBean base = map
															.get(bean
																	.getTool_id());

													ToolsBean bean1 = new ToolsBean();
													bean1.setDatavalue(bean
															.getDatavalue());
													bean1.setRed_flag(bean
															.getRed_flag());
													bean1.setTool_image(base
															.getTool_image());
													bean1.setDescription(base
															.getDescription());
													bean1.setTool_name(base
															.getTool_name());
													bean1.setTool_id(base
															.getTool_id());
													bean1.setShow_type(base
															.getShow_type());
													bean1.setType(base.getType());
													activityTools.add(bean1);
												}
											}
										}
										if (activityTools.size() > 0) {
											activityGrid
													.setVisibility(View.VISIBLE);
											activityText
													.setVisibility(View.VISIBLE);
										}
										activityAdapter
												.notifyDataSetChanged();
									}
								}

								// Decided after parsing: two consumables and no active tools keep
								// the scroll view visible and hide the guide, while none of either
								// hides the scroll view and shows the guide with its message.
								if (activityTools.size() <= 0
										&& spendTools.size() <= 0) {
									contentScroll.setVisibility(View.GONE);
									emptyView.showGuide(true);
									emptyView.getGuideText().setText(
											"(⊙o⊙)你还没有任何道具哦~");
								} else {
									contentScroll
											.setVisibility(View.VISIBLE);
									emptyView.showGuide(false);
								}

							} catch (Exception e) {
								// A JSON error or any other exception while parsing is printed and
								// logged; the lists keep whatever was added before it.
								e.printStackTrace();
								Logger.error("Exception",
										"MainActivityCheckVisionUpdateException: "
												+ e.getMessage());
							}
						} else {
							Logger.verbose("ffff",
									"MainActivityCheckVisionUpdateException: http error");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The tip row opens the market screen.
		case R.id.rl_tip:
			DisplayUtil.startActivity(this, MarketActivity.class,
					null);
			break;
		}
	}
}
