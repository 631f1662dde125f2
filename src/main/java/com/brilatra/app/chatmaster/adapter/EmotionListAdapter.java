/*
 * Supplies a list widget with one plain text row for each string in the given array, building each
 * row in code rather than from a layout. Rows are never recycled, so every getView call creates
 * and styles a new TextView.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilatra.app.chatmaster.R;

public class EmotionListAdapter extends BaseAdapter {
    private Context context;
    private String[] emotions;

    public EmotionListAdapter(Context context, String[] emotions) {
        this.context = context;
        this.emotions = emotions;
    }

    @Override
    public int getCount() {
        // A null array counts as an empty list, so getItem and getView are not reached for it.
        return emotions == null ? 0 : emotions.length;
    }

    @Override
    public Object getItem(int position) {
        return emotions[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.cm_text_dark));
        textView.setTextSize(16);
        textView.setPadding(40, 50, 40, 50);
        textView.setText(emotions[position]);
        return textView;
    }
}
