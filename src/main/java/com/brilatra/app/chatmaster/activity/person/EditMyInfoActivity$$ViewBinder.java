/*
 * Wires EditMyInfoActivity to its inflated layout. bind looks up each required view by id in
 * source, casts it to the field's type and stores it on the target, then attaches click listeners
 * that forward to the target's handler methods. unbind clears the stored view references again, so
 * bind must run before any of those fields are read, and unbind only once the views are no longer
 * needed. The quoted strings only describe the field or method, for the error ButterKnife raises
 * when a required view is absent from the layout.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.app.core.widget.tagview.TagView;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.widget.RoundProgressView;

/**
 * Generic over T so the same binder serves EditMyInfoActivity or any subclass; it keeps no state
 * of its own between bind and unbind.
 */
public class EditMyInfoActivity$$ViewBinder<T extends EditMyInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, so every view listed here must exist in the
    // layout given as source; castView then checks the view's runtime type against the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.nick_name, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.nick_name, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.birthday, "field 'birthView'");
    target.birthView = finder.castView(view, R.id.birthday, "field 'birthView'");
    view = finder.findRequiredView(source, R.id.location, "field 'locationView'");
    target.locationView = finder.castView(view, R.id.location, "field 'locationView'");
    view = finder.findRequiredView(source, R.id.emotion, "field 'emotionView'");
    target.emotionView = finder.castView(view, R.id.emotion, "field 'emotionView'");
    view = finder.findRequiredView(source, R.id.slogan, "field 'sloganView'");
    target.sloganView = finder.castView(view, R.id.slogan, "field 'sloganView'");
    view = finder.findRequiredView(source, R.id.tags, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.tags, "field 'tagView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    // This view is both a field and a click target, so its description names both uses for the
    // error message.
    view = finder.findRequiredView(source, R.id.more, "field 'moreView' and method 'submit'");
    target.moreView = finder.castView(view, R.id.more, "field 'moreView'");
    // DebouncingOnClickListener drops a second click that arrives before the main thread
    // re-enables it, so a quick double tap on this button starts only one submit.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.submit();
        }
      });
    view = finder.findRequiredView(source, R.id.profession, "field 'professionView'");
    target.professionView = finder.castView(view, R.id.profession, "field 'professionView'");
    view = finder.findRequiredView(source, R.id.voice_text, "field 'voiceText'");
    target.voiceText = finder.castView(view, R.id.voice_text, "field 'voiceText'");
    view = finder.findRequiredView(source, R.id.voice_play, "field 'voiceView' and method 'playVoice'");
    // voiceView is declared as a plain View, so it is stored without going through castView.
    target.voiceView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.playVoice();
        }
      });
    // castView fails here unless voice_state inflates as an ImageView and perfect_progress as a
    // RoundProgressView, matching the declared field types.
    view = finder.findRequiredView(source, R.id.voice_state, "field 'imageVoiceState'");
    target.imageVoiceState = finder.castView(view, R.id.voice_state, "field 'imageVoiceState'");
    view = finder.findRequiredView(source, R.id.perfect_progress, "field 'roundProgressView'");
    target.roundProgressView = finder.castView(view, R.id.perfect_progress, "field 'roundProgressView'");
    view = finder.findRequiredView(source, R.id.degree_text, "field 'degreeText'");
    target.degreeText = finder.castView(view, R.id.degree_text, "field 'degreeText'");
    // From here on the views are only click targets and are not stored on the target, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_nickname, "method 'editNickName'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.editNickName();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_birthday, "method 'editBirthDay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.editBirthDay();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_location, "method 'editLocation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.editLocation();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_slogan, "method 'editSlogan'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.editSlogan();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_profession, "method 'editProfession'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.editProfession();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_emotion, "method 'editEmotion'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.editEmotion();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_voice, "method 'toMyVoiceRecord'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.toMyVoiceRecord();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_tags, "method 'editTags'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.editTags();
        }
      });
  }

  /**
   * Only nulls the fields; the click listeners stay attached to their views and, through the
   * captured final target, still reference the activity until those views are released.
   */
  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.nickName = null;
    target.birthView = null;
    target.locationView = null;
    target.emotionView = null;
    target.sloganView = null;
    target.tagView = null;
    target.titleView = null;
    target.moreView = null;
    target.professionView = null;
    target.voiceText = null;
    target.voiceView = null;
    target.imageVoiceState = null;
    target.roundProgressView = null;
    target.degreeText = null;
  }
}
