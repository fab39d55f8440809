/*
 * Screen that only shows the activity_send_success layout; setUpView adds no behaviour.
 */
package com.hk.briberio.activity.my;

import com.hk.briberio.R;
import com.hk.briberio.base.BaseActivity;

public class SendSuccessActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_success;
    }

    @Override
    protected void setUpView() {

    }
}
