/*
 * Binds the countdown button, chronometer and three control images of a PracticeActivity by
 * resource id and clears all five on unbind. The one-argument constructor uses the window's decor
 * view as the search root, and each lookup must find a view of the named type. Because unbind
 * empties the target before nulling the fields, a binding can be cleared only once.
 */
package com.hk.briberio.activity.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hk.briberio.R;

public class PracticeActivity_ViewBinding implements Unbinder {
  private PracticeActivity target;

  @UiThread
  public PracticeActivity_ViewBinding(PracticeActivity target) {
    // Uses the decor view so the lookups search the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PracticeActivity_ViewBinding(PracticeActivity target, View source) {
    this.target = target;

    target.btnCountTimer = Utils.findRequiredViewAsType(source, R.id.btnCountTimer, "field 'btnCountTimer'", Button.class);
    target.ivPause = Utils.findRequiredViewAsType(source, R.id.iv_pause, "field 'ivPause'", ImageView.class);
    target.ivResume = Utils.findRequiredViewAsType(source, R.id.iv_resume, "field 'ivResume'", ImageView.class);
    target.ivFinish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'ivFinish'", ImageView.class);
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeActivity target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCountTimer = null;
    target.ivPause = null;
    target.ivResume = null;
    target.ivFinish = null;
    target.chronometer = null;
  }
}
