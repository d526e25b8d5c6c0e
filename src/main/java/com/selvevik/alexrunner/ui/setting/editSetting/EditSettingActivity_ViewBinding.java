/*
 * Connects EditSettingActivity's annotated fields and click handlers to the inflated layout. The
 * constructor finds each view by id, casts it to the field's type and assigns it, then wraps the
 * four clickable views in debounced listeners that call the activity's methods. unbind reverses
 * this by nulling every field and removing those listeners; it can run once, and a second call
 * throws IllegalStateException.
 */
package com.selvevik.alexrunner.ui.setting.editSetting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EditSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; that null marks the binding as already released.
   */
  private EditSettingActivity target;

  /**
   * Raw views kept so unbind can remove their listeners after the activity fields are nulled.
   */
  private View milesView;
  private View kilometersView;
  private View changeNumberView;
  private View changePasswordView;

  public EditSettingActivity_ViewBinding(EditSettingActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public EditSettingActivity_ViewBinding(final EditSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.editsettingprofile_image, "field 'userImage'", CircleImageView.class);
    target.editProfile_nameEditText = Utils.findRequiredViewAsType(source, R.id.username_edit, "field 'editProfile_nameEditText'", EditText.class);
    target.editProfile_emailEditText = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'editProfile_emailEditText'", EditText.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
    // Views that also have a click method are found once, cast for the field, and their raw
    // reference is saved for unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.miles, "field 'miles' and method 'onRadioButtonClicked1'");
    target.miles = Utils.castView(view, R.id.miles, "field 'miles'", RadioButton.class);
    milesView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
    // onRadioButtonClicked1 once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kilometers, "field 'kilometers' and method 'onRadioButtonClicked2'");
    target.kilometers = Utils.castView(view, R.id.kilometers, "field 'kilometers'", RadioButton.class);
    kilometersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked2(p0);
      }
    });
    // Bound as a field only; the activity attaches the save listener itself in onCreate.
    target.editProfile_saveChangesBtn = Utils.findRequiredViewAsType(source, R.id.editProfile_saveChangesBtn, "field 'editProfile_saveChangesBtn'", Button.class);
    view = Utils.findRequiredView(source, R.id.editProfile_changeNumber, "field 'editProfile_changeNumber' and method 'goToChangeNumber'");
    target.editProfile_changeNumber = Utils.castView(view, R.id.editProfile_changeNumber, "field 'editProfile_changeNumber'", Button.class);
    changeNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Called without the view because goToChangeNumber takes no parameters.
        target.goToChangeNumber();
      }
    });
    view = Utils.findRequiredView(source, R.id.editProfile_changePasswordBtn, "field 'editProfile_changePasswordBtn' and method 'goToChangePassword'");
    target.editProfile_changePasswordBtn = Utils.castView(view, R.id.editProfile_changePasswordBtn, "field 'editProfile_changePasswordBtn'", Button.class);
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToChangePassword();
      }
    });
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    EditSettingActivity target = this.target;
    // Throws on a second unbind instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the view references so the activity no longer holds the old view hierarchy.
    target.relativeLayout = null;
    target.userImage = null;
    target.editProfile_nameEditText = null;
    target.editProfile_emailEditText = null;
    target.errorMessage = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
    target.noNetwork = null;
    target.miles = null;
    target.kilometers = null;
    target.editProfile_saveChangesBtn = null;
    target.editProfile_changeNumber = null;
    target.editProfile_changePasswordBtn = null;
    target.toolBar = null;

    // Listeners are removed through the saved views because the activity fields were nulled above.
    milesView.setOnClickListener(null);
    milesView = null;
    kilometersView.setOnClickListener(null);
    kilometersView = null;
    changeNumberView.setOnClickListener(null);
    changeNumberView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
  }
}
