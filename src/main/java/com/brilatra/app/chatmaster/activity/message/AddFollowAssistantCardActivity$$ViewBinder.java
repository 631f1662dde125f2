/*
 * Binds the activity's layout views to its fields by ID and wires the more and back views to
 * debounced click listeners that call the matching activity methods. bind must run after the
 * layout is set, because each lookup is a required one: a missing ID makes ButterKnife throw, and
 * the quoted description names the field or method in that error. unbind only clears the view
 * fields.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class AddFollowAssistantCardActivity$$ViewBinder<T extends AddFollowAssistantCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    // A single lookup of R.id.more fills moreText and also takes the click listener, so its
    // description names both the field and the method.
    view = finder.findRequiredView(source, R.id.more, "field 'moreText' and method 'more'");
    target.moreText = finder.castView(view, R.id.more, "field 'moreText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    view = finder.findRequiredView(source, R.id.tips, "field 'tips'");
    target.tips = finder.castView(view, R.id.tips, "field 'tips'");
    // The back view gets a listener but no field, which is why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.refreshLayout = null;
    target.titleView = null;
    target.moreText = null;
    target.tips = null;
  }
}
