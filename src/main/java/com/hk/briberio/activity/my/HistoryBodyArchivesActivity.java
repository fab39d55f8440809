/*
 * Shows a tabbed pager of body-measurement history with five titles, each page backed by its own
 * FgHistoryBodyArchives fragment. setUpView first builds both lists through initInterface, then
 * links the TabLayout to the ViewPager, gives the pager a CommonAdapter over those lists, and
 * adjusts the tab indicator. The lists must exist before the adapter is built, since the adapter
 * receives them directly.
 */
package com.hk.briberio.activity.my;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.adapter.CommonAdapter;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.fragment.FgHistoryBodyArchives;
import com.hk.briberio.utils.TabLayoutUtils;

import java.util.ArrayList;

public class HistoryBodyArchivesActivity extends BaseActivity {
    @BindView(R.id.tl_my)
    TabLayout tlMy;
    @BindView(R.id.vp_my)
    ViewPager vpMy;
    private ArrayList<Fragment> mFgList;
    private ArrayList<String> mTitleList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_body_archives_history;
    }

    @Override
    protected void setUpView() {
        initInterface();
        tlMy.setupWithViewPager(vpMy);
        vpMy.setAdapter(new CommonAdapter(getSupportFragmentManager(),mTitleList,mFgList));
        TabLayoutUtils.setIndicator(this,tlMy,15,15);

    }

    public void back(View view) {
        finish();
    }

    /**
     * Builds titles before fragments, because initFragment sizes its loop from mTitleList.
     */
    private void initInterface() {
        mTitleList = new ArrayList<>();
        mTitleList.add("体重");
        mTitleList.add("胸围");
        mTitleList.add("腰围");
        mTitleList.add("臀围");
        mTitleList.add("身高");

        initFragment();
    }
    /**
     * Each fragment gets its position under "tag", so "tag" 0 pairs with the first title, 4 with
     * the fifth.
     */
    private void initFragment() {
        mFgList = new ArrayList<>();

        int size = mTitleList.size();
        for (int i = 0; i < size; i++) {
            FgHistoryBodyArchives fg = new FgHistoryBodyArchives();
            Bundle bundle = new Bundle();
            bundle.putInt("tag",i);
            fg.setArguments(bundle);
            mFgList.add(fg);
        }
    }
}
