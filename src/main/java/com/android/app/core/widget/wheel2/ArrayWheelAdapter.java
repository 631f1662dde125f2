/*
 * Supplies the wheel's row views from an array. Each index becomes a TextView holding
 * String.valueOf of that element, and rows outside the array get the same kind of view with empty
 * text. A convertView that is already a TextView is reused as it is, so only newly created views
 * are styled. Observers are kept in a DataSetObservable so the wheel can register and unregister
 * with the adapter.
 */
package com.android.app.core.widget.wheel2;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows each element of an array as one centred line of text (its toString()).
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private static final float TEXT_SIZE_SP = 18f;
    private static final float PADDING_DP = 8f;

    private final Context context;
    private final T[] items;
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView textView = getTextView(convertView);
        // String.valueOf of a null element gives the text "null" rather than throwing; the index
        // is not range-checked here, so the caller must pass one inside the array.
        textView.setText(String.valueOf(items[index]));
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = getTextView(convertView);
        // A blank row with the same styling stands for positions before the first and after the
        // last element.
        textView.setText("");
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    private TextView getTextView(View convertView) {
        // A recycled TextView already carries the styling set below, so only its text needs
        // setting.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        // The dp padding is converted with the screen density: at density 2, 8dp becomes 16px,
        // giving 16px top and bottom and 8px left and right.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding / 2, padding, padding / 2, padding);
        return textView;
    }
}
