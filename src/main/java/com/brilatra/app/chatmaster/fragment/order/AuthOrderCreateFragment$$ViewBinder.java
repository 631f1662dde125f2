/*
 * Extends the parent binder for AuthOrderCreateFragment: it adds a debounced click listener on the
 * required back view that calls target.back(). unbind only delegates, because this class binds no
 * extra fields.
 */
package com.brilatra.app.chatmaster.fragment.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class AuthOrderCreateFragment$$ViewBinder<T extends AuthOrderCreateFragment> extends OrderServiceFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings run first. findRequiredView throws if R.id.back is missing from the layout.
    super.bind(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
