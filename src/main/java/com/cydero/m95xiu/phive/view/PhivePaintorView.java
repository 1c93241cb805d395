/*
 * Runs the live-room effects on a background thread and draws their output on the UI thread. The
 * constructor builds four effects and puts them in one list, and that order is the order of
 * updates, of drawing (later entries are drawn over earlier ones) and of touch handling. start()
 * launches a HandlerThread that runs the frame loop: each frame calls update() on every effect,
 * publishes the non-null results as a new list, asks for a redraw and then schedules itself again.
 * While the loop runs, addItem and sendEffectMessage are queued on that same thread, so they don't
 * interleave with update(). release() stops the loop, and destroy() also resets the effects.
 */
package com.cydero.m95xiu.phive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.phive.effect.CandyEffectController;
import com.cydero.m95xiu.phive.effect.DanmuEffect;
import com.cydero.m95xiu.phive.effect.Effect;
import com.cydero.m95xiu.phive.effect.EffectMessage;
import com.cydero.m95xiu.phive.effect.EffectResult;
import com.cydero.m95xiu.phive.effect.GiftCandyEffect;
import com.cydero.m95xiu.phive.effect.HeartBubbleEffect;
import com.cydero.m95xiu.phive.effect.SourcedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间特效绘制层: 特效在计算线程上逐帧刷新, 结果在 onDraw 中绘制
 */
public class PhivePaintorView extends View {
    /**
     * Delay in milliseconds posted after each frame finishes, so frames start every 32 ms plus the
     * time update() took, which is at most about 31 frames a second.
     */
    private static final int FRAME_INTERVAL = 32;

    private GiftCandyEffect candyPaintor;
    private DanmuEffect danmuPaintor;
    private HeartBubbleEffect bubblePaintor;
    private CandyEffectController candyEffectPaintor;
    private final List<Effect> effects = new ArrayList<Effect>();
    /**
     * Each frame replaces this list and never modifies it. It is volatile so that onDraw on the UI
     * thread sees the newest list. It starts empty, so nothing is drawn before the first frame.
     */
    private volatile List<EffectResult> results = new ArrayList<EffectResult>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HandlerThread calcThread;
    private Handler calcHandler;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // A fresh list is built each frame instead of clearing the old one, because onDraw may
            // still be iterating the previous list on the UI thread.
            List<EffectResult> list = new ArrayList<EffectResult>();
            for (Effect effect : effects) {
                EffectResult result = effect.update();
                // An effect with nothing to draw this frame returns null and is left out.
                if (result != null)
                    list.add(result);
            }
            results = list;
            // postInvalidate is the form of invalidate that may be called from a non-UI thread.
            postInvalidate();
            // The handler is read once into a local because release() may set calcHandler to null
            // from another thread; once it is null, the loop is not rescheduled.
            Handler h = calcHandler;
            if (h != null)
                h.postDelayed(this, FRAME_INTERVAL);
        }
    };

    public PhivePaintorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        candyPaintor = new GiftCandyEffect(this, context);
        danmuPaintor = new DanmuEffect(this, context);
        bubblePaintor = new HeartBubbleEffect(this, context);
        candyEffectPaintor = new CandyEffectController(this, context);
        candyEffectPaintor.addListener(candyPaintor);
        effects.add(danmuPaintor);
        effects.add(candyPaintor);
        effects.add(bubblePaintor);
        effects.add(candyEffectPaintor);
    }

    public DanmuEffect getDanmuPaintor() {
        return danmuPaintor;
    }

    public GiftCandyEffect getCandyPaintor() {
        return candyPaintor;
    }

    public HeartBubbleEffect getPhiveBubbleEffectPaintor() {
        return bubblePaintor;
    }

    public CandyEffectController getCandyEffectPaintor() {
        return candyEffectPaintor;
    }

    public HandlerThread getCalculattingThread() {
        return calcThread;
    }

    public boolean isActive() {
        // True from start() until release(). runOnCalc tests the same state through calcHandler to
        // decide whether to queue work or run it inline.
        return calcThread != null;
    }

    public void start() {
        // A second start() while running is ignored, so there is only one calculation thread.
        if (calcThread != null)
            return;
        calcThread = new HandlerThread("phive_paintor");
        calcThread.start();
        calcHandler = new Handler(calcThread.getLooper());
        // The first frame runs right away; later frames come from the frame's own postDelayed.
        calcHandler.post(frame);
    }

    public void release() {
        if (calcThread != null) {
            // Drops the pending frame and any queued addItem or message runnables before quitting,
            // so those queued items are not run.
            calcHandler.removeCallbacksAndMessages(null);
            calcHandler = null;
            calcThread.quit();
            calcThread = null;
        }
    }

    public void destroy() {
        // Stops the loop first; the resets then run on the caller's thread.
        release();
        for (Effect effect : effects)
            effect.reset();
    }

    // 在计算线程上执行, 与帧刷新串行
    private void runOnCalc(Runnable r) {
        Handler h = calcHandler;
        // Before start() or after release(), the work runs at once on the caller's thread.
        if (h != null)
            h.post(r);
        else
            r.run();
    }

    public void addItem(final SourcedItem item) {
        runOnCalc(new Runnable() {
            @Override
            public void run() {
                item.getSource().enqueue(item.getPayload());
            }
        });
    }

    public void sendEffectMessage(final EffectMessage msg) {
        runOnCalc(new Runnable() {
            @Override
            public void run() {
                msg.getTarget().onMessage(msg.getWhat(), msg.getPayload());
            }
        });
    }

    private int[] screenLocation(View v) {
        if (v == null)
            return null;
        // getLocationOnScreen fills this as {x, y} in screen pixels. A null view, meaning the id
        // was not found under the root view, gives null instead.
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        return pos;
    }

    public int[] getPhiveMessageScreenLocation() {
        return screenLocation(getRootView().findViewById(R.id.fl_chat_list));
    }

    public View getGiftShortcutView() {
        return getRootView().findViewById(R.id.iv_shortcut_gift);
    }

    public int[] getGiftShortcutLocation() {
        return screenLocation(getGiftShortcutView());
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 特效按送礼快捷键定位, 等整个布局完成后再算
        post(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI thread, not the calculation thread, one message after the
                // size change, with the new w and h captured.
                for (Effect effect : effects)
                    effect.onSizeChanged(w, h);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (Effect effect : effects) {
            // The first effect in list order that returns true consumes the event; later effects
            // and View's own handling do not see it.
            if (effect.onTouch(this, event))
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The volatile field is read once when the loop starts, so a list swapped in mid-draw is
        // drawn on the next pass rather than mixed into this one.
        for (EffectResult result : results)
            result.getTarget().draw(canvas, paint, result.getPayload());
    }
}
