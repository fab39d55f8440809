/*
 * Reuses the body archive screen with a login-flow layout; next opens MasterActivity and finishes
 * this screen, so going back does not return to it.
 */
package com.hk.briberio.activity.login;

import android.view.View;

import com.hk.briberio.MasterActivity;
import com.hk.briberio.R;
import com.hk.briberio.activity.my.BodyArchivesActivity;

/**
 * 注册后填写身体档案，完成后进入首页
 */
public class BodyArchivesLoginActivity extends BodyArchivesActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_body_archives_login;
    }

    public void next(View view) {
        jump2Activity(MasterActivity.class);
        finish();
    }
}
