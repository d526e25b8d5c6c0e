/*
 * Fills ContactSupportActivity's view fields by looking up each id in a source view, by default
 * the window's decor view, and clears them again on unbind. Each lookup uses
 * findRequiredViewAsType, which fails, naming the quoted field, when the id is absent or the view
 * has another type. The fields are package-private so this same-package class can assign them
 * directly. unbind may run only once: a second call throws IllegalStateException.
 */
package com.selvevik.alexrunner.ui.help.contactSupportPage;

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

public class ContactSupportActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null afterwards marks the bindings as cleared.
   */
  private ContactSupportActivity target;

  public ContactSupportActivity_ViewBinding(ContactSupportActivity target) {
    // Searches the whole window, so every id must be present in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public ContactSupportActivity_ViewBinding(ContactSupportActivity target, View source) {
    this.target = target;

    // Assignment happens in the constructor, so the activity's fields are usable right after
    // binding.
    target.relativeLayout =
        Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'relativeLayout'", RelativeLayout.class);
    target.contactsupport_editText =
        Utils.findRequiredViewAsType(source, R.id.contactsupport_editText, "field 'contactsupport_editText'", EditText.class);
    target.contactSupport_button =
        Utils.findRequiredViewAsType(source, R.id.contactSupport_button, "field 'contactSupport_button'", Button.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle =
        Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage =
        Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
    target.contactSupprtToolbar =
        Utils.findRequiredViewAsType(source, R.id.contactSupprtToolbar, "field 'contactSupprtToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the fields can still be
    // nulled through it.
    ContactSupportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind hits the check above.
    this.target = null;

    // Nulling the fields drops the activity's references to the views; using them after unbind
    // throws NullPointerException.
    target.relativeLayout = null;
    target.contactsupport_editText = null;
    target.contactSupport_button = null;
    target.errorMessage = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
    target.noNetwork = null;
    target.contactSupprtToolbar = null;
  }
}
