/*
 * Connects a BalanceActivity to its layout. bind finds each view by id in the source, casts it
 * into the matching TextView field, and attaches click listeners that call the activity's more,
 * withDraw, back and encharge handlers. unbind clears only the four view fields and leaves the
 * listeners on the views.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class BalanceActivity$$ViewBinder<T extends BalanceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout, so each
    // id looked up here must exist in it.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = finder.castView(view, R.id.money, "field 'money'");
    view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'more'");
    target.more = finder.castView(view, R.id.more, "field 'more'");
    // The debouncing listener ignores further taps until the main thread has moved past the
    // current one, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.more();
      }
    });
    view = finder.findRequiredView(source, R.id.withdraw, "field 'withDraw' and method 'withDraw'");
    target.withDraw = finder.castView(view, R.id.withdraw, "field 'withDraw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.withDraw();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.encharge, "method 'encharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.encharge();
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.money = null;
    target.more = null;
    target.withDraw = null;
  }
}
