/*
 * Lists reward tasks with a button whose label, colours and enabled state come from each task's
 * reward status, and sends button clicks to an action chosen by task id and status. A status 1
 * click first requires a bound phone; without one, a dialog offers to open the profile screen in
 * binding mode. Claiming posts claimingTaskId to the reward endpoint; on success it shows a toast
 * and, when a listener is set, refreshes the daily task switch and notifies the listener. Status 0
 * clicks request a recommended anchor's profile, check the nickname, open the app market or close
 * the hosting activity. onClick sets claimingTaskId before any path that can reach
 * claimTaskReward, which reads it.
 */
package com.cydero.m95xiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.UnbindCostDialog;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.BaseUserBean;
import com.cydero.m95xiu.bean.MyTaskBean;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.login.UserInfoActivity;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.MarketLauncher;
import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.SoftReference;
import java.util.List;

public class TaskRewardAdapter extends BaseAdapter implements View.OnClickListener{

	private final LayoutInflater inflater;
	private List<MyTaskBean> tasks;
	/**
	 * Held through a SoftReference, so get() can return null once the reference is cleared.
	 */
	private SoftReference<Context> contextRef;
	private OnRewardClaimListener rewardListener;
	/**
	 * Written by onClick before claimTaskReward sends it as task_id; it keeps the last value set
	 * until the next click.
	 */
	private int claimingTaskId = 0;
	/**
	 * Holds the anchor parsed from the last recommend response, which then opens that anchor's
	 * profile.
	 */
	private AnchorBean selectedAnchor;
	/**
	 * When true, status 0 clicks on tasks routed through handleTaskClick close the activity,
	 * except task 201, which still requests an anchor.
	 */
	private boolean fromActivity = false;
	
