/*
 * Binds the three views of one notifications row into a NotificationsRecyclerAdapter.MyViewHolder
 * by id, as that holder's ButterKnife binding. A lookup throws if a view is missing or has another
 * type. unbind nulls the fields and throws if it is called a second time.
 */
package com.selvevik.alexrunner.ui.notificationsPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class NotificationsRecyclerAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private NotificationsRecyclerAdapter.MyViewHolder target;

  @UiThread
  public NotificationsRecyclerAdapter$MyViewHolder_ViewBinding(
      NotificationsRecyclerAdapter.MyViewHolder target, View source) {
    // Kept only so that unbind can clear the holder's fields and detect a repeated unbind.
    this.target = target;

    target.linear_layout_notification = Utils.findRequiredViewAsType(source, R.id.linear_layout_notification, "field 'linear_layout_notification'", LinearLayout.class);
    target.notifications_title = Utils.findRequiredViewAsType(source, R.id.notifications_title, "field 'notifications_title'", TextView.class);
    target.notifications_details = Utils.findRequiredViewAsType(source, R.id.notifications_details, "field 'notifications_details'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsRecyclerAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linear_layout_notification = null;
    target.notifications_title = null;
    target.notifications_details = null;
  }
}
