/*
 * Draws a free-gift candy badge on a PhivePaintorView, with a rotating background and two phases.
 * In the waiting phase a progress arc fills a circle. In the finished phase rings ripple outward
 * and fade. The view calls update() to advance the shared CandyState and get a DrawState snapshot,
 * then calls draw() with that snapshot. Effect messages sent with sendStart, sendProgress and
 * sendReset come back through onMessage to switch phases, add progress or report a result.
 * onSizeChanged anchors the badge above the gift shortcut view and tells position listeners where
 * it sits, and EffectListener callbacks are always posted to the view.
 */
package com.cydero.m95xiu.phive.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveStudioActivity;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState;
import com.cydero.m95xiu.phive.view.PhivePaintorView;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The live state is changed only by update() and onMessage(); draw() reads the snapshot handed
 * back in EffectResult.
 */
public class GiftCandyEffect implements Effect, EffectCallback{
    /**
     * One ripple circle; its radius and alpha come from real time elapsed since construction, not
     * from how many frames have run.
     */
    private class Ring {
        public float radius;
        public int alpha;
        public long startTime;
        public long duration;

        private Interpolator interpolator;

        public Ring(float radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
            this.startTime = SystemClock.elapsedRealtime();
            this.duration = computeDuration();
        }

        public Ring copy() {
            return new Ring(radius, alpha);
        }

        public void updateRadius(CandyState state) {
            if (GiftCandyEffect.this.view.getCalculattingThread() == null) {
                radius = state == null ? 0f : state.baseRadius;
            } else {
                radius = interpolatedRadius(state);
            }
        }

        /**
         * Duration scales with the fade distance: 255 / 6.4 = 39.84375, times 32 ms gives 1275 ms
         * for a ripple to fully fade. It is 0 when the view has no calculating thread.
         */
        private long computeDuration() {
            if (GiftCandyEffect.this.view.getCalculattingThread() == null) {
                return 0;
            } else {
                float k = 255 / GiftCandyEffect.this.fadeDistance;
                return (long) (k * FRAME_INTERVAL);
            }
        }

        /**
         * Clamped to [0, 1] so a late frame cannot push alpha below 0 or the radius past its
         * maximum.
         */
        private float elapsedFraction() {
            float r = (float) (SystemClock.elapsedRealtime() - startTime) / duration;
            if (r > 1f) {
                r = 1f;
            } else if (r < 0f) {
                r = 0f;
            }
            return r;
        }

        private Interpolator getInterpolator() {
            if (interpolator == null) {
                interpolator = new DecelerateInterpolator();
            }
            return interpolator;
        }

        /**
         * With the default DecelerateInterpolator the growth slows toward the end. At full
         * fraction the growth is 1275 / 32 = 39.84 frames times ringScale, about 40.8 px at
         * density 2, where ringScale = 32 px * 0.032.
         */
        private float interpolatedRadius(CandyState state) {
            float fraction = elapsedFraction();
            float interpolation = getInterpolator().getInterpolation(fraction);
            return state.baseRadius +
                    interpolation * duration / FRAME_INTERVAL * GiftCandyEffect.this.ringScale;
        }

        public void updateAlpha(CandyState state) {
            // 没有获取到view对应的计算线程时,将ring置为透明
            if (GiftCandyEffect.this.view.getCalculattingThread() == null) {
                alpha = 0;
            } else {
                alpha = interpolatedAlpha(state);
            }
        }

        /**
         * Alpha runs from 255 down to 0, rounded half-up. At fraction 0.5 the interpolation is
         * 0.75, so 0.25 * 255 = 63.75 becomes 64.
         */
        private int interpolatedAlpha(CandyState state) {
            float fraction = elapsedFraction();
            float interpolation = getInterpolator().getInterpolation(fraction);
            return new BigDecimal((1 - interpolation) * 255f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        }
    }

    /**
     * The single live state of the badge. rings is the working ripple list that highlightRings
     * grows and prunes, and finished selects the ripple phase over the waiting phase.
     */
    private class CandyState {
        public Bitmap normalBitmap;
        public Bitmap grayBitmap;
        public Bitmap backgroundBitmap;
        public PointF center;
        LinkedList<Ring> rings;
        public boolean finished;
        public float angle;
        public float progress;
        public float baseRadius;
        public int ringWidth;
        public int ringColor;
        public int waitColor;

        public CandyState() {
            finished = false;
            center = new PointF();
            rings = new LinkedList<>();
        }

