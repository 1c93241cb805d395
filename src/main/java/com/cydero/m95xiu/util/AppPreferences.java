/*
 * Keeps the app's persisted state in one shared-preferences file behind a lazily created
 * singleton: display switches, guide and first-run flags, traffic counters, hit-egg id lists, the
 * headline-gift time slot and the logged-in user's profile. The in-memory User is filled from
 * server JSON by parseUser or the update methods, written key by key by saveUser, rebuilt by
 * loadUser and blanked by clearUserPrefs, so these four must agree on keys and defaults. The login
 * flag is stored apart from the profile, and setLogin pushes the current user's id and session to
 * the payment module, so the profile should be in place first. Static helpers call the nickname
 * and profile endpoints and write the results back through saveUser.
 */
package com.cydero.m95xiu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.util.PayInitializer;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.ReplaceNickDialog;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.SettingBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.db.dao.UserAvatarDao;
import com.cydero.m95xiu.db.bean.UserRecord;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAAccount.AccountType;
import com.tendcloud.tenddata.TDGAAccount.Gender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * 程序设置
 */
public class AppPreferences {

	/**
	 * Reason passed to updateUserOnLogin; every value except pt_recharge replaces the in-memory
	 * user with the parsed response, and pt_recharge leaves it untouched.
	 */
	public static enum LoginType {
		pt_thirdLogin,
		pt_normalLogin,
		pt_oneKeyReg,
		pt_phoneReg,
		pt_recharge,/*充值时调用*/
		pt_buy_goods,/*购买商品*/
	}
	
	/**
	 * Name of the single preferences file that every getter and setter in this class reads and
	 * writes.
	 */
	private String prefsName = "com.gzlok.gamemarket.yese.show_preferences";
	private SharedPreferences prefs = null;
	
	/**
	 * Created on the first getInstance call and reused afterwards, so all callers share one prefs
	 * handle, one user and one setting object.
	 */
	private static AppPreferences instance = null;
	/**
	 * Counter read from the server's isplay_count; like weiboCount it is static, so it is shared
	 * by all callers and reset to 0 by clearUserData.
	 */
	private static int playCount = 0;
	/**
	 * Fills both counters from a server object; a null object, or any exception while reading,
	 * resets both to 0, and a missing key yields 0 through optInt's default.
	 */
	public static void loadCounts(JSONObject obj) {
		if (obj == null || obj.toString().equals(""))
		{
			playCount = 0;
			weiboCount = 0;
		}
		else
		{
			try {
				playCount = obj.optInt("isplay_count", 0);
				weiboCount = obj.optInt("nweibo_count", 0);
			} catch (Exception e) {
				e.printStackTrace();
				playCount = 0;
				weiboCount = 0;
			}
		}
	}
	private static int weiboCount = 0;
	
	/**
	 * In-memory profile; it can hold uid 0 while the login flag is true, and getUser then refills
	 * it from preferences.
	 */
	private User user = null;
	private  SettingBean setting = null;
	
	public static AppPreferences getInstance(){
		if(instance == null){
			instance = new AppPreferences();
		}
		
		return instance;
	}

	/**
	 * Opens the preferences file with the multi-process flag, starts with a blank User and loads
	 * the four display switches; the profile itself is not read here but lazily by getUser.
	 */
	private AppPreferences(){
		prefs = LokApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
		user = new User();
		setting = new SettingBean();
		loadSettings();
	}
	
	/**
	 * True only when uid is positive, the login flag is set and uid equals the loaded user's id;
	 * uid 0 or a logged-out state gives false without touching the user.
	 */
	public static boolean isCurrentUser(int uid){
        if(uid > 0){
        	if(getInstance().isLogin()){
        		if(uid == getInstance().getUser().getuId()){
        			return true;
        		}
        	}
        }
        
        return false;
	}
	
	/**
	 * 获取用户实例
	 * @return
	 */
	public User getUser(){
		// Two reload paths: a null user is recreated and filled from preferences when logged in,
		// and an existing user with uid 0 under a set login flag (as after the constructor or
		// resetUser) is refilled too. When logged out, the possibly blank user is returned as is.
		if (user == null) {
			user = new User();
			if (isLogin()) {
				loadUser();
			}
		} else {
			//已登录但用户数据为空
			if (isLogin() && user.getuId() == 0) {
				loadUser();
			}
		}
		
		return user;
	}

	public SharedPreferences getPrefs(){
		return prefs;
	}
	
	/**
	 * 获取设置
	 * @return
	 */
	public SettingBean getSetting(){
		// Recreates a default SettingBean if the field is null, so callers never receive null.
		if(setting == null){
			setting = new SettingBean();
		}
		
		return setting;
	}
	
	/**
	 * 设置用户正在直播标题
	 * @param status
	 */
	public void saveLivingTitle(JSONArray status){
		// A null array is ignored, so the previously stored title list stays in place.
		if(status != null)
			prefs.edit().putString("living_title", status.toString()).commit();
	}
	
	/**
	 * 获取正在直播标题
	 * @return
	 */
	public String getLivingTitle(){
		// Returns the stored JSON array text, or null if nothing was ever saved.
		return prefs.getString("living_title", null);
	}

	public void saveSettings(){
		// Writes the four switches from the current SettingBean; the keys must match loadSettings
		// exactly, including the lower-case set_anchor_living_switch.
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt("Set_audio_switch", setting.getSet_audio_switch());
		editor.putInt("Set_car_anim_switch", setting.getSet_car_anim_switch());
		editor.putInt("Set_gift_anim_switch", setting.getSet_gift_anim_switch());
		editor.putInt("set_anchor_living_switch", setting.getSet_anchor_living_switch());
		editor.commit();
	}
	
	public void loadSettings(){
		// getSetting runs first so setting is non-null, then each stored switch is copied in with
		// default 1, so on a fresh install every switch reads as on.
		getSetting();
		
		setting.setSet_audio_switch(prefs.getInt("Set_audio_switch", 1));
		setting.setSet_car_anim_switch(prefs.getInt("Set_car_anim_switch", 1));
		setting.setSet_gift_anim_switch(prefs.getInt("Set_gift_anim_switch", 1));
		setting.setSet_anchor_living_switch(prefs.getInt("set_anchor_living_switch", 1));
		
	}
	
