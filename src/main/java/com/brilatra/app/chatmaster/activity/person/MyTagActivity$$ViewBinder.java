/*
 * Connects a MyTagActivity to its layout. bind stores the tag view, the tag input and the title
 * view, and routes the back view to back() and the next view to save(). Both clicks use debouncing
 * listeners. unbind clears the three stored fields.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.app.core.widget.tagview.TagView;
import com.brilatra.app.chatmaster.R;

public class MyTagActivity$$ViewBinder<T extends MyTagActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // tagView receives the custom TagView widget that holds the displayed tag chips.
    view = finder.findRequiredView(source, R.id.tag_view, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.tag_view, "field 'tagView'");
    view = finder.findRequiredView(source, R.id.edit_tag, "field 'tagEdit'");
    target.tagEdit = finder.castView(view, R.id.edit_tag, "field 'tagEdit'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    // Taps on the next view run save(), which returns the tag list.
    view = finder.findRequiredView(source, R.id.next, "method 'save'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.save();
        }
      });
  }

  /**
   * Only the stored fields are nulled; the back and next views never had fields.
   */
  @Override public void unbind(T target) {
    target.tagView = null;
    target.tagEdit = null;
    target.titleView = null;
  }
}
