/*
 * Shows one message: setUpView takes the message id from getTagString, sends a ReadMsg request
 * with the stored user id and token, and on success fills the content and time from the response
 * map.
 */
package com.hk.briberio.activity.dynamic;

import android.view.View;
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

public class MessageDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_time)
    TextView tvTime;

    @Override
    protected void setUpView() {
        readMessage(getTagString());
    }

    private void readMessage(String msgId){
        // With an empty id no request is sent, and the views keep whatever text the layout gives
        // them.
        if(isEmpty(msgId)) return;

        Map<String, String> parmsMap = new HashMap<String, String>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token",MySharedPreference.getToken());
        parmsMap.put("msgId", msgId);

        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/ReadMsg", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    tvContent.setText(appBack.getMap().get("memo"));
                    // Shows only the first 16 characters of createTime; a shorter or missing value
                    // throws here.
                    tvTime.setText(appBack.getMap().get("createTime").substring(0,16));
                }
            }
        }, parmsMap);
    }

    public void back(View v){
        finish();
    }
}
