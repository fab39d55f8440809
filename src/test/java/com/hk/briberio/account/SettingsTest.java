/*
 * Robolectric tests of the account-safety settings for a user that Backend.login has saved as
 * logged in: changing the password, changing the bound phone, and logging out. accountSafe() opens
 * SettingActivity and follows its link to AccountSafeActivity, and the other helpers carry on from
 * there into the change screens. Results are checked both on the user's server row, kept from
 * Backend.login, and in MySharedPreference.
 */
package com.hk.briberio.account;

import android.content.Intent;
import android.widget.TextView;

import com.hk.briberio.Backend;
import com.hk.briberio.R;
import com.hk.briberio.activity.login.LoginActivity;
import com.hk.briberio.activity.my.AccountSafeActivity;
import com.hk.briberio.activity.my.ChangePasswordActivity;
import com.hk.briberio.activity.my.ChangePhoneActivity;
import com.hk.briberio.activity.my.SettingActivity;
import com.hk.briberio.utils.MySharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.hk.briberio.account.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AccountSafeActivity accountSafe() {
        SettingActivity s = open(SettingActivity.class, new Intent());
        s.accountSafety(null);
        return open(AccountSafeActivity.class, nextIntent(s));
    }

    /**
     * Only the old password varies. Backend.login creates users with "123456", so that is the
     * right old password, and any other value is wrong.
     */
    private ChangePasswordActivity changePwd(String oldPwd) throws Exception {
        AccountSafeActivity safe = accountSafe();
        safe.changePwd(null);
        ChangePasswordActivity a = open(ChangePasswordActivity.class, nextIntent(safe));
        type(a, R.id.et_old_password, oldPwd);
        type(a, R.id.et_new_password, "654321");
        type(a, R.id.et_confirm_password, "654321");
        a.confirm(null);
        settle();
        return a;
    }

    /**
     * With a null code the code the server last sent to that phone is typed. It is read only after
     * click() has settled the code request.
     */
    private ChangePhoneActivity changePhone(String phone, String code) throws Exception {
        AccountSafeActivity safe = accountSafe();
        safe.changePhone(null);
        ChangePhoneActivity a = open(ChangePhoneActivity.class, nextIntent(safe));
        type(a, R.id.et_phone, phone);
        click(a, R.id.btn_code);
        type(a, R.id.et_code, code != null ? code : Backend.server.lastCode(phone));
        a.confirm(null);
        settle();
        return a;
    }

    @Test
    public void j08ChangePassword() throws Exception {
        Map<String, Object> u = Backend.login();
        Object oldHash = u.get("pwHash");
        ChangePasswordActivity a = changePwd("123456");
        assertTrue(a.isFinishing());
        // The server row's password hash changed, and the screen closed itself.
        assertNotEquals(oldHash, u.get("pwHash"));
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        Map<String, Object> u = Backend.login();
        Object oldHash = u.get("pwHash");
        ChangePasswordActivity a = changePwd("000000");
        assertFalse(a.isFinishing());
        // A wrong old password leaves the screen open and the stored hash untouched.
        assertEquals(oldHash, u.get("pwHash"));
    }

    @Test
    public void j09ChangeBoundPhone() throws Exception {
        Map<String, Object> u = Backend.login();
        // Before the change, the account screen shows the phone saved at log-in.
        assertEquals(u.get("phone"), ((TextView) accountSafe().findViewById(R.id.tv_phone)).getText().toString());
        ChangePhoneActivity a = changePhone("13700000901", null);
        assertTrue(a.isFinishing());
        // The new phone must reach both the server row and the local preferences.
        assertEquals("13700000901", u.get("phone"));
        assertEquals("13700000901", MySharedPreference.getPhone());
    }

    @Test
    public void wrongPhoneCodeIsRefused() throws Exception {
        Map<String, Object> u = Backend.login();
        ChangePhoneActivity a = changePhone("13700000902", "111111x");
        assertFalse(a.isFinishing());
        // A code with a letter is refused, and the account keeps its old phone.
        assertNotEquals("13700000902", u.get("phone"));
    }

    @Test
    public void j10LogOut() throws Exception {
        Backend.login();
        SettingActivity s = open(SettingActivity.class, new Intent());
        s.accountSafety(null);
        // AccountSafeActivity is opened too, so a second screen is alive when the user logs out.
        // It must also be finished by the log-out.
        AccountSafeActivity safe = open(AccountSafeActivity.class, nextIntent(s));
        s.exitLogin(null);
        // Log-out asks for confirmation in a popup, and only btn_sure goes through with it.
        shadowOf(s.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure).performClick();
        assertEquals("", MySharedPreference.getUserId());
        assertTrue(s.isFinishing());
        assertTrue(safe.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(s));
    }
}
