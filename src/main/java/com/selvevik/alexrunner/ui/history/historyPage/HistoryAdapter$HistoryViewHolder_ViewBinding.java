/*
 * Binds the four text views of a HistoryAdapter.HistoryViewHolder from its row view and clears
 * them again on unbind. The holder's constructor starts it through ButterKnife.bind(this,
 * itemView), so the row layout must hold date, cost, addressstart and addressend as TextViews, or
 * the binding fails. unbind works once; a second call throws IllegalStateException.
 */
package com.selvevik.alexrunner.ui.history.historyPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevik.alexrunner.R;

public class HistoryAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.HistoryViewHolder target;

  @UiThread
  public HistoryAdapter$HistoryViewHolder_ViewBinding(HistoryAdapter.HistoryViewHolder target,
      View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.cost = Utils.findRequiredViewAsType(source, R.id.cost, "field 'cost'", TextView.class);
    target.addressstart = Utils.findRequiredViewAsType(source, R.id.addressstart, "field 'addressstart'", TextView.class);
    target.addressend = Utils.findRequiredViewAsType(source, R.id.addressend, "field 'addressend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAdapter.HistoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.cost = null;
    target.addressstart = null;
    target.addressend = null;
  }
}
