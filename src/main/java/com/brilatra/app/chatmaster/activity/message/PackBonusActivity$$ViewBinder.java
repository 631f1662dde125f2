/*
 * Binds PackBonusActivity's views and click handlers to the inflated layout, and clears the view
 * fields again on unbind. bind finds each view by id, casts it into the matching field, and
 * attaches debouncing click listeners that forward taps on submit and back to the activity's
 * packBonus and back methods. Because findRequiredView is used, binding fails if any of these ids
 * is absent from the source.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class PackBonusActivity$$ViewBinder<T extends com.brilatra.app.chatmaster.activity.message.PackBonusActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.money, "field 'moneyEdit'");
    target.moneyEdit = finder.castView(view, R.id.money, "field 'moneyEdit'");
    view = finder.findRequiredView(source, R.id.tips, "field 'contentEdit'");
    target.contentEdit = finder.castView(view, R.id.tips, "field 'contentEdit'");
    view = finder.findRequiredView(source, R.id.show_money, "field 'textMoney'");
    target.textMoney = finder.castView(view, R.id.show_money, "field 'textMoney'");
    // The submit view backs both a field and a click handler, so it is looked up once and reused
    // for both.
    view = finder.findRequiredView(source, R.id.submit, "field 'submitButton' and method 'packBonus'");
    target.submitButton = finder.castView(view, R.id.submit, "field 'submitButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.packBonus();
      }
    });
    // Back has only a click handler and no field, which is why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the five fields are nulled; the click listeners stay attached to their views.
    target.titleView = null;
    target.moneyEdit = null;
    target.contentEdit = null;
    target.textMoney = null;
    target.submitButton = null;
  }
}
