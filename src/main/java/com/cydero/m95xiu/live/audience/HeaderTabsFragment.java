/*
 * Builds a strip of tabs above a ViewPager whose pages are the content fragments held in a list of
 * HeaderBeanV2 entries, plus a follow button used inside live rooms. setHeaders sizes the per-tab
 * arrays, initViews (run from onCreateView) builds one weighted container per tab, and
 * onActivityCreated attaches the adapter and may jump to an "index" intent extra. Tab clicks and
 * swipes both reach onPageSelected, which recolors the titles, moves the underline cursor and
 * records currentIndex. refreshAttentionState tags the follow button "tag_guard" or empty, and
 * that tag decides what a click does.
 */
package com.cydero.m95xiu.live.audience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.LiveGGActivity;
import com.cydero.m95xiu.LiveRoomActivity;
import com.cydero.m95xiu.View.AttentionAlarmView;
import com.cydero.m95xiu.View.GuardDialogFragment;
import com.cydero.m95xiu.View.TabsViewPager;
import com.cydero.m95xiu.callback.AttentionCallback;
import com.cydero.m95xiu.bean.HeaderBeanV2;
import com.cydero.m95xiu.discovery.BaseFragment;
import com.cydero.m95xiu.live.fruitgame.LiveFruitGameActivity;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.ProfileNavigator;

import java.util.Arrays;
import java.util.List;

/**
 * 头部有标题页签的 Fragment 父类。<p />
 */
public class HeaderTabsFragment extends BaseFragment implements OnPageChangeListener{
	//Tabs
	protected List<HeaderBeanV2> headers;
	/**
	 * Mirrors headers.size(); every per-tab array below has exactly this length, set together in
	 * setHeaders.
	 */
	protected int tabCount;
	protected TextView [] tabViews;
	protected TabsViewPager viewPager;

	public LinearLayout tabsLayout;
	/**
	 * Row inside each tab container that holds the title text plus, for tab 1 or tab 2, the badge
	 * or count view.
	 */
	private LinearLayout [] tabLayouts = null;
	private RelativeLayout [] tabContainers = null;
	/**
	 * Filled in initViews from tabUnit, which is still 0 at that point because the width is only
	 * measured in the posted runnable.
	 */
	private int cursorOffsets[] = null;
	/**
	 * Fixed cursor width in pixels, subtracted from a tab's width so the cursor can be centered
	 * under it.
	 */
	private int cursorWidth = DisplayUtil.dpToPx(45.0F);
	protected int normalColor ;
	protected int selectedColor;
	protected Activity activity;
	protected View rootView;
	protected ImageView cursor;
	protected int currentIndex = 0;

	protected int tabsWidth;
	/**
	 * One ninth of the strip width, since the tab weights 2+2+3+2 add up to 9; it stays 0 until
	 * the strip has been laid out.
	 */
	protected int tabUnit;

	/**
	 * setHeaders runs here, before any view exists, so the arrays are ready when onCreateView
	 * calls initViews.
	 */
	public static HeaderTabsFragment newInstance(HeaderBeanV2 ...headers){
		HeaderTabsFragment fragment = new HeaderTabsFragment();
		List<HeaderBeanV2> headersList = Arrays.asList(headers);
		fragment.setHeaders(headersList);
		return fragment;
	}

	/**
	 * Notified from onPageSelected only when the selected index differs from currentIndex.
	 */
	private TabSelectListener	tabSelectListener;
	public void setTabSelectListener(TabSelectListener listener) {
		this.tabSelectListener = listener;
	}

