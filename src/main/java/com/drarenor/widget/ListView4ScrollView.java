/*
 * ListView that replaces the height spec on every measure, so it reports the height of all its
 * rows. The enclosing ScrollView then does the scrolling.
 */
package com.drarenor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Document: 放在 ScrollView 中的 ListView，按全部内容的高度测量，自身不滚动
 */
public class ListView4ScrollView extends ListView {

	public ListView4ScrollView(Context context) {
		super(context);
	}

	public ListView4ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListView4ScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST 加最大值：ListView 会量出所有行的总高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Shifting by 2 keeps the size (536870911) inside the 30-bit size field of a MeasureSpec,
		// so the mode bits stay intact. Only the height is replaced; the width spec passes through
		// unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
