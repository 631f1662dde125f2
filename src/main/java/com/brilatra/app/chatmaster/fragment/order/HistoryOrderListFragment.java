/*
 * Shows the signed-in user's order history in a swipe-to-refresh list. onCreateView binds the
 * views, and initView sets up the adapter over the fragment's list and starts the first refresh.
 * The swipe gesture, the refresh button and that first load all go through refresh, which resets
 * paging and calls loadMore. loadMore fills the list and then posts message 0 to the handler. The
 * handler ends the refreshing state, clears isLoading and toggles the empty view, so the isLoading
 * and isEnd flags are shared between loadMore and the handler.
 */
package com.brilatra.app.chatmaster.fragment.order;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.fragment.BaseFragment;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.adapter.HistoryOrderListRecyclerAdapter;
import com.brilatra.app.chatmaster.model.order.OrderModel;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderListFragment extends BaseFragment{

    @Bind(R.id.title)
    TextView titleView;

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    @Bind(R.id.no_data)
    LinearLayout noData;

    /**
     * Backing data given to the adapter; loadMore edits it in place and calls notifyDataSetChanged
     * after each change.
     */
    private List<OrderModel> list = new ArrayList<OrderModel>();

    private HistoryOrderListRecyclerAdapter adapter;

    private int startPage = 1;

    private int countOfPage = 20;

    /**
     * Set by loadMore and cleared only when the handler processes message 0, so every exit from
     * loadMore has to post that message or later loads stay blocked.
     */
    private boolean isLoading = false;

    private boolean isEnd = false;


    private static final int SHOW_REFRESH_VIEW = 2;
    /**
     * Message 0 ends a load: it stops the spinner, clears isLoading and shows noData only when the
     * list is empty. Messages are handled in the order they are sent, so message 0 followed by
     * SHOW_REFRESH_VIEW leaves noData visible even when the list has items.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    swipeRefresh.setRefreshing(false);
                    isLoading = false;
                    if(list.size() == 0){
                        noData.setVisibility(View.VISIBLE);
                    }else {
                        noData.setVisibility(View.GONE);
                        if(startPage == 2){
                            recyclerView.scrollToPosition(0);
                        }
                    }
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case SHOW_REFRESH_VIEW:
                    noData.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_history_list, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * Must run after ButterKnife.bind, because every bound field is used here. The adapter has to
     * be set before initData, because loadMore calls adapter.notifyDataSetChanged.
     */
    private void initView(){
        noData.setVisibility(View.GONE);
        titleView.setText(R.string.order_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HistoryOrderListRecyclerAdapter(getActivity(),list);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        initData();
    }

    private void initData(){
        refresh();
    }

    private void refresh(){
        LogUtil.e("refresh");
        isEnd = false;
        startPage = 1;
        loadMore(true);
    }

    private void loadMore(boolean isRefresh) {
        // A load already in progress, or a list already at its end, is not reloaded. Message 0 is
        // still posted so that a pull-to-refresh spinner started by the user stops.
        if(isLoading||isEnd){
            if(isEnd){ToastUtil.showToastShort(getActivity(), R.string.data_finish);}
            handler.sendEmptyMessage(0);
            return;
        }
        isLoading = true;

        if(UserConstant.getCurrentUserInfo()==null){
            // no logged-in user, nothing to load
            handler.sendEmptyMessage(0);
            return;
        }

        // Without a network connection the toast is shown, and noData is made visible after
        // message 0 has run, whatever the list size.
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
            handler.sendEmptyMessage(0);
            handler.sendEmptyMessage(SHOW_REFRESH_VIEW);
            return;
        }

        // fill the list with placeholder orders
        if(isRefresh){
            list.clear();
        }
        // Appends 20 orders titled i===0 through i===19. Because refresh passes true and the list
        // was cleared above, the list holds exactly 20 items afterwards.
        for (int i = 0;i<20;i++){
            OrderModel orderModel = new OrderModel();
            orderModel.setTitle("i===" + i);
            list.add(orderModel);
        }
        adapter.notifyDataSetChanged();
        handler.sendEmptyMessage(0);

    }

    @OnClick(R.id.btn_refresh)
    public void btnRefresh(){
        refresh();
    }

    @OnClick(R.id.back)
    public void back(){
        this.getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view fields bound in onCreateView.
        ButterKnife.unbind(this);
    }

}
