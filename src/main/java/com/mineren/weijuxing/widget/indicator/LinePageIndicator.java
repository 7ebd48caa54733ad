/*
 * Draws one short horizontal line per ViewPager page, centred as a row, with the current page's
 * line in opaque white and the others translucent. setViewPager reads the starting page and adds a
 * page listener that updates current and redraws. The page count is read from the adapter on every
 * draw, and notifyDataSetChanged re-reads the current page and redraws.
 */
package com.mineren.weijuxing.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的横线指示器：每页一条短线居中排开，当前页高亮
 */
public class LinePageIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private int current;

	public LinePageIndicator(Context context) {
		this(context, null);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stroke is 4 dp, converted to pixels with the screen density.
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		current = pager.getCurrentItem();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				invalidate();
			}
		});
		invalidate();
	}

	public void notifyDataSetChanged() {
		if (viewPager != null) {
			current = viewPager.getCurrentItem();
		}
		invalidate();
	}

	private int getCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		float line = 12 * getResources().getDisplayMetrics().density, gap = line / 2;
		// For example, 3 pages at density 1 give 12-pixel lines and 6-pixel gaps, a row 48 pixels
		// wide, so x starts at (width - 48) / 2.
		float x = (getWidth() - count * line - (count - 1) * gap) / 2, y = getHeight() / 2f;
		for (int i = 0; i < count; i++, x += line + gap) {
			paint.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
			canvas.drawLine(x, y, x + line, y, paint);
		}
	}
}
