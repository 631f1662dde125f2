/*
 * Collects a real name and an account number and sends them in a bind-account request for the
 * current user. On a zero response code it returns both values to the caller and closes. Otherwise
 * it shows a failure toast and stays open.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyAccountActivity extends BaseActivity {

    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.realname)
    EditText nameEdit;

    @Bind(R.id.account)
    EditText accountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);
        initView();
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    private void initView() {

    }

    @OnClick(R.id.submit)
    public void submit() {
        // Both inputs are trimmed, so text made only of spaces counts as empty and is rejected
        // below.
        final String realName = nameEdit.getText().toString().trim();
        final String account = accountEdit.getText().toString().trim();
        // Real name is checked first, so with both fields empty only the real-name prompt appears.
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showToastShort(this, R.string.input_realname);
        } else if (TextUtils.isEmpty(account)) {
            ToastUtil.showToastShort(this, R.string.input_account);
        } else {
            // The request takes the account before the real name, the reverse of the on-screen
            // check order.
            NetClientAPI.bindBancAccount(UserConstant.getCurrentUserInfo().getId(),
                    account,
                    realName,
                    1,
                    new Callback<BaseResponse>() {
                        @Override
                        public void success(BaseResponse baseResponse, Response response) {
                            // Only code 0 counts as success; any other code shows the failure
                            // toast and leaves the form filled in for another try.
                            if (baseResponse.getCode() == 0) {
                                ToastUtil.showToastShort(MyAccountActivity.this, R.string.add_success);
                                backWithData(account, realName);
                            } else {
                                ToastUtil.showToastShort(MyAccountActivity.this, R.string.add_fail);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network failure gives the same toast as a rejected request and
                            // keeps the screen open.
                            error.printStackTrace();
                            ToastUtil.showToastShort(MyAccountActivity.this, R.string.add_fail);
                        }
                    });
        }
    }

    /**
     * The caller reads the account under "data" and the real name under "name", alongside
     * RESULT_OK.
     */
    private void backWithData(String account, String name) {
        Intent intent = new Intent();
        intent.putExtra("data", account);
        intent.putExtra("name", name);
        setResult(RESULT_OK, intent);
        finish();
    }
}
