/*
 * Shows the current user's wallet: a balance line, plus a two-cell grid of total income and total
 * spending that leads on to other screens. onCreate binds the views, shows the more view only for
 * a vip value below zero, and builds the grid list with zero totals. Each onResume asks the server
 * for wallet info again. A reply with code 0 replaces walletInfoModel, writes the balance text and
 * updates both list entries, then posts a message so the handler refreshes the adapter. Clicks
 * open the balance, flow-list, bank-card and recharge screens, some passing the balance along.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.adapter.MyBaseAdapter;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.model.WalletInfoModel;
import com.brilatra.app.chatmaster.model.WalletModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.GetWalletInfoResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyWalletActivity extends BaseActivity {
    @Bind(R.id.grid_view)
    GridView gridView;
    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.more)
    TextView moreView;
    @Bind(R.id.remain_money)
    TextView moneyLeft;
    /**
     * Backing list shared with the adapter. Index 0 is income and index 1 is cost, in the order
     * initData adds them.
     */
    private List<WalletModel> list;
    private MyGridViewAdapter adapter;
    /**
     * Created with the activity on the main thread. Any message it gets just redraws the grid from
     * the current list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet_v2);
        // Must run before the view fields are touched below; each stays null until bind fills it.
        ButterKnife.bind(this);
        titleView.setText(R.string.me_wallet);
        moreView.setText(R.string.tixian);
        // The more view shows only when the vip value is below 0. A value of 0 or above hides it.
        if(UserConstant.getCurrentUserInfo().getIs_vip()<0)
        moreView.setVisibility(View.VISIBLE);
        else moreView.setVisibility(View.GONE);
        // Runs after bind because it configures gridView, and before the first onResume, whose
        // reply writes into the list built here.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume picks up balance changes made in screens launched from here.
        getData();
    }
    /**
     * Starts as an empty model, so the click handlers have an object to read before the first
     * reply. A successful reply replaces it with the server's wallet info.
     */
    WalletInfoModel walletInfoModel=new WalletInfoModel();
    private void getData() {

        NetClientAPI.getWalletInfo(UserConstant.getCurrentUserInfo().getId(), new Callback<GetWalletInfoResponse>() {
            @Override
            public void success(GetWalletInfoResponse getWalletInfoResponse, Response response) {
                // Only code 0 changes anything. Other codes, and network failures, leave the
                // previous values on screen.
                if (getWalletInfoResponse.getCode() == 0) {
                  walletInfoModel = getWalletInfoResponse.getResult().getWallet_info();
                    moneyLeft.setText(walletInfoModel.getBalance() + getString(R.string.koudaibi));
                    // Indexes 0 and 1 are the income and cost entries added in initData. That list
                    // already exists, since onCreate calls initData before onResume starts this
                    // request.
                    list.get(0).setNumber(walletInfoModel.getTotal_income());
                    list.get(1).setNumber(walletInfoModel.getTotal_pay());
                    // Changing numbers in the list does not redraw the grid on its own. This
                    // message makes the handler call notifyDataSetChanged.
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    private void initData() {
        list = new ArrayList<>();
        WalletModel model = new WalletModel();
        model.setText(getResources().getString(R.string.income));
        model.setNumber(0);
        list.add(model);
        model = new WalletModel();
        model.setText(getResources().getString(R.string.cost));
        model.setNumber(0);
        list.add(model);
        adapter = new MyGridViewAdapter(this, list);
        gridView.setAdapter(adapter);
        // ColorDrawable(0) is fully transparent, so tapped cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position picks the screen to open. The list built here holds two items,
                // so positions 0 and 1 are the ones that occur.
                switch (i) {
                    case 0:
                        listIncome();
                        break;
                    case 1:
                        listCost();
                        break;
                    case 2:
                        bankCard();
                        break;
                }
            }
        });
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    @OnClick(R.id.remain_money)
    public void moneyLeft() {
        Intent intent = new Intent(this, BalanceActivity.class);
        startActivity(intent);
    }

    public void bankCard() {
        Intent intent = new Intent(this, BankCardActivity.class);
        // Adds the balance as "amount" only when a model exists. If a reply carried null wallet
        // info, the extra is left out.
        if (walletInfoModel != null)
            intent.putExtra("amount", walletInfoModel.getBalance());
        startActivity(intent);
    }

    public void listIncome() {
        Intent intent = new Intent(this, FlowListActivity.class);
        // Flag 0 here and 1 in listCost tell FlowListActivity which of the two lists to show.
        intent.putExtra("flag", 0);
        startActivity(intent);
    }

    public void listCost() {
        Intent intent = new Intent(this, FlowListActivity.class);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

    @OnClick(R.id.recharge)
    public void recharge() {
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("money", walletInfoModel.getBalance());
        startActivity(intent);
    }

    @OnClick(R.id.more)
    public void withdraw() {
        // Opens the same screen, with the same extra, as bankCard.
        Intent intent = new Intent(this, BankCardActivity.class);
        if (walletInfoModel != null)
            intent.putExtra("amount", walletInfoModel.getBalance());
        startActivity(intent);
    }


    /**
     * Grid adapter that reuses cell views by storing a MyHolder in each view's tag.
     */
    private class MyGridViewAdapter extends MyBaseAdapter<WalletModel> {
        private MyHolder holder;

        public MyGridViewAdapter(Context context, List<WalletModel> list) {
            super(context, list);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A cell is inflated only when no recycled view is offered. A recycled view already
            // carries its holder in the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.wallet_item, viewGroup, false);
                holder = new MyHolder();
                holder.textView = (TextView) view.findViewById(R.id.text_view);
                holder.subView = (TextView) view.findViewById(R.id.sub_text);
                view.setTag(holder);
            } else holder = (MyHolder) view.getTag();
            holder.textView.setText(list.get(i).getText());
            switch (i) {
                case 0:
                // Positions 0 and 1 format their number with money_is, and position 2 would use
                // card_is. For example, an income of 0 is rendered as money_is with 0 as its
                // argument.
                case 1: {
                    int money = list.get(i).getNumber();
                    String ss = context.getResources().getString(R.string.money_is, money);
                    holder.subView.setText(ss);
                }
                break;
                case 2: {
                    String ss = context.getResources().getString(R.string.card_is, list.get(i).getNumber());
                    holder.subView.setText(ss);
                }
                break;
            }
            return view;
        }
    }

    /**
     * Caches a cell's two text views so recycled cells skip findViewById.
     */
    static class MyHolder {
        TextView textView;
        TextView subView;
    }
}
