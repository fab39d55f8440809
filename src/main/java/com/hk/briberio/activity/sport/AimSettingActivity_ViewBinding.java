/*
 * Binds the step wheel and target text of an AimSettingActivity by resource id and clears them on
 * unbind. The one-argument constructor uses the window's decor view as the search root, and each
 * lookup must find a view of the named type. unbind empties the target first, so calling it twice
 * throws.
 */
package com.hk.briberio.activity.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hk.briberio.R;
import com.hk.briberio.utils.StepAimWheelView;

public class AimSettingActivity_ViewBinding implements Unbinder {
  private AimSettingActivity target;

  @UiThread
  public AimSettingActivity_ViewBinding(AimSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AimSettingActivity_ViewBinding(AimSettingActivity target, View source) {
    this.target = target;

    target.wvStepNum = Utils.findRequiredViewAsType(source, R.id.wv_step_num, "field 'wvStepNum'", StepAimWheelView.class);
    target.tvTarget = Utils.findRequiredViewAsType(source, R.id.tv_target, "field 'tvTarget'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AimSettingActivity target = this.target;
    // A repeated unbind throws here, so each binding can be cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvStepNum = null;
    target.tvTarget = null;
  }
}
