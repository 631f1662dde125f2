/*
 * Connects the order-creation screen's views to the fields of a CreateOrderFragment and sends
 * their clicks to the fragment's methods; unbind clears those fields again. bind finds each view
 * by resource id in source through the Finder, casts it to the field's type and stores it on
 * target. For four ids it also attaches a debouncing click listener that calls the matching method
 * on target. unbind nulls the ten view fields.
 */
package com.brilatra.app.chatmaster.fragment.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class CreateOrderFragment$$ViewBinder<T extends CreateOrderFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from source, so the layout must contain every id
   * used here. The description string names the field or method in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The one local is reused for every lookup, and each listener is attached right after its own
    // lookup, while view still refers to that view.
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage' and method 'headImage'");
    target.headImage = finder.castView(view, R.id.head_image, "field 'headImage'");
    // A DebouncingOnClickListener drops a click that comes too soon after one it has accepted, so
    // a quick double tap on the avatar calls headImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.headImage();
      }
    });
    view = finder.findRequiredView(source, R.id.nick_name, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.nick_name, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.app_code, "field 'appCode'");
    target.appCode = finder.castView(view, R.id.app_code, "field 'appCode'");
    view = finder.findRequiredView(source, R.id.perfection_degree, "field 'perfectionDegree'");
    target.perfectionDegree = finder.castView(view, R.id.perfection_degree, "field 'perfectionDegree'");
    view = finder.findRequiredView(source, R.id.user_info, "field 'userInfo' and method 'jumpToUserInfo'");
    target.userInfo = finder.castView(view, R.id.user_info, "field 'userInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jumpToUserInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.order_needs, "field 'orderNeeds'");
    target.orderNeeds = finder.castView(view, R.id.order_needs, "field 'orderNeeds'");
    view = finder.findRequiredView(source, R.id.order_gender, "field 'orderGender'");
    target.orderGender = finder.castView(view, R.id.order_gender, "field 'orderGender'");
    view = finder.findRequiredView(source, R.id.order_koudai_money, "field 'orderKoudaiMoney'");
    target.orderKoudaiMoney = finder.castView(view, R.id.order_koudai_money, "field 'orderKoudaiMoney'");
    view = finder.findRequiredView(source, R.id.order_unit, "field 'orderUnit'");
    target.orderUnit = finder.castView(view, R.id.order_unit, "field 'orderUnit'");
    // publish and back get listeners but no fields, so only the view lookup and the listener are
    // needed here, and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.publish, "method 'publish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.publish();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Only fields are cleared; the listeners set in bind stay on the views and still hold a
   * reference to target.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.headImage = null;
    target.nickName = null;
    target.appCode = null;
    target.perfectionDegree = null;
    target.userInfo = null;
    target.orderNeeds = null;
    target.orderGender = null;
    target.orderKoudaiMoney = null;
    target.orderUnit = null;
  }
}
