/*
 * Shows the user's balance and how many virtual coins a chosen cash amount buys, and starts a
 * payment through the IAppPay SDK. onCreate first shows the balance passed in the intent and a
 * cached rate, then asks the server for the current rate and wallet balance. Each reply updates
 * the shared account or rate field and posts message 0 to the handler, which redraws the balance
 * and the coin amount. The radio group sets price and pay sends it to the SDK. A successful result
 * has its signature checked on the device before the local balance is raised.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.SharedPreferenceUtil;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.utils.RSAHelper;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.model.WalletInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.GetSystemConfigResponse;
import com.brilatra.app.chatmaster.net.response.GetWalletInfoResponse;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.pay.PayUtil;

import java.net.URLDecoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RechargeActivity extends BaseActivity {

    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.pay)
    Button btnPay;
    @Bind(R.id.radio_group)
    RadioGroup radioGroup;

    /**
     * Cash amount of the selected option, set by the radio group listener; it stays 6 until the
     * user picks another option.
     */
    private int price = 6;

    @Bind(R.id.remain_money)
    TextView textView;
    @Bind(R.id.virtual_money)
    TextView virtualMoneyView;
    /**
     * Balance shown in textView. It starts from the intent's "money" extra, is replaced by the
     * server balance, and is raised after a verified payment.
     */
    private int account = 0;
    /**
     * Fixed multiplier used only when crediting a verified payment.
     */
    private int RATE = 10;
    /**
     * Coins per unit of cash, used for the display. It is read from preferences at start and later
     * replaced by the server value.
     */
    private double rate = 10;

    /**
     * Created on the thread that builds the activity, so the network callbacks post message 0 here
     * to redraw the balance and coin amount on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String account1 = account + "";
                    textView.setText(account1);
                    showTextView();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle saveInstaceState) {
        super.onCreate(saveInstaceState);
        // The views used below come from this layout, so it must be set first.
        setContentView(R.layout.activity_recharge);
        titleView.setText(R.string.chongzhi);
        //初始化支付sdk
        IAppPay.init(this, 1, "YOUR_IAPPPAY_APP_ID");
        // Shows the intent's amount at once (0 if absent); the server balance requested below
        // overwrites it later.
        account = getIntent().getIntExtra("money", 0);
        rate = SharedPreferenceUtil.getDoubleHasDefault(this, SharedConstant.CHARGE_RATE, 10.0);
        initView();
        //获取虚拟汇率
        getTarrif();
        //获取余额
        getRemainMoney();
        // Draws the coin amount with the cached rate; getTarrif redraws it when the server rate
        // arrives.
        showTextView();
    }

    private void getRemainMoney() {
        // Needs a current user. On code 0 the wallet balance replaces account; other codes and
        // failures leave the shown value unchanged.
        NetClientAPI.getWalletInfo(UserConstant.getCurrentUserInfo().getId(),
                new Callback<GetWalletInfoResponse>() {
                    @Override
                    public void success(GetWalletInfoResponse getWalletInfoResponse, Response response) {
                        if( getWalletInfoResponse.getCode() == 0){
                            WalletInfoModel walletInfoModel = getWalletInfoResponse.getResult().getWallet_info();
                            account = walletInfoModel.getBalance();
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        retrofitError.printStackTrace();
                    }
                }
        );

    }

    private void getTarrif() {
        NetClientAPI.getSystemConfig(UserConstant.getCurrentUserInfo().getId(),
                new Callback<GetSystemConfigResponse>() {
                    @Override
                    public void success(GetSystemConfigResponse getSystemConfigResponse, Response response) {
                        // A null body is ignored, as is any code other than 0, so the cached rate
                        // stays in use.
                        if(getSystemConfigResponse == null)
                            return;
                        if (getSystemConfigResponse.getCode() == 0) {
                            rate = getSystemConfigResponse.getResult().getConfig().getCharge_rate();
                            //存起来
                            SharedPreferenceUtil.putFLoat(RechargeActivity.this, SharedConstant.CHARGE_RATE, rate);
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        retrofitError.printStackTrace();
                    }
                }
        );

    }

    /***
     * 显示现金与眼有币的兑换关系
     */
    private void showTextView() {
        // Coins = price × rate truncated to int: 30 at rate 10 gives 300, and 6 at rate 1.25 gives
        // 7 (7.5 cut down).
        virtualMoneyView.setText(getString(R.string.kdb_is) + (int) (price * rate));
    }

    /***
     * 初始化页面的View
     */
    private void initView() {
        String account1 = account + "";
        textView.setText(account1);
        // Maps each radio id to its cash amount. An unknown id keeps the previous price, and the
        // coin text is redrawn either way.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.six:
                        price = 6;
                        break;
                    case R.id.thirty:
                        price = 30;
                        break;
                    case R.id.sixeight:
                        price = 68;
                        break;
                    case R.id.oneoeight:
                        price = 108;
                        break;
                    case R.id.onenineeight:
                        price = 198;
                        break;
                    case R.id.sixfoureight:
                        price = 648;
                        break;
                    case R.id.onetwofoureight:
                        price = 1248;
                        break;
                    default:
                        break;
                }
                showTextView();
            }
        });
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    @OnClick(R.id.pay)
    public void pay() {
        // Builds the SDK's order data from the user id, the selected price as a double and a new
        // order id. price is read at click time, so the current radio choice is what gets charged.
        String transdata = PayUtil.genUrl(UserConstant.getCurrentUserInfo().getId() + "", "pay", 1, price * 1d, PayUtil.getOrderId());
        LogUtil.d("pay url:" + transdata);
        IAppPay.startPay(RechargeActivity.this, transdata, new IPayResultCallback() {

            @Override
            public void onPayResult(int resultCode, String signvalue, String resultInfo) {
                // Code 0 goes to signature checking and 4 only shows a toast; every other code is
                // handled as a failure with the SDK's message.
                switch (resultCode) {
                    case 0://支付成功
                        dealPaySuccess(signvalue);
                        break;
                    case 4://支付中
                        Toast.makeText(RechargeActivity.this, R.string.place_success, Toast.LENGTH_LONG).show();
                        break;
                    default://支付失败
                        dealPayError(resultCode, resultInfo);
                        break;
                }
                // Logged for every result code, after the case has been handled.
                Log.d("GoodsActivity", "requestCode:" + resultCode + ",signvalue:" + signvalue + ",resultInfo:" + resultInfo);
            }
        });
    }

    /**
     * 支付成功后处理.
     */
    private void dealPaySuccess(String signValue) {
        LogUtil.i("sign = " + signValue);
        // An empty signature is reported and nothing is credited.
        if (TextUtils.isEmpty(signValue)) {
            LogUtil.e("pay success,but it's signValue is null");
            Toast.makeText(this, R.string.pay_success_signnull, Toast.LENGTH_LONG)
                    .show();
        } else {
            //支付成功后，验证支付结果，建议商户放在服务器上验证,验签代码在这里只做个验签结果的展示。
            boolean isvalid = false;
            // Any exception while parsing or verifying leaves isvalid false, so malformed data
            // shows the sign-error toast instead of crashing.
            try {
                //验签支付结果
                isvalid = signCpPaySuccessInfo(signValue);
            } catch (Exception e) {

            }
            // Only a verified result credits the balance locally, by price × RATE; for example, 68
            // adds 680. The new value is drawn through the handler.
            if (isvalid) {
                //验签成功，显示支付结果
                account += price * RATE;
                handler.sendEmptyMessage(0);
                Toast.makeText(this, R.string.pay_success, Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(this, R.string.pay_success_signerror, Toast.LENGTH_LONG)
                        .show();
            }

        }
    }


    /**
     * 支付失败后处理.
     */
    private void dealPayError(int resultCode, String resultInfo) {
        LogUtil.e("failure pay, callback cp errorinfo : " + resultCode + "," + resultInfo);
        // Shows the SDK's resultInfo text as is.
        Toast.makeText(RechargeActivity.this, resultInfo, Toast.LENGTH_LONG).show();
    }

    /**
     * 支付成功结果验签,建议商户在自己服务器上去做验签
     */
    private boolean signCpPaySuccessInfo(String signValue) throws Exception {
        // Expects "transdata=<data>&sign=<sig>&signtype=<type>". For
        // "transdata=abc&sign=xyz&signtype=RSA": &sign= is at 13, so the data is chars 10–12,
        // "abc". &signtype= is at 22, so the sign is chars 19–21, "xyz". The type starts at 32,
        // giving "RSA". A missing marker gives -1, and substring then throws.
        int transdatabeginindex = signValue.indexOf("&sign=");
        String reqtransdata = signValue.substring("transdata=".length(),
                transdatabeginindex);
        String transdata = URLDecoder.decode(reqtransdata);
        int signendindex = signValue.indexOf("&signtype=");
        String reqsign = signValue.substring(
                ("&sign=").length() + transdatabeginindex, signendindex);
        String sign = URLDecoder.decode(reqsign);
        String signtype = signValue.substring(("&signtype=").length()
                + signendindex);

        // Only RSA is accepted; the decoded data and signature are checked against the embedded
        // public key.
        if ("RSA".equals(signtype)) {
            String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQdQJTJlrKEPvy3ALcHUH7V6OK4FjdDY9KPnY4YVGrYpvz4DKFpjKBzVFzTRE22xgRX1KLw8HVh2xuurKD7YP+ziTdmEHHn9nsmIuPuTq043VFqgGB26UrUKdf5t9IBr9j48RkWw2NSfOfCm4kfFXAXoEDmquIQg7YKXXsl/mNhQIDAQAB";

            if (RSAHelper.verify(transdata, publicKey, sign)) {
                return true;
            } else {
                LogUtil.e("wrong type ");
                return false;
            }
        } else {
            LogUtil.e("wrong type ");
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
