/*
 * A single-field text editor whose title depends on the "flag" extra. Ok returns the typed text
 * under "content" with RESULT_OK. Cancel returns RESULT_CANCELED.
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
import com.brilatra.app.chatmaster.R;

/**
 * 我的编辑界面
 */
public class MyEditTextActivity extends BaseActivity {

    @Bind(R.id.edit_text)
    EditText editText;

    @Bind(R.id.title)
    TextView titleView;

    // 你想要修改的内容,如果是1 就是昵称,2 就是个性签名
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myedittext);
        initView();
    }

    @OnClick(R.id.cancel)
    public void back() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.ok)
    public void submit() {
        // The text is not trimmed, so input made only of spaces is returned as is; empty input
        // does nothing and the screen stays open.
        String content = editText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            Intent intent = new Intent();
            intent.putExtra("content", content);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initView() {
        // A missing extra yields -1, and any value other than 1 or 2 leaves the layout's own
        // title; the flag affects nothing else.
        flag = getIntent().getIntExtra("flag", -1);
        switch (flag) {
            case 1 :
                titleView.setText(getResources().getString(R.string.new_nickname));
                break;
            case 2 :
                titleView.setText(getResources().getString(R.string.new_slogan));
                break;
        }
    }

}
