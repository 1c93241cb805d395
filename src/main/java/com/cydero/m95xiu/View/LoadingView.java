/*
 * Draws three colored dots and animates them for a loading effect. The dots are built only after
 * the first global layout, when width and height are known; layoutDots then starts an endlessly
 * repeating ObjectAnimator that calls setSX and setXS by reflection to slide the outer dots past
 * each other. During draw the dot reaching the center is parked there while the center dot takes
 * over its slot, and each repeat swaps the outer slots.
 */
package com.cydero.m95xiu.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

public class LoadingView extends View {

	/**
	 * Static, so all instances share it and each constructor sets it to 5dp.
	 */
	private static float dotRadius;

	/**
	 * A dot's square bounds plus a narrow band a quarter radius either side of its center, used to
	 * detect when it reaches another dot.
	 */
	private static class Ball {

		private RectF bounds;
		private RectF centerBounds;
		private Paint paint;

		public Ball(int color, float radius, float left) {
			// The square sits one diameter below the top: with radius 10 it spans y 20 to 40,
			// center y 30.
			bounds = new RectF(left, radius * 2, left + radius * 2,
					radius * 4);
			centerBounds = new RectF(bounds.centerX() - radius / 4,
					bounds.top, bounds.centerX() + radius / 4,
					bounds.bottom);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(color);
		}

		public void draw2(Canvas c) {
			// The circle is drawn dotRadius left of the bounds' center.
			c.drawCircle(bounds.centerX() - dotRadius, bounds.centerY(),
					bounds.width() / 2, paint);
		}

		/**
		 * Moves only horizontally, keeping the width, and re-centers the band on the new position.
		 */
		public void moveTo(float x) {
			bounds.right = bounds.width() + x;
			bounds.left = x;
			float w = centerBounds.width();
			centerBounds.right = bounds.centerX() + w / 2;
			centerBounds.left = bounds.centerX() - w / 2;
		}

		/**
		 * True when the other dot's center falls inside this dot's band; all dots share the same
		 * vertical span.
		 */
		public boolean overlaps(Ball p2) {
			return centerBounds.contains(p2.bounds.centerX(),
					p2.bounds.centerY());
		}
	}

	/**
	 * Slots 0 and 2 are moved by setSX and setXS, slot 1 sits at the center; draw and the repeat
	 * listener swap entries between slots. Empty until layoutDots fills them.
	 */
	private Ball[] dots = new Ball[3];

	private Paint dotPaint = new Paint();

	private RectF trackBounds;

	private ObjectAnimator slideAnimator;

	public LoadingView(Context context) {
		super(context);
		dotPaint.setAntiAlias(true);
		dotPaint.setStyle(Paint.Style.FILL);
		dotRadius = dp(5);
		
		// 添加Layout监听事件
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// 移除Layout监听事件
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
						layoutDots();
					}

				});
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotPaint.setAntiAlias(true);
		dotPaint.setStyle(Paint.Style.FILL);
		dotRadius = dp(5);

		// 添加Layout监听事件
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// 移除Layout监听事件
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
						layoutDots();
					}

				});
	}

	private void layoutDots() {
		// Example with width 200, no padding and dotRadius 10: the dots start at left 0, 100 and
		// 180.
		trackBounds = new RectF(0, 0, getWidth(), getHeight());
		Ball b = new Ball(Color.parseColor("#42bfff"), dotRadius, getPaddingLeft());
		dots[0] = b;
		Ball m = new Ball(Color.parseColor("#db2f87"), dotRadius,
				(trackBounds.centerX()));
		dots[1] = m;
		Ball e = new Ball(Color.parseColor("#ffa827"), dotRadius, (trackBounds.width()
				- getPaddingRight() - dotRadius * 2));
		dots[2] = e;
		startAnimation();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts an animator cancelled by onDetachedFromWindow when the view is attached again.
		if (slideAnimator != null && !slideAnimator.isStarted()) {
			slideAnimator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (slideAnimator != null) {
			slideAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}

	private float dp(float dpi) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi,
				getResources().getDisplayMetrics());
	}

	public void startAnimation() {
		// sX runs from one diameter past the left padding to one diameter short of the right edge
		// and xS the reverse, so the outer dots cross. Example with width 200, no padding and
		// dotRadius 10: sX goes 20 to 180, xS 180 to 20, in 900ms.
		slideAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("sX",
						dotRadius * 2 + getPaddingLeft(), getWidth()
								- dotRadius * 2 - getPaddingRight()),
						PropertyValuesHolder.ofFloat("xS",
								getWidth() - dotRadius * 2 - getPaddingRight(),
								dotRadius * 2 + getPaddingLeft()))
				.setDuration(900);
		slideAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		slideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationRepeat(Animator animation) {
				super.onAnimationRepeat(animation);
				// Swapping the outer slots and clearing swapPending allows exactly one center swap
				// per pass.
				Ball b = dots[0];
				dots[0] = dots[2];
				dots[2] = b;
				swapPending = false;
			}
		});
		slideAnimator.start();
	}

	private boolean swapPending;

	public void setSX(float f) {
		// Called by slideAnimator through the property name sX.
		dots[0].moveTo(f);
		invalidate();
	}

	public void setXS(float f) {
		dots[2].moveTo(f);
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		for (Ball b : dots) {
			b.draw2(canvas);
		}
		// When the dot in slot 2 reaches the center dot, the two trade slots: the arriving dot is
		// parked at the center and the old center dot is moved by setXS from then on. swapPending
		// blocks a second swap until the next repeat.
		if (!swapPending && dots[2].overlaps(dots[1])) {
			Ball b = dots[1];
			dots[1] = dots[2];
			dots[2] = b;

			dots[1].moveTo((trackBounds.centerX()));
			swapPending = true;
		}
	}
}
