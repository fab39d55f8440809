/*
 * Sets a new password for the phone number received via getTagString. Both password fields are
 * validated, then the SetPassword endpoint is called, and a successful response shows a toast and
 * closes the screen.
 */
package com.hk.briberio.activity.login;

import android.text.TextUtils;
import android.view.View;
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
 * 重置密码
 */

public class ResetPasswordActivity extends BaseActivity {

    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void setUpView() {

    }

    public void Back(View v) {
        finish();
    }

    public void next(View v) {
        // Both fields must hold at least 6 characters and be equal; for example, "abcdef" and
        // "abcdeg" pass the length check but fail here.
        if (etConfirmPassword.length() < 6 || etNewPassword.length() < 6) {
            toast("密码至少为6位数");
            return;
        }
        if (!TextUtils.equals(etConfirmPassword.getText().toString(), etNewPassword.getText().toString())) {
            toast("两次输入的密码不一致");
            return;
        }
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("password", etConfirmPassword.getText().toString());
        // The phone is the value passed in by MobileVerificationActivity; it is never entered on
        // this screen.
        parmsMap.put("phone", getTagString());
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/SetPassword", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack response) {
                if (response.isSuccess()) {
                    toast("重置成功");
                    finish();
                }
            }
        }, parmsMap);
    }
}
