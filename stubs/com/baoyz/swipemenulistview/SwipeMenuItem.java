// Stand-in for baoyz's SwipeMenuListView SwipeMenuItem: one button of a row's menu (title, its
// size and colour, background, width).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private String title;
	private int titleSize, titleColor, width;
	private Drawable background;

	/**
	 * The context is ignored here, whereas baoyz's SwipeMenuItem keeps it for its resource-id
	 * setters.
	 */
	public SwipeMenuItem(Context context) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
