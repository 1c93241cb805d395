/*
 * Flies chat lines across a container over the live video as scrolling text, starting at most one
 * new line every two seconds. Lines wait in a priority queue; adding to an empty queue sends
 * message 3 to a handler bound to the thread that builds the manager, which starts a
 * self-repeating runnable that sends message 1 to show the queue head and stops once the queue is
 * empty. Each shown line is a styled text view animated from the right screen edge to just past
 * the left, and its animation end sends message 2 to take it off the display. release drops queued
 * lines, displayed lines and all pending handler work.
 */
package com.cydero.m95xiu.live.danmu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.DanmuTextView;
import com.cydero.m95xiu.bean.ManGodBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.live.model.ChatBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.EmojiParser;
import com.cydero.m95xiu.util.LiveDataManager;

import java.lang.ref.SoftReference;
import java.util.PriorityQueue;
import java.util.Queue;

public class DanmuManager {
	private Context context;
	private SoftReference<Context> contextRef;

	/**
	 * Ordered by DanmuItem's natural ordering, so lines come out in that order rather than in
	 * arrival order.
	 */
	private Queue<DanmuItem> danmuQueue;
	private DanmuDisplay danmuDisplay;
	private User user;
	/**
	 * Screen width in dp, fixed at construction; computeDuration adds each line's own width to it
	 * to get the travel distance.
	 */
	private int screenWidthDp;
	/**
	 * Read once here, so a ManGod set in LiveDataManager after construction is not seen by this
	 * manager.
	 */
	private ManGodBean manGod;
	public DanmuManager(Context context, FrameLayout zhuboContainer) {
		contextRef = new SoftReference<>(context);
		danmuQueue = new PriorityQueue<>();
		this.context = contextRef.get();
		danmuDisplay = new DanmuDisplay(zhuboContainer);
		manGod = LiveDataManager.getInstance().getManGod();
		user = AppPreferences.getInstance().getUser();
		int screenWidthPx = DisplayUtil.getScreenWidth(this.context);
		screenWidthDp = DisplayUtil.px2dp(screenWidthPx);

	}
	public void release(){
		// Emptying the queue ends the repeating runnable, removing all callbacks and messages
		// drops it and any pending removals at once, and danmuDisplay.clear takes care of lines
		// still on screen.
		danmuQueue.clear();
		danmuDisplay.clear();
		if (handler != null){
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Shows the display again and saves the on flag; it does not restart the loop, which the next
	 * add into an empty queue does.
	 */
	public void resume(){
		Log.i("danmu", "reume danmu");
		danmuDisplay.show();
		AppPreferences.getInstance().setDanmuOn(true);
	}
	
	public void hide(){
		Log.i("danmu", "hide danmu");
		// Emptying the queue makes the repeating runnable stop at its next check, so no further
		// lines start while hidden.
		danmuQueue.clear();
		danmuDisplay.hide();
		AppPreferences.getInstance().setDanmuOn(false);
	}

	/**
	 * Queues a public chat line to fly over the video; an empty queue starts the show loop.
	 */
	public void add(ChatBean chat) {
		// The empty check must come before the add, or the new item would always make the queue
		// look busy and the loop would never start; e.g. an empty queue plus one add gives idle
		// true and sends message 3, while a second add before that line is shown sends nothing.
		boolean idle = !hasQueued();
		danmuQueue.add(new DanmuItem(chat));
		if (idle && handler != null) {
			handler.sendEmptyMessage(3);
		}
	}

	private boolean hasQueued() {
		return danmuQueue.size() != 0;
	}

	private void showNext() {
		// poll returns null on an empty queue, and showItem ignores null.
		showItem(danmuQueue.poll());
	}

	private void showItem(DanmuItem item) {
		if (item != null) {
			// The second TextView only serves EmojiParser while building the text; it is not added
			// to the display here.
			DanmuTextView tView = new DanmuTextView(context);
			TextView tv = new TextView(context);
			tView.setText(EmojiParser.parse(context, tv, item.getContent()));

			int color = textColorRes(item);
			
			tView.setTextColor(context.getResources().getColor(color));
			tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tView.setGravity(Gravity.BOTTOM);
			tView.setPadding(0, 20, 0, 0);
			tView.setSingleLine(true);
			// The current user's own lines get a red underline, matched against the user read at
			// construction.
			if (isSelf(item.getUid())){
				tView.setUnderLineColor(context.getResources().getColor(R.color.red));
			}
			// 设置文字阴影
			int t = item.getUserType();
			// && binds tighter than ||, so this reads: type 1, type 2, or the sender is the
			// ManGod; these get a light shadow, all others a dark one.
			if (t == 1 || t == 2 || manGod != null && manGod.getManGodId() == item.getUid()) {
				tView.setShadowLayer(1, 0, 2, context.getResources().getColor(R.color.white_alph_75));
			} else {
				tView.setShadowLayer(3, 0, 2, context.getResources().getColor(R.color.black_alph70));
			}

			startMove(tView);
		}
	}

	private void startMove(TextView tv) {
		TextView innerTV2 = animateView(tv);
		danmuDisplay.addDanmu(innerTV2);
	}


	private TextView animateView(final TextView view) {
		// Measuring with unspecified specs gives the full single-line width before any layout,
		// which sets both the end position and the duration.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// A hardware layer is used only for the move and is reset to none when the animation ends.
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// Starting at the screen width in pixels and ending at minus the text width moves the view
		// from just off the right edge until it is fully off the left.
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX",
				context.getResources().getDisplayMetrics().widthPixels, -view.getMeasuredWidth());
		anim.setDuration(computeDuration(view));
		anim.setInterpolator(new LinearInterpolator());
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				view.clearAnimation();
				view.setLayerType(View.LAYER_TYPE_NONE, null);
				if (handler != null) {
					Message msg = handler.obtainMessage(2, view);
					handler.sendMessage(msg);
				}
			}
		});
		anim.start();
		return view;
	}


	private int textColorRes(DanmuItem item){
		int r = R.color.text_white_color;

		int t = item.getUserType();
		// Without a ManGod every line is white, even for user types 1 and 2 that the shadow rule
		// in showItem still treats as special.
		if (manGod == null){
			return r;
		}
		if (t == 1 || t == 2 || manGod.getManGodId() == item.getUid()){
			r = R.color.live_danmu_normal_user_text_color;
		}
		return r;
	}

	private boolean isSelf(int uid){
		return user != null && user.getuId() == uid;
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showNext();
				break;
			case 2:
				TextView view = (TextView) msg.obj;
				if (view != null) {
					removeItem(view);
				}
				break;
			case 3:
				// The runnable shows one line and re-posts itself 2000 ms later while the queue
				// has items; once it finds the queue empty it ends, and the next add into an empty
				// queue starts a new one.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (hasQueued()) {
							handler.sendEmptyMessage(1);
							handler.postDelayed(this, 2000);
						}
					}
				});
				break;
			default:
				break;
			}
		}

	};
	private void removeItem(TextView view) {
		Log.i("danmu", "remove danmu " + view.getText().toString());
		danmuDisplay.removeDanmu(view);
	}
	private int computeDuration(TextView tv){
		// A null view keeps this 1 second fallback.
		int seconds = 1;
		if (tv != null){
			// Travel distance in dp is screen width plus text width, e.g. 360 + 200 = 560 dp.
			int distance = screenWidthDp + DisplayUtil.px2dp(tv.getMeasuredWidth());
			// Integer division drops the remainder: 560 dp at 80 dp/s gives 7 s, so 7000 ms; 600
			// dp at 96 dp/s gives 6 s, not 6.25.
			seconds = distance / computeVelocity(tv);
			
		}
		Log.i("danmu", "danmu animation time " + (seconds * 1000));
		return  seconds * 1000;
	}
	
	/**
	 * @param tv
	 * @return speed: dp/s
	 */
	private int computeVelocity(TextView tv){
		// Speed steps up with character count: under 10 or over 50 gives 72 dp/s, 10 to 19 gives
		// 80, 20 to 29 gives 86, 30 to 39 gives 90, and 40 to 50 gives 96.
		int velocity = 72;
		int length = tv.length();
		if (length < 10){
			
		}else if(length >= 10 && length < 20){
			velocity = 80;
		}else if(length >= 20 && length < 30){
			velocity = 86;
		}else if (length >= 30 && length < 40){
			velocity = 90;
		}else if (length >= 40 && length <= 50){
			velocity = 96;
		}
		Log.i("danmu", "danmu animation velocity " + velocity);
		return velocity;
	}
}
