/*
 * Fills the five view fields of a FgNearbyRankAdapter.ViewHolder from a row view, and clears them
 * again. The constructor looks up each id in the source view and assigns the typed view, failing
 * if one is missing. unbind nulls the fields and may run only once per binding.
 */
package com.hk.briberio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hk.briberio.R;

public class FgNearbyRankAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FgNearbyRankAdapter.ViewHolder target;

  @UiThread
  public FgNearbyRankAdapter$ViewHolder_ViewBinding(FgNearbyRankAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each description string names the field in the error raised when its view is absent or of
    // another type.
    target.imgHeader = Utils.findRequiredViewAsType(source, R.id.img_item_realtime_header, "field 'imgHeader'", ImageView.class);
    target.imgRanking = Utils.findRequiredViewAsType(source, R.id.img_item_realtime_ranking, "field 'imgRanking'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_realtime_name, "field 'tvName'", TextView.class);
    target.tvRanking = Utils.findRequiredViewAsType(source, R.id.tv_item_realtime_ranking, "field 'tvRanking'", TextView.class);
    target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_item_realtime_sum, "field 'tvSum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FgNearbyRankAdapter.ViewHolder target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHeader = null;
    target.imgRanking = null;
    target.tvName = null;
    target.tvRanking = null;
    target.tvSum = null;
  }
}
