/*
 * Plays a room's stream through the static livestream engine into a GLES renderer placed at the
 * bottom of the rl_video container. play records the domain index and path so that switchCdn and
 * onAnchorEntered can start again. It also registers stateHandler, which reads the engine status
 * when messaged and hides the recommended anchors list once the stream plays. Because the engine
 * is static, clear stops whatever room it last held. release detaches the handler and renderer and
 * drops the activity, after which setLines does nothing.
 */
package com.cydero.m95xiu.live;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydero.m95xiu.LiveRoomActivity;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.example.liveview.ViEAndroidGLES20;
import com.example.liveview.ViERenderer;
import com.example.liveview.livestream;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/**
 * The room's stream on the video engine: a renderer in rl_video, play/stop, and the recommended
 * anchors shown when the anchor has gone.
 */
public class LiveRoomSession {
	private static final int STATE_PLAYING = 6;

	private LiveRoomActivity activity;
	private ViewGroup container;
	private ViEAndroidGLES20 renderView;
	private LinearLayout linesView;
	private int domainIdx;
	private String path;
	private boolean active;
	private int state;

	private Handler stateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Keeps only the low 12 bits of the engine status; isPlaying compares this stored
			// value with STATE_PLAYING.
			state = 0xFFF & livestream.getLiveViewStatus2();
			if (state == STATE_PLAYING && linesView != null) {
				linesView.setVisibility(View.GONE);
			}
		}
	};

	public LiveRoomSession(LiveRoomActivity activity) {
		this.activity = activity;
		container = (ViewGroup) activity.findViewById(R.id.rl_video);
		renderView = ViERenderer.CreateRenderer(activity, true, null);
		// Index 0 places the renderer under every other child, so the anchors list added later is
		// drawn on top of the video.
		container.addView(renderView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Releases the engine's hold on the last room (the app is closing). */
	public static void clear() {
		livestream.stopVideo();
		livestream.setPlayerStateHandler(null);
	}

	public void play(int domainIdx, String path) {
		// After release the renderer is gone and play does nothing.
		if (renderView == null) {
			return;
		}
		this.domainIdx = domainIdx;
		this.path = path;
		active = true;
		// Set before the stream starts so status updates reach this session's handler.
		livestream.setPlayerStateHandler(stateHandler);
		livestream.init(domainIdx, path, renderView);
		livestream.setVideoPath(domainIdx, path);
		livestream.setSurfaceView(renderView);
		livestream.playVideo();
	}

	public void pause() {
		livestream.stopVideo();
	}

	public void stop() {
		active = false;
		livestream.stopVideo();
	}

	public void release() {
		livestream.setPlayerStateHandler(null);
		// Drops queued status messages so none updates state after the renderer is removed.
		stateHandler.removeCallbacksAndMessages(null);
		if (renderView != null) {
			renderView.onPause();
			container.removeView(renderView);
			renderView = null;
		}
		activity = null;
	}

	public boolean isPlaying() {
		return state == STATE_PLAYING;
	}

	/** A stream was started and not stopped. */
	public boolean isActive() {
		return active;
	}

	public void switchCdn(int domainIdx, String path) {
		livestream.stopVideo();
		play(domainIdx, path);
	}

	/** The anchor is back: play again unless already playing. */
	public void onAnchorEntered() {
		// Does nothing before the first play, when no path is known.
		if (!isPlaying() && path != null) {
			play(domainIdx, path);
		}
	}

	/** Recommended anchors over the video while this anchor is away; a tap opens that room. */
	public void setLines(List list) {
		if (activity == null) {
			return;
		}
		if (linesView == null) {
			linesView = new LinearLayout(activity);
			linesView.setOrientation(LinearLayout.VERTICAL);
			container.addView(linesView);
		}
		linesView.removeAllViews();
		for (Object o : list) {
			final AnchorBean anchor = (AnchorBean) o;
			TextView item = new TextView(activity);
			item.setText(anchor.anr_nick_name);
			item.setPadding(20, 12, 20, 12);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProfileNavigator.openAnchorRoom(v.getContext(), anchor);
				}
			});
			linesView.addView(item);
		}
		// Hidden at once if the stream already plays; otherwise it stays up until stateHandler
		// sees the playing state.
		linesView.setVisibility(isPlaying() ? View.GONE : View.VISIBLE);
	}
}
