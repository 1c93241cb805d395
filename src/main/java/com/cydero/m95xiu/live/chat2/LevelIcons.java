/*
 * Builds the wealth and star level icon tables once at class load, by looking up drawables named
 * prefix plus level through reflection on R.drawable. Also holds the enum states that the room's
 * panels pass between them.
 */
package com.cydero.m95xiu.live.chat2;

import android.view.View;
import android.view.animation.Animation;

import com.cydero.m95xiu.bean.WealthAndStarBean;
import com.gzlok.gamemarket.yese.show.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Level icons (drawable wealth_level_N, star_level_N) and the live room's shared states.
 */
public class LevelIcons {

	public static enum VisibilityState {
		AE_INIT, AE_VISIABLE, AE_IN_VISIABLE
	}

	public static enum LayoutState {
		LAE_NULL, LAE_INIT, LAE_LOGIN, LAE_ANCHOR_INFO, LAE_GIFT, LAE_TALK_OTHERS, LAE_EXPRESSION, LAE_INPUT_TEXT
	}

	/** 财富等级 0..27, index = level */
	public static final List<WealthAndStarBean> wealthLevels = load("wealth_level_", 28, "财富");
	/** 明星等级 0..55, index = level */
	public static final List<WealthAndStarBean> starLevels = load("star_level_", 56, "明星");

	private static List<WealthAndStarBean> load(String prefix, int count, String name) {
		List<WealthAndStarBean> list = new ArrayList<WealthAndStarBean>();
		try {
			for (int i = 0; i < count; i++) {
				// A missing drawable name stops the loop and is rethrown, so class initialization
				// fails and every later use of this class fails too.
				list.add(new WealthAndStarBean(R.drawable.class.getField(prefix + i).getInt(null), name + i + "级"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	/** A level outside the table gets the nearest end. */
	public static WealthAndStarBean getWealthLevelIcon(int level) {
		// Clamped to the table: level 30 gives index 27 and -2 gives 0.
		return wealthLevels.get(Math.max(0, Math.min(level, wealthLevels.size() - 1)));
	}

	public static WealthAndStarBean getStarLevelIcon(int level) {
		return starLevels.get(Math.max(0, Math.min(level, starLevels.size() - 1)));
	}

	/** Base listener for a view's show/hide animation; clears the finished animation. */
	public static class LoginAnimEndListener implements Animation.AnimationListener {

		/**
		 * Protected so subclasses can act on the same view when the animation ends.
		 */
		protected View view;

		public LoginAnimEndListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (view != null) view.clearAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
