/*
 * Room chat list fragment. bind must come before messages: it creates the ChatMessageBuilder and
 * finds the broadcast banner. addMessage hands each message to the builder, which calls
 * onMessageBuilt back. That callback moves to the main thread and either buffers the line or
 * passes it to the adapter, keeping at most 200 lines. The broadcast methods only set the banner
 * text.
 */
package com.cydero.m95xiu.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydero.m95xiu.RoomBaseFragmentActivity;
import com.cydero.m95xiu.live.adapter.ChatMessageAdapter;
import com.cydero.m95xiu.live.chat2.ChatMessageBuilder;
import com.cydero.m95xiu.live.chatline.ChatLine;
import com.cydero.m95xiu.live.model.ChatMessage;
import com.cydero.m95xiu.live.model.UserBroadcastBean;
import com.gzlok.gamemarket.yese.show.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat list page of the room (public or private): builds each message into a line and shows it;
 * broadcasts go to the room's banner.
 */
public class ChatManager extends Fragment implements ChatMessageBuilder.MessageCallback {
	/** Told of the list's scroll state (RecyclerView.SCROLL_STATE_*). */
	public interface Listener {
		void onScrollStateChanged(int newState);
	}

	/**
	 * This caps how many chat lines are kept; the oldest line goes first.
	 */
	private static final int MAX_LINES = 200;

	/**
	 * The adapter is built over this same list, so lines buffered while no view exists show once
	 * onCreateView runs.
	 */
	private final List<ChatLine> lines = new ArrayList<ChatLine>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ChatMessageBuilder builder;
	private ChatMessageAdapter adapter;
	private TextView banner;

	public void bind(RoomBaseFragmentActivity activity, View.OnClickListener clickListener) {
		builder = new ChatMessageBuilder(activity, clickListener, this);
		// The banner belongs to the activity's layout, so bind must run after the activity has its
		// content view.
		banner = (TextView) activity.findViewById(R.id.tv_broadcast);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_live_chat, container, false);
		RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_recyclerview);
		list.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new ChatMessageAdapter(getActivity(), lines, view);
		list.setAdapter(adapter);
		list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// The scroll state is forwarded to the adapter.
				adapter.onScrollStateChanged(newState);
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
			// The adapter is cleared so that lines built after the view is gone go to the buffer
			// instead.
			adapter.release();
			adapter = null;
		}
	}

	public void addMessage(ChatMessage message) {
		if (builder != null) {
			// Before bind, or after release, builder is null and the message is dropped.
			builder.buildMessage(message);
		}
	}

	/** Called on the builder's thread; the line is shown on the main thread. */
	@Override
	public void onMessageBuilt(final ChatLine line) {
		// The line is posted to the main thread so that lines and the adapter are touched only
		// there.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (adapter == null) {
					// With no view, the line is buffered directly; for example, a 201st line
					// removes index 0 and leaves 200.
					lines.add(line);
					if (lines.size() > MAX_LINES) {
						lines.remove(0);
					}
					return;
				}
				adapter.insertMessage(line);
				// This checks the shared list after insertMessage and trims through the adapter so
				// the view stays in step.
				if (lines.size() > MAX_LINES) {
					adapter.dropOldest();
				}
			}
		});
	}

	public ChatMessageAdapter getAdapter() {
		return adapter;
	}

	public void showBroadcast(UserBroadcastBean bean) {
		// With no sender, only the text shows; otherwise it is the nickname, a full-width colon,
		// then the text.
		showBanner((bean.getSender() == null ? "" : bean.getSender().getNickName() + "：") + bean.getText());
	}

	/** A broadcast that stays on top: the banner keeps it until the next one. */
	public void showTopBroadcast(UserBroadcastBean bean) {
		// This shows the same text as showBroadcast; the banner keeps it because nothing here
		// hides it.
		showBroadcast(bean);
	}

	public void showSystemBroadcast(UserBroadcastBean bean) {
		showBanner(bean.getText());
	}

	public void showFamilyCall(String content, int leaderUid) {
		showBanner(content);
	}

	private void showBanner(String text) {
		// Without bind, or with null text, nothing changes, and the banner is never hidden here
		// once shown.
		if (banner != null && text != null) {
			banner.setText(text);
			banner.setVisibility(View.VISIBLE);
		}
	}

	public void release() {
		// Lines posted but not yet run are dropped, and clearing builder turns later addMessage
		// calls into no-ops.
		mainHandler.removeCallbacksAndMessages(null);
		builder = null;
	}
}
