/*
 * Fills the thirteen view fields of CounterActivity from a view tree and clears them again. The
 * single-argument constructor searches the activity's window decor view, so the layout must
 * already be set, as onCreate does with setContentView before binding. The two-argument
 * constructor looks up each id under source and casts it to the field's widget type, and unbind
 * later sets every one of those fields back to null.
 */
package com.selvevik.alexrunner.ui.map.counter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class CounterActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null; that null marks the bindings as already cleared.
   */
  private CounterActivity target;

  public CounterActivity_ViewBinding(CounterActivity target) {
    // The decor view is the root of the whole window, so every id must already be present in the
    // layout passed to setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public CounterActivity_ViewBinding(CounterActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is another type.
    // Several ids differ from the field names, such as time_progress for timeProgress and
    // estimatedDistance for estDistance.
    target.addressstart = Utils.findRequiredViewAsType(source, R.id.addressstart, "field 'addressstart'", TextView.class);
    target.addressend = Utils.findRequiredViewAsType(source, R.id.addressend, "field 'addressend'", TextView.class);
    target.relativeLayoutCounter = Utils.findRequiredViewAsType(source, R.id.relativeLayoutCounter, "field 'relativeLayoutCounter'", RelativeLayout.class);
    target.timeProgress = Utils.findRequiredViewAsType(source, R.id.time_progress, "field 'timeProgress'", ImageView.class);
    target.count_tv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'count_tv'", TextView.class);
    target.order_description = Utils.findRequiredViewAsType(source, R.id.order_description, "field 'order_description'", TextView.class);
    target.estDistance = Utils.findRequiredViewAsType(source, R.id.estimatedDistance, "field 'estDistance'", TextView.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
    target.cancelRequest = Utils.findRequiredViewAsType(source, R.id.cancelRequest, "field 'cancelRequest'", Button.class);
  }

  @Override
  public void unbind() {
    CounterActivity target = this.target;
    // A second unbind on the same instance throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, any use of these activity fields sees null.
    target.addressstart = null;
    target.addressend = null;
    target.relativeLayoutCounter = null;
    target.timeProgress = null;
    target.count_tv = null;
    target.order_description = null;
    target.estDistance = null;
    target.noNetwork = null;
    target.errorMessage = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
    target.cancelRequest = null;
  }
}
