package com.solsavo.chexiaopang.personal.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Chat input box. Pasting inserts the clipboard as plain text at the cursor (replacing a
 * selection), so styled text copied elsewhere does not bring its spans into the message.
 */
public class PasteEditText extends EditText {

	public PasteEditText(Context context) {
		super(context);
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0) {
				return true;
			}
			ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
			CharSequence pasted = item.coerceToText(getContext());
			if (pasted == null) {
				return true;
			}
			Editable text = getEditableText();
			int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
			int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
			text.replace(start, end, pasted.toString());
			return true;
		}
		return super.onTextContextMenuItem(id);
	}
}
