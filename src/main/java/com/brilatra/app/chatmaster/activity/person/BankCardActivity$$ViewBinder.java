/*
 * Connects a BankCardActivity to its layout. bind finds each view by id, casts it into the
 * accountText, moneyText, titleView and timeArrive fields, and wires up clicks: the account row
 * calls addNewAccount, the money row calls setMoney, and back and submit call back and applyMoney.
 * unbind nulls the four fields but leaves the click listeners on the views.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class BankCardActivity$$ViewBinder<T extends BankCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The account view is both a field and a click target, so one lookup serves both. A missing id
    // fails with the quoted description.
    view = finder.findRequiredView(source, R.id.account, "field 'accountText' and method 'addNewAccount'");
    target.accountText = finder.castView(view, R.id.account, "field 'accountText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addNewAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.money, "field 'moneyText' and method 'setMoney'");
    target.moneyText = finder.castView(view, R.id.money, "field 'moneyText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setMoney();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.time_arrive, "field 'timeArrive'");
    target.timeArrive = finder.castView(view, R.id.time_arrive, "field 'timeArrive'");
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    // Submit has no field; only its listener is attached. Like the others, it debounces a rapid
    // repeat tap.
    view = finder.findRequiredView(source, R.id.submit, "method 'applyMoney'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.applyMoney();
      }
    });
  }

  @Override public void unbind(T target) {
    target.accountText = null;
    target.moneyText = null;
    target.titleView = null;
    target.timeArrive = null;
  }
}
