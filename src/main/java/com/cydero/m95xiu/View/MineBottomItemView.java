/*
 * One row of the user's own menu: it inflates a layout holding an icon, name, tip text, tip dot
 * and divider, and exposes setters for them.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

/**
 * 我的条目
 */
public class MineBottomItemView extends FrameLayout {
	private Context context;
	private ImageView icon;
	private TextView nameText;
	private TextView tipText;
	private View divider;
	private View tipDot;

	public MineBottomItemView(Context context) {
		super(context);
		initView(context);
	}

	public MineBottomItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MineBottomItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflating with this as the root attaches the layout to the frame; every child is looked up
	 * once here, so the setters depend on those ids being present in the layout.
	 */
	private void initView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(this.context).inflate(R.layout.mine_item_layout, this);
		icon = (ImageView) view.findViewById(R.id.iv_tip);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		tipText = (TextView) view.findViewById(R.id.tv_tip);
		tipDot = view.findViewById(R.id.view_tip);
		divider = view.findViewById(R.id.view_divider);
	}

	public void setItem(String item, String tip, int iconId) {
		// The icon is set as a background, so it is scaled to fill the view's bounds.
		icon.setBackgroundResource(iconId);
		nameText.setText(item);
		tipText.setText(tip);
	}

	public void setTipVisible(boolean isMsgVisible) {
		if (isMsgVisible) {
			tipDot.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE also frees the dot's space.
			tipDot.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and passes it on unchanged.
	 */
	public void setBottomDivierVisiBle(int  visiBle) {
		divider.setVisibility(visiBle);
	}
}
