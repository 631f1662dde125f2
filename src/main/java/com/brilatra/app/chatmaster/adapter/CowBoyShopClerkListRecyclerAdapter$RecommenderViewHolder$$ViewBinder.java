/*
 * Binds the six child views of a clerk-list row into a RecommenderViewHolder's fields and clears
 * them again. bind looks each view up by resource id through the ButterKnife Finder and casts it
 * to the field's declared type. The quoted field description is passed along for the error message
 * when a required id is missing. unbind sets the same six fields back to null.
 */
package com.brilatra.app.chatmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.app.core.widget.RoundRectImageView;
import com.brilatra.app.chatmaster.R;

public class CowBoyShopClerkListRecyclerAdapter$RecommenderViewHolder$$ViewBinder<T extends CowBoyShopClerkListRecyclerAdapter.RecommenderViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields are filled in layout order, one lookup and one cast per field, reusing the single local
   * view variable.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.slogan, "field 'slogan'");
    target.slogan = finder.castView(view, R.id.slogan, "field 'slogan'");
    view = finder.findRequiredView(source, R.id.jump_to_shop, "field 'jumpToShop'");
    target.jumpToShop = finder.castView(view, R.id.jump_to_shop, "field 'jumpToShop'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  /**
   * Nulls every bound field so the holder no longer references views of the layout it was bound
   * to.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.name = null;
    target.slogan = null;
    target.jumpToShop = null;
    target.root = null;
    target.recyclerView = null;
  }
}
