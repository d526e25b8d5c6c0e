/*
 * Assigns each annotated field of ChangePasswordActivity the view with the matching id under a
 * root view, and sets all those fields back to null on unbind. ButterKnife.bind(this) in the
 * activity creates this class, and it must run after the layout is set, or the lookups fail.
 */
package com.selvevik.alexrunner.ui.change_password;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // With no root given, the window's decor view is used, so any view in the activity's content
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is not found or the view is not
    // of the expected type.
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.resetPassword_passwordEditText = Utils.findRequiredViewAsType(source, R.id.resetPassword_passwordEditText, "field 'resetPassword_passwordEditText'", EditText.class);
    target.resetPassword_repasswordEditText = Utils.findRequiredViewAsType(source, R.id.resetPassword_repasswordEditText, "field 'resetPassword_repasswordEditText'", EditText.class);
    target.resetPassword_resetPasswordBtn = Utils.findRequiredViewAsType(source, R.id.resetPassword_resetPasswordBtn, "field 'resetPassword_resetPasswordBtn'", Button.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", Toolbar.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.noNetwork, "field 'noNetwork'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second unbind throws. The target reference is cleared before the fields, so after the
    // first call this object no longer points at the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relativeLayout = null;
    target.resetPassword_passwordEditText = null;
    target.resetPassword_repasswordEditText = null;
    target.resetPassword_resetPasswordBtn = null;
    target.toolBar = null;
    target.noNetwork = null;
  }
}
