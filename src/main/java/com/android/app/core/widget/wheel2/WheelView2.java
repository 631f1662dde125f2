/*
 * Draws a vertical picker by hand. buildItems fills an unattached LinearLayout with adapter views
 * around the current item, measureItems takes the current view's height as every row's height, and
 * onDraw translates the canvas so the current row sits between two lines, shifted by
 * scrollingOffset. Touches go to a GestureDetector: drags call doScroll directly, while flings and
 * the settling slide run on the Scroller and are stepped each frame by scrollStep, which passes
 * doScroll the change in the scroller's y. When motion ends, justify slides scrollingOffset back
 * to 0 and finishScrolling tells the scroll listeners. Adapter data changes only invalidate the
 * items and remeasure.
 */
package com.android.app.core.widget.wheel2;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker showing visibleItems rows of its adapter's item views, the current item in the
 * middle between two lines. Dragging or flinging moves the items; the item that crosses the middle
 * becomes current (changed listeners hear of each step) and the wheel settles on it. A tap
 * reports the tapped item to the clicked listeners.
 */
public class WheelView2 extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Length of the settling slide in milliseconds.
     */
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    /**
     * Kept within 0..count-1 by setCurrentItem, doScroll and invalidateItems whenever there are
     * items.
     */
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * 0 when there are no items, which turns off both doScroll and tap handling.
     */
    private int itemHeight;
    /** px the items are moved down from where the current item sits in the middle. */
    private int scrollingOffset;
    /**
     * Set from the first drag or fling until finishScrolling, so started and finished are each
     * reported once per gesture.
     */
    private boolean scrolling;
    /**
     * Tells scrollStep that the running scroller is the settling slide, so its end finishes
     * scrolling instead of justifying again.
     */
    private boolean justifying;

    /** Holds the item views from firstItem on; never attached, drawn by hand in onDraw. */
    private final LinearLayout itemsLayout;
    /**
     * Adapter index of itemsLayout's first child; it is negative when the current item is near the
     * top.
     */
    private int firstItem;
    private boolean itemsValid;
    /**
     * Views taken out of itemsLayout, offered back to the adapter as convertView.
     */
    private final LinkedList<View> recycledItems = new LinkedList<View>();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * The scroller's y at the previous frame; a fling and a settle both start at y 0, so this must
     * be reset to 0 before each one.
     */
    private int lastScrollY;
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }

        @Override
        public void onInvalidated() {
            invalidateItems();
        }
    };

    public WheelView2(Context context) {
        this(context, null);
    }

    public WheelView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous y minus the current y, so it is negated: a finger
                // moving down gives a positive delta and moves the items down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // The fling bounds are very wide, so the fling only stops by decaying or when
                // doScroll force-finishes it at an end.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(scrollStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemHeight > 0) {
                    // Example: centre 100, itemHeight 40, offset 0, tap at y 185 gives 85, and
                    // round(2.125) = 2, so the item two below the current one is reported; taps
                    // beyond the items fail isValidIndex.
                    float fromCenter = e.getY() - getCenterY() - scrollingOffset;
                    int index = currentItem + Math.round(fromCenter / itemHeight);
                    if (isValidIndex(index)) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(WheelView2.this, index);
                        }
                    }
                }
                return true;
            }
        });
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // invalidateItems also clamps currentItem to the new adapter's count.
        invalidateItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        itemsValid = false;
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
        // Example: with 10 items, -3 becomes 0 and 12 becomes 9.
        index = Math.max(0, Math.min(count - 1, index));
        // Clears any partial drag so the chosen item is drawn centred.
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

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < getItemsCount();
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

    private void invalidateItems() {
        itemsValid = false;
        int count = getItemsCount();
        // A shrunken list moves the current item to its last item, and the changed listeners hear
        // of it.
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Fills itemsLayout with the views from one above the top row to one below the bottom row,
     * empty views standing in before the first and after the last item.
     */
    private void buildItems() {
        // Example: currentItem 3 and 5 visible rows give indices 0 to 6, so 7 views; the spare row
        // at each end shows while the wheel is partly scrolled.
        int first = currentItem - visibleItems / 2 - 1;
        int last = currentItem + visibleItems / 2 + 1;
        // The layout is rebuilt in full whenever the first index moves, so scrolling by one item
        // recreates every row from the recycled views.
        if (itemsValid && first == firstItem) {
            return;
        }
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            recycledItems.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        for (int index = first; index <= last; index++) {
            // poll returns null once the queue is empty, and the adapter then creates a fresh
            // view.
            View convertView = recycledItems.poll();
            View view = isValidIndex(index)
                    ? viewAdapter.getItem(index, convertView, itemsLayout)
                    : viewAdapter.getEmptyItem(convertView, itemsLayout);
            itemsLayout.addView(view);
        }
        firstItem = first;
        itemsValid = true;
    }

    private void measureItems(int widthSpec) {
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The child at currentItem - firstItem, which is visibleItems/2 + 1, is the current item;
        // its height is used as the height of every row.
        itemHeight = itemsLayout.getChildAt(currentItem - firstItem).getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With nothing to show, default measuring applies and itemHeight is set to 0.
        if (getItemsCount() == 0) {
            itemHeight = 0;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int paddingH = getPaddingLeft() + getPaddingRight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int contentWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - paddingH);
        buildItems();
        // An UNSPECIFIED width is passed on as it is; otherwise the width less the padding goes to
        // the items with the parent's mode, so AT_MOST lets them stay narrower.
        measureItems(widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(contentWidth, widthMode));
        int width = resolveSize(itemsLayout.getMeasuredWidth() + paddingH, widthMeasureSpec);
        // Example: 5 rows of 40px plus padding 10 and 10 ask for 220px, which the parent's spec
        // may then limit.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        buildItems();
        // The items are remeasured each frame at the exact content width, so every row spans the
        // space between the lines.
        measureItems(MeasureSpec.makeMeasureSpec(Math.max(0, right - left), MeasureSpec.EXACTLY));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());

        int centerY = getCenterY();
        // Example: centerY 100, itemHeight 40, current child at position 3, offset 0 gives top
        // -40; that child's top is 3 * 40 - 40 = 80, which centres it.
        int top = centerY - itemHeight / 2 - (currentItem - firstItem) * itemHeight + scrollingOffset;
        canvas.save();
        // The clip keeps the spare rows out of the padding.
        canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
        canvas.translate(left, top);
        itemsLayout.draw(canvas);
        canvas.restore();

        float lineTop = centerY - itemHeight / 2f;
        canvas.drawLine(left, lineTop, right, lineTop, linePaint);
        canvas.drawLine(left, lineTop + itemHeight, right, lineTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled or empty wheel leave the touch to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Keep a scrolling parent from taking the drag; stop a running fling.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            scroller.forceFinished(true);
            removeCallbacks(scrollStep);
            justifying = false;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // If the detector has just started a fling on this up event, the scroller is running, so
        // scrollStep does the settling later.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            // No fling started: settle on the current item now.
            justify();
        }
        return true;
    }

    /**
     * Moves the items by delta px; each item height crossed makes the next item current. The
     * wheel stops half an item past its first and last items.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (itemHeight == 0 || count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Example: itemHeight 40 and offset 50 give round(1.25) = 1, so the item above becomes
        // current and the offset drops to 10; at the list's ends the target is clamped and the
        // leftover offset is capped below.
        int shift = Math.round((float) scrollingOffset / itemHeight);
        int target = Math.max(0, Math.min(count - 1, currentItem - shift));
        scrollingOffset -= (currentItem - target) * itemHeight;
        int limit = itemHeight / 2;
        if (target == 0 && scrollingOffset > limit) {
            scrollingOffset = limit;
            // Stopping the scroller makes the next scrollStep call justify, which pulls the end
            // item back to the middle.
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
     * Slides the current item back to the middle.
     */
    private void justify() {
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        // Example: an offset of 15 makes the scroller run from 0 to -15; the integer deltas sum to
        // exactly -15, bringing the offset to 0.
        scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
        postOnAnimation(scrollStep);
    }

    private void finishScrolling() {
        justifying = false;
        scrollingOffset = 0;
        invalidate();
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
            boolean running = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            // computeScrollOffset can return true in the same frame that doScroll force-finished
            // the scroller, so isFinished is checked too.
            if (running && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (justifying) {
                finishScrolling();
            } else {
                // A finished fling still leaves part of an item off centre, so the settling slide
                // follows it.
                justify();
            }
        }
    };
}
