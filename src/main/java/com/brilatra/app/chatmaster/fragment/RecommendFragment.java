/*
 * Lists recommended users in a RecyclerView with swipe-to-refresh. The view is inflated once into
 * the inherited view field, and later onCreateView calls return it unchanged without reloading.
 * The field sex holds the filter sent to the server. It starts from shared preferences, is chosen
 * from the user's gender when nothing is saved, and is replaced each time sortUserInfo is called.
 * A successful load replaces the contents of list in place. On success or failure alike, the
 * handler then refreshes the adapter and stops the refresh spinner.
 */
package com.brilatra.app.chatmaster.fragment;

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

import com.android.app.core.util.SharedPreferenceUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.adapter.DiscoveryRecyclerAdapter;
import com.brilatra.app.chatmaster.adapter.RecommendRecyclerAdapter;
import com.brilatra.app.chatmaster.model.RecommendUserModel;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.UserListResponse;
import com.brilatra.app.chatmaster.net.response.UserRecommendResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecommendFragment extends DiscoveryBaseFragment implements DiscoveryRecyclerAdapter.RequestFocus {
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private RecommendRecyclerAdapter adapter;
    private List<RecommendUserModel> list = new ArrayList<>();
    /**
     * Stays 0 until onCreateView reads the saved value.
     */
    private int sex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_recommend, container, false);
            // A value of -1 is treated as "nothing saved yet".
            sex = SharedPreferenceUtil.getInt(getActivity(), SharedConstant.recommendSortTag);
            if (sex == -1) {
                // 未保存排序时，根据当前用户性别选择并保存
                if (UserConstant.getCurrentUserInfo().getGender() == 0) {
                    sex = 1;
                    SharedPreferenceUtil.putInt(getActivity(), SharedConstant.recommendSortTag, sex);
                } else {
                    sex = 0;
                    SharedPreferenceUtil.putInt(getActivity(), SharedConstant.recommendSortTag, sex);
                }
            }

            initView();
        }
        return view;
    }

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The activity is taken from the parent fragment, so this fragment must be nested inside
        // another fragment.
        recyclerView.setLayoutManager(new LinearLayoutManager(getParentFragment().getActivity()));
        // The adapter holds this same list object, which is why loadData refills it in place
        // instead of assigning a new list.
        adapter = new RecommendRecyclerAdapter(getActivity(), list);
        adapter.setRequestFocus(this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh reloads with the current filter.
                sortUserInfo(sex);
            }
        });
        loadData(sex);
    }

    @Override
    public void sortUserInfo(int sex) {
        // The value is stored first so that later pull-to-refresh reloads use the new filter as
        // well.
        this.sex = sex;
        loadData(sex);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    private void loadData(int sex) {
        // The filter goes to the server as a string, for example 1 becomes "1".
        NetClientAPI.getUserRecommend(UserConstant.getCurrentUserInfo().getId(), sex + "", new retrofit.Callback<UserRecommendResponse>() {
            @Override
            public void success(UserRecommendResponse userRecommendResponse, Response response) {

                // A null response or a non-zero code leaves the current list unchanged, but
                // message 0 is still sent so the spinner stops.
                if (userRecommendResponse != null) {
                    if (userRecommendResponse.getCode() == 0) {
                        list.clear();
                        list.addAll(userRecommendResponse.getResult().getRecommend());
                    }
                }
                handler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                handler.sendEmptyMessage(0);
            }
        });
    }
    /**
     * Grows with each loadMore call and is never cleared here.
     */
    List<UserInfoModel> users = new ArrayList<>();
    /**
     * Requests page 1 of 20 users for the current sex and appends them to users. It then appends
     * one type-1 model, wrapping the whole users list, to list ten times. All ten entries point to
     * the same object.
     */
    private void loadMore() {
        NetClientAPI.getUserList(UserConstant.getCurrentUserInfo().getId(), sex, 1, 20, new retrofit.Callback<UserListResponse>() {
            @Override
            public void success(UserListResponse userListResponse, Response response) {
                if (userListResponse.getCode() == 0) {
                    int size = userListResponse.getResult().getUsers().size();
                    users.addAll(userListResponse.getResult().getUsers());

                    RecommendUserModel recommendUserModel = new RecommendUserModel();
                    recommendUserModel.setType(1);
                    recommendUserModel.setUsers(users);
                    for (int i = 0; i < 10; i++) {
                        list.add(recommendUserModel);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Called from the adapter through DiscoveryRecyclerAdapter.RequestFocus to move focus back to
     * the list.
     */
    @Override
    public void requestFocus() {
        recyclerView.requestFocus();
    }
}
