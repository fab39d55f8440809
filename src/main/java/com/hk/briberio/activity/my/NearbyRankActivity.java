/*
 * Shows nearby rankings in three tabbed pages of FgNearbyRank fragments, each given its index
 * through the "tag" argument. All setup runs in onCreate after ButterKnife binding, not in
 * setUpView, which is empty. The steps there build the lists, pick the starting page from tag,
 * link the TabLayout, install the adapter and set the indicator insets. The back image closes the
 * screen through an @OnClick handler.
 */
package com.hk.briberio.activity.my;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk.briberio.R;
import com.hk.briberio.adapter.CommonAdapter;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.fragment.FgNearbyRank;
import com.hk.briberio.utils.TabLayoutUtils;

import java.util.ArrayList;

public class NearbyRankActivity extends BaseActivity {


    @BindView(R.id.tl_my)
    TabLayout tlTab;
    @BindView(R.id.vp_my)
    ViewPager vpFg;
    private ArrayList<String> mTitleList;
    private ArrayList<Fragment> mFgList;
    /**
     * Starts at 0, and nothing in this class changes it, so byTagSureLocation always takes the
     * first case.
     */
    private int tag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        //1.初始化数据
        initInterface();
        //2.根据跳转标签定位让页面显示的tab
        byTagSureLocation();
        //3.关联ViewPager与TabLyout
        tlTab.setupWithViewPager(vpFg);
        //4.转配适配器
        vpFg.setAdapter(new CommonAdapter(getSupportFragmentManager(), mTitleList, mFgList));
        //5.优化TabLayout布局
        TabLayoutUtils.setIndicator(this, tlTab, 45, 45);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby_rank;
    }

    @Override
    protected void setUpView() {

    }


    /**
     * Maps tag 0, 1 or 2 to the matching page; other values leave the current page unchanged.
     */
    private void byTagSureLocation() {

        switch (tag) {
            case 0:
                vpFg.setCurrentItem(0);
                break;
            case 1:
                vpFg.setCurrentItem(1);
                break;
            case 2:
                vpFg.setCurrentItem(2);
                break;
        }
    }

    private void initInterface() {
        mTitleList = new ArrayList<>();
        mTitleList.add("今日");
        mTitleList.add("本周");
        mTitleList.add("本月");
        mFgList = new ArrayList<>();

        initFragment();
    }

    /**
     * The loop bound 3 matches the three titles added in initInterface; changing one requires
     * changing the other.
     */
    private void initFragment() {
        for (int i = 0; i < 3; i++) {
            FgNearbyRank fg = new FgNearbyRank();
            Bundle bundle = new Bundle();
            bundle.putInt("tag", i);
            fg.setArguments(bundle);
            mFgList.add(fg);
        }
    }

    /**
     * Wired to the back image through the generated binding's click listener.
     */
    @OnClick(R.id.img_my_myorder_back)
    public void onViewClicked() {
        finish();
    }
}
