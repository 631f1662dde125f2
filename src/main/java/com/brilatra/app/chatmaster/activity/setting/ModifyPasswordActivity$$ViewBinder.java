/*
 * Wires ModifyPasswordActivity's title, three password fields and the more button to its fields,
 * and makes taps on more call submit and taps on back call back, each through a debouncing
 * listener that swallows rapid repeat taps. unbind clears the five fields and leaves the listeners
 * in place.
 */
package com.brilatra.app.chatmaster.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class ModifyPasswordActivity$$ViewBinder<T extends ModifyPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names the field in the error raised when the id is missing.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.old_pass, "field 'oldPassText'");
    target.oldPassText = finder.castView(view, R.id.old_pass, "field 'oldPassText'");
    view = finder.findRequiredView(source, R.id.pass_word, "field 'newPassText'");
    target.newPassText = finder.castView(view, R.id.pass_word, "field 'newPassText'");
    view = finder.findRequiredView(source, R.id.pass_word_repeat, "field 'repeatPassText'");
    target.repeatPassText = finder.castView(view, R.id.pass_word_repeat, "field 'repeatPassText'");
    // The more view is both a field and the submit trigger, so its listener is set on the view
    // just cast.
    view = finder.findRequiredView(source, R.id.more, "field 'moreView' and method 'submit'");
    target.moreView = finder.castView(view, R.id.more, "field 'moreView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.submit();
      }
    });
    // back is bound only as a click, so unbind has no field to clear for it.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.oldPassText = null;
    target.newPassText = null;
    target.repeatPassText = null;
    target.moreView = null;
  }
}
