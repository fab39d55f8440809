/*
 * Acts as the ButterKnife binder for PersonalInformationActivity, connecting its fifteen annotated
 * view fields to views and clearing them again. The one-argument constructor searches the activity
 * window's decor view. unbind drops the target and nulls every field, and it may be called only
 * once.
 */
package com.hk.briberio.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hk.briberio.R;

public class PersonalInformationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as released.
   */
  private PersonalInformationActivity target;

  @UiThread
  public PersonalInformationActivity_ViewBinding(PersonalInformationActivity target) {
    // Uses the whole window as the search root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInformationActivity_ViewBinding(PersonalInformationActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class; the quoted field name appears in that error message.
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvSignature'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvDynamicNum = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_num, "field 'tvDynamicNum'", TextView.class);
    target.tvSport1 = Utils.findRequiredViewAsType(source, R.id.tv_sport_1, "field 'tvSport1'", TextView.class);
    target.tvSportTime = Utils.findRequiredViewAsType(source, R.id.tv_sport_time, "field 'tvSportTime'", TextView.class);
    target.tvWalkCount = Utils.findRequiredViewAsType(source, R.id.tv_walk_count, "field 'tvWalkCount'", TextView.class);
    target.tvWalkWay = Utils.findRequiredViewAsType(source, R.id.tv_walk_way, "field 'tvWalkWay'", TextView.class);
    target.tvDaySum = Utils.findRequiredViewAsType(source, R.id.tv_day_sum, "field 'tvDaySum'", TextView.class);
    target.tvWalkSum = Utils.findRequiredViewAsType(source, R.id.tv_walk_sum, "field 'tvWalkSum'", TextView.class);
    target.fl1 = Utils.findRequiredViewAsType(source, R.id.fl_1, "field 'fl1'", FrameLayout.class);
    target.rvMyDynamicList = Utils.findRequiredViewAsType(source, R.id.rv_my_dynamic, "field 'rvMyDynamicList'", RecyclerView.class);
    target.flMyDynamic = Utils.findRequiredViewAsType(source, R.id.fl_my_dynamic, "field 'flMyDynamic'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInformationActivity target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the activity drop its view references after unbinding.
    target.tvEdit = null;
    target.tvName = null;
    target.ivSex = null;
    target.tvSignature = null;
    target.ivHead = null;
    target.tvDynamicNum = null;
    target.tvSport1 = null;
    target.tvSportTime = null;
    target.tvWalkCount = null;
    target.tvWalkWay = null;
    target.tvDaySum = null;
    target.tvWalkSum = null;
    target.fl1 = null;
    target.rvMyDynamicList = null;
    target.flMyDynamic = null;
  }
}
