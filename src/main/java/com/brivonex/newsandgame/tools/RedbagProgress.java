package com.brivonex.newsandgame.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The coin ring: a red packet disc whose gold arc shows how far the current reward has filled
 * (0 to 100, clockwise from the top). The news page, the video page and the floating window each
 * run their own counter and push its value here with setProgress; a click on the ring opens the
 * coin history through the caller's click listener.
 */
public class RedbagProgress extends View {

    private static final int DISC_COLOR = Color.rgb(0xE5, 0x39, 0x35);
    private static final int TRACK_COLOR = Color.rgb(0xFF, 0xCD, 0xD2);
    private static final int ARC_COLOR = Color.rgb(0xFF, 0xC1, 0x07);
    private static final int TEXT_COLOR = Color.WHITE;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    private double progress = 0;

    public RedbagProgress(Context context) {
        this(context, null);
    }

    public RedbagProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedbagProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        discPaint.setStyle(Paint.Style.FILL);
        discPaint.setColor(DISC_COLOR);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(TRACK_COLOR);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(ARC_COLOR);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * Values outside 0..100 are clamped; the callers wrap their counters to 0 at 100 themselves.
     * Redraws on the next frame; callers on the main thread only.
     */
    public void setProgress(double progress) {
        this.progress = Math.max(0, Math.min(100, progress));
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

        canvas.drawCircle(cx, cy, radius, discPaint);

        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        canvas.drawArc(arcBounds, -90, (float) (progress * 3.6), false, arcPaint);

        // "金" for coins, centred on the disc.
        textPaint.setTextSize(size / 3);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText("金", cx, baseline, textPaint);
    }
}
