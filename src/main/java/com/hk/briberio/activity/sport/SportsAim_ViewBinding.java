/*
 * ButterKnife view binding for SportsAim. It assigns two TextView fields and routes clicks on
 * tv_select_steps to target.onViewClicked through a DebouncingOnClickListener, which drops a click
 * arriving right after another. The clicked view is kept so that unbind can remove the listener
 * and the field references.
 */
package com.hk.briberio.activity.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hk.briberio.R;

public class SportsAim_ViewBinding implements Unbinder {
  private SportsAim target;

  private View view2131755439;

  @UiThread
  public SportsAim_ViewBinding(SportsAim target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SportsAim_ViewBinding(final SportsAim target, View source) {
    this.target = target;

    View view;
    target.tvStepsCount = Utils.findRequiredViewAsType(source, R.id.tv_steps_count, "field 'tvStepsCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_steps, "field 'tvSelectSteps' and method 'onViewClicked'");
    target.tvSelectSteps = Utils.castView(view, R.id.tv_select_steps, "field 'tvSelectSteps'", TextView.class);
    // Kept so that unbind can detach the click listener from this exact view.
    view2131755439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SportsAim target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStepsCount = null;
    target.tvSelectSteps = null;

    // Removes the listener so the view no longer holds a path back to the activity through
    // onViewClicked.
    view2131755439.setOnClickListener(null);
    view2131755439 = null;
  }
}
