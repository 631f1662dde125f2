/*
 * Shows a paged list of users filtered by a sex value, with banner headers, pull-to-refresh and a
 * next-page load on scroll. onCreateView inflates once, restores the saved filter, and calls
 * initView, which wires the adapter and listeners and starts the first refresh and banner fetch.
 * refresh resets paging and calls loadMore, whose getUserList callback appends users, advances
 * startPage and posts message 0 to the handler to stop the spinner. isLoading, isEnd, startPage
 * and loadGeneration are shared by the scroll listener, the network callbacks and the handler, and
 * a response from a superseded request is ignored.
 */
package com.brilatra.app.chatmaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.util.AndUtil;
import com.android.app.core.util.SharedPreferenceUtil;
import com.android.app.core.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.activity.contact.SearchUserActivity;
import com.brilatra.app.chatmaster.adapter.DiscoveryRecyclerAdapter;
import com.brilatra.app.chatmaster.model.DiscoveryBannerModel;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.GetBannerResponse;
import com.brilatra.app.chatmaster.net.response.UserListResponse;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;
import com.brilatra.app.chatmaster.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener that opens a user's profile and as the adapter's RequestFocus
 * callback.
 */
public class DiscoveryFragment extends DiscoveryBaseFragment implements View.OnClickListener, DiscoveryRecyclerAdapter.RequestFocus {


    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    public DiscoveryRecyclerAdapter recyclerAdapter;
    PopupWindow popupWindow;
    private List<UserInfoModel> userList = new ArrayList<>();
    @Bind(R.id.sort)
    TextView sortView;
    /**
     * Filter value sent to getUserList: 0 shows the only_boy label, 1 only_girl and 2 all; it
     * stays 2 until onCreateView reads the saved preference.
     */
    private int sex = 2;
    private boolean isSelecteShow = false;
    @Bind(R.id.no_data)
    View noDataView;

    private int startPage = 1; //下一次请求的页码
    private int countOfPage = 20; //一页显示的数量
    private boolean isLoading = false;//标记是否正在加载数据
    private boolean isEnd = false;//标记是否加载完成全部数据
    /**
     * For example, if a new filter starts a page-1 request while an older request is still
     * pending, the older response arrives with a stale generation and is dropped.
     */
    private int loadGeneration = 0;//标记最近一次请求，旧请求的结果被忽略

    private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

