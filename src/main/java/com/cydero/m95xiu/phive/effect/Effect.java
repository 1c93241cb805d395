package com.cydero.m95xiu.phive.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 表示一种统一的特效组件，包含以下接口：
 * <ul>
 * <li>{@link #enqueue(Object) enqueue} 入队</li>
 * <li>{@link #update() update} 帧刷新</li>
 * <li>{@link #draw(Canvas, Paint, Object) draw} 绘制</li>
 * <li>{@link #onSizeChanged(int, int) onSizeChanged} 尺寸变化</li>
 * <li>{@link #onMessage(int, Object) onMessage} 消息</li>
 * <li>{@link #reset() reset} 重置</li>
 * <li>{@link #onTouch(View, MotionEvent) onTouch} 触摸</li>
 * </ul>
 */
public interface Effect {
	/**
	 * 将对象放入特效处理，比如分配车道、设置Callback等
	 */
	void enqueue(Object item);
	
	/**
	 * @return {@code EffectResult结果对象}
	 */
	EffectResult update();

	/**
	 * 使用指定的Paint绘制内容到Canvas上
	 * @param payload update()返回的EffectResult中包含的数据
	 */
	void draw(Canvas canvas, Paint paint, Object payload);
	
	/**
	 * 尺寸变化时调用，用于特效初始化
	 */
	void onSizeChanged(int w, int h);
	
	/**
	 * 接收消息
	 */
	void onMessage(int what, Object payload);
	
	/**
	 * 重置
	 */
	void reset();

	/**
	 * 获取特效区域触摸事件
	 * @return true表示已经处理，false表示未处理
	 */
	boolean onTouch(View view, MotionEvent ev);
}
