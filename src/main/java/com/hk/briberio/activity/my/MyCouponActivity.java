/*
 * Shows the user's coupons in three tabbed pages, each a FgMyCoupon fragment that receives its tab
 * index. setUpView builds titles and fragments, links the TabLayout to the ViewPager, installs a
 * CommonAdapter over both lists and sets the indicator insets. A separate handler opens the
 * coupon-claiming screen.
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
import com.hk.briberio.fragment.FgMyCoupon;
import com.hk.briberio.utils.TabLayoutUtils;

import java.util.ArrayList;

public class MyCouponActivity extends BaseActivity {

    @BindView(R.id.tl_my)
    TabLayout tlMy;
    @BindView(R.id.vp_my)
    ViewPager vpMy;
    private String tag;
    private ArrayList<Fragment> mFgList;
    private ArrayList<String> mTitleList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void setUpView() {
        initInterface();
        tlMy.setupWithViewPager(vpMy);
        vpMy.setAdapter(new CommonAdapter(getSupportFragmentManager(),mTitleList,mFgList));
        TabLayoutUtils.setIndicator(this,tlMy,38,38);
    }
    public void Back(View view) {
        finish();
    }

    /**
     * Opens GetCouponActivity without extras.
     */
    public void getCoupon(View view) {
        jump2Activity(GetCouponActivity.class);
    }
    /**
     * Titles are created first since initFragment takes its fragment count from them.
     */
    private void initInterface() {
        mTitleList = new ArrayList<>();
        mTitleList.add("未使用");
        mTitleList.add("已使用");
        mTitleList.add("已过期");
        initFragment();
    }
    /**
     * Fragment i gets "tag" i, matching title i, so 0 is the first tab and 2 the last.
     */
    private void initFragment() {
        mFgList = new ArrayList<>();

        int size = mTitleList.size();
        for (int i = 0; i < size; i++) {
            FgMyCoupon fg = new FgMyCoupon();
            Bundle bundle = new Bundle();
            bundle.putInt("tag",i);
            fg.setArguments(bundle);
            mFgList.add(fg);
        }
    }
}
