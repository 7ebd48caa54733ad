// Stand-in for baoyz's SwipeMenuListView: a plain ListView that keeps the menu creator and the
// menu item listener; there is no swipe gesture or animation.
// Test hook: clickMenuItem(position, index) builds the row's menu with the creator and reports a
// tap on its item at index, as a tap on the swiped-open menu does.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public static interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	/** Test hook: a tap on menu item index of the row at position; false if there is no such item. */
	public boolean clickMenuItem(int position, int index) {
		if (mMenuCreator == null || position < 0 || position >= getCount()) {
			return false;
		}
		// Each call builds a fresh menu straight from the creator, whereas the library's adapter
		// first gives each row's menu that row's view type.
		SwipeMenu menu = new SwipeMenu();
		mMenuCreator.create(menu);
		if (index < 0 || index >= menu.getMenuItems().size()) {
			return false;
		}
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
		}
		return true;
	}
}
