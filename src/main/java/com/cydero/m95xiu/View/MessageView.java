/*
 * A TextView for chat messages that adds helpers for extra line spacing and for growing the bottom
 * padding.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天消息view
 */
public class MessageView extends TextView{

	private float lineSpace;
	public MessageView(Context context) {
		super(context);
	}

	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Adds lineSpace pixels between lines while keeping the multiplier at 1.
	 */
	public void setLineSpace(float lineSpace) {
		this.lineSpace = lineSpace;
		super.setLineSpacing(lineSpace, 1.0f);
	}

	/**
	 * Adds to the current bottom padding instead of replacing it, so calls stack: padding 4 plus 6
	 * gives 10, and another call with 6 gives 16.
	 */
	public void setBottomMargin(int bottomMargin){
        int left=getPaddingLeft();
        int top=getPaddingTop();
        int right=getPaddingRight();
        int bottom=getPaddingBottom();
        setPadding(left,top,right,bottom+bottomMargin);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
