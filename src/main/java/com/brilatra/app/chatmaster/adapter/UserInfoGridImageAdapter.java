/*
 * Renders photo URLs as square grid cells, with a null entry standing for an add-photo slot. The
 * constructor fixes the cell size from the screen width, and getView reuses views through a Holder
 * tag. A tap either opens ViewPhotosActivity on the whole list or passes the position to a
 * callback, as isViewImage selects.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.app.core.adapter.MyBaseAdapter;
import com.android.app.core.util.AndUtil;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.ViewPhotosActivity;

import java.util.ArrayList;
import java.util.List;

public class UserInfoGridImageAdapter extends MyBaseAdapter<String> {

    private boolean isViewImage = true;

    public UserInfoImageAdapter.ImageCallBack imageCallBack = null;

    /**
     * Holds the side length of each square cell in pixels.
     */
    private int recyclerViewHeight;

    private Holder holder;

    public UserInfoGridImageAdapter(Context context, List<String> list) {
        super(context, list);
        // Screen width less 25dp, split over four columns; if 25dp came to 75px on a 1080px
        // screen, each cell would be (1080 - 75) / 4 = 251px after integer division.
        recyclerViewHeight = (AndUtil.getScreenMetrics(MyApplication.appContext).x - AndUtil.dip2px(MyApplication.appContext, 25)) / 4;
    }

    public void setIsViewImage(boolean viewImage) {
        isViewImage = viewImage;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.userinfo_image_item, viewGroup, false);
            holder = new Holder();
            holder.imageView = (ImageView) view.findViewById(R.id.image_view);
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.width = recyclerViewHeight;
            params.height = recyclerViewHeight;
            holder.imageView.setLayoutParams(params);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Null marks the add-photo slot; Glide.clear cancels any load still bound to a reused view
        // so an earlier photo cannot land here.
        if (list.get(position) == null) {
            Glide.clear(holder.imageView);
            holder.imageView.setBackgroundResource(R.drawable.kd_my_addpic_selector);
            holder.imageView.setImageDrawable(null);
        } else {
            // Drops an add-photo background that a reused view may still carry.
            holder.imageView.setBackgroundResource(0);
            Glide.with(context)
                    .load(list.get(position))
                    .placeholder(R.mipmap.picture_load)
                    .centerCrop()
                    .into(holder.imageView);
        }

        // Set on every call so that a reused view reports its current position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isViewImage) {
                    Intent intent = new Intent(context, ViewPhotosActivity.class);
                    intent.putStringArrayListExtra("photos", (ArrayList<String>) list);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                } else {

                    if (imageCallBack != null) {
                        // With no callback set, the context must implement ImageCallBack or this
                        // cast throws ClassCastException.
                        imageCallBack.calllImage(position);
                    } else {
                        ((UserInfoImageAdapter.ImageCallBack) context).calllImage(position);
                    }
                }
            }
        });

        return view;
    }

    static class Holder {
        ImageView imageView;
    }
}
