/*
 * Lets the user send a feedback message. initView relabels the header's more view as a submit
 * button. more() sends the typed text together with the user id, a comma-joined device summary and
 * a fixed 1. Empty text produces only a toast. A reply with code 0 shows thanks and posts to the
 * handler, which closes the screen.
 */
package com.brilatra.app.chatmaster.activity.setting;

import android.os.Build;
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
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedBackActivity extends BaseActivity {

    @Bind(R.id.title) TextView title;
    @Bind(R.id.more) TextView more;
    @Bind(R.id.edit_text) EditText editText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
    }

    private void initView() {
        title.setText(R.string.setting_feedback);
        more.setText(R.string.submit);
        more.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.back)
    public void back(){
        finish();
    }

    @OnClick(R.id.more)
    public void more(){
        String content = editText.getText().toString();
        // isEmpty rejects only null or zero-length text, so text made only of spaces is still
        // sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastShort(this, R.string.content_null);
        }else {
            // The summary joins five values with commas. For example, version code 12 and SDK
            // level 30 give "12,<model>,30,<release>,<manufacturer>".
            int versionCode = AndUtil.getVersionCode(this);
            // Device info sent along: version code, model, SDK level, release, manufacturer
            NetClientAPI.feedback(UserConstant.getCurrentUserInfo().getId(), content, versionCode + "," + Build.MODEL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE + "," + Build.MANUFACTURER, 1, new Callback<BaseResponse>() {
                // Only an accepted message thanks the user and closes the screen. A refusal or a
                // failure says why and keeps the text so it can be sent again.
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    if (baseResponse.getCode() != 0) {
                        ToastUtil.showToastShort(FeedBackActivity.this, baseResponse.getReason());
                        return;
                    }
                    ToastUtil.showToastShort(FeedBackActivity.this, R.string.thanks_for_feedback);
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtil.showToastShort(FeedBackActivity.this, R.string.net_error);
                }
            });
        }
    }

    /**
     * finish is reached only through the message posted after a code-0 reply.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };
}
