package com.brilatra.app.chatmaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.SharedPreferenceUtil;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.person.CompleteMyInfoActivity;
import com.brilatra.app.chatmaster.manager.LoginManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.LoginRegisterResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The launcher. Signed in already (the flag LoginManager writes): straight on to the main tabs.
 * Otherwise one form serves sign-in (phone + password), register (get code, then phone + code +
 * password) and password reset (a first press sends the code, a second one with it resets). A new account, or one without a nickname, completes its profile first.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneView;
    private EditText codeView;
    private EditText passView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPreferenceUtil.getBoolean(this, "has_login_app", false)
                && UserConstant.getCurrentUserInfo().getAccessToken() != null) {
            open(GridTabActivity.class);
            return;
        }
        setContentView(R.layout.activity_splash);
        phoneView = (EditText) findViewById(R.id.phone);
        codeView = (EditText) findViewById(R.id.app_code);
        passView = (EditText) findViewById(R.id.pass_word);
        phoneView.setText(SharedPreferenceUtil.getString(this, "current_account"));
        findViewById(R.id.get_code).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.reset_pass).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String phone = phoneView.getText().toString().trim();
        final String pass = passView.getText().toString();
        String code = codeView.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastShort(this, R.string.phone_empty);
            return;
        }
        if (v.getId() == R.id.get_code || (v.getId() == R.id.reset_pass && TextUtils.isEmpty(code))) {
            Answer<BaseResponse> sent = new Answer<BaseResponse>() {
                @Override
                void ok(BaseResponse response) {
                    ToastUtil.showToastShort(SplashActivity.this, R.string.code_sent);
                }
            };
            if (v.getId() == R.id.get_code) {
                NetClientAPI.getCode(phone, sent);
            } else {
                NetClientAPI.findPassCode(phone, sent);
            }
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            ToastUtil.showToastShort(this, R.string.pass_empty);
            return;
        }
        if (v.getId() == R.id.login) {
            NetClientAPI.login(phone, pass, AndUtil.getIMEI(this), AndUtil.getChannel(this),
                    new Answer<LoginRegisterResponse>() {
                        @Override
                        void ok(LoginRegisterResponse response) {
                            signedIn(response.getResult().getUser(), response.getResult().getAccess_token(), phone, pass);
                        }
                    });
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToastShort(this, R.string.code_empty);
        } else if (v.getId() == R.id.register) {
            NetClientAPI.register(phone, pass, AndUtil.getIMEI(this), code, AndUtil.getChannel(this),
                    new Answer<LoginRegisterResponse>() {
                        @Override
                        void ok(LoginRegisterResponse response) {
                            signedIn(response.getResult().getUser(), response.getResult().getAccess_token(), phone, pass);
                        }
                    });
        } else {
            NetClientAPI.findPass(phone, code, pass, new Answer<BaseResponse>() {
                @Override
                void ok(BaseResponse response) {
                    ToastUtil.showToastShort(SplashActivity.this, R.string.modify_pass_success);
                }
            });
        }
    }

    /**
     * The account and password are kept for the next sign-in. A user with a nickname is stored as
     * signed in; one without completes the profile, which stores it.
     */
    private void signedIn(UserInfoModel user, String accessToken, String phone, String pass) {
        LoginManager.storeAccountAndPass(this, phone, pass);
        if (TextUtils.isEmpty(user.getNick_name())) {
            user.setAccessToken(accessToken);
            UserConstant.setCurrentUserInfo(user);
            open(CompleteMyInfoActivity.class);
        } else {
            LoginManager.loginAndStoreInfo(this, user, accessToken);
            open(GridTabActivity.class);
        }
    }

    private void open(Class<?> activity) {
        startActivity(new Intent(this, activity));
        finish();
    }

    /** Hands a code 0 answer on; any other code shows the server's message. */
    private abstract class Answer<T extends BaseResponse> implements Callback<T> {
        abstract void ok(T response);

        @Override
        public void success(T response, Response r) {
            if (response.getCode() == 0) {
                ok(response);
            } else {
                ToastUtil.showToastShort(SplashActivity.this, response.getMessage());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            ToastUtil.showToastShort(SplashActivity.this, R.string.net_wrong);
        }
    }
}
