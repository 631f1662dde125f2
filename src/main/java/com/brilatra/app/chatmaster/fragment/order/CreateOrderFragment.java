/*
 * Shows the signed-in user's profile summary above a four-field order form and checks the form
 * when publish is tapped. onCreateView inflates the layout and binds the views through
 * ButterKnife, then fills the title and the profile from UserConstant.getCurrentUserInfo(). A tap
 * on the avatar opens ViewPhotosActivity with the avatar as its only photo, and a tap on the
 * profile row logs an analytics event and opens the user-info screen. back finishes the host
 * activity, and onDestroyView unbinds the views.
 */
package com.brilatra.app.chatmaster.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.fragment.BaseFragment;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.activity.ViewPhotosActivity;

import java.util.ArrayList;

public class CreateOrderFragment extends BaseFragment {
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.head_image)
    RoundRectImageView headImage;
    @Bind(R.id.nick_name)
    TextView nickName;
    @Bind(R.id.app_code)
    TextView appCode;
    @Bind(R.id.perfection_degree)
    TextView perfectionDegree;

    @Bind(R.id.user_info)
    LinearLayout userInfo;

    @Bind(R.id.order_needs)
    EditText orderNeeds;
    @Bind(R.id.order_gender)
    EditText orderGender;
    @Bind(R.id.order_koudai_money)
    EditText orderKoudaiMoney;
    @Bind(R.id.order_unit)
    EditText orderUnit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is not declared in this class, so it comes from BaseFragment; it must be set before
        // ButterKnife.bind searches it.
        view = inflater.inflate(R.layout.fragment_create_order, container, false);
        // Binding must come before initView, because initView writes to title and the profile
        // fields, which stay null until bind runs.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        title.setText(R.string.edit_order);
        initData();
    }

    private void initData() {
        // With no current user the profile views keep their layout defaults. getCurrentUserInfo()
        // is called again for each value instead of being kept in a local.
        if (UserConstant.getCurrentUserInfo() != null) {
            headImage.setRectAdius(10f);
            nickName.setText(UserConstant.getCurrentUserInfo().getNick_name());
            // Appending "" turns the id into a String, which is then passed as the format argument
            // of appcode_is.
            appCode.setText(getString(R.string.appcode_is, UserConstant.getCurrentUserInfo().getId() + ""));
            // A null avatar falls back to the bundled default head portrait; Glide takes either
            // that resource id or the avatar string as its model.
            Glide.with(this).load(UserConstant.getCurrentUserInfo().getAvatar() == null ? R.mipmap.kd_general_headportrait_140_140 : UserConstant.getCurrentUserInfo().getAvatar()).into(headImage);
            // The percent sign is added after formatting, outside the string resource, so the
            // resource itself supplies only the text around the number.
            perfectionDegree.setText(getString(R.string.perfect_degree, UserConstant.getCurrentUserInfo().getPercent()+"") + "%");
        }
    }

    @OnClick(R.id.head_image)
    public void headImage() {
        // The list holds only the avatar, so position 0 points at it.
        ArrayList<String> images = new ArrayList<>();
        images.add(UserConstant.getCurrentUserInfo().getAvatar());
        Intent viewPhotoIntent = new Intent(getActivity(), ViewPhotosActivity.class);
        viewPhotoIntent.putStringArrayListExtra("photos", images);
        viewPhotoIntent.putExtra("position", 0);
        startActivity(viewPhotoIntent);
    }

    @OnClick(R.id.publish)
    public void publish() {
        publishOrderInfo();
    }

    @OnClick(R.id.user_info)
    public void jumpToUserInfo() {
        // The analytics event is sent through TCAgent before the user-info screen opens.
        TCAgent.onEvent(getActivity(), "me_createOrderFragment");
        ActivityHelper.toMyUserInfoActivity(getActivity(), UserConstant.getCurrentUserInfo());
    }

    /**
     * The fields are checked in the order needs, gender, price, unit, and only the first empty one
     * gets a toast. For example, with needs filled and gender blank, only the gender message
     * shows. Because of trim, input made only of spaces counts as empty.
     */
    private void publishOrderInfo() {
        String needs = orderNeeds.getText().toString().trim();
        String gender = orderGender.getText().toString().trim();
        String price = orderKoudaiMoney.getText().toString().trim();
        String unit = orderUnit.getText().toString().trim();
        if (TextUtils.isEmpty(needs)) {
            ToastUtil.showToastShort(getActivity(), R.string.order_needs_cannot_null);
        } else if (TextUtils.isEmpty(gender)) {
            ToastUtil.showToastShort(getActivity(), R.string.order_gender_cannot_null);
        } else if (TextUtils.isEmpty(price)) {
            ToastUtil.showToastShort(getActivity(), R.string.order_price_cannot_null);
        } else if (TextUtils.isEmpty(unit)) {
            ToastUtil.showToastShort(getActivity(), R.string.order_unit_cannot_null);
        }
    }

    @OnClick(R.id.back)
    public void back() {
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        // unbind runs after the superclass cleanup and nulls the fields through this fragment's
        // ViewBinder, so no view-related code may run after this point.
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
