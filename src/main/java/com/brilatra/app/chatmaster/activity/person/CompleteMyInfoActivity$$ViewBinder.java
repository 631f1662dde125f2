/*
 * Connects CompleteMyInfoActivity's annotated view fields and click handlers to the views in its
 * inflated layout. bind looks up each view by resource id through the supplied finder and casts it
 * into the matching field of the target. For clickable views it also installs a listener that
 * calls the target's handler method. unbind clears the same seven fields so the activity no longer
 * holds the view references, but it leaves the click listeners on the views. bind must run after
 * the layout is set, because every lookup is required.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class CompleteMyInfoActivity$$ViewBinder<T extends CompleteMyInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted description in each call names the field or method the view serves, and it is used
   * in the error raised when a required view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nick_name, "field 'editTextNickName'");
    target.editTextNickName = finder.castView(view, R.id.nick_name, "field 'editTextNickName'");
    view = finder.findRequiredView(source, R.id.gender, "field 'radioGroupGender'");
    target.radioGroupGender = finder.castView(view, R.id.gender, "field 'radioGroupGender'");
    view = finder.findRequiredView(source, R.id.birthday, "field 'textViewBirthday' and method 'birthDay'");
    target.textViewBirthday = finder.castView(view, R.id.birthday, "field 'textViewBirthday'");
    // DebouncingOnClickListener ignores further clicks on any bound view until the main thread has
    // handled the first one, so a fast double tap on the birthday view opens only one date dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.birthDay();
      }
    });
    view = finder.findRequiredView(source, R.id.gender_text, "field 'genderText' and method 'gender'");
    target.genderText = finder.castView(view, R.id.gender_text, "field 'genderText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.gender();
      }
    });
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage' and method 'headImage'");
    target.headImage = finder.castView(view, R.id.head_image, "field 'headImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.headImage();
      }
    });
    view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'submit'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.addtext, "field 'addImage'");
    target.addImage = finder.castView(view, R.id.addtext, "field 'addImage'");
    // back and gender_layout are bound for clicks only, and no field keeps these views.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.gender_layout, "method 'genderLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.genderLayout();
      }
    });
  }

  @Override public void unbind(T target) {
    target.editTextNickName = null;
    target.radioGroupGender = null;
    target.textViewBirthday = null;
    target.genderText = null;
    target.headImage = null;
    target.next = null;
    target.addImage = null;
  }
}
