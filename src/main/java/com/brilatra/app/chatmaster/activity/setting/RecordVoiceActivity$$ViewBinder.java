/*
 * Connects RecordVoiceActivity's views and click handlers through ButterKnife. bind looks up each
 * required view in the source by id and casts it into the target's field. It also attaches
 * debounced click listeners that call recordPlay, back, rerecord and submit on the target. unbind
 * clears only the view fields; the click listeners stay attached to the views.
 */
package com.brilatra.app.chatmaster.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class RecordVoiceActivity$$ViewBinder<T extends com.brilatra.app.chatmaster.activity.setting.RecordVoiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id listed
    // here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.btn_layout, "field 'btnView'");
    target.btnView = view;
    // The same button view fills the imageViewBtn field and is the click target for recordPlay.
    view = finder.findRequiredView(source, R.id.button, "field 'imageViewBtn' and method 'recordPlay'");
    target.imageViewBtn = finder.castView(view, R.id.button, "field 'imageViewBtn'");
    // DebouncingOnClickListener ignores repeated clicks until it re-enables itself, so one quick
    // double tap does not advance the record/play state twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordPlay();
      }
    });
    view = finder.findRequiredView(source, R.id.record_text, "field 'textView'");
    target.textView = finder.castView(view, R.id.record_text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.roundProgressBar, "field 'roundProgressView'");
    target.roundProgressView = finder.castView(view, R.id.roundProgressBar, "field 'roundProgressView'");
    // back, rerecord and submit are bound only as click targets, with no field.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.rerecord, "method 'rerecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rerecord();
      }
    });
    view = finder.findRequiredView(source, R.id.submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.btnView = null;
    target.imageViewBtn = null;
    target.textView = null;
    target.roundProgressView = null;
  }
}
