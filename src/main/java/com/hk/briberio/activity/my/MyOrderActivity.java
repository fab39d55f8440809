/*
 * Shows the user's orders in four tabbed pages of FgMyOrder fragments, each told its position
 * through the "tag" argument. setUpView builds the lists, installs the adapter, links the
 * TabLayout, styles the indicator, and finally jumps to a starting page chosen by the tag string
 * from getTagString. Because the adapter is set before the jump, setCurrentItem can move to pages
 * 0 to 3.
 */
package com.hk.briberio.activity.my;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.adapter.CommonAdapter;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.fragment.FgMyOrder;
import com.hk.briberio.utils.TabLayoutUtils;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity {

    @BindView(R.id.tl_my_myorder_tab)
    TabLayout tlTab;
    @BindView(R.id.vp_my_myorder_fg)
    ViewPager vpFg;
    private ArrayList<String> mTitleList;
    private ArrayList<Fragment> mFgList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void setUpView() {
        initInterface();
        vpFg.setAdapter(new CommonAdapter(getSupportFragmentManager(), mTitleList, mFgList));
        tlTab.setupWithViewPager(vpFg);
        TabLayoutUtils.setIndicator(this, tlTab, 20, 20);
        // A tag string of "0" to "3" opens that page; an empty or other value leaves the pager on
        // page 0. For example "2" selects the third tab.
        if (!TextUtils.isEmpty(getTagString())) {
            switch (getTagString()) {
                case "0":
                    vpFg.setCurrentItem(0);
                    break;
                case "1":
                    vpFg.setCurrentItem(1);
                    break;
                case "2":
                    vpFg.setCurrentItem(2);
                    break;
                case "3":
                    vpFg.setCurrentItem(3);
                    break;
                default:
                    break;
            }
        }
    }

    public void Back(View view) {
        finish();
    }

    private void initInterface() {
        mTitleList = new ArrayList<>();
        mTitleList.add("全部");
        mTitleList.add("待付款");
        mTitleList.add("待收货");
        mTitleList.add("待评价");
        // The fragment list is created here rather than in initFragment, so initFragment must only
        // run after this line or it hits a null list.
        mFgList = new ArrayList<>();

        initFragment();
    }

    /**
     * Adds one fragment per title with "tag" equal to its index, keeping fragments and titles the
     * same length.
     */
    private void initFragment() {
        int size = mTitleList.size();
        for (int i = 0; i < size; i++) {
            FgMyOrder fg = new FgMyOrder();
            Bundle bundle = new Bundle();
            bundle.putInt("tag", i);
            fg.setArguments(bundle);
            mFgList.add(fg);
        }
    }
}
