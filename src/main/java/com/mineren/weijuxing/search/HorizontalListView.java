/*
 * Lays every adapter item out as a child in one row and scrolls by shifting all children left by
 * offset. populate rebuilds the children whenever the adapter is set or reports a change.
 * onMeasure gives each child its natural width and at most this view's height, and onLayout places
 * the children side by side and records the total width. A GestureDetector turns drags into a
 * clamped offset and taps into performItemClick.
 */
package com.mineren.weijuxing.search;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：每项一个子 View，从左到右排开，左右拖动滚动，点击回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Pixels the content is scrolled left; 0 puts the first item at the left edge.
	 */
	private int offset;
	/**
	 * Total width of all children, computed by onLayout and used to clamp offset; before the first
	 * layout it is 0, so scrolling stays at 0.
	 */
	private int contentWidth;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};
	private final GestureDetector detector;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is positive when the finger moves left, which moves the content left. offset
				// stays between 0 and contentWidth minus the view width: content 900 wide in a 400
				// view caps it at 500, and content narrower than the view pins it at 0.
				offset = Math.max(0, Math.min(offset + (int) dx, Math.max(0, contentWidth - getWidth())));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Hit rects and event coordinates are both relative to this view, and populate
				// adds children in adapter order, so the child index i is the adapter position.
				Rect r = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(r);
					if (r.contains((int) e.getX(), (int) e.getY())) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(observer);
		// A new adapter always starts scrolled to its first item.
		offset = 0;
		populate();
	}

	private void populate() {
		// Every child is recreated on each change and none is reused, since getView always
		// receives a null convertView.
		removeAllViewsInLayout();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			// Children without their own LayoutParams get wrap-content width and match-parent
			// height; the final true suppresses a layout request per child, which the single
			// requestLayout below replaces.
			addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An unspecified width lets each child take its natural width, while the height is capped
		// at this view's measured height.
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = -offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child starts at top 0, and x advances by each width. With three 100-pixel
			// children and offset 50, x ends at 250, and adding offset back gives a contentWidth
			// of 300.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		contentWidth = x + offset;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
