/*
 * Binds the ten view fields of MakeCardActivity, covering avatar, nickname, card number, both
 * price options with their frames, and the info panel, from a root view, and releases them all in
 * unbind. The one-argument constructor uses the activity window's decor view as that root, so the
 * layout must already be set when binding runs.
 */
package com.hk.briberio.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hk.briberio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MakeCardActivity_ViewBinding implements Unbinder {
  private MakeCardActivity target;

  @UiThread
  public MakeCardActivity_ViewBinding(MakeCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MakeCardActivity_ViewBinding(MakeCardActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or has another view type, so every
    // listed view must exist in activity_make_card.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", CircleImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.tvNameOne = Utils.findRequiredViewAsType(source, R.id.tv_name_one, "field 'tvNameOne'", TextView.class);
    target.tvMoneyOne = Utils.findRequiredViewAsType(source, R.id.tv_money_one, "field 'tvMoneyOne'", TextView.class);
    target.fl1 = Utils.findRequiredViewAsType(source, R.id.fl_1, "field 'fl1'", FrameLayout.class);
    target.tvNameTwo = Utils.findRequiredViewAsType(source, R.id.tv_name_two, "field 'tvNameTwo'", TextView.class);
    target.tvMoneyTwo = Utils.findRequiredViewAsType(source, R.id.tv_money_two, "field 'tvMoneyTwo'", TextView.class);
    target.fl2 = Utils.findRequiredViewAsType(source, R.id.fl_2, "field 'fl2'", FrameLayout.class);
    target.flInfo = Utils.findRequiredViewAsType(source, R.id.fl_info, "field 'flInfo'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MakeCardActivity target = this.target;
    // Guards against a second unbind, which would otherwise null fields of an activity no longer
    // tracked.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding; touching them
    // afterwards throws a NullPointerException.
    target.ivIcon = null;
    target.tvNick = null;
    target.tvId = null;
    target.tvNameOne = null;
    target.tvMoneyOne = null;
    target.fl1 = null;
    target.tvNameTwo = null;
    target.tvMoneyTwo = null;
    target.fl2 = null;
    target.flInfo = null;
  }
}
