package com.solsavo.chexiaopang.personal.widget;

/**
 * Holder of the callback that DragGridView reports a finished drag through.
 */
public final class MultipleItemView {

	private MultipleItemView() {
	}

	/**
	 * Called when the item dragged from position {@code from} is dropped on position {@code to}.
	 */
	public interface ImageGridListener {
		void onSelectionChanged(int from, int to);
	}
}
