/*
 * Wires the follow-card screen's views into its activity at bind time. Four required views are
 * looked up by id and cast into the target's fields. The back control gets a debounced click
 * handler that calls the activity's back method. unbind clears the four fields again but leaves
 * the click listener on the view.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.widget.SideBar;

public class AddFollowCardActivity$$ViewBinder<T extends com.brilatra.app.chatmaster.activity.message.AddFollowCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.text_view, "field 'textView'");
    target.textView = finder.castView(view, R.id.text_view, "field 'textView'");
    view = finder.findRequiredView(source, R.id.side_bar, "field 'sideBar'");
    target.sideBar = finder.castView(view, R.id.side_bar, "field 'sideBar'");
    // The back view is fetched only to attach the listener; findRequiredView fails when the id is
    // absent, so the layout must contain it.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          final android.view.View p0
        ) {
          target.back();
        }
      });
  }

  @Override
  public void unbind(final T target) {
    target.titleView = null;
    target.listView = null;
    target.textView = null;
    target.sideBar = null;
  }
}
