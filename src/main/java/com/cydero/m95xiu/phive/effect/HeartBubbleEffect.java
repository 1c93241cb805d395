/*
 * Floats heart bitmaps up from an origin point along random quadratic curves; each heart grows in,
 * drifts and fades out. The origin comes from an anchor view found on the activity's first focus,
 * and later from the gift effect's position reports. Either source builds a HeartPath, whose
 * outline gives random end points, and sets the effect active. Each enqueue adds one particle
 * while active and visible. update turns live particles into sprites and drops finished ones, and
 * draw paints the sprites with their alpha and scaled bounds. Showing again after a hide is
 * delayed so old particles can be cleared first.
 */
package com.cydero.m95xiu.phive.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.PhiveRoomActivity;
import com.cydero.m95xiu.PhiveStudioActivity;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.phive.view.PhivePaintorView;
import com.cydero.m95xiu.util.DisplayUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class HeartBubbleEffect implements GiftCandyEffect.PositionListener, Effect {
	private static final String TAG = HeartBubbleEffect.class.getName();
	
	/**
	 * Pixel sizes are read once when the class loads, through the application instance, so LokApp
	 * must exist first.
	 */
	private static final int bubbleWidth			= LokApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.phive_bubble_vir_width);
	private static final int bubbleHeight			= LokApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.phive_bubble_vir_heigh);
	private static final int verticalPathLen = LokApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.phive_bubble_verticalPathLen);
	private static final int controlLen 	  = LokApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.phive_bubble_ctr_len); 
	private static final int originOffsetY	= LokApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.phive_bubble_origin_offsetY);
	private static final int controlOffsetY = LokApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.phive_bubble_control_offsetY);
	private static final int bubbleSize	= LokApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.phive_bubble_size);
	
	private PhivePaintorView paintorView;
	private Context context;
	private Random random;						
	
	private Point origin; // 气泡初始位置
	private HeartPath heartPath; // 气泡爱心飞行路径
	private boolean active; // 启用状态
	
	private LinkedList<HeartParticle> particles = new LinkedList<HeartBubbleEffect.HeartParticle>();	// 粒子
	private List<HeartParticle> expiredParticles = new ArrayList<HeartBubbleEffect.HeartParticle>();
	/**
	 * Each image is center-cropped and scaled to a bubbleSize square; randomBitmap picks one per
	 * particle.
	 */
	private Bitmap[] bitmaps = {	// 仅支持5种
			ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(LokApp.getInstance().getResources(),
					R.drawable.phive_heart0), bubbleSize, bubbleSize),
			ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(LokApp.getInstance().getResources(),
					R.drawable.phive_heart1), bubbleSize, bubbleSize),
			ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(LokApp.getInstance().getResources(),
					R.drawable.phive_heart2), bubbleSize, bubbleSize),
			ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(LokApp.getInstance().getResources(),
					R.drawable.phive_heart3), bubbleSize, bubbleSize),
			ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(LokApp.getInstance().getResources(),
					R.drawable.phive_heart4), bubbleSize, bubbleSize)}; 
	private Bitmap heartBitmap = BitmapFactory.decodeResource(LokApp.getInstance().getResources(), R.drawable.phive_heart3);
	private View anchorView; // 气泡发射区域
	private LevelIcons.VisibilityState visibility = LevelIcons.VisibilityState.AE_VISIABLE;
	
	/**
	 * Registers with the host view's gift effect first, so onPosition can move the origin;
	 * getCandyPaintor must not be null here.
	 */
	public HeartBubbleEffect(PhivePaintorView paintorView, Context context) {
		this.paintorView= paintorView;
		this.context 	= context;
		this.random		= new Random();
		
		paintorView.getCandyPaintor().addPositionListener(this); // 监听礼物坡道位置
		init();
	}
	
	private void init() {
		locateAnchor();
	}
	
	private void locateAnchor() {
		if(context instanceof PhiveBaseActivity) {
			final PhiveBaseActivity activity = (PhiveBaseActivity) context;
			activity.addFocusListener(new PhiveBaseActivity.FocusListener() {
				
				@Override
				public void onFirstFocus() {
					if(HeartBubbleEffect.this.context instanceof PhiveRoomActivity) {
						anchorView = ((PhiveRoomActivity)HeartBubbleEffect.this.context).findViewById(R.id.iv_shortcut_gift); // 直播间
					} else if (HeartBubbleEffect.this.context instanceof PhiveStudioActivity) {
						anchorView = ((PhiveStudioActivity)HeartBubbleEffect.this.context).findViewById(R.id.iv_exitRoom); // 主播间
					}
					
					if(anchorView != null) {
						int[] pos = new int[2];
						anchorView.getLocationOnScreen(pos);
						// The origin is the center of the anchor's top edge in view coordinates,
						// capped at the view's width and height, then raised by a default offset.
						// Anchor at screen (900, 1700), 100 px wide, view at (0, 100) gives (950,
						// 1600) before the offset.
						int centerX = anchorView.getWidth() / 2 + pos[0]; 
						int centerY = pos[1]; // 顶部
						int[] pos2 = {0, 0};
						paintorView.getLocationOnScreen(pos2);
						int _originOffsetY = LokApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.phive_bubble_origin_offsetY_default);
						int originX = centerX - pos2[0];
						int originY = centerY - pos2[1];
						originX = originX > paintorView.getWidth() ? paintorView.getWidth() : originX; // 气泡坐标最大同边缩小
						originY = originY > paintorView.getHeight() ? paintorView.getHeight() : originY;
						originY -= _originOffsetY; // 气泡坐标高度做偏移
						
						origin = new Point(originX, originY);
						// A path already built by onPosition is kept, and active is not set again
						// here.
						if(heartPath == null && origin != null) {
							heartPath = new HeartPath(origin);
							active = true;
						}
					}
					
					activity.removeFocusListener(this);
				}
			});
		}
	}
	
	/**
	 * Each particle computes its frame from elapsed time and removes itself by returning null. A
	 * result with a null payload is returned when no particle is alive; draw ignores it.
	 */
	@Override
	public EffectResult update() {
		EffectResult result = null;
		LinkedList<HeartSprite> frames = null;
		
		if(active && visibility == LevelIcons.VisibilityState.AE_VISIABLE) {
			expiredParticles.clear();
			for(int i = 0; i < particles.size(); i++) {
				HeartParticle particle = particles.get(i);
				if(particle == null) continue;
				HeartSprite frame = particle.nextFrame();
				
				if(frame == null) {
					if(!expiredParticles.contains(particle)) {
						expiredParticles.add(particle);
					}
					continue;
				}
				
				if(frames == null) {
					frames = new LinkedList<HeartBubbleEffect.HeartSprite>();
				}
				
				frames.addLast(frame);
			}
			
			particles.removeAll(expiredParticles);
			
			result = new EffectResult(this, frames);
		}
		
		return result;
	}

	/**
	 * Visibility is checked again because it may change between update and draw. Alpha is reset to
	 * opaque so the passed-in Paint is left as found.
	 */
	@Override
	public void draw(Canvas canvas, Paint paint, Object payload) {
		if(canvas == null || paint == null) return;
		if(payload == null) return;
		if(visibility != LevelIcons.VisibilityState.AE_VISIABLE) return;	// 可视状态
		List<HeartSprite> frames = (List<HeartSprite>) payload;
		
		for(int i = 0; i < frames.size(); i++) {
			HeartSprite heart = frames.get(i);
			if(heart == null) continue;

			paint.setAlpha(heart.alpha);
			canvas.drawBitmap(heart.bitmap, null, heart.getBounds(), paint);
		}
		paint.setAlpha(0xFF);
	}	
	
	/**
	 * The item is ignored: each accepted call adds one particle.
	 */
	@Override
	public void enqueue(Object item) {
		if(active && visibility == LevelIcons.VisibilityState.AE_VISIABLE && heartPath != null) {
			particles.add(new HeartParticle());
		}
	}
	
	@Override
	public void onSizeChanged(int w, int h) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		return false;
	}
	
	/**
	 * Code 2 is the message setVisibility sends before showing again, so stale hearts vanish.
	 */
	@Override
	public void onMessage(int what, Object payload) {
		switch (what) {
		case 2:
			particles.clear();
			break;

		default:
			break;
		}
	}
	
	/**
	 * All timing is fixed in the constructor from the random path and speed. nextFrame works in 32
	 * ms ticks from startTime.
	 */
	private class HeartParticle {
		private int alpha;
		private float startScale; // 气泡初始缩放大小
		private float peakAlpha; // 气泡轨迹开始时透明度
		
		private Bitmap bitmap; // 使用的爱心图片
		private Path path; // 气泡路径
		private PathMeasure measure;
		private Interpolator interpolator; // 缩放控制
		
		private float speed; // 每32毫秒移动的距离
		private long startTime; // 开始时间
		private int duration; // 基于初始速度的行程时间
		private int fadeInDuration; // 气泡浮现时长
		private float scaleGrowth; // 缩放率
		private long fadeStartTime; // 气泡透明度消减起始时间
		private float alphaFade; // 透明度衰减率
	
		private HeartSprite sprite;	// 缓存
		
		public HeartParticle() {
			this.alpha = 0xFF;
			this.bitmap = randomBitmap(); // 拾取气泡爱心
			this.startTime = SystemClock.elapsedRealtime(); // 记录运动开始时刻
			this.path = heartPath.createCurve(); // 确定气泡运动轨迹
			this.measure = new PathMeasure();
			this.measure.setPath(this.path, false); // 路径测量
			final float _pathLen = this.measure.getLength() - this.bitmap.getHeight() / 2.0f; // 路径长度
			final float fadeInRate = 0.3333f; // 透明度开始衰减的时间占比
			this.startScale  = 0.2f; // 气泡初始缩放率
			this.peakAlpha = 204.0f; // 气泡透明度
			// Speed is 90 dp/s plus or minus up to 45 dp/s.
			final float bubbleSpeed = DisplayUtil.dpToPx(90) + DisplayUtil.dpToPx(randomOffset(45.0f)); // 气泡上升速度(像素/秒)
			this.speed = 0.032f * bubbleSpeed; // 每32毫秒的移动距离
			// Worked example at 270 px/s with 600 px of usable path: 8.64 px per tick, duration
			// 2222 ms, fadeInDuration 577 ms, fadeStartTime 740 ms, alphaFade about 4.4 per tick.
			// Alpha therefore reaches 0 at 2222 ms.
			this.duration = Float.valueOf(_pathLen / (bubbleSpeed / 1000)).intValue(); // 行程时间基于路径审尺
			this.fadeInDuration = Float.valueOf(this.duration * 0.26f).intValue(); // 缩放动画时长
			this.scaleGrowth = (1 - this.startScale) / this.fadeInDuration * 32;
			this.fadeStartTime = Float.valueOf(this.duration * fadeInRate).intValue();
			this.alphaFade = this.peakAlpha / (this.duration - this.fadeStartTime) * 32;
		}
		
		private Interpolator getInterpolator() {
			if(interpolator == null) {
				interpolator = new OvershootInterpolator();
			} 
			return interpolator;
		}
		
		public HeartSprite nextFrame() {
			HeartSprite result = null;
			
			long elapsed = SystemClock.elapsedRealtime() - startTime;
			
			float distance = elapsed / 32f * speed; // 随着时间流逝，路程值不断累加
			
			// Distance equals elapsed * bubbleSpeed / 1000. Because duration uses the path length
			// minus half the bitmap height, fading normally ends the particle before the path
			// does.
			if(distance > measure.getLength()) {
				result = null;
			} else {
				float[] pos = new float[2];
				measure.getPosTan(distance, pos, null); // 取坐标
				PointF position = new PointF(pos[0], pos[1]);
				
				float alpha = peakAlpha;
				float scale = 1.0f;
				if(elapsed >= fadeStartTime) {
					long elapsedx = elapsed - fadeStartTime;
					alpha = peakAlpha - (elapsedx / 32f * alphaFade);
					if(alpha < 0) return null;
				}

				// Over the first fadeInDuration ms, fadeInDuration / 32 * scaleGrowth cancels to
				// about 0.8, so scale runs from 0.2 to 1.0 and the overshoot briefly passes 1.
				// After that it stays at 1.
				float input = elapsed / (float) fadeInDuration;
				if(input <= 1.0f) {
					scale = startScale + getInterpolator().getInterpolation(input) * fadeInDuration / 32f * scaleGrowth;
				}
				
				// One sprite object is reused, so frame lists hold the same object that later
				// updates change.
				if(sprite == null) {
					sprite = new HeartSprite(bitmap, position, Float.valueOf(alpha).intValue(), scale);
				} else {
					sprite.update(bitmap, position, Float.valueOf(alpha).intValue(), scale);
				}
				
				result = sprite;
			}
			
			return result;
		}
	}
	
	/**
	 * Bounds are centered on position, sized as bitmap times scale: a 60 px bitmap at scale 0.5
	 * around (500, 800) gives (485, 785) to (515, 815).
	 */
	private class HeartSprite {
		public Bitmap bitmap;
		public PointF position;
		public int alpha;
		public float scale;
		private RectF bounds; // 绘制区域
		private float scaledWidth;
		private float scaledHeight;
	
		public HeartSprite(Bitmap bitmap, PointF position, int alpha, float scale) {
			this.bitmap = bitmap;
			this.position = position;
			this.alpha = alpha;
			this.scale = scale;
			this.scaledWidth = this.bitmap.getWidth() * scale;
			this.scaledHeight= this.bitmap.getHeight() * scale;	
		}
		
		public void update(Bitmap bitmap, PointF position, int alpha, float scale) {
			this.bitmap = bitmap;
			this.position.set(position);
			this.alpha = alpha;
			this.scale = scale;
			this.scaledWidth = this.bitmap.getWidth() * scale;
			this.scaledHeight= this.bitmap.getHeight() * scale;	
		}
		
		public RectF getBounds() {
			RectF result;
			if(bounds == null) {
				bounds = result = new RectF(position.x - scaledWidth / 2, 
						position.y - scaledHeight / 2, 
						position.x + scaledWidth / 2, 
						position.y + scaledHeight / 2);
			} else {
				result = bounds;
				bounds.set(position.x - scaledWidth / 2,
						position.y - scaledHeight / 2,
						position.x + scaledWidth / 2,
						position.y + scaledHeight / 2);
			}
			
			return result;
		}
	}
	
	/**
	 * The outline is an open inverted U: up verticalPathLen on the left, across bubbleWidth at
	 * bubbleHeight above the origin, then down the right side.
	 */
	private class HeartPath {
		private Point origin;
		private PathMeasure measure;
		private Path path;
		
		public HeartPath(Point origin) {
			this.origin = origin;
			this.measure = new PathMeasure();
			
			resetPath();
			buildPath();
		}
		
		public void setOrigin(Point origin) {
			this.origin = origin;
			
			resetPath();
			buildPath();
		}
		
		private void resetPath() {
		}
		
		private void buildPath() {
			if(path == null) {
				path = new Path();
			} else {
				path.reset();
			}
			
			path.moveTo(origin.x - bubbleWidth / 2, origin.y - bubbleHeight + verticalPathLen);	// 左侧竖直段
			path.lineTo(origin.x - bubbleWidth / 2, origin.y - bubbleHeight); 
			path.lineTo(origin.x + bubbleWidth / 2, origin.y - bubbleHeight); 
			path.lineTo(origin.x + bubbleWidth / 2, origin.y - bubbleHeight + verticalPathLen); // 右侧竖直段
		}
		
		/**
		 * The control point lies in a controlLen square that is centered on origin.x and sits
		 * between controlOffsetY and controlOffsetY + controlLen above the origin.
		 */
		public Path createCurve() {
			Path result = new Path();
			result.moveTo(origin.x, origin.y); // 开始路径
			
			int controlMinX = origin.x - controlLen / 2;
			int controlMaxX = origin.x + controlLen / 2;
			int controlMinY = origin.y - controlOffsetY - controlLen;
			int controlMaxY = controlMinY + controlLen;
			// 控制点
			int controlX = randomInt(controlMinX, controlMaxX);
			int controlY = randomInt(controlMinY, controlMaxY);
			// 终点
			PathMeasure measure = this.measure;
			measure.setPath(path, false);
			float[] coord = new float[2];
			// randomInt(1, 3) yields 1 for two of its four inputs, so three in four curves exclude
			// the sides and end on the top edge. The rest may end anywhere on the outline.
			int verticalLen = Float.valueOf(randomInt(1, 3) <= 2 ? verticalPathLen : 0.0f).intValue();
			measure.getPosTan(randomInt(verticalLen, Float.valueOf(measure.getLength() - verticalLen).intValue()), coord, null);
			result.quadTo(controlX, controlY, coord[0], coord[1]);
			return result;
		}
	}
	
	/**
	 * For 0 <= min <= max with max > 0 the result lies in [min, max]; it is 0 whenever max <= 0.
	 */
	private int randomInt(int min, int max) {
		return max <= 0 ? 0 : (random.nextInt(max + 1) % (max - min + 1) + min);
	}
	
	/**
	 * The sign is chosen by randomInt(0, 1), which is 0 or 1 with equal odds.
	 */
	private float randomOffset(float max) {
		float result = random.nextFloat() * max;
		if(randomInt(0, 1) <= 0) result = -result;
		return result;
	}
	
	private Bitmap randomBitmap() {
		return bitmaps[randomInt(0, bitmaps.length - 1)];
	}
	
	/**
	 * Message 1 restores full visibility; the handler runs on the looper of the thread that built
	 * the effect.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				visibility = com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState.AE_VISIABLE;
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 激活bubble动画
	 */
	public void activate() {
		// Without a path, enqueue still does nothing.
		active = true;
	}
	
	public boolean isActive() {
		return active;
	}
	
	/**
	 * Any state other than AE_VISIABLE hides the effect at once and cancels a pending show.
	 * Showing asks for message 2 to clear particles, then restores visibility after 800 ms. Until
	 * then update and enqueue stay idle, though isVisible already reports true.
	 */
	public void setVisibility(LevelIcons.VisibilityState visibility) {
		if(handler != null && handler.hasMessages(1)) {
			handler.removeMessages(1);
		}
		
		if(visibility != com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState.AE_VISIABLE) {
			this.visibility = visibility;
		} else {
			if(this.paintorView != null) {
				paintorView.sendEffectMessage(new EffectMessage(this, 2, null));
			}
			handler.sendEmptyMessageDelayed(1, 800);
		}
	}
	
	public boolean isVisible() {
		return visibility == LevelIcons.VisibilityState.AE_VISIABLE
				|| (handler != null && handler.hasMessages(1));
	}
	
	/**
	 * Dropping the handler means no delayed show can arrive later.
	 */
	@Override
	public void reset() {
		
		if(bitmaps.length > 0) {
			for(int index = 0; index < bitmaps.length; index ++) {
				if(bitmaps[index] != null && !bitmaps[index].isRecycled())
					bitmaps[index].recycle();
			}
		}
		
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		
		heartBitmap.recycle();
		
		GiftCandyEffect candyEffect = paintorView.getCandyPaintor();
		if(candyEffect != null) {
			candyEffect.removePositionListener(this);
		}
		
	}
	
	/**
	 * When width and screenHeight are positive, the origin moves to pos, raised by screenWidth and
	 * originOffsetY; otherwise the anchor origin is reused. Only heartPath gets the new point, so
	 * the origin field stays the fallback. With neither, the effect goes inactive.
	 */
	@Override
	public void onPosition(PointF pos, int screenWidth, int width, int screenHeight) {
		Point _origin = null;
		if(width > 0 && screenHeight > 0 && pos != null){
			_origin = new Point(Float.valueOf(pos.x).intValue(), 
					Float.valueOf(pos.y - screenWidth - originOffsetY).intValue());
		}
		
		if(_origin == null) _origin = origin;
		
		if(_origin != null) {
			active = true;
			if(heartPath == null) {
				heartPath = new HeartPath(_origin);
			} else {
				heartPath.setOrigin(_origin);
			}
		} else {
			active = false;
		}
	}
	
}
