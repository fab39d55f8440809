/*
 * Fills the activity's TabLayout and ViewPager fields from a root view, the window's decor view by
 * default, and nulls them again in unbind.
 */
package com.hk.briberio.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hk.briberio.R;

public class HistoryBodyArchivesActivity_ViewBinding implements Unbinder {
  private HistoryBodyArchivesActivity target;

  @UiThread
  public HistoryBodyArchivesActivity_ViewBinding(HistoryBodyArchivesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryBodyArchivesActivity_ViewBinding(HistoryBodyArchivesActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing or the
    // view has another type.
    target.tlMy = Utils.findRequiredViewAsType(source, R.id.tl_my, "field 'tlMy'", TabLayout.class);
    target.vpMy = Utils.findRequiredViewAsType(source, R.id.vp_my, "field 'vpMy'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryBodyArchivesActivity target = this.target;
    // unbind can run once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlMy = null;
    target.vpMy = null;
  }
}
