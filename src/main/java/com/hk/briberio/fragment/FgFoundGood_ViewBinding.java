/*
 * Binds FgFoundGood's tab bar and ViewPager from its inflated layout, and nulls both again on
 * unbind. Construction happens on the UI thread. unbind works only once: it clears the stored
 * target, so a second call throws IllegalStateException.
 */
package com.hk.briberio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.hk.briberio.R;

public class FgFoundGood_ViewBinding implements Unbinder {
  private FgFoundGood target;

  @UiThread
  public FgFoundGood_ViewBinding(FgFoundGood target, View source) {
    this.target = target;

    // A missing or mistyped view fails here, with a message that names the field.
    target.tlMy = Utils.findRequiredViewAsType(source, R.id.tl_my, "field 'tlMy'", XTabLayout.class);
    target.vpMy = Utils.findRequiredViewAsType(source, R.id.vp_my, "field 'vpMy'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FgFoundGood target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlMy = null;
    target.vpMy = null;
  }
}
