/*
 * Puts MyTagEditActivity's title, edit text and hint views into the target's fields, taking them
 * from the given source, and sends debounced clicks on the back view to target.back(). unbind
 * drops the target's references to those three views.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class MyTagEditActivity$$ViewBinder<T extends MyTagEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.edit_text, "field 'editText'");
    target.editText = finder.castView(view, R.id.edit_text, "field 'editText'");
    view = finder.findRequiredView(source, R.id.hint, "field 'textHint'");
    target.textHint = finder.castView(view, R.id.hint, "field 'textHint'");
    // The back view is looked up only to attach the click listener. No field stores it, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.editText = null;
    target.textHint = null;
  }
}
