/*
 * Connects RateActivity's view fields to the views in its layout and later releases them.
 * ButterKnife.bind in RateActivity creates this binder. The binder finds each view by id under the
 * given root and writes it straight into the activity's fields, so those fields cannot be private.
 * unbind sets them to null again, after which the activity's view fields no longer hold views.
 */
package com.selvevik.alexrunner.ui.map.rateRunner;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RateActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and used to detect a second unbind.
     */
    private RateActivity target;

    public RateActivity_ViewBinding(RateActivity target) {
        // Uses the window's decor view as the root, so each id is searched across the whole window
        // content.
        this(target, target.getWindow().getDecorView());
    }

    public RateActivity_ViewBinding(RateActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and names the
        // field in the message. A layout change therefore fails at bind time rather than later as
        // a null or cast error.
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
        target.rate_runerName = Utils.findRequiredViewAsType(source, R.id.rate_runerName, "field 'rate_runerName'", TextView.class);
        target.starone = Utils.findRequiredViewAsType(source, R.id.starone, "field 'starone'", ImageView.class);
        target.startwo = Utils.findRequiredViewAsType(source, R.id.startwo, "field 'startwo'", ImageView.class);
        target.starthree = Utils.findRequiredViewAsType(source, R.id.starthree, "field 'starthree'", ImageView.class);
        target.starfour = Utils.findRequiredViewAsType(source, R.id.starfour, "field 'starfour'", ImageView.class);
        target.starfive = Utils.findRequiredViewAsType(source, R.id.starfive, "field 'starfive'", ImageView.class);
        target.rate_sendrate = Utils.findRequiredViewAsType(source, R.id.rate_sendrate, "field 'rate_sendrate'", LinearLayout.class);
        target.editTextLayout = Utils.findRequiredViewAsType(source, R.id.editTextLayout, "field 'editTextLayout'", LinearLayout.class);
        target.rate_whatswrong = Utils.findRequiredViewAsType(source, R.id.rate_whatswrong, "field 'rate_whatswrong'", EditText.class);
        target.rate_runnerImage = Utils.findRequiredViewAsType(source, R.id.rate_runnerImage, "field 'rate_runnerImage'", CircleImageView.class);
        // A few field names differ from their ids: errorMessage is bound to error_message and
        // noNetwork to no_network_text.
        target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
        target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
        target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
        target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
        target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
    }

    @Override
    public void unbind() {
        RateActivity target = this.target;
        // A second call throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting each field to null drops the activity's references to the views, so later use of
        // any field sees null.
        target.relativeLayout = null;
        target.rate_runerName = null;
        target.starone = null;
        target.startwo = null;
        target.starthree = null;
        target.starfour = null;
        target.starfive = null;
        target.rate_sendrate = null;
        target.editTextLayout = null;
        target.rate_whatswrong = null;
        target.rate_runnerImage = null;
        target.errorMessage = null;
        target.notification = null;
        target.notificationTitle = null;
        target.notificationMessage = null;
        target.noNetwork = null;
    }
}