    /**
     * Handler message that reveals noDataView; message 0 ends a load and message 1 redraws the
     * adapter.
     */
    private final static int SHOW_REFRESH_VIEW = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view is kept across calls, so inflation, binding, filter restore and the initial load
        // happen only while it is still null.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_discovery_v2, container, false);
            ButterKnife.bind(this, view);
            sex = SharedPreferenceUtil.getInt(getActivity(), SharedConstant.discoverySortTag);
            // A stored -1 is treated as no saved choice: the filter becomes 1 when the current
            // user's gender is 0 and 0 otherwise, and that choice is saved.
            if (sex == -1) {
                if (UserConstant.getCurrentUserInfo().getGender() == 0) {
                    sex = 1;
                    SharedPreferenceUtil.putInt(getActivity(), SharedConstant.discoverySortTag, sex);
                } else {
                    sex = 0;
                    SharedPreferenceUtil.putInt(getActivity(), SharedConstant.discoverySortTag, sex);
                }

            }
            LogUtil.d("sex==" + sex);
            setTitle(sex);
            initView();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        recyclerAdapter.stopVoice();
    }

    private void initView() {
        noDataView.setVisibility(View.GONE);

        recyclerAdapter = new DiscoveryRecyclerAdapter(getActivity(), userList);
        recyclerAdapter.setRequestFocus(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // All four item animations run for 1000 ms.
        recyclerView.getItemAnimator().setAddDuration(1000);
        recyclerView.getItemAnimator().setRemoveDuration(1000);
        recyclerView.getItemAnimator().setMoveDuration(1000);
        recyclerView.getItemAnimator().setChangeDuration(1000);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network only the spinner is stopped through message 0; with one, a
                // refresh starts only when no load is in flight.
                if (!AndUtil.isNetConnected(MyApplication.appContext)) {
                    ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
                    handler.sendEmptyMessage(0);
                } else {
                    if (!isLoading) {
                        refresh();
                    }
                }
            }

        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int pastItem = linearLayoutManager.findFirstVisibleItemPosition();
                // Loads the next page once the last item is on screen; for example, first visible
                // position 15 plus 5 visible children reaches a total of 20, so loadMore(false)
                // runs unless a load is active or isEnd is set.
                if (!isEnd && !isLoading && (pastItem + visibleItemCount >= totalItemCount)) {
                    loadMore(false);
                    ToastUtil.showToastShort(getActivity(), R.string.loading);
                }
            }
        });
        // isLoading is cleared before the first refresh so the guard in loadMore does not skip it.
        isLoading = false;
        refresh();
        getBanner();
    }

    @Override
    public void onClick(View view) {
        TCAgent.onEvent(getActivity(), "faxian_touserinfo");
        // Maps the clicked child back to its adapter position and opens the user stored at that
        // index of userList.
        int itemPosition = recyclerView.getChildPosition(view);
        ActivityHelper.toUserInfoActivity(getActivity(), userList.get(itemPosition));
    }

    private void loadMore(final boolean isRefresh) {

        // A call during a load or after the last page only posts message 0; isLoading is set
        // before any request so scroll events arriving meanwhile are turned away.
        if (isLoading || isEnd) {
            if (isEnd) {
                ToastUtil.showToastShort(getActivity(), R.string.data_finish);
            }
            handler.sendEmptyMessage(0);
            return;
        }
        isLoading = true;

        // The early returns below leave isLoading true until message 0 reaches the handler, which
        // clears it; the no-network path also posts SHOW_REFRESH_VIEW to show noDataView.
        if (UserConstant.getCurrentUserInfo() == null) {
            handler.sendEmptyMessage(0);
            return;
        }
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
            handler.sendEmptyMessage(0);
            handler.sendEmptyMessage(SHOW_REFRESH_VIEW);
            return;
        }
        // Captures this request's generation so both callbacks can tell whether a newer request
        // has started since.
        final int generation = ++loadGeneration;
        NetClientAPI.getUserList(UserConstant.getCurrentUserInfo().getId(), sex, startPage, countOfPage, new retrofit.Callback<UserListResponse>() {

            @Override
            public void success(UserListResponse userListResponse, Response response) {
                if (generation != loadGeneration) {
                    return;
                }
                if (userListResponse == null) {
                    isLoading = false;
                    switchHander(isRefresh);
                    return;
                }

                if (userListResponse.getCode() == 0) {
                    int size = userListResponse.getResult().getUsers().size();
                    // A page shorter than countOfPage marks the end: with 20 per page, a 12-user
                    // page sets isEnd while a full 20-user page allows another load.
                    if (size < countOfPage) {
                        isEnd = true;
                    } else {
                        isEnd = false;
                    }
                    if (size != 0) {
                        // The list is cleared only when page 1 actually returns users, so a
                        // refresh that gets an empty page keeps the old rows and leaves startPage
                        // at 1.
                        if (startPage == 1) {
                            userList.clear();
                        }
                        userList.addAll(userListResponse.getResult().getUsers());
                        startPage++;
                    }
                    if (recyclerAdapter != null) {
                        recyclerAdapter.notifyDataSetChanged();
                        recyclerAdapter.notifyDataSetChanged();
                    }


                }
                // A non-zero code leaves the list and startPage unchanged but still clears
                // isLoading and stops the spinner.
                isLoading = false;
                switchHander(isRefresh);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                if (generation != loadGeneration) {
                    return;
                }
                isLoading = false;
                switchHander(isRefresh);
            }
        });
    }

    /**
     * Posts message 0 to stop the spinner and clear isLoading, returning early only for a refresh
     * when handler is null.
     */
    private void switchHander(boolean isRefresh) {
        if (isRefresh && handler == null) {
            return;
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * Resetting startPage to 1 makes the next successful load replace the list instead of
     * appending to it.
     */
    private void refresh() {
        isEnd = false;
        startPage = 1;
        loadMore(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void sortUserInfo(int sex) {
        this.sex = sex;
        isEnd = false;
        isLoading = false;
        refresh();
    }

    @OnClick(R.id.sort)
    public void showHide(View view) {
        TCAgent.onEvent(getActivity(), "faxian_filter");
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow = UIDialogUtil.showDiscoveryPopwindow(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each button sets sex (all 2, boy 0, girl 1), then the choice is saved under
                    // discoverySortTag, the label is updated and the list reloads from page 1; an
                    // id outside these three cases keeps the current value but still saves and
                    // reloads.
                    switch (view.getId()) {
                        case R.id.all:
                            sex = 2;
                            TCAgent.onEvent(getActivity(), "faxian_filter_all");
                            break;
                        case R.id.boy:
                            sex = 0;
                            TCAgent.onEvent(getActivity(), "faxian_filter_boy");
                            break;
                        case R.id.girl:
                            TCAgent.onEvent(getActivity(), "faxian_filter_girl");
                            sex = 1;
                            break;
                    }
                    isEnd = false;
                    isLoading = false;
                    SharedPreferenceUtil.putInt(getActivity(), SharedConstant.discoverySortTag, sex);
                    setTitle(sex);
                    refresh();
                }
            });
            popupWindow.showAsDropDown(sortView);
        }

    }

    private void setTitle(int gender) {
        // Maps the filter value to the sort label; any value other than 0, 1 or 2 leaves the text
        // unchanged.
        switch (gender) {
            case 0:
                sortView.setText(R.string.only_boy);
                break;
            case 1:
                sortView.setText(R.string.only_girl);
                break;
            case 2:
                sortView.setText(R.string.only_all);
                break;
        }
    }

    @OnClick(R.id.add)
    public void addNewPeople() {
        TCAgent.onEvent(getActivity(), "faxian_search");
        Intent intent = new Intent(getActivity(), SearchUserActivity.class);
        startActivity(intent);
    }

    private void getBanner() {
        // Adds banners as the adapter header: a lone banner is added only when its getList() is
        // non-empty, while two or more are added as they are; a failure leaves the list without a
        // header.
        NetClientAPI.getBanner(UserConstant.getCurrentUserInfo().getId(), new retrofit.Callback<GetBannerResponse>() {
            @Override
            public void success(GetBannerResponse getBannerResponse, Response response) {
                if (getBannerResponse != null) {
                    if (getBannerResponse.getCode() == 0) {
                        List<DiscoveryBannerModel> models = getBannerResponse.getResult().getBanners();
                        if (models != null && models.size() != 0) {
                            if (models.size() == 1) {
                                if (models.get(0).getList() != null && models.get(0).getList().size() != 0) {
                                    recyclerAdapter.addHeader(models);
                                }
                            } else {
                                recyclerAdapter.addHeader(models);
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Handler() attaches to the Looper of the thread that constructs the fragment, and these
     * messages update views and the shared loading state there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 ends every load path: it stops the spinner and clears isLoading.
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    if (userList.size() == 0) {
                        noDataView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                        // startPage is 2 right after page 1 was loaded, so a refresh brings the
                        // list back to its top.
                        if (startPage == 2) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                    break;
                case 1:
                    recyclerAdapter.notifyDataSetChanged();
                    break;
                case SHOW_REFRESH_VIEW:
                    noDataView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @OnClick(R.id.btn_refresh)
    public void btnRefresh() {
        getBanner();
        refresh();
    }

    @Override
    public void requestFocus() {
        recyclerView.requestFocus();
    }

}
