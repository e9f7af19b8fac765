package com.solsavo.chexiaopang.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice group laid out as a grid: createButtons builds one horizontal row per
 * {@code columns} texts, each cell a RadioButton of equal width. The caller adds the returned rows
 * to the group. Checking one button unchecks all others, across rows; a button may also be
 * unchecked from outside, leaving nothing checked (getCheckedIndex() is then -1).
 */
public class RadioGroup extends LinearLayout {

	/** Told when the user checks a button; checkedId is the index of that button. */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(RadioGroup group, int checkedId);
	}

	private int buttonLayout;
	private int secondaryButtonLayout;
	private int itemMarginRight;
	private int itemMarginTop;
	private int itemMarginBottom;
	private OnCheckedChangeListener onCheckedListener;
	private final List<RadioButton> buttons = new ArrayList<RadioButton>();
	private boolean updating;

	public RadioGroup(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Layout of the buttons in the first row; 0 makes plain RadioButtons. */
	public void setButtonLayout(int layout) {
		this.buttonLayout = layout;
	}

	/** Layout of the buttons in the rows after the first; 0 uses the first row's layout. */
	public void setSecondaryButtonLayout(int layout) {
		this.secondaryButtonLayout = layout;
	}

	public void setItemMarginRight(int margin) {
		this.itemMarginRight = margin;
	}

	public void setItemMarginTop(int margin) {
		this.itemMarginTop = margin;
	}

	public void setItemMarginBottom(int margin) {
		this.itemMarginBottom = margin;
	}

	public void setOnCheckedListener(OnCheckedChangeListener listener) {
		this.onCheckedListener = listener;
	}

	/**
	 * Builds the rows for the texts, {@code columns} buttons per row (a short last row keeps the
	 * cell width), with the button at {@code checkedIndex} checked (-1 for none). Replaces the
	 * buttons of any earlier call.
	 */
	public View[] createButtons(String[] texts, int columns, int checkedIndex, Context context) {
		buttons.clear();
		if (texts == null || texts.length == 0) {
			return new View[0];
		}
		if (columns <= 0) {
			columns = 1;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		int rowCount = (texts.length + columns - 1) / columns;
		View[] rows = new View[rowCount];
		for (int r = 0; r < rowCount; r++) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(HORIZONTAL);
			row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			int layout = (r == 0 || secondaryButtonLayout == 0) ? buttonLayout : secondaryButtonLayout;
			for (int c = 0; c < columns; c++) {
				int index = r * columns + c;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
				params.setMargins(0, itemMarginTop, c < columns - 1 ? itemMarginRight : 0, itemMarginBottom);
				if (index >= texts.length) {
					// Keeps the cells of a short last row as wide as the others.
					View spacer = new View(context);
					spacer.setVisibility(INVISIBLE);
					row.addView(spacer, params);
					continue;
				}
				RadioButton button = layout != 0 ? (RadioButton) inflater.inflate(layout, row, false)
						: new RadioButton(context);
				button.setText(texts[index]);
				button.setChecked(index == checkedIndex);
				button.setOnCheckedChangeListener(new ButtonListener(index));
				buttons.add(button);
				row.addView(button, params);
			}
			rows[r] = row;
		}
		return rows;
	}

	/** Index of the checked button, or -1. */
	public int getCheckedIndex() {
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).isChecked()) {
				return i;
			}
		}
		return -1;
	}

	/** The checked button, or null. */
	public RadioButton getCheckedButton() {
		int index = getCheckedIndex();
		return index < 0 ? null : buttons.get(index);
	}

	private class ButtonListener implements CompoundButton.OnCheckedChangeListener {
		private final int index;

		ButtonListener(int index) {
			this.index = index;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Unchecking (by the code below or from outside) is not a choice and is not reported.
			if (!isChecked || updating) {
				return;
			}
			updating = true;
			for (int i = 0; i < buttons.size(); i++) {
				if (i != index && buttons.get(i).isChecked()) {
					buttons.get(i).setChecked(false);
				}
			}
			updating = false;
			if (onCheckedListener != null) {
				onCheckedListener.onCheckedChanged(RadioGroup.this, index);
			}
		}
	}
}
