/*
 * Shows the app's version name and opens web pages for "about us" and the user terms. setUpView
 * starts an async fetch of the app config, whose reply fills aboutUsUrl and userTermsUrl, and then
 * reads the version name from the PackageManager. The aboutUs and userTerms handlers store a page
 * title under H5Title and open H5Activity with the matching URL. Until the config reply arrives,
 * both fields still hold their initial empty strings.
 */
package com.hk.briberio.activity.my;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

public class AboutUsActivity extends BaseActivity {
  private int         versionCode;
  private String      aboutUsUrl  = "";
  private String      userTermsUrl = "";
  @BindView(R.id.tv_version)
  TextView tvVersion;

  @Override protected int getLayoutId() {
    return R.layout.activity_about_us;
  }

  @Override protected void setUpView() {

    loadConfig();
    try {
      // A failure to read package info is only printed, and the version label keeps its layout
      // text.
      tvVersion.setText(getVersionName());
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void loadConfig() {
    Map<String, String> parmsMap = new HashMap<>();
    OkHttpManger.getInstance().getAsync("http://203.0.113.21:8086/api/UserInterface/GetAppConfig", new OKHttpUICallback.ResultCallback<AppBack>() {
      @Override public void onSuccess(AppBack appBack) {
        if (appBack.isSuccess()) {
          Map<String, String> map = appBack.getMap();
          aboutUsUrl = map.get("aboutUrl").contains("http") ? map.get("aboutUrl") : "http://" + map.get("aboutUrl") ;
          userTermsUrl = map.get("regUrl");
        }
      }

    }, parmsMap);

  }

  public void Back(View v) {
    finish();
  }

  public void aboutUs(View v) {
    MySharedPreference.save("H5Title", "关于我们");
    jump2Activity(aboutUsUrl, H5Activity.class);

  }

  public void userTerms(View v) {
    MySharedPreference.save("H5Title", "用户协议");
    jump2Activity(userTermsUrl, H5Activity.class);

  }

  private String getVersionName() throws Exception {
    // 获取packagemanager的实例
    PackageManager packageManager = getPackageManager();
    // getPackageName()是你当前类的包名，0代表是获取版本信息
    PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
    String version = packInfo.versionName;
    // Stores versionCode on the field as a side effect of reading the version name.
    versionCode = packInfo.versionCode;
    Loge(versionCode);
    return version;
  }
}
