/*
 * Scrolls queued chat items, each a prepared bitmap, from right to left across two horizontal
 * lanes placed just above the host view's message area. enqueue adds items to a pending queue.
 * Each update call moves every item by elapsed time, drops items that have left the screen and
 * gives pending items to lanes with enough free room. It then returns the visible frames as the
 * payload that draw paints. Nothing is produced until onSizeChanged has built the bounds and lanes
 * and set ready; reset returns the effect to that not-ready state.
 */
package com.cydero.m95xiu.phive.effect;

import android.animation.FloatEvaluator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.phive.DanmuPanel;
import com.cydero.m95xiu.phive.view.PhivePaintorView;
import com.cydero.m95xiu.util.DisplayUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DanmuEffect implements Effect {

	/**
	 * Only AE_IN_VISIABLE suppresses the result of update; items still move, expire and enter
	 * lanes while hidden.
	 */
	private com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState visibility = com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState.AE_VISIABLE;
	
	private PhivePaintorView view;
	private Context context;
	private boolean ready;
	private Rect bounds;
	
	private int screenWidth;
	private FloatEvaluator evaluator;
	
	private int laneThreshold;	// 多少间隔内，开始接收弹幕
	private int laneSpacing;	// 行间距，水平
	
	private Queue<DanmuPanel.Danmu> pendingQueue = new LinkedList<DanmuPanel.Danmu>();
	private List<DanmuLane> lanes = null;
	private List<DanmuItem> expiredItems = new ArrayList<DanmuItem>();
	
	public DanmuEffect(PhivePaintorView view, Context context) {
		this.view = view;
		this.context	= context;
		initDimens();
	}
	
	private void initDimens() {
		screenWidth = DisplayUtil.getScreenWidth(context);
		evaluator	= new FloatEvaluator();
		laneThreshold = DisplayUtil.dpToPx(50);
		laneSpacing = DisplayUtil.dpToPx(50);
	}
	
	/**
	 * Returns null when not ready, when hidden, or when nothing is pending and no frame is
	 * visible. When items are pending, a result is returned even if its frame list is still null.
	 */
	@Override
	public EffectResult update() {
		EffectResult result = null;

		if(ready) {
			
			List<DanmuFrame> frames = null;
			
			for(int i = 0; i < lanes.size(); i++) {
				DanmuLane lane = lanes.get(i);
				List<DanmuItem> items = lane.items;
				if(items.isEmpty()) {
					// An empty lane reports screenWidth - index * laneSpacing, e.g. 1080 and 930
					// with 150 px spacing, so lane 0 wins when all lanes are free.
					lane.x = screenWidth - lane.index * laneSpacing;
					continue;
				}
				
				expiredItems.clear();
				
				for(int j = 0; j < items.size(); j++) {
					DanmuItem item = items.get(j);
					DanmuFrame frame = item.step();
					 
					// Only the newest item sets the lane's free room, screenWidth minus its right
					// edge: a 300 px bitmap at x 700 on a 1080 px screen leaves 80, below a 150 px
					// threshold, so the lane takes nothing new.
					if(j == items.size() - 1) {
						lane.x = frame == null ? screenWidth - lane.index * laneSpacing 
								: screenWidth - (frame.position.x + frame.bitmap.getWidth());
					}
					
					if(frame == null) {
						if(!expiredItems.contains(item))
							expiredItems.add(item);
						continue;
					}
					
					if(frames == null) {
						frames = new ArrayList<DanmuFrame>(); 
					}
					frames.add(frame);
				}
				
				if(!expiredItems.isEmpty()) {
					items.removeAll(expiredItems);
				}
			}
			
			// enter 
			if(pendingQueue.size() > 0) {
				// 按x降序排列车道
				for(int i = 0; i < lanes.size() - 1; i++) {
					for(int j = 0; j < lanes.size() - i - 1; j++) {
						if(lanes.get(j).x < lanes.get(j+1).x) {
							DanmuLane tmp = lanes.get(j);
							lanes.set(j, lanes.get(j+1));
							lanes.set(j+1, tmp);
						}
					}
				}
				
				for(int i = 0; i < lanes.size(); i++) {
					DanmuLane lane = lanes.get(i);
					// Lanes are now sorted by free room, largest first, so the first lane below
					// laneThreshold ends the loop; each lane takes at most one item per update.
					if(pendingQueue.size() > 0 && lane.x >= laneThreshold) {
						// accept new danmu 
						if(lane.x >= laneThreshold) {
							DanmuPanel.Danmu danmu = pendingQueue.poll();
							if(danmu != null) {
								// A new item starts at x = screenWidth, just past the right edge,
								// and becomes the lane's newest item for the next update.
								DanmuItem item = new DanmuItem(lane, danmu, danmu.snapshot, 
										new PointF(screenWidth, lane.y));
								lane.items.addLast(item);
							}
						}
						continue;
					}
					
					break;
				}
			} else if(frames == null || frames.isEmpty()) {
				return result;
			}
			
			if(visibility != com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState.AE_IN_VISIABLE)
				result = new EffectResult(this, frames);
		}
		
		return result;
	}

	/**
	 * The payload list is cleared after painting, so a result can be drawn only once.
	 */
	@Override
	public void draw(Canvas canvas, Paint paint, Object payload) {
		@SuppressWarnings("unchecked")
		List<DanmuFrame> frames = (List<DanmuFrame>) payload;
		if(frames == null || frames.isEmpty())
			return;
		
		// draw danmu
		for(DanmuFrame frame : frames) {
			if(frame == null || frame.bitmap == null || frame.bitmap.isRecycled()) continue;
			canvas.drawBitmap(frame.bitmap, frame.position.x, frame.position.y, paint);
		}
		frames.clear();
	}

	@Override
	public void enqueue(Object item) {
		DanmuPanel.Danmu danmu = (DanmuPanel.Danmu) item;
		if(danmu != null) {
			pendingQueue.offer(danmu);
		}
	}
	
	/**
	 * The strip sits right above the message area, converted to view coordinates by subtracting
	 * the view's screen y: message top 1500, view top 100, margin 20 and lane height 60 give top
	 * 1260 and bottom 1380.
	 */
	@Override
	public void onSizeChanged(int w, int h) {
		if(bounds == null) {
			bounds = new Rect();
		} 
		int[] msgPos = view.getPhiveMessageScreenLocation();
		if(msgPos != null) {
			int[] pos2 = {0, 0};
			if(view != null) {
				view.getLocationOnScreen(pos2);
			} 
			
			if(pos2 != null) {
				int laneHeight = context.getResources().getDimensionPixelOffset(R.dimen.phive_danmu_item_parent_heigh);
				int paddingBottom = context.getResources().getDimensionPixelOffset(R.dimen.phive_danmu_parent_margin_bottom);
				bounds.set(0, msgPos[1] - paddingBottom - laneHeight * 2 - pos2[1],
						DisplayUtil.getScreenWidth(context), msgPos[1] - pos2[1] - paddingBottom);
				if(initLanes())
					ready = true;
			} 
		}
	}
	
	/**
	 * Needs context to be an Activity. Lane 0 is lowest: y = (1 - index) * itemHeight +
	 * bounds.top, so 60 px items and top 1260 put lane 0 at 1320 and lane 1 at 1260. Returns
	 * false, leaving lanes as they were, if the item view is missing or has zero height.
	 */
	private boolean initLanes() {
		boolean result = false;
		
		View danmuItem = ((Activity)context).findViewById(R.id.rl_danmuItem);
		if(danmuItem != null && danmuItem.getHeight()  == 0) {
			danmuItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			danmuItem.layout(0, 0, danmuItem.getMeasuredWidth(), danmuItem.getMeasuredHeight());
		}
		int itemHeight = danmuItem == null ? 0 : danmuItem.getHeight();
		
		if(itemHeight > 0) {
			int count = 2;
			if(lanes == null || lanes.isEmpty()) {
				lanes = new ArrayList<DanmuLane>();
				for(int i = 0; i < count; i++) {
					int y = (count - i - 1) * itemHeight + bounds.top;
					DanmuLane lane = new DanmuLane();
					lane.y = y;
					lane.index = i;
					lane.speed = getSpeed();
					lanes.add(lane);
				}
				result = true;
			} else {
				for(int i = 0; i < lanes.size(); i++) {
					DanmuLane lane = lanes.get(i);
					// Uses lane.index, not i, because update reorders the list.
					lane.y = (count - lane.index - 1) * itemHeight + bounds.top;
					lane.speed = getSpeed();
				}
				result = true;
			}
		}
		
		return result;
	}

	@Override
	public void onMessage(int what, Object payload) {
		// nothing to do !
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// nothing to do !
		return false;
	}
	
	/**
	 * 弹幕可视状态
	 */
	public void setVisibility(com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState visibility) {
		this.visibility = visibility;
	}
	
	public com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState getVisibility() {
		return visibility;
	}
	
	/**
	 * 等待出场的弹幕数量
	 */
	public int getPendingCount() {
		return pendingQueue.size();
	}
	
	private class DanmuItem {
		public DanmuLane lane;
		public DanmuPanel.Danmu data;
		public Bitmap bitmap;
		public PointF position;
		public long startTime;
		public int travelDistance;
		public float duration;
		
		public DanmuItem(DanmuLane lane, DanmuPanel.Danmu data, Bitmap bitmap, PointF position) {
			this.lane = lane;
			this.data = data;
			this.bitmap = bitmap;
			this.position = position;
			
			startTime = SystemClock.elapsedRealtime();
			// Travel ends once the bitmap's right edge passes x = 0, at 48 dp/s: 1080 + 300 + 1 =
			// 1381 px at 144 px/s takes about 9590 ms.
			travelDistance = screenWidth
					+ bitmap.getWidth() + 1;
			duration = travelDistance * 1000f / DisplayUtil.dpToPx(48);
		}
		
		public DanmuFrame step() {
			long elapsed = SystemClock.elapsedRealtime() - startTime;
			float travel = evaluator.evaluate(Long.valueOf(elapsed).floatValue() / duration, 0, travelDistance);
			DanmuFrame result = null;
			float position = this.position.x - travel;
			// The bitmap is recycled here, and the null result makes update remove the item.
			if(bitmap.getWidth() + position <= 0) { // out of screen
				if(bitmap != null && !bitmap.isRecycled())
					bitmap.recycle();
				result = null;
			} else 
				result = new DanmuFrame(bitmap, new PointF(position, lane.y));
			
			return result;
		}
		
	}
	
	private class DanmuLane {
		public float x;
		public float y;
		public float speed;
		public int index;
		public LinkedList<DanmuItem> items = new LinkedList<DanmuEffect.DanmuItem>();
	}
	
	private class DanmuFrame {
		public Bitmap bitmap;
		public PointF position;
		public DanmuFrame(Bitmap bitmap, PointF position) {
			this.bitmap = bitmap;
			this.position = position;
		}
	}

	private float getSpeed() {
		return DisplayUtil.dpToPx(48) / 1000f;
	}
	
	@Override
	public void reset() {
		ready = false;
		
		if(pendingQueue != null && !pendingQueue.isEmpty())
			pendingQueue.clear();
		
		if(lanes != null && !lanes.isEmpty()) {
			for(DanmuLane lane : lanes) lane.items.clear();
			lanes.clear();
		}
		
		if(expiredItems != null && !expiredItems.isEmpty())
			expiredItems.clear();
	}
	
}
