/*
 * Shows and hides the gift animation container fl_gift_anim_parent in response to visibility
 * events, skipping requests that would not change the state. It never consumes the back key and
 * has nothing to release.
 */
package com.cydero.m95xiu.phive;

import android.view.View;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.phive.socket.PhiveEvents;

/**
 * 礼物动画面板
 */
public class GiftAnimPanel extends BasePhivePanel {
	public GiftAnimPanel(PhiveBaseActivity activity) {
		super(activity, R.id.fl_gift_anim_parent);
		setup();
	}

	private void setup() {
	}

	@Override
	public void onVisibilityChanged(LevelIcons.VisibilityState e, PhiveEvents.EventType evt,
			long nanos) {
		// Skips a show while the container is already shown and a hide while it is already hidden.
		if (// visiable->visiable
		(e == LevelIcons.VisibilityState.AE_VISIABLE && isContainerShown())
		||
		// invisiable->invisiable
		(e == LevelIcons.VisibilityState.AE_IN_VISIABLE && !isContainerShown())) {
			return;
		}

		super.onVisibilityChanged(e, evt, nanos);

		container.clearAnimation();

		switch (e) {
		case AE_VISIABLE:
			// The container itself is toggled, and the base class's isContainerShown reads this
			// visibility.
			container.setVisibility(View.VISIBLE);
			break;

		case AE_IN_VISIABLE:
			container.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleBackPress() {
		// Always returns false, so a back press passes on to other listeners even while the gift
		// animation is shown.
		return false;
	}

	@Override
	public void release() {
	}
}
