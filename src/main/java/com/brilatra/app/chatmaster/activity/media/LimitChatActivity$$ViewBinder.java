/*
 * Connects LimitChatActivity's view fields to the views in its layout and wires five of them to
 * click methods. bind looks up each view by id, casts it to the field's type and stores it on the
 * target. Each clickable view gets a debouncing listener that calls the matching method on the
 * activity. unbind nulls the same fields so the activity no longer holds the views.
 */
package com.brilatra.app.chatmaster.activity.media;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class LimitChatActivity$$ViewBinder<T extends LimitChatActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so if the layout lacks any of these ids, bind fails with a message
   * built from the description string that names the field and method.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid_view, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.grid_view, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.name, "field 'constellation'");
    target.constellation = finder.castView(view, R.id.name, "field 'constellation'");
    view = finder.findRequiredView(source, R.id.time, "field 'remainTimeText'");
    target.remainTimeText = finder.castView(view, R.id.time, "field 'remainTimeText'");
    view = finder.findRequiredView(source, R.id.matched, "field 'matchedView'");
    // matchedView is declared as a plain View, so it is stored without a cast.
    target.matchedView = view;
    view = finder.findRequiredView(source, R.id.matching, "field 'matchTextView'");
    target.matchTextView = finder.castView(view, R.id.matching, "field 'matchTextView'");
    view = finder.findRequiredView(source, R.id.sound, "field 'voiceBtn' and method 'setVoiceSpeaker'");
    target.voiceBtn = finder.castView(view, R.id.sound, "field 'voiceBtn'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls setVoiceSpeaker once. The same pattern follows for change, like, close and report.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setVoiceSpeaker();
      }
    });
    view = finder.findRequiredView(source, R.id.change, "field 'changeView' and method 'change'");
    target.changeView = finder.castView(view, R.id.change, "field 'changeView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.change();
      }
    });
    view = finder.findRequiredView(source, R.id.like, "field 'imageLike' and method 'like'");
    target.imageLike = finder.castView(view, R.id.like, "field 'imageLike'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.like();
      }
    });
    view = finder.findRequiredView(source, R.id.close, "field 'closeView' and method 'close'");
    target.closeView = finder.castView(view, R.id.close, "field 'closeView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
    view = finder.findRequiredView(source, R.id.report, "field 'report' and method 'reportUser'");
    target.report = finder.castView(view, R.id.report, "field 'report'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.reportUser();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.gridView = null;
    target.constellation = null;
    target.remainTimeText = null;
    target.matchedView = null;
    target.matchTextView = null;
    target.voiceBtn = null;
    target.changeView = null;
    target.imageLike = null;
    target.closeView = null;
    target.report = null;
  }
}
