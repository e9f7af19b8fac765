/*
 * Applies a tap on the emoticon grid to the chat input, either inserting the chosen expression or
 * deleting backwards from the cursor.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.personal.adapter.EmojiGridAdapter;
import com.solsavo.chexiaopang.personal.emoji.ExpressionUtils;

import java.lang.reflect.Field;

class ExpressionItemClickListener implements AdapterView.OnItemClickListener {
	final ChatActivity activity;
	private final EmojiGridAdapter expressionAdapter;

	ExpressionItemClickListener(ChatActivity activity, EmojiGridAdapter expressionAdapter) {
		this.activity = activity;
		this.expressionAdapter = expressionAdapter;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String userInfo = expressionAdapter.getItem(position);
		// Any exception in the block, such as a name with no matching SmileUtils field, is caught
		// and dropped, leaving the input unchanged.
		try {
			// Acts only when keyboardModeButton is not VISIBLE (0); otherwise the tap is ignored.
			if (activity.keyboardModeButton.getVisibility() != 0) {
				if (userInfo != "delete_expression") {
					// Other items are names of public static String fields of SmileUtils, read
					// reflectively and passed through ExpressionUtils.getSmiledText before being
					// appended.
					Class clz = Class.forName("com.solsavo.chexiaopang.util.SmileUtils");
					Field field = clz.getField(userInfo);
					activity.inputEditText.append(ExpressionUtils.getSmiledText(activity, ((String) field.get(null))));
				} else {
					if (!TextUtils.isEmpty(activity.inputEditText.getText())) {
						int selectionStart = activity.inputEditText.getSelectionStart();
						if (selectionStart > 0) {
							String targetContent = activity.inputEditText.getText().toString().substring(0, selectionStart);
							// Example: text "ab[xy]" with the cursor at 6 gives currentIndex 2 and
							// exp "[xy]", which is deleted whole if it is a known key, else only
							// "]" is removed.
							int currentIndex = targetContent.lastIndexOf("[");
							if (currentIndex != -1) {
								String exp = targetContent.substring(currentIndex, selectionStart).toString();
								// a complete expression before the cursor is removed as a whole
								if (ExpressionUtils.containsKey(exp)) {
									activity.inputEditText.getEditableText().delete(currentIndex, selectionStart);
								} else {
									activity.inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
								}
							} else {
								activity.inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
