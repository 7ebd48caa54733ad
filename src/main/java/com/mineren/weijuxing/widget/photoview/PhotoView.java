/*
 * An ImageView that zooms by scaling and translating the view itself rather than an image matrix.
 * The scale detector multiplies the current scale, a double tap toggles between 1 and 2, and a
 * drag pans within bounds while zoomed. zoomTo is the only place that clamps the scale and
 * recentres at 1. onTouchEvent feeds both detectors, then tells the parent not to intercept while
 * zoomed or while more than one finger is down.
 */
package com.mineren.weijuxing.widget.photoview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放（1 到 3 倍），双击在 1 倍和 2 倍间切换，放大后可拖动；
 * 放大时不让外层（ViewPager）拦截滑动
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(getScaleX() * detector.getScaleFactor());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(getScaleX() > 1f ? 1f : 2f);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScaleX() > 1f) {
					// The pan limit is half of the overflow: a 400-wide view at scale 2 may shift
					// 400 * (2 - 1) / 2 = 200 pixels each way.
					float maxX = getWidth() * (getScaleX() - 1) / 2, maxY = getHeight() * (getScaleY() - 1) / 2;
					setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - dx)));
					setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - dy)));
				}
				return true;
			}
		});
	}

	private void zoomTo(float scale) {
		scale = Math.max(1f, Math.min(MAX_SCALE, scale));
		setScaleX(scale);
		setScaleY(scale);
		if (scale == 1f) {
			setTranslationX(0);
			setTranslationY(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScaleX() > 1f || event.getPointerCount() > 1);
		}
		super.onTouchEvent(event);
		return true;
	}
}
