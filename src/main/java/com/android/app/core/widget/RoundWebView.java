package com.android.app.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView clipped to a rounded rectangle of setRectAdius px, so a page or picture shown in it gets
 * rounded corners like the RoundRectImageView beside it.
 */
public class RoundWebView extends WebView {
    private float rectRadius;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public RoundWebView(Context context) {
        super(context);
    }

    public RoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Corner radius in px; 0 draws square corners.
     */
    public void setRectAdius(float radius) {
        rectRadius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (rectRadius <= 0) {
            super.draw(canvas);
            return;
        }
        // The canvas is in content coordinates, so the visible area starts at the scroll offset.
        clipRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, rectRadius, rectRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