	public TaskRewardAdapter(Context context, List<MyTaskBean> tasks, boolean fromActivity) {
		this.contextRef = new SoftReference<Context>(context);
		this.tasks = tasks;
		this.inflater = LayoutInflater.from(contextRef.get());
		this.fromActivity = fromActivity;
	}
	
	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder holder;
		// Only null is checked here, so every convertView reaching this adapter must already carry
		// a TaskViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_award_item_layout, null);
			holder = new TaskViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}
		
		MyTaskBean task = tasks.get(position);
		
		// Listener and tag are set on every bind so a reused button always points at this row's
		// task.
		holder.awardButton.setOnClickListener(this);
		holder.awardButton.setTag(task);
		
		holder.titleView.setText(task.getTask_name());
		holder.coinView.setText(task.getGold() + " 秀币");
		
		holder.tipNumView.setVisibility(View.GONE);
		
		// Status 0 gives enabled white "去完成", 1 gives enabled white "领取", 2 gives disabled grey
		// "已完成", and 3 gives an enabled grey "领取" on another background. Other values leave the
		// reused button as it was last bound.
		switch (task.getReward_status()) {
			case 0:
				holder.awardButton.setText("去完成");
				holder.awardButton.setBackgroundResource(R.drawable.bt_award_bg);
				holder.awardButton.setTextColor(Color.parseColor("#ffffff"));
				holder.awardButton.setEnabled(true);
				break;
			case 1:
				holder.awardButton.setText("领取");
				holder.awardButton.setBackgroundResource(R.drawable.bt_award_bg);
				holder.awardButton.setTextColor(Color.parseColor("#ffffff"));
				holder.awardButton.setEnabled(true);
				break;
			case 2:
				holder.awardButton.setText("已完成");
				holder.awardButton.setBackgroundResource(R.drawable.bt_award_bg);
				holder.awardButton.setTextColor(Color.parseColor("#999999"));
				holder.awardButton.setEnabled(false);
				break;
			case 3:
				holder.awardButton.setText("领取");
				holder.awardButton.setBackgroundResource(R.drawable.bt_award_get_bg);
				holder.awardButton.setTextColor(Color.parseColor("#999999"));
				holder.awardButton.setEnabled(true);
				break;
		}
		
		ImageLoader.displayImage(contextRef.get(), task.getTask_image(), holder.awardIcon, R.drawable.task_default_icon);

		return convertView;
	}


	public void setOnRewardClaimListener (OnRewardClaimListener rewardListener) {
		this.rewardListener = rewardListener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_award :
				MyTaskBean task = (MyTaskBean) v.getTag();
				// Only status 1 checks the phone binding; status 0 clicks go straight to the task
				// switch.
				if (task.getReward_status() == 1 && !AppPreferences.getInstance().getUser().getuIsBindPhone()) {
					new UnbindCostDialog(contextRef.get()){
						@Override
						public void onConfirm(View v){
							super.onConfirm(v);
							Bundle bundle = new Bundle();
							bundle.putBoolean("isBind", true);
							DisplayUtil.startActivity(contextRef.get(), UserInfoActivity.class, bundle);
						}
					}.show();
					return;
				}
				// Ids not listed do nothing and leave claimingTaskId unchanged.
				switch (task.getTask_id()) {
					// Task 100 claims at once, whatever its status.
					case 100:
						this.claimingTaskId = 100;
						claimTaskReward();
						break;
					case 101://设置昵称
						this.claimingTaskId = 101;
						switch (task.getReward_status()) {
							case 0:
								// On a successful nickname check only the listener is told; no
								// claim request is sent here.
								AppPreferences.checkNickname(contextRef.get(), new BuyCallback() {
									@Override
									public void onResult(boolean status, String msg, Object extra) {
										if (status) {
											if (rewardListener != null) {
												rewardListener.onRewardClaimed();
											}
										}
									}
								});
								
								break;
							case 1:
								claimTaskReward();
								break;
						}
						break;
					case 102:
						this.claimingTaskId = 102;
						handleTaskClick(task);
						break;
					case 103: //给好评
						this.claimingTaskId = 103;
						switch (task.getReward_status()) {
							case 0:
								MarketLauncher.openMarket(contextRef.get(), "com.gzlok.gamemarket.yese.show");
								break;
							case 1:
								claimTaskReward();
								break;
						}
						break;
					case 200:
						this.claimingTaskId = 200;
						handleTaskClick(task);
						break;
					case 201:
						this.claimingTaskId = 201;
						handleTaskClick(task);
						break;
					case 202:
						this.claimingTaskId = 202;
						handleTaskClick(task);
						break;
					case 203:
						this.claimingTaskId = 203;
						handleTaskClick(task);
						break;
					case 204:
						this.claimingTaskId = 204;
						handleTaskClick(task);
						break;
					case 205:
						this.claimingTaskId = 205;
						handleTaskClick(task);
						break;
				}
				break;
		}
	}

	/**
	 * Status 0 either requests a recommended anchor or, when opened from an activity, closes it,
	 * and task 201 always requests. Status 1 claims, and any other status does nothing.
	 */
	private void handleTaskClick(MyTaskBean task) {
		switch (task.getReward_status()) {
			case 0:
				if (task != null) {
					if (!fromActivity) {
						// The loading dialog is dismissed in the request callback, on success and
						// on failure.
						LoadingDialog.show(contextRef.get(), "", "请求中...", false, null);
						requestRecommendAnchor(task.getTask_id());
					} else {
						if (task.getTask_id() == 201) {
							LoadingDialog.show(contextRef.get(), "", "请求中...", false,
									null);
							requestRecommendAnchor(task.getTask_id());
						} else {
							if (contextRef.get() != null) {
								((Activity) contextRef.get()).finish();
							}
						}
						
					}
					
				}
				
				break;
			case 1:
				claimTaskReward();
				break;
		}
	}

	private void requestRecommendAnchor(int taskId) {
		HttpParams params = new HttpParams();
		params.put("uid", AppPreferences.getInstance().getUser().getuId());
		params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
		params.put("task_id", taskId);
		HttpUtil.request("/app/newtask/recommendanchor.php", params, new HttpCallback() {
			@Override
			public void onHttpListener(boolean status, Object rsp) {
				onResponse(status, (JSONObject) rsp);
			}

			// The response must hold an "anchorInfo" object; if that key is missing, the
			// JSONException is only logged and no profile opens.
			public void onResponse(boolean status, JSONObject rsp) {
				LoadingDialog.dismiss();
				if (status) {
					if (rsp != null) {
						try {
							JSONObject anchorInfo = rsp.getJSONObject("anchorInfo");
							selectedAnchor = new AnchorBean(anchorInfo);
							ProfileNavigator.openProfile(contextRef.get(), (BaseUserBean) selectedAnchor);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				} else {
					DisplayUtil.showToast(contextRef.get(), "网络错误");
				}
			}
		});
	}

	private void claimTaskReward() {
		HttpParams params = new HttpParams();
		params.put("uid", AppPreferences.getInstance().getUser().getuId());
		params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
		params.put("task_id", claimingTaskId);
		HttpUtil.request("/app/newtask/taskreward.php", params, new HttpCallback() {
			@Override
			public void onHttpListener(boolean status, Object rsp) {
				onResponse(status, (JSONObject) rsp);
			}

			public void onResponse(boolean status, JSONObject rsp) {
				if (status) {
					// optString returns "" for a missing "msg" key, so an empty or absent message
					// falls back to the default success text.
					DisplayUtil.showToast(contextRef.get(), "".equals(rsp.optString("msg")) ? "领取成功！" : rsp.optString("msg"));
					// The switch refresh and the notice both depend on a listener being set.
					if (rewardListener != null) {
						refreshDailyTaskSwitch();
						rewardListener.onRewardClaimed();
					}
				}
			}
		});
	}
	
	private void refreshDailyTaskSwitch() {
		HttpParams params = new HttpParams();
		params.put("uid", AppPreferences.getInstance().getUser().getuId());
		params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
		params.put("type", "2");
		HttpUtil.request("/app/newtask/checkanymoretask.php", params, new HttpCallback() {
			@Override
			public void onHttpListener(boolean status, Object rsp) {
				onResponse(status, (JSONObject) rsp);
			}

			public void onResponse(boolean status, JSONObject rsp) {
				if (status && rsp != null) {
					// Only the "switch" integer is kept, on the cached user; a failed request
					// leaves it unchanged.
					AppPreferences.getInstance().getUser().setDaily_task_switch(rsp.optInt("switch"));
				}
			}
		});
	}
	
	static class TaskViewHolder {
		private ImageView awardIcon;
		private TextView titleView;
		private TextView coinView;
		private Button awardButton;
		private TextView tipNumView;
		private View rootView;

		public TaskViewHolder(View view) {
			this.rootView = view;
			this.awardIcon = (ImageView) rootView.findViewById(R.id.iv_award);
			this.titleView = (TextView) rootView.findViewById(R.id.tv_title);
			this.coinView = (TextView) rootView.findViewById(R.id.tv_award_coin);
			this.awardButton = (Button) rootView.findViewById(R.id.bt_award);
			this.tipNumView = (TextView) rootView.findViewById(R.id.tv_tip_nums);
		}
	}
	
	public interface OnRewardClaimListener {
		public void onRewardClaimed();
	}
}
