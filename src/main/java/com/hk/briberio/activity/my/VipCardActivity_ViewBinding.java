/*
 * Binds four views of a VipCardActivity to its fields by resource id and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view, and the
 * two-argument constructor does the lookups, each of which must find a view of the stated type.
 * unbind empties the stored target before clearing the fields, so it can run only once per
 * binding.
 */
package com.hk.briberio.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hk.briberio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VipCardActivity_ViewBinding implements Unbinder {
  private VipCardActivity target;

  @UiThread
  public VipCardActivity_ViewBinding(VipCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipCardActivity_ViewBinding(VipCardActivity target, View source) {
    this.target = target;

    target.tvExpireTime = Utils.findRequiredViewAsType(source, R.id.tv_expire_time, "field 'tvExpireTime'", TextView.class);
    target.tvCardNo = Utils.findRequiredViewAsType(source, R.id.tv_card_no, "field 'tvCardNo'", TextView.class);
    target.tvNearStore = Utils.findRequiredViewAsType(source, R.id.tv_near_store, "field 'tvNearStore'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipCardActivity target = this.target;
    // A second unbind call finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvExpireTime = null;
    target.tvCardNo = null;
    target.tvNearStore = null;
    target.ivHead = null;
  }
}
