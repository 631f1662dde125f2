/*
 * Shows a list of Tag values as tappable chips that wrap onto new rows. addTag appends the Tag to
 * the tags list and its chip to the children together, so a tag's list index is also its child
 * index. The tap handlers look a tag up by that index at tap time, and the delete handler removes
 * both entries at that index. onMeasure and onLayout walk the children in the same order, with the
 * same wrap test and the same px margins, so layout puts the rows where measuring counted them.
 */
package com.android.app.core.widget.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its tags out left to right and wraps them onto new lines when the width runs out. Each tag
 * is a rounded chip built from its Tag; a tap reports the tag and its position, and a tap on the
 * delete mark of a deletable tag removes it and reports it.
 */
public class TagView extends ViewGroup {
    /** Gap between two tags on a line, dp. */
    private static final float TAG_MARGIN = 5f;
    /** Inner padding of a tag, dp. */
    private static final float TAG_PADDING_H = 8f;
    private static final float TAG_PADDING_V = 4f;

    /**
     * Kept in step with the child views: entry i is the Tag whose chip is child i, which the index
     * lookups in the tap handlers rely on.
     */
    private final List<Tag> tags = new ArrayList<Tag>();
    /**
     * Both margins are held in px, converted from dp by dp().
     */
    private int lineMargin;
    private int tagMargin;
    private OnTagClickListener clickListener;
    private OnTagDeleteListener deleteListener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineMargin = dp(5f);
        tagMargin = dp(TAG_MARGIN);
    }

    /**
     * Gap between lines, dp.
     */
    public void setLineMargin(float lineMargin) {
        // Converted to px once here; requestLayout re-stacks the rows with the new gap.
        this.lineMargin = dp(lineMargin);
        requestLayout();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        clickListener = listener;
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * The chip reads the Tag's fields only now, so later changes to the Tag object do not reach
     * its chip.
     */
    public void addTag(Tag tag) {
        tags.add(tag);
        addView(createTagView(tag));
    }

    public void removeAllTag() {
        tags.clear();
        removeAllViews();
    }

    private View createTagView(final Tag tag) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(dp(TAG_PADDING_H), dp(TAG_PADDING_V), dp(TAG_PADDING_H), dp(TAG_PADDING_V));
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so the pressed colour must
        // come before the empty set, which matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, roundRect(tag.layoutColorPress, tag.radius));
        background.addState(new int[]{}, roundRect(tag.layoutColor, tag.radius));
        layout.setBackground(background);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at tap time because deletions shift later tags. Tag
                // keeps Object's equals, so the match is by identity, and a tag no longer in the
                // list reports nothing.
                int position = tags.indexOf(tag);
                if (clickListener != null && position >= 0) {
                    clickListener.onTagClick(tag, position);
                }
            }
        });

        TextView textView = new TextView(getContext());
        textView.setText(tag.text);
        textView.setTextColor(tag.tagTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        textView.setSingleLine(true);
        // A resource id of 0 means no drawable on that side.
        textView.setCompoundDrawablesWithIntrinsicBounds(tag.hasLeft ? tag.leftResource : 0, 0,
                tag.hasRight ? tag.rightResource : 0, 0);
        textView.setCompoundDrawablePadding(dp(3f));
        layout.addView(textView);

        if (tag.isDeletable) {
            TextView deleteView = new TextView(getContext());
            deleteView.setText("\u00D7");
            deleteView.setTextColor(tag.deleteIndicatorColor);
            deleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.deleteIndicatorSize);
            deleteView.setPadding(dp(6f), 0, 0, 0);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the list entry and the child at the same index so both stay aligned,
                    // then reports the index the tag had before removal.
                    int position = tags.indexOf(tag);
                    if (position < 0) {
                        return;
                    }
                    tags.remove(position);
                    removeViewAt(position);
                    if (deleteListener != null) {
                        deleteListener.onTagDeleted(tag, position);
                    }
                }
            });
            layout.addView(deleteView);
        }
        return layout;
    }

    private GradientDrawable roundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radius));
        return drawable;
    }

    /**
     * Truncates toward zero: 5 dp at density 1.5 is 7.5 px and yields 7.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every tag stays on one line; otherwise children are measured at most
        // one line wide (never below 0).
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, maxLineWidth), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            int childWidth = child.getMeasuredWidth();
            // The lineWidth > 0 test keeps the first tag on a line even when it alone fills the
            // line. Example with a 300 px line, tagMargin 10 and tags 120, 100 and 90 wide: 120,
            // then 120+10+100 = 230 fits, then 230+10+90 = 330 exceeds 300, so the third tag
            // starts a second row.
            if (lineWidth > 0 && lineWidth + tagMargin + childWidth > maxLineWidth) {
                height += lineHeight + lineMargin;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? tagMargin : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // lineMargin goes only between rows, not after the last; with no tags the height is just
        // the padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY takes the given width; otherwise the widest row plus padding is used, capped at
        // the limit under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY
                ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x already includes the margin after the previous tag, so this is onMeasure's wrap
            // test against this view's content width; a tag at the start of a line never wraps.
            if (x > getPaddingLeft() && x + childWidth > right) {
                x = getPaddingLeft();
                y += lineHeight + lineMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + tagMargin;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
