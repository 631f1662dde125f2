/*
 * Binds the views of the DiscoveryFragment layout into the fragment's fields and wires its click
 * handlers, then clears those fields on unbind. bind looks each id up with findRequiredView and
 * casts it into the matching field. The sort, add and refresh views get a
 * DebouncingOnClickListener that forwards to showHide, addNewPeople or btnRefresh. unbind nulls
 * the four view fields but does not remove the listeners.
 */
package com.brilatra.app.chatmaster.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class DiscoveryFragment$$ViewBinder<T extends DiscoveryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'swipeRefreshLayout'");
    // The sort view is looked up once and serves both as the sortView field and as the click
    // source for showHide, so its description string names both.
    view = finder.findRequiredView(source, R.id.sort, "field 'sortView' and method 'showHide'");
    target.sortView = finder.castView(view, R.id.sort, "field 'sortView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showHide(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.no_data, "field 'noDataView'");
    // noDataView is declared as a plain View, so the found view is stored without a castView call.
    target.noDataView = view;
    view = finder.findRequiredView(source, R.id.add, "method 'addNewPeople'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addNewPeople();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_refresh, "method 'btnRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnRefresh();
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.sortView = null;
    target.noDataView = null;
  }
}
