/*
 * Connects MeFragment's fields and click handlers to the views of its layout. bind looks up each
 * id in the source and casts it into the matching field where there is one. It also hangs a click
 * listener on each view that triggers a fragment method, so the head image is both a field and a
 * click target. unbind clears only the four view fields and leaves the listeners on the views.
 */
package com.brilatra.app.chatmaster.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.app.core.widget.RoundRectImageView;
import com.brilatra.app.chatmaster.R;

public class MeFragment$$ViewBinder<T extends com.brilatra.app.chatmaster.fragment.MeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with its description string when the id is absent. A layout
   * missing any of these seven ids therefore stops binding at that point instead of leaving a null
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nick_name, "field 'nameText'");
    target.nameText = finder.castView(view, R.id.nick_name, "field 'nameText'");
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage' and method 'headImage'");
    target.headImage = finder.castView(view, R.id.head_image, "field 'headImage'");
    // DebouncingOnClickListener drops a click that comes too soon after an earlier one, so a quick
    // double tap runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.headImage();
        }
      });
    view = finder.findRequiredView(source, R.id.app_code, "field 'appCode'");
    target.appCode = finder.castView(view, R.id.app_code, "field 'appCode'");
    view = finder.findRequiredView(source, R.id.perfection_degree, "field 'perfectDegree'");
    target.perfectDegree = finder.castView(view, R.id.perfection_degree, "field 'perfectDegree'");
    // From here on the views are only click targets. No field holds them, so unbind has nothing of
    // theirs to clear.
    view = finder.findRequiredView(source, R.id.user_info, "method 'editMyInfo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.editMyInfo();
        }
      });
    view = finder.findRequiredView(source, R.id.my_wallet, "method 'toMyWallet'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.toMyWallet();
        }
      });
    view = finder.findRequiredView(source, R.id.my_setting, "method 'toMySetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.toMySetting();
        }
      });
    view = finder.findRequiredView(source, R.id.mission, "method 'toMyMission'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.toMyMission();
        }
      });
    view = finder.findRequiredView(source, R.id.my_voicesetting, "method 'toMyVoiceSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.toMyVoiceSetting();
        }
      });
    view = finder.findRequiredView(source, R.id.my_money, "method 'toVoicePrice'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.toVoicePrice();
        }
      });
  }

  /**
   * Only the fields are nulled; the views keep their listeners, and those listeners still hold the
   * target.
   */
  @Override public void unbind(T target) {
    target.nameText = null;
    target.headImage = null;
    target.appCode = null;
    target.perfectDegree = null;
  }
}
