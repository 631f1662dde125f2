/*
 * Binds OrderServiceFragment's title, more and back views from the layout. The more view is both
 * stored and given a debounced click listener that calls toHistoryOrder. The back view is stored
 * as a plain View, with no cast and no listener. unbind nulls all three fields.
 */
package com.brilatra.app.chatmaster.fragment.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class OrderServiceFragment$$ViewBinder<T extends OrderServiceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'toHistoryOrder'");
    target.more = (TextView) finder.castView(view, R.id.more, "field 'more'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toHistoryOrder();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "field 'backView'");
    target.backView = view;
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.more = null;
    target.backView = null;
  }
}
