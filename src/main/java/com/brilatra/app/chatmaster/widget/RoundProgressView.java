/*
 * Draws a progress ring sized to the smaller side of the padded content area. setMax and
 * setProgress keep progress within 0..max and ask for a redraw through postInvalidate. Both share
 * the view's monitor with onDraw, so a drawing pass sees a matching pair of values. onDraw strokes
 * the full circle as the track, then an arc of progress/max of 360 degrees starting at -90, which
 * is twelve o'clock.
 */
package com.brilatra.app.chatmaster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brilatra.app.chatmaster.R;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max: a grey track with the
 * done part drawn over it in red.
 */
public class RoundProgressView extends View {

    private static final float RING_WIDTH_DP = 4;
    private static final int TRACK_COLOR = 0xFFE0E0E0;

    private int max = 100;
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth;

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Ring width in pixels is 4dp times the screen density, for example 12 px at density 3.
        ringWidth = RING_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public synchronized void setMax(int max) {
        if (max <= 0) {
            throw new IllegalArgumentException("max must be positive: " + max);
        }
        this.max = max;
        // Lowering max pulls an existing progress down with it, so progress never exceeds max.
        if (progress > max) {
            progress = max;
        }
        postInvalidate();
    }

    /**
     * Clamped to 0..max; may be called from any thread.
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // A content area no wider than the stroke leaves no room for a ring, so nothing is drawn.
        if (size <= ringWidth) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on the path, so taking half the ring width off the radius keeps
        // the whole stroke inside the view. A size of 100 with a 12 px ring gives radius 44, whose
        // outer edge lies at 50.
        float radius = (size - ringWidth) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setColor(TRACK_COLOR);
        canvas.drawArc(oval, 0, 360, false, paint);
        if (progress > 0) {
            paint.setColor(getResources().getColor(R.color.cm_red));
            // Progress 25 of max 100 sweeps 90 degrees, from the top to three o'clock.
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }
}
