/*
 * A GridView that measures itself to the height of all its rows, for use inside a scrolling
 * parent. It draws grid lines over its cells after the children are drawn. setColor and
 * setStrokeWidth change the shared paint and trigger a redraw.
 */
package com.mineren.weijuxing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 放在 ScrollView 中的 GridView：按全部内容的高度测量，并在格子之间画分隔线（setColor、setStrokeWidth）
 */
public class DividerGridView extends GridView {

	private final Paint paint = new Paint();

	public DividerGridView(Context context) {
		this(context, null);
	}

	public DividerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(1);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float width) {
		paint.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge height makes GridView measure every row. The shift by 2
		// keeps the value inside the size bits of a MeasureSpec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int columns = getNumColumns();
		for (int i = 0; i < getChildCount() && columns > 0; i++) {
			View cell = getChildAt(i);
			// Every cell gets a bottom line, and also a right line unless it ends a row: with 3
			// columns, cells 2 and 5 skip it because i + 1 is divisible by 3.
			if ((i + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), paint);
			}
			canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), paint);
		}
	}
}
