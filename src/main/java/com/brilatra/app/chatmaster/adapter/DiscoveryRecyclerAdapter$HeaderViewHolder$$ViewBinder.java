/*
 * Binds the banner pager and the dot-indicator container of a discovery header row into a
 * HeaderViewHolder. bind finds each required view by id and casts it to the field's type, and
 * unbind nulls both fields.
 */
package com.brilatra.app.chatmaster.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.widget.AutoScrollViewPager;

public class DiscoveryRecyclerAdapter$HeaderViewHolder$$ViewBinder<T extends DiscoveryRecyclerAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.bottom, "field 'bottomView'");
    target.bottomView = finder.castView(view, R.id.bottom, "field 'bottomView'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.bottomView = null;
  }
}
