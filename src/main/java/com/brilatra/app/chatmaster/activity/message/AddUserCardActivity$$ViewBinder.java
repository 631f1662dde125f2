/*
 * Binds AddUserCardActivity's view fields to views in its inflated layout and wires the back
 * button. bind looks up each view by id through the Finder, casts it to the field's type and
 * stores it on the target. unbind clears the four view fields again.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.widget.SideBar;

public class AddUserCardActivity$$ViewBinder<T extends AddUserCardActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent from the
        // layout, so a renamed id surfaces at bind time rather than as a later null.
        view = (View) finder.findRequiredView(source, R.id.title, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
        view = (View) finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
        view = (View) finder.findRequiredView(source, R.id.text_view, "field 'textView'");
        target.textView = finder.castView(view, R.id.text_view, "field 'textView'");
        view = (View) finder.findRequiredView(source, R.id.side_bar, "field 'sideBar'");
        target.sideBar = finder.castView(view, R.id.side_bar, "field 'sideBar'");
        view = (View) finder.findRequiredView(source, R.id.back, "method 'back'");
        // The debouncing listener drops clicks that arrive before the previous one has been
        // handled, so a quick double tap calls back() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.back();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener stays on the back view.
        target.titleView = null;
        target.listView = null;
        target.textView = null;
        target.sideBar = null;
    }
}
