/*
 * Fills each cell of a list-backed grid with one tag string from limitchat_tag_item, reusing
 * recycled cells.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.core.adapter.MyBaseAdapter;
import com.brilatra.app.chatmaster.R;

import java.util.List;

/**
 * The matched user's tags on the anonymous chat screen (LimitChatActivity's grid), one text cell
 * each.
 */
public class LimitChatAdapter extends MyBaseAdapter<String> {

    public LimitChatAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        // A null view means there is nothing to recycle, so a cell is inflated and its TextView
        // cached in a Holder on the view tag. A recycled view gives that Holder back without
        // another findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.limitchat_tag_item, viewGroup, false);
            holder = new Holder();
            holder.tagText = (TextView) view.findViewById(R.id.tag);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.tagText.setText(list.get(position));
        return view;
    }

    static class Holder {
        TextView tagText;
    }
}
