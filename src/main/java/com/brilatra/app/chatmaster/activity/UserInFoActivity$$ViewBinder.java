/*
 * Binds the profile screen's views to a UserInFoActivity-typed target. bind looks up each view by
 * resource id in the source, casts it to the field's declared type and stores it on the target. It
 * also attaches click handlers to the empty-state view and the voice play button. unbind later
 * sets every stored view field back to null. The description string passed with each lookup is
 * what the Finder uses to name the field or method when it reports a view it cannot find or cast.
 */
package com.brilatra.app.chatmaster.activity;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.app.core.widget.RoundRectImageView;
import com.android.app.core.widget.tagview.TagView;
import com.brilatra.app.chatmaster.R;

/**
 * Generic over T, so the same binder serves UserInFoActivity and any subclass of it; how the views
 * are searched depends on the Finder passed in, not on this class.
 */
public class UserInFoActivity$$ViewBinder<T extends UserInFoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required, so the layout inflated before bind runs must contain each id.
   * The single local view is reused for each lookup in turn, and each cast checks the view against
   * the type of the field it fills.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.constellation, "field 'textConstellation'");
    target.textConstellation = (TextView) finder.castView(view, R.id.constellation, "field 'textConstellation'");
    view = finder.findRequiredView(source, R.id.location, "field 'textLocation'");
    target.textLocation = (TextView) finder.castView(view, R.id.location, "field 'textLocation'");
    view = finder.findRequiredView(source, R.id.sex_img, "field 'imgGender'");
    target.imgGender = (ImageView) finder.castView(view, R.id.sex_img, "field 'imgGender'");
    view = finder.findRequiredView(source, R.id.app_code, "field 'textAppcode'");
    target.textAppcode = (TextView) finder.castView(view, R.id.app_code, "field 'textAppcode'");
    view = finder.findRequiredView(source, R.id.my_slogan, "field 'textSlogan'");
    target.textSlogan = (TextView) finder.castView(view, R.id.my_slogan, "field 'textSlogan'");
    view = finder.findRequiredView(source, R.id.tag_group, "field 'tagGroup'");
    target.tagGroup = (TagView) finder.castView(view, R.id.tag_group, "field 'tagGroup'");
    view = finder.findRequiredView(source, R.id.my_voice_time, "field 'textVoiceTime'");
    target.textVoiceTime = (TextView) finder.castView(view, R.id.my_voice_time, "field 'textVoiceTime'");
    view = finder.findRequiredView(source, R.id.my_emotion, "field 'textEmotion'");
    target.textEmotion = (TextView) finder.castView(view, R.id.my_emotion, "field 'textEmotion'");
    view = finder.findRequiredView(source, R.id.nick_name, "field 'textNick'");
    target.textNick = (TextView) finder.castView(view, R.id.nick_name, "field 'textNick'");
    // ageViewBg, noData and voiceView are declared as plain View in the activity, so they are
    // stored without a cast.
    view = finder.findRequiredView(source, R.id.age_sex_bg, "field 'ageViewBg'");
    target.ageViewBg = view;
    view = finder.findRequiredView(source, R.id.age, "field 'ageView'");
    target.ageView = (TextView) finder.castView(view, R.id.age, "field 'ageView'");
    view = finder.findRequiredView(source, R.id.vip, "field 'vipPriceView'");
    target.vipPriceView = (TextView) finder.castView(view, R.id.vip, "field 'vipPriceView'");
    view = finder.findRequiredView(source, R.id.isloading, "field 'loadingBar'");
    target.loadingBar = (ProgressBar) finder.castView(view, R.id.isloading, "field 'loadingBar'");
    // One lookup serves both the noData field and its click handler, which is why the description
    // names both the field and the method.
    view = finder.findRequiredView(source, R.id.no_data, "field 'noData' and method 'clickLoad'");
    target.noData = view;
    // A debouncing listener ignores repeat taps until the current tap has been handled, so quick
    // taps on the empty state start one reload rather than several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickLoad();
      }
    });
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (TextView) finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.bottom_grid, "field 'bottomGrid'");
    target.bottomGrid = (GridView) finder.castView(view, R.id.bottom_grid, "field 'bottomGrid'");
    view = finder.findRequiredView(source, R.id.voice_text, "field 'voiceText'");
    target.voiceText = (TextView) finder.castView(view, R.id.voice_text, "field 'voiceText'");
    view = finder.findRequiredView(source, R.id.edit_voice, "field 'voiceView'");
    target.voiceView = view;
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage'");
    target.headImage = (RoundRectImageView) finder.castView(view, R.id.head_image, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.head_bg, "field 'headBg'");
    target.headBg = (RoundRectImageView) finder.castView(view, R.id.head_bg, "field 'headBg'");
    view = finder.findRequiredView(source, R.id.my_profession, "field 'professionText'");
    target.professionText = (TextView) finder.castView(view, R.id.my_profession, "field 'professionText'");
    view = finder.findRequiredView(source, R.id.collect_layout, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = (CollapsingToolbarLayout) finder.castView(view, R.id.collect_layout, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.voice_state, "field 'imageVoiceState'");
    target.imageVoiceState = (ImageView) finder.castView(view, R.id.voice_state, "field 'imageVoiceState'");
    view = finder.findRequiredView(source, R.id.my_grid_view, "field 'gridView'");
    target.gridView = (GridView) finder.castView(view, R.id.my_grid_view, "field 'gridView'");
    // voice_play has a click handler but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.voice_play, "method 'playVoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playVoice();
      }
    });
  }

  /**
   * Drops the target's references to the views found in bind by nulling each field; the two click
   * listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.textConstellation = null;
    target.textLocation = null;
    target.imgGender = null;
    target.textAppcode = null;
    target.textSlogan = null;
    target.tagGroup = null;
    target.textVoiceTime = null;
    target.textEmotion = null;
    target.textNick = null;
    target.ageViewBg = null;
    target.ageView = null;
    target.vipPriceView = null;
    target.loadingBar = null;
    target.noData = null;
    target.price = null;
    target.bottomGrid = null;
    target.voiceText = null;
    target.voiceView = null;
    target.headImage = null;
    target.headBg = null;
    target.professionText = null;
    target.collapsingToolbarLayout = null;
    target.toolbar = null;
    target.imageVoiceState = null;
    target.gridView = null;
  }
}
