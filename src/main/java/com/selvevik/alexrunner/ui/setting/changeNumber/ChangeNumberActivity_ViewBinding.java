/*
 * Binds ChangeNumberActivity's view fields to views looked up by id and attaches a debounced click
 * listener to the change-number button that calls onChangeNumber. The constructor fills the fields
 * and unbind clears the same set; unbind may run only once per binding.
 */
package com.selvevik.alexrunner.ui.setting.changeNumber;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class ChangeNumberActivity_ViewBinding implements Unbinder {
  private ChangeNumberActivity target;

  private View changeNumberBtnView;

  @UiThread
  public ChangeNumberActivity_ViewBinding(ChangeNumberActivity target) {
    // The single-argument form searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeNumberActivity_ViewBinding(final ChangeNumberActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing from the
    // layout or has another view type. A layout that drops one of these ids therefore makes
    // binding fail in onCreate.
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'relativeLayout'", RelativeLayout.class);
    target.ChangeNumber_phoneEditText = Utils.findRequiredViewAsType(source, R.id.ChangeNumber_phoneEditText, "field 'ChangeNumber_phoneEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ChangeNumber_ChangeNumberBtn, "field 'ChangeNumber_ChangeNumberBtn' and method 'onChangeNumber'");
    target.ChangeNumber_ChangeNumberBtn = Utils.castView(view, R.id.ChangeNumber_ChangeNumberBtn, "field 'ChangeNumber_ChangeNumberBtn'", Button.class);
    // The button view is kept so unbind can remove its click listener after the activity's field
    // has been cleared.
    changeNumberBtnView = view;
    // DebouncingOnClickListener ignores clicks until it re-enables on the next pass of the main
    // thread, so a fast double tap calls onChangeNumber once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeNumber();
      }
    });
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.changeNumbertoolbar, "field 'toolBar'", Toolbar.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangeNumberActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relativeLayout = null;
    target.ChangeNumber_phoneEditText = null;
    target.ChangeNumber_ChangeNumberBtn = null;
    target.toolBar = null;
    target.errorMessage = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
    target.noNetwork = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    changeNumberBtnView.setOnClickListener(null);
    changeNumberBtnView = null;
  }
}
