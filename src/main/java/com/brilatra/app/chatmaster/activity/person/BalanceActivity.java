/*
 * Shows the current user's balance, with buttons to recharge, withdraw, list money details or go
 * back. The balance lives in moneyLeft. It starts at 0 and is drawn once in initView. It is then
 * fetched again from the server on each resume, and a successful reply stores the new value and
 * posts a message whose handler redraws it. The withdraw button shows only when the user's is_vip
 * value is negative.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.GetBalanceResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BalanceActivity extends BaseActivity {

    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.money)
    TextView money;

    @Bind(R.id.more)
    TextView more;

    @Bind(R.id.withdraw)
    TextView withDraw;

    /**
     * Last balance reported by the server, passed on to the recharge screen.
     */
    private int moneyLeft = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the figure each time the user comes back
        // from the recharge, withdrawal or detail screens.
        getBalance();
    }

    @OnClick(R.id.back)
    protected void back(){
        finish();
    }

    private void initView(){
        title.setText(R.string.balance);
        more.setText(R.string.money_detail);
        more.setVisibility(View.VISIBLE);
        if(UserConstant.getCurrentUserInfo().getIs_vip()<0) {
            withDraw.setVisibility(View.VISIBLE);
        }else{
            withDraw.setVisibility(View.GONE);
        }
        // Shows 0 until the first getBalance reply arrives.
        initMoney();
    }

    private void getBalance(){
        NetClientAPI.getBalance(UserConstant.getCurrentUserInfo().getId(), new retrofit.Callback<GetBalanceResponse>() {
            @Override
            public void success(GetBalanceResponse getBalanceResponse, Response response) {
                // Only code 0 updates the balance. Other codes and network failures leave the
                // shown value as it was.
                if(getBalanceResponse.getCode() == 0){
                    moneyLeft = getBalanceResponse.getResult().getBalance();
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }


    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Any message, whatever its what value, redraws the balance from moneyLeft.
            initMoney();
        }
    };

    private void initMoney(){
        String showText = String.format("%d", moneyLeft);
        money.setText(showText);
    }

    @OnClick(R.id.encharge)
    public void encharge(){
        Intent intent = new Intent(this,RechargeActivity.class);
        // The balance goes along under "money"; for example, 1500 if the last reply said 1500.
        intent.putExtra("money", moneyLeft);
        startActivity(intent);
    }
    @OnClick(R.id.withdraw)
    public void withDraw(){
        Intent intent = new Intent(this,BankCardActivity.class);
        startActivity(intent);
    }
    @OnClick(R.id.more)
    public void more(){
        Intent intent = new Intent(this,FlowListActivity.class);
        intent.putExtra("flag",2);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result triggers a fresh balance request, whatever its request or result
        // code.
        getBalance();
    }
}
