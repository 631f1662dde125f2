/*
 * Binds the twelve child views of a discovery user row into a NormalViewHolder and releases them.
 * bind finds each required view by id with the ButterKnife Finder. It casts the view to the
 * field's type, except for the three fields declared as plain View, which take the found view
 * directly. unbind sets every one of the twelve fields back to null.
 */
package com.brilatra.app.chatmaster.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.app.core.widget.RoundRectImageView;
import com.brilatra.app.chatmaster.R;

public class DiscoveryRecyclerAdapter$NormalViewHolder$$ViewBinder<T extends DiscoveryRecyclerAdapter.NormalViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The order follows the field declarations; each lookup names its field in the description
   * string used for the error message when the id is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.head_image, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.nick_name_discover, "field 'nickNames'");
    target.nickNames = finder.castView(view, R.id.nick_name_discover, "field 'nickNames'");
    view = finder.findRequiredView(source, R.id.motto, "field 'mottoText'");
    target.mottoText = finder.castView(view, R.id.motto, "field 'mottoText'");
    view = finder.findRequiredView(source, R.id.age_sex, "field 'ageText'");
    target.ageText = finder.castView(view, R.id.age_sex, "field 'ageText'");
    view = finder.findRequiredView(source, R.id.gender, "field 'genderImage'");
    target.genderImage = finder.castView(view, R.id.gender, "field 'genderImage'");
    view = finder.findRequiredView(source, R.id.vip, "field 'vipImage'");
    target.vipImage = finder.castView(view, R.id.vip, "field 'vipImage'");
    // root, age_sex_bg and voice_view are stored without castView because their target fields are
    // typed View.
    view = finder.findRequiredView(source, R.id.root, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.age_sex_bg, "field 'genderAgeBg'");
    target.genderAgeBg = view;
    view = finder.findRequiredView(source, R.id.voice_view, "field 'voiceView'");
    target.voiceView = view;
    view = finder.findRequiredView(source, R.id.voice_play, "field 'voiceState'");
    target.voiceState = finder.castView(view, R.id.voice_play, "field 'voiceState'");
    view = finder.findRequiredView(source, R.id.voice_text, "field 'voiceText'");
    target.voiceText = finder.castView(view, R.id.voice_text, "field 'voiceText'");
    view = finder.findRequiredView(source, R.id.recent_time, "field 'recentTime'");
    target.recentTime = finder.castView(view, R.id.recent_time, "field 'recentTime'");
  }

  /**
   * Clears all twelve references, including the three uncast View fields.
   */
  @Override public void unbind(T target) {
    target.headImage = null;
    target.nickNames = null;
    target.mottoText = null;
    target.ageText = null;
    target.genderImage = null;
    target.vipImage = null;
    target.view = null;
    target.genderAgeBg = null;
    target.voiceView = null;
    target.voiceState = null;
    target.voiceText = null;
    target.recentTime = null;
  }
}
