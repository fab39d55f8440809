/*
 * Builds a tabbed pager of article lists, one tab per tag. getTagList decodes the tag list from a
 * string using inherited helpers, makes the tab bar scrollable and full width when there are three
 * or more tags, and then builds the titles and fragments. setUpView hands both lists to
 * CommonAdapter only after they are filled, so tab titles and pages match by index.
 */
package com.hk.briberio.activity.sport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.hk.briberio.R;
import com.hk.briberio.adapter.CommonAdapter;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.fragment.FgFoundGoodAritcle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FitGoodActivity extends BaseActivity {
@BindView(R.id.tl_my)
    XTabLayout tlMy;
  @BindView(R.id.vp_my)
    ViewPager vpMy;
  /**
   * Tab titles, kept parallel by index to mFgList and tagList.
   */
  private List mTitleList = new ArrayList<>();
  private ArrayList<Fragment> mFgList = new ArrayList<>();
  private List<Map<String, String>> tagList;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_fit_good;
  }

  @Override
  protected void setUpView() {
    getTagList();
    vpMy.setAdapter(new CommonAdapter(getSupportFragmentManager(), mTitleList, mFgList));
    tlMy.setupWithViewPager(vpMy);
  }

  private void getTagList() {
    tagList = (List<Map<String, String>>) getObjectFromString(getTagString());
    // Three or more tags scroll, and setWidth with 0 and 0 stretches the bar to match its parent;
    // fewer tags keep the layout's width and mode.
    if (tagList.size() >= 3) {
      tlMy.setTabMode(XTabLayout.MODE_SCROLLABLE);
      setWidth(tlMy, 0, 0);
    }
    initInterface();
  }

  public void back(View v) {
    finish();
  }

  //设置宽度，参数1：需要设置宽度的view，参数2：这个view所占的比例，参数3：总比例数
  public void setWidth(View view, int current, int max) {
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    // Both arguments zero means match parent. Otherwise the width is the m360 dimension times
    // current over max, multiplied before the integer division; for example current 1 and max 3
    // give a third of that dimension. Callers must pass a nonzero max unless both arguments are
    // zero.
    if (current == 0 && max == 0) {
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    } else {
      layoutParams.width = getResources().getDimensionPixelSize(R.dimen.m360) * current / max;
    }
    view.setLayoutParams(layoutParams);
  }

  private void initInterface() {
    for (Map<String, String> map : tagList) {
      mTitleList.add(map.get("articleTypeName"));
    }
    initFragment();
  }

  private void initFragment() {
    int size = mTitleList.size();
    // Reads tagList at each title's position, which relies on initInterface having added one title
    // per tag in the same order.
    for (int i = 0; i < size; i++) {
      FgFoundGoodAritcle fgFoundGoodAritcle = new FgFoundGoodAritcle();
      Bundle bundle = new Bundle();
      bundle.putString("tagId", tagList.get(i).get("articleTypeId"));
      fgFoundGoodAritcle.setArguments(bundle);
      mFgList.add(fgFoundGoodAritcle);
    }
  }
}
