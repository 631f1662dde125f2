/*
 * Binds AnonymousFragment's views for ButterKnife. bind looks up the call button, the countdown
 * text and the record view in the source, stores the first two in the target's fields, and sends
 * clicks on the button and the record view to startVoice and viewRecord through debouncing
 * listeners. unbind clears the two fields.
 */
package com.brilatra.app.chatmaster.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class AnonymousFragment$$ViewBinder<T extends AnonymousFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method in the error raised when the id is absent
    // from the layout.
    view = finder.findRequiredView(source, R.id.start_call, "field 'callButton' and method 'startVoice'");
    target.callButton = finder.castView(view, R.id.start_call, "field 'callButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startVoice();
      }
    });
    view = finder.findRequiredView(source, R.id.time_countdown, "field 'count_downtext'");
    target.count_downtext = finder.castView(view, R.id.time_countdown, "field 'count_downtext'");
    view = finder.findRequiredView(source, R.id.record, "method 'viewRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewRecord();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.callButton = null;
    target.count_downtext = null;
  }
}
