/*
 * Binds FoundFragment's layout to its fields and click handlers when ButterKnife.bind(this, view)
 * runs in FoundFragment.onCreateView. bind looks up each id in the inflated source and stores the
 * view on the target's package-visible fields, cast to the field's type where needed. It then
 * attaches a debouncing click listener that calls the matching handler method on the target.
 * unbind clears the same seven fields. The anonymous and add buttons only get listeners, so unbind
 * has nothing to reset for them.
 */
package com.brilatra.app.chatmaster.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

/**
 * The binder is generic over T extends FoundFragment, so the fields and handlers it touches must
 * stay non-private in FoundFragment, or this code stops compiling.
 */
public class FoundFragment$$ViewBinder<T extends FoundFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception if the layout lacks the id. The quoted text only
    // names the field and method for that error message.
    view = finder.findRequiredView(source, R.id.title, "field 'title' and method 'toDiscoveryFragment'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // ButterKnife's debouncing listener ignores a second click that arrives before the first one
    // has been dispatched, so a double tap does not switch tabs twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDiscoveryFragment();
      }
    });
    view = finder.findRequiredView(source, R.id.re_title, "field 'reTitle' and method 'toRecommentFragment'");
    target.reTitle = finder.castView(view, R.id.re_title, "field 'reTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRecommentFragment();
      }
    });
    // titleBottom is declared as a plain View, so the found view is assigned directly without
    // castView.
    view = finder.findRequiredView(source, R.id.title_bottom, "field 'titleBottom'");
    target.titleBottom = view;
    view = finder.findRequiredView(source, R.id.re_title_bottom, "field 'reTitleBottom'");
    target.reTitleBottom = view;
    view = finder.findRequiredView(source, R.id.community_title, "field 'communityTitle' and method 'toCommutity'");
    target.communityTitle = finder.castView(view, R.id.community_title, "field 'communityTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCommutity();
      }
    });
    view = finder.findRequiredView(source, R.id.community_title_bottom, "field 'communityTitleBottom'");
    target.communityTitleBottom = view;
    view = finder.findRequiredView(source, R.id.sort, "field 'sortView' and method 'sortMaleFemale'");
    target.sortView = finder.castView(view, R.id.sort, "field 'sortView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortMaleFemale();
      }
    });
    // The anonymous button is only a click target with no field, so nothing is stored on the
    // target for it.
    view = finder.findRequiredView(source, R.id.anonymous, "method 'toAnonymous'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAnonymous();
      }
    });
    view = finder.findRequiredView(source, R.id.add, "method 'addNewPeople'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewPeople();
      }
    });
  }

  /**
   * Only the fields are nulled here; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.reTitle = null;
    target.titleBottom = null;
    target.reTitleBottom = null;
    target.communityTitle = null;
    target.communityTitleBottom = null;
    target.sortView = null;
  }
}
