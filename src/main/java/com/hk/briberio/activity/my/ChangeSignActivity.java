/*
 * Edits the user's signature. The field starts with the mySign intent extra, and done sends the
 * new text to the server. On success it posts the text on EventBus and closes the screen.
 */
package com.hk.briberio.activity.my;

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

import org.greenrobot.eventbus.EventBus;

public class ChangeSignActivity extends BaseActivity {
    @BindView(R.id.et_sign)
    EditText etSign;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_sign;
    }


    @Override
    protected void setUpView() {
        etSign.setText(getIntent().getStringExtra("mySign"));
    }

    public void back(View v) {
        finish();
    }

    public void done(View v) {
        // The text is trimmed only for this emptiness check. The untrimmed text is what gets sent
        // and posted.
        if (isEmpty(etSign.getText().toString().trim())) {
            toast("请输入个性签名");
        } else {
            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("token", MySharedPreference.getToken());
            parmsMap.put("sign", etSign.getText().toString());
            // Sends the signature with userId and token. Nothing changes on screen until the reply
            // reports success.
            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SetSign", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    if (appBack.isSuccess()) {
                        // Posts a two-entry String array: the tag "ChangeSignActivity|ChangedSign"
                        // and the new signature.
                        EventBus.getDefault().post(new String[]{"ChangeSignActivity|ChangedSign",etSign.getText().toString()});
                        toast("修改成功");
                        finish();
                    }
                }
            }, parmsMap);
        }
    }
}
