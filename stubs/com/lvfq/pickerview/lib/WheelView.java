// Stand-in for the picker library's wheel: shows five rows around the current item; a drag turns it, the item that stops in the middle is selected.
package com.lvfq.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lvfq.pickerview.adapter.ArrayWheelAdapter;
import com.lvfq.pickerview.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int ROWS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private ArrayWheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private int current;
    private float downY, offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        rowHeight = paint.getTextSize() * 2;
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCurrentItem(int index) {
        current = index;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (rowHeight * ROWS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.size() == 0) {
            return;
        }
        float middle = getHeight() / 2f;
        for (int row = -ROWS / 2 - 1; row <= ROWS / 2 + 1; row++) {
            int index = index(current + row);
            if (index < 0) {
                continue;
            }
            float y = middle + row * rowHeight + offset;
            paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(adapter.get(index)), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, middle - rowHeight / 2, getWidth(), middle - rowHeight / 2, paint);
        canvas.drawLine(0, middle + rowHeight / 2, getWidth(), middle + rowHeight / 2, paint);
    }

    /** The item at a position, wrapping when cyclic; -1 past the ends. */
    private int index(int position) {
        int n = adapter.size();
        if (cyclic) {
            return ((position % n) + n) % n;
        }
        return position < 0 || position >= n ? -1 : position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.size() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                break;
            // Unlike the picker library's wheel, which keeps turning after a fling, this stub
            // moves only by the drag distance rounded to whole rows and selects at once.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dy = event.getY() - downY;
                // a tap picks the row tapped
                int moved = Math.abs(dy) < rowHeight / 4 ? -Math.round((event.getY() - getHeight() / 2f) / rowHeight)
                        : Math.round(dy / rowHeight);
                int target = cyclic ? index(current - moved) : Math.max(0, Math.min(adapter.size() - 1, current - moved));
                offset = 0;
                current = target;
                if (listener != null) {
                    listener.onItemSelected(current);
                }
                break;
        }
        invalidate();
        return true;
    }
}
