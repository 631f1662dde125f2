/*
 * Renders FlowModel records as rows showing the source account, start time, talk duration and a
 * money line, reusing inflated rows through a holder stored in each row's tag. The money text
 * depends on the record's type code: four codes each pick a formatted string resource, and any
 * other code shows the bare amount. Formatting of the time and the duration is handed to AppUtil.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.core.adapter.MyBaseAdapter;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.model.FlowModel;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.LogUtil;

import java.util.List;

public class FlowAdapter extends MyBaseAdapter<FlowModel> {
    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    private Holder holder;

    public FlowAdapter(Context context, List<FlowModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers no view to recycle; the inflater is created
        // here if the base class has not set one.
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            // Passing parent with attachToRoot false gives the row layout params from the parent
            // without adding it to the parent.
            convertView = inflater.inflate(R.layout.flow_item, parent, false);
            holder = new Holder();
            holder.textAccount = (TextView) convertView.findViewById(R.id.account);
            holder.startTime = (TextView) convertView.findViewById(R.id.time);
            holder.costTime = (TextView) convertView.findViewById(R.id.consttime);
            holder.costMoney = (TextView) convertView.findViewById(R.id.costmoney);
            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String strAccount = context.getResources().getString(R.string.account_is, list.get(position).getSource_id());
        holder.textAccount.setText(strAccount);
        holder.startTime.setText(AppUtil.getStrTime(list.get(position).getCreated_time()));
        LogUtil.e("cost time:" + list.get(position).getTalk_time());
        String strCost = context.getResources().getString(R.string.cost_time, AppUtil.voiceCostTime(list.get(position).getTalk_time()));
        holder.costTime.setText(strCost);
        String strMoney;
        // Type codes are compared as strings: "1" and "2" are income and cost, "3" and "4" their
        // red variants; getType must not return null, since equals is called on it.
        if (list.get(position).getType().equals("1")) {
            strMoney = context.getResources().getString(R.string.income_money, list.get(position).getMoney());
        } else if (list.get(position).getType().equals("2")) {
            strMoney = context.getResources().getString(R.string.cost_money, list.get(position).getMoney());
        } else if (list.get(position).getType().equals("3")) {
            strMoney = context.getResources().getString(R.string.red_income_money, list.get(position).getMoney());
        } else if (list.get(position).getType().equals("4")) {
            strMoney = context.getResources().getString(R.string.red_cost_money, list.get(position).getMoney());
        } else {
            // Any other code shows the raw amount with no label.
            strMoney = "" + list.get(position).getMoney();
        }
        holder.costMoney.setText(strMoney);

        return convertView;
    }


    /**
     * Caches the four text views of one row.
     */
    static class Holder {
        TextView textAccount;
        TextView startTime;
        TextView costMoney;
        TextView costTime;
    }
}
