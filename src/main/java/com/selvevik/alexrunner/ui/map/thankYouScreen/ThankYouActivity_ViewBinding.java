/*
 * Looks up the five views of ThankYouActivity by id and stores them in its fields, and clears
 * those fields again on unbind.
 */
package com.selvevik.alexrunner.ui.map.thankYouScreen;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class ThankYouActivity_ViewBinding implements Unbinder {
  private ThankYouActivity target;

  public ThankYouActivity_ViewBinding(ThankYouActivity target) {
    // The window's decor view is the root of the search, so this only finds the views after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public ThankYouActivity_ViewBinding(ThankYouActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout or the view has another
    // type; the quoted field name appears in that message.
    target.tt = Utils.findRequiredViewAsType(source, R.id.tt, "field 'tt'", TextView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
  }

  @Override
  public void unbind() {
    ThankYouActivity target = this.target;
    // Unbinding twice throws, because the target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tt = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
    target.noNetwork = null;
  }
}
