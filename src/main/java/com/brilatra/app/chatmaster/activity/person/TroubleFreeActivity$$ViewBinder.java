/*
 * Connects the do-not-disturb screen's ten views to the activity's fields and the back view's
 * click to back(), then clears those fields on unbind. Each lookup names the field it feeds, and
 * that name becomes the error text if the id is missing from the layout.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.app.core.widget.wheel2.WheelView2;
import com.brilatra.app.chatmaster.R;

public class TroubleFreeActivity$$ViewBinder<T extends TroubleFreeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // startTime and entTime are cast to WheelView2, so the layout must use that class for these
    // ids.
    view = finder.findRequiredView(source, R.id.start_time, "field 'startTime'");
    target.startTime = (WheelView2) finder.castView(view, R.id.start_time, "field 'startTime'");
    view = finder.findRequiredView(source, R.id.end_time, "field 'entTime'");
    target.entTime = (WheelView2) finder.castView(view, R.id.end_time, "field 'entTime'");
    // freeView and view are kept as plain View, so no cast is done for them.
    view = finder.findRequiredView(source, R.id.time_set, "field 'freeView'");
    target.freeView = view;
    view = finder.findRequiredView(source, R.id.hide_layout, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.receive_check, "field 'checkMsg'");
    target.checkMsg = (CheckBox) finder.castView(view, R.id.receive_check, "field 'checkMsg'");
    view = finder.findRequiredView(source, R.id.sound_check, "field 'checkSound'");
    target.checkSound = (CheckBox) finder.castView(view, R.id.sound_check, "field 'checkSound'");
    view = finder.findRequiredView(source, R.id.vibration_check, "field 'checkVibrate'");
    target.checkVibrate = (CheckBox) finder.castView(view, R.id.vibration_check, "field 'checkVibrate'");
    view = finder.findRequiredView(source, R.id.free_time_check, "field 'checkTime'");
    target.checkTime = (CheckBox) finder.castView(view, R.id.free_time_check, "field 'checkTime'");
    view = finder.findRequiredView(source, R.id.free_text, "field 'textView'");
    target.textView = (TextView) finder.castView(view, R.id.free_text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.title, "field 'titleView'");
    // back is only a click target, looked up but stored in no field; the debounced listener
    // ignores rapid repeat taps.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Nulls all ten bound fields; the back listener stays on its view.
   */
  @Override public void unbind(T target) {
    target.startTime = null;
    target.entTime = null;
    target.freeView = null;
    target.view = null;
    target.checkMsg = null;
    target.checkSound = null;
    target.checkVibrate = null;
    target.checkTime = null;
    target.textView = null;
    target.titleView = null;
  }
}
