/*
 * Shows the current user's tags. onCreateView binds the views, routes tag clicks to an optional
 * TagCallback and starts a Retrofit request for the user's tag groups. When the response succeeds,
 * the strings of the first group are kept in tags and message 0 is posted to the handler. An error
 * code, an empty result or a failure posts message 1 instead. The handler then hides the loading
 * layout and either fills tagView or shows the empty image, and it does nothing once the bound
 * views have been released.
 */
package com.brilatra.app.chatmaster.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.app.core.fragment.BaseFragment;
import com.android.app.core.util.AndUtil;
import com.android.app.core.widget.tagview.OnTagClickListener;
import com.android.app.core.widget.tagview.Tag;
import com.android.app.core.widget.tagview.TagView;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.model.TagModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.TagResponse;
import com.brilatra.app.chatmaster.util.AppUtil;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的标签
 */
public class MyTagFragment extends BaseFragment {

    private View rootView;
    private TagView tagView;
    private List<String> tags;
    private List<TagModel> tagList;

    /**
     * Read from the application's resources when the fragment object is constructed, so
     * MyApplication.appContext must already be set by then.
     */
    private String tagTypes[] = MyApplication.appContext.getResources().getStringArray(R.array.tag_type);
    @Bind(R.id.tag_none)
    ImageView tagNone;
    @Bind(R.id.loading_tag_layout)
    LinearLayout loadingTagLayout;

    /**
     * Unbinding sets tagNone and loadingTagLayout to null; the handler checks for that, so a
     * response that arrives after the view is gone changes nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mytag_v2, container, false);
        // Binding has to come before loadTag, because the handler messages that loadTag triggers
        // work on the bound views.
        ButterKnife.bind(this, rootView);
        initView();
        loadTag();
        return rootView;
    }
    private TagCallback callback;

    public void setCallback(TagCallback callback) {
        this.callback = callback;
    }

    private void initView() {
        tagView = (TagView) rootView.findViewById(R.id.tag_view);
        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                if (callback != null) {
                    // The clicked position is looked up in tags, the strings of the first tag
                    // group from the last successful load; a tag clicked before any load has no
                    // list to read from.
                    callback.call(tags.get(position));
                }
            }
        });
    }

    public interface TagCallback {

        public void call(String returnTag);
    }

    private void loadTag() {
        // Offline, message 1 shows the empty image right away, but the request is still sent, and
        // its result posts another message that decides the final state.
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            handler.sendEmptyMessage(1);
        }
        NetClientAPI.getTags(UserConstant.getCurrentUserInfo().getId(), new retrofit.Callback<TagResponse>() {
            @Override
            public void success(TagResponse tagResponse, Response response) {
                // A code of 0 is the only value treated as success; any other code shows the empty
                // image.
                if (tagResponse.getCode() == 0) {
                    tagList = tagResponse.getResult().getTags();
                    // If the result has no tag groups, message 1 is sent so the empty image shows.
                    if (tagList.size() != 0) {
                        // Only the first group is used; for example, with two groups only the
                        // strings of group 0 are shown.
                        tags = tagList.get(0).getTags();
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Message 0 means the tags were loaded and message 1 means there is nothing to show; other
     * values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (tagNone == null || loadingTagLayout == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    tagNone.setVisibility(View.GONE);
                    loadingTagLayout.setVisibility(View.GONE);
                    // AppUtil.addTags is given the activity, so the tags are only added while the
                    // fragment is still attached.
                    if (MyTagFragment.this != null && MyTagFragment.this.getActivity() != null) {
                        if (tags != null && tags.size() > 0) {
                            AppUtil.addTags(MyTagFragment.this.getActivity(), tagView, tags);
                        }
                    }

                    break;
                case 1:
                    loadingTagLayout.setVisibility(View.GONE);
                    tagNone.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
