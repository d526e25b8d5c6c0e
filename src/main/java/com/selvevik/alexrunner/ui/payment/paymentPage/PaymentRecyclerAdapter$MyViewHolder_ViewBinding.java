/*
 * Fills and clears the two views of a PaymentRecyclerAdapter.MyViewHolder, looking them up by id
 * in the row view the holder passes as source. A missing or wrongly typed view throws during
 * construction. unbind nulls both fields and throws if called a second time.
 */
package com.selvevik.alexrunner.ui.payment.paymentPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class PaymentRecyclerAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private PaymentRecyclerAdapter.MyViewHolder target;

  @UiThread
  public PaymentRecyclerAdapter$MyViewHolder_ViewBinding(PaymentRecyclerAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.lastdigits = Utils.findRequiredViewAsType(source, R.id.lastdigits, "field 'lastdigits'", TextView.class);
    target.payment_image = Utils.findRequiredViewAsType(source, R.id.payment_image, "field 'payment_image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentRecyclerAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lastdigits = null;
    target.payment_image = null;
  }
}
