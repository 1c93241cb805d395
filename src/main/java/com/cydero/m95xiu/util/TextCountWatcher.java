/*
 * Trims typed or pasted text past maxCount and tells the listener the limit and the current length
 * after each change.
 */
package com.cydero.m95xiu.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an input at most maxCount characters and reports how many are used.
 */
public class TextCountWatcher implements TextWatcher {

	public interface TextCountListener {
		void onCountChanged(int maxCount, int usedCount);
	}

	protected int maxCount;
	private EditText editText;
	private TextCountListener listener;

	public TextCountWatcher(int maxCount, EditText editText, TextCountListener listener) {
		this.maxCount = maxCount;
		this.editText = editText;
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxCount) {
			// Deleting re-enters afterTextChanged, which then finds the length within bounds; with
			// maxCount 10 and 13 characters, the last three go and the cursor moves to 10.
			s.delete(maxCount, s.length());
			editText.setSelection(maxCount);
		}
		if (listener != null) listener.onCountChanged(maxCount, s.length());
	}
}
