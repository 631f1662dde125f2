package com.android.app.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

/**
 * RecyclerView适配器基类
 * One row per element of list. The list is the caller's own, not a copy: after changing it the
 * caller refreshes the adapter with notifyDataSetChanged.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> list;
    protected LayoutInflater layoutInflater;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Binds nothing; subclasses call it first and then fill the holder from list.get(position).
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
