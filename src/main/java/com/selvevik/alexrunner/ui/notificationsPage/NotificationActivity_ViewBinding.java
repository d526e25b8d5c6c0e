/*
 * Connects NotificationActivity's view fields to views in its layout by id, as the ButterKnife
 * binding for that activity. The constructor looks up each id under the given root view and casts
 * it, failing with the quoted field name if a view is missing or has another type. unbind sets the
 * same fields back to null. The single-argument constructor binds against the activity's window
 * decor view, so it has to run after setContentView.
 */
package com.selvevik.alexrunner.ui.notificationsPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class NotificationActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target means the binding has already been released.
   */
  private NotificationActivity target;

  @UiThread
  public NotificationActivity_ViewBinding(NotificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws instead of returning null, so a layout that lacks any of these
    // ids fails at bind time rather than at the first use of the field.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.notificationsPageToolbar, "field 'toolBar'", Toolbar.class);
    target.notificationsLoadingPanel = Utils.findRequiredViewAsType(source, R.id.notificationsLoadingPanel, "field 'notificationsLoadingPanel'", RelativeLayout.class);
    target.notifications = Utils.findRequiredViewAsType(source, R.id.notifications, "field 'notifications'", RelativeLayout.class);
    target.notifications_list = Utils.findRequiredViewAsType(source, R.id.notifications_list, "field 'notifications_list'", RecyclerView.class);
    target.noNotification_txtview = Utils.findRequiredViewAsType(source, R.id.noNotification_txtview, "field 'noNotification_txtview'", TextView.class);
    target.activity_swipe = Utils.findRequiredViewAsType(source, R.id.activity_swipe, "field 'activity_swipe'", SwipeRefreshLayout.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.notificationsLoadingPanel = null;
    target.notifications = null;
    target.notifications_list = null;
    target.noNotification_txtview = null;
    target.activity_swipe = null;
    target.errorMessage = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
    target.noNetwork = null;
  }
}
