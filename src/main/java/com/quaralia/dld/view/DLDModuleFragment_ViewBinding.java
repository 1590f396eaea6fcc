/*
 * Binds the four view fields of `DLDModuleFragment` from a root view and clears them on unbind, in
 * the ButterKnife `Unbinder` style.
 */
package com.quaralia.dld.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class DLDModuleFragment_ViewBinding implements Unbinder {
  private DLDModuleFragment target;

  @UiThread
  public DLDModuleFragment_ViewBinding(DLDModuleFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has the wrong type, naming the field in the
    // message.
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
    target.rvMytask = Utils.findRequiredViewAsType(source, R.id.rv_mytask, "field 'rvMytask'", RecyclerView.class);
    target.txt_isShow = Utils.findRequiredViewAsType(source, R.id.txt_isShow, "field 'txt_isShow'", TextView.class);
    target.ll_mydata = Utils.findRequiredViewAsType(source, R.id.ll_mydata, "field 'll_mydata'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DLDModuleFragment target = this.target;
    // Clearing `target` first makes a second `unbind` call throw instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvData = null;
    target.rvMytask = null;
    target.txt_isShow = null;
    target.ll_mydata = null;
  }
}
