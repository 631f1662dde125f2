/*
 * Connects the authentication screen's views to the activity's fields and routes taps to its
 * handler methods. bind looks up each required view in source by resource id, casts it and stores
 * it in the matching field of target, then attaches click listeners that call submit, back,
 * toPhotoAuth, toAuthInfo or toUserInfo. The quoted description strings name the field or method
 * that needed the view, so a missing id can be traced to its member. unbind clears the seven view
 * fields after the screen is torn down.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class UserAuthenticationActivity$$ViewBinder<T extends UserAuthenticationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_txt, "field 'textPhoto'");
    target.textPhoto = finder.castView(view, R.id.photo_txt, "field 'textPhoto'");
    view = finder.findRequiredView(source, R.id.person_txt, "field 'personView'");
    target.personView = finder.castView(view, R.id.person_txt, "field 'personView'");
    view = finder.findRequiredView(source, R.id.voice_txt, "field 'voiceTime'");
    target.voiceTime = finder.castView(view, R.id.voice_txt, "field 'voiceTime'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    // The submit view is both a stored field and a click target, so one lookup serves both the
    // field assignment and the listener.
    view = finder.findRequiredView(source, R.id.submit, "field 'submitButton' and method 'submit'");
    target.submitButton = finder.castView(view, R.id.submit, "field 'submitButton'");
    // The debouncing listener drops a repeated tap that arrives before the previous one is
    // released, so a quick double tap does not start two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.auth_txt, "field 'authView'");
    target.authView = finder.castView(view, R.id.auth_txt, "field 'authView'");
    view = finder.findRequiredView(source, R.id.time_texts, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.time_texts, "field 'timeView'");
    // These four views only need listeners, so they are looked up but never stored on target.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.photo_view, "method 'toPhotoAuth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toPhotoAuth();
      }
    });
    view = finder.findRequiredView(source, R.id.auth_view, "method 'toAuthInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toAuthInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.person_view, "method 'toUserInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toUserInfo();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to views that are being
   * discarded with the screen.
   */
  @Override public void unbind(T target) {
    target.textPhoto = null;
    target.personView = null;
    target.voiceTime = null;
    target.titleView = null;
    target.submitButton = null;
    target.authView = null;
    target.timeView = null;
  }
}
