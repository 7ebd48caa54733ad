/*
 * A ViewPager whose touch interception returns false when isLocked is true or when the superclass
 * throws IllegalArgumentException. In both cases the child, such as a zoomable image, keeps the
 * gesture.
 */
package com.mineren.weijuxing.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的 ViewPager：多指缩放时 ViewPager 会抛 IllegalArgumentException，这里吞掉；锁定时不拦截滑动
 */
public class HackyViewPager extends ViewPager {

	private boolean isLocked;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public boolean isLocked() {
		return isLocked;
	}
}
