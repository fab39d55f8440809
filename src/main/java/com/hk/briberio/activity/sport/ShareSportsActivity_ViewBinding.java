/*
 * ButterKnife view binding for ShareSportsActivity. The constructor looks up every bound id under
 * the source view and stores it in the activity's fields, failing if a view is missing or has the
 * wrong type. unbind nulls those fields and drops the target, so a second unbind throws.
 */
package com.hk.briberio.activity.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hk.briberio.R;
import com.hk.briberio.utils.RoundImageView;

public class ShareSportsActivity_ViewBinding implements Unbinder {
  private ShareSportsActivity target;

  @UiThread
  public ShareSportsActivity_ViewBinding(ShareSportsActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareSportsActivity_ViewBinding(ShareSportsActivity target, View source) {
    this.target = target;

    target.rivBg = Utils.findRequiredViewAsType(source, R.id.riv_bg, "field 'rivBg'", RoundImageView.class);
    target.tvStepNum = Utils.findRequiredViewAsType(source, R.id.tv_step_num, "field 'tvStepNum'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
    target.tvRanking = Utils.findRequiredViewAsType(source, R.id.tv_ranking, "field 'tvRanking'", TextView.class);
    target.tvDaySum = Utils.findRequiredViewAsType(source, R.id.tv_day_sum, "field 'tvDaySum'", TextView.class);
    target.tvStepsSum = Utils.findRequiredViewAsType(source, R.id.tv_steps_sum, "field 'tvStepsSum'", TextView.class);
    target.flView = Utils.findRequiredViewAsType(source, R.id.fl_view, "field 'flView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareSportsActivity target = this.target;
    // A null target means unbind already ran, and the second call is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rivBg = null;
    target.tvStepNum = null;
    target.tvDay = null;
    target.tvRanking = null;
    target.tvDaySum = null;
    target.tvStepsSum = null;
    target.flView = null;
  }
}
