/*
 * Connects MasterActivity's view fields and tab click handlers to the inflated layout. The
 * constructor looks up each required view by id and assigns it to the activity's fields. It also
 * keeps the five tab containers so their click listeners can be removed later. unbind reverses
 * this once and rejects any further call.
 */
package com.hk.briberio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MasterActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterward, which is how a repeated unbind is detected.
   */
  private MasterActivity target;

  /**
   * These containers are kept only so that unbind can clear the click listeners set on them.
   */
  private View sportView;
  private View foundView;
  private View mallView;
  private View dynamicView;
  private View myView;

  @UiThread
  public MasterActivity_ViewBinding(MasterActivity target) {
    // Binds against the window's decor view, so any id in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MasterActivity_ViewBinding(MasterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has another type. A layout mismatch therefore shows up at bind time rather than as a later
    // null.
    target.iv_sport = Utils.findRequiredViewAsType(source, R.id.iv_sport, "field 'iv_sport'", ImageView.class);
    target.tv_sport = Utils.findRequiredViewAsType(source, R.id.tv_sport, "field 'tv_sport'", TextView.class);
    target.iv_found = Utils.findRequiredViewAsType(source, R.id.iv_found, "field 'iv_found'", ImageView.class);
    target.tv_found = Utils.findRequiredViewAsType(source, R.id.tv_found, "field 'tv_found'", TextView.class);
    target.iv_mall = Utils.findRequiredViewAsType(source, R.id.iv_mall, "field 'iv_mall'", ImageView.class);
    target.tv_mall = Utils.findRequiredViewAsType(source, R.id.tv_mall, "field 'tv_mall'", TextView.class);
    target.iv_dynamic = Utils.findRequiredViewAsType(source, R.id.iv_dynamic, "field 'iv_dynamic'", ImageView.class);
    target.tv_dynamic = Utils.findRequiredViewAsType(source, R.id.tv_dynamic, "field 'tv_dynamic'", TextView.class);
    target.iv_my = Utils.findRequiredViewAsType(source, R.id.iv_my, "field 'iv_my'", ImageView.class);
    target.tv_my = Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'tv_my'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_sport, "method 'sport'");
    sportView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap switches the tab once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sport();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_found, "method 'found'");
    foundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.found();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mall, "method 'mall'");
    mallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mall();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dynamic, "method 'dynamic'");
    dynamicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dynamic();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my, "method 'my'");
    myView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.my();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and listeners drops the references that link the views and the activity.
    target.iv_sport = null;
    target.tv_sport = null;
    target.iv_found = null;
    target.tv_found = null;
    target.iv_mall = null;
    target.tv_mall = null;
    target.iv_dynamic = null;
    target.tv_dynamic = null;
    target.iv_my = null;
    target.tv_my = null;

    sportView.setOnClickListener(null);
    sportView = null;
    foundView.setOnClickListener(null);
    foundView = null;
    mallView.setOnClickListener(null);
    mallView = null;
    dynamicView.setOnClickListener(null);
    dynamicView = null;
    myView.setOnClickListener(null);
    myView = null;
  }
}
