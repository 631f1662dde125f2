/*
 * Connects a MyEditTextActivity to its layout. bind stores the text field and the title view, and
 * routes the cancel view to back() and the ok view to submit(). Both clicks use debouncing
 * listeners. unbind clears the two stored fields.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class MyEditTextActivity$$ViewBinder<T extends MyEditTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_text, "field 'editText'");
    target.editText = finder.castView(view, R.id.edit_text, "field 'editText'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    // The cancel view, not a view with id back, is the one that triggers back().
    view = finder.findRequiredView(source, R.id.cancel, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    // Taps on the ok view run submit(), which returns the entered text.
    view = finder.findRequiredView(source, R.id.ok, "method 'submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.submit();
        }
      });
  }

  @Override public void unbind(T target) {
    target.editText = null;
    target.titleView = null;
  }
}
