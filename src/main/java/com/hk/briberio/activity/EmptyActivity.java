/*
 * Screen that shows the activity_empty layout with no extra view setup. back(View) closes it, and
 * its signature fits an XML onClick handler.
 */
package com.hk.briberio.activity;

import android.view.View;

import com.hk.briberio.R;
import com.hk.briberio.base.BaseActivity;

public class EmptyActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty;
    }

    @Override
    protected void setUpView() {
    }

    public void back(View view) {
        finish();
    }
}
