/*
 * Activity that the WeChat OpenSDK delivers its responses to: onCreate and onNewIntent pass the
 * incoming intent to the SDK, and the SDK then calls onResp. When a login is authorised, the
 * returned code is sent in an asynchronous GET, and the server's answer either opens
 * BindingPhoneActivity with an openId or saves the userId and token and opens MasterActivity.
 * Rejected, cancelled, unsupported or failed logins, and share results for success or cancel,
 * close the activity.
 */
package com.hk.briberio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.hk.briberio.MasterActivity;
import com.hk.briberio.activity.login.BindingPhoneActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onCreate must run first.
     */
    private IWXAPI api;
    /**
     * Set only when the server's loginStatus is "-2", and then passed on to BindingPhoneActivity.
     */
    private String openId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通过WXAPIFactory工厂，获取IWXApI的示例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        //将应用的appId 注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        try {
            // A false result means the SDK did not handle the intent, so the activity closes at
            // once.
            boolean result = api.handleIntent(getIntent(), this);
            if (!result) {
                //参数不合法，未被SDK处理，退出
                Log.d("mm", "参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns this new one rather than
        // the launching one.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    /**
     * Requests that WeChat sends to the app are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        // The response type separates login authorisation from share callbacks; other types do
        // nothing.
        switch (baseResp.getType()){
            case ConstantsAPI.COMMAND_SENDAUTH:  //登录授权回调
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        //用户拒绝授权
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        //用户取消
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        //用户同意  表示已经获取到了code
                        SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                        String code = authResp.code;
                        //请求登录
                        Map<String, String> parmsMap = new HashMap<>();
                        // The authorisation code is the only parameter sent to the login endpoint.
                        parmsMap.put("code", code);
                        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/WxLogin", new OKHttpUICallback.ResultCallback<AppBack>() {
                            @Override
                            public void onSuccess(AppBack appBack) {
                                // Only a result marked successful is acted on; otherwise no
                                // activity is started and finish is not called here.
                                if (appBack.isSuccess()) {
                                    Map<String, String> map = appBack.getMap();
                                    // A loginStatus of "-2" sends the user to phone binding with
                                    // the openId; any other value is treated as a completed login.
                                    if (map.get("loginStatus").equals("-2")) {
                                        openId = map.get("openId").toString();
                                        Intent intent = new Intent(WXEntryActivity.this, BindingPhoneActivity.class);
                                        intent.putExtra("openId", openId);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // userId and token are saved before MasterActivity starts,
                                        // so they are stored by the time it opens.
                                        MySharedPreference.saveUserId(map.get("userId"));
                                        MySharedPreference.saveToken(map.get("token"));
                                        startActivity(new Intent(WXEntryActivity.this, MasterActivity.class));
                                        finish();
                                    }
                                }
                            }
                        }, parmsMap);

                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        //不支持
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        //一般错误
                        Log.e("mm", "errCode: " + baseResp.errCode);
                        finish();
                        break;
                    default:
                        //其他不可名状的情况
                        Log.e("mm", "errCode: " + baseResp.errCode);
                        finish();
                        break;
                }
                break;
            // Share callback: only ERR_OK and ERR_USER_CANCEL are handled, and any other error
            // code leaves the activity open.
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:  //相当于分享回调的Listener
                switch (baseResp.errCode){
                    case BaseResp.ErrCode.ERR_OK:
                        //分享成功后要执行的程序
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        Toast.makeText(this, "用户已取消", Toast.LENGTH_SHORT).show();
                        finish();
                        //用户已取消后要怎么做
                        break;
                }
                break;
        }
    }
}
