/*
 * Connects PurchaseActivity's view fields to the widgets in its layout and later clears them. The
 * one-argument constructor searches the activity's whole window. The two-argument constructor
 * takes any root view, looks up each id under it and assigns the cast widget directly into the
 * activity's fields, so those fields must be visible from this package. unbind sets every field
 * back to null and may run once per binding, because the saved target is its only guard.
 */
package com.selvevik.alexrunner.ui.map.purchaseOrder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.map.SlideButton;

/**
 * Its only state is the activity it fills, and that reference also records whether the binding is
 * still live.
 */
public class PurchaseActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared to null by unbind; a null here is how a second unbind
     * call is detected.
     */
    private PurchaseActivity target;

    /**
     * Searches from the window's decor view, so every id below must already be in the window's
     * view tree (the content view set) before this runs.
     */
    public PurchaseActivity_ViewBinding(PurchaseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredViewAsType throws when an id is missing under source or the view has another
     * type, and the quoted text names the field in that error. A layout change that drops or
     * retypes any of these widgets therefore fails here instead of leaving a null field. The
     * lookups do not depend on each other, so their order does not matter.
     */
    public PurchaseActivity_ViewBinding(PurchaseActivity target, View source) {
        this.target = target;

        target.relative_layout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'relative_layout'", RelativeLayout.class);
        target.client_image = Utils.findRequiredViewAsType(source, R.id.client_image, "field 'client_image'", ImageView.class);
        target.client_name = Utils.findRequiredViewAsType(source, R.id.client_name, "field 'client_name'", TextView.class);
        target.order_description = Utils.findRequiredViewAsType(source, R.id.order_description, "field 'order_description'", TextView.class);
        target.call_client = Utils.findRequiredViewAsType(source, R.id.call_client, "field 'call_client'", ImageView.class);
        target.message_client = Utils.findRequiredViewAsType(source, R.id.message_client, "field 'message_client'", ImageView.class);
        target.askcost = Utils.findRequiredViewAsType(source, R.id.askcost, "field 'askcost'", LinearLayout.class);
        target.cost = Utils.findRequiredViewAsType(source, R.id.cost, "field 'cost'", EditText.class);
        target.currency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'currency'", TextView.class);
        target.btncostapproval = Utils.findRequiredViewAsType(source, R.id.btncostapproval, "field 'btncostapproval'", LinearLayout.class);
        target.confirmation = Utils.findRequiredViewAsType(source, R.id.confirmation, "field 'confirmation'", LinearLayout.class);
        target.confirm_text = Utils.findRequiredViewAsType(source, R.id.confirm_text, "field 'confirm_text'", TextView.class);
        target.canceledorder_layout = Utils.findRequiredViewAsType(source, R.id.canceledorder_layout, "field 'canceledorder_layout'", LinearLayout.class);
        target.orderedcanceld = Utils.findRequiredViewAsType(source, R.id.orderedcanceld, "field 'orderedcanceld'", LinearLayout.class);
        target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", Button.class);
        target.acceptedorder_layout = Utils.findRequiredViewAsType(source, R.id.acceptedorder_layout, "field 'acceptedorder_layout'", RelativeLayout.class);
        target.client_accept_text = Utils.findRequiredViewAsType(source, R.id.client_accept_text, "field 'client_accept_text'", TextView.class);
        target.captureResetbtn = Utils.findRequiredViewAsType(source, R.id.captureResetbtn, "field 'captureResetbtn'", LinearLayout.class);
        target.resetimg = Utils.findRequiredViewAsType(source, R.id.resetimg, "field 'resetimg'", ImageView.class);
        // The widget at this id must be the app's own SlideButton class, not a plain Button, or
        // the typed lookup fails.
        target.leftButton = Utils.findRequiredViewAsType(source, R.id.leftButton, "field 'leftButton'", SlideButton.class);
        // On this line and the next, the field names differ from the layout ids (no_network_text,
        // error_message); the quoted label follows the field name.
        target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
        target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
        target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
        target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
        target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying to a local lets the method clear this.target first and still reach the
        // activity's fields. A second call sees null and throws IllegalStateException.
        PurchaseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops every widget reference so the activity no longer holds its views through these
        // fields; code that reads them after unbind gets null. This list must match the
        // constructor's, so a new binding needs a matching line here.
        target.relative_layout = null;
        target.client_image = null;
        target.client_name = null;
        target.order_description = null;
        target.call_client = null;
        target.message_client = null;
        target.askcost = null;
        target.cost = null;
        target.currency = null;
        target.btncostapproval = null;
        target.confirmation = null;
        target.confirm_text = null;
        target.canceledorder_layout = null;
        target.orderedcanceld = null;
        target.okButton = null;
        target.acceptedorder_layout = null;
        target.client_accept_text = null;
        target.captureResetbtn = null;
        target.resetimg = null;
        target.leftButton = null;
        target.noNetwork = null;
        target.errorMessage = null;
        target.notification = null;
        target.notificationTitle = null;
        target.notificationMessage = null;
    }
}
