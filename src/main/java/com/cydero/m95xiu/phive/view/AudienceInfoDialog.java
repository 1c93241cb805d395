/*
 * Shows a live-room user's profile card in a dialog and runs the action picked from its grid of
 * buttons. The constructor inflates the layout and wires listeners once; setUser then stores the
 * user and rebuilds the content, picking one of two layouts by comparing the user's uid with the
 * logged-in user's uid from AppPreferences. The grid's click handler reads menuItems by position,
 * so that list and its adapter are always refreshed together. show sizes the window with the same
 * self check, so setUser should be called before show for the height to match.
 */
package com.cydero.m95xiu.phive.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.FamilyDetailActivity;
import com.cydero.m95xiu.MyAttendActivity;
import com.cydero.m95xiu.MyToolsActivity;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.View.AlwaysMarqueeTextView;
import com.cydero.m95xiu.View.ExpBar;
import com.cydero.m95xiu.View.FamilyMarkView;
import com.cydero.m95xiu.adapter.FunctionAdapter;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.login.UserInfoActivity;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.phive.model.DialogMenuItem;
import com.cydero.m95xiu.phive.socket.PhiveEvents.EventType;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示正常观众信息的对话框
 */
public class AudienceInfoDialog extends Dialog implements View.OnClickListener {
	/**
	 * Host activity that supplies the login check, the websocket client, room messaging and the
	 * gift dialog used by the menu actions.
	 */
	private PhiveBaseActivity activity;
	private ImageView cancelView;
	private TextView nickNameView;
	private TextView signatureView;
	private TextView idView;
	private ImageView avatarView;
	private ImageView wealthLevelView;
	private ImageView starLevelView;
	private FamilyMarkView familyMarkView;
	private GridView functionGrid;
	private ExpBar expBar;

	/**
	 * Backing list for the grid: emptied and refilled on every refresh, and a clicked grid
	 * position is used directly as an index into it.
	 */
	private List<DialogMenuItem> menuItems;
	private FunctionAdapter functionAdapter;
	/**
	 * Null until setUser is called; while null, grid clicks are ignored, refreshContent does
	 * nothing and show uses the taller height.
	 */
	private UserInfo audienceUser;
	private View contentView;
	private ImageView vipIconView;

	/**
	 * 构造一个空的AudienceInfoDialog，使用{@linkplain #setUser(UserInfo)}来设置对应的用户数据
	 */
	public AudienceInfoDialog(PhiveBaseActivity activity) {
		super(activity, R.style.LiveAudienceDialog);
		this.activity = activity;
		// Must exist before initViews runs, because the adapter is built around this list there.
		menuItems = new ArrayList<DialogMenuItem>();
		initViews();
		// Runs after initViews because the listeners attach to the views that initViews looks up.
		bindListeners();
		initData();
	}

	public boolean isDialogShowing() {
		return this.isShowing();
	}

