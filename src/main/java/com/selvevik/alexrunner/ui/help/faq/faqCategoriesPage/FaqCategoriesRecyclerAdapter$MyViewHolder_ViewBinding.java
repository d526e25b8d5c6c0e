/*
 * Binds the single title TextView of a FaqCategoriesRecyclerAdapter.MyViewHolder by looking it up
 * inside the given item view, and clears it again; unbind throws IllegalStateException if it is
 * called twice.
 */
package com.selvevik.alexrunner.ui.help.faq.faqCategoriesPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class FaqCategoriesRecyclerAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private FaqCategoriesRecyclerAdapter.MyViewHolder target;

  @UiThread
  public FaqCategoriesRecyclerAdapter$MyViewHolder_ViewBinding(FaqCategoriesRecyclerAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Fails when the item layout has no faqCategoriestitle TextView.
    target.faqCategoriestitle = Utils.findRequiredViewAsType(source, R.id.faqCategoriestitle, "field 'faqCategoriestitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaqCategoriesRecyclerAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faqCategoriestitle = null;
  }
}
