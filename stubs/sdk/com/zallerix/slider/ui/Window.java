// Stand-in for the StandOut floating-window library: the view shown as one floating window.
package com.zallerix.slider.ui;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zallerix.slider.StandOutWindow;
import com.zallerix.slider.constants.StandOutFlags;

/**
 * Holds the body frame that the service fills in createAndAttachView, and takes every touch on
 * it: a drag moves the window (with FLAG_BODY_MOVE_ENABLE), kept within the params' maxX, minY
 * and maxY; at the end of a touch the service hears onMoveFinished (moving windows only) and,
 * if the finger did not travel, onTap. Event coordinates are relative to the window.
 */
public class Window extends FrameLayout {

    private final StandOutWindow service;
    private final int id;
    private final FrameLayout body;
    private final int touchSlop;
    private StandOutWindow.StandOutLayoutParams params;

    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean moved;

    public Window(StandOutWindow service, int id) {
        super(service);
        this.service = service;
        this.id = id;
        this.touchSlop = ViewConfiguration.get(service).getScaledTouchSlop();
        body = new FrameLayout(service);
        addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        service.createAndAttachView(id, body);
    }

    /** The window's current layout, set by the service whenever it lays the window out. */
    public void setParams(StandOutWindow.StandOutLayoutParams params) {
        this.params = params;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean movable = (service.getFlags(id) & StandOutFlags.FLAG_BODY_MOVE_ENABLE) != 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!moved && Math.hypot(dx, dy) > touchSlop) {
                    moved = true;
                }
                if (moved && movable) {
                    params.x = Math.min(downX + Math.round(dx), params.maxX);
                    params.y = Math.max(params.minY, Math.min(downY + Math.round(dy), params.maxY));
                    service.updateViewLayout(id, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (movable) {
                    service.onMoveFinished(id, this, body, event, !moved);
                }
                if (!moved) {
                    service.onTap(id, this, body, event);
                }
                break;
        }
        return true;
    }
}
