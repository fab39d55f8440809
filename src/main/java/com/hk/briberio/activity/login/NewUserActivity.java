/*
 * Registers a new account with a phone number, SMS code and password. setUpView fetches the app
 * config to learn the user-terms address that userTerms opens. sendCode validates the number,
 * requests a registration code, and locks btnCode behind a 60-second countdown. confirm validates
 * every field and registers. On success it immediately logs in with the same phone and password,
 * stores the returned session, opens PerfectInformationActivity and closes through onBackPressed,
 * which cancels the countdown.
 */
package com.hk.briberio.activity.login;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.activity.my.H5Activity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * 新用户页面
 */

public class NewUserActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @BindView(R.id.btn_code)
    Button btnCode;
    /**
     * Holds an empty string until the config response supplies "regUrl", so userTerms opens an
     * empty address if it is tapped first.
     */
    private String userTermsUrl = "";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_user;
    }

    @Override
    protected void setUpView() {
        Map<String, String> parmsMap = new HashMap<>();
        // Sent with an empty parameter map. When isSuccess is false, userTermsUrl keeps its empty
        // value.
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetAppConfig", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack response) {
                if (response.isSuccess()) {
                    Map<String, String> map = response.getMap();
                    userTermsUrl = map.get("regUrl");
                }
            }
        }, parmsMap);
    }

    @Override
    public void onBackPressed() {
        // cd is null until a code has been sent once. Cancelling it keeps onTick from touching a
        // finished screen.
        if (cd != null)
            cd.cancel();
        finish();
    }

    public void Back(View v) {
        onBackPressed();
    }

    public void userTerms(View v) {
        // The title is passed through preferences rather than as an argument, so H5Activity reads
        // whatever was saved last.
        MySharedPreference.save("H5Title", "用户协议");
        jump2Activity(userTermsUrl, H5Activity.class);
    }

    /**
     * Created on the first successful send and reused, so each later send restarts the same
     * 60-second timer.
     */
    private CountDownTimer cd;

    //获取验证码
    public void sendCode(View v) {
        if (etPhone.length() == 0) {
            toast("请输入手机号");
            return;
        }
        // Requires 11 digits: a three-digit listed prefix plus exactly eight digits. For example,
        // "13812345678" passes.
        if (!match("^((13[0-9])|(14[5,7,9])|(15[^4])|(17[^4^9])|(18[0-9]))\\d{8}$", etPhone.getText().toString())){
            toast("请输入合法的手机号");
            return;
        }
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("phone", etPhone.getText().toString());
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/SendRegisterVerifyCode", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack response) {
                if (response.isSuccess()) {
                    toast("发送成功，请注意查收");
                    btnCode.setBackgroundColor(Color.parseColor("#BFBFBF"));
                    btnCode.setClickable(false);
                    if (cd == null) {
                        cd = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Shows the whole seconds left, truncated; for example, 30500 ms
                                // displays "30s重新获取".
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

    public void confirm(View v) {
        // Checks run in order and stop at the first failure: phone, code, password length, then
        // matching passwords.
        if (etPhone.length() == 0) {
            toast("请输入手机号");
            return;
        }
        if (etCode.length() == 0) {
            toast("请输入验证码");
            return;
        }
        // Both fields need at least 6 characters, so "abc12" (5 characters) is rejected before the
        // equality check.
        if (etNewPassword.length() < 6 || etConfirmPassword.length() < 6) {
            toast("密码至少为6位数");
            return;
        }
        if (!TextUtils.equals(etConfirmPassword.getText().toString(), etNewPassword.getText().toString())) {
            toast("两次输入的密码不一致");
            return;
        }
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("phone", etPhone.getText().toString());
        parmsMap.put("password", etNewPassword.getText().toString());
        parmsMap.put("verifyCode", etCode.getText().toString());
        // Registration and login are chained. Login only runs after a successful registration,
        // reusing the phone and password from the form.
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/UserRegister", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack response) {
                if (response.isSuccess()) {
                    Map<String, String> loginParams = new HashMap<>();
                    loginParams.put("userName", etPhone.getText().toString());
                    loginParams.put("password", etNewPassword.getText().toString());
                    OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/UserLogin", new OKHttpUICallback.ResultCallback<AppBack>() {
                        @Override
                        public void onSuccess(AppBack response) {
                            // If this login fails, nothing is stored and the screen stays open. On
                            // success the stored session matches what LoginActivity saves.
                            if (response.isSuccess()) {
                                Map<String, String> map = (Map) response.getResult();
                                MySharedPreference.saveUserId(map.get("userId"));
                                MySharedPreference.saveToken(map.get("token"));
                                MySharedPreference.savePhone(etPhone.getText().toString());
                                jump2Activity(PerfectInformationActivity.class);
                                onBackPressed();
                            }
                        }
                    }, loginParams);
                }
            }
        }, parmsMap);
    }
}
