/*
 * Shows past orders in a RecyclerView, one row per OrderModel, and opens OrderActivity for the
 * tapped order. The tap sends flag 1007 and the whole order under the key orderModule as a
 * Serializable extra, so OrderModel must implement Serializable or the cast throws. The holder
 * also finds date, price and star-rating views, but binding only fills the title.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.core.adapter.BaseRecyclerAdapter;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.order.OrderActivity;
import com.brilatra.app.chatmaster.model.order.OrderModel;

import java.io.Serializable;
import java.util.List;

public class HistoryOrderListRecyclerAdapter extends BaseRecyclerAdapter<OrderModel, HistoryOrderListRecyclerAdapter.MyRecycleHolder> {


    public HistoryOrderListRecyclerAdapter(Context context, List<OrderModel> list) {
        super(context, list);
    }

    @Override
    public MyRecycleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // layoutInflater comes from the base adapter.
        View rootView = layoutInflater.inflate(R.layout.fragment_order_history_list_item, parent, false);
        return new MyRecycleHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MyRecycleHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // A null entry is skipped: its row gets neither a title nor a new click listener.
        if (list.get(position) != null) {
            String title = list.get(position).getTitle();
            holder.title.setText(title);

            // The listener fetches the order at tap time from the position captured when the row
            // was bound.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderActivity.class);
                    intent.putExtra("flag", 1007);
                    intent.putExtra("orderModule", (Serializable) list.get(position));
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Looks up the row's views once, when the holder is created.
     */
    public class MyRecycleHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView order_date,title,price;
        LinearLayout evaluation_star_view;

        public MyRecycleHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootview);
            order_date = (TextView) itemView.findViewById(R.id.order_date);
            evaluation_star_view = (LinearLayout) itemView.findViewById(R.id.evaluation_star_view);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
        }
    }
}
