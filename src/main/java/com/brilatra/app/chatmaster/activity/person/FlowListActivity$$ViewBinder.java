/*
 * Connects a FlowListActivity to its layout. bind finds the list, title and empty-state views by
 * id, casts each into the matching activity field, and routes taps on the back view to back()
 * through a debouncing listener. unbind drops those three view references again.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class FlowListActivity$$ViewBinder<T extends FlowListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tag, "field 'textTag'");
    target.textTag = finder.castView(view, R.id.tag, "field 'textTag'");
    // The back view is only looked up to attach a click handler; it is not stored on the activity.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Only the three field references are nulled here; the click listener attached in bind is not
   * touched.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.title = null;
    target.textTag = null;
  }
}
