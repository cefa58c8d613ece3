/*
 * Binds a CostActivity's views. The constructor looks up each required view under a source view,
 * stores it in the activity's fields, and attaches click listeners that all forward to the
 * activity's single onClick. The five view fields keep the clickable views so that unbind can
 * later detach their listeners. The binding must be created once and unbound once: unbind nulls
 * every activity field it set, and a second unbind throws IllegalStateException.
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
import com.belmebex.cnt.gwc.driver.view.AmountView;

public class CostActivity_ViewBinding implements Unbinder {
  private CostActivity target;

  private View view2131689607;

  private View view2131689604;

  private View view2131689614;

  private View view2131689615;

  private View view2131689621;

  @UiThread
  public CostActivity_ViewBinding(CostActivity target) {
    // With no source given, the activity window's decor view is used, so every lookup searches the
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CostActivity_ViewBinding(final CostActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception if the id is absent or the view has another
    // type; the quoted description names the field in that error.
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvTotalAmount'", TextView.class);
    // This view is both a field and a click target, so it is found once, cast for the field, and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_business_type, "field 'tvBusinessType' and method 'onClick'");
    target.tvBusinessType = Utils.castView(view, R.id.tv_business_type, "field 'tvBusinessType'", TextView.class);
    // Kept only so that unbind can clear this view's listener.
    view2131689607 = view;
    // Every listener forwards to the same target.onClick, so that method has to tell the five
    // clickable views apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCarType = Utils.findRequiredViewAsType(source, R.id.tv_car_type, "field 'tvCarType'", TextView.class);
    target.tvBasicFee = Utils.findRequiredViewAsType(source, R.id.tv_basic_fee, "field 'tvBasicFee'", TextView.class);
    target.tvMileageFee = Utils.findRequiredViewAsType(source, R.id.tv_mileage_fee, "field 'tvMileageFee'", TextView.class);
    target.tvMileageFee2 = Utils.findRequiredViewAsType(source, R.id.tv_mileage_fee2, "field 'tvMileageFee2'", TextView.class);
    target.tvTimeFee = Utils.findRequiredViewAsType(source, R.id.tv_time_fee, "field 'tvTimeFee'", TextView.class);
    target.tvTimeFee2 = Utils.findRequiredViewAsType(source, R.id.tv_time_fee2, "field 'tvTimeFee2'", TextView.class);
    target.amountSpeedFee = Utils.findRequiredViewAsType(source, R.id.amount_speed_fee, "field 'amountSpeedFee'", AmountView.class);
    target.amountBridgeFee = Utils.findRequiredViewAsType(source, R.id.amount_bridge_fee, "field 'amountBridgeFee'", AmountView.class);
    target.amountParkingFee = Utils.findRequiredViewAsType(source, R.id.amount_parking_fee, "field 'amountParkingFee'", AmountView.class);
    target.amountAccommodationFee = Utils.findRequiredViewAsType(source, R.id.amount_accommodation_fee, "field 'amountAccommodationFee'", AmountView.class);
    target.amountOtherFee = Utils.findRequiredViewAsType(source, R.id.amount_other_fee, "field 'amountOtherFee'", AmountView.class);
    view = Utils.findRequiredView(source, R.id.tv_positioning, "field 'tvPositioning' and method 'onClick'");
    target.tvPositioning = Utils.castView(view, R.id.tv_positioning, "field 'tvPositioning'", TextView.class);
    view2131689614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_positioning_modify, "field 'tvPositioningModify' and method 'onClick'");
    target.tvPositioningModify = Utils.castView(view, R.id.tv_positioning_modify, "field 'tvPositioningModify'", TextView.class);
    view2131689615 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The return view has no field in the activity; it is looked up only to receive a listener,
    // and this reference exists only for unbind.
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
    view2131689604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
    view2131689621 = view;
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
    CostActivity target = this.target;
    // The target doubles as the "still bound" flag, so a repeated unbind is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so even a failure further down leaves this binding
    // marked as unbound.
    this.target = null;

    target.tvTotalAmount = null;
    target.tvBusinessType = null;
    target.tvCarType = null;
    target.tvBasicFee = null;
    target.tvMileageFee = null;
    target.tvMileageFee2 = null;
    target.tvTimeFee = null;
    target.tvTimeFee2 = null;
    target.amountSpeedFee = null;
    target.amountBridgeFee = null;
    target.amountParkingFee = null;
    target.amountAccommodationFee = null;
    target.amountOtherFee = null;
    target.tvPositioning = null;
    target.tvPositioningModify = null;

    // Removing the listeners drops the anonymous classes' hold on the target activity along with
    // the stored views.
    view2131689607.setOnClickListener(null);
    view2131689607 = null;
    view2131689614.setOnClickListener(null);
    view2131689614 = null;
    view2131689615.setOnClickListener(null);
    view2131689615 = null;
    view2131689604.setOnClickListener(null);
    view2131689604 = null;
    view2131689621.setOnClickListener(null);
    view2131689621 = null;
  }
}
