/*
 * Edits a list of at most five tags passed in through the "tags" extra and returns it from save.
 * Tags come in by typing and pressing Done, or through the embedded MyTagFragment's callback into
 * add. They leave through the tag view's delete listener. The tags list must stay index-aligned
 * with the chips in tagView, because a delete removes from the list by chip position; every path
 * appends to both in the same order. back returns RESULT_CANCELED without the list.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.tagview.OnTagDeleteListener;
import com.android.app.core.widget.tagview.Tag;
import com.android.app.core.widget.tagview.TagView;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.fragment.MyTagFragment;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.LogUtil;

import java.util.ArrayList;

public class MyTagActivity extends BaseActivity {

    @Bind(R.id.tag_view)
    TagView tagView;

    @Bind(R.id.edit_tag)
    EditText tagEdit;

    @Bind(R.id.title)
    TextView titleView;

    private ArrayList<String> tags;
    /**
     * Cap on the number of tags; once five are held, further entries from either path are dropped.
     */
    private final int MAXNUMBER = 5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytag);
        initView();
    }

    private void initView() {
        titleView.setText(R.string.my_want);
        tagView.setLineMargin(10.0F);
        // The list received from the caller is edited in place and handed back from save.
        tags = getIntent().getStringArrayListExtra("tags");
        if (tags == null) {
            tags = new ArrayList<>();
        }
        // 先把已有的标签绘制出来
        addTags();

        tagEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Stays true for every action except Done with a full list; only then is false
                // returned, leaving the action to the editor's default handling.
                boolean handled = true;

                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        String tag = tagEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(tag)) { // 判空
                            // The field is cleared for any non-empty entry, including one then
                            // rejected as a duplicate or over the cap, so rejected text is not
                            // kept.
                            tagEdit.setText("");
                            if (tags.size() < MAXNUMBER) { // 判断最大限制
                                if (isExist(tag)) {
                                    ToastUtil.showToastShort(MyTagActivity.this, R.string.tag_exist);
                                } else {
                                    tags.add(tag);
                                    // The chip is appended right after the list entry, keeping
                                    // chip positions equal to list indexes.
                                    AppUtil.addNewTagWidthStyleCandelete(MyTagActivity.this, tagView, tag);
                                }
                            } else {
                                handled = false;
                            }
                        }
                        break;

                    default:
                        break;
                }

                return handled;
            }
        });

        tagView.setOnTagDeleteListener(new OnTagDeleteListener() {
            @Override
            public void onTagDeleted(Tag tag, int position) {
                // Relies on the chip position matching the list index, which holds because chips
                // and list entries are only ever appended together.
                tags.remove(position);
            }
        });

        // The fragment fills frame_layout; its callback hands a chosen tag to add, which applies
        // the same cap and duplicate rules.
        fragment = new MyTagFragment();
        fragment.setCallback(new MyTagFragment.TagCallback() {
            @Override
            public void call(String content) {
                add(content);
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_layout, fragment);
        transaction.commit();
    }

    MyTagFragment fragment;

    /**
     * 判断标签是否存在
     */
    private boolean isExist(String tag) {
        LogUtil.e(tag + " is exist?");
        if (tags.size() > 0) {
            for (String content : tags ) {
                // The comparison ignores case, so "Java" counts as a duplicate of "java".
                if (tag.equalsIgnoreCase(content)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 先将已有的标签添加进去
     */
    private void addTags() {
        // After initView, tags is never null here; the check only matters if this is called
        // earlier.
        if (tags != null) {
            for (String tag : tags) {
                AppUtil.addNewTagWidthStyleCandelete(MyTagActivity.this, tagView, tag);
            }
        }
    }

    @OnClick(R.id.back)
    public void back() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.next)
    public void save() {
        Intent intent = new Intent();
        // Returns the same list instance that was received and edited, with any additions and
        // deletions.
        intent.putStringArrayListExtra("tags", tags);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 供fragment回调
     */
    public void add(String string) {
        // Unlike the editor path, the string from the fragment is neither trimmed nor checked for
        // emptiness, and a full list drops it without a toast.
        if (tags.size() < MAXNUMBER) { // 判断最大限制
            if (isExist(string)) {
                ToastUtil.showToastShort(MyTagActivity.this, R.string.tag_exist);
            } else {
                tags.add(string);
                AppUtil.addNewTagWidthStyleCandelete(MyTagActivity.this, tagView, string);
            }
        }
    }

}
