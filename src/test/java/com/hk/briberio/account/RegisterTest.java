/*
 * Robolectric tests of signing up and of the first-run profile screens against the stub server.
 * register() walks from the log-in screen to NewUserActivity and submits a phone, an SMS code and
 * a password. The profile tests start from an account that Backend.login has already saved as
 * logged in. They drive the avatar, sex, birthday and height pickers through their popup windows
 * and the photo picker and camera results. Each step is checked against the user's row in the
 * server store, which the test keeps from Backend.login.
 */
package com.hk.briberio.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.foamtrace.photopicker.PhotoPickerActivity;
import com.hk.briberio.Backend;
import com.hk.briberio.MasterActivity;
import com.hk.briberio.R;
import com.hk.briberio.activity.login.BodyArchivesLoginActivity;
import com.hk.briberio.activity.login.LoginActivity;
import com.hk.briberio.activity.login.NewUserActivity;
import com.hk.briberio.activity.login.PerfectInformationActivity;
import com.hk.briberio.activity.my.H5Activity;
import com.hk.briberio.utils.MySharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import stubserver.AccountApi;

import static com.hk.briberio.account.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * register() does not settle after confirm, so each caller chooses how to wait. With a null
     * code the real code is typed, read from the server once the code request has settled.
     */
    private NewUserActivity register(String phone, String code) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.newUser(null);
        NewUserActivity a = open(NewUserActivity.class, nextIntent(login));
        // Lets whatever the new screen started on creation finish before the fields are filled.
        settle();
        type(a, R.id.et_phone, phone);
        click(a, R.id.btn_code);
        type(a, R.id.et_code, code != null ? code : Backend.server.lastCode(phone));
        type(a, R.id.et_new_password, "secret1");
        type(a, R.id.et_confirm_password, "secret1");
        a.confirm(null);
        return a;
    }

    /**
     * Popups are found through the application's shadow. Each call returns the most recently shown
     * one, so it must come after the action that opens it.
     */
    private static View popup(Activity a) {
        return shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void j03RegisterWithSmsCode() throws Exception {
        NewUserActivity a = register("13700000301", null);
        // Waiting on isFinishing covers the sign-up request and the screen change, since
        // register() returned without settling.
        Backend.await(a::isFinishing);
        Map<String, Object> u = Backend.server.store.find("users", "phone", "13700000301");
        assertEquals(u.get("id"), MySharedPreference.getUserId());   // logged in before the next screen opens
        assertEquals(PerfectInformationActivity.class.getName(), next(a));
        a.userTerms(null);
        // The terms link opens H5Activity. Its "tag" extra carries the address of the registration
        // terms page.
        Intent h5 = nextIntent(a);
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra("tag").endsWith("/page/reg.html"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        // A code with a letter in it is refused. The screen stays and no user row is created for
        // the phone.
        NewUserActivity a = register("13700000302", "000000x");
        settle();
        assertNull(next(a));
        assertFalse(a.isFinishing());
        assertNull(Backend.server.store.find("users", "phone", "13700000302"));
    }

    /** The profile refused (the account logged in on another phone meanwhile): its message, and the screen stays. */
    @Test
    public void refusedProfileStaysOnScreen() throws Exception {
        Map<String, Object> u = Backend.login();
        PerfectInformationActivity a = open(PerfectInformationActivity.class, new Intent());
        // A second session for the same user, so the token that Backend.login saved is no longer
        // the server's current one.
        AccountApi.session(Backend.server, u);
        type(a, R.id.et_name, "跑者");
        a.next(null);
        settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void j04CompleteProfileThenBodyArchives() throws Exception {
        Map<String, Object> u = Backend.login();
        PerfectInformationActivity a = open(PerfectInformationActivity.class, new Intent());
        // Storage and camera permissions are granted up front, so the avatar popup's actions go
        // straight on instead of stopping at a permission request.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        a.Icon(null);
        settle();
        popup(a).findViewById(R.id.tv_pick_pic).performClick();
        Intent pick = nextIntent(a);
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(a.getCacheDir(), "me.png");
        // A real 40×40 PNG in the cache dir stands for the picked photo, so the app has a file it
        // can read and upload.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker's answer is the "select_result" list of paths, delivered as the result of the
        // intent the screen started.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        settle();
        // The avatar was uploaded and its server path saved in the user's logo, all before settle
        // returned.
        assertTrue(String.valueOf(u.get("logo")).contains("/upload/"));
        Object picked1 = u.get("logo");
        a.Icon(null);
        settle();
        popup(a).findViewById(R.id.tv_take_photo).performClick();
        Backend.camera(a);
        settle();
        // The camera path must replace the logo again. Backend.camera writes a JPEG where the
        // capture intent pointed and answers RESULT_OK.
        assertNotEquals(picked1, u.get("logo"));

        a.Sex(null);
        settle();
        // The sex wheel is scrolled by 36 dp, converted to pixels with the display density. The
        // value saved for it is checked to be "0" below.
        popup(a).findViewById(R.id.wheel_view_wv1).scrollTo(0, (int) (36 * a.getResources().getDisplayMetrics().density));
        popup(a).findViewById(R.id.tv_done).performClick();
        a.Birthday(null);
        settle();
        // The birthday picker is confirmed untouched, so the saved birthday is the picker's
        // initial date, as asserted below.
        popup(a).findViewById(R.id.tv_done).performClick();
        type(a, R.id.et_name, "跑者");
        type(a, R.id.et_signature, "每天一万步");
        a.next(null);
        settle();
        assertEquals("0", u.get("sex"));
        assertEquals("1995-01-01", u.get("birthday"));
        assertEquals("跑者", u.get("userName"));
        assertEquals("每天一万步", u.get("sign"));

        BodyArchivesLoginActivity b = open(BodyArchivesLoginActivity.class, nextIntent(a));
        settle();
        b.findViewById(R.id.fl_height).performClick();
        // The height picker is also confirmed untouched. Its initial value, "165", must be stored
        // as the user's body row at once, before "next" is pressed.
        popup(b).findViewById(R.id.tv_done).performClick();
        settle();
        assertEquals("165", Backend.server.store.where("body", "userId", u.get("id")).get(0).get("value"));
        b.next(null);
        assertEquals(MasterActivity.class.getName(), next(b));
    }
}
