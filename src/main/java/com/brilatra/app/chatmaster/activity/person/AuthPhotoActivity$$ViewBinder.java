/*
 * Binds AuthPhotoActivity's title text and two image views from its layout. Debounced listeners
 * route clicks on add_photo, back and next to addImageView(), back() and submit(). unbind drops
 * the three field references, and the listeners remain on the views.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class AuthPhotoActivity$$ViewBinder<T extends AuthPhotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.photo, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.photo, "field 'imageView'");
    // add_photo is both a field and a click target, so one lookup serves both the cast and the
    // listener.
    view = finder.findRequiredView(source, R.id.add_photo, "field 'addImageView' and method 'addImageView'");
    target.addImageView = finder.castView(view, R.id.add_photo, "field 'addImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addImageView();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.next, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.imageView = null;
    target.addImageView = null;
  }
}
