/*
 * Binds a CountDownTimer to one button, writing the whole seconds left on each tick and hiding the
 * button at the end; the caller still has to call start().
 */
package com.hk.briberio.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

/**
 * 按钮上的倒计时：每秒显示剩下的秒数，结束后按钮隐藏
 */
public class MyCountTimer extends CountDownTimer {

    private Button btn;

    public MyCountTimer(long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the value, so 59 400 ms left shows 59.
        btn.setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        btn.setVisibility(View.GONE);
    }
}
