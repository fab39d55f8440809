/*
 * Connects FoundFragment to its layout: looks up the two tab labels, their underline views and the
 * two clickable frames, and routes taps on both frames to onViewClicked. The frames are also kept
 * in private fields so unbind can remove their click listeners as well as null the fragment's
 * fields.
 */
package com.hk.briberio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hk.briberio.R;

public class FoundFragment_ViewBinding implements Unbinder {
  private FoundFragment target;

  /**
   * Kept only so unbind can detach the listener set on this frame.
   */
  private View flCollectionView;
  private View flFitGoodView;

  @UiThread
  public FoundFragment_ViewBinding(final FoundFragment target, View source) {
    this.target = target;

    target.tvCollection = Utils.findRequiredViewAsType(source, R.id.tv_collection, "field 'tvCollection'", TextView.class);
    target.viewCollection = Utils.findRequiredView(source, R.id.view_collection, "field 'viewCollection'");
    View view;
    // One lookup serves both the field and the click listener; the description names both for
    // ButterKnife's error message if the id is missing.
    view = Utils.findRequiredView(source, R.id.fl_collection, "field 'flCollection' and method 'onViewClicked'");
    target.flCollection = Utils.castView(view, R.id.fl_collection, "field 'flCollection'", FrameLayout.class);
    flCollectionView = view;
    // ButterKnife's debouncing listener ignores a second tap that arrives too quickly, so a double
    // tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFitGood = Utils.findRequiredViewAsType(source, R.id.tv_fit_good, "field 'tvFitGood'", TextView.class);
    target.viewFitGood = Utils.findRequiredView(source, R.id.view_fit_good, "field 'viewFitGood'");
    view = Utils.findRequiredView(source, R.id.fl_fit_good, "field 'flFitGood' and method 'onViewClicked'");
    target.flFitGood = Utils.castView(view, R.id.fl_fit_good, "field 'flFitGood'", FrameLayout.class);
    flFitGoodView = view;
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
    FoundFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCollection = null;
    target.viewCollection = null;
    target.flCollection = null;
    target.tvFitGood = null;
    target.viewFitGood = null;
    target.flFitGood = null;

    // Listeners are removed so the frames no longer call back into a fragment whose view is gone.
    flCollectionView.setOnClickListener(null);
    flCollectionView = null;
    flFitGoodView.setOnClickListener(null);
    flFitGoodView = null;
  }
}
