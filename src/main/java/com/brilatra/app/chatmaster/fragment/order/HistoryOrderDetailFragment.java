/*
 * Shows the detail screen of a past order. onCreateView inflates the layout and binds the views
 * through ButterKnife, then initView sets the title, reads an OrderModel from the arguments and
 * installs a pull-to-refresh listener. initStarView turns a numeric score string into full and
 * empty star images on a row of ImageViews, using the big or the small image set. back finishes
 * the host activity, and onDestroyView unbinds the views.
 */
package com.brilatra.app.chatmaster.fragment.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.fragment.BaseFragment;
import com.android.app.core.widget.RoundRectImageView;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.model.order.OrderModel;

public class HistoryOrderDetailFragment extends BaseFragment {
    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.avatar)
    RoundRectImageView avatar;
    @Bind(R.id.nick_name)
    TextView nickName;
    @Bind(R.id.gender)
    TextView gender;
    @Bind(R.id.slogan)
    TextView slogan;
    @Bind(R.id.user_info)
    RelativeLayout userInfo;
    @Bind(R.id.title_info)
    LinearLayout titleInfo;
    @Bind(R.id.price)
    TextView price;
    @Bind(R.id.rootview)
    RelativeLayout rootview;
    @Bind(R.id.evaluation_star_view)
    LinearLayout evaluationStarView;
    @Bind(R.id.rate_sum)
    TextView rateSum;
    @Bind(R.id.service_count)
    TextView serviceCount;
    @Bind(R.id.order_status_img)
    ImageView orderStatusImg;
    @Bind(R.id.order_status_text)
    TextView orderStatusText;
    @Bind(R.id.evaluation_star_view_big)
    LinearLayout evaluationStarViewBig;
    @Bind(R.id.my_evaluate)
    TextView myEvaluate;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_history_detail, container, false);
        // Binding comes before initView, because initView uses titleView and swipeRefresh.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        titleView.setText(R.string.order_history);

        // The fragment must be created with an arguments Bundle, because getSerializable is called
        // on getArguments() directly. A value under "orderModule" that is not an OrderModel makes
        // the cast throw.
        OrderModel orderModule = (OrderModel) getArguments().getSerializable("orderModule");
        // The listener stops the indicator as soon as a pull starts it, so a pull shows the
        // spinner and hides it right away.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @OnClick(R.id.back)
    public void back() {
        getActivity().finish();
    }


    /**
     * A null or empty score leaves the row's images as they were.
     */
    private void initStarView(String customer_assessment, LinearLayout evaluation_star_view, boolean isBig) {
        if (!TextUtils.isEmpty(customer_assessment)) {
            // 10 is the fallback when the text does not parse, so an unreadable score such as
            // "abc" shows five full stars.
            float customers_assessment = 10f;
            try {
                customers_assessment = Float.valueOf(customer_assessment);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int[] images = new int[5];
            // The cast applies before the division, so this is integer division: "7.5" becomes 7
            // and gives 3 full stars, "9" gives 4 and "10" gives 5. Any score of 10 or more fills
            // all five slots.
            int customer_star_number = (int) customers_assessment / 2;
            for (int i = 0; i < images.length; i++) {
                if (i < customer_star_number) {
                    if (isBig) {
                        images[i] = R.mipmap.big_full_star;
                    } else {
                        images[i] = R.mipmap.full_star;
                    }
                } else {
                    if (isBig) {
                        images[i] = R.mipmap.big_null_star;
                    } else {
                        images[i] = R.mipmap.null_star;
                    }
                }
            }
            // Every child of the row must be an ImageView, and the row must have at most five
            // children, because images has exactly five entries.
            for (int i = 0; i < evaluation_star_view.getChildCount(); i++) {
                ((ImageView) evaluation_star_view.getChildAt(i)).setImageResource(images[i]);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // unbind runs after the superclass cleanup and nulls every bound field, including
        // swipeRefresh.
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
