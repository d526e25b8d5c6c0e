/*
 * Connects a SettingActivity to the views of its layout. The constructor looks up each required
 * view by resource id, casts it to the field's type and stores it in the activity, and wires the
 * profile-image and edit views to click handlers. unbind reverses this once: it nulls every field
 * the constructor set and detaches both listeners. Only one binding cycle is allowed, so a second
 * unbind call fails because target is already null.
 */
package com.selvevik.alexrunner.ui.setting.SettingPage;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private SettingActivity target;

  /**
   * Kept only so unbind can remove the click listener from the profile image view; the typed field
   * on the activity is cleared separately.
   */
  private View settingprofileImageView;

  /**
   * Same role as settingprofileImageView, for the edit view.
   */
  private View editSettingView;

  /**
   * Binds against the window's decor view, so every id is searched across the whole activity
   * window; the content must already be set, or the required lookups fail.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The view is fetched untyped first because one instance serves two purposes: it is cast into
    // the field and also kept for the listener. The description names both the field and the
    // method, so a missing id reports both.
    view = Utils.findRequiredView(source, R.id.settingprofile_image, "field 'settingprofile_image' and method 'changeProfileImage'");
    target.settingprofile_image = Utils.castView(view, R.id.settingprofile_image, "field 'settingprofile_image'", ImageView.class);
    settingprofileImageView = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so rapid taps
    // start changeProfileImage only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeProfileImage();
      }
    });
    // Views without click handlers are found and cast in one step; a missing id or a wrong widget
    // type raises an error that names the field.
    target.user_name_setting = Utils.findRequiredViewAsType(source, R.id.user_name_setting, "field 'user_name_setting'", TextView.class);
    target.phone_setting = Utils.findRequiredViewAsType(source, R.id.phone_setting, "field 'phone_setting'", TextView.class);
    target.email_setting = Utils.findRequiredViewAsType(source, R.id.email_setting, "field 'email_setting'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_setting, "field 'edit_setting' and method 'editSetting'");
    target.edit_setting = Utils.castView(view, R.id.edit_setting, "field 'edit_setting'", ImageView.class);
    editSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editSetting();
      }
    });
    target.add_vehicle = Utils.findRequiredViewAsType(source, R.id.add_vehicle, "field 'add_vehicle'", LinearLayout.class);
    // The five radio buttons map to the ids radioButton1 to radioButton5 in this order: runner,
    // bike, scooter, car, van.
    target.runnerRadioButton = Utils.findRequiredViewAsType(source, R.id.radioButton1, "field 'runnerRadioButton'", RadioButton.class);
    target.bikeRadioButton = Utils.findRequiredViewAsType(source, R.id.radioButton2, "field 'bikeRadioButton'", RadioButton.class);
    target.scooterRadioButton = Utils.findRequiredViewAsType(source, R.id.radioButton3, "field 'scooterRadioButton'", RadioButton.class);
    target.carRadioButton = Utils.findRequiredViewAsType(source, R.id.radioButton4, "field 'carRadioButton'", RadioButton.class);
    target.vanRadioButton = Utils.findRequiredViewAsType(source, R.id.radioButton5, "field 'vanRadioButton'", RadioButton.class);
    // Container layouts for the same five vehicle kinds, in the same order.
    target.runnerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.runner, "field 'runnerRelativeLayout'", RelativeLayout.class);
    target.bikeRelativeLayout = Utils.findRequiredViewAsType(source, R.id.bike, "field 'bikeRelativeLayout'", RelativeLayout.class);
    target.scooterRelativeLayout = Utils.findRequiredViewAsType(source, R.id.scooter, "field 'scooterRelativeLayout'", RelativeLayout.class);
    target.carRelativeLayout = Utils.findRequiredViewAsType(source, R.id.car, "field 'carRelativeLayout'", RelativeLayout.class);
    target.vanRelativeLayout = Utils.findRequiredViewAsType(source, R.id.van, "field 'vanRelativeLayout'", RelativeLayout.class);
    // Only scooter, car and van get remove and view icons; runner and bike have none in this
    // binding.
    target.removeScooter = Utils.findRequiredViewAsType(source, R.id.removeScooter, "field 'removeScooter'", ImageView.class);
    target.removeCar = Utils.findRequiredViewAsType(source, R.id.removeCar, "field 'removeCar'", ImageView.class);
    target.removeVan = Utils.findRequiredViewAsType(source, R.id.removeVan, "field 'removeVan'", ImageView.class);
    target.viewScooter = Utils.findRequiredViewAsType(source, R.id.viewScooter, "field 'viewScooter'", ImageView.class);
    target.viewCar = Utils.findRequiredViewAsType(source, R.id.viewCar, "field 'viewCar'", ImageView.class);
    target.viewVan = Utils.findRequiredViewAsType(source, R.id.viewVan, "field 'viewVan'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Guards against a double unbind; the local copy lets the field be cleared before the
    // activity's views are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so after unbind the activity must
    // not touch these views.
    target.settingprofile_image = null;
    target.user_name_setting = null;
    target.phone_setting = null;
    target.email_setting = null;
    target.edit_setting = null;
    target.add_vehicle = null;
    target.runnerRadioButton = null;
    target.bikeRadioButton = null;
    target.scooterRadioButton = null;
    target.carRadioButton = null;
    target.vanRadioButton = null;
    target.runnerRelativeLayout = null;
    target.bikeRelativeLayout = null;
    target.scooterRelativeLayout = null;
    target.carRelativeLayout = null;
    target.vanRelativeLayout = null;
    target.removeScooter = null;
    target.removeCar = null;
    target.removeVan = null;
    target.viewScooter = null;
    target.viewCar = null;
    target.viewVan = null;
    target.toolbar = null;
    target.errorMessage = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
    target.noNetwork = null;

    // Clearing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer keep it reachable.
    settingprofileImageView.setOnClickListener(null);
    settingprofileImageView = null;
    editSettingView.setOnClickListener(null);
    editSettingView = null;
  }
}
