/*
 * Connects AuthInfoActivity's annotated fields and click methods to views in its layout. bind
 * looks up each id and casts it to the field's type. It also attaches debounced click listeners
 * that call more() and back(). unbind clears the field references afterwards.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class AuthInfoActivity$$ViewBinder<T extends AuthInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so every listed id
    // must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.qq, "field 'qq'");
    target.qq = finder.castView(view, R.id.qq, "field 'qq'");
    view = finder.findRequiredView(source, R.id.idnum, "field 'idnum'");
    target.idnum = finder.castView(view, R.id.idnum, "field 'idnum'");
    view = finder.findRequiredView(source, R.id.alipay, "field 'alipay'");
    target.alipay = finder.castView(view, R.id.alipay, "field 'alipay'");
    view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'more'");
    target.more = finder.castView(view, R.id.more, "field 'more'");
    // DebouncingOnClickListener drops taps that arrive in quick succession, so more() runs once
    // per burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    // back has a click method but no field. It gets a listener here and has nothing to clear in
    // unbind.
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
    target.titleView = null;
    target.name = null;
    target.phone = null;
    target.qq = null;
    target.idnum = null;
    target.alipay = null;
    target.more = null;
  }
}
