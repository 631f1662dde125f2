/*
 * Connects AuthOrderServiceFragment's annotated fields and click handlers to the views of its
 * inflated layout. bind() must run after inflation and before the fragment reads these fields.
 * Every lookup is required, so a missing id fails at once. The more and left_text views are stored
 * as fields and also get debounced listeners that call toHistoryOrder and toCreateOrder. unbind()
 * sets all four fields to null so the fragment no longer refers to the discarded views.
 */
package com.brilatra.app.chatmaster.fragment.order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class AuthOrderServiceFragment$$ViewBinder<T extends AuthOrderServiceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh, "field 'swipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.more, "field 'more' and method 'toHistoryOrder'");
    target.more = (TextView) finder.castView(view, R.id.more, "field 'more'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toHistoryOrder();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.left_text, "field 'createOrderView' and method 'toCreateOrder'");
    target.createOrderView = (TextView) finder.castView(view, R.id.left_text, "field 'createOrderView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toCreateOrder();
      }
    });
    // backView stays a plain View with no cast, so a view of any type with this id is accepted.
    view = (View) finder.findRequiredView(source, R.id.back, "field 'backView'");
    target.backView = view;
  }

  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.more = null;
    target.createOrderView = null;
    target.backView = null;
  }
}
