/*
 * Connects a MyAccountActivity to its layout. bind stores the title, real-name and account views
 * in the activity's fields, and sends taps on the back view to back() and taps on the submit view
 * to submit(). Both clicks use debouncing listeners. unbind clears the three stored fields.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class MyAccountActivity$$ViewBinder<T extends MyAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // The real-name input (R.id.realname) goes into nameEdit; the account input goes into
    // accountEdit on the next lookup.
    view = finder.findRequiredView(source, R.id.realname, "field 'nameEdit'");
    target.nameEdit = finder.castView(view, R.id.realname, "field 'nameEdit'");
    view = finder.findRequiredView(source, R.id.account, "field 'accountEdit'");
    target.accountEdit = finder.castView(view, R.id.account, "field 'accountEdit'");
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    // The submit view is only used as a click source and is not kept as a field.
    view = finder.findRequiredView(source, R.id.submit, "method 'submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.submit();
        }
      });
  }

  /**
   * The views wired only for clicks have no field to clear.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.nameEdit = null;
    target.accountEdit = null;
  }
}
