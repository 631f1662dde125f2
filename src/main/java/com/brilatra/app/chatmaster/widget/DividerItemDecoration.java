/*
 * Draws a horizontal line in the gap below each visible child of a RecyclerView. The constructor
 * reads the theme drawable once and fixes its height. getItemOffsets reserves that height under
 * every item, and onDraw paints the drawable into the reserved strip, spanning the parent's width
 * inside its left and right padding.
 */
package com.brilatra.app.chatmaster.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line under every row of a vertical RecyclerView, drawn with the theme's
 * android:listDivider; nothing is drawn when the theme has none.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final Drawable divider;
    /** A colour divider has no height of its own: it gets one pixel. */
    private final int dividerHeight;

    public DividerItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        // Zero when there is no drawable, so getItemOffsets then reserves no gap. Otherwise it is
        // at least one pixel: an intrinsic height of -1 or 0 becomes 1, and a 2-pixel drawable
        // stays 2.
        dividerHeight = divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the translation keeps the line under a row while an item animation moves it.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The bottom inset is the same height onDraw uses, so the line fills exactly the gap left
        // for it.
        outRect.set(0, 0, 0, dividerHeight);
    }
}