	public void setPushEnabled(boolean enabled){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isPush", enabled);
		editor.commit();
	}
	
	public boolean isCarAnimOn() {
		// A switch counts as on only when it equals exactly 1; 0 or any other stored value means
		// off.
		return getSetting().getSet_car_anim_switch() == 1;
	}
	
	public boolean isAudioOn() {
		return getSetting().getSet_audio_switch() == 1;
	}
	
	public boolean isGiftAnimOn() {
	    return getSetting().getSet_gift_anim_switch() == 1;
	}
	
	public boolean isFirstLaunch(){
		// Tests only whether the key exists, so after setFirstStart with either true or false this
		// returns false.
		return !prefs.contains("isFirstStart");
	}
	
	public void setFirstStart(boolean isFirst){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isFirstStart", isFirst);
		editor.commit();
	}
	
	//保存用户等级-图标信息
	public void saveBadgeIcons(JSONArray json){
		// json must be non-null; its toString text is what gets stored as the badge icon list.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("badge_icon_infos", json.toString());
		editor.commit();
	}
	
	//获取用户等级-图标信息
	
	public String getBadgeIcons(){
		return prefs.getString("badge_icon_infos", null);
	}
	
	
	//获得个人信息的保存时间
	public long getPersonalTime() {
		// Returns 0 when no save time has been stored yet.
		return prefs.getLong("persional_time", 0);
	}
	
	//设置个人信息的保存时间
	public void setPersonalTime(long time) {
		prefs.edit().putLong("persional_time", time).commit();
	}
	
	//是否显示首页的新手引导页
	public boolean isHomeGuide() {
		// The guide flags below default to true, so a guide keeps showing until the matching
		// setter stores false.
		return prefs.getBoolean("home_guide", true);
	}
	
	public void setHomeGuide(boolean state) {
		prefs.edit().putBoolean("home_guide", state).commit();
	}
	
	//是否显示直播间的引导
	public boolean isLivingRoomGuide() {
		return prefs.getBoolean("living_room_guide", true);
	}
	
	public void setLivingRoomGuide(boolean state) {
		prefs.edit().putBoolean("living_room_guide", state).commit();
	}
	
	//是否显示直播间的播放视频教程
		public boolean isLivingRoomVideoGuide() {
			// The key is spelled living_room_vidoe_guide, and the reader and writer must keep that
			// same spelling.
			return prefs.getBoolean("living_room_vidoe_guide", true);
		}
		
		public void setLivingRoomVideoGuide(boolean state) {
			prefs.edit().putBoolean("living_room_vidoe_guide", state).commit();
		}
	
	//是否显示小视频录制的新手引导
	public boolean isPhiveRoomGuide() {
		return prefs.getBoolean("phive_room_guide", true);
	}
	
	public void setPhiveRoomGuide(boolean state) {
		prefs.edit().putBoolean("phive_room_guide", state).commit();
	}
	
	//老的http用户
	public boolean isOldHttpUser() {
		return prefs.getBoolean("http_old_user", false);
	}
	
