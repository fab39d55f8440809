/*
 * Binds the views of a MallFragment's layout to the fragment's fields, sends clicks on eight of
 * them to the fragment's onViewClicked, and undoes both in unbind. The constructor looks each view
 * up by id in the source view and casts it to the field's type. The eight clickable views are also
 * kept in this object's own fields, so unbind can detach their listeners after the fragment's
 * fields have been cleared. The constructor must run before unbind. unbind may run only once: it
 * nulls the target, and a second call throws.
 */
package com.hk.briberio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hk.briberio.R;
import com.hk.briberio.utils.AutoVerticalScrollTextView;
import com.youth.banner.Banner;

public class MallFragment_ViewBinding implements Unbinder {
	/**
	 * Fragment whose fields are filled. unbind sets it to null, and that null is how a repeated
	 * unbind is detected.
	 */
	private MallFragment target;

	/**
	 * Clickable views are kept here rather than read back from the fragment, so unbind can still
	 * reach them after it has nulled the fragment's fields. Each is assigned once in the
	 * constructor and cleared in unbind.
	 */
	private View view2131755505;
	private View view2131755506;
	private View view2131755507;
	private View view2131755509;
	private View view2131755512;
	private View view2131755515;
	private View view2131755518;
	private View view2131755521;

	/**
	 * Must run on the UI thread. Each required lookup throws, with a message naming the field, if
	 * the id is missing from source or the view has the wrong type. Binding stops at the first
	 * such failure, and fields assigned before it stay set.
	 */
	@UiThread
	public MallFragment_ViewBinding(final MallFragment target, View source) {
		this.target = target;

		// Scratch variable reused for each clickable view between its lookup, its cast into the
		// fragment field and its listener registration.
		View view;
		// Plain fields take a single typed lookup; they get no listener and need no tracking here.
		target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
		target.rvListHot = Utils.findRequiredViewAsType(source, R.id.rv_list_hot, "field 'rvListHot'", RecyclerView.class);
		target.rvListRecommend = Utils.findRequiredViewAsType(source, R.id.rv_list_recommend, "field 'rvListRecommend'", RecyclerView.class);
		target.ivShoes = Utils.findRequiredViewAsType(source, R.id.iv_shoes, "field 'ivShoes'", ImageView.class);
		target.tvShoes = Utils.findRequiredViewAsType(source, R.id.tv_shoes, "field 'tvShoes'", TextView.class);
		target.ivShirt = Utils.findRequiredViewAsType(source, R.id.iv_shirt, "field 'ivShirt'", ImageView.class);
		target.tvShirt = Utils.findRequiredViewAsType(source, R.id.tv_shirt, "field 'tvShirt'", TextView.class);
		target.ivSports = Utils.findRequiredViewAsType(source, R.id.iv_sports, "field 'ivSports'", ImageView.class);
		target.tvSports = Utils.findRequiredViewAsType(source, R.id.tv_sports, "field 'tvSports'", TextView.class);
		target.ivParts = Utils.findRequiredViewAsType(source, R.id.iv_parts, "field 'ivParts'", ImageView.class);
		target.tvParts = Utils.findRequiredViewAsType(source, R.id.tv_parts, "field 'tvParts'", TextView.class);
		target.ivAlpha = Utils.findRequiredViewAsType(source, R.id.iv_alpha, "field 'ivAlpha'", ImageView.class);
		target.tvAlpha = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'tvAlpha'", TextView.class);
		target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.sw_mall, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
		// Clickable views use a plain lookup and then a cast, so the same View reference can be
		// stored in the fragment and kept here for unbind. The description names both the field
		// and the method, so an error covers either use.
		view = Utils.findRequiredView(source, R.id.iv_sort, "field 'ivSort' and method 'onViewClicked'");
		target.ivSort = Utils.castView(view, R.id.iv_sort, "field 'ivSort'", ImageView.class);
		view2131755505 = view;
		// The library's debouncing listener suppresses clicks fired in quick succession before
		// doClick runs.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// Every clickable view forwards to the same onViewClicked, which has to tell them
				// apart by the view it receives.
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onViewClicked'");
		target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
		view2131755506 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_cart, "field 'ivCart' and method 'onViewClicked'");
		target.ivCart = Utils.castView(view, R.id.iv_cart, "field 'ivCart'", ImageView.class);
		view2131755507 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_1, "field 'll1' and method 'onViewClicked'");
		target.ll1 = Utils.castView(view, R.id.ll_1, "field 'll1'", LinearLayout.class);
		view2131755509 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_2, "field 'll2' and method 'onViewClicked'");
		target.ll2 = Utils.castView(view, R.id.ll_2, "field 'll2'", LinearLayout.class);
		view2131755512 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_3, "field 'll3' and method 'onViewClicked'");
		target.ll3 = Utils.castView(view, R.id.ll_3, "field 'll3'", LinearLayout.class);
		view2131755515 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_4, "field 'll4' and method 'onViewClicked'");
		target.ll4 = Utils.castView(view, R.id.ll_4, "field 'll4'", LinearLayout.class);
		view2131755518 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_5, "field 'll5' and method 'onViewClicked'");
		target.ll5 = Utils.castView(view, R.id.ll_5, "field 'll5'", LinearLayout.class);
		view2131755521 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// The remaining lookups are independent of the clickable ones; their order matters only
		// because a failing lookup stops the ones after it.
		target.tvActivity1 = Utils.findRequiredViewAsType(source, R.id.tv_activity1, "field 'tvActivity1'", TextView.class);
		target.tvActivity2 = Utils.findRequiredViewAsType(source, R.id.tv_activity2, "field 'tvActivity2'", TextView.class);
		target.tvMallNotice = Utils.findRequiredViewAsType(source, R.id.tv_mall_notice, "field 'tvMallNotice'", AutoVerticalScrollTextView.class);
	}

	/**
	 * Copies target into a local and clears the field first, so a second call sees null and throws
	 * instead of running again. The fragment's view fields are then released, so the fragment no
	 * longer holds the view tree.
	 */
	@Override
	@CallSuper
	public void unbind() {
		MallFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.banner = null;
		target.rvListHot = null;
		target.rvListRecommend = null;
		target.ivShoes = null;
		target.tvShoes = null;
		target.ivShirt = null;
		target.tvShirt = null;
		target.ivSports = null;
		target.tvSports = null;
		target.ivParts = null;
		target.tvParts = null;
		target.ivAlpha = null;
		target.tvAlpha = null;
		target.mSwipeLayout = null;
		target.ivSort = null;
		target.llSearch = null;
		target.ivCart = null;
		target.ll1 = null;
		target.ll2 = null;
		target.ll3 = null;
		target.ll4 = null;
		target.ll5 = null;
		target.tvActivity1 = null;
		target.tvActivity2 = null;
		target.tvMallNotice = null;

		// The anonymous listeners capture target, so leaving them on the views would keep the
		// fragment reachable from its layout. Each listener is removed first and then the stored
		// reference is dropped.
		view2131755505.setOnClickListener(null);
		view2131755505 = null;
		view2131755506.setOnClickListener(null);
		view2131755506 = null;
		view2131755507.setOnClickListener(null);
		view2131755507 = null;
		view2131755509.setOnClickListener(null);
		view2131755509 = null;
		view2131755512.setOnClickListener(null);
		view2131755512 = null;
		view2131755515.setOnClickListener(null);
		view2131755515 = null;
		view2131755518.setOnClickListener(null);
		view2131755518 = null;
		view2131755521.setOnClickListener(null);
		view2131755521 = null;
	}
}
