/*
 * Formats the watched EditText into groups of four characters separated by spaces.
 * beforeTextChanged empties the buffer and counts the old spaces, onTextChanged copies the new
 * text and decides whether to format, and afterTextChanged rewrites the field.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

class WithdrawAmountWatcher implements TextWatcher {

	final WithdrawActivity activity;
	private final EditText editText;
	int lastLength;
	int currentLength;
	boolean needsFormat;
	private StringBuffer buffer;
	private char[] chars;
	int cursorPos;
	int spaceCount;

	WithdrawAmountWatcher(WithdrawActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
		this.lastLength = 0;
		this.currentLength = 0;
		this.needsFormat = false;
		this.cursorPos = 0;
		this.buffer = new StringBuffer();
		this.spaceCount = 0;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		this.lastLength = s.length();
		if (this.buffer.length() > 0) {
			this.buffer.delete(0, this.buffer.length());
		}
		this.spaceCount = 0;
		for (int num = 0; num < s.length(); num++) {
			if (s.charAt(num) == ' ') {
				this.spaceCount++;
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.currentLength = s.length();
		this.buffer.append(s.toString());
		// Formatting is skipped when the length is unchanged, at three characters or fewer, or
		// while needsFormat is still true. The last case is the nested call fired by setText
		// below, which keeps the rewrite from formatting itself again.
		if (this.currentLength == this.lastLength || this.currentLength <= 3 || this.needsFormat) {
			this.needsFormat = false;
		} else {
			this.needsFormat = true;
		}
	}

	/**
	 * Regroups the text into blocks of four characters separated by spaces
	 * and keeps the cursor after the inserted spaces.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (this.needsFormat) {
			this.cursorPos = this.editText.getSelectionEnd();
			int index = 0;
			while (index < this.buffer.length()) {
				if (this.buffer.charAt(index) == ' ') {
					this.buffer.deleteCharAt(index);
				} else {
					index++;
				}
			}
			int afterSpace = 0;
			int position = 0;
			while (position < this.buffer.length()) {
				// Spaces go at indexes 4, 9, 14 and 19, so at most four are added; "12345" becomes
				// "1234 5" with afterSpace 1.
				if (position == 4 || position == 9 || position == 14 || position == 19) {
					this.buffer.insert(position, ' ');
					afterSpace++;
				}
				position++;
			}
			// With one space before and none, as in typing the fifth digit, the cursor moves from
			// 5 to 6 to stay behind that digit. When no space is added, the cursor is not moved.
			if (afterSpace > this.spaceCount) {
				this.cursorPos += afterSpace - this.spaceCount;
			}
			this.chars = new char[this.buffer.length()];
			this.buffer.getChars(0, this.buffer.length(), this.chars, 0);
			String string = this.buffer.toString();
			if (this.cursorPos > string.length()) {
				this.cursorPos = string.length();
			} else if (this.cursorPos < 0) {
				this.cursorPos = 0;
			}
			this.editText.setText(string);
			Selection.setSelection(this.editText.getText(), this.cursorPos);
			this.needsFormat = false;
		}
	}
}
