/*
 * Connects the six view fields of a RecommendRecyclerAdapter row holder to views in the row
 * layout, and releases them again. ButterKnife.bind(this, itemView) in the holder's constructor
 * reaches bind, which must run before any field is read; unbind clears the same six fields.
 */
package com.brilatra.app.chatmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brilatra.app.chatmaster.R;

public class RecommendRecyclerAdapter$RecommenderViewHolder$$ViewBinder<T extends RecommendRecyclerAdapter.RecommenderViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: findRequiredView fails with the given field description if the id is
   * absent from source, and castView then converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.type_image, "field 'typeImage'");
    target.typeImage = finder.castView(view, R.id.type_image, "field 'typeImage'");
    view = finder.findRequiredView(source, R.id.type_name, "field 'typeName'");
    target.typeName = finder.castView(view, R.id.type_name, "field 'typeName'");
    view = finder.findRequiredView(source, R.id.type_name_introduce, "field 'typeNameIntroduce'");
    target.typeNameIntroduce = finder.castView(view, R.id.type_name_introduce, "field 'typeNameIntroduce'");
    view = finder.findRequiredView(source, R.id.type_more, "field 'typeMore'");
    target.typeMore = finder.castView(view, R.id.type_more, "field 'typeMore'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.type_view, "field 'typeView'");
    // typeView is declared as a plain View, so it is stored without a cast.
    target.typeView = view;
  }

  @Override public void unbind(T target) {
    target.typeImage = null;
    target.typeName = null;
    target.typeNameIntroduce = null;
    target.typeMore = null;
    target.recyclerView = null;
    target.typeView = null;
  }
}
