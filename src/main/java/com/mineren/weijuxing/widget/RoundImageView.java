/*
 * Clips the normal ImageView drawing to a rounded rectangle covering the whole view, with a corner
 * radius of one eighth of the shorter side. For example, a 160x80 view gets 10-pixel corners.
 */
package com.mineren.weijuxing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按短边的 1/8 作圆角裁剪后绘制
 */
public class RoundImageView extends ImageView {

	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 8f;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore keep the clip limited to this draw.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
