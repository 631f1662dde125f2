/*
 * Looks up each view the assistant screen needs in the given source and casts it into the matching
 * field of the target. It also wires the more and back views to the target's more() and back()
 * methods through debouncing click listeners. bind has to run against a source that holds all six
 * ids. unbind later clears the five view fields but does not remove the listeners from the views.
 */
package com.brilatra.app.chatmaster.activity.contact;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class MyAssistantActivity$$ViewBinder<T extends MyAssistantActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the description string when an id is absent, so a layout
    // missing any of these ids stops binding at that step.
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    // One lookup serves both the moreText field and the more() click, so the same view gets a
    // field and a listener before the variable is reused.
    view = finder.findRequiredView(source, R.id.more, "field 'moreText' and method 'more'");
    target.moreText = finder.castView(view, R.id.more, "field 'moreText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.more();
      }
    });
    view = finder.findRequiredView(source, R.id.tips, "field 'tips'");
    target.tips = finder.castView(view, R.id.tips, "field 'tips'");
    // The back view gets only a click binding and no field, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.refreshLayout = null;
    target.titleView = null;
    target.moreText = null;
    target.tips = null;
  }
}
