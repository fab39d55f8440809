/*
 * Shows the activity_detailed layout with no setup logic of its own; Back(View) closes the screen
 * by finishing it.
 */
package com.hk.briberio.activity.my;

import android.view.View;

import com.hk.briberio.R;
import com.hk.briberio.base.BaseActivity;

public class DetailedActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_detailed;
    }

    @Override
    protected void setUpView() {

    }

    public void Back(View view){
        finish();
    }
}
