/*
 * Connects FaqCategoriesActivity's fields to the views in its content layout, and clears them
 * again. The single-argument constructor looks the views up under the window's decor view. Each
 * lookup goes through Utils.findRequiredViewAsType, which fails on a missing id or a view of the
 * wrong type. unbind nulls the stored target and every bound field; a second call throws
 * IllegalStateException.
 */
package com.selvevik.alexrunner.ui.help.faq.faqCategoriesPage;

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

public class FaqCategoriesActivity_ViewBinding implements Unbinder {
  private FaqCategoriesActivity target;

  @UiThread
  public FaqCategoriesActivity_ViewBinding(FaqCategoriesActivity target) {
    // Searches the whole window, so the content layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaqCategoriesActivity_ViewBinding(FaqCategoriesActivity target, View source) {
    this.target = target;

    // Each id is assigned to the field of matching type; the quoted field name only appears in the
    // failure message.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.faqCategoriesToolbar, "field 'toolBar'", Toolbar.class);
    target.faqCatLoadingPanel = Utils.findRequiredViewAsType(source, R.id.faqCatLoadingPanel, "field 'faqCatLoadingPanel'", RelativeLayout.class);
    target.faq_categories = Utils.findRequiredViewAsType(source, R.id.faq_categories, "field 'faq_categories'", RelativeLayout.class);
    target.faq_categories_list = Utils.findRequiredViewAsType(source, R.id.faq_categories_list, "field 'faq_categories_list'", RecyclerView.class);
    target.noFaq_txtview = Utils.findRequiredViewAsType(source, R.id.noFaq_txtview, "field 'noFaq_txtview'", TextView.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network_text, "field 'noNetwork'", TextView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", LinearLayout.class);
    target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.notificationTitle, "field 'notificationTitle'", TextView.class);
    target.notificationMessage = Utils.findRequiredViewAsType(source, R.id.notificationMessage, "field 'notificationMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaqCategoriesActivity target = this.target;
    // A null target means unbind has already run, so a second call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbind.
    target.toolBar = null;
    target.faqCatLoadingPanel = null;
    target.faq_categories = null;
    target.faq_categories_list = null;
    target.noFaq_txtview = null;
    target.noNetwork = null;
    target.errorMessage = null;
    target.notification = null;
    target.notificationTitle = null;
    target.notificationMessage = null;
  }
}
