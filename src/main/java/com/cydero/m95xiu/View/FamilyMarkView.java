package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A user's family mark: the family's level and name (or badge).
 */
public class FamilyMarkView extends TextView {
	public FamilyMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFamily(int level, String name) {
		setText("Lv" + level + " " + name);
	}
}
