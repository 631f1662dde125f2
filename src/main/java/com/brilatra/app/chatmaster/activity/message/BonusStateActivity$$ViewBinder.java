/*
 * Wires the views of BonusStateActivity's layout into its fields and hooks the back view's clicks
 * to its back method, then clears those fields again on unbind. bind looks up each id in the
 * source view tree, casts the found view to the field's type and assigns it. unbind nulls the same
 * nine fields so the activity no longer holds its views. bind has to run after the layout exists,
 * because every lookup here is required.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.app.core.widget.RoundRectImageView;
import com.brilatra.app.chatmaster.R;

public class BonusStateActivity$$ViewBinder<T extends BonusStateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error naming the field when the id is absent, so the layout must
    // contain all nine field ids plus the back id.
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    // castView checks the found view against the declared field type, such as TextView here or
    // RoundRectImageView for the two avatars, and reports a mismatch under the same field
    // description.
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.avatar, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.receive_avatar, "field 'rectImageView'");
    target.rectImageView = finder.castView(view, R.id.receive_avatar, "field 'rectImageView'");
    view = finder.findRequiredView(source, R.id.time, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.time, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.recieve_name, "field 'receiveTextView'");
    target.receiveTextView = finder.castView(view, R.id.recieve_name, "field 'receiveTextView'");
    view = finder.findRequiredView(source, R.id.bonus_money, "field 'moneyView'");
    target.moneyView = finder.castView(view, R.id.bonus_money, "field 'moneyView'");
    view = finder.findRequiredView(source, R.id.from, "field 'fromView'");
    target.fromView = finder.castView(view, R.id.from, "field 'fromView'");
    view = finder.findRequiredView(source, R.id.slogan, "field 'sloganView'");
    target.sloganView = finder.castView(view, R.id.slogan, "field 'sloganView'");
    view = finder.findRequiredView(source, R.id.bonus_wait, "field 'textBonusWait'");
    target.textBonusWait = finder.castView(view, R.id.bonus_wait, "field 'textBonusWait'");
    // The back view is bound only to a click listener, not to a field, which is why unbind has
    // nothing to clear for it; the debouncing listener drops repeat clicks that arrive in quick
    // succession.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Only the nine bound fields are reset; the listener on the back view is left in place.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
    target.headImage = null;
    target.rectImageView = null;
    target.timeView = null;
    target.receiveTextView = null;
    target.moneyView = null;
    target.fromView = null;
    target.sloganView = null;
    target.textBonusWait = null;
  }
}
