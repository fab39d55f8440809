/*
 * Shows the login screen and runs launch-time setup. setUpView first sends the user to
 * GuideActivity when the stored "curVersion" differs from the app version. Otherwise it requests
 * location and phone-state permissions, saves the "canWhite" and "isDebug" flags, and skips
 * straight to MasterActivity when a user id is already stored. A granted permission request starts
 * a single location fix whose coordinates are saved to preferences. login validates the form and
 * calls the login endpoint; a successful response stores the user id, token and phone, which later
 * launches read back. wxLogin depends on the WeChat handle that onCreate registers.
 */
package com.hk.briberio.activity.login;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hk.briberio.MasterActivity;
import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.AppUtils;
import com.hk.briberio.utils.MySharedPreference;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_password)
    EditText etPassword;

    /**
     * WeChat API handle, created by regToWx from onCreate. wxLogin and
     * isWXAppInstalledAndSupported dereference it without a null check, so it must be set before
     * either handler runs.
     */
    private IWXAPI api;
    /**
     * 注册到微信
     */
    private void regToWx() {
        // The third argument asks the SDK to check the app signature. registerApp then registers
        // the same app id, so that later sendReq calls can reach WeChat.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void setUpView() {
        //新版本先打开引导页
        String version = AppUtils.getVersionName(this);
        // A missing curVersion entry also differs from the version name, so a fresh install sees
        // the guide first. The finish-and-return skips every later step, including the permission
        // request and the auto-login check.
        if (!TextUtils.equals(version, MySharedPreference.get("curVersion"))) {
            jump2Activity(version, GuideActivity.class);
            finish();
            return;
        }
        // The result arrives asynchronously, after setUpView has already moved on to the flag and
        // session checks below.
        requestRxPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_PHONE_STATE);
        // getSystem reads build.prop on each call, so the file may be read twice here. For
        // example, SYS_MIUI saves "trueMIUI", an SYS_EMUI device on API 22 saves "false",
        // SYS_FLYME on API 22 saves "true", and any system on API 23 saves "true".
        if (TextUtils.equals(getSystem(),SYS_MIUI)){
            MySharedPreference.save("canWhite","trueMIUI");
        }else if (!TextUtils.equals(getSystem(),SYS_FLYME)&&Build.VERSION.SDK_INT<=22&&Build.VERSION.SDK_INT>=21){
            MySharedPreference.save("canWhite","false");
        }else {
            MySharedPreference.save("canWhite","true");
        }

        // Records the build's debuggable state as "1" or "0" for other screens to read from
        // preferences.
        if (AppUtils.isAppDebug(this)){
            MySharedPreference.save("isDebug","1");
        }else {
            MySharedPreference.save("isDebug","0");
        }

        //如果有id则直接跳转到首页
        if (!isEmpty(MySharedPreference.getUserId())){
            // A stored user id counts as a live session, so the form is skipped. The permission
            // request above has already been issued by this point.
            jump2Activity(MasterActivity.class);
            finish();
        }
    }

    @Override
    protected void changeStatusBarColor() {
        transparencyBar(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        regToWx();
    }

    /**
     * RxPermissions emits one Boolean, which is true only when every requested permission is
     * granted. A single denial therefore skips location entirely and shows the toast instead.
     */
    public void requestRxPermissions(String... permission){
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permission)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        if (aBoolean){
                            startLocation();
                        }else {
                            toast("为确保程序正常运行，请授予这些权限");
                        }
                    }
                });
    }

    /**
     * Created lazily by the first startLocation call and reused by later calls.
     */
    private AMapLocationClient mLocationClient;

    public void startLocation() {
        if (isNull(mLocationClient)) {
            mLocationClient = new AMapLocationClient(this);
        }
        // Each call builds a fresh option. One-shot mode makes the client deliver a single fix and
        // then stop, so repeated calls are needed for new coordinates.
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(locationOption);
        // Setting a new listener on every call replaces the previous one, so only one callback
        // handles each result.
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Null results are ignored. Error code 0 means success, and the coordinates are
                // stored as decimal strings via String.valueOf. Any other code only shows the
                // toast and leaves the previously saved coordinates in place.
                if (aMapLocation != null) {
                    //定位成功回调信息，设置相关消息
                    if (aMapLocation.getErrorCode() == 0) {
                        String longitude = String.valueOf(aMapLocation.getLongitude());
                        String latitude = String.valueOf(aMapLocation.getLatitude());
                        Loge(latitude+"|"+longitude);
                        MySharedPreference.save("latitude", latitude);//纬度
                        MySharedPreference.save("longitude", longitude);//经度
                    } else {
                        toast("定位失败，请前往设置授予定位权限");
                    }
                }
            }
        });
        mLocationClient.startLocation();
    }

    public void Back(View v) {
        finish();
    }

    public void login(View v) {
        // The account must be 11 digits: a three-digit prefix from the listed sets followed by
        // exactly eight digits. For example, "13812345678" matches as "138" plus "12345678", while
        // "12812345678" fails.
        if (!match("^((13[0-9])|(14[5,7,9])|(15[^4])|(17[^4^9])|(18[0-9]))\\d{8}$", etAccount.getText().toString())) {
            toast("请输入手机号");
            return;
        }
        // Counts characters in the field, so a password made only of spaces passes this check.
        if (etPassword.length() == 0) {
            toast("请输入密码");
            return;
        }
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userName", etAccount.getText().toString());
        parmsMap.put("password", etPassword.getText().toString());
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/UserLogin", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack response) {
                // When isSuccess is false, nothing is done here. The result is read as a map
                // holding userId and token, and these become the session that setUpView checks on
                // the next launch.
                if (response.isSuccess()) {
                    Map<String, String> map = (Map) response.getResult();
                    MySharedPreference.saveUserId(map.get("userId"));
                    MySharedPreference.saveToken(map.get("token"));
                    MySharedPreference.savePhone(etAccount.getText().toString());
                    jump2Activity(MasterActivity.class);
                    finish();
                }
            }
        }, parmsMap);
    }

    public void forgotPwd(View view) {
        jump2Activity(MobileVerificationActivity.class);
    }

    public void newUser(View view) {
        jump2Activity(NewUserActivity.class);
    }

    /**
     * 微信登录的实现方法
     *
     * @param v v
     */
    public void wxLogin(View v) {
        // Sends an auth request for the "snsapi_userinfo" scope with a fixed state string. The
        // reply is delivered outside this activity.
        if (isWXAppInstalledAndSupported()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_微信登录";
            api.sendReq(req);
        }else {
            toast("未能正常启动微信");
        }
    }

    // 判断 微信是否安装
    private boolean isWXAppInstalledAndSupported() {
        return api.isWXAppInstalled();
    }

    // 基于build.prop判断系统
    public final String SYS_EMUI = "sys_emui";
    /**
     * Labels returned by getSystem. An unrecognized system yields an empty string instead of any
     * of these.
     */
    public final String SYS_MIUI = "sys_miui";
    public final String SYS_FLYME = "sys_flyme";
    /**
     * build.prop keys whose mere presence identifies a system; their values are never compared.
     */
    private final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";

    /**
     * The MIUI keys are tested before the EMUI keys, so a file containing both kinds reports
     * SYS_MIUI. SYS_FLYME is tried last, through a system property rather than build.prop.
     */
    public String getSystem() {
        String SYS = "";
        try {
            Properties prop = new Properties();
            prop.load(new FileInputStream(new File(Environment
                    .getRootDirectory(), "build.prop")));
            if (prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null) {
                SYS = SYS_MIUI;//小米
            } else if (prop.getProperty(KEY_EMUI_API_LEVEL, null) != null
                    || prop.getProperty(KEY_EMUI_VERSION, null) != null
                    || prop.getProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, null) != null) {
                SYS = SYS_EMUI;//华为
            } else if (getMeizuFlymeOSFlag().toLowerCase().contains("flyme")) {
                // The display id is lowercased before matching, so a value such as "Flyme 6.1"
                // becomes "flyme 6.1" and is recognized.
                SYS = SYS_FLYME;//魅族
            }
        } catch (IOException e) {
            // A read failure leaves SYS empty, and callers then treat the device as unrecognized.
            e.printStackTrace();
        }
        return SYS;
    }

    /**
     * 判断魅族手机
     */
    public String getMeizuFlymeOSFlag() {
        // Uses an empty default, so the toLowerCase call in getSystem never receives null from
        // this path.
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * Calls the platform's non-public SystemProperties.get through reflection. Any exception is
     * swallowed and defaultValue is returned.
     */
    private String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            // get is static, so the receiver argument passed to invoke is ignored.
            value = (String) get.invoke(clz, key, defaultValue);
        } catch (Exception e) {

        }
        return value;
    }
}
