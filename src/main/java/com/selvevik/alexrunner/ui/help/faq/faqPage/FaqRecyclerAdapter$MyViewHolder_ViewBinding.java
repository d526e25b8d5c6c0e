/*
 * Connects the row holder's faqtitle field to the TextView with that id under the given row view,
 * and clears it again on unbind. Calling unbind a second time throws IllegalStateException.
 */
package com.selvevik.alexrunner.ui.help.faq.faqPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class FaqRecyclerAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private FaqRecyclerAdapter.MyViewHolder target;

  @UiThread
  public FaqRecyclerAdapter$MyViewHolder_ViewBinding(FaqRecyclerAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.faqtitle = Utils.findRequiredViewAsType(source, R.id.faqtitle, "field 'faqtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaqRecyclerAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faqtitle = null;
  }
}
