/*
 * Connects AddPaymentActivity's view fields to the views in its layout by id, and clears them
 * again. The one-argument constructor looks the views up from the activity window's decor view, so
 * setContentView must run first, as AddPaymentActivity.onCreate does before ButterKnife.bind. Each
 * lookup fails with an exception naming the field when the id is missing or the view has another
 * type. unbind nulls every field it set and can run only once.
 */
package com.selvevik.alexrunner.ui.payment.addPayment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class AddPaymentActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private AddPaymentActivity target;

  @UiThread
  public AddPaymentActivity_ViewBinding(AddPaymentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPaymentActivity_ViewBinding(AddPaymentActivity target, View source) {
    this.target = target;

    // Only the layout views are set here; the ProgressDialog is created by the activity itself.
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'relativeLayout'", RelativeLayout.class);
    target.addPayment_cardNumber = Utils.findRequiredViewAsType(source, R.id.addPayment_cardNumber, "field 'addPayment_cardNumber'", EditText.class);
    target.addPayment_expDate = Utils.findRequiredViewAsType(source, R.id.addPayment_expDate, "field 'addPayment_expDate'", EditText.class);
    target.addPayment_cvv = Utils.findRequiredViewAsType(source, R.id.addPayment_cvv, "field 'addPayment_cvv'", EditText.class);
    target.addPayment_btn = Utils.findRequiredViewAsType(source, R.id.addPayment_btn, "field 'addPayment_btn'", Button.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.addpaymentToolbar, "field 'toolBar'", Toolbar.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPaymentActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.relativeLayout = null;
    target.addPayment_cardNumber = null;
    target.addPayment_expDate = null;
    target.addPayment_cvv = null;
    target.addPayment_btn = null;
    target.toolBar = null;
    target.noNetwork = null;
    target.errorMessage = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
  }
}
