/*
 * Puts MyWalletActivity's grid, title, more and remaining-money views into the target's fields and
 * attaches debounced click listeners. The more view calls withdraw, remaining money calls
 * moneyLeft, back calls back and recharge calls recharge. Every lookup uses findRequiredView,
 * which throws if the source lacks that id. unbind clears only the four field references.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class MyWalletActivity$$ViewBinder<T extends MyWalletActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid_view, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.grid_view, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    // The same found view is stored in moreView and then given the listener. One lookup serves
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.more, "field 'moreView' and method 'withdraw'");
    target.moreView = finder.castView(view, R.id.more, "field 'moreView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.withdraw();
      }
    });
    view = finder.findRequiredView(source, R.id.remain_money, "field 'moneyLeft' and method 'moneyLeft'");
    target.moneyLeft = finder.castView(view, R.id.remain_money, "field 'moneyLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.moneyLeft();
      }
    });
    // back and recharge get listeners but no fields, which is why unbind leaves them out.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.recharge, "method 'recharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.recharge();
      }
    });
  }

  @Override public void unbind(T target) {
    target.gridView = null;
    target.titleView = null;
    target.moreView = null;
    target.moneyLeft = null;
  }
}
