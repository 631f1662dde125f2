/*
 * Binds the new-friend screen's list, title, more and empty-state views from the source into the
 * target's fields. It attaches debouncing click listeners that call ignore() for the more view and
 * back() for the back view. noDataView is stored as a plain View, so it skips the cast. unbind
 * nulls the four fields only.
 */
package com.brilatra.app.chatmaster.activity.contact;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class NewFriendActivity$$ViewBinder<T extends NewFriendActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // One lookup serves both the moreView field and the ignore() click binding.
    view = finder.findRequiredView(source, R.id.more, "field 'moreView' and method 'ignore'");
    target.moreView = finder.castView(view, R.id.more, "field 'moreView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ignore();
      }
    });
    view = finder.findRequiredView(source, R.id.no_data, "field 'noDataView'");
    target.noDataView = view;
    // Back has only a click binding, so unbind leaves it alone.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.title = null;
    target.moreView = null;
    target.noDataView = null;
  }
}
