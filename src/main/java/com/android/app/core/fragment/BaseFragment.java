package com.android.app.core.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类
 * Used as is it shows nothing, because onCreateView is not overridden.
 */
public class BaseFragment extends Fragment {
    /**
     * The root view that a subclass inflates in onCreateView. It is kept for the fragment's life,
     * so a subclass can inflate once and return the same view when its view is created again.
     */
    protected View view;
}
