/*
 * Links a phone number to the openId passed in the launching Intent, after a verification code is
 * requested for that phone. The code button sends only the entered phone to request a code. The
 * next button sends the phone, openId and code together. On success it saves the returned userId
 * and token to shared preferences, opens MasterActivity and finishes, so Back does not return
 * here. Both buttons stop early with a toast when a required field is empty.
 */
package com.hk.briberio.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk.briberio.MasterActivity;
import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import java.util.HashMap;
import java.util.Map;

public class BindingPhoneActivity extends BaseActivity {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_phone;
    }

    @Override
    protected void setUpView() {

    }

    public void Back(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * One listener serves both buttons and branches on the clicked view's id.
     */
    @OnClick({R.id.tv_next, R.id.btn_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                if (isEmpty(etPhone.getText().toString())) {
                    toast("手机号不能为空");
                    return;
                }
                if (isEmpty(etCode.getText().toString())) {
                    toast("验证码");
                    return;
                }
                // Read from the Intent at click time rather than when the screen opens.
                String openId = getIntent().getStringExtra("openId");
                Map<String, String> parmsMap = new HashMap<>();
                parmsMap.put("phone", etPhone.getText().toString());
                parmsMap.put("openId", openId);
                parmsMap.put("code", etCode.getText().toString());
                OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/BindWx", new OKHttpUICallback.ResultCallback<AppBack>() {
                    @Override
                    public void onSuccess(AppBack appBack) {
                        if (appBack.isSuccess()) {
                            Map<String,String> map = appBack.getMap();
                            Intent it = new Intent(BindingPhoneActivity.this, MasterActivity.class);
                            // Both credentials are stored before MasterActivity starts, so they
                            // are in place when it opens.
                            MySharedPreference.saveUserId(map.get("userId"));
                            MySharedPreference.saveToken(map.get("token"));
                            startActivity(it);
                            // Removes this screen from the back stack once binding succeeds.
                            finish();
                        }
                    }
                }, parmsMap);
                break;
            case R.id.btn_code:
                // Requesting a code requires only the phone; the code field is not checked on this
                // path.
                if (isEmpty(etPhone.getText().toString())) {
                    toast("手机号不能为空");
                    return;
                }
                Map<String, String> parmsMap2 = new HashMap<>();
                parmsMap2.put("phone", etPhone.getText().toString());
                OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SendBindWxVerifyCode",  new OKHttpUICallback.ResultCallback<AppBack>() {
                    @Override
                    public void onSuccess(AppBack appBack) {
                        if (appBack.isSuccess()) {
                        }
                    }
                },parmsMap2);
                break;
        }
    }
}
