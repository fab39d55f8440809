/*
 * Binds the views of GoodsDetailActivity's layout into that activity's fields, and clears them
 * again on unbind. Each constructor looks up every view by resource id under a root view and casts
 * it to the field's type. unbind nulls exactly the same set of fields. The binding holds the
 * activity in target until unbind, and unbind may succeed only once.
 */
package com.hk.briberio.activity.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hk.briberio.R;
import com.youth.banner.Banner;

public class GoodsDetailActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. The constructor sets it and unbind nulls it, so a null value means the
   * fields have already been cleared.
   */
  private GoodsDetailActivity target;

  @UiThread
  public GoodsDetailActivity_ViewBinding(GoodsDetailActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // this runs or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsDetailActivity_ViewBinding(GoodsDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field if no view with that id exists
    // under source. findRequiredViewAsType also fails when the view is not of the given class. The
    // quoted field name is used only in that message.
    target.rvListParameter = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvListParameter'", RecyclerView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.tvParameter = Utils.findRequiredViewAsType(source, R.id.tv_parameter, "field 'tvParameter'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    // These three fields are plain View, so they need no cast and use findRequiredView.
    target.vDetail = Utils.findRequiredView(source, R.id.v_detail, "field 'vDetail'");
    target.vParameter = Utils.findRequiredView(source, R.id.v_parameter, "field 'vParameter'");
    target.vComment = Utils.findRequiredView(source, R.id.v_comment, "field 'vComment'");
    target.web1 = Utils.findRequiredViewAsType(source, R.id.web1, "field 'web1'", WebView.class);
    // The rvList field is bound to the id rv_fg_myorder_list, while rv_list goes to
    // rvListParameter.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_fg_myorder_list, "field 'rvList'", RecyclerView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.tv_old_price = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tv_old_price'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.ll_detail = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'll_detail'", LinearLayout.class);
    target.ll_parameter = Utils.findRequiredViewAsType(source, R.id.ll_parameter, "field 'll_parameter'", LinearLayout.class);
    target.ll_comment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'll_comment'", LinearLayout.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_price2 = Utils.findRequiredViewAsType(source, R.id.tv_price2, "field 'tv_price2'", TextView.class);
    target.tv_freight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tv_freight'", TextView.class);
    target.tv_has_sold_out = Utils.findRequiredViewAsType(source, R.id.tv_has_sold_out, "field 'tv_has_sold_out'", TextView.class);
    target.tvSpec = Utils.findRequiredViewAsType(source, R.id.tv_goodsdetail_spec, "field 'tvSpec'", TextView.class);
    target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    target.tvCarNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'tvCarNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local before nulling the field. The clearing below still has the
    // activity, while a second call sees null and throws.
    GoodsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fields the constructor set, so after unbind the activity keeps no references
    // to these views.
    target.rvListParameter = null;
    target.tvDetail = null;
    target.tvParameter = null;
    target.tvComment = null;
    target.vDetail = null;
    target.vParameter = null;
    target.vComment = null;
    target.web1 = null;
    target.rvList = null;
    target.banner = null;
    target.tv_old_price = null;
    target.tv_name = null;
    target.ll_detail = null;
    target.ll_parameter = null;
    target.ll_comment = null;
    target.tv_price = null;
    target.tv_price2 = null;
    target.tv_freight = null;
    target.tv_has_sold_out = null;
    target.tvSpec = null;
    target.ivCollect = null;
    target.tvCollect = null;
    target.tvCarNum = null;
  }
}
