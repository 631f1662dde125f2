/*
 * Lets the signed-in user change their password. The finish button runs submit, which checks the
 * three fields and sends the old and new values to the server with the user id. On code 0 a
 * success toast shows and the handler finishes the activity; a non-zero code or a network failure
 * only shows a failure toast and keeps the screen open.
 */
package com.brilatra.app.chatmaster.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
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

public class ModifyPasswordActivity extends BaseActivity{
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.old_pass)
    EditText oldPassText;
    @Bind(R.id.pass_word)
    EditText newPassText;
    @Bind(R.id.pass_word_repeat)
    EditText repeatPassText;
    @Bind(R.id.more)
    TextView moreView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pass);
        initView();
    }

    /**
     * Reuses the header's more view as the finish button.
     */
    private void initView() {
        title.setText(R.string.setting_modify_pass);
        moreView.setText(R.string.finish);
        moreView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.back)
    public void back(){
        finish();
    }

    @OnClick(R.id.more)
    public void submit(){
        // Values are trimmed before the checks, so a field holding only spaces counts as empty.
        // The checks run in order (old, new, repeat, then new equals repeat) and the first one
        // that fails shows its toast and nothing is sent. Example: new "abc" and repeat "abc "
        // pass, because trimming makes them equal.
        String oldpass = oldPassText.getText().toString().trim();
        String newPass = newPassText.getText().toString().trim();
        String repeatPass = repeatPassText.getText().toString().trim();
        if(TextUtils.isEmpty(oldpass)){
            ToastUtil.showToastShort(this,R.string.old_pass_empty);
        }else if(TextUtils.isEmpty(newPass)){
            ToastUtil.showToastShort(this,R.string.new_pass_empty);
        }else if(TextUtils.isEmpty(repeatPass)){
            ToastUtil.showToastShort(this,R.string.repeat_pass_empty);
        }else if(!newPass.equals(repeatPass)){
            ToastUtil.showToastShort(this,R.string.two_pass_not_agree);
        }else {
            // Sends the trimmed old and new passwords; the repeat value is only checked here.
            NetClientAPI.modifyPass(UserConstant.getCurrentUserInfo().getId(), oldpass, newPass, new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    if(baseResponse.getCode() == 0){
                        ToastUtil.showToastShort(ModifyPasswordActivity.this, R.string.modify_pass_success);
                        // Finishing goes through the handler, which closes the activity on any
                        // message.
                        handler.sendEmptyMessage(0);
                    }else{
                        ToastUtil.showToastShort(ModifyPasswordActivity.this, R.string.modify_pass_fail);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Prints the stack trace and shows the same failure toast as a non-zero code,
                    // so the user cannot tell the two apart.
                    error.printStackTrace();
                    ToastUtil.showToastShort(ModifyPasswordActivity.this, R.string.modify_pass_fail);
                }
            });
        }
    }

    /**
     * Ignores the message code: any message finishes the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };
}
