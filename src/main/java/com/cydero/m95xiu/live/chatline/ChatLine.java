package com.cydero.m95xiu.live.chatline;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import com.cydero.m95xiu.live.model.ChatMessage;

/**
 * One built row of the chat list. layoutType is the row's view type: 1 gift (image apart in
 * imageContent), 2 enter with car (drawable, clickAction), 3 broadcast, 4 fruit result, 5 enter.
 */
public class ChatLine {
	public final ChatMessage payload;
	public final SpannableStringBuilder content;
	public int layoutType;
	public boolean separateImage;
	public SpannableStringBuilder imageContent;
	public SpannableStringBuilder nameContent;
	public SpannableStringBuilder extraContent;
	public String title;
	public int count;
	public Drawable drawable;
	public boolean defaultDrawable;
	public UserClickAction clickAction;

	public ChatLine(ChatMessage payload, SpannableStringBuilder content) {
		this.payload = payload;
		this.content = content;
	}

	/** Moves the extra part (fruit winners) into the shown text, once. */
	public void consume() {
		if (extraContent != null) {
			content.append("\n").append(extraContent);
			extraContent = null;
		}
	}
}
