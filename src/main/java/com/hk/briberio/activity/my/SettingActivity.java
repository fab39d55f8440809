/*
 * Settings screen that loads the about-us address from the app config service on setup and offers
 * account, feedback, about, cache and logout actions. The two confirmation popups are built on
 * first tap and reused after that. Logging out clears stored preferences, closes the open
 * activities through the application instance, and then opens the login screen.
 */
package com.hk.briberio.activity.my;

import android.view.View;

import com.hk.briberio.R;
import com.hk.briberio.activity.login.LoginActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.base.SaflyApplication;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.PopStyleIphone;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity {
    private PopStyleIphone clearCachePw, exitPw;
    /**
     * Stays empty until the config request succeeds, so tapping about before then passes an empty
     * address.
     */
    private String aboutUsUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void setUpView() {
        loadConfig();
    }

    private void loadConfig() {
        Map<String, String> parmsMap = new HashMap<>();
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetAppConfig", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    Map<String, String> map = appBack.getMap();
                    aboutUsUrl = map.get("aboutUrl").contains("http") ? map.get("aboutUrl") : "http://" + map.get("aboutUrl");
                }
            }
        }, parmsMap);
    }

    public void Back(View v) {
        finish();
    }

    /**
     * 账号与安全
     *
     * @param view
     */
    public void accountSafety(View view) {
        jump2Activity(AccountSafeActivity.class);
    }

    /**
     * 意见反馈
     *
     * @param view
     */
    public void suggest(View view) {
        jump2Activity(SuggestActivity.class);
    }

    /**
     * 关于我们
     *
     * @param view
     */
    public void aboutUs(View view) {
        // The page title is stored in preferences before the jump rather than passed along with
        // the address.
        MySharedPreference.save("H5Title", "关于我们");
        jump2Activity(aboutUsUrl, H5Activity.class);
    }

    /**
     * 清除缓存
     *
     * @param view
     */
    public void clearCache(View view) {
        // The popup and its confirm listener are created only once; later taps show the same
        // instance.
        if (isNull(clearCachePw)) {
            clearCachePw = new PopStyleIphone(this);
            clearCachePw.tv_text.setText("确定要清除缓存吗");

            clearCachePw.btn_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clearCachePw.dismiss();

                    toast("清除成功");
                }
            });
        }
        clearCachePw.show(this);
    }

    /**
     * 检查更新
     *
     * @param view
     */
    public void update(View view) {

    }

    /**
     * 退出登录
     *
     * @param view
     */
    public void exitLogin(View view) {
        if (isNull(exitPw)) {
            exitPw = new PopStyleIphone(this);
            exitPw.tv_text.setText("确定要退出账号吗");

            exitPw.btn_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clears stored data and removes the existing activities first, and only then
                    // starts the login screen.
                    MySharedPreference.clear();//清空缓存信息
                    SaflyApplication.getInstance().removeALLActivity_();// 销毁所有activity实例
                    jump2Activity(LoginActivity.class);
                    exitPw.dismiss();
                }
            });
        }
        exitPw.show(this);
    }
}
