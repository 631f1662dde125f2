/*
 * Wires the recharge screen's views into the activity's fields, and its pay and back clicks to the
 * activity's methods, then clears those fields on unbind. bind looks up each required id in the
 * source, casts the view to the field's type and assigns it. The pay and back views also get
 * debounced click listeners that call target.pay() and target.back().
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The pay view is both a field and a click target, so one lookup feeds both the cast and the
    // listener.
    view = finder.findRequiredView(source, R.id.pay, "field 'btnPay' and method 'pay'");
    target.btnPay = (Button) finder.castView(view, R.id.pay, "field 'btnPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pay();
      }
    });
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) finder.castView(view, R.id.radio_group, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.remain_money, "field 'textView'");
    target.textView = (TextView) finder.castView(view, R.id.remain_money, "field 'textView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.virtual_money, "field 'virtualMoneyView'");
    target.virtualMoneyView = (TextView) finder.castView(view, R.id.virtual_money, "field 'virtualMoneyView'");
    // The back view is only a click target, so it is looked up but stored in no field.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Nulls the five bound fields; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.btnPay = null;
    target.radioGroup = null;
    target.textView = null;
    target.titleView = null;
    target.virtualMoneyView = null;
  }
}
