/*
 * Wires the views of a MissionActivity to its fields and click methods. bind looks up each id in
 * source through the finder, casts the view to the field's type and stores it on target. For the
 * three mission rows and the back button it installs a debouncing listener that calls the matching
 * method on target. unbind clears the same nine fields so the activity no longer holds the views;
 * the listeners stay on the views. bind has to run before the activity reads any of these fields.
 */
package com.brilatra.app.chatmaster.activity.setting;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class MissionActivity$$ViewBinder<T extends MissionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when this id is absent from
    // source, so a missing view fails here rather than later as a null field.
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.sign_reward, "field 'signReward'");
    target.signReward = finder.castView(view, R.id.sign_reward, "field 'signReward'");
    view = finder.findRequiredView(source, R.id.login_sign, "field 'loginSign' and method 'sign'");
    target.loginSign = finder.castView(view, R.id.login_sign, "field 'loginSign'");
    // The sign-in row is both a field and a click target; the debouncing listener swallows rapid
    // repeat taps so one tap leads to one sign() call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.sign();
      }
    });
    view = finder.findRequiredView(source, R.id.qq_reward, "field 'qqReward'");
    target.qqReward = finder.castView(view, R.id.qq_reward, "field 'qqReward'");
    view = finder.findRequiredView(source, R.id.mission_qq, "field 'missionQq' and method 'missionShareToQQ'");
    target.missionQq = finder.castView(view, R.id.mission_qq, "field 'missionQq'");
    // Same pattern for the QQ row: field first, then the listener that calls missionShareToQQ.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.missionShareToQQ();
      }
    });
    view = finder.findRequiredView(source, R.id.circle_reward, "field 'circleReward'");
    target.circleReward = finder.castView(view, R.id.circle_reward, "field 'circleReward'");
    view = finder.findRequiredView(source, R.id.mission_circle, "field 'missionCircle' and method 'missionShareToWxCircle'");
    target.missionCircle = finder.castView(view, R.id.mission_circle, "field 'missionCircle'");
    // Same pattern for the WeChat moments row, calling missionShareToWxCircle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.missionShareToWxCircle();
      }
    });
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.login_line, "field 'loginLine'");
    // loginLine is typed as a plain View, so it is stored without castView.
    target.loginLine = view;
    // back is bound only as a click; there is no field for it, so unbind has nothing to clear.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.back();
      }
    });
  }

  /**
   * Nulls each field that bind set; bind must run again before the activity touches them.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
    target.signReward = null;
    target.loginSign = null;
    target.qqReward = null;
    target.missionQq = null;
    target.circleReward = null;
    target.missionCircle = null;
    target.swipeRefreshLayout = null;
    target.loginLine = null;
  }
}
