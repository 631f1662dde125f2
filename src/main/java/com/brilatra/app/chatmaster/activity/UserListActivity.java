/*
 * Shows a list of users in a RecyclerView. The list comes either from a RecommendUserModel passed
 * in the intent or, when none is passed, from the server page by page for the intent's tag. In the
 * paged mode, refresh resets to page 1 and calls loadMore, which requests page and count and, on
 * reply, adds the users and advances page. The scroll listener calls loadMore again once the last
 * item is on screen. Replies reach the refresh spinner, loading layout and empty image through
 * handler messages 0, 2 and 3, and isShowNoneBg picks 2 or 3 by whether the list holds users.
 */
package com.brilatra.app.chatmaster.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.listener.RecyclerItemClickListener;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.adapter.DiscoveryRecyclerAdapter;
import com.brilatra.app.chatmaster.model.RecommendUserModel;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.UserListResponse;
import com.brilatra.app.chatmaster.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 用户列表 --- 传入的推荐用户，或按用户标签查找用户
 */
public class UserListActivity extends BaseActivity {
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.title)
    TextView titleText;
    @Bind(R.id.tag_none)
    ImageView tagNone;
    @Bind(R.id.loading_tag_layout)
    LinearLayout loadingTagLayout;

    public DiscoveryRecyclerAdapter adapter;
    /**
     * This is the same list object the adapter draws from, so it is cleared and filled in place
     * and never replaced; notifyDataSetChanged then shows the new rows.
     */
    private List<UserInfoModel> list;
    private RecommendUserModel recommendUserModel;
    private String tag;


    /**
     * Next page to request, starting at 1. refresh resets it, and each reply with code 0
     * increments it, so page 1 is the only case where the list is cleared before adding.
     */
    private int page = 1;
    private int count = 20;
    /**
     * True from the start of loadMore until its callback runs; the scroll and refresh listeners
     * check it so that no new request starts while one is pending.
     */
    private boolean isLoading = false;
    private boolean isEnd = false;
    /**
     * Shared with the scroll listener, which reads its visible positions to tell when the end of
     * the list is on screen.
     */
    private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlist);
        ButterKnife.bind(this);
        // tag is both the title text and the query for paged loading.
        tag = getIntent().getStringExtra("tag");
        // When this extra is present the users are shown exactly as given and no network loading
        // happens.
        recommendUserModel = (RecommendUserModel) getIntent().getSerializableExtra("RecommendUserModel");
        initView();
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    private void initView() {

        titleText.setText(tag);
        recyclerView.setLayoutManager(linearLayoutManager);
        list = new ArrayList<>();
        adapter = new DiscoveryRecyclerAdapter(UserListActivity.this, list);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                junpToUserActivity();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // Pull-to-refresh is disabled and the loading layout hidden, so the given users are shown
        // once; an empty list shows the tagNone image instead.
        if (recommendUserModel != null) {
            //传入的用户列表，不分页加载
            list.clear();
            list.addAll(recommendUserModel.getUsers());
            refreshLayout.setEnabled(false);
            loadingTagLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            if (list.size() <= 0) {
                tagNone.setVisibility(View.VISIBLE);
            } else {
                tagNone.setVisibility(View.GONE);
            }
        } else {
            //查找标签下的用户
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Example: with 20 items loaded, first visible position 12 and 8 children on
                    // screen, 12 + 8 >= 20, so the next page is requested. This check runs on
                    // every scroll event, and isLoading keeps it from starting a second request.
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastItem = linearLayoutManager.findFirstVisibleItemPosition();
                    if (!isLoading && (pastItem + visibleItemCount >= totalItemCount)) {
                        loadMore(false);
                    }
                }
            });

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!isLoading) {//ture---上一次刷新没有执行完成，避免多次刷新
                        refresh();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
            // Starts the first page load as soon as the view is set up.
            refresh();

        }

    }

    /**
     * Restarts paging from the first page; because page is 1, the reply clears the list, so old
     * rows are replaced rather than kept.
     */
    private void refresh() {
        isEnd = false;
        page = 1;
        isEnd = false;
        loadMore(true);
    }

    /**
     * Only pull-to-refresh loads stop the spinner; loads started by scrolling never turned it on.
     */
    private void switchHander(boolean isRefresh) {
        if (isRefresh) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Created while the activity is built on the main thread, so the view changes it makes from
     * network callbacks run on the UI thread. Message 0 stops the spinner, 2 hides both overlays
     * to reveal the list, and 3 hides the loading layout and shows the empty image.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //refresh
                    refreshLayout.setRefreshing(false);
                    break;
                case 2:
                    //hide loading layout and empty tag
                    loadingTagLayout.setVisibility(View.GONE);
                    tagNone.setVisibility(View.GONE);
                    break;
                case 3:
                    //hide loading layout, show empty tag
                    loadingTagLayout.setVisibility(View.GONE);
                    tagNone.setVisibility(View.VISIBLE);
            }
        }
    };

    private void loadData() {

    }

    /**
     * isRefresh=true--表示下拉刷新
     *
     * @param isRefresh
     */
    private void loadMore(final boolean isRefresh) {
        // Set first so that listeners firing during the request see a load in progress.
        isLoading = true;

        // Without a connection the empty image is shown at once, but the request is still sent and
        // its callback runs as usual.
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            handler.sendEmptyMessage(3);
        }

        // Sends the current user's id along with tag, page and count; the callback clears
        // isLoading on both success and failure.
        NetClientAPI.getUserListByTag(UserConstant.getCurrentUserInfo().getId()
                , tag, page, count, new Callback<UserListResponse>() {

                    @Override
                    public void success(UserListResponse userListResponse, Response response) {
                        isLoading = false;
                        // A code other than 0 leaves the list and page unchanged; only the spinner
                        // and empty image are updated below.
                        if (userListResponse.getCode() == 0) {
                            switchHander(isRefresh);

                            // Page 1 means a fresh load, so old rows are dropped; later pages are
                            // appended. Example: after two successful loads page is 3 and the list
                            // holds up to 40 users.
                            if (page == 1) {
                                list.clear();
                            }
                            list.addAll(userListResponse.getResult().getUsers());
                            page++;
                            adapter.notifyDataSetChanged();
                        }

                        switchHander(isRefresh);
                        isShowNoneBg();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        isLoading = false;
                        ToastUtil.showToastShort(MyApplication.appContext, R.string.net_wrong);
                        switchHander(isRefresh);
                        isShowNoneBg();
                    }
                });
    }

    private void junpToUserActivity() {
    }

    /**
     * Sends 2 when the list holds at least one user and 3 otherwise, including when list is null.
     * A failed first load therefore shows the empty image, while a failed later page keeps the
     * existing rows.
     */
    private void isShowNoneBg() {
        if(list !=null && (list == null||list.size()>0)){
            handler.sendEmptyMessage(2);
        }else{
            handler.sendEmptyMessage(3);
        }
    }

}
