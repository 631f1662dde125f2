package com.android.app.core.widget.photoview;

public interface OnGestureListener {

    /**
     * Callbacks from a GestureDetector. onScale passes the focus point that the scaling is centred
     * on.
     */
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
