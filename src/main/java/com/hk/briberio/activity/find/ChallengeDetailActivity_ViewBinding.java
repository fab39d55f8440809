/*
 * Binds and clears the view fields of ChallengeDetailActivity. The one-argument constructor
 * searches the activity's window decor view. The two-argument constructor fills each annotated
 * field from the given root and fails if a view is missing or has the wrong type. unbind nulls the
 * target reference and every field so the views are no longer held, and it may run only once.
 */
package com.hk.briberio.activity.find;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hk.briberio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChallengeDetailActivity_ViewBinding implements Unbinder {
  private ChallengeDetailActivity target;

  @UiThread
  public ChallengeDetailActivity_ViewBinding(ChallengeDetailActivity target) {
    // Uses the whole window hierarchy as the search root, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChallengeDetailActivity_ViewBinding(ChallengeDetailActivity target, View source) {
    this.target = target;

    // The field description string appears only in the exception raised when the id is absent or
    // the view's type does not match.
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    target.tvMyStep = Utils.findRequiredViewAsType(source, R.id.tv_my_step, "field 'tvMyStep'", TextView.class);
    target.ivDoneMostStep = Utils.findRequiredViewAsType(source, R.id.iv_done_most_step, "field 'ivDoneMostStep'", CircleImageView.class);
    target.tvDayNum = Utils.findRequiredViewAsType(source, R.id.tv_day_num, "field 'tvDayNum'", TextView.class);
    target.tvChallengeTitle = Utils.findRequiredViewAsType(source, R.id.tv_challengeTitle, "field 'tvChallengeTitle'", TextView.class);
    target.tvJoinState = Utils.findRequiredViewAsType(source, R.id.tv_joinState, "field 'tvJoinState'", TextView.class);
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name, "field 'tvFirstName'", TextView.class);
    target.tvDoneStep = Utils.findRequiredViewAsType(source, R.id.tv_done_step, "field 'tvDoneStep'", TextView.class);
    target.fl1 = Utils.findRequiredViewAsType(source, R.id.fl_1, "field 'fl1'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeDetailActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops referencing the activity even though the
    // local copy is still used below.
    this.target = null;

    target.ivBg = null;
    target.tvNum = null;
    target.tvInfo = null;
    target.tvAction = null;
    target.tvMyStep = null;
    target.ivDoneMostStep = null;
    target.tvDayNum = null;
    target.tvChallengeTitle = null;
    target.tvJoinState = null;
    target.tvFirstName = null;
    target.tvDoneStep = null;
    target.fl1 = null;
  }
}
