package com.brivonex.newsandgame.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A game row's download ring: a grey track with an arc for the percent downloaded (0 to 100,
 * clockwise from the top). While the download runs the arc is green with a pause mark in the
 * middle; once paused it turns orange with a play mark, telling the user that a tap resumes it.
 * The row's click listener does the pausing and resuming; this only shows the state.
 */
public class CircleProgressView extends View {

    private static final int TRACK_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);
    private static final int RUNNING_COLOR = Color.rgb(0x43, 0xA0, 0x47);
    private static final int PAUSED_COLOR = Color.rgb(0xFB, 0x8C, 0x00);

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final Path playMark = new Path();

    private int progress = 0;
    private boolean paused = false;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(TRACK_COLOR);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStyle(Paint.Style.FILL);
    }

    /** Values outside 0..100 are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void pause() {
        paused = true;
        invalidate();
    }

    public void resume() {
        paused = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        float stroke = size / 10;
        float radius = size / 2 - stroke / 2;
        int color = paused ? PAUSED_COLOR : RUNNING_COLOR;

        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(color);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        canvas.drawArc(arcBounds, -90, progress * 3.6f, false, arcPaint);

        markPaint.setColor(color);
        float mark = size / 5;
        if (paused) {
            playMark.reset();
            playMark.moveTo(cx - mark * 0.6f, cy - mark);
            playMark.lineTo(cx + mark, cy);
            playMark.lineTo(cx - mark * 0.6f, cy + mark);
            playMark.close();
            canvas.drawPath(playMark, markPaint);
        } else {
            float bar = mark / 2;
            canvas.drawRect(cx - mark, cy - mark, cx - mark + bar * 1.2f, cy + mark, markPaint);
            canvas.drawRect(cx + mark - bar * 1.2f, cy - mark, cx + mark, cy + mark, markPaint);
        }
    }
}
