/*
 * Connects SecretImageActivity's layout views to its fields and sends taps on three views to its
 * handler methods; unbind later clears those fields. bind looks up each view by id through the
 * Finder, which requires the view to exist, and casts it to the field's type. It then attaches a
 * DebouncingOnClickListener, so a burst of rapid taps produces one handler call instead of
 * several.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class SecretImageActivity$$ViewBinder<T extends SecretImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.secret_money, "field 'secretMoneys'");
    target.secretMoneys = finder.castView(view, R.id.secret_money, "field 'secretMoneys'");
    view = finder.findRequiredView(source, R.id.secret_big_image, "field 'secretBigImageRound' and method 'secretBigImage'");
    target.secretBigImageRound = finder.castView(view, R.id.secret_big_image, "field 'secretBigImageRound'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.secretBigImage();
      }
    });
    view = finder.findRequiredView(source, R.id.send_secret_image, "field 'sendSecretImage' and method 'sendSecret'");
    target.sendSecretImage = finder.castView(view, R.id.send_secret_image, "field 'sendSecretImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.sendSecret();
      }
    });
    // The back view only gets a click listener and is never stored in a field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
  }

  /**
   * Nulls the four view fields so the activity keeps no view references after unbinding; the click
   * listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.secretMoneys = null;
    target.secretBigImageRound = null;
    target.sendSecretImage = null;
  }
}
