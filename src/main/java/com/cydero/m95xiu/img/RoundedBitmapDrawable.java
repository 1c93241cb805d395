/*
 * Draws a bitmap through a shader clipped to a circle. onBoundsChange stretches the bitmap to the
 * bounds, and draw paints a circle in the middle of the bounds with a radius of half the shorter
 * side.
 */
package com.cydero.m95xiu.img;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A bitmap drawn as a circle filling the bounds.
 */
public class RoundedBitmapDrawable extends Drawable {

	private final Bitmap bitmap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final BitmapShader shader;

	public RoundedBitmapDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		// CLAMP repeats the edge pixels outside the bitmap, so no gap appears where scaled
		// coordinates reach past its edge.
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		Matrix m = new Matrix();
		// Each axis is scaled on its own; for example, a 200x100 bitmap in 100x100 bounds scales
		// by 0.5 and 1.0 and fills the square, stretching the picture.
		m.setScale((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
		// The translation puts the bitmap's origin at the bounds' top-left, in the same canvas
		// coordinates that draw uses.
		m.postTranslate(bounds.left, bounds.top);
		shader.setLocalMatrix(m);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// For example, bounds of 100x60 give a circle of radius 30 at the center, and the rest of
		// the stretched bitmap is not painted.
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		// The intrinsic size is the bitmap's size, not the circle's.
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Outside the circle nothing is painted, so the drawable reports itself as translucent.
		return PixelFormat.TRANSLUCENT;
	}
}
