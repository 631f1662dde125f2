/*
 * Empty fragment subclass; all of its behavior comes from BaseFragment.
 */
package com.brilatra.app.chatmaster.fragment.order;

import com.android.app.core.fragment.BaseFragment;

public class OrderDetailPraiseFragment extends BaseFragment {
}
