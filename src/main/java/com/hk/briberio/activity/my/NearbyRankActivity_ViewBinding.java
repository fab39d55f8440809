/*
 * Binds the tab and pager fields of NearbyRankActivity from a root view and attaches a click
 * listener on the back image that calls onViewClicked. unbind clears the fields and removes that
 * listener.
 */
package com.hk.briberio.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hk.briberio.R;

public class NearbyRankActivity_ViewBinding implements Unbinder {
  private NearbyRankActivity target;

  /**
   * Keeps the clickable view so unbind can remove its listener later.
   */
  private View view2131755372;

  @UiThread
  public NearbyRankActivity_ViewBinding(NearbyRankActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NearbyRankActivity_ViewBinding(final NearbyRankActivity target, View source) {
    this.target = target;

    View view;
    target.tlTab = Utils.findRequiredViewAsType(source, R.id.tl_my, "field 'tlTab'", TabLayout.class);
    target.vpFg = Utils.findRequiredViewAsType(source, R.id.vp_my, "field 'vpFg'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.img_my_myorder_back, "method 'onViewClicked'");
    view2131755372 = view;
    // DebouncingOnClickListener ignores a click that arrives while a previous one is still
    // pending, so a quick double tap calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyRankActivity target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTab = null;
    target.vpFg = null;

    // Removing the listener drops its reference to the activity, and only then is the saved view
    // released.
    view2131755372.setOnClickListener(null);
    view2131755372 = null;
  }
}
