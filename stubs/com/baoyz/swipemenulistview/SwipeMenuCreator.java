// Stand-in for baoyz's SwipeMenuListView SwipeMenuCreator: fills the menu of a row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
