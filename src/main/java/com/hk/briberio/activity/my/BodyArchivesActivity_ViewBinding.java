/*
 * Connects BodyArchivesActivity's views through ButterKnife. The constructor looks up each
 * required TextView and FrameLayout by id and stores it in the activity's fields. Each of the five
 * frames (weight, bust, waist, hip and height) sends its clicks to target.onViewClicked through a
 * DebouncingOnClickListener. This object keeps the frame views in its own fields so that unbind
 * can detach their listeners. unbind may run only once, and it nulls both the activity's fields
 * and the views held here.
 */
package com.hk.briberio.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hk.briberio.R;

public class BodyArchivesActivity_ViewBinding implements Unbinder {
  private BodyArchivesActivity target;

  private View flWeightView;

  private View flBustView;

  private View flWaistView;

  private View flHipView;

  private View flHeightView;

  @UiThread
  public BodyArchivesActivity_ViewBinding(BodyArchivesActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BodyArchivesActivity_ViewBinding(final BodyArchivesActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the described field, if the layout has no view with this
    // id.
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    // The same view fills the flWeight field and carries the click handler, which is why one
    // lookup is described as both a field and a method.
    view = Utils.findRequiredView(source, R.id.fl_weight, "field 'flWeight' and method 'onViewClicked'");
    target.flWeight = Utils.castView(view, R.id.fl_weight, "field 'flWeight'", FrameLayout.class);
    flWeightView = view;
    // The debouncing listener ignores rapid repeated clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBust = Utils.findRequiredViewAsType(source, R.id.tv_bust, "field 'tvBust'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_bust, "field 'flBust' and method 'onViewClicked'");
    target.flBust = Utils.castView(view, R.id.fl_bust, "field 'flBust'", FrameLayout.class);
    flBustView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvWaist = Utils.findRequiredViewAsType(source, R.id.tv_waist, "field 'tvWaist'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_waist, "field 'flWaist' and method 'onViewClicked'");
    target.flWaist = Utils.castView(view, R.id.fl_waist, "field 'flWaist'", FrameLayout.class);
    flWaistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHip = Utils.findRequiredViewAsType(source, R.id.tv_hip, "field 'tvHip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_hip, "field 'flHip' and method 'onViewClicked'");
    target.flHip = Utils.castView(view, R.id.fl_hip, "field 'flHip'", FrameLayout.class);
    flHipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tvHeight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_height, "field 'flHeight' and method 'onViewClicked'");
    target.flHeight = Utils.castView(view, R.id.fl_height, "field 'flHeight'", FrameLayout.class);
    flHeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BodyArchivesActivity target = this.target;
    // A second call throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWeight = null;
    target.flWeight = null;
    target.tvBust = null;
    target.flBust = null;
    target.tvWaist = null;
    target.flWaist = null;
    target.tvHip = null;
    target.flHip = null;
    target.tvHeight = null;
    target.flHeight = null;

    // Clearing the listeners releases the views' references to the activity before the held views
    // are dropped.
    flWeightView.setOnClickListener(null);
    flWeightView = null;
    flBustView.setOnClickListener(null);
    flBustView = null;
    flWaistView.setOnClickListener(null);
    flWaistView = null;
    flHipView.setOnClickListener(null);
    flHipView = null;
    flHeightView.setOnClickListener(null);
    flHeightView = null;
  }
}
