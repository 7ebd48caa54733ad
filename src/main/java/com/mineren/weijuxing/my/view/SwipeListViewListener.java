/*
 * Callbacks for a swipeable list's row events (open, close, move, clicks, dismiss), a list-change
 * signal, and an int swipe mode chosen per row position.
 */
package com.mineren.weijuxing.my.view;

public interface SwipeListViewListener {

	void onOpened(int position, boolean toRight);

	void onClosed(int position, boolean fromRight);

	void onListChanged();

	void onMove(int position, float x);

	void onStartOpen(int position, int action, boolean right);

	void onStartClose(int position, boolean right);

	void onClickFrontView(int position);

	void onClickBackView(int position);

	void onDismiss(int[] reverseSortedPositions);

	int onChangeSwipeMode(int position);
}
