/*
 * Plays a short frame-by-frame candy animation centred on a point that a GiftCandyEffect reports.
 * The controller registers with that GiftCandyEffect for positions and results. When a result
 * arrives, onResult builds an Effect in a long or short version. update then hands that Effect
 * out, and draw plays it against the clock. The last position and the current Effect are the state
 * shared between the callbacks and the drawing code. Registered callbacks get onShow on the first
 * drawn frame and onHide once the sequence has run past its total duration.
 */
package com.cydero.m95xiu.phive.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveRoomActivity;
import com.cydero.m95xiu.phive.view.PhivePaintorView;
import com.cydero.m95xiu.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class CandyEffectController implements com.cydero.m95xiu.phive.effect.Effect,
        GiftCandyEffect.EffectListener, GiftCandyEffect.PositionListener {
    /**
     * Overwritten on every onPosition call; draw does nothing until the first position has
     * arrived.
     */
    private static final String TAG = CandyEffectController.class.getName();

    private PhiveRoomActivity roomActivity;
    private PhivePaintorView paintorView;
    private Context context;
    private GiftCandyEffect candyPaintor;

    /**
     * At most one animation runs at a time: onResult only creates an Effect while this is null,
     * and draw clears it when the sequence ends.
     */
    private Effect currentEffect;

    private PointF touchPoint;

    private List<EffectCallback> listeners = new ArrayList<EffectCallback>();

    public CandyEffectController(PhivePaintorView paintorView, Context context) {
        this.paintorView = paintorView;
        this.context = context;
        if (this.context instanceof PhiveRoomActivity) {
            roomActivity = (PhiveRoomActivity) this.context;
        }
        candyPaintor = paintorView.getCandyPaintor();
        candyPaintor.addPositionListener(this);
        candyPaintor.addListener(this);
        enqueue(candyPaintor);
    }

    @Override
    public EffectResult update() {
        // Returns null while nothing is pending; otherwise it pairs this controller with the
        // Effect, which draw casts back from its payload.
        if (currentEffect == null) {
            return null;
        }

        return new EffectResult(this, currentEffect);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, Object payload) {
        // The field is read once into a local, so the null check and the drawing below use the
        // same point.
        PointF touchPoint = this.touchPoint;
        if (touchPoint == null) return;

        Effect effect = (Effect)payload;
        if (effect == null || effect.recycled) return;

        // A startTime of 0 marks an effect not yet drawn; the first draw stamps it and posts
        // onShow through the view, so callbacks run on the view's thread and not inside drawing.
        if (effect.startTime == 0) {
            effect.startTime = System.currentTimeMillis();
            paintorView.post(new Runnable() {
                @Override
                public void run() {
                    if (!listeners.isEmpty()) {
                        for (EffectCallback callback : listeners) {
                            if (callback != null) {
                                callback.onShow();
                            }
                        }
                    }
                }
            });
        }

        // pickFrame is called before the finished check because it is what sets finished once the
        // elapsed time passes totalDuration.
        Frame frame = pickFrame(effect);

        if (effect.finished) {

            // Releases the bitmaps and clears the effect, so update returns null from the next
            // call on.
            currentEffect.release();
            currentEffect = null;
            paintorView.post(new Runnable() {
                @Override
                public void run() {
                    if (!listeners.isEmpty()) {
                        for (EffectCallback callback : listeners) {
                            if (callback != null) {
                                callback.onHide();
                            }
                        }
                    }
                }
            });
        } else if (frame != null) {

            // The scaled hug bitmap is drawn first and the frame bitmap over it, both centred on
            // the touch point by subtracting half their width and height.
            Bitmap scaledHug = frame.getScaledBitmap();

            if (scaledHug != null) {
                canvas.drawBitmap(scaledHug,
                        touchPoint.x - scaledHug.getWidth() / 2, touchPoint.y
                        - scaledHug.getHeight() / 2, paint);
            }

            if (frame.bitmap != null) {
                canvas.drawBitmap(frame.bitmap,
                        touchPoint.x - frame.bitmap.getWidth() / 2, touchPoint.y
                        - frame.bitmap.getHeight() / 2, paint);
            }
        }

    }

    @Override
    public void enqueue(Object object) {
    }

    @Override
    public void onSizeChanged(int w, int h) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onMessage(int roomId, Object msg) {

    }

    @Override
    public void onPosition(PointF position, int bgWidth, int bgHeight, int y) {

        this.touchPoint = position;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResult(boolean result, boolean playable) {

        // Results are ignored while the candy painter is not visible.
        if (candyPaintor != null && !candyPaintor.isVisible()) return;

        // A win, or a result that is not playable, starts an animation. The long version needs a
        // win and an empty queue on the activity's effect view. For example, result=true with 2
        // queued effects gives the short version, and result=false, playable=true shows nothing.
        if (result || !playable) {
            boolean vEffectVisible = (roomActivity != null && roomActivity.getEffectView() != null) ? roomActivity.getEffectView().getQueueSize() > 0 : false;
            // the long version plays only when no other effect is showing
            if (currentEffect == null) {
                currentEffect = new Effect(result && !vEffectVisible);
            }
        }
    }

    @Override
    public void reset() {
        if (currentEffect != null) {
            currentEffect.release();
        }

        if (candyPaintor != null) {
            candyPaintor.removeListener(this);
            candyPaintor.removePositionListener(this);
        }
    }


    /**
     * Returns the first frame whose cumulative endTime is at least the elapsed time. For the long
     * version the endTimes are 80, 160, 240, 280, 340, 390, 440: 200 ms picks the third frame,
     * exactly 440 ms still picks the last, and 441 ms marks the effect finished and returns null.
     */
    public Frame pickFrame(Effect effect) {

        if (effect == null) return null;

        Frame[] frames = effect.frames;
        long startTime = effect.startTime;

        long currentTime = System.currentTimeMillis() - startTime;

        if (currentTime > effect.totalDuration) {
            effect.finished = true;
            return null;
        }

        for (int i = 0; i < frames.length; i++) {
            Frame frame = frames[i];
            if (currentTime <= frame.endTime) {
                return frame;
            }
        }

        return null;
    }

    public void addListener(EffectCallback callback) {
        if (callback == null || listeners == null) return;
        listeners.add(callback);
    }

    public void removeListener(EffectCallback callback) {
        if (callback == null || listeners == null) return;
        listeners.remove(callback);
    }

    /**
     * resId 0 means the frame has no bitmap of its own, and size 0 means no scaled hug bitmap, so
     * either layer may be absent from a frame.
     */
    private class Frame {
        public int resId;
        public int size;
        public Bitmap bitmap;
        public Bitmap scaledBitmap;
        public int index;
        public int duration;
        public int endTime;
        public Effect effect;

        public Frame(Effect effect, int resId, int size, int duration) {
            this.effect = effect;
            this.resId = resId;
            this.size = size;
            this.duration = duration;
            loadBitmap();
        }

        private void loadBitmap() {

            if (resId != 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            }
        }

        /**
         * Scales the effect's shared hug bitmap to size dp converted to pixels, square, on first
         * request, then returns the cached copy.
         */
        public Bitmap getScaledBitmap() {
            if (scaledBitmap == null && size != 0) {
                int scaledSize = DisplayUtil.dpToPx((float) size);
                scaledBitmap = Bitmap.createScaledBitmap(effect.hugBitmap, scaledSize, scaledSize, true);
            }

            return scaledBitmap;
        }

        public void recycle() {
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
            if (scaledBitmap != null && !scaledBitmap.isRecycled())
                scaledBitmap.recycle();
        }
    }

    /**
     * Each Effect decodes its own hug and frame bitmaps; release must be called to recycle them.
     */
    public class Effect {
        public boolean longVersion;
        public int totalDuration;
        public boolean finished;
        public long startTime;
        public boolean recycled;

        public Bitmap hugBitmap;
        public Frame[] frames;

        public Effect(boolean longVersion) {
            this.longVersion = longVersion;

            hugBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.candy_effect_hugcandy);

            // The long version has seven frames totalling 440 ms with the hug bitmap growing and
            // shrinking. The short version reuses the first four images without the hug, totalling
            // 280 ms.
            frames = longVersion ?  new Frame[] {
                    new Frame(this, R.drawable.candy_effect_fram1, 0, 5 * 16),
                    new Frame(this, R.drawable.candy_effect_fram2, 45, 5 * 16),
                    new Frame(this, R.drawable.candy_effect_fram3, 69, 5 * 16),
                    new Frame(this, R.drawable.candy_effect_fram4, 67, 5 * 8),
                    new Frame(this, 0, 63, (int) (3.75 * 16)),
                    new Frame(this, 0, 50, 50),
                    new Frame(this, 0, 28, 50)
            }:
                    new Frame[] {
                            new Frame(this, R.drawable.candy_effect_fram1, 0, 5 * 16),
                            new Frame(this, R.drawable.candy_effect_fram2, 0, 5 * 16),
                            new Frame(this, R.drawable.candy_effect_fram3, 0, 5 * 16),
                            new Frame(this, R.drawable.candy_effect_fram4, 0, 5 * 8),
                    };

            // endTime is the running sum of durations, which gives pickFrame ordered thresholds.
            // Short version: 80, 160, 240, 280.
            for (int i = 0; i < frames.length; i++ ){
                totalDuration += frames[i].duration;
                frames[i].endTime = totalDuration;
                frames[i].index = i;
            }
        }

        public void release() {

            // Set first so that a draw seeing this effect skips it instead of using recycled
            // bitmaps.
            recycled = true;

            if (hugBitmap != null && !hugBitmap.isRecycled()) {
                hugBitmap.recycle();
            }

            if (frames != null && frames.length > 0) {
                for (int i = 0; i < frames.length; i++) {
                    Frame frame = frames[i];
                    if (frame != null) {
                        frame.recycle();
                    }
                }
            }
        }
    }
}
