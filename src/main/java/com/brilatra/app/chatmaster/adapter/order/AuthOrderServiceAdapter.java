/*
 * Lists order services in a RecyclerView, each row showing the offering user's avatar, nickname,
 * slogan and gender badge plus the order title and price. ViewHolder gets its views through
 * ButterKnife, and onBindViewHolder fills them from the OrderModel and its user. Tapping a row
 * opens OrderActivity.
 */
package com.brilatra.app.chatmaster.adapter.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.app.core.adapter.BaseRecyclerAdapter;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.order.OrderActivity;
import com.brilatra.app.chatmaster.model.order.OrderModel;

import java.util.List;

public class AuthOrderServiceAdapter extends BaseRecyclerAdapter<OrderModel, AuthOrderServiceAdapter.ViewHolder> {
    /**
     * Takes a raw List whose elements are read as OrderModel, so any other element type fails when
     * its row is bound.
     */
    public AuthOrderServiceAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.fragment_authservice_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Each row needs a non-null user model on its OrderModel; the avatar is center-cropped
        // into the rounded image.
        Glide.with(context).load(list.get(position).getUserInfoModel().getAvatar())
                .centerCrop().into(holder.headImage);
        holder.nameView.setText(list.get(position).getUserInfoModel().getNick_name());
        holder.sloganView.setText(list.get(position).getUserInfoModel().getSlogan());
        // Gender 0 gets the cm_found_boy background, and any other value gets cm_found_girl.
        if (list.get(position).getUserInfoModel().getGender() == 0) {
            Drawable drawableLeft = context.getResources().getDrawable(R.mipmap.homepage_pop_boy);
            holder.genderView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            holder.genderView.setBackgroundColor(context.getResources().getColor(R.color.cm_found_boy));
        } else {
            Drawable drawableLeft = context.getResources().getDrawable(R.mipmap.homepage_pop_boy);
            holder.genderView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            holder.genderView.setBackgroundColor(context.getResources().getColor(R.color.cm_found_girl));
        }

        holder.titleView.setText(list.get(position).getTitle());
        // Joins the price, the koudaibi string and the price unit with no separators between them.
        holder.priceView.setText(list.get(position).getPrice() + context.getResources().getString(R.string.koudaibi)
                + list.get(position).getPriceUnit());

        // Reattached on each bind but independent of the row, since every tap starts OrderActivity
        // with the same flag, 1008.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderActivity.class);
                intent.putExtra("flag", 1008);
                context.startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.avatar)
        RoundRectImageView headImage;
        @Bind(R.id.nick_name)
        TextView nameView;
        @Bind(R.id.gender)
        TextView genderView;
        @Bind(R.id.slogan)
        TextView sloganView;
        @Bind(R.id.title)
        TextView titleView;
        @Bind(R.id.price)
        TextView priceView;
        @Bind(R.id.rootview)
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @Bind fields through AuthOrderServiceAdapter$ViewHolder$$ViewBinder; this
            // must come before setRectAdius, which needs headImage to be set.
            ButterKnife.bind(this, itemView);
            headImage.setRectAdius(10);
        }
    }
}
