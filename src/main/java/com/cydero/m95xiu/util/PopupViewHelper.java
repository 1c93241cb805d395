/*
 * Inflates a layout and adds it directly to the activity's WindowManager as a full-screen overlay.
 * A tap anywhere on the overlay removes it and reports the position passed to showPopupView. The
 * activity is held through a soft reference and the listener through a weak one, so the helper
 * does not keep either alive. An activity that itself implements PopupListener takes priority over
 * the separate listener.
 */
package com.cydero.m95xiu.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class PopupViewHelper {

	public static interface PopupListener {

		public void onItemSelected(int postion);

	}

	private SoftReference<Activity> aRef;

	private WeakReference<PopupListener> listenerRef;

	/**
	 * listenerRef stays null with this constructor, so callbacks reach only an activity that
	 * itself implements PopupListener.
	 */
	public PopupViewHelper(Activity activity) {
		aRef = new SoftReference<Activity>(activity);
	}

	public PopupViewHelper(Activity activity, PopupListener listener) {
		aRef = new SoftReference<Activity>(activity);
		listenerRef = new WeakReference<PopupViewHelper.PopupListener>(
				listener);
	}

	public View showPopupView(final int postion, int viewId) {
		// Returns null without showing anything once the activity has been reclaimed.
		if (aRef.get() == null) {
			return null;
		}
		final WindowManager manager = aRef.get().getWindowManager();
		final View popupView = LayoutInflater.from(aRef.get()).inflate(viewId, null);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.format = -2;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		try {
			// Failures from addView are swallowed; the view is still returned and still gets its
			// click listener.
			manager.addView(popupView, layoutParams);
		} catch (Exception e) {
		}
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The overlay is removed before the callback runs, and any exception in either
					// step is swallowed.
					manager.removeView(popupView);
					if (aRef.get() != null) {
						if (aRef.get() instanceof PopupListener) {
							((PopupListener)aRef.get()).onItemSelected(postion);
						} else {
							if (listenerRef.get() != null) {
								listenerRef.get().onItemSelected(postion);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
		return popupView;
	}
}
