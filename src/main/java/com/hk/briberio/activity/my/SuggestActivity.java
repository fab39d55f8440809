/*
 * Sends the user's feedback text with their id and token; on success it opens the shared success
 * screen titled 意见与反馈 and closes this form.
 */
package com.hk.briberio.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.activity.sport.SuccessActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import java.util.HashMap;
import java.util.Map;

public class SuggestActivity extends BaseActivity {
    @BindView(R.id.et_suggest)
    EditText etSuggest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void setUpView() {

    }

    public void Back(View v) {
        finish();
    }

    public void commit(View v) {
        // The blank check trims, but the text sent is not trimmed: "   " is refused with a toast,
        // while " ok " is sent with its spaces.
        if (TextUtils.isEmpty(etSuggest.getText().toString().trim())){
            toast("请输入意见或建议");
        }else {
            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("token", MySharedPreference.getToken());
            parmsMap.put("memo", etSuggest.getText().toString());
            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SubmitReport",
                    new OKHttpUICallback.ResultCallback<AppBack>() {
                        @Override
                        public void onSuccess(AppBack appBack) {
                            if (appBack.isSuccess()) {
                                jump2Activity("意见与反馈", SuccessActivity.class);
                                // finish removes the form, so leaving the success screen does not
                                // return to it.
                                finish();
                            }
                        }
                    }, parmsMap);
        }

    }


}
