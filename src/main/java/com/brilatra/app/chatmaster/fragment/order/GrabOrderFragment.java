/*
 * Shows the grab-order screen. onCreateView inflates the layout, binds the sixteen views through
 * ButterKnife and then sets the title text and the text of moreView.
 */
package com.brilatra.app.chatmaster.fragment.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.fragment.BaseFragment;
import com.android.app.core.widget.RoundRectImageView;
import com.brilatra.app.chatmaster.R;

public class GrabOrderFragment extends BaseFragment {
    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.more)
    TextView moreView;
    @Bind(R.id.avatar)
    RoundRectImageView avatarView;
    @Bind(R.id.nick_name)
    TextView nameView;
    @Bind(R.id.slogan)
    TextView sloganView;
    @Bind(R.id.gender)
    TextView genderView;
    @Bind(R.id.servicetitle)
    TextView serviceTitleView;
    @Bind(R.id.content)
    TextView serviceContentView;
    @Bind(R.id.price)
    TextView priceView;
    @Bind(R.id.city)
    TextView locationView;
    @Bind(R.id.edit_voice)
    View voiceView;
    @Bind(R.id.voice_play)
    View voicePlayView;
    @Bind(R.id.voice_state)
    ImageView voiceStateView;
    @Bind(R.id.voice_text)
    TextView voiceTextView;
    @Bind(R.id.my_emotion)
    TextView emotionView;
    @Bind(R.id.my_profession)
    TextView professionView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view comes from BaseFragment and must be inflated before ButterKnife.bind searches it.
        view = inflater.inflate(R.layout.fragment_graborder, container, false);
        // Binding comes before initView, because initView writes to titleView and moreView, which
        // stay null until bind runs.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        titleView.setText(R.string.order_service);
        // moreView shows the report_complaint string.
        moreView.setText(R.string.report_complaint);

    }

    /**
     * Called through the debouncing click listener that the ViewBinder puts on the grab view.
     */
    @OnClick(R.id.grab)
    public void startGrabTheService() {

    }
}
