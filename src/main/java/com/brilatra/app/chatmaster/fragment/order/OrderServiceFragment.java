/*
 * Header screen for the order service. onCreateView inflates the layout, binds the views and calls
 * initView, which sets the title, shows the more link labelled order history and hides the back
 * view. Tapping more opens OrderActivity with the flag extra set to 1001.
 */
package com.brilatra.app.chatmaster.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class OrderServiceFragment extends BaseFragment{

    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.more)
    TextView more;

    @Bind(R.id.back)
    View backView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_service, container, false);
        ButterKnife.bind(this,view);
        initView();
        return view;
    }

    /**
     * onResume and onPause only defer to BaseFragment.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initView(){
        title.setText(R.string.order_service);
        more.setText(R.string.order_history);
        more.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the back view's space in the layout, unlike GONE.
        backView.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.more)
    public  void toHistoryOrder(){
        Intent intent = new Intent(getActivity(), OrderActivity.class);
        intent.putExtra("flag", 1001);
        startActivity(intent);
    }
}
