/*
 * Checks the old, new and confirm password fields and sends the change to the server. The screen
 * closes after a successful reply.
 */
package com.hk.briberio.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {
    @BindView(R.id.et_old_password)
    EditText etOldPassword;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }


    @Override
    protected void setUpView() {
    }

    public void Back(View v) {
        finish();
    }

    public void confirm(View v) {
        // All three fields need at least 6 characters, and confirm must equal new. For example,
        // new "abcdef" with confirm "abcdeg" passes the length check but stops at the match check.
        if (etConfirmPassword.length() < 6 || etOldPassword.length() < 6 || etNewPassword.length() < 6) {
            toast("密码至少为6位数");
        } else if (!TextUtils.equals(etConfirmPassword.getText().toString(), etNewPassword.getText().toString())) {
            toast("两次输入的密码不一致");
        } else {

            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("token", MySharedPreference.getToken());
            parmsMap.put("oldPwd", etOldPassword.getText().toString());
            parmsMap.put("newPwd", etNewPassword.getText().toString());
            // Sends the old and new passwords together with userId and token. The screen finishes
            // only when the reply reports success.
            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/ChangePwd", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    if (appBack.isSuccess()) {
                        toast("修改成功");
                        finish();
                    }
                }
            }, parmsMap);
        }
    }
}
