/*
 * Binds and releases the two views that MyTagFragment reads from its layout: bind finds each id in
 * the source, casts it and stores it on the target, using the quoted field name in the error if
 * the view is missing. unbind sets the same two fields to null, and MyTagFragment's handler checks
 * for null before touching them.
 */
package com.brilatra.app.chatmaster.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.brilatra.app.chatmaster.R;

public class MyTagFragment$$ViewBinder<T extends MyTagFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tag_none, "field 'tagNone'");
    target.tagNone = (ImageView) finder.castView(view, R.id.tag_none, "field 'tagNone'");
    view = (View) finder.findRequiredView(source, R.id.loading_tag_layout, "field 'loadingTagLayout'");
    target.loadingTagLayout = (LinearLayout) finder.castView(view, R.id.loading_tag_layout, "field 'loadingTagLayout'");
  }

  @Override public void unbind(T target) {
    target.tagNone = null;
    target.loadingTagLayout = null;
  }
}
