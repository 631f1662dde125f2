package com.android.app.core.widget.photoview;

import android.view.MotionEvent;

/**
 * Implementations take raw touch events and report drags, flings and scales to the
 * OnGestureListener.
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
