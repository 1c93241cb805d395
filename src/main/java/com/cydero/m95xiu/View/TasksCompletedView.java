/*
 * Circular progress indicator: a filled disc, a ring arc sweeping clockwise from the top in
 * proportion to progress over maxProgress, and a centred "N%" label. Sizes come from styled
 * attributes. If the radius or stroke width is zero, onDraw derives both from the view width and
 * radiusRate. Setters update the matching Paint so the next draw uses them, but only setProgress
 * requests a redraw.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gzlok.gamemarket.yese.show.R;

public class TasksCompletedView extends View {
	// 画笔对象
	private Paint circlePaint;
	private Paint ringPaint;
	private Paint textPaint;

	// 圆形颜色
	private int circleColor = 0xff000000;
	/**
	 * 0 means no background fill; any other colour fills the whole canvas before the disc is
	 * drawn.
	 */
	private int backColor = 0;
	private int textColor = 0xffffffff;
	// 圆环颜色
	private int ringColor = 0xff0000ff;
	// 每次进度
	private int progress;
	// 半径
	private float radius = 0;
	/**
	 * Radius of the ring's centre line; the stroke straddles it, so the ring's inner edge meets
	 * the disc's edge.
	 */
	private float arcRadius = 0;
	// 圆环宽度
	private float strokeWidth = 0;
	// 最大进度
	private int maxProgress = 100;
	// 中间进度百分比字符串的字体高度
	private float textHeight;

	/**
	 * Share of the view width covered by the ring's outer diameter when sizes are derived in
	 * onDraw.
	 */
	private float radiusRate = 0.666f;

	private int centerX;
	private int centerY;

	private Rect textBounds = new Rect();


	public TasksCompletedView(Context context) {
		super(context);
		initPaints();
	}

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initPaints();

	}

	/**
	 * Attributes are read by index 0 to 6. A radius or stroke width left at 0 makes onDraw size
	 * the view itself, and radiusRate falls back to 0.666.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
		radius = attrArray.getDimension(0, 0);
		strokeWidth = attrArray.getDimension(1, 0);
		circleColor = attrArray.getColor(2, circleColor);
		ringColor = attrArray.getColor(3, ringColor);
		backColor = attrArray.getColor(4, backColor);
		textColor = attrArray.getColor(5, textColor);
		radiusRate = attrArray.getFloat(6, 0.666f);
		attrArray.recycle();
	}

	private void initPaints() {
		// 初始化画笔
		// 实心圆
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(circleColor);
		circlePaint.setStyle(Style.FILL);
		// 圆环
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setColor(ringColor);
		ringPaint.setStyle(Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);
		// 中间文字
		textPaint = new Paint();

		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(textColor);
		textPaint.setTextSize(radius / 2);

		FontMetrics fontMetrics = textPaint.getFontMetrics();
		textHeight = (int)Math.ceil(fontMetrics.descent - fontMetrics.ascent);

		arcRadius = radius + strokeWidth / 2;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Derives sizes from the width. For example, width 300 at rate 0.666 gives radius 99,
		// stroke 99 / 6 = 16, then radius 83 and arcRadius 91, so the ring's outer edge sits at
		// 99, about 300 × 0.666 / 2.
		if (radius == 0 || strokeWidth == 0) {
			radius = (int) (getWidth() * radiusRate / 2);
			strokeWidth = (int) radius / 6;
			radius -= strokeWidth;
			ringPaint.setStrokeWidth(strokeWidth);
			textPaint.setTextSize(radius / 2);
			arcRadius = radius + strokeWidth / 2;
		}

		centerX = getWidth() / 2;
		centerY = getHeight() / 2;

		if (backColor != 0) {
			canvas.drawColor(backColor);
		}

		// 绘制中心圆
		canvas.drawCircle(centerX, centerY, radius, circlePaint);

		RectF oval = new RectF();
		// 左上角
		oval.left = centerX - arcRadius;
		oval.top = (centerY - arcRadius);
		// 右下角
		oval.right = centerX - arcRadius + 2 * arcRadius;
		oval.bottom = centerY - arcRadius + 2 * arcRadius;
		// 绘制圆弧
		canvas.drawArc(oval, -90, 360 * ((float) progress / maxProgress), false, ringPaint);
		// 获得进度百分比字符串（如：50%）
		String progressStr = progress + "%";
		// 获得字符串的width,height
		textPaint.getTextBounds(progressStr, 0, progressStr.length(), textBounds);
		// 绘制进度百分比字符串
		canvas.drawText(progressStr, centerX - textBounds.width() / 2, centerY + textBounds.height() / 2, textPaint);
	}

	/**
	 * The only setter that triggers a redraw; postInvalidate can be called from a non-UI thread.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
		circlePaint.setColor(circleColor);
	}

	public int getRingColor() {
		return ringColor;
	}

	public void setRingColor(int ringColor) {
		this.ringColor = ringColor;
		ringPaint.setColor(ringColor);
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * Setting a non-zero radius and stroke width turns off the sizing in onDraw.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
		textPaint.setTextSize(radius / 2);
		arcRadius = radius + strokeWidth / 2;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		ringPaint.setStrokeWidth(strokeWidth);
		arcRadius = radius + strokeWidth / 2;
	}

	public int getBackColor() {
		return backColor;
	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		textPaint.setColor(textColor);
	}

	public float getRadiusRate() {
		return radiusRate;
	}

	/**
	 * Takes effect only while the radius or stroke width is still 0, since onDraw uses it only
	 * then.
	 */
	public void setRadiusRate(float radius_rate) {
		this.radiusRate = radius_rate;
	}
}
