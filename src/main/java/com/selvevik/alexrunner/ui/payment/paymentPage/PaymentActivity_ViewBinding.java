/*
 * Connects PaymentActivity's annotated view fields to the views in its layout and clears them
 * again. The one-argument constructor uses the window's decor view as the search root. Each lookup
 * finds the view by id and casts it to the field's type, and it throws if the view is missing or
 * of another type. unbind nulls every field and can run only once per binding.
 */
package com.selvevik.alexrunner.ui.payment.paymentPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class PaymentActivity_ViewBinding implements Unbinder {
  private PaymentActivity target;

  @UiThread
  public PaymentActivity_ViewBinding(PaymentActivity target) {
    // The decor view covers the whole window, so every id in the content layout, including those
    // inside the toolbar, is reachable from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentActivity_ViewBinding(PaymentActivity target, View source) {
    this.target = target;

    // The string names the field in the exception thrown when the id is absent or has the wrong
    // type.
    target.nocard_txtview = Utils.findRequiredViewAsType(source, R.id.nocard_txtview, "field 'nocard_txtview'", TextView.class);
    target.choose_txtLayout = Utils.findRequiredViewAsType(source, R.id.choose_txtLayout, "field 'choose_txtLayout'", LinearLayout.class);
    target.payments_recyclerView = Utils.findRequiredViewAsType(source, R.id.payments_recyclerView, "field 'payments_recyclerView'", RecyclerView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.paymentPageToolbar, "field 'toolBar'", Toolbar.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nocard_txtview = null;
    target.choose_txtLayout = null;
    target.payments_recyclerView = null;
    target.toolBar = null;
    target.noNetwork = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
  }
}
