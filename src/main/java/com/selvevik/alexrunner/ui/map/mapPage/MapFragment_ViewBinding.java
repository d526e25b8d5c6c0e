/*
 * Connects a MapFragment to the views of its inflated layout and later releases them. The
 * constructor looks up each view by its R.id in the given root through ButterKnife's
 * Utils.findRequiredViewAsType and writes it into the matching field of the fragment, so those
 * fields must be reachable from this package. A missing id, or a view of another type, stops
 * binding with an exception that names the field from the description string. unbind nulls the
 * same fields and may run only once per binding.
 */
package com.selvevik.alexrunner.ui.map.mapPage;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.map.SlideButton;

public class MapFragment_ViewBinding implements Unbinder
{
    /**
     * The fragment whose fields were filled. unbind sets it to null, and that null is how a second
     * unbind is detected.
     */
    private MapFragment target;

    /**
     * source is the root view searched for each id. Binding follows the order of the lines below,
     * so a failure on one view leaves the earlier fields already set.
     */
    public MapFragment_ViewBinding(MapFragment target, View source)
    {
        this.target = target;

        // The quoted text is used only in the error message, when R.id.no_network_text is absent
        // or is not a TextView.
        target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
        target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
        target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
        target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
        target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
        target.hasNoOrder = Utils.findRequiredViewAsType(source, R.id.hasNoOrder, "field 'hasNoOrder'", RelativeLayout.class);
        target.hasOrder = Utils.findRequiredViewAsType(source, R.id.hasOrder, "field 'hasOrder'", LinearLayout.class);
        target.vImg = Utils.findRequiredViewAsType(source, R.id.vImg, "field 'vImg'", ImageView.class);
        target.vName = Utils.findRequiredViewAsType(source, R.id.vName, "field 'vName'", TextView.class);
        target.onOffText = Utils.findRequiredViewAsType(source, R.id.onOffText, "field 'onOffText'", TextView.class);
        target.onOffSwitchButton = Utils.findRequiredViewAsType(source, R.id.onOffSwitchButton, "field 'onOffSwitchButton'", SwitchCompat.class);
        target.client_name = Utils.findRequiredViewAsType(source, R.id.client_name, "field 'client_name'", TextView.class);
        target.order_type = Utils.findRequiredViewAsType(source, R.id.order_type, "field 'order_type'", TextView.class);
        target.addressstart = Utils.findRequiredViewAsType(source, R.id.addressstart, "field 'addressstart'", TextView.class);
        target.addressend = Utils.findRequiredViewAsType(source, R.id.addressend, "field 'addressend'", TextView.class);
        target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", TextView.class);
        target.messageRunner = Utils.findRequiredViewAsType(source, R.id.messageRunner, "field 'messageRunner'", RelativeLayout.class);
        target.callRunner = Utils.findRequiredViewAsType(source, R.id.callRunner, "field 'callRunner'", LinearLayout.class);
        target.navigate = Utils.findRequiredViewAsType(source, R.id.navigate, "field 'navigate'", LinearLayout.class);
        // The three slide actions are bound as SlideButton, so their layout entries must be that
        // class or a subclass of it.
        target.finishButton = Utils.findRequiredViewAsType(source, R.id.finishButton, "field 'finishButton'", SlideButton.class);
        target.leftButton = Utils.findRequiredViewAsType(source, R.id.leftButton, "field 'leftButton'", SlideButton.class);
        target.arrivedButton = Utils.findRequiredViewAsType(source, R.id.arrivedButton, "field 'arrivedButton'", SlideButton.class);
        target.newMessage = Utils.findRequiredViewAsType(source, R.id.newMessage, "field 'newMessage'", RelativeLayout.class);
        target.countNewMessage = Utils.findRequiredViewAsType(source, R.id.countNewMessage, "field 'countNewMessage'", TextView.class);
    }

    /**
     * Drops the fragment's references to every bound view, so the fragment stops holding them once
     * this is called.
     */
    @Override
    public void unbind()
    {
        MapFragment target = this.target;
        // A second call finds target null and throws instead of clearing the fields again.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The field is cleared before the views, so the binding no longer points at the fragment;
        // the local copy is still used below.
        this.target = null;

        // Each bound field is nulled here, one for one with the constructor, so a field added
        // there needs a matching line here.
        target.noNetwork = null;
        target.errorMessage = null;
        target.notification = null;
        target.notificationTitle = null;
        target.notificationMessage = null;
        target.relativeLayout = null;
        target.hasNoOrder = null;
        target.hasOrder = null;
        target.vImg = null;
        target.vName = null;
        target.onOffText = null;
        target.onOffSwitchButton = null;
        target.client_name = null;
        target.order_type = null;
        target.addressstart = null;
        target.addressend = null;
        target.note = null;
        target.messageRunner = null;
        target.callRunner = null;
        target.navigate = null;
        target.finishButton = null;
        target.leftButton = null;
        target.arrivedButton = null;
        target.newMessage = null;
        target.countNewMessage = null;
    }
}