	/**
	 * Must run before initViews, which indexes into these arrays and into headers for each tab.
	 */
	protected void setHeaders(List<HeaderBeanV2> headers){
		this.headers = headers;
		tabCount = headers.size();
		tabViews = new TextView[tabCount];
		tabContainers =  new RelativeLayout[tabCount];
		tabLayouts = new LinearLayout[tabCount];
		cursorOffsets = new int[tabCount];
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public ViewPager getViewPager(){
		return viewPager;
	}
	private TextView badgeText;
	private TextView countText;
	private LinearLayout attendLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		normalColor = activity.getResources().getColor(R.color.live_fragment_title_color_narmal);
		selectedColor = activity.getResources().getColor(R.color.live_fragment_title_color_selected);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// viewPager was found in initViews during onCreateView, which runs before this callback,
		// so it is non-null here.
		TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		int index = 0;
		Bundle bundle = activity.getIntent().getExtras();
		if(bundle != null) index = bundle.getInt("index", 0);

		// Index 0 is already shown by initViews, so only a positive extra needs to recolor the
		// tabs and move the pager.
		if(index > 0){
			updateTabColors(index);
			viewPager.setCurrentItem(index);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.f_live_msg_tabs_4header_layout, null);
		initViews();
		return rootView;
	}

	/**
	 * Paints every title in the normal color and then only the chosen one in the selected color;
	 * an index outside the array leaves all titles normal.
	 */
	protected void updateTabColors(int checkTabIndex) {
		int i;
		if(tabViews != null){
			for (i = 0; i < tabCount; i++) {
				tabViews[i].setTextColor(normalColor);
			}
			if(tabViews.length > checkTabIndex) tabViews[checkTabIndex].setTextColor(selectedColor);
			if(countText != null) {
				// The count text sits in tab 2's row, so it follows tab 2's selection color.
				if(checkTabIndex == 2) {
					countText.setTextColor(selectedColor);
				}else {
					countText.setTextColor(normalColor);
				}
			}
		}
	}
	private AttentionAlarmView attentionAlarm;
	protected void initViews() {
		attendText = (TextView) rootView.findViewById(R.id.tv_attention);
		attentionAlarm = (AttentionAlarmView) rootView.findViewById(R.id.aav);
		attendLayout = (LinearLayout) rootView.findViewById(R.id.ll_attend);
		// These two activity types hide the follow button, so it gets no click handler.
		if( (activity instanceof LiveGGActivity) || (activity instanceof LiveFruitGameActivity)){
			attendLayout.setVisibility(View.GONE);
		}else {
			attendLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onAttentionClick();
				}
			});
		}

		cursor = (ImageView) rootView.findViewById(R.id.cursor);
		tabsLayout =(LinearLayout) rootView.findViewById(R.id.ll_tabs);
		// Posting defers the width read until after layout; onPageSelected(0) then places the
		// cursor with the real tabUnit.
		tabsLayout.post(new Runnable() {//获得Tabs的宽度并初始化Cursor
			@Override
			public void run() {
				tabsWidth = tabsLayout.getWidth();
				// Example: a 1080 px strip gives tabUnit 120, so tabs 0, 1 and 3 span 240 px and
				// tab 2 spans 360 px.
				tabUnit = tabsWidth / 9;
				onPageSelected(0);
			}
		});

		for(int i = 0;i < tabCount; i ++) {
			LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			// Only indexes 0 to 3 get a weight; any further tab keeps the default weight with a
			// zero width.
			switch (i) {
				case 0:
					containerLp.weight = 2;
					this.cursorOffsets[i] = this.tabUnit * 2;
					break;
				case 1:
					containerLp.weight = 2;
					this.cursorOffsets[i] = this.tabUnit * 2;
					break;
				case 2:
					containerLp.weight = 3;
					this.cursorOffsets[i] = this.tabUnit * 3;
					break;
				case 3:
					containerLp.weight = 2;
					this.cursorOffsets[i] = this.tabUnit * 2;
					break;
			}
			RelativeLayout.LayoutParams tabLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

			RelativeLayout container = new RelativeLayout(activity);
			container.setLayoutParams(containerLp);
			container.setOnClickListener(new TabClickListener(i));
			this.tabContainers[i] = container;


			LinearLayout linear = new LinearLayout(activity);
			// Ids start at 1 so each is nonzero; that nonzero value, passed to addRule below,
			// turns on centering inside the container.
			linear.setId(i + 1);
			tabLp.addRule(RelativeLayout.CENTER_IN_PARENT, linear.getId());
			linear.setLayoutParams(tabLp);
			linear.setOrientation(LinearLayout.HORIZONTAL);
			this.tabLayouts[i] = linear;
			container.addView(linear);

			tlp.gravity = Gravity.CENTER;
			this.tabViews[i] = new TextView(activity);
			this.tabViews[i].setLayoutParams(tlp);
			this.tabViews[i].setTextColor(normalColor);
			this.tabViews[i].setPadding(0, 2, 0, 2);
			this.tabViews[i].setGravity(Gravity.CENTER);
			this.tabViews[i].setTextSize(getResources().getInteger(R.integer.rom_tab_font_size));
			this.tabViews[i].setText(headers.get(i).text);
			linear.addView(this.tabViews[i]);
			// Tab 1 gets a 16 dp round badge pulled left by a negative margin so it overlaps the
			// title; it starts hidden and setBadgeText only changes its text.
			if(i == 1) {
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(16.0F),DisplayUtil.dpToPx(16.0F));
				llp.topMargin = DisplayUtil.dpToPx(3.0F);
				llp.leftMargin = DisplayUtil.dpToPx(-5.0F);
				badgeText = new TextView(activity);
				badgeText.setBackgroundResource(R.drawable.circle_selector);
				badgeText.setLayoutParams(llp);
				badgeText.setTextColor(getResources().getColor(com.cj.xinhai.show.pay.R.color.white));
				badgeText.setTextSize(10);
				badgeText.setGravity(Gravity.CENTER);
				badgeText.setVisibility(View.GONE);
				linear.addView(badgeText);
			}else if(i == 2) {
				// Tab 2 gets a single-line count label after its title, starting at "(0)" and cut
				// off with an ellipsis when too long.
				countText = new TextView(activity);
				countText.setLayoutParams(tlp);
				countText.setTextColor(normalColor);
				countText.setTextSize(getResources().getInteger(R.integer.tab_count_font_size));
				countText.setText("(0)");
				countText.setSingleLine(true);
				countText.setEllipsize(TruncateAt.END);
				linear.addView(countText);
			}
			tabsLayout.addView(container);
		}
		viewPager = (TabsViewPager) rootView.findViewById(com.cj.xinhai.show.pay.R.id.viewpager);
		// Swipes and setCurrentItem calls on the pager reach onPageSelected through this listener.
		viewPager.setOnPageChangeListener(this);
		updateTabColors(0);
		// tabUnit is 0 here, so the offset comes out negative and moveCursor clamps the cursor to
		// the left edge until the posted runnable repositions it.
		moveCursor(0);
	}

	private TextView attendText;
	private String currentTag;
	private Runnable attentionHintRunnable = new Runnable() {
		@Override
		public void run() {
			// Skips attaching when the fragment is no longer attached to an activity by the time
			// the delay ends.
			if (getActivity() != null) {
				attentionAlarm.attachTo(attendText);
			}
		}
	};

	/**
	 * Drops any pending delayed hint and suppresses the alarm view.
	 */
	public void cancelAttentionHint() {
		attendText.removeCallbacks(attentionHintRunnable);
		if (attentionAlarm != null) attentionAlarm.setSuppressed(true);
	}

	private void showAttentionHint() {
		if (getActivity() instanceof LiveRoomActivity) {
			// Delay of 60,000 ms, scheduled only inside a LiveRoomActivity.
			attendText.postDelayed(attentionHintRunnable, 60 * 1000);
		}
	}

	/**
	 * Tabs的切换
	 */
	public class TabClickListener implements OnClickListener{
		private int tabIndex = 0;
		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// Colors are set at once; setCurrentItem then triggers onPageSelected, which moves the
			// cursor and records the index.
			updateTabColors(tabIndex);
			if(viewPager != null) viewPager.setCurrentItem(tabIndex);
		}
	}

	/**
	 * ViewPager的切换
	 */
	private class TabsPagerAdapter extends FragmentPagerAdapter {
		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt content fragment stored in the header entry instead of creating
			// a new one.
			return headers == null ? null : headers.get(position).content;
		}

		@Override
		public int getCount() {
			return headers == null ? 0 : headers.size();
		}

		/**
		 * Left empty, so a page that scrolls out of range is never removed from the fragment
		 * manager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			//ignored....
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

	public interface TabSelectListener {
		public void onTabSelected(int index);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int selectIndex) {
		// Compared before currentIndex is updated below, so selecting the current tab again does
		// not notify the listener.
		if(getCurrentIndex() != selectIndex) {
			if(tabSelectListener != null) tabSelectListener.onTabSelected(selectIndex);
		}

		updateTabColors(selectIndex);
		moveCursor(selectIndex);
		setCurrentIndex(selectIndex);
	}

	/**
	 * Left margin is the width of the tabs before this one plus half of this tab's spare width;
	 * all widths are in tabUnit multiples matching the weights.
	 */
	protected void moveCursor(int index) {
		int xOffSet = 0;
		int unit = tabUnit;
		int sp = 5;
		switch (index) {
			case 0:
				// With tabUnit 120 and a 90 px cursor: tab 0 gives 75, tab 1 gives 315, tab 2
				// gives 480+135=615, tab 3 gives 840+(240-90+5)/2=917.
				xOffSet = (2 * unit - cursorWidth) / 2;
				break;
			case 1:
				xOffSet = 2 * unit + (2 * unit - cursorWidth) / 2;
				break;
			case 2:
				xOffSet = 2 * 2 * unit + (3 * unit - cursorWidth) / 2;
				break;
			case 3:
				xOffSet = 2 * 2 * unit + (3 * unit) + (2 * unit - cursorWidth + sp) / 2;
				break;
			default:
				xOffSet = 0;
				break;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
		// Negative offsets, which occur while tabUnit is 0 or the cursor is wider than a tab, are
		// clamped to 0.
		lp.leftMargin = xOffSet > 0 ? xOffSet : 0;
		cursor.setLayoutParams(lp);
	}

	private void setCurrentIndex(int index) {
		this.currentIndex = index;
	}

	@Override
	public void onResume() {
		// Records the tag of the page on screen and updates the follow button before the base
		// class resumes.
		currentTag = headers.get(currentIndex).tag;
		refreshAttentionState();
		super.onResume();
	}

	@Override
	public void onPause() {
		currentTag = headers.get(currentIndex).tag;
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards each result to every page's fragment, whether or not it is the visible one.
		for(HeaderBeanV2 h:headers){
			h.content.onActivityResult(requestCode, resultCode, data);
		}
	}

	public TextView getBadgeText() {
		return badgeText;
	}

	public void setBadgeText(String badgeTxt) {
		if(badgeText != null) {
			// setText is called only when the text actually changes.
			if(!badgeText.getText().toString().equals(badgeTxt)) {
				badgeText.setText(badgeTxt);
			}
		}
	}

	public void setCountText(String countText2) {
		if(countText != null) {
			if(!countText.getText().toString().equals(countText2)) {
				countText.setText(countText2);
			}
		}
	}

	/**
	 * Same path as a tab click: recolor now, with the cursor and index updated through
	 * onPageSelected.
	 */
	public void setCurrentTab(int selectIndex){
		updateTabColors(selectIndex);
		viewPager.setCurrentItem(selectIndex);
	}

	/**
	 * 关注按钮点击：已关注时弹出骑士对话框，否则切换关注状态
	 */
	private void onAttentionClick(){
		// Acts only in a LiveRoomActivity and only when checkLoggedIn returns true.
		if(activity instanceof LiveRoomActivity && ((LiveRoomActivity)activity).checkLoggedIn()){
			// "tag_guard" is set by refreshAttentionState when the user already follows this
			// anchor, so the click opens the guard dialog instead of toggling.
			if(attendLayout.getTag() != null && attendLayout.getTag().equals("tag_guard")){
				if(((LiveRoomActivity)activity).checkLoggedIn()){
					GuardDialogFragment fragment = new GuardDialogFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("time",0);
					fragment.setArguments(bundle);
					try{
						// An IllegalStateException from showing the dialog is caught so the click
						// handler does not throw.
						fragment.show(getFragmentManager().beginTransaction(), "");
					} catch (IllegalStateException e) {

					}
				}
			} else {
				// Disabled until the callback re-enables it, which blocks a second toggle request
				// while one is running.
				attendLayout.setEnabled(false);
				// The request asks for the opposite of the current follow state, keyed by the
				// anchor id as a string.
				boolean isAttentioned = AppPreferences.getInstance().getUser().isAttenId(String.valueOf(((LiveRoomActivity)activity).getAnchor().anchorId));
				LoadingDialog.show(activity, "", "", true, null);
				ProfileNavigator.setAttention(!isAttentioned, AppPreferences.getInstance().getUser().getuId() + "", ((LiveRoomActivity)activity).getAnchor().anchorId + "", new AttentionCallback() {
					@Override
					public void onResult(boolean attend, boolean success) {
						LoadingDialog.dismiss();
						// attend gives the direction of the request; on success the button is
						// refreshed from the user's stored follow list.
						if(attend){
							if(success){
								DisplayUtil.showToast(activity, "\u5173\u6ce8\u6210\u529f\uff0c\u4f60\u53ef\u6536\u5230Ta\u7684\u5f00\u64ad\u63d0\u9192");
								refreshAttentionState();
							}else {
								DisplayUtil.showToast(activity, attend ? "\u5173\u6ce8\u5931\u8d25"  : "\u53d6\u6d88\u5173\u6ce8\u5931\u8d25");
							}
						}else {
							if(success){
								DisplayUtil.showToast(activity, "\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
								refreshAttentionState();
							}else {
								DisplayUtil.showToast(activity, attend ? "\u5173\u6ce8\u5931\u8d25"  : "\u53d6\u6d88\u5173\u6ce8\u5931\u8d25");
							}

						}
						// Runs on success and on failure, so the button is always usable again
						// once a result arrives.
						attendLayout.setEnabled(true);
					}
				});
			}
		}
	}

	/**
	 * Does nothing outside a LiveRoomActivity; logged out users see the same state as users who do
	 * not follow.
	 */
	private void refreshAttentionState(){
		if(activity instanceof LiveRoomActivity){
			if(AppPreferences.getInstance().isLogin()){
				String roomId = ((LiveRoomActivity)activity).getAnchor().anchorId + "";
				// Following: the button becomes the guard entry and any pending hint is cancelled
				// and suppressed.
				if(AppPreferences.getInstance().getUser().isAttenId(roomId)){
					attendLayout.setTag("tag_guard");
					attendText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_selecte_song_selector, 0, 0, 0);
					attendText.setText("\u9a91\u58eb");
					attendText.removeCallbacks(attentionHintRunnable);
					if (attentionAlarm != null) attentionAlarm.setSuppressed(true);
				}else {
					// Not following: the empty tag makes the next click toggle following, and a
					// delayed hint is scheduled.
					attendLayout.setTag("");
					attendText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_attend_white_selector, 0, 0, 0);
					attendText.setText("\u5173\u6ce8");
					showAttentionHint();
				}
			}else {
				attendLayout.setTag("");
				attendText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_attend_white_selector, 0, 0, 0);
				attendText.setText("\u5173\u6ce8");
				showAttentionHint();
			}
		}
	}
}
