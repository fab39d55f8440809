/*
 * Binds the FgDynamic fragment's list view and pull-to-refresh view from an inflated layout, and
 * clears them again on unbind. The constructor runs on the UI thread before the fragment uses
 * either field. unbind works only once: it drops the stored target, so a second call throws.
 */
package com.hk.briberio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hk.briberio.R;

public class FgDynamic_ViewBinding implements Unbinder {
  private FgDynamic target;

  @UiThread
  public FgDynamic_ViewBinding(FgDynamic target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is missing or the view has
    // another type, so both views must exist in the layout passed in.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_fg_myorder_list, "field 'rvList'", RecyclerView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_fg_myorder_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FgDynamic target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.srlRefresh = null;
  }
}
