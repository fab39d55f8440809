/*
 * Shows today's saved step count and opens the goal-setting screen when the select-goal text is
 * tapped.
 */
package com.hk.briberio.activity.sport;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hk.briberio.R;
import com.hk.briberio.activity.JiBu.step.utils.SharedPreferencesUtils;
import com.hk.briberio.base.BaseActivity;

/**
 * 今日步数，点“选择目标”去设置每日步数目标
 */
public class SportsAim extends BaseActivity {
    @BindView(R.id.tv_steps_count)
    TextView tvStepsCount;
    @BindView(R.id.tv_select_steps)
    TextView tvSelectSteps;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sports_aim;
    }

    @Override
    protected void setUpView() {
        // Read once at setup from the value StepService saves, so it does not follow later steps;
        // a count saved on an earlier day shows 0.
        tvStepsCount.setText(String.valueOf(new SharedPreferencesUtils(this).getTodayStep()));
    }

    @OnClick(R.id.tv_select_steps)
    public void onViewClicked(View view) {
        jump2Activity(AimSettingActivity.class);
    }
}
