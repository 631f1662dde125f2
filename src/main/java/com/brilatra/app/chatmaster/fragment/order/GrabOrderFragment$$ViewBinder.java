/*
 * Connects the grab-order screen's sixteen views to the fields of a GrabOrderFragment and the grab
 * view's click to startGrabTheService. bind finds each view by resource id in source, casts it to
 * the field's type when that type is narrower than View, and stores it on target. unbind nulls the
 * same sixteen fields.
 */
package com.brilatra.app.chatmaster.fragment.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class GrabOrderFragment$$ViewBinder<T extends GrabOrderFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from source, so the layout must contain all
   * seventeen ids looked up here, including grab.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.more, "field 'moreView'");
    target.moreView = finder.castView(view, R.id.more, "field 'moreView'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
    // The field names differ from the ids here and below, for example nick_name goes to nameView,
    // content to serviceContentView and city to locationView. The id in each @Bind annotation
    // decides which view a field gets.
    view = finder.findRequiredView(source, R.id.nick_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.nick_name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.slogan, "field 'sloganView'");
    target.sloganView = finder.castView(view, R.id.slogan, "field 'sloganView'");
    view = finder.findRequiredView(source, R.id.gender, "field 'genderView'");
    target.genderView = finder.castView(view, R.id.gender, "field 'genderView'");
    view = finder.findRequiredView(source, R.id.servicetitle, "field 'serviceTitleView'");
    target.serviceTitleView = finder.castView(view, R.id.servicetitle, "field 'serviceTitleView'");
    view = finder.findRequiredView(source, R.id.content, "field 'serviceContentView'");
    target.serviceContentView = finder.castView(view, R.id.content, "field 'serviceContentView'");
    view = finder.findRequiredView(source, R.id.price, "field 'priceView'");
    target.priceView = finder.castView(view, R.id.price, "field 'priceView'");
    view = finder.findRequiredView(source, R.id.city, "field 'locationView'");
    target.locationView = finder.castView(view, R.id.city, "field 'locationView'");
    // voiceView and voicePlayView are declared as plain View, so the found view is stored without
    // castView.
    view = finder.findRequiredView(source, R.id.edit_voice, "field 'voiceView'");
    target.voiceView = view;
    view = finder.findRequiredView(source, R.id.voice_play, "field 'voicePlayView'");
    target.voicePlayView = view;
    // voice_state is cast to ImageView to match the field type; a view of another type in the
    // layout makes castView fail here.
    view = finder.findRequiredView(source, R.id.voice_state, "field 'voiceStateView'");
    target.voiceStateView = finder.castView(view, R.id.voice_state, "field 'voiceStateView'");
    view = finder.findRequiredView(source, R.id.voice_text, "field 'voiceTextView'");
    target.voiceTextView = finder.castView(view, R.id.voice_text, "field 'voiceTextView'");
    view = finder.findRequiredView(source, R.id.my_emotion, "field 'emotionView'");
    target.emotionView = finder.castView(view, R.id.my_emotion, "field 'emotionView'");
    view = finder.findRequiredView(source, R.id.my_profession, "field 'professionView'");
    target.professionView = finder.castView(view, R.id.my_profession, "field 'professionView'");
    // grab has only a listener and no field, which is why unbind does not touch it.
    view = finder.findRequiredView(source, R.id.grab, "method 'startGrabTheService'");
    // The debouncing listener drops a click that comes too soon after one it has accepted, so a
    // quick double tap calls startGrabTheService once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startGrabTheService();
      }
    });
  }

  /**
   * Clears all sixteen fields set in bind, in the same order; the grab listener stays on its view.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
    target.moreView = null;
    target.avatarView = null;
    target.nameView = null;
    target.sloganView = null;
    target.genderView = null;
    target.serviceTitleView = null;
    target.serviceContentView = null;
    target.priceView = null;
    target.locationView = null;
    target.voiceView = null;
    target.voicePlayView = null;
    target.voiceStateView = null;
    target.voiceTextView = null;
    target.emotionView = null;
    target.professionView = null;
  }
}
