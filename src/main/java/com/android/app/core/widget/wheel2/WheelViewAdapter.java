package com.android.app.core.widget.wheel2;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Follows the list adapter pattern: convertView may be a recycled item to reuse, and observers are
 * told when the data changes.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
