/*
 * Fills FgNearbyRank's annotated view fields from an inflated layout and clears them again on
 * unbind. The constructor looks up each id under the given root view and casts it to the field's
 * type, and unbind nulls the same seven fields so the fragment stops referencing a destroyed view
 * tree.
 */
package com.hk.briberio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hk.briberio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FgNearbyRank_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are bound; null after unbind, which marks the binding as spent.
   */
  private FgNearbyRank target;

  @UiThread
  public FgNearbyRank_ViewBinding(FgNearbyRank target, View source) {
    this.target = target;

    // A missing id or wrong view type makes ButterKnife throw here, naming the field in the
    // message.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_fg_myorder_list, "field 'rvList'", RecyclerView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_fg_myorder_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.imgItemRealtimeHeader = Utils.findRequiredViewAsType(source, R.id.img_item_realtime_header, "field 'imgItemRealtimeHeader'", CircleImageView.class);
    target.tvItemRealtimeName = Utils.findRequiredViewAsType(source, R.id.tv_item_realtime_name, "field 'tvItemRealtimeName'", TextView.class);
    target.tvItemRealtimeSum = Utils.findRequiredViewAsType(source, R.id.tv_item_realtime_sum, "field 'tvItemRealtimeSum'", TextView.class);
    target.tvItemRealtimeRanking = Utils.findRequiredViewAsType(source, R.id.tv_item_realtime_ranking, "field 'tvItemRealtimeRanking'", TextView.class);
    target.imgItemRealtimeRanking = Utils.findRequiredViewAsType(source, R.id.img_item_realtime_ranking, "field 'imgItemRealtimeRanking'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FgNearbyRank target = this.target;
    // A second unbind call fails loudly instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so any later call to unbind hits the check above.
    this.target = null;

    target.rvList = null;
    target.srlRefresh = null;
    target.imgItemRealtimeHeader = null;
    target.tvItemRealtimeName = null;
    target.tvItemRealtimeSum = null;
    target.tvItemRealtimeRanking = null;
    target.imgItemRealtimeRanking = null;
  }
}
