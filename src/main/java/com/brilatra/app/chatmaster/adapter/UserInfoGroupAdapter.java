/*
 * Supplies SuperGridView with one image cell per photo URL, with a null entry standing for an
 * add-photo slot. Each getView call inflates a fresh view, so nothing is recycled or cleared. A
 * tap either opens ViewPhotosActivity on the whole list or reports the position to imageCallBack
 * or the context, as isViewImage selects.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.ViewPhotosActivity;
import com.brilatra.app.chatmaster.widget.SuperGridView;

import java.util.ArrayList;
import java.util.List;

public class UserInfoGroupAdapter extends SuperGridView.Adapter {

    private List<String> list;
    private Context context;
    private LayoutInflater inflater;

    private boolean isViewImage = true;

    public UserInfoImageAdapter.ImageCallBack imageCallBack = null;

    /**
     * Without a callback, taps in non-viewing mode go to the context, which must then implement
     * ImageCallBack.
     */
    public UserInfoGroupAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public UserInfoGroupAdapter(Context context, List<String> list, UserInfoImageAdapter.ImageCallBack imagecallback) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        imageCallBack = imagecallback;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the URL stored at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    public void setIsViewImage(boolean viewImage) {
        isViewImage = viewImage;
    }

    @Override
    public View getView(final int position) {
        // No parent is passed, so the layout_ attributes on the item layout's root are not applied
        // here.
        View view = inflater.inflate(R.layout.userinfo_image_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        if (list.get(position) == null) {
            imageView.setBackgroundResource(R.drawable.kd_my_addpic_selector);
            imageView.setImageDrawable(null);
        } else {
            Glide.with(context)
                    .load(
                            list.get(position))
                    .placeholder(R.mipmap.picture_load)
                    .centerCrop()
                    .into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isViewImage) {
                    Intent intent = new Intent(context, ViewPhotosActivity.class);
                    // Passes the whole list and the tapped index so the viewer can open on that
                    // photo; the list must be an ArrayList for the cast to succeed.
                    intent.putStringArrayListExtra("photos", (ArrayList<String>) list);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                } else {

                    if (imageCallBack != null) {
                        imageCallBack.calllImage(position);
                    } else {
                        ((UserInfoImageAdapter.ImageCallBack) context).calllImage(position);
                    }
                }
            }
        });
        return view;
    }
}
