/*
 * Connects the head_image view of a recommendation row holder to its headImage field through
 * ButterKnife, which fails with a message naming the field if the view is missing or has the wrong
 * type; unbind clears the field again.
 */
package com.brilatra.app.chatmaster.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.android.app.core.widget.RoundRectImageView;
import com.brilatra.app.chatmaster.R;

public class CowBoyShopClerkListItemRecyclerAdapter$RecommendItemHolder$$ViewBinder<T extends CowBoyShopClerkListItemRecyclerAdapter.RecommendItemHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = (View) finder.findRequiredView(source, R.id.head_image, "field 'headImage'");
        target.headImage = (RoundRectImageView) finder.castView(view, R.id.head_image, "field 'headImage'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the field means the holder no longer points at the view after unbinding.
        target.headImage = null;
    }
}
