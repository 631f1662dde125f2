/*
 * Drives the found screen: three tab titles swap child fragments into R.id.content through the
 * child FragmentManager, and a sort button filters users by gender on two of the tabs. Each tab
 * handler sets topType, recolours the titles and underlines, replaces the content fragment, and
 * restores the sort label from a per-tab preference. sortMaleFemale reads topType to choose a
 * popup. A choice in that popup is saved under the tab's preference key, shown through setTitle,
 * and passed to baseFragment.sortUserInfo. onCreateView has to run before any click handler,
 * because it binds the views and initView sets fragmentManager.
 */
package com.brilatra.app.chatmaster.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.fragment.BaseFragment;
import com.android.app.core.util.SharedPreferenceUtil;
import com.tendcloud.tenddata.TCAgent;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.activity.contact.SearchUserActivity;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

/**
 * Hosts three child tabs (discovery, recommend, community) in R.id.content. Only one is attached
 * at a time, and topType records which one it is. The anonymous button puts AnonymousFragment there.
 */
public class FoundFragment extends BaseFragment{
    /**
     * Saved in onAttach and used as the context for preferences and analytics inside the popup
     * callbacks.
     */
    private Activity activity;
    // FragmentManager管理Activity中的Fragmtent,FragmentTransaction实现Fragment的切换
    private FragmentManager fragmentManager;
    // 声明基类Fragment
    private DiscoveryBaseFragment baseFragment;
    /**
     * The child tab fragments are created lazily by their getters and then reused, so returning to
     * a tab replaces in the same instance.
     */
    private DiscoveryFragment discoveryFragment;
    private RecommendFragment recommendFragment;
    private CowBoyShopFragment cowBoyShopFragment;

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.re_title)
    TextView reTitle;
    @Bind(R.id.title_bottom)
    View titleBottom;
    @Bind(R.id.re_title_bottom)
    View reTitleBottom;
    @Bind(R.id.community_title)
    TextView communityTitle;
    @Bind(R.id.community_title_bottom)
    View communityTitleBottom;
    @Bind(R.id.sort)
    TextView sortView;
    /**
     * Kept so a second tap on the sort button closes the open popup, and so onDestroyView can
     * close it.
     */
    PopupWindow popupWindow;
    /**
     * Gender filter code as setTitle reads it: 0 boys, 1 girls, 2 everyone. This field is shared
     * by both popup branches.
     */
    private int sex = 2;
    /**
     * toAnonymous does not change this, so after opening the anonymous page the sort logic still
     * follows the last tab chosen.
     */
    private int topType=0;//0 发现页面 1 推荐页面 2 社区页面

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is not declared in this class, so it is a field inherited from BaseFragment.
        view = inflater.inflate(R.layout.fragment_found_v2, container,
                false);

        ButterKnife.bind(this, view);
        initView();
        return view;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private void initView() {
        // 获取fragmentManager
        fragmentManager = getChildFragmentManager();
        // The first visible tab is discovery, matching topType 0 and the discovery title's initial
        // state.
        baseFragment = getDiscoveryFragment();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // replace removes whatever fragment is in the container before adding this one.
        fragmentTransaction.replace(R.id.content, baseFragment);
        fragmentTransaction.commit();
        topType=0;
    }

    // 获取DiscoveryFragment实例化对象
    private DiscoveryBaseFragment getDiscoveryFragment() {
        if (discoveryFragment == null) {
            discoveryFragment = new DiscoveryFragment();
        }
        return discoveryFragment;
    }

    // 获取RecommendFragment实例化对象
    private DiscoveryBaseFragment getRecommendFragment() {
        if (recommendFragment == null) {
            recommendFragment = new RecommendFragment();
        }
        return recommendFragment;
    }

    // 获取CowBoyShopFragment实例化对象
    private CowBoyShopFragment getCowBoyShopFragment() {
        if (cowBoyShopFragment == null) {
            cowBoyShopFragment = new CowBoyShopFragment();
        }
        return cowBoyShopFragment;
    }

    // 点击发现
    @OnClick(R.id.title)
    public void toDiscoveryFragment() {
        topType=0;
        sortView.setVisibility(View.VISIBLE);
        sortView.setEnabled(true);
        title.setTextColor(getActivity().getResources().getColor(R.color
                .white));
        titleBottom.setVisibility(View.VISIBLE);
        reTitle.setTextColor(getActivity().getResources().getColor(R.color
                .cm_text_hint));
        reTitleBottom.setVisibility(View.INVISIBLE);
        communityTitle.setTextColor(getActivity().getResources().getColor(R
                .color.cm_text_hint));
        communityTitleBottom.setVisibility(View.INVISIBLE);
        baseFragment = getDiscoveryFragment();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.content, baseFragment);
        // The preference was written by the discovery popup callback in sortMaleFemale.
        int nowSex = SharedPreferenceUtil.getInt
                (activity, SharedConstant.discoverySortTag);
        // The label is only refreshed once it no longer reads the generic filter text, so before
        // any choice it stays as filter. For example, choose girl on discovery (stored 1), switch
        // to recommend, then come back: setTitle(1) shows only_girl.
        if (!sortView.getText().toString().equals(getResources().getString(R
                .string.filter))) {
            setTitle(nowSex);
        }
        fragmentTransaction.commit();
    }

    //点击推荐
    @OnClick(R.id.re_title)
    public void toRecommentFragment() {
        // topType 1 makes sortMaleFemale open the two-choice popup instead of the three-choice
        // one.
        topType=1;
        sortView.setVisibility(View.VISIBLE);
        sortView.setEnabled(true);
        title.setTextColor(getActivity().getResources().getColor(R.color
                .cm_text_hint));
        titleBottom.setVisibility(View.INVISIBLE);
        reTitle.setTextColor(getActivity().getResources().getColor(R.color
                .white));
        reTitleBottom.setVisibility(View.VISIBLE);
        communityTitle.setTextColor(getActivity().getResources().getColor(R
                .color.cm_text_hint));
        communityTitleBottom.setVisibility(View.INVISIBLE);
        baseFragment = getRecommendFragment();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.content, baseFragment);
        int nowSex = SharedPreferenceUtil.getInt
                (activity, SharedConstant.recommendSortTag);
        // -1: the recommend tab has not stored a choice yet; it then takes the other gender
        // than the user's (gender 0 sees girls), so the label shows that.
        if (!sortView.getText().toString().equals(getResources()
                .getString(R.string.filter))) {
            setTitle(nowSex != -1 ? nowSex
                    : (UserConstant.getCurrentUserInfo().getGender() == 0 ? 1 : 0));
        }
        fragmentTransaction.commit();
    }

    //点击社区
    @OnClick(R.id.community_title)
    public void toCommutity() {
        topType=2;
        // The community tab has no gender filter. The button is hidden and disabled, and topType 2
        // matches no popup branch either.
        sortView.setVisibility(View.INVISIBLE);
        sortView.setEnabled(false);
        communityTitle.setTextColor(getActivity().getResources().getColor(R
                .color.white));
        communityTitleBottom.setVisibility(View.VISIBLE);
        reTitle.setTextColor(getActivity().getResources().getColor(R.color
                .cm_text_hint));
        reTitleBottom.setVisibility(View.INVISIBLE);
        title.setTextColor(getActivity().getResources().getColor(R.color
                .cm_text_hint));
        titleBottom.setVisibility(View.INVISIBLE);
        baseFragment = getCowBoyShopFragment();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.content, baseFragment);
        fragmentTransaction.commit();
    }

    // 点击匿名倾诉
    @OnClick(R.id.anonymous)
    public void toAnonymous() {
        // This does not change topType, the title colours or baseFragment. A new AnonymousFragment
        // is created on every tap, unlike the cached tab fragments.
        sortView.setVisibility(View.INVISIBLE);
        sortView.setEnabled(false);
        fragmentManager.beginTransaction().replace(R.id.content, new AnonymousFragment()).commit();
    }

    // 点击发现界面右上角的性别选择按钮
    @OnClick(R.id.sort)
    public void sortMaleFemale() {
        // The event is logged on every tap, including one that only closes an open popup.
        TCAgent.onEvent(getActivity(), "faxian_filter");
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Any topType other than 0 or 1 shows nothing, leaving popupWindow as it was.
            if (topType==0) {
                popupWindow = UIDialogUtil.showDiscoveryPopwindow(getActivity(),
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.boy:
                                sex = 0;
                                TCAgent.onEvent(activity, "faxian_filter_boy");
                                break;
                            case R.id.girl:
                                TCAgent.onEvent(activity, "faxian_filter_girl");
                                sex = 1;
                                break;
                            case R.id.all:
                                sex = 2;
                                TCAgent.onEvent(activity, "faxian_filter_all");
                                break;
                            // Any other id leaves sex unchanged, so the previous value is saved
                            // and applied again below.
                            default:
                                break;
                        }
                        // Saved under the discovery key so that toDiscoveryFragment can restore
                        // the label later.
                        SharedPreferenceUtil.putInt(activity, SharedConstant
                                .discoverySortTag, sex);
                        setTitle(sex);
                        // baseFragment is whatever fragment the last tab handler placed, which for
                        // topType 0 is the discovery fragment.
                        baseFragment.sortUserInfo(sex);
                    }
                });
                popupWindow.showAsDropDown(sortView);
            }else if (topType==1){
                // The recommend popup offers only boy or girl. Because sex is shared, an unmatched
                // id here saves whatever value the field last held, which may be 2 from the
                // discovery branch.
                popupWindow = UIDialogUtil
                        .showDiscoveryPopwindowTwo
                                (getActivity
                                                (),
                                        new
                                                View
                                                .OnClickListener
                                                        () {
                                            @Override
                                            public void onClick(View v) {
                                                switch (v.getId()) {
                                                    case R.id.boy:
                                                        sex = 0;
                                                        TCAgent.onEvent(activity,
                                                                "recommend_filter_boy");
                                                        break;
                                                    case R.id.girl:
                                                        TCAgent.onEvent(activity,
                                                                "recomment_filter_girl");
                                                        sex = 1;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                // Saved under the recommend key. toRecommentFragment
                                                // reads it back and treats -1 as no choice yet.
                                                SharedPreferenceUtil.putInt(activity,
                                                        SharedConstant
                                                                .recommendSortTag,
                                                        sex);
                                                setTitle(sex);
                                                baseFragment.sortUserInfo(sex);
                                            }
                                        });
                popupWindow.showAsDropDown(sortView);

            }

        }
    }

    //设置发现 推荐 性别的title
    private void setTitle(int sortTag) {
        // Values outside 0 to 2, such as an unset -1, leave the current label unchanged.
        switch (sortTag) {
            case 0:
                //男
                sortView.setText(R.string.only_boy);
                break;
            case 1:
                //女
                sortView.setText(R.string.only_girl);
                break;
            case 2:
                //全部
                sortView.setText(R.string.only_all);
                break;
            default:
                break;
        }
    }

    //点击右上角添加好友
    @OnClick(R.id.add)
    public void addNewPeople() {
        TCAgent.onEvent(getActivity(), "faxian_search");
        // The search screen is started from this fragment with the host activity as context, so it
        // opens on top of the host activity.
        Intent intent = new Intent(getActivity(), SearchUserActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. The cached child fragments are kept for the next
        // onCreateView; an open sort popup is dismissed first.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        ButterKnife.unbind(this);
    }
}
