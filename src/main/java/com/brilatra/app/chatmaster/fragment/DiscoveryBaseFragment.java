/*
 * Base for discovery fragments, each of which must re-sort its users by an orderby value.
 */
package com.brilatra.app.chatmaster.fragment;

import com.android.app.core.fragment.BaseFragment;

/**
 * Discovery Fragment分类的父类
 */
public abstract class DiscoveryBaseFragment extends BaseFragment {

    public abstract void sortUserInfo(int orderby);
}
