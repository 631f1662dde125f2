/*
 * Fills the holder's fields for ButterKnife. bind finds each required view in source by id, casts
 * it to the field's type and assigns it. unbind clears the same six fields so the holder stops
 * referencing the views. The description string names the field in the error raised when a view is
 * missing.
 */
package com.brilatra.app.chatmaster.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brilatra.app.chatmaster.R;

public class RecommendItemRecyclerAdapter$RecommendItemHolder$$ViewBinder<T extends RecommendItemRecyclerAdapter.RecommendItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.head_image, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.voice_play, "field 'voicePlay'");
    target.voicePlay = finder.castView(view, R.id.voice_play, "field 'voicePlay'");
    view = finder.findRequiredView(source, R.id.voice_text, "field 'voiceText'");
    target.voiceText = finder.castView(view, R.id.voice_text, "field 'voiceText'");
    view = finder.findRequiredView(source, R.id.voice_view, "field 'voiceView'");
    target.voiceView = finder.castView(view, R.id.voice_view, "field 'voiceView'");
    view = finder.findRequiredView(source, R.id.recommend_user_name, "field 'recommendUserName'");
    target.recommendUserName = finder.castView(view, R.id.recommend_user_name, "field 'recommendUserName'");
    // Assigned without a cast because the field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.item_root, "field 'itemRoot'");
    target.itemRoot = view;
  }

  @Override public void unbind(T target) {
    target.headImage = null;
    target.voicePlay = null;
    target.voiceText = null;
    target.voiceView = null;
    target.recommendUserName = null;
    target.itemRoot = null;
  }
}