        /**
         * Only init creates these bitmaps, so after this call no new ones are loaded.
         */
        public void recycleBitmaps() {
            if (normalBitmap != null && !normalBitmap.isRecycled()) {
                normalBitmap.recycle();
            }
            if (grayBitmap != null && !grayBitmap.isRecycled()) {
                grayBitmap.recycle();
            }
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
            }
            if (rings != null && !rings.isEmpty()) {
                rings.clear();
            }
        }
    }

    /**
     * A per-frame snapshot. rings holds copies made by addRing and stays null when no ripple was
     * copied that frame.
     */
    private class DrawState {
        public CandyState state;
        public LinkedList<Ring> rings;

        public DrawState(CandyState state, LinkedList<Ring> rings) {
            this.state = state;
            this.rings = rings;
        }
    }

    // 每帧间隔(ms)
    private static final float FRAME_INTERVAL = 32f;

    private PhivePaintorView view;
    private final int baseSize = 16;
    /**
     * ringDuration, ringOffset, shortcutGap and baseSize are per-second amounts that updateSizes
     * turns into per-frame steps.
     */
    private final int ringDuration = 200;
    private final int ringSizeDp = 17;
    private final int ringOffset = 50;
    private CandyState state;
    private float ringStep;
    private final int shortcutGap = 20;
    private float spinStep;
    private int spinDuration = 20000;//ms
    private float progressStep;
    private float ringScale;
    private final boolean started = false;
    private float fadeDistance;
    private List<EffectListener> listeners = new ArrayList<>();
    private boolean running = false;
    private Context context;
    /**
     * Starts invisible and hidden. Nothing is drawn until show(), setHidden(false) and then
     * setVisibility(AE_VISIABLE) have all taken effect.
     */
    private VisibilityState visibility = VisibilityState.AE_IN_VISIABLE;
    private int ringMargin = DisplayUtil.dpToPx(17f);
    private boolean hidden = true;
    private List<PositionListener> positionListeners = new ArrayList<>();

