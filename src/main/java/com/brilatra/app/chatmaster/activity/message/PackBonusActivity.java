/*
 * Screen where the user enters a lucky money amount and an optional message for another user,
 * sends it through the network API, and returns the created bonus id and message to the caller as
 * the activity result. onCreate reads the recipient id from the intent and wires a text watcher
 * that keeps money, the shown amount and the submit button's enabled state in step. It also starts
 * an asynchronous balance fetch into totalMoney. Submit checks the amount against that balance,
 * supplies a default message, shows a loading dialog and posts the request. On success the
 * activity finishes with the result; otherwise the handler closes the dialog.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.GetBalanceResponse;
import com.brilatra.app.chatmaster.net.response.SendLuckyMoneyResponse;
import com.brilatra.app.chatmaster.util.DialogUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PackBonusActivity extends BaseActivity {

    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.money)
    EditText moneyEdit;
    @Bind(R.id.tips)
    EditText contentEdit;
    @Bind(R.id.show_money)
    TextView textMoney;
    @Bind(R.id.submit)
    TextView submitButton;

    private long otherId;
    private String content;
    private Dialog loadingDailog;

    /**
     * Mirrors the parsed amount field; 0 stands for both an empty and a zero entry, and either
     * keeps submit disabled.
     */
    private int money = 0;
    /**
     * Used as the spending limit in packBonus until a successful balance response replaces it; a
     * failed fetch leaves this starting value in place.
     */
    private int totalMoney = 10000000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packbonus);

        // -1 when the starting intent carries no otherId extra.
        otherId = getIntent().getLongExtra("otherId", -1);
        initView();

        loadTotalMoney();
    }

    private void initView() {
        titleView.setText(R.string.pack_bonus);
        // Stays disabled until the watcher sees a nonzero amount.
        submitButton.setEnabled(false);

        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    // For example, typing "250" sets money to 250 and enables submit, while "0"
                    // sets money to 0 and keeps it disabled.
                    money = Integer.valueOf(charSequence.toString());
                    textMoney.setText(charSequence);
                    if (money == 0) {
                        submitButton.setEnabled(false);
                    } else {
                        submitButton.setEnabled(true);
                    }

                } else {
                    // Clearing the field resets the amount, the shown total and the button
                    // together.
                    money = 0;
                    textMoney.setText("0");
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @OnClick(R.id.back)
    public void back() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(moneyEdit.getWindowToken(), 0);
        finish();
    }

    @OnClick(R.id.submit)
    public void packBonus() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(moneyEdit.getWindowToken(), 0);

        content = contentEdit.getText().toString();
        // A zero amount does nothing at all, not even a toast.
        if (money != 0) {
            // For example, with a balance of 500, an amount of 600 only shows the balance_less
            // toast and sends no request.
            if (money > totalMoney) {
                ToastUtil.showToastShort(PackBonusActivity.this, R.string.balance_less);
            } else {
                // An empty message is replaced with the tips_default string, so both the request
                // and the result always carry text.
                if(TextUtils.isEmpty(content)){
                    content = getString(R.string.tips_default);
                }
                sendLuckyMoney(content);
            }
        }
    }

    /**
     * Hands the new bonus id and its message back to the caller under the "bonus" and "content"
     * extras with RESULT_OK, then closes the screen.
     */
    private void bonusMoney(String bonusId, String content) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("bonus", bonusId);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadTotalMoney() {
        // Asynchronous: only a non-null response with code 0 updates totalMoney, and failures are
        // ignored, so the limit may still be the starting value when submit is tapped.
        NetClientAPI.getBalance(UserConstant.getCurrentUserInfo().getId(), new Callback<GetBalanceResponse>() {
            @Override
            public void success(GetBalanceResponse getBalanceResponse, Response response) {
                if (getBalanceResponse != null && getBalanceResponse.getCode() == 0) {
                    totalMoney = getBalanceResponse.getResult().getBalance();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing when the activity goes away, including the one left
        // open after a successful send.
        closeLoadingDialog();
    }

    /**
     * Can be called repeatedly; the field is nulled so a later call or a new dialog starts clean.
     */
    private void closeLoadingDialog() {
        if (loadingDailog != null) {
            if (loadingDailog.isShowing()) {
                loadingDailog.dismiss();
            }
            loadingDailog = null;
        }
    }

    /**
     * Message what 0 closes the loading dialog; other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    closeLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void sendLuckyMoney(final String message) {
        // Drops any earlier dialog first so only one loading dialog is ever referenced.
        closeLoadingDialog();
        loadingDailog = DialogUtil.createLoadingDialog(this, getString(R.string.load_now));
        loadingDailog.show();

        NetClientAPI.sendLuckyMoney(UserConstant.getCurrentUserInfo().getId(), otherId, money, message, new Callback<SendLuckyMoneyResponse>() {
            @Override
            public void success(SendLuckyMoneyResponse sendLuckyMoneyResponse, Response response) {
                if (sendLuckyMoneyResponse != null) {
                    if (sendLuckyMoneyResponse.getCode() == 0) {
                        // On code 0 the returned lucky id goes to bonusMoney, which finishes the
                        // activity; the return skips the close message, and onDestroy dismisses
                        // the dialog instead.
                        String bonusId = sendLuckyMoneyResponse.getResult().getLucky_id();
                        bonusMoney(bonusId, message);
                        return;
                    }
                    // A nonzero code shows the server's reason, then falls through to close the
                    // dialog so the user can try again.
                    ToastUtil.showToastShort(PackBonusActivity.this, sendLuckyMoneyResponse.getReason());
                }
                // Also reached on a null response, which closes the dialog without any message.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or conversion errors show a generic error toast and close the dialog.
                ToastUtil.showToastShort(PackBonusActivity.this, R.string.net_error);
                handler.sendEmptyMessage(0);
            }
        });
    }
}
