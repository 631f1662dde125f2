/*
 * Draws adapter items as rows, with currentItem centred and every row shifted by scrollingOffset.
 * Touch events go to a GestureDetector: drags call doScroll directly, while a fling starts the
 * Scroller and the scrollStep runnable, which each frame feeds the change in Scroller y to
 * doScroll. doScroll turns the offset into item steps and changes currentItem whenever the offset
 * passes half a row. When a drag or fling ends, justify runs a second Scroller animation that
 * brings the offset to 0, and finishScrolling then clears the state.
 */
package com.android.app.core.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text picker over a WheelAdapter: visibleItems lines, the current one in the middle
 * between two lines. Dragging or flinging moves the lines; each line that crosses the middle
 * becomes current (changed listeners hear of each step) and the wheel settles on it. Scroll
 * listeners hear when a drag or fling starts and when the wheel has settled.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Length of the snap-back animation in ms, as Scroller.startScroll takes it.
     */
    private static final int JUSTIFY_DURATION = 300;
    private static final float TEXT_SIZE_SP = 18f;
    private static final float ITEM_PADDING_DP = 8f;

    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /** px the lines are moved down from where the current line sits in the middle. */
    private int scrollingOffset;
    /**
     * True from the first drag or fling until finishScrolling, so each reported start is paired
     * with one finished call.
     */
    private boolean scrolling;
    /**
     * Set while the snap-back runs, so scrollStep finishes rather than starting another justify
     * when the Scroller stops.
     */
    private boolean justifying;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemPadding;

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Both animations start at y 0, so this is reset to 0 before each one, and scrollStep passes
     * only the change since the last frame.
     */
    private int lastScrollY;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
        itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING_DP,
                getResources().getDisplayMetrics());
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous y minus the current one, so negating it gives the
                // finger's movement: dragging down moves rows down, towards lower indices.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // The range is effectively unbounded; doScroll stops the fling at either end.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(scrollStep);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Pulls currentItem inside a shorter adapter and tells the changed listeners; with an
        // empty adapter currentItem is left as it was.
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects index at once (clamped to the items), telling the changed listeners if it differs.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        scrollingOffset = 0;
        if (index != currentItem) {
            changeCurrentItem(index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // top is negative, so bottom - top is the full line height: top -20, bottom 5 and a
        // padding of 8 px give 25 + 16 = 41 px per row.
        return metrics.bottom - metrics.top + 2 * itemPadding;
    }

    private int getCenterY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
    }

    private void changeCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wide enough for getMaximumLength() of the widest characters.
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        int textWidth = (int) Math.ceil(Math.max(textPaint.measureText("W"), textPaint.getTextSize()) * maxLength);
        int width = textWidth + 2 * itemPadding + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int itemHeight = getItemHeight();
        int centerY = getCenterY();
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // Baseline that centres a line of text vertically in its row.
        int baselineInRow = (itemHeight - metrics.bottom - metrics.top) / 2;
        canvas.save();
        canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
        // One extra row is drawn on each side so rows sliding in under the offset show before they
        // reach the edge. With 5 visible items half is 3, so indices current-3 to current+3 are
        // drawn, bounded by 0 and count - 1.
        int half = visibleItems / 2 + 1;
        for (int index = Math.max(0, currentItem - half); index <= Math.min(count - 1, currentItem + half); index++) {
            int rowTop = centerY - itemHeight / 2 + (index - currentItem) * itemHeight + scrollingOffset;
            String text = adapter.getItem(index);
            if (text != null) {
                canvas.drawText(text, (left + right) / 2f, rowTop + baselineInRow, textPaint);
            }
        }
        canvas.restore();
        // Drawn after restore, outside the clip and without the offset, so the two lines stay
        // fixed around the middle row.
        float lineTop = centerY - itemHeight / 2f;
        canvas.drawLine(left, lineTop, right, lineTop, linePaint);
        canvas.drawLine(left, lineTop + itemHeight, right, lineTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Keep a scrolling parent from taking the drag; stop a running fling.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // The remaining offset is kept, so a new drag goes on from where the rows stopped;
            // scrolling stays true, so no second start is reported.
            scroller.forceFinished(true);
            removeCallbacks(scrollStep);
            justifying = false;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Checked after the detector has seen the event: a fling it has just started leaves the
        // Scroller running, and scrollStep does the settling instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            // No fling started: settle on the current line now.
            justify();
        }
        return true;
    }

    /**
     * Moves the lines by delta px; each line height crossed makes the next line current. The
     * wheel stops half a line past its first and last lines.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        // Example with itemHeight 60, currentItem 5, offset 0 and delta 70: offset becomes 70,
        // shift is round(70/60) = 1, target is 4, and offset drops to 70 - 60 = 10, so item 4 sits
        // 10 px below the middle. At item 0 a delta of 50 gives shift 1, but target stays 0 and
        // the offset of 50 is held at the 30 px limit.
        int shift = Math.round((float) scrollingOffset / itemHeight);
        int target = Math.max(0, Math.min(count - 1, currentItem - shift));
        scrollingOffset -= (currentItem - target) * itemHeight;
        int limit = itemHeight / 2;
        if (target == 0 && scrollingOffset > limit) {
            scrollingOffset = limit;
            // A forced finish makes scrollStep end the fling and justify back to the end line.
            scroller.forceFinished(true);
        } else if (target == count - 1 && scrollingOffset < -limit) {
            scrollingOffset = -limit;
            scroller.forceFinished(true);
        }
        if (target != currentItem) {
            changeCurrentItem(target);
        }
        invalidate();
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Slides the current line back to the middle.
     */
    private void justify() {
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        // Scrolls by -scrollingOffset, so the deltas scrollStep passes to doScroll add up to
        // bringing the offset to 0.
        scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
        postOnAnimation(scrollStep);
    }

    private void finishScrolling() {
        justifying = false;
        // Zeroing outright removes any rounding left over from the animation.
        scrollingOffset = 0;
        invalidate();
        // Finished is reported only after a start was reported, so a tap without movement notifies
        // nobody.
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** One animation frame of a fling or of justify. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances to the current time and returns false once the
            // animation has ended; the final y is still applied below.
            boolean running = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            // isFinished also catches a finish forced by doScroll in this frame. After a fling,
            // justify starts the snap-back; after the snap-back, finishScrolling ends the scroll.
            if (running && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };
}
