/*
 * Wires the invite screen's layout views into an InviteJoinShopActivity instance and attaches its
 * click handlers. Bind looks each view up by resource id from the given source, casts it to the
 * field's type and stores it on the target. It also attaches debouncing click listeners that call
 * the activity's methods. Unbind clears the same view fields so the activity no longer holds them.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

/**
 * T may be any InviteJoinShopActivity subclass; the fields written here must be visible from this
 * package, so they cannot be private in the activity.
 */
public class InviteJoinShopActivity$$ViewBinder<T extends InviteJoinShopActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView throws if the id is absent from the source, and the
   * quoted description names the field or method in that error. A missing view therefore fails the
   * whole bind at that point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.head_image, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.nick_name, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.nick_name, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.shop_authentication, "field 'shopAuthentication'");
    target.shopAuthentication = finder.castView(view, R.id.shop_authentication, "field 'shopAuthentication'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.collect_layout, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.collect_layout, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.shop_intro, "field 'shopIntro'");
    target.shopIntro = finder.castView(view, R.id.shop_intro, "field 'shopIntro'");
    view = finder.findRequiredView(source, R.id.app_code, "field 'appCode'");
    target.appCode = finder.castView(view, R.id.app_code, "field 'appCode'");
    view = finder.findRequiredView(source, R.id.voice_state, "field 'voiceState'");
    target.voiceState = finder.castView(view, R.id.voice_state, "field 'voiceState'");
    // voice_play is both stored and made clickable, so one lookup serves the field and the
    // listener. DebouncingOnClickListener drops extra taps that arrive in quick succession, so
    // playVoice is not toggled twice by a double tap.
    view = finder.findRequiredView(source, R.id.voice_play, "field 'voicePlay' and method 'playVoice'");
    target.voicePlay = finder.castView(view, R.id.voice_play, "field 'voicePlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.playVoice();
      }
    });
    view = finder.findRequiredView(source, R.id.voice_text, "field 'voiceText'");
    target.voiceText = finder.castView(view, R.id.voice_text, "field 'voiceText'");
    view = finder.findRequiredView(source, R.id.edit_voice, "field 'voiceView'");
    target.voiceView = finder.castView(view, R.id.edit_voice, "field 'voiceView'");
    // The empty-state view doubles as a retry button: tapping it calls setNoData, which reloads
    // the user.
    view = finder.findRequiredView(source, R.id.no_data, "field 'noData' and method 'setNoData'");
    target.noData = finder.castView(view, R.id.no_data, "field 'noData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.setNoData();
      }
    });
    view = finder.findRequiredView(source, R.id.isloading, "field 'isloading'");
    target.isloading = finder.castView(view, R.id.isloading, "field 'isloading'");
    // buttonView and dealView are typed as plain View, so the found view is assigned without a
    // cast.
    view = finder.findRequiredView(source, R.id.wait_operate, "field 'buttonView'");
    target.buttonView = view;
    view = finder.findRequiredView(source, R.id.deal_button, "field 'dealView'");
    target.dealView = view;
    view = finder.findRequiredView(source, R.id.deal_state, "field 'dealState'");
    target.dealState = finder.castView(view, R.id.deal_state, "field 'dealState'");
    // accept_invite and refuse_invite get only listeners; no field keeps them.
    view = finder.findRequiredView(source, R.id.accept_invite, "method 'acceptJoin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.acceptJoin();
      }
    });
    view = finder.findRequiredView(source, R.id.refuse_invite, "method 'refuseJoin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.refuseJoin();
      }
    });
  }

  /**
   * Only fields are cleared here; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.headImage = null;
    target.nickName = null;
    target.shopAuthentication = null;
    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.shopIntro = null;
    target.appCode = null;
    target.voiceState = null;
    target.voicePlay = null;
    target.voiceText = null;
    target.voiceView = null;
    target.noData = null;
    target.isloading = null;
    target.buttonView = null;
    target.dealView = null;
    target.dealState = null;
  }
}
