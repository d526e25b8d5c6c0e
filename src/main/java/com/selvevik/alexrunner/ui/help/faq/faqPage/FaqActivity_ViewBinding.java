/*
 * Connects each view field of FaqActivity to the view with its id under a given root, and checks
 * the view's type. unbind sets every one of those fields back to null. The one-argument
 * constructor uses the window's decor view as the root. A lookup fails when a required id is
 * absent or the view has a different type.
 */
package com.selvevik.alexrunner.ui.help.faq.faqPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class FaqActivity_ViewBinding implements Unbinder {
  private FaqActivity target;

  @UiThread
  public FaqActivity_ViewBinding(FaqActivity target) {
    // The decor view holds the whole window, so every id in the activity's content can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaqActivity_ViewBinding(FaqActivity target, View source) {
    this.target = target;

    // The string names the field in the failure message when the view is missing or has the wrong
    // type.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.faqPageToolbar, "field 'toolBar'", Toolbar.class);
    target.faqLoadingPanel = Utils.findRequiredViewAsType(source, R.id.faqLoadingPanel, "field 'faqLoadingPanel'", RelativeLayout.class);
    target.faq = Utils.findRequiredViewAsType(source, R.id.faq, "field 'faq'", RelativeLayout.class);
    target.faq_list = Utils.findRequiredViewAsType(source, R.id.faq_list, "field 'faq_list'", RecyclerView.class);
    target.noFaq_txtview = Utils.findRequiredViewAsType(source, R.id.noFaq_txtview, "field 'noFaq_txtview'", TextView.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
  }

  /**
   * Can be used once. The stored target is cleared before the fields are, so a second call throws
   * IllegalStateException instead of clearing anything again.
   */
  @Override
  @CallSuper
  public void unbind() {
    FaqActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All ten fields bound in the constructor are reset here.
    target.toolBar = null;
    target.faqLoadingPanel = null;
    target.faq = null;
    target.faq_list = null;
    target.noFaq_txtview = null;
    target.noNetwork = null;
    target.errorMessage = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
  }
}
