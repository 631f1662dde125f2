/*
 * Connects the voice price screen's title, price text and time text to the activity's fields. It
 * also makes taps on the price text call setNewPrice and taps on back call back, using debouncing
 * listeners. unbind clears the three fields.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class VoicePriceActivity$$ViewBinder<T extends VoicePriceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // The price text is both displayed and tapped, so one lookup provides the field and the click
    // target.
    view = finder.findRequiredView(source, R.id.voice_money, "field 'priceView' and method 'setNewPrice'");
    target.priceView = finder.castView(view, R.id.voice_money, "field 'priceView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setNewPrice();
      }
    });
    view = finder.findRequiredView(source, R.id.currenttime, "field 'textView'");
    target.textView = finder.castView(view, R.id.currenttime, "field 'textView'");
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Listeners are not removed; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.priceView = null;
    target.textView = null;
  }
}