	/**
	 * Closes the dialog only when it is currently on screen; otherwise the call has no effect.
	 */
	public void dismissIfShowing(UserInfo user) {
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * 初始化所有视图相关内容
	 */
	private void initViews() {
		contentView = activity.getLayoutInflater().inflate(
				R.layout.phive_audience_dialog, null);

		setContentView(contentView);

		nickNameView = (TextView) contentView.findViewById(R.id.tv_nick_name);
		idView = (TextView) contentView.findViewById(R.id.tv_id);
		functionGrid = (GridView) contentView
				.findViewById(R.id.gv_function_panel);
		cancelView = (ImageView) contentView.findViewById(R.id.iv_cancel);
		avatarView = (ImageView) contentView.findViewById(R.id.iv_avatar);
		wealthLevelView = (ImageView) contentView
				.findViewById(R.id.iv_wealth_level);
		starLevelView = (ImageView) contentView.findViewById(R.id.iv_star_level);
		familyMarkView = (FamilyMarkView) contentView
				.findViewById(R.id.iv_family_level);
		vipIconView = (ImageView) contentView.findViewById(R.id.vip_icon);

		// The adapter gets the same list that refreshContent rebuilds, which is why refreshContent
		// ends with notifyDataSetChanged.
		functionAdapter = new FunctionAdapter(menuItems, activity);
		functionGrid.setAdapter(functionAdapter);
	}

	private void initData() {

	}

	/**
	 * 绑定所有视图的事件监听器
	 */
	private void bindListeners() {
		// 取消按钮的点击事件
		cancelView.setOnClickListener(this);

		// 功能列表的点击监听
		functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks do nothing until a user is set and the viewer is logged in; checkLoggedIn
				// is expected to handle the not-logged-in case itself.
				if (audienceUser == null || !activity.checkLoggedIn()) {
					return;
				}
				// The action is chosen by matching the item's title string, so titles here must
				// equal the ones added in refreshContent exactly.
				final DialogMenuItem item = menuItems.get(position);
				switch (item.title) {
				case "\u516c\u804a":
					// Acting on yourself shows a toast and returns rather than breaks, which skips
					// the final dismiss so the dialog stays open.
					if (audienceUser.getUid() == AppPreferences.getInstance()
							.getUser().getuId()) {
						DisplayUtil.showToast(activity, "\u8fd9\u662f\u4f60\u81ea\u5df1\u54e6~");
						return;
					}

					activity.postRoomMessage(audienceUser);
					// The final dismiss below runs as well, but the overridden dismiss checks
					// isShowing, so the second call does nothing.
					dismiss();
					break;

				case "\u8bbe\u4e3a\u7ba1\u7406":
					if (audienceUser.getUid() == AppPreferences.getInstance()
							.getUser().getuId()) {
						DisplayUtil.showToast(activity, "\u8fd9\u662f\u4f60\u81ea\u5df1\u54e6~");
						return;
					}
					// With no websocket client nothing is sent, yet the dialog still closes
					// through the dismiss after the switch.
					if (activity.getWebSocketClient() != null)
						activity.getWebSocketClient().setGuard(audienceUser.getUid());
					break;

				case "\u6211\u7684\u5e2e\u4f1a":
						if (activity.checkLoggedIn()) {
							FamilyBean userFamily = AppPreferences.getInstance().getUser().getUserFamily();
							// A missing or empty family id shows a toast; the break leaves the
							// switch, so the dialog still closes.
							if(userFamily == null || userFamily.getId() == null || userFamily.getId().equals("")){
								DisplayUtil.showToast("\u4f60\u8fd8\u6ca1\u5e2e\u6d3e\u54e6~");
								break;
							}

							Bundle bundle = new Bundle();
							bundle.putString("family_id", userFamily.getId());
							DisplayUtil.startActivity(activity,
									FamilyDetailActivity.class, bundle);
						}
					break;

				case "\u8e22\u51fa":
					if (audienceUser.getUid() == AppPreferences.getInstance()
							.getUser().getuId()) {
						DisplayUtil.showToast(activity, "\u8fd9\u662f\u4f60\u81ea\u5df1\u54e6~");
						return;
					}
					if (activity.getWebSocketClient() != null)
						activity.getWebSocketClient().kickUser(
							String.valueOf(audienceUser.getUid()));
					break;

				case "\u7981\u8a00":
					if (audienceUser.getUid() == AppPreferences.getInstance()
							.getUser().getuId()) {
						DisplayUtil.showToast(activity, "\u8fd9\u662f\u4f60\u81ea\u5df1\u54e6~");
						return;
					}
					if (activity.getWebSocketClient() != null)
						activity.getWebSocketClient().muteUser(
							audienceUser.getUid() + "");
					break;

				case "\u89e3\u9664\u7981\u8a00":
					if (audienceUser.getUid() == AppPreferences.getInstance()
							.getUser().getuId()) {
						DisplayUtil.showToast(activity, "\u8fd9\u662f\u4f60\u81ea\u5df1\u54e6~");
						return;
					}
					if (activity.getWebSocketClient() != null)
						activity.getWebSocketClient().unmuteUser(
							audienceUser.getUid() + "");
					break;

				case "\u9001\u793c":
					if (audienceUser.getUid() == AppPreferences.getInstance()
							.getUser().getuId()) {
						DisplayUtil.showToast(activity, "\u8fd9\u662f\u4f60\u81ea\u5df1\u54e6~");
						return;
					}
					// The gift panel is opened through the anchor dialog with this audience user's
					// nickname and uid as the recipient.
					activity.handleAction(EventType.PAE_GIFT);
					activity.getAnchorDialog().show(
							new PhiveEvents.GiftSendEvent(audienceUser.getNickName(),
									audienceUser.getUid(), false, false));
					break;

				case "\u4e3e\u62a5":
					// Here the toast and the close both wait 400 ms, posted on the grid view; the
					// title check after the switch keeps the dialog from closing at once.
					functionGrid.postDelayed(new Runnable() {
						@Override
						public void run() {
							DisplayUtil.showToast("\u4e3e\u62a5\u6210\u529f~");
							dismiss();
						}
					}, 400L);
					break;
					
				case "\u4fee\u6539\u8d44\u6599":
						if (activity.checkLoggedIn()) {
							DisplayUtil.startActivity(activity,
									UserInfoActivity.class, null);
						}
					break;

				case "\u6211\u7684\u5173\u6ce8":
					if (activity.checkLoggedIn()) {
						DisplayUtil.startActivity(activity,
								MyAttendActivity.class, null);
					}
					break;

				case "\u6211\u7684\u9053\u5177":
					if (activity.checkLoggedIn()) {
						DisplayUtil.startActivity(activity,
								MyToolsActivity.class, null);
					}
					break;
				}
				// Every other action closes the dialog immediately, including titles that match no
				// case.
				if (!item.title.equals("\u4e3e\u62a5")) {
					dismiss();
				}
			}
		});
	}

	/**
	 * 自行传入一个用户，会根据用户id更新界面的显示
	 * 
	 * @param el 要显示的用户
	 */
	public void setUser(UserInfo el) {
		audienceUser = el;
		refreshContent();
	}

	/**
	 * 根据当前用户来更新界面的内容
	 */
	private void refreshContent() {
		if (audienceUser == null) {
			return;
		}

		// Emptied before rebuilding so that calling setUser again doesn't add a second set of
		// buttons.
		if (menuItems != null && menuItems.size() > 0) {
			menuItems.clear();
		}
		// The placeholder gets a new child on each refresh, an ExpBar or a marquee, so old
		// children are removed first to avoid stacking.
		FrameLayout layout = (FrameLayout) contentView.findViewById(R.id.placeholder);
		layout.removeAllViews();

		// Self branch: four personal buttons and an experience bar; any other user gets the
		// signature marquee and six moderation buttons.
		if (audienceUser.getUid() == AppPreferences.getInstance().getUser()
				.getuId()) {

			menuItems.add(new DialogMenuItem("\u4fee\u6539\u8d44\u6599",R.drawable.bt_info_selector));
			menuItems.add(new DialogMenuItem("\u6211\u7684\u5173\u6ce8",R.drawable.bt_attend_selector));
			menuItems.add(new DialogMenuItem("\u6211\u7684\u5e2e\u4f1a",R.drawable.bt_family_selector));
			menuItems.add(new DialogMenuItem("\u6211\u7684\u9053\u5177",R.drawable.bt_mine_tools_selector));
			
			expBar = new ExpBar(getContext());
			layout.addView(expBar);
			// Wealth experience values are cast to int before being passed to the bar.
			expBar.setExperience(audienceUser.getWealthLevel(), (int)audienceUser.getWealthExp(), (int)audienceUser.getNextWealthExp());
		} else {
			
			// 人物介绍使用滚动文本替代
			HorizontalScrollView textScroll = new HorizontalScrollView(activity);
			textScroll.setHorizontalScrollBarEnabled(false);
			signatureView = new AlwaysMarqueeTextView(getContext());
			textScroll.addView(signatureView);
			layout.addView(textScroll);
			signatureView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			signatureView.setTextColor(Color.parseColor("#666666"));
			// A repeat limit of -1 makes the marquee scroll without end.
			signatureView.setMarqueeRepeatLimit(-1);
			signatureView.setGravity(Gravity.CENTER);
			signatureView.setSingleLine();
			signatureView.setTextSize(12.0F);
			// Placeholder text shown until loadSignature replaces it with the fetched signature.
			signatureView.setText("\u603b\u6709\u5201\u6c11\u60f3\u8981\u6715\u7559\u4e0b\u70b9\u4ec0\u4e48...");
			// A fresh request is made every time another user's card is shown.
			loadSignature(audienceUser.getUid());

			menuItems.add(new DialogMenuItem("\u516c\u804a",R.drawable.bt_chat_selector));
			menuItems.add(new DialogMenuItem("\u8bbe\u4e3a\u7ba1\u7406", R.drawable.bt_manage_selector));
			menuItems.add(new DialogMenuItem("\u9001\u793c",R.drawable.bt_gift_selector));
			menuItems.add(new DialogMenuItem("\u8e22\u51fa",R.drawable.bt_kick_selector));
			// Only one of the two mute items is added, chosen from the user's current isMuted
			// flag, so the grid always holds six items here.
			if (audienceUser.isMuted()) {
				menuItems.add(new DialogMenuItem("\u89e3\u9664\u7981\u8a00",R.drawable.bt_talk_selector));
			} else {
				menuItems.add(new DialogMenuItem("\u7981\u8a00",R.drawable.bt_notalk_selector));
			}
			menuItems.add(new DialogMenuItem("\u4e3e\u62a5",R.drawable.bt_report_selector));
		}
		// Tells the grid to redraw from the rebuilt list; without it, clicks could index items
		// that the grid no longer shows.
		functionAdapter.notifyDataSetChanged();

		ImageLoader.displayImage(getContext(), audienceUser.getAvatarUrl(),
				avatarView, R.drawable.img_user_icon);
		nickNameView.setText(audienceUser.getNickName());
		// Example: idType 0, displayId 8888, uid 123 shows 8888 after the prefix; idType 1, or a
		// displayId of 0, shows 123.
		if (audienceUser.getIdType() == 1) {
			idView.setText("ID\u53f7:" + audienceUser.getUid());
		} else if (audienceUser.getDisplayId() != 0) {
			idView.setText("ID\u53f7:" + audienceUser.getDisplayId());
		} else {
			idView.setText("ID\u53f7:" + audienceUser.getUid());
		}
		starLevelView
				.setImageResource(LevelIcons.getStarLevelIcon(audienceUser.getStarLevel()).resId);
		wealthLevelView.setImageResource(LevelIcons.getWealthLevelIcon(
				audienceUser.getWealthLevel()).resId);

		// The family badge is shown only for a level above zero; otherwise the view is GONE and
		// takes no space.
		if (audienceUser.getFamilyLevel() > 0) {
			familyMarkView.setVisibility(View.VISIBLE);
			familyMarkView.setFamily(audienceUser.getFamilyLevel(),
					audienceUser.getFamilyBadge());
		} else {
			familyMarkView.setVisibility(View.GONE);
		}

		// VIP types 1 to 3 each get their own icon; any other value, including 0, gets the default
		// icon.
		switch (audienceUser.getVipType()) {
		case 1: // Vip
			vipIconView.setImageResource(R.drawable.phive_audience_vip);
			break;
		case 2: // SVip
			vipIconView.setImageResource(R.drawable.phive_audience_svip);
			break;
		case 3: // DVIP
			vipIconView.setImageResource(R.drawable.phive_audience_dvip);
			break;
		default: // 普通用户
			vipIconView.setImageResource(R.drawable.phive_audience_default_vip);
			break;
		}
	}

	/**
	 * 获取个性签名
	 * @param userId 用户id
	 */
	private void loadSignature(int userId){
		HttpParams p = new HttpParams();
		// The server looks up the signature by this user_id field.
		p.put("user_id", userId);
		
		// The view current at request time is kept, so the text lands in the view built for this
		// user.
		final TextView target = signatureView;
		HttpUtil.request("/app/myprofile/mysignature.php", p, new HttpCallback() {
			@Override
            public void onHttpListener(boolean isOk, Object result) {
				handleResult(isOk, (JSONObject) result);
			}

			public void handleResult(boolean isOk, JSONObject json) {
				// Text changes only when the request succeeds, result equals 1 and signature is
				// present and not null; in every other case the placeholder stays.
				if(isOk && json.optInt("result", 0) == 1){
                	if (!json.isNull("signature")) {
                    	String signature = json.optString("signature", null);
						if (signature != null) {
							target.setText(signature);
						}
					}
                }
				
			}
		});
	}

	@Override
	public void show() {
		// Window attributes are changed after super.show, so a setUser call made after show won't
		// change the size until the next show.
		super.show();
		if (getWindow() != null) {
			WindowManager.LayoutParams attribute = getWindow().getAttributes();
			attribute.width = (int) LokApp.getInstance().getResources()
					.getDimension(R.dimen.phive_audience_info_widths);
			if (audienceUser != null
					&& audienceUser.getUid() == AppPreferences
							.getInstance().getUser().getuId()) {
				// 230 dp fits the shorter self layout; the other layout, with six buttons and a
				// signature, needs 305 dp.
				attribute.height = DisplayUtil.dpToPx(230.0F);
			} else {
				attribute.height = DisplayUtil.dpToPx(305.0F);
			}

			getWindow().setAttributes(attribute);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
			// Calls the base dismiss directly, skipping the isShowing check, which is safe here
			// because the button is only clickable while the dialog is shown.
			super.dismiss();
			break;
		}
	}

	@Override
	public void dismiss() {
		// The guard makes repeated dismiss calls, such as the two in the public chat action,
		// harmless.
		if (isShowing()) {
			super.dismiss();
		}
	}
}
