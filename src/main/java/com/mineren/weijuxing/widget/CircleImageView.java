/*
 * Draws the view's drawable as a filled circle in place of normal ImageView drawing, so scaleType
 * has no effect. onDraw gets a bitmap through getBitmap and wraps it in a shader that is scaled to
 * cover the padded content area and centred. It then paints a circle whose diameter is the shorter
 * side of that area. Non-bitmap drawables are rendered into a new bitmap on every draw.
 */
package com.mineren.weijuxing.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片居中裁成圆形绘制
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		Bitmap bitmap = getBitmap(getDrawable(), w, h);
		if (bitmap == null) {
			return;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// 等比缩放铺满，再居中（centerCrop）
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		// For example, a 200x100 bitmap in a 100x100 area gives scale max(0.5, 1) = 1, so x shifts
		// by (100 - 200) / 2 = -50 and the middle 100 pixels fill the circle.
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2f,
				getPaddingTop() + (h - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, paint);
	}

	private static Bitmap getBitmap(Drawable drawable, int w, int h) {
		// Returns null, and onDraw then draws nothing, when there is no drawable or when the
		// padded area has no width or height.
		if (drawable == null || w <= 0 || h <= 0) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// 颜色等无固有尺寸的图按控件大小画出
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		// A new ARGB_8888 bitmap is allocated on each call for drawables that are not
		// BitmapDrawable.
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		return bitmap;
	}
}