    private Rect bounds;
    /**
     * Pixel size the three bitmaps are cropped and scaled to. onSizeChanged uses a separate local
     * size for the layout box.
     */
    private int candySize = LokApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.phive_candy_bmsize);

    public GiftCandyEffect(PhivePaintorView view, Context context) {
        this.view = view;
        this.context = context;
        init();
    }

    /**
     * All three bitmaps share candySize, so their half-widths are equal. draw() relies on this
     * when it centres the candy using the gray bitmap's width.
     */
    private void init() {
        state = new CandyState();
        state.normalBitmap = ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeResource(LokApp.getInstance().getResources(), R.drawable.phive_freegift_center_candy),
                candySize, candySize);
        state.grayBitmap = ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeResource(LokApp.getInstance().getResources(), R.drawable.phive_freegift_center_candy_gray),
                candySize, candySize);
        state.backgroundBitmap = ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeResource(LokApp.getInstance().getResources(), R.drawable.phive_freegift_center_bg),
                candySize, candySize);
        state.ringColor = ContextCompat.getColor(context, R.color.phive_freegift_circle);
        state.waitColor = ContextCompat.getColor(context, R.color.phive_freegift_circle_waitting);
        updateSizes();
    }

    /**
     * Per 32 ms frame: ringStep = 1.6 deg, spinStep = 0.64 deg, progressStep = 32 / 20000 * 360 =
     * 0.576 deg, so a full sweep takes 625 frames. fadeDistance = 6.4.
     */
    public void updateSizes() {
        state.baseRadius = state.backgroundBitmap.getWidth() / 2f;
        state.ringWidth = context.getResources().getDimensionPixelOffset(R.dimen.phive_freegift_circle_width);

        ringStep = ringOffset * (FRAME_INTERVAL / 1000f);
        spinStep = shortcutGap * (FRAME_INTERVAL / 1000f);
        progressStep = FRAME_INTERVAL / spinDuration * 360;
        ringScale = DisplayUtil.dpToPx(baseSize) * (FRAME_INTERVAL / 1000f);
        fadeDistance = ringDuration * (FRAME_INTERVAL / 1000f);
        // fadeDistance divides 255 in Ring.computeDuration, so zero is replaced with 1.
        fadeDistance = fadeDistance <= 0 ? 1 : fadeDistance;
    }

    @Override
    public EffectResult update() {
        if (!running) {
            return null;
        }

        if (visibility == VisibilityState.AE_IN_VISIABLE) {
            return null;
        }

        DrawState state = new DrawState(this.state, null);
        highlightRings(state);
        return new EffectResult(this, state);
    }

    /**
     * Advances one frame. In the finished phase it spins faster and manages ripples. Otherwise it
     * spins slowly and fills progress until it reaches a full circle.
     */
    private void highlightRings(DrawState state) {
        if (this.state.finished) {
            this.state.angle += ringStep;
            if (this.state.angle > 360) {
                this.state.angle = this.state.angle - 360;
            }

            // The first finished frame only seeds a ripple at the badge edge. Ripples are copied
            // into the snapshot from the next frame onward.
            if (this.state.rings.isEmpty()) {
                this.state.rings.addLast(new Ring(this.state.baseRadius, 0xFF));
            } else {
                // A faded ring is removed through the list rather than the iterator, so a fresh
                // iterator is taken to keep iterating without a ConcurrentModificationException.
                for (Iterator<Ring> it = this.state.rings.iterator(); it.hasNext();) {
                    Ring ring = it.next();
                    ring.updateAlpha(this.state);
                    if (ring.alpha <= 0) {
                        this.state.rings.remove(ring);
                        it = this.state.rings.iterator();
                    } else {
                        ring.updateRadius(this.state);
                        addRing(state, ring);
                    }
                }
                if (!this.state.rings.isEmpty()) {
                    Ring last = this.state.rings.getLast();
                    // A new ripple starts once the newest one has moved more than ringMargin (17
                    // dp) past the badge edge, which keeps the ripples evenly spaced.
                    if (last.radius > this.state.baseRadius + ringMargin) {
                        this.state.rings.addLast(new Ring(this.state.baseRadius, 0xFF));
                    }
                } else {
                    this.state.rings.addLast(new Ring(this.state.baseRadius, 0xFF));
                }
            }
        } else {
            this.state.angle += spinStep;
            if (this.state.angle > 360) {
                this.state.angle = this.state.angle - 360;
            }
            this.state.progress += progressStep;
            // Reaching 360 deg switches to the finished phase, resets progress for the next round
            // and discards any stale rings.
            if (this.state.progress >= 360f) {
                this.state.progress = 0f;
                this.state.rings.clear();
                this.state.finished = true;

                if (!listeners.isEmpty()) {
                    // Posted so listeners run on the view's thread rather than inside the frame
                    // calculation.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            for (EffectListener l : listeners) {
                                if (l != null) {
                                    l.onStart();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Copies are stored so the snapshot's radius and alpha do not change while highlightRings
     * keeps mutating the live rings.
     */
    private void addRing(DrawState state, Ring ring) {
        if (state != null && ring != null) {
            if (state.rings == null) {
                state.rings = new LinkedList<>();
            }
            state.rings.addLast(ring.copy());
        }
    }

    /**
     * Hit box is the background bitmap's square around the centre. Rect.contains treats right and
     * bottom as exclusive.
     */
    private boolean hitTest(MotionEvent event) {
        Rect bound = new Rect();
        bound.left = Float.valueOf(state.center.x - state.backgroundBitmap.getWidth() / 2f).intValue();
        bound.top = Float.valueOf(state.center.y - state.backgroundBitmap.getHeight() / 2f).intValue();
        bound.right = Float.valueOf(state.center.x + state.backgroundBitmap.getWidth() / 2f).intValue();
        bound.bottom = Float.valueOf(state.center.y+ state.backgroundBitmap.getHeight() / 2f).intValue();
        return bound.contains((int) event.getX(), (int) event.getY());
    }

    public boolean isFinished() {
        return state.finished;
    }

    /**
     * Does nothing unless it receives a DrawState snapshot with its candy state.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, Object data) {
        DrawState state = (DrawState) data;
        if (canvas == null || paint == null || state == null || state.state == null) {
            return;
        }

        CandyState candy = state.state;
        float radius = candy.backgroundBitmap.getWidth() / 2f;
        float grayRadius = candy.grayBitmap.getWidth() / 2f;
        canvas.save();
        // Only the background rotates; restore() keeps the candy and circles upright.
        canvas.rotate(candy.angle, candy.center.x, candy.center.y);
        canvas.drawBitmap(candy.backgroundBitmap, candy.center.x - radius, candy.center.y - radius, paint);
        canvas.restore();
        if (candy.finished) {
            canvas.drawBitmap(candy.normalBitmap, candy.center.x - grayRadius, candy.center.y - grayRadius, paint);
            drawRing(canvas, paint, candy.ringColor, candy.ringWidth, radius, candy.center.x, candy.center.y);
            if (state.rings != null && !state.rings.isEmpty()) {
                for (Ring ring : state.rings) {
                    paint.setColor(candy.ringColor);
                    paint.setStrokeWidth(candy.ringWidth);
                    paint.setAlpha(ring.alpha);
                    canvas.drawCircle(candy.center.x, candy.center.y, ring.radius, paint);
                }
                // The paint is shared, so full opacity is restored after the faded ripples.
                paint.setAlpha(0xFF);
            }
        } else {
            canvas.drawBitmap(candy.grayBitmap, candy.center.x - grayRadius, candy.center.y - grayRadius, paint);
            drawRing(canvas, paint, candy.waitColor, candy.ringWidth, radius, candy.center.x, candy.center.y);

            RectF oval = new RectF();
            oval.left = candy.center.x - radius;
            oval.top = candy.center.y - radius;
            oval.right = candy.center.x + radius;
            oval.bottom = candy.center.y + radius;
            paint.setColor(candy.ringColor);
            // Starts at -90 deg (the top) and sweeps clockwise by progress degrees.
            canvas.drawArc(oval, -90, candy.progress, false, paint );
        }
    }

    private void drawRing(Canvas canvas, Paint paint, int ringColor, int ringWidth,float radius,float leftx,float lefty) {
        paint.setColor(ringColor);
        paint.setStrokeWidth(ringWidth);
        canvas.drawCircle(leftx, lefty, radius, paint);
    }

    @Override
    public void enqueue(Object data) {
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    /**
     * Codes 1 to 3 come from sendStart, sendProgress and sendReset.
     */
    @Override
    public void onMessage(int what, Object data) {
        int progress;
        switch (what) {
            case 1:
                // Restarts the waiting phase only if it was finished. progress was already zeroed
                // when it finished.
                if (state.finished) {
                    state.finished = false;
                    state.rings.clear();
                    if (!listeners.isEmpty()) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                for (EffectListener l : listeners) {
                                    if (l != null) {
                                        l.onStop();
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            case 2:
                // data is milliseconds, converted to sweep degrees: 5000 ms with a 20000 ms
                // duration adds 90 deg.
                progress = (int) data;
                if (state != null) {
                    state.progress += (float) progress / spinDuration * 360;
                }
                break;
            case 3:
                // Reports the current finished flag to listeners as a user-initiated result.
                notifyListeners(true);
                break;
            default:
                break;
        }


    }

    /**
     * Skips non-positive sizes. It positions only when the shortcut view, its location and the
     * message-screen location are all available; otherwise bounds and centre keep their previous
     * values.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }

        if (bounds == null) {
            bounds = new Rect();
        }

        int[] orig = view.getPhiveMessageScreenLocation();
        View shortcut = view.getGiftShortcutView();
        int[] pos = view.getGiftShortcutLocation();
        if (shortcut != null && pos != null && orig != null) {

            int w1 = shortcut.getWidth();
            int h1 = shortcut.getHeight();

            // Horizontal centre and top edge of the shortcut, in the same screen coordinates as
            // getLocationOnScreen.
            int x = pos[0] + w1 / 2;
            int y = pos[1] ;

            int[] absolute = new int[2];
            view.getLocationOnScreen(absolute);

            int candySize = context.getResources().getDimensionPixelOffset(R.dimen.phive_candy_size);
            // A different vertical offset applies when any position listener is registered.
            int offset = context.getResources().getDimensionPixelOffset(positionListeners.isEmpty() ? R.dimen.phive_bubble_shortcut_offsetY : R.dimen.phive_bubble_shortcut_offsetY2);
            int offset2 = 0;
            if (state != null && state.backgroundBitmap != null) {
                offset2 = (candySize - state.backgroundBitmap.getWidth()) / 2;
            }

            // Converts to view-local coordinates. Shortcut at (600, 1800) and 120 wide, view at
            // (0, 100), size 150, offset 20, bitmap 130 (offset2 10): left 585, top 1540, centre
            // (660, 1615).
            int left = x - absolute[0] - candySize / 2;
            int top = y + offset2 - absolute[1] - offset - candySize;
            // Keeps the box inside the view: first the bottom edge is pulled up, then the top is
            // held at 0 or more.
            if (top + candySize > view.getHeight()) {
                top = view.getHeight() - candySize;
            }

            top = top >= 0 ? top : 0;
            int right = left + candySize;
            int bottom = top + candySize;
            bounds.set(left, top, right, bottom);
            state.center.x = bounds.left + candySize / 2f;
            state.center.y = bounds.top + candySize / 2f;
            notifyPositionListeners(w, h);
        }
    }

    /**
     * Inside PhiveStudioActivity, HeartBubbleEffect and CandyEffectController listeners are
     * skipped.
     */
    private void notifyPositionListeners(int w, int h) {
        if (!positionListeners.isEmpty()) {
            for (PositionListener l : positionListeners) {
                if (l != null) {
                    if (context instanceof PhiveStudioActivity && l instanceof HeartBubbleEffect) {
                        continue;
                    }
                    if (context instanceof PhiveStudioActivity && l instanceof CandyEffectController) {
                        continue;
                    }
                    // A null centre tells listeners the badge is not visible. size is baseRadius
                    // truncated to int.
                    l.onPosition(isVisible() ? state.center : null, Float.valueOf(state.baseRadius).intValue(), w, h);
                }
            }
        }
    }

    private void refresh() {
        if (view != null) {
            notifyPositionListeners(view.getWidth(), view.getHeight());
        }
    }

    /**
     * Ignored inside PhiveStudioActivity, so the effect never runs there.
     */
    public void show() {
        if (context instanceof PhiveStudioActivity) {
            return;
        }
        running = true;
        refresh();
    }

    public void hide() {
        running = false;
        refresh();
    }

    /**
     * Sent only during the waiting phase while running and not hidden.
     */
    public void sendProgress(int progress) {
        if (!running || hidden) {
            return;
        }
        if (state != null && !state.finished && view != null) {
            view.sendEffectMessage(new EffectMessage(this, 2, progress));
        }
    }

    /**
     * Sent only in the finished phase. Message 3 reports a user result instead of changing the
     * phase.
     */
    public void sendReset() {
        if (!running || hidden) {
            return;
        }
        if (state != null && state.finished) {
            view.sendEffectMessage(new EffectMessage(this, 3, null));
        }
    }

    /**
     * Requests to become visible are dropped while hidden or inside PhiveStudioActivity. Becoming
     * invisible is always accepted.
     */
    public void setVisibility(VisibilityState state) {
        if (hidden && state == VisibilityState.AE_VISIABLE) {
            return;
        } else if (context instanceof PhiveStudioActivity && state == VisibilityState.AE_VISIABLE) {
            return;
        }
        this.visibility = state;
        refresh();
    }

    public boolean isVisible() {
        return visibility == VisibilityState.AE_VISIABLE && running && !hidden;
    }

    public void addListener(EffectListener l) {
        if (l != null && listeners != null) {
            listeners.add(l);
        }
    }

    public void removeListener(EffectListener l) {
        if (l != null && listeners != null) {
            listeners.remove(l);
        }
    }

    /**
     * Sets the full-sweep duration in ms, then recomputes every per-frame step.
     */
    public void setRingSize(int size) {
        spinDuration = size;
        updateSizes();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view == null) {
                return false;
            }
            if (!isVisible()) {
                return false;
            }
            if (hitTest(event)) {
                notifyListeners(false);
                return true;
            }
        }

        return false;
    }

    /**
     * User-initiated results are dropped when not logged in. isFinished() is read when the posted
     * runnable runs, not when it is posted.
     */
    private void notifyListeners(final boolean fromUser) {
        if (fromUser && !AppPreferences.getInstance().isLogin()) {
            return;
        }
        if (!listeners.isEmpty() && view != null && view.isActive()) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    for (EffectListener l : listeners) {
                        if (l != null) {
                            l.onResult(GiftCandyEffect.this.isFinished(), fromUser);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sent without checking running or hidden. onMessage acts on it only in the finished phase.
     */
    public void sendStart() {
        if (view != null) {
            view.sendEffectMessage(new EffectMessage(this, 1, null));
        }
    }

    /**
     * Recycles the bitmaps and drops all listeners. It also unregisters this effect from the
     * view's CandyEffectController.
     */
    @Override
    public void reset() {
        if (state != null) {
            state.recycleBitmaps();
        }
        if (positionListeners != null && !positionListeners.isEmpty()) {
            positionListeners.clear();
        }
        if (listeners != null) {
            listeners.clear();
        }
        CandyEffectController candy = view.getCandyEffectPaintor();
        if (candy != null) {
            candy.removeListener(this);
        }
    }

    /**
     * Does not change visibility. Visibility that was refused while hidden must be requested again
     * through setVisibility.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        refresh();
    }

    public void addPositionListener(PositionListener listener) {
        if (listener != null && positionListeners != null) {
            positionListeners.add(listener);
        }
    }

    public void removePositionListener(PositionListener listener) {
        if (listener != null && positionListeners != null) {
            positionListeners.remove(listener);
        }
    }

    /**
     * onStart fires on entering the finished phase, onStop on leaving it, and onResult on a tap or
     * a sendReset.
     */
    public interface EffectListener {
        void onStart();
        void onStop();
        void onResult(boolean succeed, boolean fromUser);
    }

    /**
     * center is null when the badge is not visible.
     */
    public interface PositionListener {
        void onPosition(PointF center, int size, int w, int h);
    }
}
