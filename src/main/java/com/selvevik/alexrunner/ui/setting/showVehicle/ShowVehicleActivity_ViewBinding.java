/*
 * Fills ShowVehicleActivity's @BindView fields with views found under a root view, and clears them
 * again in unbind. The one-argument constructor uses the activity's window decor view as that
 * root, which is why setContentView has to come first. Each lookup passes the id, a field
 * description and the expected class, so a missing view or a view of the wrong type fails at bind
 * time, not on first use.
 */
package com.selvevik.alexrunner.ui.setting.showVehicle;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class ShowVehicleActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is how a second unbind call is detected.
   */
  private ShowVehicleActivity target;

  public ShowVehicleActivity_ViewBinding(ShowVehicleActivity target) {
    // The decor view contains the content set by setContentView, so every id in the layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public ShowVehicleActivity_ViewBinding(ShowVehicleActivity target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is absent or the view is not a TextView.
    target.modele = Utils.findRequiredViewAsType(source, R.id.modele, "field 'modele'", TextView.class);
    target.colore = Utils.findRequiredViewAsType(source, R.id.colore, "field 'colore'", TextView.class);
    target.vehiclenoe = Utils.findRequiredViewAsType(source, R.id.vehiclenoe, "field 'vehiclenoe'", TextView.class);
    target.businessnoe = Utils.findRequiredViewAsType(source, R.id.businessnoe, "field 'businessnoe'", TextView.class);
    target.drivinglicensee = Utils.findRequiredViewAsType(source, R.id.drivinglicensee, "field 'drivinglicensee'", TextView.class);
    target.runnertype = Utils.findRequiredViewAsType(source, R.id.runnertype, "field 'runnertype'", TextView.class);
    target.runnerimg = Utils.findRequiredViewAsType(source, R.id.runnerimg, "field 'runnerimg'", ImageView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowVehicleActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binder no longer refers to the activity after this call.
    this.target = null;

    target.modele = null;
    target.colore = null;
    target.vehiclenoe = null;
    target.businessnoe = null;
    target.drivinglicensee = null;
    target.runnertype = null;
    target.runnerimg = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
    target.noNetwork = null;
    target.toolBar = null;
  }
}
