/*
 * Connects AboutActivity's view fields to views in its layout and clears them again. The
 * one-argument constructor searches the activity's window decor view. The two-argument constructor
 * searches any given root view and assigns each field by resource id and expected type. unbind
 * nulls every field and the stored target, so a second call throws IllegalStateException.
 */
package com.selvevik.alexrunner.ui.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source view or the view has
    // another type. The quoted string describes the field in that error message.
    target.aboutLoadingPanel = Utils.findRequiredViewAsType(source, R.id.aboutLoadingPanel, "field 'aboutLoadingPanel'", RelativeLayout.class);
    target.about_txt = Utils.findRequiredViewAsType(source, R.id.about_txt, "field 'about_txt'", TextView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
    // The ids do not always match the field names: noNetwork comes from no_network_text and
    // errorMessage comes from error_message.
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
    target.aboutToolbar = Utils.findRequiredViewAsType(source, R.id.aboutToolbar, "field 'aboutToolbar'", Toolbar.class);
    target.activity_swipe = Utils.findRequiredViewAsType(source, R.id.activity_swipe, "field 'activity_swipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // The target is read and cleared before the fields are nulled. A repeated call therefore finds
    // null and throws instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aboutLoadingPanel = null;
    target.about_txt = null;
    target.errorMessage = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
    target.noNetwork = null;
    target.aboutToolbar = null;
    target.activity_swipe = null;
  }
}
