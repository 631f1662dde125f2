/*
 * Shows a list of strings in a RecyclerView, one per row, with each string as the row's text. The
 * root of the row layout must itself be a TextView, since the holder casts the whole item view to
 * one.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.core.adapter.BaseRecyclerAdapter;
import com.brilatra.app.chatmaster.R;

import java.util.List;

/**
 * RecyclerView的列表
 */
public class CameraAlbumRecyclerAdapter extends BaseRecyclerAdapter<String, CameraAlbumRecyclerAdapter.ListRecyclerHoder> {

    public CameraAlbumRecyclerAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public ListRecyclerHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListRecyclerHoder(layoutInflater.inflate(R.layout.camera_album_item, parent,
                false));
    }

    @Override
    public void onBindViewHolder(ListRecyclerHoder holder, int position) {
        // The base class bind runs first, before the text is set.
        super.onBindViewHolder(holder, position);
        holder.textView.setText(list.get(position));
    }

    public class ListRecyclerHoder extends RecyclerView.ViewHolder {

        TextView textView;

        public ListRecyclerHoder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
