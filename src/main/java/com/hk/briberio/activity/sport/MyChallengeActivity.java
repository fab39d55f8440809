/*
 * A screen that shows its layout and closes through back, with nothing set up in between.
 */
package com.hk.briberio.activity.sport;

import android.view.View;

import com.hk.briberio.R;
import com.hk.briberio.base.BaseActivity;

public class MyChallengeActivity extends BaseActivity {
  @Override
  protected int getLayoutId() {
    return R.layout.activity_my_challenge;
  }

  @Override
  protected void setUpView() {

  }
  public void back(View v) {
    finish();
  }
}
