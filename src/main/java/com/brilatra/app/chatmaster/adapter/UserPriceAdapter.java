/*
 * Fills a grid of talk-price options, one per UserPriceModel, showing each option's time and price
 * as text. A checked model is drawn selected with white text, and the others unselected in the
 * tips colour. When sale is false, the model with id 1 is unchecked and drawn as disabled.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.core.adapter.MyBaseAdapter;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.model.UserPriceModel;
import com.brilatra.app.chatmaster.util.AppUtil;

import java.util.List;

public class UserPriceAdapter extends MyBaseAdapter<UserPriceModel> {

    private Holder holder;

    /**
     * False puts the option with id 1 into its disabled look.
     */
    boolean sale = true;

    public UserPriceAdapter(Context context, List<UserPriceModel> list, boolean sale) {
        super(context, list);
        this.sale = sale;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.price_grid_item, viewGroup, false);
            holder = new Holder();
            holder.bgView = view.findViewById(R.id.bg_view);
            holder.textprice = (TextView) view.findViewById(R.id.price);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Sets both the selected state and the text colour, so a reused view loses the previous
        // row's look.
        if (list.get(position).isChecked()) {
            holder.textprice.setSelected(true);
            holder.textprice.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.textprice.setSelected(false);
            holder.textprice.setTextColor(context.getResources().getColor(R.color.cm_tips));
        }
        holder.textprice.setText(AppUtil.selectTalkPriceTime(context, list.get(position).getTime(), list.get(position).getPrice(), true));

        // Runs after the checked styling so it overrides it; it also clears the model's checked
        // flag, so the change holds in the list and not just in the view.
        if (!sale && list.size() > 0 && list.get(position).getId() == 1) {
            list.get(position).setChecked(false);
            holder.textprice.setBackgroundResource(R.drawable.round_bg_disable);
            holder.textprice.setTextColor(context.getResources().getColor(R.color.white));
        }
        return view;
    }


    static class Holder {
        View bgView;
        TextView textprice;
    }
}
