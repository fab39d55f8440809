/*
 * Robolectric tests of the log-in screens against the stub server: phone and password log-in, a
 * forgotten password reset through an SMS code, and WeChat log-in with phone binding. Each test
 * first puts its own account on the server through AccountApi, using a phone no other test here
 * uses. It then opens screens with Steps.open, types into their fields and calls their click
 * handlers directly with a null view. settle() then waits for every HTTP call and the main looper
 * before checking. The next screen is read from the shadow's started-activity queue, and the
 * session from MySharedPreference.
 */
package com.hk.briberio.account;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.hk.briberio.Backend;
import com.hk.briberio.MasterActivity;
import com.hk.briberio.R;
import com.hk.briberio.activity.login.BindingPhoneActivity;
import com.hk.briberio.activity.login.LoginActivity;
import com.hk.briberio.activity.login.MobileVerificationActivity;
import com.hk.briberio.activity.login.ResetPasswordActivity;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.AccountApi;

import static com.hk.briberio.account.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Logs in from a new LoginActivity. It settles before returning, so the refusal toast or the
     * next screen's intent is already recorded when the caller checks.
     */
    private LoginActivity login(String phone, String password) throws Exception {
        LoginActivity a = open(LoginActivity.class, new Intent());
        type(a, R.id.et_account, phone);
        type(a, R.id.et_password, password);
        a.login(null);
        settle();
        return a;
    }

    /**
     * Walks from the log-in screen's forgot-password link to MobileVerificationActivity, asks for
     * a code and submits it. A null code means the right one; any other value forces a wrong code.
     */
    private MobileVerificationActivity verify(String phone, String code) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.forgotPwd(null);
        MobileVerificationActivity a = open(MobileVerificationActivity.class, nextIntent(login));
        type(a, R.id.et_phone, phone);
        click(a, R.id.btn_code);
        // Steps.click settles after tapping btn_code, so the code request has reached the server
        // and lastCode(phone) already holds the code sent to this phone.
        type(a, R.id.et_code, code != null ? code : Backend.server.lastCode(phone));
        a.next(null);
        settle();
        return a;
    }

    /** WeChat answers the log-in request the way it does: a SendAuth.Resp sent to the app's WXEntryActivity. */
    private static WXEntryActivity wechatAnswers(String code) throws Exception {
        // The server side of this flow keys the account on this code: the binding test later finds
        // its user row by openId equal to the code given here.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.hk.briberio";
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The SDK message must look as if it comes from the WeChat package. A wrapper around the
        // application reports that package name while still sending through the real application.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Robolectric records the activity the SDK starts instead of launching it. The recorded
        // intent is taken from the application's shadow, and WXEntryActivity is built with it so
        // it reads the response bundle.
        WXEntryActivity a = open(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        settle();
        return a;
    }

    @Test
    public void j02LogInWithPhoneAndPassword() throws Exception {
        // newUser returns the server's row. The app must end up saving that row's id and token,
        // not values of its own.
        Map<String, Object> u = AccountApi.newUser(Backend.server, "13700000201", "pass201");
        LoginActivity a = login("13700000201", "pass201");
        assertEquals(MasterActivity.class.getName(), next(a));
        assertEquals(u.get("id"), MySharedPreference.getUserId());
        assertEquals(u.get("token"), MySharedPreference.getToken());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        AccountApi.newUser(Backend.server, "13700000202", "pass202");
        LoginActivity a = login("13700000202", "wrong202");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // Exactly one toast: the refusal alone, with no second message shown on top of it.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(next(a));
        assertFalse(a.isFinishing());
        // Nothing was saved for the session, so the stored user id stays empty.
        assertEquals("", MySharedPreference.getUserId());
    }

    @Test
    public void badPhoneOrEmptyPasswordIsCaughtOnScreen() throws Exception {
        // A five-digit phone is refused on screen. The second attempt below is not settled because
        // no request is expected to leave.
        LoginActivity a = login("12345", "pass");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_account, "13700000203");
        type(a, R.id.et_password, "");
        a.login(null);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
    }

    @Test
    public void j05ResetForgottenPassword() throws Exception {
        Map<String, Object> u = AccountApi.newUser(Backend.server, "13700000501", "old501");
        // The hash is captured first, and the same map is read again after the reset. The check
        // only works if that map is the server's stored row, changed in place.
        Object oldHash = u.get("pwHash");
        // A null code makes verify type the real code, so the verification passes and the screen
        // opens the reset screen.
        Intent reset = nextIntent(verify("13700000501", null));
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        ResetPasswordActivity r = open(ResetPasswordActivity.class, reset);
        type(r, R.id.et_new_password, "new501");
        type(r, R.id.et_confirm_password, "new501");
        r.next(null);
        settle();
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals(oldHash, u.get("pwHash"));
    }

    @Test
    public void wrongForgetCodeIsRefused() throws Exception {
        AccountApi.newUser(Backend.server, "13700000502", "old502");
        // The seven-character code with a letter can never match a sent code. The screen must
        // start nothing and stay open.
        MobileVerificationActivity a = verify("13700000502", "999999x");
        assertNull(next(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void j07NewWeChatUserBindsPhoneThenJ06LogsInDirectly() throws Exception {
        // Under Robolectric the WeChat app cannot be started, so the app shows its failure toast.
        // The test then plays WeChat's answer itself.
        open(LoginActivity.class, new Intent()).wxLogin(null);
        assertEquals("未能正常启动微信", ShadowToast.getTextOfLatestToast());
        WXEntryActivity w = wechatAnswers("wx-code-701");
        // An openId the server has never seen leads to phone binding instead of the home screen.
        Intent bind = nextIntent(w);
        assertEquals(BindingPhoneActivity.class.getName(), bind.getComponent().getClassName());
        BindingPhoneActivity b = open(BindingPhoneActivity.class, bind);
        type(b, R.id.et_phone, "13700000701");
        click(b, R.id.btn_code);
        type(b, R.id.et_code, Backend.server.lastCode("13700000701"));
        click(b, R.id.tv_next);
        assertEquals(MasterActivity.class.getName(), next(b));
        Map<String, Object> u = Backend.server.store.find("users", "openId", "wx-code-701");
        assertEquals("13700000701", u.get("phone"));

        // Clearing the preferences drops the local session. The same WeChat code must then log
        // straight in to the home screen, without binding, and save the bound user's id and token.
        MySharedPreference.clear();
        assertEquals(MasterActivity.class.getName(), next(wechatAnswers("wx-code-701")));
        assertEquals(u.get("id"), MySharedPreference.getUserId());
        assertEquals(u.get("token"), MySharedPreference.getToken());
    }
}
