/*
 * Shows the activity_body_data layout; setUpView does nothing and Back closes the screen.
 */
package com.hk.briberio.activity.my;

import android.view.View;

import com.hk.briberio.R;
import com.hk.briberio.base.BaseActivity;

public class BodyDataActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_body_data;
    }


    @Override
    protected void setUpView() {
    }

    public void Back(View v) {
        finish();
    }
}
