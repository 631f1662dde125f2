/*
 * Connects the views of a UserListActivity to its fields once its layout is set. bind looks up
 * five required views by id, casts each to its field's type and stores it on the target. It then
 * gives the back view a debounced click listener that calls the activity's back method. unbind
 * nulls the same five fields but leaves the click listener in place.
 */
package com.brilatra.app.chatmaster.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class UserListActivity$$ViewBinder<T extends UserListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.tag_none, "field 'tagNone'");
    target.tagNone = finder.castView(view, R.id.tag_none, "field 'tagNone'");
    view = finder.findRequiredView(source, R.id.loading_tag_layout, "field 'loadingTagLayout'");
    target.loadingTagLayout = finder.castView(view, R.id.loading_tag_layout, "field 'loadingTagLayout'");
    // The back view is looked up only to receive the listener, and no field keeps it, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.refreshLayout = null;
    target.titleText = null;
    target.tagNone = null;
    target.loadingTagLayout = null;
  }
}
