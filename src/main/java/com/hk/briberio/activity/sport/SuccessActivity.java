/*
 * Shows a result page whose title and tip texts depend on the tag string from getTagString. Two
 * tags only set fixed texts and hide the end time. The third sets its texts right away and fills
 * the end time later from the membership-card request. An empty or unknown tag leaves the layout's
 * own texts.
 */
package com.hk.briberio.activity.sport;

import android.view.View;
import android.widget.ImageView;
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

public class SuccessActivity extends BaseActivity {


    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action_success;
    }


    @Override
    protected void setUpView() {

        // Guards the switch, because switching on a null String throws NullPointerException.
        if (!isEmpty(getTagString())) {

            switch (getTagString()) {
                case "意见与反馈":
                    tvEndTime.setVisibility(View.GONE);
                    tvTitle.setText("提交成功");
                    tvTips.setText("感谢您的反馈");
                    break;
                case "举报":
                    tvEndTime.setVisibility(View.GONE);
                    tvTitle.setText("提交成功");
                    tvTips.setText("您的举报信息已提交");
                    break;
                // The only case that keeps tvEndTime visible. The title and tips are set at once,
                // and the expiry text appears only when the asynchronous request reports success.
                case "办理成功":

                    Map<String, String> parmsMap = new HashMap<>();
                    parmsMap.put("userId", MySharedPreference.getUserId());
                    parmsMap.put("token", MySharedPreference.getToken());
                    OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetMyVipCard",
                            new OKHttpUICallback.ResultCallback<AppBack>() {
                                @Override
                                public void onSuccess(AppBack appBack) {
                                    if (appBack.isSuccess()) {
                                        Map<String, String> map = appBack.getMap();
                                        // The expiryTime value is shown exactly as the server's
                                        // map holds it, after the fixed label.
                                        tvEndTime.setText("到期时间："+map.get("expireTime"));

                                    }
                                }
                            }, parmsMap);
                    tvTitle.setText("办理成功");
                    tvTips.setText("会员卡办理成功");
                    break;
            }

        }

    }

    /**
     * Closes the page and returns to whatever activity lies beneath it.
     */
    public void done(View view) {
        finish();
    }
}
