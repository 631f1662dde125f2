/*
 * Connects the settings screen's layout to its activity through ButterKnife: bind looks up two
 * text views and stores them in the activity's fields, then attaches click handlers to eight rows
 * and buttons that call the matching activity methods. The activity must have its content view set
 * before bind runs, and unbind only releases the two stored view fields.
 */
package com.brilatra.app.chatmaster.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class MySettingActivity$$ViewBinder<T extends com.brilatra.app.chatmaster.activity.setting.MySettingActivity> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup fails, using the quoted description in the error, if the layout has no view with
    // this id, so each bound id must exist in the settings layout.
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.is_auth, "field 'isAuthView'");
    target.isAuthView = finder.castView(view, R.id.is_auth, "field 'isAuthView'");
    view = finder.findRequiredView(source, R.id.modifypass, "method 'toModifyPass'");
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap starts
    // at most one screen or dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.toModifyPass();
      }
    });
    view = finder.findRequiredView(source, R.id.feedback, "method 'toFeedBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.toFeedBack();
      }
    });
    view = finder.findRequiredView(source, R.id.blacklist, "method 'toBlackList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.toBlackList();
      }
    });
    view = finder.findRequiredView(source, R.id.clearcache, "method 'clearCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.clearCache();
      }
    });
    view = finder.findRequiredView(source, R.id.help, "method 'toHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.toHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.logout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.is_auth_layout, "method 'toAuthOrAuthSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.toAuthOrAuthSetting();
      }
    });
  }

  /**
   * The click listeners stay attached to their views; only the field references are cleared, so
   * the activity must not touch titleView or isAuthView after unbinding.
   */
  public void unbind(T target) {
    target.titleView = null;
    target.isAuthView = null;
  }
}
