/*
 * Edits one short text value handed in by the caller and returns it as the activity result. The
 * caller passes the starting text under the "name" extra and a kind under "type". initData uses
 * the kind to choose the title, the hint texts and any length limit. Leaving through the back view
 * or the system back key both run back(). It trims the text, refuses an empty nickname with a
 * toast, and otherwise finishes with RESULT_OK and the text under "data".
 */
package com.brilatra.app.chatmaster.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.R;

public class MyTagEditActivity extends BaseActivity {
    /**
     * Extra key for the starting text. It is read for every type, not only NAME.
     */
    public static final String TAG = "name";
    /**
     * Type codes read from the TYPE extra. A value outside these four matches no case in initData,
     * so no title, hint or filter is set for it.
     */
    public static final int NAME = 100;
    public static final int SLOGAN = 101;
    public static final int EMOTION = 102;
    public static final int PROFESSION = 103;
    public static final String TYPE = "type";
    @Bind(R.id.edit_text)
    EditText editText;
    @Bind(R.id.hint)
    TextView textHint;
    @Bind(R.id.title)
    TextView title;
    /**
     * Defaults to NAME, so back() still applies the empty-name check when the caller passes no
     * type.
     */
    private int type = NAME;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytagedit);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Swallow the Enter key so no line breaks are entered
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        initData();
    }

    private void initData() {
        String text = getIntent().getStringExtra(TAG);
        editText.setText(text);
        // Puts the cursor after the last character. A missing extra gives null, and position 0
        // avoids calling length() on null.
        editText.setSelection(text == null ? 0 : text.length());
        type = getIntent().getIntExtra(TYPE, NAME);
        switch (type) {
            case NAME:
                title.setText(R.string.nick_name);
                textHint.setText(R.string.intrest_nick);
                editText.setHint(R.string.intrest_nick);
                // Caps input at 8 characters. SLOGAN uses 120, and EMOTION and PROFESSION get no
                // limit.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
            case SLOGAN:
                title.setText(R.string.my_slogan);
                textHint.setText(R.string.hint_slogan);
                editText.setHint(R.string.input_slogan);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
                break;
            // Sets no edit-text hint, unlike the other three types.
            case EMOTION:
                title.setText(R.string.my_emotion);
                textHint.setText(R.string.hint_emotion);
                break;
            case PROFESSION:
                title.setText(R.string.my_profession);
                textHint.setText(R.string.hint_profession);
                editText.setHint(R.string.input_pforession);
                break;
        }
    }

    @OnClick(R.id.back)
    public void back() {
        // The trimmed text is both what gets checked and what gets returned, so input made only of
        // spaces comes back as "".
        String text = editText.getText().toString().trim();
        // Only NAME must be non-empty. For example, "  " under NAME trims to length 0, shows the
        // toast and keeps the screen open, while under SLOGAN it returns "".
        if (type == NAME && text.length() < 1) {
            ToastUtil.showToastShort(this, R.string.nick_name_notnull);
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("data", text);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Sending the system back key through back() means it also returns the text with RESULT_OK
     * instead of cancelling.
     */
    @Override
    public void onBackPressed() {
        back();
    }
}
