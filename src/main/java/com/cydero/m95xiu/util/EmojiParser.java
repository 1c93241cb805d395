/*
 * Turns [em:N] tokens into inline images. getExpressions builds the 27-entry list once.
 * dealExpression walks the matches, looks N up in that list and sets an ImageSpan sized to the
 * line over each token. parse wraps the text in a SpannableString and runs dealExpression from
 * position 0.
 */
package com.cydero.m95xiu.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.cydero.m95xiu.bean.ExpressionBean;
import com.gzlok.gamemarket.yese.show.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expressions: "[em:N]" in text shows the icon em_N (N = 1..27).
 */
public class EmojiParser {

	private static final Pattern PATTERN = Pattern.compile("\\[em:(\\d+)\\]");
	private static List<ExpressionBean> expressions;

	/**
	 * synchronized so the list is built only once; later calls return the same list.
	 */
	public static synchronized List<ExpressionBean> getExpressions() {
		if (expressions == null) {
			expressions = new ArrayList<ExpressionBean>();
			for (int i = 1; i <= 27; i++) {
				ExpressionBean bean = new ExpressionBean();
				bean.setResId(resIdOf(i));
				bean.setContent("[em:" + i + "]");
				expressions.add(bean);
			}
		}
		return expressions;
	}

	private static int resIdOf(int n) {
		try {
			// Finds the drawable id by field name through reflection; a missing em_N field gives
			// 0.
			return R.drawable.class.getField("em_" + n).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/** text with its expressions as images, sized to textView's line (textView may be null) */
	public static SpannableString parse(Context context, TextView textView, String text) {
		// A null text becomes an empty span with nothing to match.
		SpannableString span = new SpannableString(text == null ? "" : text);
		dealExpression(context, textView, span, PATTERN, 0);
		return span;
	}

	/** Puts an image over each match of pattern (group 1 = N) from start on; unknown N stay text. */
	public static void dealExpression(Context context, TextView textView, SpannableString span, Pattern pattern, int start) {
		// Icons are square: the TextView's line height, or 20 dp when no TextView is given.
		int size = textView != null ? textView.getLineHeight() : (int) (20 * context.getResources().getDisplayMetrics().density);
		Matcher m = pattern.matcher(span);
		// find(start) resets the matcher and searches from start; setting start to the end of each
		// match moves the search past it.
		while (m.find(start)) {
			int n;
			try {
				n = Integer.parseInt(m.group(1));
			} catch (NumberFormatException e) {
				// Digits too long for an int give 0, which the range check then leaves as text.
				n = 0;
			}
			// N counts from 1, so [em:3] uses entry index 2, while [em:0] or [em:28] stay as text.
			if (n >= 1 && n <= getExpressions().size()) {
				Drawable d = context.getResources().getDrawable(getExpressions().get(n - 1).getResId());
				d.setBounds(0, 0, size, size);
				span.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			start = m.end();
		}
	}
}
