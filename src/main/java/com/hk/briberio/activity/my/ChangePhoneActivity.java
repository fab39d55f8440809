/*
 * Changes the account's phone number in two steps. sendCode checks the number's format and asks
 * the server to send a verification code, then confirm sends the number with the entered code. A
 * shared CountDownTimer keeps the code button disabled for 60 seconds after a code is sent.
 * onBackPressed cancels that timer before finishing. After a successful change, the new number is
 * posted on EventBus as a tagged String array and saved in MySharedPreference, and the screen
 * closes.
 */
package com.hk.briberio.activity.my;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChangePhoneActivity extends BaseActivity {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_code)
    Button btnCode;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    /**
     * Created on the first successful send and reused for later sends.
     */
    private CountDownTimer cd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }


    @Override
    public void onBackPressed() {
        // Stops the timer before the screen closes so that no further tick updates the button.
        if (cd != null) {
            cd.cancel();
        }
        finish();
    }

    @Override
    protected void setUpView() {
        // Shows the currently saved number for comparison.
        tvPhone.setText(MySharedPreference.getPhone());
    }

    public void Back(View v) {
        onBackPressed();
    }

    public void confirm(View v) {
        // This step checks only for empty fields. sendCode is where the number's format is
        // checked.
        if (etPhone.length() == 0) {
            toast("请输入手机号");
        } else if (etCode.length() == 0) {
            toast("请输入验证码");
        } else {
            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("token", MySharedPreference.getToken());
            parmsMap.put("phone", etPhone.getText().toString());
            parmsMap.put("verifyCode", etCode.getText().toString());
            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/ChangePhone", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    if (appBack.isSuccess()) {
                        // Subscribers receive a two-entry array: the tag
                        // "ChangePhoneActivity|ChangedPhone" and the new number.
                        EventBus.getDefault().post(new String[]{"ChangePhoneActivity|ChangedPhone",etPhone.getText().toString()});
                        // Saves the number locally, so this screen's tvPhone and other readers of
                        // MySharedPreference see it.
                        MySharedPreference.savePhone(etPhone.getText().toString());
                        toast("改绑成功");
                        onBackPressed();
                    }
                }
            }, parmsMap);
        }
    }
    public void sendCode(View v) {
        if (etPhone.length() == 0) {
            toast("请输入手机号");
        } else if (!match("^((13[0-9])|(14[5,7,9])|(15[^4])|(17[^4^9])|(18[0-9]))\\d{8}$", etPhone.getText().toString())) {
            toast("请输入合法的手机号");
        } else {

            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("token", MySharedPreference.getToken());
            parmsMap.put("phone", etPhone.getText().toString());
            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SendChangePhoneVerifyCode", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    if (appBack.isSuccess()) {
                        toast("发送成功，请注意查收");
                        // The button is greyed and made unclickable only after the server confirms
                        // the send.
                        btnCode.setBackgroundColor(Color.parseColor("#BFBFBF"));
                        btnCode.setClickable(false);
                        // The timer object is built once and started on every successful send.
                        if (cd == null)
                            cd = new CountDownTimer(60 * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    // Shows the whole seconds left, truncated. For example, 42700
                                    // ms shows 42.
                                    btnCode.setText(millisUntilFinished / 1000 + "s重新获取");
                                }

                                // Restores the label, the theme colour and clickability when the
                                // 60 seconds run out.
                                public void onFinish() {
                                    btnCode.setText("获取验证码");
                                    btnCode.setBackgroundColor(getResources().getColor(R.color.theme));
                                    btnCode.setClickable(true);
                                }
                            };
                        cd.start();
                    }
                }
            }, parmsMap);
        }
    }

}