	public void setOldHttpUser(boolean isOld) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("http_old_user", isOld);
		editor.commit();
	}
	
	public void saveStartTime(int hours, int minute){
		// Hours and minute are stored as separate ints; with nothing saved, the start reads as
		// 0:00 and the end as 12:00.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("start_hours", hours);
		editor.putInt("start_minute", minute);
		editor.commit();
	}
	
	public int getStartHours() {
		return prefs.getInt("start_hours", 0);
	}
	
	public int getStartMinute() {
		return prefs.getInt("start_minute", 0);
	}
	
	public void saveEndTime(int hours, int minute){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("end_hours", hours);
		editor.putInt("end_minute", minute);
		editor.commit();
	}
	
	public int getEndHours() {
		return prefs.getInt("end_hours", 12);
	}
	
	public int getEndMinute() {
		return prefs.getInt("end_minute", 0);
	}

	public int getBeautyLevel() {
		// Clamps the stored level to 0..5: a stored 8 reads as 5, a stored -2 as 0, and a missing
		// key as 0. setBeautyLevel stores any value without clamping.
		int lv = prefs.getInt("PhiveStudioBeauty", 0);
		if (lv >= 0) {
			lv = Math.min(5, lv);
		} else {
			lv = 0;
		}

		return lv;
	}

	public void setBeautyLevel(int level) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("PhiveStudioBeauty", level);
		editor.commit();
	}
	
	//是否领取过新手礼包
	public boolean hasReceivedGiftPack() {
		// Logs and then returns the same stored flag, which defaults to false.
		Logger.info("gift_pack", "------是否领取过礼包" + prefs.getBoolean("xiu_gift_pack", false));
		return prefs.getBoolean("xiu_gift_pack", false);
	}
	
	public void setGiftPackReceived(boolean received) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("xiu_gift_pack", received);
		editor.commit();
	}
	
	//昨日gprs流量
	public void setGprsYesterday(long data) {
		// Yesterday's figures are only written by this class; the monthly figures also have
		// getters, which default to 0.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("gprs_yesterday", data);
		editor.commit();
	}
	
	//当月gprs流量
	public long getGprsMonth() {
		return prefs.getLong("gprs_month", 0);
	}
	
	public void setGprsMonth(long data) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("gprs_month", data);
		editor.commit();
	}
	
	public void setWifiYesterday(long data) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("wifi_yesterday", data);
		editor.commit();
	}
	
	public long getWifiMonth() {
		return prefs.getLong("wifi_month", 0);
	}
	
	public void setWifiMonth(long data) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("wifi_month", data);
		editor.commit();
	}
	
	//VIP数据
	public void setVipData(String data) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("vipdata", data);
		editor.commit();
	}
	
	public String getVipData() {
		// Returns an empty string rather than null when no VIP data was stored.
		return prefs.getString("vipdata", "");
	}
	
	public boolean isLogin(){
		// Read from preferences on each call; the profile fields live under separate keys and may
		// not match this flag.
		return prefs.getBoolean("isLogin", false);
	}
	
	public void setLogin(boolean isLogin){
		// Commits the flag before notifying the payment module. On login the id and session come
		// through getUser, which reloads from preferences if the in-memory uid is 0, so the
		// profile should be saved or set before calling; on logout the module gets id 0 and an
		// empty session.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isLogin", isLogin);
		editor.commit();
		if(isLogin){
			PayInitializer.setUserId(AppPreferences.getInstance().getUser().getuId());
			PayInitializer.setSessionId(AppPreferences.getInstance().getUser().getuSessionId());
		}
		else
		{
			PayInitializer.setUserId(0);
			PayInitializer.setSessionId("");
		}
	}
	
	public void addHitEggPlayId(String id){
		// Maintains a comma-separated id list, and an empty id clears it. Example: with "3,7"
		// stored, adding "12" stores "3,7,12" and adding "7" leaves it unchanged; with nothing
		// stored, adding "5" stores "5".
		Editor edit = prefs.edit();
		if (TextUtils.isEmpty(id)) {
			edit.putString("hit_egg_play_ids", "");
		}else {
			String playIds = prefs.getString("hit_egg_play_ids", "");
			if (!TextUtils.isEmpty(playIds)) {
				// An id already in the list returns without writing.
				if (hasId(playIds, id)) {
					return;
				}else {
					id = playIds + "," + id;
				}
			}
			edit.putString("hit_egg_play_ids", id);
		}
		edit.commit();
	}
	
	/** Whether id stands as a whole entry in the comma-separated ids: "12" is not in "123,5". */
	public static boolean hasId(String ids, String id) {
		// Wrapping both sides in commas lets the first and last entries match too, so "5" is found
		// in both "5,9" and "9,5".
		return ("," + ids + ",").contains("," + id + ",");
	}
	
	public String getHitEggPlayIds(){
		return prefs.getString("hit_egg_play_ids", "");
	}
	
	public void addHitEggRequestId(String id){
		// Same rules as addHitEggPlayId, applied to the separate request-id list.
		Editor edit = prefs.edit();
		if (TextUtils.isEmpty(id)) {
			edit.putString("hit_egg_request_ids", "");
		}else {
			String requestIds = prefs.getString("hit_egg_request_ids", "");
			if (!TextUtils.isEmpty(requestIds)) {
				if (hasId(requestIds, id)) {
					return;
				}else {
					id = requestIds + "," + id;
				}
			}
			edit.putString("hit_egg_request_ids", id);
		}
		edit.commit();
	}
	
	public String getHitEggRequestIds(){
		return prefs.getString("hit_egg_request_ids", "");
	}
	
	//标记当前天砸蛋请求为已使用
	public void markHitEggRequestToday(){
		// Stores the day of month times Calendar's zero-based month as today's mark; for the 5th
		// of March that is 5 × 2 = 10. isHitEggRequestToday recomputes the same product and
		// compares it.
		Calendar calendar=Calendar.getInstance();
		int month=calendar.get(Calendar.MONTH);
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		Editor edit = prefs.edit();
		edit.putInt("hit_egg_request_data", day*month);
		edit.commit();
	}
	
	//今天触发砸蛋请求是否已经使用了
	public boolean isHitEggRequestToday(){
		// Compares the stored mark with today's day-times-month product; a missing key reads as 0.
		Calendar calendar=Calendar.getInstance();
		int month=calendar.get(Calendar.MONTH);
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		
		int compareNum = prefs.getInt("hit_egg_request_data", 0);
		
		Logger.info("hit_test", "--月--"+month+"---天---"+day);
		Logger.info("hit_test", "---------上一次访问的时间"+compareNum);
		
		return (compareNum == (day*month));
	}
	
	//保存用户在线时间以及状态
	public void saveHeadlinesGiftStatus(int userId) {
		// uid 0 is skipped. Otherwise "slot,dayOfYear" is stored under a per-user key: at 12:40 on
		// day 45 the value is "12-13,45", at 21:05 it is "20-21,45", and at 15:10 it is
		// "15-15,45". shouldShowHeadlinesGift splits this on the comma.
		if(userId != 0)
		{
			Calendar calendar = Calendar.getInstance();
			int hours = calendar.get(Calendar.HOUR_OF_DAY);
			int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
			String value;
			
			// 记录所在时段: "开始时-结束时,"
			if (hours >= 12 && hours <= 13) {
				value = "12-13,";
			}else if(hours >= 20 && hours <= 21){
				value = "20-21,";
			}else {
				value = hours + "-" + hours + ",";
			}
			value += currentDay;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("headlines_gift_status" + userId, value);
			editor.commit();
		}
	}
		
	public String getHeadlinesGiftStatus() {
		// Returns the marker "noLogin" for uid 0; otherwise the stored string, or null when
		// nothing was saved for this user.
		int uid = getUser().getuId();
		if(uid == 0)
			return "noLogin";
		else
			return prefs.getString("headlines_gift_status" + uid, null);
	}
	
	//根据上次打开礼包的时间判断是否推送礼包按钮
	public Boolean shouldShowHeadlinesGift() {
		// Answers false for uid 0 before any record is read. The windows are 12:00-13:59 and
		// 20:00-21:59. With no record, or a record from another day, either window shows it. With
		// today's record, a 12-13 slot shows it only in 20-21, a 20-21 slot only in 12-13, and any
		// other slot in either window. Example: "12-13,45" on day 45 gives true at 20:30 and false
		// at 12:30.
		Calendar calendar = Calendar.getInstance();
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
		
		boolean show = false;
		if(getUser().getuId() == 0)
			return (show);
		
		String lastAction = getHeadlinesGiftStatus();
		if(lastAction == null)
		{
			//第一次打开程序，如果是12-13和20到21要弹出
				if (hours >= 20 && hours <= 21) {
					show = true;
				}else if (hours >= 12 && hours <= 13) {
					show = true;
				}
		}
		else
		{
			String[] array = lastAction.split(",");
			if(array != null)
			{
				if(array.length >= 2)
				{
					try 
					{
						// A day part that is not a number throws, is logged and falls through to
						// the same-day checks below; a record with no day part falls through as
						// well.
						int lastDay = Integer.valueOf(array[1]);
						//记录不是今天的，只看当前时段
						if(lastDay != currentDay)
						{
							if(hours >= 12 && hours <= 13)
								show = true;
							else if(hours >= 20 && hours <= 21)
								show = true;
							return (show);
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				
				// Reached for today's record or an unreadable day: the slot already recorded stays
				// hidden and only the other window returns true.
				if(array[0].equals("12-13"))
				{
					if (hours >= 20 && hours <= 21) {
						show = false;
					}
					if(hours >= 20 && hours <= 21)
						show = true;
				}
				else if (array[0].equals("20-21")) {
					if (hours >= 12 && hours <= 13) {
						show = false;
					}
					if(hours >= 12 && hours <= 13)
						show = true;
				}
				else
				{
					if (hours >= 12 && hours <= 13) {
						show = true;
					}
					if (hours >= 20 && hours <= 21) {
						show = true;
					}
				}
				
			}

			
		}
			
		return show;
	}
	
//	弹幕
	public boolean isDanmuOn(){
		// Bullet comments count as on when the key is absent; the effects flag below has the same
		// default.
		Logger.info("danmu", "------弹幕状态 " + prefs.getBoolean("danmu", true));
		return prefs.getBoolean("danmu", true);
	}
	public void setDanmuOn(boolean isDanmuOn){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("danmu", isDanmuOn);
		editor.commit();
	}
//	特效
	public boolean isEffectOn(){
		Logger.info("yxh", "------特效" + prefs.getBoolean("anim_status", true));
		return prefs.getBoolean("anim_status", true);
	}
	public void setEffectOn(boolean isEffectOn){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("anim_status", isEffectOn);
		editor.commit();
	}
	
//	充值折扣
	public void setPayDiscount(String payDiscount){
		// Stores the discount text as given; getPayDiscount returns null until this has been
		// called.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pay_discount", payDiscount);
		editor.commit();
	}
	
	public String getPayDiscount(){
		return prefs.getString("pay_discount", null);
	}
	
	public void restoreUserIfLoggedIn(Context context) {
		// Refills the in-memory user from preferences only when the login flag is set.
		if (isLogin()) {
			loadUser();
		} 
	}
	
	public void clearUserData(Context context) {
		// Blanks the stored profile and the in-memory user, clears the shown-live record and the
		// shared live item list, and zeros both static counters; the login flag is left as it is,
		// so setLogin(false) is a separate step.
		clearUserPrefs();
		LiveDataManager.clearShown();
		LiveItemManager.getInstance().liveItems.clear();
		playCount = 0;
		weiboCount = 0;
	} 
	
	public void resetUser() {
		// Keeps the same User object when one exists and resets its fields through init, so
		// references already held elsewhere see the blank state.
		if (user == null) {
			user = new User();
		} else {
			user.init(); 
		}
	}
	
	//保存用户数据
	public void saveUser(){
		// Writes every profile field under the keys loadUser reads. apply updates memory at once
		// and the file in the background, unlike the commit used by the other setters. A null
		// family is stored as an empty string, which loadUser turns back into null.
		if(user == null) return;
		
		Editor editor = prefs.edit();
		editor.putInt("daily_task_switch", user.getDaily_task_switch());
		editor.putInt("task_switch", user.getTask_switch());
		editor.putInt("sid", user.getSid());
		editor.putString("is_liang", user.getIs_liang());
		editor.putString("openup_liang", user.getOpenup_liang());
		editor.putString("openup_price", user.getOpenup_price());
		
		editor.putInt("uId", user.getuId());
		editor.putInt("uIsLiving", user.getuIsLiving());
		editor.putInt("uType", user.getuType());
		editor.putString("uName", user.getuName());
		editor.putString("uNickName", user.getuNickName());
		editor.putString("uPhone", user.getuPhone());
		editor.putString("uQQ", user.getuQQ());
		editor.putInt("free_gift", user.getuFreeGift());
		editor.putString("uPassword", user.getuPassword());
		editor.putInt("uSex", user.getuSex());
		editor.putString("uAvatarUrl", user.getuAvatarUrl());
		editor.putInt("uStarLev", user.getuStarLev());
		editor.putInt("uWealthLev", user.getuWealthLev());
		editor.putInt("uVipType", user.getVipType());
		editor.putInt("uVipExpires", user.getVipExpires());
		editor.putInt("uRegisterType", user.getuRegisterType());

		editor.putString("uSignature", user.getuSignature());
		editor.putInt("uCoin", user.getuCoin());
		editor.putString("uAttnTags", user.getuAttnTags());
		
		editor.putInt("uAttnedCount", user.getuAttnedCount());
		editor.putInt("uAttnOthersCount", user.getuAttnOthersCount());

		editor.putString("uCarTime", user.getuCarTime());
		editor.putInt("uCarId", user.getuCarId());
		editor.putString("uAllCars", user.getuAllCars());

		editor.putLong("uCurStarExps", user.getuCurStarExps());
		editor.putLong("uStarLevNextExps", user.getuStarLevNextExps());
		editor.putLong("uCurWealthExps", user.getuCurWealthExps());
		editor.putLong("uWealthLevNextExps", user.getuWealthLevNextExps());
		
		editor.putString("uSessionId", user.getuSessionId());
		editor.putString("uAttnOthersIds", user.getuAttnOthersIds());
		editor.putString("uLivingIds", user.getuLivingIds());
		editor.putBoolean("uIsBindPhone", user.getuIsBindPhone());
		editor.putBoolean("uIsBuyTC", user.getuIsBuyTC());

		editor.putString("Third_uid", user.getThird_uid());
		editor.putString("Third_token", user.getThird_token());
		editor.putLong("Third_expires", user.getThird_expires());
		editor.putInt("chargeStatus", user.getChargeStatus());
		editor.putString("dynamicJson", user.getuDynamicJSON());
		editor.putString("albumJson", user.getuAlbumJSON());
		editor.putString("giftPackage", user.getGiftPack());
		editor.putInt("userDiamond", user.getDiamond());
		editor.putString("userBadgeIds", user.getBadgeIds());
		editor.putString("userBadgeTimes", user.getBadgeTimes());
		//隐身状态
		editor.putInt("userHideStatus", user.getHideStatus());
		
		if(user.getUserFamily() != null){
			editor.putString("familyString", user.getUserFamily().getJsonString());
		}else{
			editor.putString("familyString", "");
		}

		editor.apply();
	}
	
	public void reportAccount(){
		// Publishes the in-memory id and session to ShareInfoManager and to the analytics account;
		// sex 0 is sent as male and any other value as female.
		if(user != null){
			ShareInfoManager.getInstance().saveSession(user.getuId()+"", user.getuSessionId());
			setTdgaAccount(String.valueOf(user.getuId()), user.getuNickName(), user.getuWealthLev(), user.getuRegisterType(), user.getuSex() == 0? Gender.MALE : Gender.FEMALE);
		}
	}

	public void clearUserPrefs(){
		// Overwrites each profile key with the default loadUser uses (for example uSex 1,
		// uRegisterType 4, giftPackage "[]") rather than removing it. Some keys reset here, such
		// as uTags and the uIsCan flags, are not written by saveUser.
		Editor editor = prefs.edit();
		editor.putInt("daily_task_switch", 0);
		editor.putInt("task_switch", 0);
		editor.putInt("sid", 0);
		editor.putString("is_liang", "");
		editor.putString("openup_liang", "");
		editor.putString("openup_price", "");
		editor.putBoolean("login_old_user", false);
				
		editor.putInt("uId", 0);
		editor.putInt("uIsLiving", 0);
		editor.putInt("uType", 0);
		editor.putString("uName", "");
		editor.putString("uPassword", "");
		editor.putString("uNickName", "");
		editor.putString("uPhone", "");
		editor.putString("uQQ", "");
		editor.putInt("free_gift", 0);
		editor.putInt("uSex", 1);
		editor.putString("uAvatarUrl", "");
		editor.putInt("uStarLev", 0);
		editor.putInt("uWealthLev", 0);
		editor.putInt("uVipType", 0);
		editor.putInt("uVipExpires", 0);
		editor.putInt("uRegisterType", 4);
		editor.putString("uSignature", "");
		editor.putInt("uCoin", 0);
		editor.putString("uAttnTags", "");
		editor.putString("uTags", "");

		editor.putBoolean("uIsCanGag", false);
		editor.putBoolean("uIsCanKick", false);
		editor.putBoolean("uIsCanWhisper", false); 
		editor.putInt("uMsgLenType", 0);

		editor.putInt("uAttnedCount", 0);
		editor.putInt("uAttnOthersCount", 0);

		editor.putString("uCarTime", "");
		editor.putInt("uCarId", 0);
		editor.putString("uAllCars", "");

		editor.putLong("uCurStarExps", 0);
		editor.putLong("uStarLevNextExps", 0);
		editor.putLong("uCurWealthExps", 0);
		editor.putLong("uWealthLevNextExps", 0);

		editor.putString("uSessionId", "");
		editor.putString("uAttnOthersIds", "");
		editor.putString("uLivingIds", "");
		editor.putBoolean("uIsBindPhone", false);
		editor.putBoolean("uIsBuyTC", false);
		editor.putString("Third_uid", "");
		editor.putString("Third_token", "");
		editor.putLong("Third_expires", 0);
		editor.putInt("chargeStatus", 0);
		editor.putString("dynamicJson", "");
		editor.putString("albumJson", "");
		editor.putString("giftPackage", "[]");
		editor.putInt("userDiamond", 0);
		editor.putString("familyString", "");
		editor.putString("userBadgeIds", "");
		editor.putString("userBadgeTimes", "");
		//隐身状态
		editor.putInt("userHideStatus", 0);
		// commit finishes writing before it returns, so the reset is stored before the shared
		// session is cleared and resetUser runs.
		editor.commit();
	 
		ShareInfoManager.getInstance().saveSession("", "");
		
		resetUser();
	}
	
	//加载用户数据
	public User loadUser(){
		// Fills the existing user in place, creating one if it is null, with the same defaults
		// clearUserPrefs writes, then reports the account to analytics on every call.
		if(user == null) {
			user = new User();
		} 
		
		user.setDaily_task_switch(prefs.getInt("daily_task_switch", 0));
		user.setTask_switch(prefs.getInt("task_switch", 0));
		user.setSid(prefs.getInt("sid", 0));
		user.setIs_liang(prefs.getString("is_liang", ""));
		user.setOpenup_liang(prefs.getString("openup_liang", ""));
		user.setOpenup_price(prefs.getString("openup_price", ""));
		user.setuId(prefs.getInt("uId", 0));
		user.setuIsLiving(prefs.getInt("uIsLiving", 0));
		user.setuType(prefs.getInt("uType", 0));
		user.setuName(prefs.getString("uName", ""));
		user.setuNickName(prefs.getString("uNickName", ""));
		user.setuPhone(prefs.getString("uPhone", ""));
		user.setuQQ(prefs.getString("uQQ", ""));
		user.setuFreeGift(prefs.getInt("free_gift", 0));
		user.setuSex(prefs.getInt("uSex", 1));
		user.setuPassword(prefs.getString("uPassword", ""));
		user.setuAvatarUrl(prefs.getString("uAvatarUrl", ""));
		user.setuStarLev(prefs.getInt("uStarLev", 0));
		user.setuWealthLev(prefs.getInt("uWealthLev", 0));
		user.setVipType(prefs.getInt("uVipType", 0));
		user.setVipExpires(prefs.getInt("uVipExpires", 0));
		user.setuRegisterType(prefs.getInt("uRegisterType", 4));
		user.setuSignature(prefs.getString("uSignature", ""));
		user.setuCoin(prefs.getInt("uCoin", 0));
		user.setuAttnTags(prefs.getString("uAttnTags", ""));
		
		user.setuAttnedCount(prefs.getInt("uAttnedCount", 0));
		user.setuAttnOthersCount(prefs.getInt("uAttnOthersCount", 0));
		
		user.setuCarTime(prefs.getString("uCarTime", ""));
		user.setuCarId(prefs.getInt("uCarId", 0));
		user.setuAllCars(prefs.getString("uAllCars", ""));
		
		user.setuCurStarExps(prefs.getLong("uCurStarExps", 0));
		user.setuStarLevNextExps(prefs.getLong("uStarLevNextExps", 0));
		user.setuCurWealthExps(prefs.getLong("uCurWealthExps", 0));
		user.setuWealthLevNextExps(prefs.getLong("uWealthLevNextExps", 0));
		
		user.setuSessionId(prefs.getString("uSessionId",""));
		user.setuAttnOthersIds(prefs.getString("uAttnOthersIds", ""));
		user.setuLivingIds(prefs.getString("uLivingIds", ""));
		user.setuIsBindPhone(prefs.getBoolean("uIsBindPhone", false));
		user.setuIsBuyTC(prefs.getBoolean("uIsBuyTC", false));
		user.setThird_uid(prefs.getString("Third_uid", ""));
		user.setThird_token(prefs.getString("Third_token", ""));
		user.setThird_expires(prefs.getLong("Third_expires", 0));
		user.setChargeStatus(prefs.getInt("chargeStatus", 0));
		user.setuDynamicJSON(prefs.getString("dynamicJson", ""));
		user.setuAlbumJSON(prefs.getString("albumJson", ""));
		user.setGiftPack(prefs.getString("giftPackage", "[]"));
		user.setDiamond(prefs.getInt("userDiamond", 0));
		user.setBadgeIds(prefs.getString("userBadgeIds", ""));
		user.setBadgeTimes(prefs.getString("userBadgeTimes", ""));
		//隐身状态
		user.setHideStatus(prefs.getInt("userHideStatus", 0));
		String str = prefs.getString("familyString", "");
		
		// An empty family string means no family, and text that fails to parse as JSON also leaves
		// the family null.
		if(str != null && !str.equals("")){
			try {
				JSONObject familyObj = new JSONObject(str);
				FamilyBean bean = FamilyBean.parseFromJson(familyObj);
				user.setUserFamily(bean);
			} catch (JSONException e) {
				user.setUserFamily(null);
				e.printStackTrace();
			}
		}else{
			user.setUserFamily(null);
		}

		User tmpUser = user;
		setTdgaAccount(String.valueOf(tmpUser.getuId()), tmpUser.getuNickName(), tmpUser.getuWealthLev(), tmpUser.getuRegisterType(), tmpUser.getuSex() == 0? Gender.MALE : Gender.FEMALE);
		return user;
	}
	
	public static User parseUser(JSONObject obj) {
		// Returns null for a null or empty object, which can leave the user field null until
		// getUser recreates it. Profile fields come from the nested "msg" object, vip and car from
		// "userown", and vip time, cars, backpack, privileges, dynamic, albums and family from the
		// top level.
		if(obj == null || obj.toString().equals("{}")) return null;
		
		User user = new User();

		user.setVipExpires(obj.optInt("viptime", 0));
		user.setuAllCars(obj.optString("allcar", ""));
		user.setuCarTime(obj.optString("allcar_time", ""));
		//用户背包
		user.updateBackPkgGiftsHashMap(obj.optJSONArray("backpack_gifts"));
		//我的特权
		user.updateMineToolBeans(obj.optJSONArray("myvip_list"));
		// Without a msg object every profile field keeps the User default, and the gift pack falls
		// back to "[]" further down.
		JSONObject msgObj = obj.optJSONObject("msg");
		if (msgObj != null) {
			user.setuAttnOthersIds(msgObj.optString("follow_list", ""));
			user.setuLivingIds(msgObj.optString("playremind_list", ""));
			user.setSid(msgObj.optInt("sid", 0));
			user.setIs_liang(msgObj.optString("is_liang", ""));
			user.setOpenup_liang(msgObj.optString("openup_liang", ""));
			user.setOpenup_price(msgObj.optString("openup_price", ""));
			user.setuId(msgObj.optInt("id", 0));
			user.setuIsLiving(msgObj.optInt("is_play", 0));
			user.setuType(msgObj.optInt("user_type", 0));
			user.setuName(msgObj.optString("username", ""));
			user.setuNickName(msgObj.optString("nickname", ""));
			user.setuPhone(msgObj.optString("phone", ""));
			user.setuQQ(msgObj.optString("qq", ""));
			user.setuSex(msgObj.optInt("sex", 1));
			user.setuAvatarUrl(msgObj.optString("head_image", ""));
			user.setuStarLev(msgObj.optInt("star_level", 0));
			user.setuWealthLev(msgObj.optInt("wealth_level", 0));
			user.setuRegisterType(msgObj.optInt("register_type", 4));
			user.setuSignature(msgObj.optString("signature", ""));
			user.setuCoin(msgObj.optInt("gold", 0));
			user.setuFreeGift(msgObj.optInt("free_gift", 0));
			// Numeric flags become booleans: any nonzero is_binding or tc_buy means true.
			user.setuIsBindPhone(msgObj.optInt("is_binding", 0) != 0);
			user.setuIsBuyTC(msgObj.optInt("tc_buy", 0) != 0);
			user.setuSessionId(msgObj.optString("session_id", ""));
			user.setuAttnTags(msgObj.optString("tags", ""));
			user.setuAttnedCount(msgObj.optInt("at_follow_num", 0));
			user.setuAttnOthersCount(msgObj.optInt("follow_num", 0));
			user.setuCurStarExps(msgObj.optLong("star_integral", 0));
			user.setuStarLevNextExps(msgObj.optLong("star_next_integral", 0));
			user.setuCurWealthExps(msgObj.optLong("wealth_integral", 0));
			user.setuWealthLevNextExps(msgObj.optLong("wealth_next_integral", 0));
			user.setChargeStatus(msgObj.optInt("firstPay", 0));
			user.setuUnreadNewsCount(msgObj.optInt("news_count", 0));
			user.setDiamond(msgObj.optInt("diamond", 0));
			//隐身状态
			user.setHideStatus(msgObj.optInt("dvip_hidden"));
			user.setHideStatus(msgObj.optInt("dvip_hidden"));
		}

		JSONObject userownObj = obj.optJSONObject("userown");
		if (userownObj != null) {
			user.setVipType(userownObj.optInt("vip", 0));
			user.setuCarId(userownObj.optInt("car", 0));
		}
		// Dynamic and albums are kept as raw JSON text, or as empty strings when absent.
		user.setuDynamicJSON(obj.optJSONObject("dynamic") == null ? "" : obj.optJSONObject("dynamic").toString());
		user.setuAlbumJSON(obj.optJSONArray("albums") == null ? "" : obj.optJSONArray("albums").toString());

		// Third-party login fields are always cleared here, whatever the response holds.
		user.setThird_uid("");
		user.setThird_token("");
		user.setThird_expires(0);
		
		user.setGiftPack(msgObj != null ? msgObj.optString("giftPackage95MM", "[]") : "[]");
		
		FamilyBean familyBean = FamilyBean.parseFromJson(obj.optJSONObject("family_info"));
		user.setUserFamily(familyBean);
		
		return user;
	}

	//登录成功回调
	public void updateUserOnLogin(LoginType loginType, JSONObject obj){
		if(user == null){
			user = new User(); 
		}
		
		 // Every type but pt_recharge replaces user with a freshly parsed object; nothing is saved
		 // here, so the new profile reaches preferences only through a later saveUser.
		 switch (loginType) {
		 case pt_buy_goods:
		 case pt_normalLogin:
		 case pt_thirdLogin:
		 case pt_oneKeyReg:
		 case pt_phoneReg: {
			 user = parseUser(obj);
		 }
		 	break;
		default:
			break;
		}
	}
	//更新用户基本信息
	public void updateUserBasic(JSONObject obj){
		// Null or empty input is ignored. getUser makes user non-null, and reloads it from
		// preferences when logged in with uid 0, before the fields are overwritten.
		if (obj == null || obj.toString().equals("{}")) 
			return;
		
		getUser();
		// optInt without a default gives 0 for a missing sid; the other fields likewise fall back
		// to 0, empty or "[]", so a key missing from the response clears the stored value.
		user.setSid(obj.optInt("sid"));
		user.setIs_liang(obj.optString("is_liang", ""));
		user.setOpenup_liang(obj.optString("openup_liang", ""));
		user.setOpenup_price(obj.optString("openup_price", ""));
		user.setChargeStatus(obj.optInt("firstPay", 0));
		user.setuStarLev(obj.optInt("star_level", 0));
		user.setuWealthLev(obj.optInt("wealth_level", 0));
		user.setuCoin(obj.optInt("gold", 0));
		user.setuFreeGift(obj.optInt("free_gift", 0));
		user.setuNickName(obj.optString("nickname", ""));
		user.setuCurStarExps(obj.optLong("star_integral", 0));
		user.setuStarLevNextExps(obj.optLong("star_next_integral", 0));
		user.setuCurWealthExps(obj.optLong("wealth_integral", 0));
		user.setuWealthLevNextExps(obj.optLong("wealth_next_integral", 0));
		user.setVipExpires(obj.optInt("viptime", 0));
		user.setuAllCars(obj.optString("allcar", ""));
		user.setuCarTime(obj.optString("allcar_time", ""));
		user.setGiftPack(obj.optString("giftPackage95MM", "[]"));
		user.setDiamond(obj.optInt("diamond", 0));
		try {
			// getJSONObject throws when userown is missing or not an object; the exception is
			// logged and the vip type and car id keep their previous values.
			JSONObject userownObj = obj.getJSONObject("userown");
			user.setVipType(userownObj.optInt("vip", 0));
			user.setuCarId(userownObj.optInt("car", 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		user.updateMyDynamicNickName();
		// Persists the merged profile with every saveUser key, including fields this response did
		// not carry.
		saveUser();
	}
	
	/**
	 * Same merge as updateUserBasic over a smaller field set: levels, gold, nickname, experience,
	 * VIP time, cars and userown, then saveUser.
	 */
	public void updateUserSummary(JSONObject obj) {
		if (obj == null || obj.toString().equals("{}")) 
			return;
		
		getUser();
		
		user.setuStarLev(obj.optInt("star_level", 0));
		user.setuWealthLev(obj.optInt("wealth_level", 0));
		user.setuCoin(obj.optInt("gold", 0));
		user.setuNickName(obj.optString("nickname", ""));

		user.setuCurStarExps(obj.optLong("star_integral", 0));
		user.setuStarLevNextExps(obj.optLong("star_next_integral", 0));
		user.setuCurWealthExps(obj.optLong("wealth_integral", 0));
		user.setuWealthLevNextExps(obj.optLong("wealth_next_integral", 0));
		user.setVipExpires(obj.optInt("viptime", 0));
		user.setuAllCars(obj.optString("allcar", ""));
		user.setuCarTime(obj.optString("allcar_time", ""));
		try {
			JSONObject userownObj = obj.getJSONObject("userown");
			user.setVipType(userownObj.optInt("vip", 0));
			user.setuCarId(userownObj.optInt("car", 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		user.updateMyDynamicNickName();
		saveUser();
	}

	public static void setTdgaAccount(String uId, String name, int wLv, int registerType, Gender gender) {
		// Register types 1 to 5 map to specific analytics account types and any other value to
		// TYPE3; loadUser and clearUserPrefs use 4 as the default. Nothing is set if setAccount
		// returns null.
		TDGAAccount account = TDGAAccount.setAccount(uId);
		if(null != account) {
			 account.setLevel(wLv);
			 account.setAccountName(name);
			 account.setGender(gender);
			 switch (registerType) {
			case 1:
				account.setAccountType(AccountType.TYPE1);
				break;
			case 2:
				account.setAccountType(AccountType.QQ_WEIBO);
				break;
			case 3:
				account.setAccountType(AccountType.SINA_WEIBO);
				break;
			case 4:
				account.setAccountType(AccountType.TYPE2);
				break;
			case 5:
				account.setAccountType(AccountType.QQ);
				break;

			default:
				account.setAccountType(AccountType.TYPE3);
				break;
			}
		}
	}
	
	/**
	 * Needs the login flag; without it, a toast is shown and no request is sent. The loading
	 * dialog stays up until the response handler dismisses it. Result 1 opens ReplaceNickDialog
	 * with false, any other result with true, and a failed or empty response shows an error toast.
	 */
	public static void checkNickname(final Context context, final BuyCallback callback) {
		if(!getInstance().isLogin()){
			DisplayUtil.showToast(context, "请先登录");
			return;
		}
		
		LoadingDialog.show(context, "", "请求中...", false, null);
		
		HttpParams params = new HttpParams();
		params.put("uid", ""+getInstance().getUser().getuId());
		
		final HttpCallback callback2 = new HttpCallback() {
			
			@Override
			public void onHttpListener(boolean success, Object obj) {
				handleResponse(success, (JSONObject) obj);
			}
			
			public void handleResponse(boolean success, JSONObject obj){
				LoadingDialog.dismiss();
				Logger.verbose("ffff", "nick_name_ state-->" + (obj == null? "null" : obj.toString()));
				if(success && obj != null){
					int result = obj.optInt("result", 0);
					if(result == 1){
						new ReplaceNickDialog(context, false, callback).show();
					}else{
						new ReplaceNickDialog(context, true, callback).show();
					}
				}else{
					DisplayUtil.showToast(context, R.string.unknow_err);
				}
			}
		};
		
		HttpUtil.request("/user/check_nickname.php", params, callback2);
	}
	
	/**
	 * Sends the new nickname for the current uid. Result 1 updates and saves the local profile
	 * before reporting success, 2 reports a duplicate, and any other code reports failure. A
	 * failed request reports failure with a null code, and a null callback is skipped in every
	 * branch.
	 */
	public static void editNickname(Context context, final String nickname, final BuyCallback callback){
		HttpParams params = new HttpParams();
		params.put("uid", ""+getInstance().getUser().getuId());
		params.put("nickname", nickname);
	
		final HttpCallback callback2 = new HttpCallback() {
			@Override
			public void onHttpListener(boolean success, Object obj) {
				handleResponse(success, (JSONObject) obj);
			}
			
			public void handleResponse(boolean success, JSONObject obj){
				Logger.verbose("ffff", "nick_name_ state-->" + (obj == null? "null" : obj.toString()));
				if(success && obj != null){
					int result = obj.optInt("result", 0);
					if(result == 1){
						getInstance().getUser().setuNickName(nickname);
						getInstance().getUser().updateMyDynamicNickName();
						getInstance().saveUser();
						
						if(callback != null){
							callback.onResult(true, "昵称修改成功", result);
						}
					}else{
						if(result == 2){
							if(callback != null){
								callback.onResult(false, "昵称重复,请重新修改", result);
							}
						}else {
							if(callback != null){
								callback.onResult(false, "昵称修改失败", result);
							}
						}
					}
				}else{
					if(callback != null){
						callback.onResult(false, "网络异常,昵称修改失败", null);
					}
				}
			}
			
		};
		
		HttpUtil.request("/user/edit_nickname.php", params, callback2);
	}
	
	/**
	 * Asks the follow-dynamics endpoint for the current uid and merges wallet, levels, unread
	 * count, cars, VIP and badge fields into the in-memory user, then saves them. The merge is
	 * skipped if the user logged out while the request was in flight or the response has no
	 * user_info.
	 */
	public static void refreshUserProfile(){
		HttpParams params = new HttpParams();
		params.put("uid", getInstance().getUser().getuId());
		params.put("act", "follow");
		params.put("page_index", 0);
		params.put("isAnchor", 0);
		
		HttpCallback callback2 = new HttpCallback() {
			@Override
			public void onHttpListener(boolean success, Object obj) {
				handleResponse(success, (JSONObject) obj);
			}
			
			public void handleResponse(boolean success, JSONObject result){
				if(success){
					int code = result.optInt("result");
					if(code == 1){
						JSONObject userObj = result.optJSONObject("user_info");
						if (AppPreferences.getInstance().isLogin() && userObj != null) {
							
							AppPreferences.getInstance().getUser().setDiamond(userObj.optInt("diamond"));
							AppPreferences.getInstance().getUser().setuCoin(userObj.optInt("gold"));
							AppPreferences.getInstance().getUser().setuStarLev(userObj.optInt("star_level"));
							AppPreferences.getInstance().getUser().setuWealthLev(userObj.optInt("wealth_level"));
							AppPreferences.getInstance().getUser().setuUnreadNewsCount(userObj.optInt("news_count"));
							AppPreferences.getInstance().getUser().setuAllCars(userObj.optString("allcar", ""));
							AppPreferences.getInstance().getUser().setVipExpires(userObj.optInt("viptime", 0));
							AppPreferences.getInstance().getUser().setuCarTime(userObj.optString("allcar_time", ""));
							JSONObject userownObj = userObj.optJSONObject("userown");
							if (userownObj != null) {
								AppPreferences.getInstance().getUser().setVipType(userownObj.optInt("vip", 0));
								AppPreferences.getInstance().getUser().setuCarId(userownObj.optInt("car", 0));
							}
							
							// Badge fields change only when user_badge is present; a missing badge
							// or badge_time inside it becomes an empty string through optString.
							JSONObject badgeObj = userObj.optJSONObject("user_badge");
							if(badgeObj != null){
								AppPreferences.getInstance().getUser().setBadgeIds(badgeObj.optString("badge"));
								AppPreferences.getInstance().getUser().setBadgeTimes(badgeObj.optString("badge_time"));
							}
							
							AppPreferences.getInstance().saveUser();
							
						}
					}
				}
			}
			
		};
		
		HttpUtil.request("/myprofile/person_followdynamics.php", params, callback2);
	}
	
	/**
	 * Inserts a local record of the current user, with login type 0, only when none exists for
	 * that uid, so repeated calls keep the first record; the dao is closed in both cases.
	 */
	public static void saveUserRecord(Context context, boolean refreshUserPrefs) {
        //数据库中没有当前用户的记录时写入一条
        UserAvatarDao dao = new UserAvatarDao();
        
        if(dao.findByUid(""+getInstance().getUser().getuId()) == null){
            UserRecord dbean = new UserRecord();
            dbean.setUid(getInstance().getUser().getuId()+"");
            dbean.setUserName(getInstance().getUser().getuName());
            dbean.setChargeStatus(getInstance().getUser().getChargeStatus());
            dbean.setLoginType(0);
            dbean.setAvatarUrl(getInstance().getUser().getuAvatarUrl());
            dbean.setPassword(getInstance().getUser().getuPassword());
            
            dao.insert(dbean);
        }
        
        dao.close();
	}
}
