/*
 * ButterKnife binding for OrderHistoryActivity, created by ButterKnife.bind: the constructor looks
 * up five views by id under a root view, stores them in the activity's fields and forwards clicks
 * on the time-range text and back button to its onClick. unbind reverses this, clearing the fields
 * and detaching both click listeners, and may run only once.
 */
package com.belmebex.cnt.gwc.driver.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.pullableview.PullableListView;

public class OrderHistoryActivity_ViewBinding implements Unbinder {
  private OrderHistoryActivity target;

  /**
   * Kept so unbind can remove the listeners set on these views.
   */
  private View tvTimeScreeningView;
  private View ivReturnView;

  @UiThread
  public OrderHistoryActivity_ViewBinding(OrderHistoryActivity target) {
    // With no explicit root, the window's decor view is searched, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderHistoryActivity_ViewBinding(final OrderHistoryActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw, with the quoted text naming the field or method in the
    // message.
    target.lvOrderHistory = Utils.findRequiredViewAsType(source, R.id.lv_order_history, "field 'lvOrderHistory'", PullableListView.class);
    target.tvUnconfirmedFee = Utils.findRequiredViewAsType(source, R.id.tv_unconfirmed_fee, "field 'tvUnconfirmedFee'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_time_screening, "field 'tvTimeScreening' and method 'onClick'");
    target.tvTimeScreening = Utils.castView(view, R.id.tv_time_screening, "field 'tvTimeScreening'", TextView.class);
    tvTimeScreeningView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so one tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvTotalAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
    ivReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderHistoryActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvOrderHistory = null;
    target.tvUnconfirmedFee = null;
    target.tvTimeScreening = null;
    target.tvOrderNumber = null;
    target.tvTotalAmount = null;

    tvTimeScreeningView.setOnClickListener(null);
    tvTimeScreeningView = null;
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
  }
}
