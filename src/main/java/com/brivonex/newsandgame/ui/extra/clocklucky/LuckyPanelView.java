package com.brivonex.newsandgame.ui.extra.clocklucky;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * The clock-in page's draw panel: eight slots in a ring around the centre (where the page puts its
 * draw button), numbered clockwise from the top-left corner, 0 to 7. While a game runs the slots
 * light up in turn; tryToStop(id) lets the light run one more, slowing lap and stop on slot id, and
 * then the listener hears onAnimationEnd.
 */
public class LuckyPanelView extends View {

    public interface LuckyMonkeyAnimationListener {
        void onAnimationEnd();
    }

    private static final int SLOTS = 8;
    // Grid cell {column, row} of each slot, in the order the light runs.
    private static final int[][] CELLS = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}, {1, 2}, {0, 2}, {0, 1}};
    private static final long STEP = 100;      // ms per slot at full speed
    private static final long SLOWDOWN = 20;   // ms added to each step once stopping

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    private boolean running;
    private int current;
    private int stepsLeft = -1;   // steps until the stop; -1 runs on until tryToStop
    private long delay;
    private LuckyMonkeyAnimationListener listener;

    public LuckyPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isGameRunning() {
        return running;
    }

    public void startGame() {
        running = true;
        stepsLeft = -1;
        delay = STEP;
        handler.removeCallbacks(step);
        handler.postDelayed(step, delay);
    }

    /** Stops on slot id (taken modulo 8) after one more lap from where the light is now. */
    public void tryToStop(int id) {
        stepsLeft = SLOTS + Math.floorMod(Math.floorMod(id, SLOTS) - current, SLOTS);
    }

    public void setGameListener(LuckyMonkeyAnimationListener listener) {
        this.listener = listener;
    }

    private void step() {
        current = (current + 1) % SLOTS;
        invalidate();
        if (stepsLeft > 0) {
            stepsLeft--;
            if (stepsLeft == 0) {
                running = false;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
                return;
            }
            delay += SLOWDOWN;
        }
        handler.postDelayed(step, delay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(step);
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight()) / 3f;
        float gap = size / 20f;
        for (int i = 0; i < SLOTS; i++) {
            float left = CELLS[i][0] * size;
            float top = CELLS[i][1] * size;
            cell.set(left + gap, top + gap, left + size - gap, top + size - gap);
            // The lit slot is red, the others a pale orange.
            paint.setColor(i == current ? 0xFFE53935 : 0xFFFFE0B2);
            canvas.drawRoundRect(cell, gap * 2, gap * 2, paint);
        }
    }
}
