/*
 * Connects each annotated field of AuthOrderServiceAdapter.ViewHolder to its view in an order row,
 * as ButterKnife.bind does when the holder is built, and nulls the fields again on unbind.
 */
package com.brilatra.app.chatmaster.adapter.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.app.core.widget.RoundRectImageView;
import com.brilatra.app.chatmaster.R;

public class AuthOrderServiceAdapter$ViewHolder$$ViewBinder<T extends AuthOrderServiceAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView throws if the id is missing from the layout; the quoted field name goes
        // into that error message.
        view = (View) finder.findRequiredView(source, R.id.avatar, "field 'headImage'");
        // castView checks the found view against the field type and uses the same description in
        // its error.
        target.headImage = (RoundRectImageView) finder.castView(view, R.id.avatar, "field 'headImage'");
        view = (View) finder.findRequiredView(source, R.id.nick_name, "field 'nameView'");
        target.nameView = (TextView) finder.castView(view, R.id.nick_name, "field 'nameView'");
        view = (View) finder.findRequiredView(source, R.id.gender, "field 'genderView'");
        target.genderView = (TextView) finder.castView(view, R.id.gender, "field 'genderView'");
        view = (View) finder.findRequiredView(source, R.id.slogan, "field 'sloganView'");
        target.sloganView = (TextView) finder.castView(view, R.id.slogan, "field 'sloganView'");
        view = (View) finder.findRequiredView(source, R.id.title, "field 'titleView'");
        target.titleView = (TextView) finder.castView(view, R.id.title, "field 'titleView'");
        view = (View) finder.findRequiredView(source, R.id.price, "field 'priceView'");
        target.priceView = (TextView) finder.castView(view, R.id.price, "field 'priceView'");
        view = (View) finder.findRequiredView(source, R.id.rootview, "field 'rootView'");
        // rootView is typed View, so no cast is needed.
        target.rootView = view;
    }

    @Override
    public void unbind(T target) {
        // Clears every reference set in bind so the holder no longer keeps the views.
        target.headImage = null;
        target.nameView = null;
        target.genderView = null;
        target.sloganView = null;
        target.titleView = null;
        target.priceView = null;
        target.rootView = null;
    }
}
