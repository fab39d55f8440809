/*
 * Wires the views of one post row to the fields of PersonalDynamicActivity's row holder, and later
 * clears them. The constructor finds each view by resource id inside the row view and casts it to
 * the field's type. unbind drops every reference and works only once for each instance.
 */
package com.hk.briberio.activity.dynamic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hk.briberio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalDynamicActivity$FgDynamicAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private PersonalDynamicActivity.FgDynamicAdapter.ViewHolder target;

  /**
   * Receives the holder and its row view, as ButterKnife.bind passes them from the holder's
   * constructor; every id must exist in the inflated row layout or the lookup fails.
   */
  @UiThread
  public PersonalDynamicActivity$FgDynamicAdapter$ViewHolder_ViewBinding(PersonalDynamicActivity.FgDynamicAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field from the quoted text, when the id is absent
    // or the view has another type, so the layout and these field types must change together.
    target.imgHeader = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'imgHeader'", CircleImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_icon, "field 'tvNickname'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvDate'", TextView.class);
    target.llTwo = Utils.findRequiredViewAsType(source, R.id.ll_item_dynamic_two, "field 'llTwo'", LinearLayout.class);
    target.llOne = Utils.findRequiredViewAsType(source, R.id.ll_item_dynamic_one, "field 'llOne'", LinearLayout.class);
    target.llThree = Utils.findRequiredViewAsType(source, R.id.ll_item_dynamic_three, "field 'llThree'", LinearLayout.class);
    target.img_btn_zan = Utils.findRequiredViewAsType(source, R.id.img_btn_zan, "field 'img_btn_zan'", ImageButton.class);
    target.img_btn_zan1 = Utils.findRequiredViewAsType(source, R.id.img_btn_zan1, "field 'img_btn_zan1'", ImageButton.class);
    target.img_btn_review = Utils.findRequiredViewAsType(source, R.id.img_btn_review, "field 'img_btn_review'", ImageButton.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.hot_tv_zan_number = Utils.findRequiredViewAsType(source, R.id.tv_zan_num, "field 'hot_tv_zan_number'", TextView.class);
    target.tv_comment_num = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'tv_comment_num'", TextView.class);
    target.llIcon = Utils.findRequiredViewAsType(source, R.id.ll_item_dynamic_icon, "field 'llIcon'", LinearLayout.class);
  }

  /**
   * Releases the row's views so the holder no longer references them.
   */
  @Override
  @CallSuper
  public void unbind() {
    PersonalDynamicActivity.FgDynamicAdapter.ViewHolder target = this.target;
    // A second call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the holder fields so the guard above trips on any later call.
    this.target = null;

    target.imgHeader = null;
    target.tvNickname = null;
    target.tvDate = null;
    target.llTwo = null;
    target.llOne = null;
    target.llThree = null;
    target.img_btn_zan = null;
    target.img_btn_zan1 = null;
    target.img_btn_review = null;
    target.iv_more = null;
    target.tv_content = null;
    target.hot_tv_zan_number = null;
    target.tv_comment_num = null;
    target.llIcon = null;
  }
}
