/*
 * Binds ComplaintOrderFragment's five annotated fields to views in its layout and adds debounced
 * click listeners for the more and back views. Every lookup is required, so bind() throws if any
 * id is missing from the layout. The more view is both a field and a click target that calls
 * more(). The back view gets only a listener and no field. unbind() sets the five fields to null
 * and does not touch the listeners, which belong to the views being discarded.
 */
package com.brilatra.app.chatmaster.fragment.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class ComplaintOrderFragment$$ViewBinder<T extends ComplaintOrderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts the found View to the field's declared type. The description string is
    // used in the error if the cast fails.
    view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.more, "field 'more' and method 'more'");
    target.more = (TextView) finder.castView(view, R.id.more, "field 'more'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.more();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.complaint_reason, "field 'complaintReason'");
    target.complaintReason = (EditText) finder.castView(view, R.id.complaint_reason, "field 'complaintReason'");
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.complaint_tips_qq, "field 'complaintTipsQq'");
    target.complaintTipsQq = (TextView) finder.castView(view, R.id.complaint_tips_qq, "field 'complaintTipsQq'");
    // No field is kept for this id, so unbind has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.more = null;
    target.complaintReason = null;
    target.recyclerView = null;
    target.complaintTipsQq = null;
  }
}
