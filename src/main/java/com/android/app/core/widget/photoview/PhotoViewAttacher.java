/*
 * Keeps two matrices per picture: baseMatrix fits the drawable into the padded view at each
 * update, and suppMatrix gathers every pinch, drag and fling step on top; their product is what
 * the ImageView draws. Touches come in through onTouch, which feeds both ScaleDragDetector, whose
 * drags, flings and pinches come back through onDrag, onFling and onScale, and the platform tap
 * detector. Each change ends in checkAndDisplayMatrix, which first pulls suppMatrix back so the
 * picture stays centred or filling its sides, then hands the product to the view. FlingRunnable
 * reposts itself on animation frames until its scroller ends or update or a new touch cancels it.
 */
package com.android.app.core.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Makes an ImageView zoomable: the picture is fitted and centred, then pinched between 1x and 3x,
 * dragged and flung inside the view's bounds. While the picture can still move sideways the
 * parent (a ViewPager) is kept from taking the touch; at an edge it may swipe on. A tap goes to
 * the OnViewTapListener and a long press to the view's OnLongClickListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {
    private static final String LOG_TAG = "PhotoViewAttacher";
    /**
     * Shared by all instances; only ScaleDragDetector writes to it, when a touch event throws.
     */
    private static final Logger LOGGER = new LogcatLogger();

    /**
     * Bounds on the scale of suppMatrix, so 1x is the fitted size from baseMatrix rather than the
     * drawable's own pixels.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    /**
     * Which horizontal sides of the view the picture's edges reach, as set by checkMatrixBounds:
     * EDGE_BOTH when the picture is no wider than the view, EDGE_NONE when it overhangs both
     * sides.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final ImageView imageView;
    private final GestureDetector scaleDragDetector;
    /**
     * The platform detector is named in full because GestureDetector in this package is the
     * interface ScaleDragDetector implements.
     */
    private final android.view.GestureDetector tapDetector;
    private final FlingRunnable flingRunnable;

    /** Fits the drawable into the view; suppMatrix holds the user's zoom and pan on top. */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch objects reused on each call so touch handling and drawing do not allocate;
     * drawMatrix and displayRect are overwritten by every call that returns them, so a caller
     * reads them before the next call.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];
    private int scrollEdge = EDGE_BOTH;

    private OnViewTapListener viewTapListener;
    private View.OnLongClickListener longClickListener;

    public interface OnViewTapListener {
        /**
         * x and y are the tap position in the view.
         */
        void onViewTap(View view, float x, float y);
    }

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        Context context = imageView.getContext();
        // Only the MATRIX scale type makes the view draw with the image matrix set by this class.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDragDetector = new ScaleDragDetector(context);
        scaleDragDetector.setOnGestureListener(this);
        flingRunnable = new FlingRunnable(context);
        tapDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (viewTapListener != null) {
                            viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                        }
                        // The result is not used to decide consumption, since onTouch returns true
                        // regardless.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (longClickListener != null) {
                            longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                        }
                    }
                });
        // Often runs before layout while the view size is still 0, so only the matrices are reset;
        // PhotoView calls update again from onSizeChanged.
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Fits the current drawable to the view again and drops any zoom; called when the drawable or
     * the view size changes.
     */
    public void update() {
        // Cancelled first so a running fling cannot move the picture after the matrices are reset.
        flingRunnable.cancel();
        suppMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();
        // Without an intrinsic size or a laid-out view no fit can be computed, so the identity
        // matrix is used.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            baseMatrix.reset();
            imageView.setImageMatrix(baseMatrix);
            return;
        }
        // Fits inside the padded content area keeping the aspect ratio, centred: a 200x100
        // drawable in a 400x400 area scales by 2 to 400x200 and sits 100 px down.
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        // With suppMatrix just reset, the bounds check finds a centred picture on both axes and
        // sets scrollEdge to EDGE_BOTH.
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable the touch is not consumed, so the view and its parent handle it as
        // usual.
        if (imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Ours until onDrag finds the picture at an edge.
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            // A finger coming down stops a fling at once, so the picture can be caught mid-flight.
            flingRunnable.cancel();
        }
        // Consuming every event keeps the view's own onTouchEvent from running, which is why taps
        // and long presses come from tapDetector.
        scaleDragDetector.onTouchEvent(ev);
        tapDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // During a pinch the focus point already moves the picture through onScale, so drag steps
        // are ignored to avoid moving it twice.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        // The bounds check right after may take back part of this step, and it refreshes
        // scrollEdge before the test below.
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ViewParent parent = imageView.getParent();
        // Hands the touch back to the parent when the picture cannot follow the finger: it has no
        // overhang, or its left edge is reached and the drag goes right by at least 1 px, or its
        // right edge is reached and the drag goes left.
        if (parent != null && (scrollEdge == EDGE_BOTH
                || (scrollEdge == EDGE_LEFT && dx >= 1f)
                || (scrollEdge == EDGE_RIGHT && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Only the velocity is used; the lift position is not.
        flingRunnable.fling((int) velocityX, (int) velocityY);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // The x scale of suppMatrix alone is the zoom over the fitted size, because every scale
        // applied here is uniform.
        float scale = getScale();
        // The result is clamped, not the factor: at 2.5x a pinch factor of 1.5 would give 3.75, so
        // target is 3 and the applied factor 1.2.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
        float factor = target / scale;
        // Scaling about the focus keeps the point under the fingers still before the bounds check
        // pulls the picture back.
        suppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Content size inside the padding: the area the picture is fitted into and kept within.
     */
    private int getViewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int getViewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    private Matrix getDrawMatrix() {
        // Base first, then supp, so the user's zoom and pan act on the already fitted picture in
        // view pixels.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Where the drawable lands in the view under the current matrices, or null without one.
     */
    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Maps the drawable's intrinsic box, so the rect is in the same coordinates as the view
        // sizes compared against it.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        imageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Centres a picture smaller than the view on that axis and keeps a larger one from leaving a
     * gap at its sides; records which horizontal edge is reached.
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();
        float dx = 0;
        float dy = 0;
        // A short picture is centred vertically; a tall one is shifted so no empty band shows: in
        // a 400 px area, an 800 px picture with its top at 50 gets dy of -50.
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // Same rule horizontally, and each case also records which side the picture now touches,
        // for onDrag.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
            scrollEdge = EDGE_BOTH;
        } else if (rect.left >= 0) {
            dx = -rect.left;
            scrollEdge = EDGE_LEFT;
        } else if (rect.right <= viewWidth) {
            dx = viewWidth - rect.right;
            scrollEdge = EDGE_RIGHT;
        } else {
            scrollEdge = EDGE_NONE;
        }
        // Applied to suppMatrix itself, so the correction carries into later gestures.
        suppMatrix.postTranslate(dx, dy);
    }

    /**
     * Moves the picture on after a fling, as far as its bounds allow.
     */
    private class FlingRunnable implements Runnable {
        private final OverScroller scroller;
        /**
         * Scroller position already applied to suppMatrix; each frame translates by the difference
         * only.
         */
        private int lastX;
        private int lastY;

        FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // The limits are how far the picture can travel before an edge meets a side: with its
            // left edge at 0 and its right edge 300 px past the view, x runs from -300 to 0.
            int minX = Math.round(Math.min(0, getViewWidth() - rect.right));
            int maxX = Math.round(Math.max(0, -rect.left));
            int minY = Math.round(Math.min(0, getViewHeight() - rect.bottom));
            int maxY = Math.round(Math.max(0, -rect.top));
            // No room on either axis means nothing to animate, so no frame is posted.
            if (minX == maxX && minY == maxY) {
                return;
            }
            lastX = 0;
            lastY = 0;
            scroller.fling(0, 0, velocityX, velocityY, minX, maxX, minY, maxY);
            // Each run reposts itself, one step per animation frame, until the scroller stops.
            imageView.postOnAnimation(this);
        }

        void cancel() {
            // A finished scroller makes the next run return without reposting, which ends the
            // loop.
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            // computeScrollOffset advances to the current time and is false once the fling has
            // ended.
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            suppMatrix.postTranslate(x - lastX, y - lastY);
            checkAndDisplayMatrix();
            lastX = x;
            lastY = y;
            imageView.postOnAnimation(this);
        }
    }

    /**
     * Turns raw touches into drags (past the touch slop, following one pointer), flings (finger
     * velocity in px/s when a drag ends fast enough) and pinch scales.
     */
    private static class ScaleDragDetector implements GestureDetector {
        private static final int INVALID_POINTER_ID = -1;

        /**
         * Pinch detection is left to the platform detector; this class adds drag and fling
         * tracking.
         */
        private final ScaleGestureDetector scaleDetector;
        private final float touchSlop;
        private final float minimumVelocity;
        private OnGestureListener listener;
        private VelocityTracker velocityTracker;
        private boolean dragging;
        private int activePointerId = INVALID_POINTER_ID;
        private float lastTouchX;
        private float lastTouchY;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            // Device-scaled thresholds: the travel in px before a drag starts, and the px/s a drag
            // must end with to count as a fling.
            touchSlop = configuration.getScaledTouchSlop();
            minimumVelocity = configuration.getScaledMinimumFlingVelocity();
            scaleDetector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float factor = detector.getScaleFactor();
                            // A NaN or infinite factor is dropped so it never reaches suppMatrix.
                            if (Float.isNaN(factor) || Float.isInfinite(factor) || listener == null) {
                                return false;
                            }
                            listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                            return true;
                        }
                    });
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            try {
                // Scale is handled first so isScaling is current when handleDrag reports a drag
                // that onDrag may then ignore.
                scaleDetector.onTouchEvent(ev);
                handleDrag(ev);
            } catch (IllegalArgumentException e) {
                // A pointer that left the event between two calls; the next event recovers.
                LOGGER.w(LOG_TAG, "touch event dropped", e);
            }
            return true;
        }

        private void handleDrag(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The first finger is the tracked pointer; a new tracker starts each gesture
                    // and is recycled on up or cancel.
                    activePointerId = ev.getPointerId(0);
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // A negative index means the tracked pointer is missing from this event, so
                    // the move is skipped.
                    int index = ev.findPointerIndex(activePointerId);
                    if (index < 0) {
                        break;
                    }
                    float x = ev.getX(index);
                    float y = ev.getY(index);
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;
                    // Until the slop is passed the last point stays at the down point, so the
                    // first drag step carries the whole distance: with a 10 px slop, a move 12 px
                    // right gives one onDrag of 12.
                    if (!dragging) {
                        dragging = Math.hypot(dx, dy) >= touchSlop;
                    }
                    if (dragging) {
                        if (listener != null) {
                            listener.onDrag(dx, dy);
                        }
                        lastTouchX = x;
                        lastTouchY = y;
                        if (velocityTracker != null) {
                            // Only moves after the drag starts join the down event in the tracker.
                            velocityTracker.addMovement(ev);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    int index = ev.getActionIndex();
                    if (ev.getPointerId(index) == activePointerId) {
                        // Follow a finger that stays down, without a jump.
                        int newIndex = index == 0 ? 1 : 0;
                        // With the tracked finger lifting, the other of the first two pointers
                        // takes over from its own current position.
                        activePointerId = ev.getPointerId(newIndex);
                        lastTouchX = ev.getX(newIndex);
                        lastTouchY = ev.getY(newIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (dragging && velocityTracker != null && listener != null) {
                        velocityTracker.addMovement(ev);
                        // A unit of 1000 ms gives velocities in px per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        float velocityX = velocityTracker.getXVelocity();
                        float velocityY = velocityTracker.getYVelocity();
                        // The faster axis decides whether the drag ends in a fling.
                        if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) >= minimumVelocity) {
                            listener.onFling(ev.getX(), ev.getY(), velocityX, velocityY);
                        }
                    }
                    // Fall through to reset.
                case MotionEvent.ACTION_CANCEL:
                    // Clears all per-gesture state so the next down starts fresh.
                    activePointerId = INVALID_POINTER_ID;
                    dragging = false;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean isDragging() {
            return dragging;
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Logger that writes to logcat.
     */
    private static class LogcatLogger implements Logger {
        /**
         * Each method passes straight through to android.util.Log and returns its result.
         */
        @Override
        public int v(String tag, String msg) {
            return Log.v(tag, msg);
        }

        @Override
        public int v(String tag, String msg, Throwable tr) {
            return Log.v(tag, msg, tr);
        }

        @Override
        public int d(String tag, String msg) {
            return Log.d(tag, msg);
        }

        @Override
        public int d(String tag, String msg, Throwable tr) {
            return Log.d(tag, msg, tr);
        }

        @Override
        public int i(String tag, String msg) {
            return Log.i(tag, msg);
        }

        @Override
        public int i(String tag, String msg, Throwable tr) {
            return Log.i(tag, msg, tr);
        }

        @Override
        public int w(String tag, String msg) {
            return Log.w(tag, msg);
        }

        @Override
        public int w(String tag, String msg, Throwable tr) {
            return Log.w(tag, msg, tr);
        }

        @Override
        public int e(String tag, String msg) {
            return Log.e(tag, msg);
        }

        @Override
        public int e(String tag, String msg, Throwable tr) {
            return Log.e(tag, msg, tr);
        }
    }
}
