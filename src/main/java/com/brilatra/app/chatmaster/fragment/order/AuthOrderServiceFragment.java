/*
 * Hosts the authenticated order service screen. onCreateView inflates the layout, binds the
 * annotated views and then configures them in initView. That order matters because initView
 * dereferences the bound fields. The header's more and left_text labels become history and
 * create-order entries. Each tap starts OrderActivity with its own integer "flag" extra.
 */
package com.brilatra.app.chatmaster.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.fragment.BaseFragment;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.order.OrderActivity;

/**
 * @描述: 认证TA订单服务界面容器
 */
public class AuthOrderServiceFragment extends BaseFragment {

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.more)
    TextView more;
    @Bind(R.id.left_text)
    TextView createOrderView;
    @Bind(R.id.back)
    View backView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_auth_order_service, container, false);
        ButterKnife.bind(this, view);
        // Must follow ButterKnife.bind, or every field used in initView is still null.
        initView();
        return view;
    }

    /**
     * @描述: 初始化view
     */
    private void initView() {
        more.setText(R.string.order_history);
        more.setVisibility(View.VISIBLE);
        backView.setVisibility(View.GONE);
        createOrderView.setText(R.string.order_create);
        createOrderView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded. The spinner is stopped as soon as a pull starts, so it
                // never keeps running.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 去订单历史
     */
    @OnClick(R.id.more)
    public void toHistoryOrder() {
        Intent intent = new Intent(getActivity(), OrderActivity.class);
        // Both navigations open OrderActivity and differ only in the "flag" value: 1001 here, 1006
        // for create.
        intent.putExtra("flag", 1001);
        startActivity(intent);
    }

    @OnClick(R.id.left_text)
    public void toCreateOrder() {
        Intent intent = new Intent(getActivity(), OrderActivity.class);
        intent.putExtra("flag", 1006);
        startActivity(intent);
    }
}
