/*
 * Screen where the user picks an account, chooses an amount in a dialog and submits it to the
 * server with applyDeposit. On create it reads a cached rate, then starts the account and balance
 * requests. The balance reply also replaces the rate, saves it and resets the minimum balance.
 * Network results and the dialog choice reach the views through the handler: message 0 shows the
 * account, 1 shows the chosen amount times the rate, and 2 closes the screen.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.SharedPreferenceUtil;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.model.BankAccountModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.GetAccountResponse;
import com.brilatra.app.chatmaster.net.response.GetBalanceResponse;
import com.brilatra.app.chatmaster.net.response.GetSystemConfigResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BankCardActivity extends BaseActivity {

    @Bind(R.id.account)
    TextView accountText;

    @Bind(R.id.money)
    TextView moneyText;

    @Bind(R.id.title)
    TextView titleView;

    @Bind(R.id.time_arrive)
    TextView timeArrive;



    /**
     * Accounts come from the server or from MyAccountActivity. The list is null until one arrives,
     * and applyMoney refuses to submit while it is null or empty.
     */
    List<BankAccountModel> bankAccountModels;

    private int withDrawMoney = 0;
    /**
     * Index shown by initView; nothing here moves it from 0.
     */
    private int selectPosition = 0;

    /**
     * Starts at 0.005 until the preference or the server reply replaces it.
     */
    double rate = 0.005;
    // balance must exceed this amount before a withdrawal can be set
    private int WITHDRAWAMOUNT = (int)(20.0/rate);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard);
        // Without an "amount" extra the balance starts at 0, as when BalanceActivity.withDraw
        // opens this screen. setMoney then rejects each tap until loadRemainMoney replaces the
        // value.
        amount = getIntent().getIntExtra("amount",0);
        rate = SharedPreferenceUtil.getDoubleHasDefault(this, SharedConstant.BANK_RATE, 0.005);
        // Recomputed because the field initializer used the default rate; for example, a cached
        // 0.005 gives 20.0/0.005 = 4000.
        WITHDRAWAMOUNT = (int)(20.0/rate);

        loadAccount();
        loadRemainMoney();
        titleView.setText(R.string.tixian);
        timeArrive.setText(getString(R.string.money_arrive_time, AppUtil.getArriveTime()));
    };

    private void loadAccount(){
        NetClientAPI.getBankAccount(UserConstant.getCurrentUserInfo().getId(), new retrofit.Callback<GetAccountResponse>() {
            @Override
            public void success(GetAccountResponse getAccountResponse, Response response) {
                // Only code 0 replaces the list, and message 0 then redraws the account text.
                if(getAccountResponse.getCode() == 0){
                    bankAccountModels = getAccountResponse.getResult().getAccount();
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }



    private void loadRemainMoney(){
        NetClientAPI.getBalance(UserConstant.getCurrentUserInfo().getId(), new retrofit.Callback<GetBalanceResponse>() {
            @Override
            public void success(GetBalanceResponse getBalancenResponse, Response response) {
                if(getBalancenResponse.getCode() == 0){
                    amount = getBalancenResponse.getResult().getBalance();
                    LogUtil.d("amounaaasssssssaat:"+amount);
                    // The server rate overrides the cached one and is saved for the next onCreate.
                    rate = getBalancenResponse.getResult().getConfig().getDeposit_rate();
                    SharedPreferenceUtil.putFLoat(BankCardActivity.this, SharedConstant.BANK_RATE, rate);
                    WITHDRAWAMOUNT = (int)(20.0/rate);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    @OnClick(R.id.account)
    public void addNewAccount(){
        Intent intent = new Intent(this, MyAccountActivity.class);
        // onActivityResult does not check this request code; it reacts to any RESULT_OK.
        startActivityForResult(intent, 1000);
    }

    private void initView(){
        if(bankAccountModels != null && !bankAccountModels.isEmpty()){
            // With no accounts, the view keeps its layout text.
            accountText.setText(bankAccountModels.get(selectPosition).getAccount());
        }
    }

    @OnClick(R.id.back)
    public void back(){
        finish();
    }


    @OnClick(R.id.money)
    public void setMoney(){
        LogUtil.d("amount:"+amount);
        // Recomputed here so that a rate changed by any reply since onCreate applies; for example,
        // a rate of 0.01 gives 2000.
        WITHDRAWAMOUNT = (int)(20.0/rate);
        // The balance must be strictly greater than the limit: with a limit of 4000, a balance of
        // exactly 4000 is rejected.
        if(amount<=WITHDRAWAMOUNT){
            ToastUtil.showToastShort(this, R.string.balance_notenough);
            return;
        }else{
            String s1 = amount+"";
            // The second figure truncates rate times balance; for example, 0.005 × 5000 gives 25.
            String s2 = (int)(rate*amount)+"";
            String s = getString(R.string.current_money_state, s1, s2);
            UIDialogUtil.showAddMoney(this, s, amount, rate, WITHDRAWAMOUNT, new UIDialogUtil.DialogCallback() {
                @Override
                public void call(View view, Object content) {
                    switch (view.getId()){
                        case R.id.yes:
                            // Only the yes button is handled. Its content is unboxed to an int and
                            // becomes the amount that applyMoney submits.
                            withDrawMoney = (int) content;
                            handler.sendEmptyMessage(1);
                            break;
                    }
                }
            });
        }

    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    initView();
                    break;
                case 1:
                    // Shows the amount times the rate as a double; for example, 6000 × 0.005
                    // prints 30.0.
                    moneyText.setText(getString(R.string.with_money_is, ""+withDrawMoney*rate));
                    break;
                case 2:
                    finish();
                    break;
            }
        }
    };

    @OnClick(R.id.submit)
    public void applyMoney(){
        // Zero means no amount has been chosen through the dialog yet.
        if(withDrawMoney == 0){
            ToastUtil.showToastShort(this,R.string.input_applymoney);
            return;
        }
        if(bankAccountModels == null || bankAccountModels.isEmpty()){
            ToastUtil.showToastShort(this, R.string.bind_account);
            return;
        }
        // Submits the first account's number and real name together with the chosen amount.
        NetClientAPI.applyDeposit(UserConstant.getCurrentUserInfo().getId(), bankAccountModels.get(0).getAccount(), bankAccountModels.get(0).getReal_name(), withDrawMoney, new retrofit.Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                if(baseResponse.getCode()==0){
                    ToastUtil.showToastShort(BankCardActivity.this, R.string.apply_money_success);
                    // Message 2 finishes the screen after the success toast.
                    handler.sendEmptyMessage(2);
                }else{
                    ToastUtil.showToastShort(BankCardActivity.this, R.string.apply_money_fail);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                ToastUtil.showToastShort(BankCardActivity.this, R.string.apply_money_fail);
            }
        });
    }

    /**
     * Balance used for the minimum check and the dialog. It is set from the intent extra, then
     * from the balance reply.
     */
    int amount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==Activity.RESULT_OK){
            // A returned account replaces the whole list with a single entry built from the "data"
            // and "name" extras.
            String account = data.getStringExtra("data");
            String name = data.getStringExtra("name");
            BankAccountModel model = new BankAccountModel();
            model.setAccount(account);
            model.setReal_name(name);
            bankAccountModels =  new ArrayList<>();
            bankAccountModels.add(model);
            handler.sendEmptyMessage(0);
        }
    }

    private void getNetConfig(){
        NetClientAPI.getSystemConfig(UserConstant.getCurrentUserInfo().getId(), new retrofit.Callback<GetSystemConfigResponse>() {
            @Override
            public void success(GetSystemConfigResponse getSystemConfigResponse, Response response) {
                if(getSystemConfigResponse!=null&&getSystemConfigResponse.getCode()==0){
                    // Updates only the rate; setMoney recomputes WITHDRAWAMOUNT from it on the
                    // next tap. A failure keeps the current rate.
                    rate = getSystemConfigResponse.getResult().getConfig().getDeposit_rate();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
