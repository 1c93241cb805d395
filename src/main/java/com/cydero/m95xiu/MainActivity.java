/*
 * Hosts the app's main screen: a bottom bar of five tabs that swap one fragment in the content
 * frame, plus startup work and app-wide teardown. onCreate builds the tabs, runs a once-per-day
 * version check, registers the network receiver, refreshes the unread badge and records the user
 * id. Both onCreate and onNewIntent pass their intent to checkJumpRoom. The update check and the
 * delayed room jump hand their results to uiHandler, which shows the update dialog or enters a
 * live room. currentFragment tracks the shown tab so repeat taps do nothing, and finish releases
 * shared singletons before killing the process.
 */
package com.cydero.m95xiu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.ExitDialog;
import com.cydero.m95xiu.callback.GameModule;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.discovery.FamilyFragment;
import com.cydero.m95xiu.discovery.FindFragment;
import com.cydero.m95xiu.discovery.LikeFragment;
import com.cydero.m95xiu.discovery.LiveMainFragment;
import com.cydero.m95xiu.discovery.MineFragment;
import com.cydero.m95xiu.discovery.UpdateDialogFragment;
import com.cydero.m95xiu.db.manager.DbManager;
import com.cydero.m95xiu.live.LiveRoomSession;
import com.cydero.m95xiu.live.chat2.PayHelper;
import com.cydero.m95xiu.live.gift.CarCache;
import com.cydero.m95xiu.live.gift.GiftManager;
import com.cydero.m95xiu.process.DDZGame.DDZGameLauncher;
import com.cydero.m95xiu.reciver.NetReceiver;
import com.cydero.m95xiu.util.AppConfig;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		GameModule {
	/**
	 * The five bottom-bar tab views; initViews selects the live tab and selectTab later keeps
	 * exactly one of them selected.
	 */
	private View liveTab, phoneTab, findTab, familyTab, mineTab;
	/**
	 * Unread-news badge, shown only while logged in with a positive unread count and hidden 300 ms
	 * after the mine tab opens.
	 */
	private TextView notificationTips;

	/**
	 * Page name sent to both analytics SDKs in onPause and onResume.
	 */
	protected String pageTitle = "主界面";

	/**
	 * Fragment currently placed in R.id.fl_content; onClick checks its type to skip replacing the
	 * tab already shown.
	 */
	private Fragment currentFragment = null;
	private DDZGameLauncher ddzGameManager;
	/**
	 * User id seen at the last badge refresh; onResume compares it with the stored user to detect
	 * a login change.
	 */
	private int currentUid = 0;

	/**
	 * Created on first call only. finish and onDestroy release it only if this getter was ever called.
	 */
	public DDZGameLauncher getDdzGameManager() {
		if (ddzGameManager == null) {
			ddzGameManager = new DDZGameLauncher(this);
		}
		return ddzGameManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("checkbrowser", "MainActivity onCreate execute... ");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		try {
			// The package name, version name and version code feed the server update check; a
			// NameNotFoundException is only logged, so startup continues without the check.
			checkVersionUpdate(getPackageName(), DisplayUtil.getVersionName(this), DisplayUtil.getVersionCode(this));
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("Exception", "checkVisionUpdate" + e.getMessage());
			e.printStackTrace();
		}

		// Marks the app as running and registers this activity with the application object; finish
		// sets the exit flag back to true.
		LokApp.getInstance().setAppExited(false);
		LokApp.getInstance().setMainActivity(this);

		PayHelper.startPcPay(this, AppConfig.channelName, AppConfig.apiHost);
		GiftManager.getInstance().requestUpdate();

		// Registered here and unregistered in finish, so the receiver lives as long as this
		// screen.
		NetReceiver.register(this);
		updateNotificationTips();

		// Baseline for the user-change check in onResume.
		currentUid = AppPreferences.getInstance().getUser().getuId();

		// An intent carrying browser transit params schedules a jump into the anchor's room.
		checkJumpRoom(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.info("checkbrowser", "MainActivity onNewIntent execute... ");
		super.onNewIntent(intent);
		checkJumpRoom(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog; neither this method nor onKeyUp calls super, so the base
		// activity's own back handling in those methods is bypassed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitDialog dialog = new ExitDialog(this);
			dialog.show();
		}

		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards onPause directly to the shown tab fragment before the analytics pause calls.
		if (currentFragment != null) {
			currentFragment.onPause();
		}

		TalkingDataGA.onPause(this);
		// Logs a pageName event keyed factivity_onPause with pageTitle, then ends the page session
		// started in onResume.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("factivity_onPause", pageTitle);
		TalkingDataGA.onEvent("pageName", map);

		MobclickAgent.onPageEnd(pageTitle);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		CarCache.getInstance().update();

		TalkingDataGA.onResume(this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("factivity_onResume", pageTitle);
		TalkingDataGA.onEvent("pageName", map);

		MobclickAgent.onPageStart(pageTitle);
		MobclickAgent.onResume(this);
		// The daily-task switch is fetched again on every resume, but only for a logged-in user.
		if (AppPreferences.getInstance().isLogin()) {
			checkDailyTask();
		}

		// the logged-in user changed, refresh the unread message badge
		if (currentUid != AppPreferences.getInstance().getUser().getuId()) {
			updateNotificationTips();
			currentUid = AppPreferences.getInstance().getUser().getuId();
		}
		Log.i("bbb", "++++++0");
	}

	@Override
	public void finish() {
		// Clears the live-room session, shuts down the service helper, unregisters the network
		// receiver, closes the database and sets the exit flag, all before the activity finishes.
		LiveRoomSession.clear();
		LokApp.getInstance().getServiceHelper().shutdown();
		NetReceiver.unregister(this);
		DbManager.getInstance().close();
		LokApp.getInstance().setAppExited(true);
		if (ddzGameManager != null) {
			ddzGameManager.release();
		}
		super.finish();
		// Kills the app's own process right after finishing, so leaving the main screen ends every
		// component running in it.
		Process.killProcess(Process.myPid());
	}

	private void initViews() {
		liveTab = findViewById(R.id.iv_live);
		phoneTab = findViewById(R.id.iv_phone);
		findTab = findViewById(R.id.iv_find);
		familyTab = findViewById(R.id.iv_family);
		mineTab = findViewById(R.id.rl_mine);
		notificationTips = (TextView) findViewById(R.id.tv_notification_tips);

		// The live tab starts selected to match the LiveMainFragment placed below.
		liveTab.setSelected(true);

		liveTab.setOnClickListener(this);
		phoneTab.setOnClickListener(this);
		findTab.setOnClickListener(this);
		familyTab.setOnClickListener(this);
		mineTab.setOnClickListener(this);

		currentFragment = new LiveMainFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_content, currentFragment).commit();
	}

	private void checkVersionUpdate(final String packageName,
			final String versionName, final int versionCode) {
		// Runs only with a network connection; when getSdAvailableSize reports less than 12 a
		// warning toast is shown instead of checking.
		if (DisplayUtil.isNetworkAvailable(this)) {
			if (DisplayUtil.getSdAvailableSize() >= 12) {
				Calendar c = Calendar.getInstance();
				// Day key is year*1000 plus day of year, e.g. day 45 of year Y gives Y*1000+45, so
				// it differs for every calendar day.
				int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);// 这里需要保证APP性质,
														// 同一天检测
				SharedPreferences sharedPreferences = getSharedPreferences(
						"update", Context.MODE_PRIVATE);
				int today = sharedPreferences.getInt("today", -1);
				boolean isCheck = sharedPreferences
						.getBoolean("isCheckToday", false);
				// isCheckToday is always written true together with the key, so this passes once
				// per calendar day: later calls the same day find today == day and skip. The key
				// is saved before the request, so a failed request is not retried until the next
				// day.
				if (today != day || isCheck == false) {
					sharedPreferences.edit().putInt("today", day)
							.putBoolean("isCheckToday", true).apply();
					HttpParams params = new HttpParams();
					params.put("packageName", packageName);
					params.put("versionName", versionName);
					params.put("versionCode", "" + versionCode);
					Logger.info("update", "---" + params.toString());
					HttpUtil.request("/api/update.php", params, new HttpCallback<JSONObject>() {
						@Override
						public void onHttpListener(boolean success,
								JSONObject json) {
							Logger.verbose("update", String.valueOf(json));
							if (success) {
								try {
									int result = json.optInt("result", 0);
									// result 1 carries update info; version is parsed as an int,
									// and a non-numeric value throws into the catch below.
									if (result == 1) {
										int version = Integer.parseInt(json
												.optString("version", "0"));
										// Only a strictly newer code posts message 0, e.g. local
										// 20 and server 21 shows the dialog while 20 and 20 does
										// nothing; the dialog itself is added from uiHandler.
										if (version > versionCode) {
											uiHandler.sendMessage(uiHandler
													.obtainMessage(0,
															json));
										}
									} else {
										Logger.verbose("ffff",
												"MainActivityCheckVisionUpdateException: "
														+ result);
									}
								} catch (Exception e) {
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
			} else {
				Toast.makeText(getApplicationContext(),
						"您的SD卡剩余内存不足!图片可能无法正常显示!", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Asks the server for the task switch and stores it on the cached user; a failed request or
	 * null body leaves the stored value as it was, and a missing switch key stores 0.
	 */
	private void checkDailyTask() {
		HttpParams params = new HttpParams();
		params.put("uid", AppPreferences.getInstance().getUser().getuId());
		params.put("session_id", AppPreferences.getInstance().getUser()
				.getuSessionId());
		params.put("type", "2");

		HttpUtil.request("/app/newtask/checkanymoretask.php", params,
				new HttpCallback<JSONObject>() {

					@Override
					public void onHttpListener(boolean b, JSONObject jsonObject) {
						if (b) {
							if (jsonObject != null) {
								AppPreferences
										.getInstance()
										.getUser()
										.setDaily_task_switch(
												jsonObject.optInt("switch"));
							}
						}
					}
				});
	}

	/**
	 * Built with the no-argument constructor during field setup, so its messages run on the looper
	 * of the thread creating the activity, the main thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // a newer version is available
				JSONObject mJson = (JSONObject) msg.obj;
				String msgRealBack = mJson.optString("data", "");
				if (msgRealBack != null) {
					// Network is checked again because the message can arrive later; the whole
					// response goes to the dialog, which is added allowing state loss so it does
					// not throw after state is saved.
					if (DisplayUtil.isNetworkAvailable(MainActivity.this)) {
						UpdateDialogFragment fragment = new UpdateDialogFragment();
						fragment.setUpdateInfo((JSONObject) msg.obj);
						getSupportFragmentManager().beginTransaction()
								.add(fragment, "UpdateDialogFragment")
								.commitAllowingStateLoss();
					}
				}
				break;
			case 1: // open the anchor's room
				NotifyTransitActivity.TransitParams tranParams = (NotifyTransitActivity.TransitParams) msg.obj;
				// Params without an anchor id are ignored.
				if (tranParams != null && tranParams.hasAnchorId()) {
					Logger.info("checkbrowser",
							"MainActivity  jumpToAnchorRoom... anchorId = "
									+ tranParams.anchorId);
					ProfileNavigator.enterLiveRoom(MainActivity.this, tranParams.anchorId);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onNetworkChanged() {
		Logger.info("net_work", "--------网络变化了");
		// With gifts ready only the config store reloads; otherwise a full update is requested, as
		// in onCreate.
		if (GiftManager.getInstance().isReady()) {
			GiftManager.getInstance().getGiftConfigStore().reload();
		} else {
			GiftManager.getInstance().requestUpdate();
		}
	}

	/**
	 * Clears all five tabs before selecting the tapped one, so exactly one shows selected.
	 */
	private void selectTab(View view) {
		liveTab.setSelected(false);
		phoneTab.setSelected(false);
		findTab.setSelected(false);
		familyTab.setSelected(false);
		mineTab.setSelected(false);

		view.setSelected(true);
	}

	public View getPhoneTab() {
		return phoneTab;
	}

	@Override
	public void onClick(View v) {
		// Each case selects the view and returns early when its fragment type is already shown, so
		// repeat taps neither recreate nor replace it. Every switch builds a new fragment, and the
		// replace at the end drops the previous one. Unknown ids fall back to the live tab.
		switch (v.getId()) {
		case R.id.iv_live:
			selectTab(v);
			if (!(currentFragment instanceof LiveMainFragment)) {
				currentFragment = new LiveMainFragment();
			} else {
				return;
			}
			break;
		case R.id.iv_phone:
			selectTab(v);
			if (!(currentFragment instanceof LikeFragment)) {
				currentFragment = new LikeFragment();
			} else {
				return;
			}
			break;
		case R.id.iv_find:
			selectTab(v);
			if (!(currentFragment instanceof FindFragment)) {
				currentFragment = new FindFragment();
			} else {
				return;
			}
			break;
		case R.id.iv_family:
			selectTab(v);
			if (!(currentFragment instanceof FamilyFragment)) {
				currentFragment = new FamilyFragment();
			} else {
				return;
			}
			break;
		case R.id.rl_mine:
			selectTab(v);
			if (!(currentFragment instanceof MineFragment)) {
				currentFragment = new MineFragment();
				if (uiHandler != null) {
					uiHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							notificationTips.setVisibility(View.GONE);
						}
					}, 300);
				} else {
					return;
				}
			} else {
				return;
			}
			break;
		default:
			selectTab(v);
			if (!(currentFragment instanceof LiveMainFragment)) {
				currentFragment = new LiveMainFragment();
			} else {
				return;
			}
			break;
		}

		// commitAllowingStateLoss lets the swap go ahead even after state has been saved, at the
		// cost of that saved state.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_content, currentFragment)
				.commitAllowingStateLoss();
	}

	private void updateNotificationTips() {
		int mineMsgCount = AppPreferences.getInstance().getUser().getuUnreadNewsCount();
		// Both conditions are needed, e.g. 3 unread while logged out keeps the badge hidden.
		if (AppPreferences.getInstance().isLogin() && mineMsgCount > 0) {
			notificationTips.setVisibility(View.VISIBLE);
		} else {
			notificationTips.setVisibility(View.GONE);
		}
	}

	private void checkJumpRoom(Intent intent) {
		NotifyTransitActivity.TransitParams tranParams = (NotifyTransitActivity.TransitParams) intent
				.getSerializableExtra("br_params");
		// Only params marked as from a browser and carrying an anchor id qualify; the jump runs as
		// message 1 after 1000 ms.
		if (tranParams != null && tranParams.isFromBrowser() && tranParams.hasAnchorId()) {
			Logger.info("checkbrowser",
					"MainActivity checkJumpRoom execute... anchorId = "
							+ tranParams.anchorId);
			uiHandler.sendMessageDelayed(
					uiHandler.obtainMessage(1,
							tranParams), 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ddzGameManager != null) {
			ddzGameManager.release();
		}
	}
}
