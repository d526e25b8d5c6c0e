/*
 * Generated ButterKnife binding that finds each view field of VerifyAccountActivity by id, assigns
 * it, and clears all six again on unbind. The one-argument constructor searches the window's decor
 * view.
 */
package com.selvevik.alexrunner.ui.verifyAccountPage;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class VerifyAccountActivity_ViewBinding implements Unbinder {
    private VerifyAccountActivity target;

    public VerifyAccountActivity_ViewBinding(VerifyAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VerifyAccountActivity_ViewBinding(VerifyAccountActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from source or the view has another
        // type, naming the field in the message, so the layout must hold all six ids.
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'relativeLayout'", RelativeLayout.class);
        target.verifyAccount_number = Utils.findRequiredViewAsType(source, R.id.verifyAccount_number, "field 'verifyAccount_number'", EditText.class);
        target.verifyAccount_btn = Utils.findRequiredViewAsType(source, R.id.verifyAccount_btn, "field 'verifyAccount_btn'", Button.class);
        target.resendsms = Utils.findRequiredViewAsType(source, R.id.resendsms, "field 'resendsms'", LinearLayout.class);
        target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.verifyAccountToolbar, "field 'toolBar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        VerifyAccountActivity target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null and must not be used.
        target.relativeLayout = null;
        target.verifyAccount_number = null;
        target.verifyAccount_btn = null;
        target.resendsms = null;
        target.noNetwork = null;
        target.toolBar = null;
    }
}
