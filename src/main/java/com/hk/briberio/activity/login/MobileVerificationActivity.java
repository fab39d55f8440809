/*
 * Verifies a phone number for password recovery in two steps. sendCode validates the number,
 * requests a code, and on success locks btnCode behind a 60-second countdown. next submits the
 * phone and code; on a successful check it opens ResetPasswordActivity with the phone and closes
 * itself through onBackPressed, which also cancels the countdown.
 */
package com.hk.briberio.activity.login;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证界面
 */

public class MobileVerificationActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_code)
    Button btnCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_verification;
    }

    @Override
    protected void setUpView() {

    }

    public void Back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // cd stays null until a code has been sent once. Cancelling it first stops onTick from
        // updating the button of a closed screen.
        if (cd != null)
            cd.cancel();
        finish();
    }

    public void next(View v) {
        // Only emptiness is checked here, not the number pattern that sendCode enforces.
        if (etPhone.length() == 0) {
            toast("请输入手机号");
            return;
        }
        if (etCode.length() == 0) {
            toast("请输入验证码");
            return;
        }
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("phone", etPhone.getText().toString());
        parmsMap.put("verifyCode", etCode.getText().toString());
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/CheckForgetVerifyCode", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack response) {
                if (response.isSuccess()) {
                    // The phone goes to the next screen as its argument. onBackPressed then
                    // cancels the timer and finishes this activity.
                    jump2Activity(etPhone.getText().toString(), ResetPasswordActivity.class);
                    onBackPressed();
                }
            }
        }, parmsMap);
    }

    /**
     * Created on the first successful send and reused afterwards. The button stays unclickable
     * while the timer runs.
     */
    private CountDownTimer cd;
    public void sendCode(View v) {
        if (etPhone.length() == 0) {
            toast("请输入手机号");
            return;
        }
        if (!match("^((13[0-9])|(14[5,7,9])|(15[^4])|(17[^4^9])|(18[0-9]))\\d{8}$", etPhone.getText().toString())){
            toast("请输入合法的手机号");
            return;
        }
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("phone", etPhone.getText().toString());
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/SendForgetVerifyCode", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack response) {
                if (response.isSuccess()) {
                    toast("发送成功，请注意查收");
                    btnCode.setBackgroundColor(Color.parseColor("#BFBFBF"));
                    btnCode.setClickable(false);
                    // Later sends reuse the same timer, and start() restarts it from 60 seconds.
                    if (cd == null) {
                        cd = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Integer division truncates the remaining milliseconds, so 59000
                                // shows "59s重新获取" and 4999 shows "4s重新获取".
                                btnCode.setText(millisUntilFinished / 1000 + "s重新获取");
                            }

                            @Override
                            public void onFinish() {
                                btnCode.setText("获取验证码");
                                btnCode.setBackgroundColor(getResources().getColor(R.color.theme));
                                btnCode.setClickable(true);
                            }
                        };
                    }
                    cd.start();
                }
            }
        }, parmsMap);

    }
}
