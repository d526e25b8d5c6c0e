/*
 * Connects each annotated field of AddVehicleActivity to its view in the layout and clears them
 * again on unbind. The one-argument constructor searches the activity's window decor view, so it
 * needs setContentView to have run; the two-argument form searches any given root. Each lookup
 * must find a view of the stated type, or ButterKnife's Utils throws and the quoted description
 * names the field.
 */
package com.selvevik.alexrunner.ui.setting.addVehicle;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class AddVehicleActivity_ViewBinding implements Unbinder {
  private AddVehicleActivity target;

  @UiThread
  public AddVehicleActivity_ViewBinding(AddVehicleActivity target) {
    // The decor view is the activity window's root, so every view in the content layout is below
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddVehicleActivity_ViewBinding(AddVehicleActivity target, View source) {
    // The target is kept so unbind can find the fields to clear.
    this.target = target;

    // findRequiredViewAsType fails for a missing id or a view of another class; the quoted text
    // goes into that failure message.
    target.radioButton1 = Utils.findRequiredViewAsType(source, R.id.radioButton1, "field 'radioButton1'", RadioButton.class);
    target.radioButton2 = Utils.findRequiredViewAsType(source, R.id.radioButton2, "field 'radioButton2'", RadioButton.class);
    target.radioButton3 = Utils.findRequiredViewAsType(source, R.id.radioButton3, "field 'radioButton3'", RadioButton.class);
    target.model = Utils.findRequiredViewAsType(source, R.id.model, "field 'model'", EditText.class);
    target.color = Utils.findRequiredViewAsType(source, R.id.color, "field 'color'", EditText.class);
    target.vehicleno = Utils.findRequiredViewAsType(source, R.id.vehicleno, "field 'vehicleno'", EditText.class);
    target.businessno = Utils.findRequiredViewAsType(source, R.id.businessno, "field 'businessno'", EditText.class);
    target.drivinglicense = Utils.findRequiredViewAsType(source, R.id.drivinglicense, "field 'drivinglicense'", EditText.class);
    target.btnsavechanges = Utils.findRequiredViewAsType(source, R.id.btnsavechanges, "field 'btnsavechanges'", LinearLayout.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
  }

  @Override
  public void unbind() {
    AddVehicleActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All sixteen fields are nulled so the activity holds no view references afterward; any later
    // use of them fails with a NullPointerException.
    target.radioButton1 = null;
    target.radioButton2 = null;
    target.radioButton3 = null;
    target.model = null;
    target.color = null;
    target.vehicleno = null;
    target.businessno = null;
    target.drivinglicense = null;
    target.btnsavechanges = null;
    target.relativeLayout = null;
    target.toolbar = null;
    target.errorMessage = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
    target.noNetwork = null;
  }
}
