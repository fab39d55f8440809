/*
 * Shows the activity_evaluated_finish layout, with no setup logic and no back handler of its own.
 */
package com.hk.briberio.activity.my;

import com.hk.briberio.R;
import com.hk.briberio.base.BaseActivity;

public class EvaluatedFinishActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluated_finish;
    }

    @Override
    protected void setUpView() {

    }
}
