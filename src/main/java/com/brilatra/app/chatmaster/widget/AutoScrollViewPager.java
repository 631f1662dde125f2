package com.brilatra.app.chatmaster.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page on its own every few seconds once startAutoScroll is
 * called. With setCycle(true) the last page is followed by the first. While the pager is off the
 * window it does not turn; it goes on when it comes back.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isAutoScroll = false;
    private boolean isCycle = false;
    private boolean stopScrollWhenTouch = true;
    /** Set when a touch paused the scrolling, so lifting the finger resumes it. */
    private boolean isStoppedByTouch = false;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            if (isAutoScroll) {
                handler.postDelayed(this, INTERVAL_MILLIS);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, INTERVAL_MILLIS);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * Whether the page after the last one is the first.
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * Whether a finger on the pager pauses the scrolling until it is lifted (the default).
     */
    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            if (isCycle) {
                setCurrentItem(0, false);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && isStoppedByTouch) {
                isStoppedByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, INTERVAL_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
