/*
 * Hosts two child pages, a challenge page and a goods page, behind two tab headers and switches
 * between them on click. setUpView opens the challenge page by default, and onViewClicked picks
 * the page for the tapped header and recolours the tab labels and underline views to match.
 * changeFragment is the single place that alters the child fragments: pages are created lazily,
 * added once into R.id.viewer, and afterwards only shown or hidden, so each keeps its state.
 * mCurrentFg records the visible page and must stay in step with every commit.
 */
package com.hk.briberio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hk.briberio.R;
import com.hk.briberio.base.BaseFragement;

import java.util.ArrayList;

public class FoundFragment extends BaseFragement {

    /**
     * Child page currently visible, or null before the first switch; changeFragment depends on it
     * to know what to hide.
     */
    private Fragment mCurrentFg;
    private ArrayList<Fragment> mFgList;
    private ArrayList<String> mTitleList;

    /**
     * Created on first use and then reused, so switching back does not build a new page.
     */
    private FgFoundChallenge fgFoundChallenge;
    private FgFoundGood fgFoundGood;

    @BindView(R.id.tv_collection)
    TextView tvCollection;
    @BindView(R.id.view_collection)
    View viewCollection;
    @BindView(R.id.fl_collection)
    FrameLayout flCollection;
    @BindView(R.id.tv_fit_good)
    TextView tvFitGood;
    @BindView(R.id.view_fit_good)
    View viewFitGood;
    @BindView(R.id.fl_fit_good)
    FrameLayout flFitGood;
    Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_found;
    }

    @Override
    protected void setUpView() {
        //添加Fragment
        if (fgFoundChallenge == null) {
            fgFoundChallenge = new FgFoundChallenge();
        }
        //替换当前fragment
        changeFragment(fgFoundChallenge);
        // Challenge tab starts selected: its label takes the selected colour and only its
        // underline is visible.
        tvCollection.setTextColor(getResources().getColor(R.color.navi_tab_seled));
        tvFitGood.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        viewCollection.setVisibility(View.VISIBLE);
        viewFitGood.setVisibility(View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.fl_collection, R.id.fl_fit_good})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_collection:
                //添加Fragment
                if (fgFoundChallenge == null) {
                    fgFoundChallenge = new FgFoundChallenge();
                }
                //替换当前fragment
                changeFragment(fgFoundChallenge);
                tvCollection.setTextColor(getResources().getColor(R.color.navi_tab_seled));
                tvFitGood.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
                viewCollection.setVisibility(View.VISIBLE);
                viewFitGood.setVisibility(View.GONE);
                break;
            case R.id.fl_fit_good:

                //添加Fragment
                if (fgFoundGood == null) {
                    fgFoundGood = new FgFoundGood();
                }
                //替换当前fragment
                changeFragment(fgFoundGood);
                // The goods tab mirrors the challenge tab: colours and underlines are swapped so
                // exactly one header looks selected.
                tvCollection.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
                tvFitGood.setTextColor(getResources().getColor(R.color.navi_tab_seled));
                viewCollection.setVisibility(View.GONE);
                viewFitGood.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 替换当前的
     **/
    private void changeFragment(Fragment newFragment) {
        //引入一个帮我们做Fragment操作的人
        FragmentManager fm = getChildFragmentManager();
        //需要开始干活了，迎接Fragment的事物开始了
        FragmentTransaction transaction = fm.beginTransaction();
        //判断是否添加过
        if (mCurrentFg == null) {
            // With nothing shown yet there is nothing to hide; an already-added page is only
            // shown, otherwise it is added to the container.
            if (newFragment.isAdded()) {
                transaction.show(newFragment);
            } else {
                transaction.add(R.id.viewer, newFragment);
            }
        } else {
            if (mCurrentFg == newFragment) {
                // Tapping the visible tab again returns before commit, so the begun transaction is
                // dropped and nothing changes.
                return;
            }
            if (newFragment.isAdded()) {
                // Hide rather than remove keeps the previous page's view and state for a later
                // switch back.
                transaction.show(newFragment).hide(mCurrentFg);
            } else {
                transaction.add(R.id.viewer, newFragment).hide(mCurrentFg);
            }
        }
        // Updated before commit so the next call hides this page.
        mCurrentFg = newFragment;
        transaction.commit();
    }
}
