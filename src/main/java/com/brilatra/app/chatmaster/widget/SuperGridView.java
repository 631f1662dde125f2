package com.brilatra.app.chatmaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, so it can sit inside a ScrollView or a list
 * without scrolling on its own.
 */
public class SuperGridView extends GridView {

    public SuperGridView(Context context) {
        super(context);
    }

    public SuperGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the largest size a measure spec can carry, so every row is measured
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * An adapter for this grid whose cells are built from the position alone.
     */
    public abstract static class Adapter extends BaseAdapter {

        public abstract View getView(int position);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getView(position);
        }
    }
}
