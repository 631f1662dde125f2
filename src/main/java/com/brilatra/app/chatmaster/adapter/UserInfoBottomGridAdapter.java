/*
 * Renders each UserInfoBottomModel as a grid cell with an icon and a label. It inflates
 * userinfo_bottom_grid_item only for cells that are not recycled and keeps the two views in a
 * Holder on the view tag, so recycled cells skip the lookup.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.core.adapter.MyBaseAdapter;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.model.UserInfoBottomModel;

import java.util.List;

/**
 * The action bar at the bottom of UserInFoActivity (call, message, follow): one cell per
 * UserInfoBottomModel with its icon and label. UserInFoActivity handles the clicks by position.
 */
public class UserInfoBottomGridAdapter extends MyBaseAdapter<UserInfoBottomModel> {

    public UserInfoBottomGridAdapter(Context context, List<UserInfoBottomModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.userinfo_bottom_grid_item, viewGroup, false);
            holder = new Holder();
            holder.image = (ImageView) view.findViewById(R.id.bottom_item_img);
            holder.text = (TextView) view.findViewById(R.id.bottom_item_text);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // A cell's meaning comes only from its index, so the list order must match the order the
        // click handling expects.
        UserInfoBottomModel model = list.get(position);
        // getResImg is passed to setImageResource, so it must be a drawable resource id.
        holder.image.setImageResource(model.getResImg());
        holder.text.setText(model.getResTxt());
        return view;
    }

    static class Holder {
        ImageView image;
        TextView text;
    }
}
