/*
 * Connects MessageFragment's six view fields to its layout and makes the more view call
 * viewContact when tapped. bind fails with the description string if any id is missing. unbind
 * clears all six fields but leaves the click listener on the view.
 */
package com.brilatra.app.chatmaster.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class MessageFragment$$ViewBinder<T extends com.brilatra.app.chatmaster.fragment.MessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.no_data, "field 'noData'");
    // no_data is kept as a plain View, so no cast is needed.
    target.noData = view;
    view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'viewContact'");
    target.more = finder.castView(view, R.id.more, "field 'more'");
    // The debouncing listener drops a click that comes too soon after an earlier one, so one tap
    // opens the contact screen once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.viewContact();
        }
      });
    // The back icon is bound so that the fragment can hide it; no click listener is attached here.
    view = finder.findRequiredView(source, R.id.back, "field 'backView'");
    target.backView = finder.castView(view, R.id.back, "field 'backView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.title = null;
    target.noData = null;
    target.more = null;
    target.backView = null;
  }
}
