/*
 * Binds the views of HistoryActivity. The constructor looks up each view by resource id under a
 * root view and assigns it to the matching activity field, and unbind clears those fields again.
 * The one-argument constructor uses the window's decor view as the root, so it must run after
 * setContentView has installed the layout, as HistoryActivity.onCreate does before
 * ButterKnife.bind. Each lookup is required: an id that is absent, or a view of another type,
 * makes the binding fail with a message naming the field.
 */
package com.selvevik.alexrunner.ui.history.historyPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    this.target = target;

    // The quoted field description only feeds the error message when the lookup fails.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.historyPageToolbar, "field 'toolBar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'recyclerView'", RecyclerView.class);
    target.noHistory_txtview = Utils.findRequiredViewAsType(source, R.id.noHistory_txtview, "field 'noHistory_txtview'", TextView.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.activity_swipe = Utils.findRequiredViewAsType(source, R.id.activity_swipe, "field 'activity_swipe'", SwipeRefreshLayout.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    // A binding can be cleared once; a second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so afterwards the binding holds no reference to the activity.
    this.target = null;

    // After this the activity's view fields are null, so code must not touch them past unbind.
    target.toolBar = null;
    target.recyclerView = null;
    target.noHistory_txtview = null;
    target.noNetwork = null;
    target.errorMessage = null;
    target.activity_swipe = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
  }
}
