package com.android.app.core.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * GridLayoutManager whose height is that of all its rows, for a RecyclerView inside a ScrollView:
 * every item is bound and measured in its column width, and each row counts with its tallest cell
 * and the decoration offsets. An exact height set by the caller still wins.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    private final Rect insets = new Rect();

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Our own onMeasure decides the size.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int spanCount = getSpanCount();
        int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / spanCount;
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int itemCount = state.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            calculateItemDecorationsForChild(child, insets);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = View.MeasureSpec.makeMeasureSpec(
                    Math.max(0, columnWidth - insets.left - insets.right), View.MeasureSpec.EXACTLY);
            int childHeightSpec = lp.height >= 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + insets.top + insets.bottom);
            recycler.recycleView(child);
            if (i % spanCount == spanCount - 1 || i == itemCount - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }
}
