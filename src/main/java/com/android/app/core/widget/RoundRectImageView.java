package com.android.app.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is drawn with rounded corners of setRectAdius px. The picture is drawn
 * as usual (scale type and padding applied) into a bitmap of the view's size, and that bitmap is
 * painted as a rounded rectangle over the area the picture covers. A radius of at least half the
 * shorter side makes a square picture a circle. The background is not rounded.
 */
public class RoundRectImageView extends ImageView {
    private float rectRadius;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF imageRect = new RectF();
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || rectRadius <= 0 || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        // The part of the content area the picture covers.
        imageRect.set(drawable.getBounds());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        if (!imageRect.intersect(getPaddingLeft(), getPaddingTop(),
                width - getPaddingRight(), height - getPaddingBottom())) {
            return;
        }
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        super.onDraw(bitmapCanvas);
        float radius = Math.min(rectRadius, Math.min(imageRect.width(), imageRect.height()) / 2);
        canvas.drawRoundRect(imageRect, radius, radius, bitmapPaint);
    }
}
