/*
 * Binds photo URLs into a RecyclerView of rounded square thumbnails, with a null entry standing
 * for an add-photo slot. MyViewHolder sizes each thumbnail once when it is created, and
 * onBindViewHolder loads or clears the image on every bind. A tap opens ViewPhotosActivity on the
 * whole list or reports the position through ImageCallBack, as isViewImage selects. ImageCallBack
 * is also the callback type used by the two other photo grid adapters.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.app.core.adapter.BaseRecyclerAdapter;
import com.android.app.core.util.AndUtil;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.ViewPhotosActivity;

import java.util.ArrayList;
import java.util.List;

public class UserInfoImageAdapter extends BaseRecyclerAdapter<String, UserInfoImageAdapter.MyViewHolder> {

    private boolean isViewImage = true;


    /**
     * Receives taps when isViewImage is false; if it is null, the context must implement
     * ImageCallBack instead.
     */
    public ImageCallBack imageCallBack = null;

    public UserInfoImageAdapter(Context context, List<String> list) {
        super(context, list);
    }

    public UserInfoImageAdapter(Context context, List<String> list, ImageCallBack imagecallback) {
        super(context, list);
        imageCallBack = imagecallback;
    }

    public void setIsViewImage(boolean viewImage) {
        isViewImage = viewImage;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder = new MyViewHolder(layoutInflater.inflate(R.layout.userinfo_image_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (list.get(position) == null) {
            // Cancels any load still bound to a recycled holder so an earlier photo cannot appear
            // on the add-photo slot.
            Glide.clear(holder.imageView);
            holder.imageView.setBackgroundResource(R.drawable.kd_my_addpic_selector);
            holder.imageView.setImageDrawable(null);
        } else {
            // Removes an add-photo background left on a recycled holder.
            holder.imageView.setBackgroundResource(0);
            Glide.with(context)
                    .load(
                            list.get(position))
                    .placeholder(R.mipmap.picture_load)
                    .centerCrop()
                    .into(holder.imageView);
        }

        // Rebound on each bind, so the captured position matches the row currently shown.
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
                        imageCallBack.calllImage(position);
                    } else {
                        ((ImageCallBack) context).calllImage(position);
                    }
                }
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RoundRectImageView imageView;

        private int itemWidth;

        private int itemHeight;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundRectImageView) itemView.findViewById(R.id.image_view);

            // Screen width less 25dp over four columns, integer-divided; for example, 1080px minus
            // 75px gives 1005 / 4 = 251px per side.
            itemWidth = (AndUtil.getScreenMetrics(MyApplication.appContext).x - AndUtil.dip2px(MyApplication.appContext, 25)) / 4;
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            imageView.setLayoutParams(params);
            imageView.setRectAdius(10);
        }
    }

    public interface ImageCallBack {
        /**
         * Receives the tapped position; the int it returns is not used by the click handlers here.
         */
        public int calllImage(int position);

    }
}
