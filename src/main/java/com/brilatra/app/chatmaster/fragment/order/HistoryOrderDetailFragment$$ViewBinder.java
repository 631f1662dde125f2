/*
 * Connects the order-history detail screen's seventeen views to the fields of a
 * HistoryOrderDetailFragment and the back view's click to its back method; unbind clears those
 * fields again. bind finds each view by resource id in source and casts it to the type of the
 * field that receives it. back is the only id that gets a listener, and it has no field.
 */
package com.brilatra.app.chatmaster.fragment.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class HistoryOrderDetailFragment$$ViewBinder<T extends HistoryOrderDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from source, so the layout must contain all
   * eighteen ids used in this method.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.nick_name, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.nick_name, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.gender, "field 'gender'");
    target.gender = finder.castView(view, R.id.gender, "field 'gender'");
    view = finder.findRequiredView(source, R.id.slogan, "field 'slogan'");
    target.slogan = finder.castView(view, R.id.slogan, "field 'slogan'");
    // On this screen user_info is only stored, with no click listener, and castView must produce a
    // RelativeLayout to match the field.
    view = finder.findRequiredView(source, R.id.user_info, "field 'userInfo'");
    target.userInfo = finder.castView(view, R.id.user_info, "field 'userInfo'");
    view = finder.findRequiredView(source, R.id.title_info, "field 'titleInfo'");
    target.titleInfo = finder.castView(view, R.id.title_info, "field 'titleInfo'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    // rootview is cast to RelativeLayout; castView fails if the layout gives that id to a view of
    // another type.
    view = finder.findRequiredView(source, R.id.rootview, "field 'rootview'");
    target.rootview = finder.castView(view, R.id.rootview, "field 'rootview'");
    // Both star rows are cast to LinearLayout; the fragment later treats each child of these rows
    // as an ImageView.
    view = finder.findRequiredView(source, R.id.evaluation_star_view, "field 'evaluationStarView'");
    target.evaluationStarView = finder.castView(view, R.id.evaluation_star_view, "field 'evaluationStarView'");
    view = finder.findRequiredView(source, R.id.rate_sum, "field 'rateSum'");
    target.rateSum = finder.castView(view, R.id.rate_sum, "field 'rateSum'");
    view = finder.findRequiredView(source, R.id.service_count, "field 'serviceCount'");
    target.serviceCount = finder.castView(view, R.id.service_count, "field 'serviceCount'");
    view = finder.findRequiredView(source, R.id.order_status_img, "field 'orderStatusImg'");
    target.orderStatusImg = finder.castView(view, R.id.order_status_img, "field 'orderStatusImg'");
    view = finder.findRequiredView(source, R.id.order_status_text, "field 'orderStatusText'");
    target.orderStatusText = finder.castView(view, R.id.order_status_text, "field 'orderStatusText'");
    view = finder.findRequiredView(source, R.id.evaluation_star_view_big, "field 'evaluationStarViewBig'");
    target.evaluationStarViewBig = finder.castView(view, R.id.evaluation_star_view_big, "field 'evaluationStarViewBig'");
    view = finder.findRequiredView(source, R.id.my_evaluate, "field 'myEvaluate'");
    target.myEvaluate = finder.castView(view, R.id.my_evaluate, "field 'myEvaluate'");
    // swipe_refresh must be a SwipeRefreshLayout, because the fragment sets its refresh listener
    // on this field right after binding.
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefresh'");
    target.swipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'swipeRefresh'");
    // back has a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    // The debouncing listener drops a click that comes too soon after one it has accepted, so a
    // double tap calls back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Clears all seventeen fields set in bind; the back listener stays on its view.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
    target.avatar = null;
    target.nickName = null;
    target.gender = null;
    target.slogan = null;
    target.userInfo = null;
    target.titleInfo = null;
    target.price = null;
    target.rootview = null;
    target.evaluationStarView = null;
    target.rateSum = null;
    target.serviceCount = null;
    target.orderStatusImg = null;
    target.orderStatusText = null;
    target.evaluationStarViewBig = null;
    target.myEvaluate = null;
    target.swipeRefresh = null;
  }
}
