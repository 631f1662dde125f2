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

import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.adapter.CowBoyShopClerkListRecyclerAdapter;
import com.brilatra.app.chatmaster.adapter.DiscoveryRecyclerAdapter;
import com.brilatra.app.chatmaster.model.CowboyShopClerkListModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.CowBoyShopClerkListResponse;
import com.brilatra.app.chatmaster.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 社区: the shops, each row its owner (opens the shop) and a strip of its clerks (each opens the
 * clerk's profile). FoundFragment hosts it as its third tab; pull to refresh reloads the list.
 */
public class CowBoyShopFragment extends DiscoveryBaseFragment implements DiscoveryRecyclerAdapter.RequestFocus {
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private CowBoyShopClerkListRecyclerAdapter adapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place.
     */
    private List<CowboyShopClerkListModel> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept between tab switches; it is built and loaded only the first time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cowboy_shop, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // The Activity constructor: it works out the height of the clerk strips.
        adapter = new CowBoyShopClerkListRecyclerAdapter(getActivity(), list);
        adapter.setRequestFocus(this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        loadData();
    }

    /**
     * The community tab offers no sort (FoundFragment hides the sort button on it), so there is
     * nothing to reorder.
     */
    @Override
    public void sortUserInfo(int orderby) {
    }

    /**
     * Message 0 redraws the list and stops the refresh indicator.
     */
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

    /**
     * The list is replaced only by an answer with code 0; otherwise the shops on screen stay.
     */
    private void loadData() {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
            handler.sendEmptyMessage(0);
            return;
        }
        NetClientAPI.getShopDetailList(UserConstant.getCurrentUserInfo().getId(), new retrofit.Callback<CowBoyShopClerkListResponse>() {
            @Override
            public void success(CowBoyShopClerkListResponse cowBoyShopClerkListResponse, Response response) {
                if (cowBoyShopClerkListResponse != null && cowBoyShopClerkListResponse.getCode() == 0
                        && cowBoyShopClerkListResponse.getResult().getList() != null) {
                    list.clear();
                    list.addAll(cowBoyShopClerkListResponse.getResult().getList());
                }
                handler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                ToastUtil.showToastShort(MyApplication.appContext, R.string.net_wrong);
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void requestFocus() {
        recyclerView.requestFocus();
    }
}
