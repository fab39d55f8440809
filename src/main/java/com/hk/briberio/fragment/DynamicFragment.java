/*
 * Switches between a latest and a hot FgDynamic page inside R.id.viewer, creating each page on its
 * first selection, and opens the send-post and message screens. A tab click creates the page if
 * needed, shows it through changeFragment and restyles the two tab labels and underlines.
 */
package com.hk.briberio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hk.briberio.R;
import com.hk.briberio.activity.dynamic.MessageActivity;
import com.hk.briberio.activity.dynamic.SendDynamicActivity;
import com.hk.briberio.base.BaseFragement;

/**
 * 动态：最新、热门两页（FgDynamic），发布动态与消息入口
 */
public class DynamicFragment extends BaseFragement {

    /**
     * The page now shown. changeFragment compares against it and hides it on a switch.
     */
    private Fragment mCurrentFg;
    private FgDynamic fgNew;
    private FgDynamic fgHot;

    @BindView(R.id.tv_dynamic_new)
    TextView tvNew;
    @BindView(R.id.view_dynamic_new)
    View viewNew;
    @BindView(R.id.tv_dynamic_hot)
    TextView tvHot;
    @BindView(R.id.view_dynamic_hot)
    View viewHot;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void setUpView() {
        // BaseFragement sets the view field before setUpView, so the latest tab can be selected at
        // start by passing its frame to the click handler.
        onViewClicked(view.findViewById(R.id.fl_dynamic_new));
    }

    @OnClick({R.id.fl_dynamic_new, R.id.fl_dynamic_hot, R.id.tv_send, R.id.tv_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_dynamic_new:
                if (fgNew == null) {
                    // Each page is built once and kept, so returning to a tab shows the same
                    // instance with its state.
                    fgNew = newPage(0);
                }
                changeFragment(fgNew);
                tvNew.setTextColor(getResources().getColor(R.color.navi_tab_seled));
                tvHot.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
                viewNew.setVisibility(View.VISIBLE);
                viewHot.setVisibility(View.GONE);
                break;
            case R.id.fl_dynamic_hot:
                if (fgHot == null) {
                    fgHot = newPage(1);
                }
                changeFragment(fgHot);
                tvNew.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
                tvHot.setTextColor(getResources().getColor(R.color.navi_tab_seled));
                viewNew.setVisibility(View.GONE);
                viewHot.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_send:
                jump2Activity(SendDynamicActivity.class);
                break;
            case R.id.tv_message:
                jump2Activity(MessageActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 动态页，tag 0 最新、1 热门
     */
    private FgDynamic newPage(int tag) {
        FgDynamic fg = new FgDynamic();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        fg.setArguments(bundle);
        return fg;
    }

    private void changeFragment(Fragment newFragment) {
        // The child manager ties the pages to this fragment's lifecycle.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The first page is only added. Later switches hide the old page instead of removing it,
        // so both stay in the child fragment manager.
        if (mCurrentFg == null) {
            transaction.add(R.id.viewer, newFragment);
        } else {
            if (mCurrentFg == newFragment) {
                // Returning before commit drops the begun transaction, so tapping the current tab
                // again does nothing.
                return;
            }
            if (newFragment.isAdded()) {
                transaction.show(newFragment).hide(mCurrentFg);
            } else {
                transaction.add(R.id.viewer, newFragment).hide(mCurrentFg);
            }
        }
        // Set before commit, which applies the change asynchronously.
        mCurrentFg = newFragment;
        transaction.commit();
    }
}
