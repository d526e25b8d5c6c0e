/*
 * Fills ForgetPasswordActivity's package-private view fields from its layout by id, failing if a
 * required view is missing or has the wrong type, and sets them back to null on unbind.
 */
package com.selvevik.alexrunner.ui.forgetPasswordPage;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {

    private ForgetPasswordActivity target;

    public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
        // Looks up views from the window's decor view, so the activity's content must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View view) {

        this.target = target;

        target.relativeLayout = Utils.findRequiredViewAsType(view, R.id.relative_layout, "field 'relativeLayout'", RelativeLayout.class);
        target.forgetPassword_emailEditText = Utils.findRequiredViewAsType(view, R.id.forgetPassword_emailEditText, "field 'forgetPassword_emailEditText'", EditText.class);
        target.forgetPassword_resetPasswordBtn = Utils.findRequiredViewAsType(view, R.id.forgetPassword_resetPasswordBtn, "field 'forgetPassword_resetPasswordBtn'", Button.class);
        target.toolBar = Utils.findRequiredViewAsType(view, R.id.forgetPasswordToolbar, "field 'toolBar'", Toolbar.class);
        target.noNetwork = Utils.findRequiredViewAsType(view, R.id.no_network_text,"field 'noNetwork'", TextView.class);
    }

    @Override
    public void unbind() {

        ForgetPasswordActivity target = this.target;

        // unbind may run once per binding; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared first, so a repeated unbind finds null and throws.
        this.target = null;

        target.relativeLayout = null;
        target.forgetPassword_emailEditText = null;
        target.forgetPassword_resetPasswordBtn = null;
        target.toolBar = null;
        target.noNetwork = null;

    }
}
