/*
 * Connects the gift fragment's views to its fields and removes them again. bind finds each
 * required id in the source, casts it to the field's type and stores it. The give view also gets a
 * debouncing click listener that calls sendGiftBtn. unbind nulls the same five fields so the
 * fragment stops holding views.
 */
package com.brilatra.app.chatmaster.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brilatra.app.chatmaster.R;

public class GiftGridFragment$$ViewBinder<T extends GiftGridFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error if the id is absent, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.gift_balance, "field 'giftBalance'");
    target.giftBalance = finder.castView(view, R.id.gift_balance, "field 'giftBalance'");
    // The text names both the field and the method because this one view backs both.
    view = finder.findRequiredView(source, R.id.gift_give, "field 'giftGive' and method 'sendGiftBtn'");
    target.giftGive = finder.castView(view, R.id.gift_give, "field 'giftGive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendGiftBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.gift_view, "field 'giftView'");
    target.giftView = finder.castView(view, R.id.gift_view, "field 'giftView'");
    view = finder.findRequiredView(source, R.id.red_bottom, "field 'redBottom'");
    target.redBottom = finder.castView(view, R.id.red_bottom, "field 'redBottom'");
  }

  /**
   * Call this only after bind, because it only clears the fields that bind filled.
   */
  @Override
  public void unbind(T target) {
    target.viewPager = null;
    target.giftBalance = null;
    target.giftGive = null;
    target.giftView = null;
    target.redBottom = null;
  }
}
