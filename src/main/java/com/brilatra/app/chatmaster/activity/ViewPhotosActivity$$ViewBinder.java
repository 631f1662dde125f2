/*
 * Binds the views of a ViewPhotosActivity to its fields. bind finds four required views by id,
 * casts the pager and the photo counter text, and stores the top bar and back view as plain Views.
 * It gives the back view a debounced click listener that calls back, and unbind nulls the four
 * fields.
 */
package com.brilatra.app.chatmaster.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.app.core.widget.HackyViewPager;
import com.brilatra.app.chatmaster.R;

public class ViewPhotosActivity$$ViewBinder<T extends ViewPhotosActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.topbar, "field 'topView'");
    target.topView = view;
    view = finder.findRequiredView(source, R.id.photo_num, "field 'textView'");
    target.textView = finder.castView(view, R.id.photo_num, "field 'textView'");
    // The back view is both stored in a field and given the listener, so the description names
    // both uses in the error reported if the view is absent.
    view = finder.findRequiredView(source, R.id.back, "field 'backView' and method 'back'");
    target.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.topView = null;
    target.textView = null;
    target.backView = null;
  }
}
