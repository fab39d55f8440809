/*
 * Screen that only shows the activity_receipt_finish layout; setUpView adds no behaviour.
 */
package com.hk.briberio.activity.my;

import com.hk.briberio.R;
import com.hk.briberio.base.BaseActivity;

public class ReceiptFinishActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receipt_finish;
    }

    @Override
    protected void setUpView() {

    }
}
