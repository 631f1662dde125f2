/*
 * Attaches the cowboy shop screen's layout views to fields of a CowBoyShopActivity and wires three
 * of them to its click methods. bind must run after the activity's layout is set, because each
 * lookup searches the given source. unbind clears the same fields afterwards.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class CowBoyShopActivity$$ViewBinder<T extends CowBoyShopActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView, which fails when the id is absent from source. The
   * quoted description is used only in that failure message. castView then converts the view to
   * the field's declared type before it is assigned.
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
    // The layout id collect_layout feeds the field named collapsingToolbarLayout, so the
    // description uses the field name rather than the id.
    view = finder.findRequiredView(source, R.id.collect_layout, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.collect_layout, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.shop_intro, "field 'shopIntro'");
    target.shopIntro = finder.castView(view, R.id.shop_intro, "field 'shopIntro'");
    view = finder.findRequiredView(source, R.id.view_pager_tribal_album, "field 'viewPagerTribalAlbum'");
    target.viewPagerTribalAlbum = finder.castView(view, R.id.view_pager_tribal_album, "field 'viewPagerTribalAlbum'");
    view = finder.findRequiredView(source, R.id.app_code, "field 'appCode'");
    target.appCode = finder.castView(view, R.id.app_code, "field 'appCode'");
    view = finder.findRequiredView(source, R.id.voice_state, "field 'voiceState'");
    target.voiceState = finder.castView(view, R.id.voice_state, "field 'voiceState'");
    // One lookup serves both the field and the click method, so the description names both in case
    // the view is missing.
    view = finder.findRequiredView(source, R.id.voice_play, "field 'voicePlay' and method 'playVoice'");
    target.voicePlay = finder.castView(view, R.id.voice_play, "field 'voicePlay'");
    // The local variable view still holds the voice_play view here, so the listener attaches to
    // it; moving the next lookup above this line would attach playVoice to a different view. The
    // debouncing listener drops a repeated click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.playVoice();
      }
    });
    view = finder.findRequiredView(source, R.id.voice_text, "field 'voiceText'");
    target.voiceText = finder.castView(view, R.id.voice_text, "field 'voiceText'");
    view = finder.findRequiredView(source, R.id.edit_voice, "field 'voiceView'");
    target.voiceView = finder.castView(view, R.id.edit_voice, "field 'voiceView'");
    view = finder.findRequiredView(source, R.id.cowboyshop_chat, "field 'cowboyshopChat' and method 'chat'");
    target.cowboyshopChat = finder.castView(view, R.id.cowboyshop_chat, "field 'cowboyshopChat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.chat();
      }
    });
    // The no_data view doubles as a retry button: tapping it calls clickLoad to request the user
    // again.
    view = finder.findRequiredView(source, R.id.no_data, "field 'noData' and method 'clickLoad'");
    target.noData = finder.castView(view, R.id.no_data, "field 'noData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickLoad();
      }
    });
    view = finder.findRequiredView(source, R.id.isloading, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.isloading, "field 'loadingBar'");
    view = finder.findRequiredView(source, R.id.red_bottom, "field 'redBottom'");
    target.redBottom = finder.castView(view, R.id.red_bottom, "field 'redBottom'");
  }

  /**
   * Sets to null each of the 16 fields that bind assigned, so the target no longer holds its
   * views. The click listeners set in bind are left on the views.
   */
  @Override public void unbind(T target) {
    target.headImage = null;
    target.nickName = null;
    target.shopAuthentication = null;
    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.shopIntro = null;
    target.viewPagerTribalAlbum = null;
    target.appCode = null;
    target.voiceState = null;
    target.voicePlay = null;
    target.voiceText = null;
    target.voiceView = null;
    target.cowboyshopChat = null;
    target.noData = null;
    target.loadingBar = null;
    target.redBottom = null;
  }
}
