/*
 * Shows a pull-to-refresh list of shops for the current user, fetched from the server. onCreate
 * binds views and runs initView, which puts an adapter over the shared list lu and starts a load.
 * loadData checks connectivity, requests the list, and on success refills lu in place and notifies
 * the adapter. Each outcome ends in a message to handler, which sets the no-data view and stops
 * the refresh spinner. A tap on a row opens that user's profile.
 */
package com.brilatra.app.chatmaster.activity.contact;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.adapter.BaseRecyclerAdapter;
import com.android.app.core.listener.RecyclerItemClickListener;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.ShopListResponse;
import com.brilatra.app.chatmaster.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 牛仔商店列表
 * <p/>
 */
public class CowBoyShopListActivity extends BaseActivity {

    /**
     * Filled in by ButterKnife.bind in onCreate; null before that call and after unbind.
     */
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.no_data)
    View noDataView;

    @Bind(R.id.title)
    TextView titleView;

    private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

    /**
     * The same instance is given to the adapter; loadData clears and refills it instead of
     * reassigning the field, then calls notifyDataSetChanged.
     */
    private List<UserInfoModel> lu = new ArrayList<>();

    public CowBoyShopListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The content view must be set before ButterKnife.bind, which finds every bound id in it.
        setContentView(R.layout.cowboy_shop_list);

        ButterKnife.bind(this);

        initView();

        loadData();

    }

    private void initView() {
        // Stays hidden until a load fails, returns a non-zero code or finds no connection; each of
        // these sends what 2.
        noDataView.setVisibility(View.GONE);

        titleView.setText(R.string.cowboy_shop_list);

        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new CowBoyShopListAdapter(this, lu);

        recyclerView.addItemDecoration(new DividerItemDecoration(this));

        recyclerView.setAdapter(adapter);

        // Both callbacks are empty; row taps are handled by the listener set on each row's root
        // view in onBindViewHolder.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, what 0 stops the spinner the swipe just started and hides the
                // no-data view, whereas loadData's own offline path sends what 2 and shows it.
                if (!AndUtil.isNetConnected(MyApplication.appContext)) {
                    ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
                    handler.sendEmptyMessage(0);
                } else {
                    loadData();
                }
            }
        });

        loadData();
    }

    /**
     * Handler with no looper argument, created during construction, so messages are handled on the
     * thread that built the activity. what 0 hides the no-data view and stops refreshing; what 2
     * shows the no-data view and stops refreshing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 隐藏noData View并隐藏下载进度条
                    noDataView.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case 2:
                    noDataView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    private void loadData() {

        // No request is made without a connection; what 2 shows the no-data view and stops any
        // refresh.
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
            handler.sendEmptyMessage(2);
        } else {
            // getCurrentUserInfo must return a user here, since its id is read directly.
            NetClientAPI.getShopList(
                    UserConstant.getCurrentUserInfo().getId(),

                    new Callback<ShopListResponse>() {

                        @Override
                        public void success(ShopListResponse shopListResponse, Response response) {
                            // Code 0 means success; an empty shop list with code 0 still sends
                            // what 0, leaving the no-data view hidden. Any other code keeps lu
                            // unchanged and sends what 2.
                            if (shopListResponse.getCode() == 0) {

                                // lu is refilled in place and then notifyDataSetChanged is called,
                                // so the RecyclerView rebinds every row from the new contents.
                                lu.clear();
                                lu.addAll(shopListResponse.getResult().getShop_list());

                                adapter.notifyDataSetChanged();
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Covers transport and conversion errors; lu keeps its previous rows
                            // and what 2 shows the no-data view.
                            error.printStackTrace();
                            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_wrong);
                            handler.sendEmptyMessage(2);
                        }
                    });
        }

    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    @OnClick(R.id.btn_refresh)
    public void btnRefresh() {
        loadData();
    }

    public class CowBoyShopListAdapter extends BaseRecyclerAdapter<UserInfoModel,
            CowBoyShopListAdapter.MyRecycleHolder> {

        public CowBoyShopListAdapter(Context context, List<UserInfoModel> list) {
            super(context, list);
        }

        @Override
        public MyRecycleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot false lets the RecyclerView add the row itself while the parent still
            // supplies layout params for the sizes in XML.
            View rootView = layoutInflater.inflate(
                    R.layout.cowboy_shop_list_item, parent, false);
            return new MyRecycleHolder(rootView);
        }

        @Override
        public void onBindViewHolder(MyRecycleHolder holder, final int position) {

            super.onBindViewHolder(holder, position);

            // A null entry leaves the holder showing whatever it was last bound to.
            if (list.get(position) != null) {
                holder.nameView.setText(list.get(position).getNick_name());

                holder.sloganView.setText(list.get(position).getSlogan());

                // Glide loads the avatar asynchronously and cancels any earlier load still pending
                // on the same recycled image view.
                Glide.with(context).load(list.get(position).getAvatar()).into(holder.headImage);

                holder.rootView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The try catches any exception from the lookup or the navigation, such as
                        // an index out of range if lu shrank after this row was bound.
                        try {
                            long userId = list.get(position).getId();

                            ActivityHelper.toUserInfoActivity(context, userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        public class MyRecycleHolder extends RecyclerView.ViewHolder {

            RoundRectImageView headImage;

            TextView nameView;

            TextView sloganView;

            TextView timeView;

            TextView textRedDot;

            View rootView;

            public MyRecycleHolder(View itemView) {
                super(itemView);

                headImage = (RoundRectImageView) itemView.findViewById(R.id.image_view);
                nameView = (TextView) itemView.findViewById(R.id.name);
                sloganView = (TextView) itemView.findViewById(R.id.slogan);

                timeView = (TextView) itemView.findViewById(R.id.time);

                textRedDot = (TextView) itemView.findViewById(R.id.red_dot);

                // The corner radius is the same for every row, so it is set once when the holder
                // is created.
                headImage.setRectAdius((float) 10);

                // Clicks are attached to the view with id root inside the item, not to itemView
                // itself.
                rootView = itemView.findViewById(R.id.root);
            }
        }
    }
}
