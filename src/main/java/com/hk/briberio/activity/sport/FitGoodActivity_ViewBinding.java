/*
 * Binds the tab bar and pager of a FitGoodActivity by resource id and clears them on unbind. The
 * one-argument constructor searches the window's decor view. A second unbind throws because the
 * target is emptied first.
 */
package com.hk.briberio.activity.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.hk.briberio.R;

public class FitGoodActivity_ViewBinding implements Unbinder {
  private FitGoodActivity target;

  @UiThread
  public FitGoodActivity_ViewBinding(FitGoodActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FitGoodActivity_ViewBinding(FitGoodActivity target, View source) {
    this.target = target;

    target.tlMy = Utils.findRequiredViewAsType(source, R.id.tl_my, "field 'tlMy'", XTabLayout.class);
    target.vpMy = Utils.findRequiredViewAsType(source, R.id.vp_my, "field 'vpMy'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FitGoodActivity target = this.target;
    // Clearing this.target first is what makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlMy = null;
    target.vpMy = null;
  }
}
