/*
 * Wires AuthMainActivity to its layout. bind casts three text views into textAuth, title and
 * isAuthView, and attaches debounced click listeners that call back, toAuthStandard and
 * toAuthOrPrice. unbind releases only the three fields.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class AuthMainActivity$$ViewBinder<T extends AuthMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.auth_text, "field 'textAuth'");
    target.textAuth = finder.castView(view, R.id.auth_text, "field 'textAuth'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.is_auth, "field 'isAuthView'");
    target.isAuthView = finder.castView(view, R.id.is_auth, "field 'isAuthView'");
    // The three clickable ids have no fields and are looked up only to attach listeners. A missing
    // id still makes binding fail.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.auth_standard, "method 'toAuthStandard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAuthStandard();
      }
    });
    view = finder.findRequiredView(source, R.id.auth_view, "method 'toAuthOrPrice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAuthOrPrice();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Listeners set in bind are not removed here; only the field references are dropped.
    target.textAuth = null;
    target.title = null;
    target.isAuthView = null;
  }
}
