/*
 * Specializes OrderServiceFragment for creating an order. After the inherited view setup it shows
 * backView, and a back tap finishes the host activity.
 */
package com.brilatra.app.chatmaster.fragment.order;

import android.view.View;

import butterknife.OnClick;

import com.brilatra.app.chatmaster.R;

/**
 * @描述: 创建认证TA订单
 */
public class AuthOrderCreateFragment extends OrderServiceFragment {


    @Override
    public void initView() {
        super.initView();
        backView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.back)
    public void back() {
        getActivity().finish();
    }

}
