package com.brilatra.app.chatmaster.activity.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.UserGetResponse;
import com.brilatra.app.chatmaster.net.response.UserListResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Finds a user by id (user/get) or, when the text is no id of anyone, by nickname or user name
 * among the users that user/list pages through, and opens that user's profile.
 */
public class SearchUserActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;
    /** sex value of user/list for everyone. */
    private static final int ALL = 2;

    private EditText inputView;
    private View searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        inputView = (EditText) findViewById(R.id.search_input);
        searchButton = findViewById(R.id.search_button);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        String query = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            ToastUtil.showToastShort(this, R.string.content_null);
            return;
        }
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(this, R.string.net_error);
            return;
        }
        // Disabled until this search ends, so one tap runs one search.
        searchButton.setEnabled(false);
        if (query.matches("[0-9]{1,18}")) {
            findById(Long.parseLong(query), query);
        } else {
            findByName(query, 1);
        }
    }

    private void findById(long id, final String query) {
        NetClientAPI.getUser(id, new Callback<UserGetResponse>() {
            @Override
            public void success(UserGetResponse userGetResponse, Response response) {
                if (userGetResponse != null && userGetResponse.getCode() == 0
                        && userGetResponse.getResult() != null && userGetResponse.getResult().getUser() != null) {
                    found(userGetResponse.getResult().getUser());
                } else {
                    // Digits can be a nickname too.
                    findByName(query, 1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                ended(R.string.net_wrong);
            }
        });
    }

    /** Looks through the pages of user/list, from page on, for that nickname or user name. */
    private void findByName(final String name, final int page) {
        NetClientAPI.getUserList(UserConstant.getCurrentUserInfo().getId(), ALL, page, PAGE_SIZE,
                new Callback<UserListResponse>() {
                    @Override
                    public void success(UserListResponse userListResponse, Response response) {
                        if (userListResponse == null || userListResponse.getCode() != 0
                                || userListResponse.getResult() == null
                                || userListResponse.getResult().getUsers() == null) {
                            ended(R.string.tabs_user_not_found);
                            return;
                        }
                        List<UserInfoModel> users = userListResponse.getResult().getUsers();
                        for (UserInfoModel user : users) {
                            if (name.equalsIgnoreCase(user.getNick_name()) || name.equals(user.getUser_name())) {
                                found(user);
                                return;
                            }
                        }
                        // A short page is the last one.
                        if (users.size() < PAGE_SIZE) {
                            ended(R.string.tabs_user_not_found);
                        } else {
                            findByName(name, page + 1);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        ended(R.string.net_wrong);
                    }
                });
    }

    private void found(UserInfoModel user) {
        searchButton.setEnabled(true);
        ActivityHelper.toUserInfoActivity(this, user);
    }

    private void ended(int messageId) {
        searchButton.setEnabled(true);
        ToastUtil.showToastShort(this, messageId);
    }
}
