/*
 * Tests the My tab and the screens it opens, under Robolectric against the Backend stub server:
 * profile editing, addresses, wallet, coupons, feedback, settings and body records. my() opens
 * MasterActivity on the My tab and keeps it in hc, and fromMy and started() follow each intent a
 * screen starts. Views are laid out by hand on a fixed 480x2000 area before list rows or popups
 * are read. Tests check fields such as sex, logo or sign on the user map from Backend.login, so
 * edits are expected to change that map itself.
 */
package com.hk.briberio.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk.briberio.Backend;
import com.hk.briberio.MasterActivity;
import com.hk.briberio.R;
import com.hk.briberio.activity.my.*;
import com.hk.briberio.activity.sport.SuccessActivity;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The My tab and its screens: J52-J58. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {

    /**
     * Set only by my(); it stays null in tests that never open the My tab.
     */
    private ActivityController<MasterActivity> hc;

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap; ButterKnife lets one @OnClick through per main-loop turn, so its gate is opened first. */
    static void tap(View v) {
        // Without this reset, a second @OnClick in the same main-loop turn would be ignored.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        v.performClick();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static View popup() {
        // Always returns the latest popup, so after a new popup opens, calls return that one.
        return layout(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    /** Lays the view out on a 480x2000 screen. */
    static View layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2000);
        return v;
    }

    /** The activity {@code from} started, checked to be a {@code c}, set up. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails when the screen started something other than c, or throws NullPointerException
        // when nothing was started.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup();
    }

    static <T extends Activity> T open(Activity from, Class<T> c) {
        return started(from, c).get();
    }

    static Map<String, Object> address(Map<String, Object> u, String isDefault) {
        Map<String, Object> a = new LinkedHashMap<>();
        // Builds the row from "key=value" pairs, so no value may hold a comma or "=". Province
        // 310000, city 310100 and region 310101 display as 上海市上海城区黄浦区.
        for (String kv : ("userId=" + u.get("id") + ",name=张三,phone=13800000000,provinceId=310000,cityId=310100,regionId=310101,detailAddress=南京路1号,isDefault=" + isDefault).split(",")) {
            a.put(kv.split("=")[0], kv.split("=")[1]);
        }
        return Backend.server.store.insert("addresses", "id", a);
    }

    /** The list of the ViewPager's tab {@code i}, laid out. */
    static RecyclerView tab(Activity a, int i) {
        // Lays out the whole screen first so the pager has created its pages; f.getView() must be
        // non-null below.
        layout(root(a));
        Fragment f = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.vp_my)).getAdapter()).getItem(i);
        return (RecyclerView) layout(f.getView().findViewById(R.id.rv_list));
    }

    static int wheelRow(Activity a) {
        // One wheel row is 36 dp converted to pixels, so scrolling by n rows selects the nth entry
        // below the first.
        return (int) (36 * a.getResources().getDisplayMetrics().density);
    }

    /** The home screen of the logged-in user on the My tab: the tab's view. */
    View my() {
        Backend.stepService();
        hc = Robolectric.buildActivity(MasterActivity.class).setup();
        tap(hc.get().findViewById(R.id.ll_my));
        // Idling runs the tab's pending fragment work before myFragment's view is read through
        // reflection.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Fragment) ReflectionHelpers.getField(hc.get(), "myFragment")).getView();
    }

    /** Clicks the My tab's entry {@code id} and sets up the screen it opens. */
    <T extends Activity> ActivityController<T> fromMy(int id, Class<T> c) {
        tap(my().findViewById(id));
        return started(hc.get(), c);
    }

    @Test
    public void editProfile() throws Exception {
        Map<String, Object> u = Backend.login();
        // Sex 1 is shown as 男, and one wheel row down picks 女, which the server stores as 0.
        u.put("sex", "1");
        // Storage and camera permissions are granted up front, so picking or taking a head picture
        // is not held up by a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        View my = my();
        Backend.await(() -> text(my, R.id.tv_name).equals(u.get("userName")));
        tap(my.findViewById(R.id.fl_icon_back));
        PersonalInformationActivity p = open(hc.get(), PersonalInformationActivity.class);
        Backend.await(() -> text(root(p), R.id.tv_name).equals(u.get("userName")));
        p.edit(null);
        EditInformationActivity e = open(p, EditInformationActivity.class);
        assertEquals("男", text(root(e), R.id.tv_sex));
        e.changeSex(null);
        popup().findViewById(R.id.wheel_view_wv1).scrollTo(0, wheelRow(e));   // 女
        popup().findViewById(R.id.tv_done).performClick();
        e.changeBirthday(null);
        // The birthday is confirmed without scrolling, which gives 1995-01-01.
        popup().findViewById(R.id.tv_done).performClick();
        // Sex and birthday reach the server as soon as each popup is confirmed, before tv_save is
        // tapped.
        Backend.await(() -> "0".equals(u.get("sex")) && "1995-01-01".equals(u.get("birthday")));
        e.changeSign(null);
        ChangeSignActivity cs = open(e, ChangeSignActivity.class);
        ((EditText) cs.findViewById(R.id.et_sign)).setText("每天一万步");
        cs.done(null);
        Backend.await(cs::isFinishing);
        assertEquals("每天一万步", text(root(e), R.id.tv_signature));
        // A real 40x40 JPEG is written to the cache, so the picked path points to a file that can
        // be uploaded.
        File jpg = new File(e.getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        e.changeIcon(null);
        popup().findViewById(R.id.tv_pick_pic).performClick();
        // Answers the picker's request with the file path under select_result, the key the screen
        // reads.
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(jpg.getPath()))));
        Backend.await(() -> u.get("logo").toString().contains("/upload/"));
        Object picked = u.get("logo");
        e.changeIcon(null);
        popup().findViewById(R.id.tv_take_photo).performClick();
        Backend.camera(e);
        // The camera picture is a new upload, so logo must change from the picked one.
        Backend.await(() -> !picked.equals(u.get("logo")));
        tap(root(e).findViewById(R.id.tv_save));
        Backend.await(e::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("每天一万步", u.get("sign"));
        assertEquals("个性签名：每天一万步", text(root(p), R.id.tv_signature));
        // Pausing and resuming the main screen makes the My tab reload the profile.
        hc.pause().resume();
        ImageView sex = my.findViewById(R.id.iv_sex);
        // Compares constant states, so the icon is checked to be the personal_sex_female drawable.
        Backend.await(() -> sex.getDrawable().getConstantState().equals(p.getResources().getDrawable(R.mipmap.personal_sex_female).getConstantState()));
        assertEquals("个性签名：每天一万步", text(my, R.id.tv_signature));
    }

    @Test
    public void addAndEditAddress() throws Exception {
        Map<String, Object> u = Backend.login();
        ActivityController<AddressManagementActivity> mc = fromMy(R.id.fl_address, AddressManagementActivity.class);
        AddressManagementActivity m = mc.get();
        m.addAddress(null);
        AddAddressActivity add = open(m, AddAddressActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) add.findViewById(R.id.et_detail_address)).setText("文三路1号");
        add.chooseAddress(null);
        View pop = popup();
        for (int id : new int[]{R.id.wp_popup_three_level_linkage_province, R.id.wp_popup_three_level_linkage_city, R.id.wp_popup_three_level_linkage_region}) {
            ((ListView) pop.findViewById(id)).performItemClick(null, 1, 1);   // 浙江省, 宁波市, 鄞州区
        }
        pop.findViewById(R.id.tv_popup_three_level_linkage_sure).performClick();
        assertEquals("浙江省宁波市鄞州区", text(root(add), R.id.tv_address));
        add.findViewById(R.id.iv_default).performClick();
        add.save(null);
        Backend.await(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> row = Backend.server.store.find("addresses", "userId", u.get("id"));
        assertEquals(Arrays.asList("330000", "330200", "330212", "1"), Arrays.asList(row.get("provinceId"), row.get("cityId"), row.get("regionId"), row.get("isDefault")));
        // Resuming the list screen makes it reload, so the new address appears.
        mc.pause().resume();
        RecyclerView rv = m.findViewById(R.id.rv_list);
        // layout(rv) is never null; it is there to lay the list out before its children are
        // counted.
        Backend.await(() -> layout(rv) != null && rv.getChildCount() == 1);
        assertEquals("浙江省宁波市鄞州区文三路1号", text(rv.getChildAt(0), R.id.tv_address));
        rv.getChildAt(0).findViewById(R.id.ll_edit).performClick();
        AddAddressActivity edit = open(m, AddAddressActivity.class);
        assertEquals("浙江省宁波市鄞州区", text(root(edit), R.id.tv_address));
        ((EditText) edit.findViewById(R.id.et_name)).setText("李四");
        edit.save(null);
        Backend.await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // row is the stored map itself, so the edit shows on it; the region stays 330212 because
        // it was not picked again.
        assertEquals("李四", row.get("name"));
        assertEquals(Arrays.asList("文三路1号", "330212"), Arrays.asList(row.get("detailAddress"), row.get("regionId")));
    }

    @Test
    public void setDefaultThenDeleteAddresses() throws Exception {
        Map<String, Object> u = Backend.login();
        Map<String, Object> one = address(u, "1"), two = address(u, "0");
        AddressManagementActivity m = Robolectric.buildActivity(AddressManagementActivity.class).setup().get();
        RecyclerView rv = m.findViewById(R.id.rv_list);
        Backend.await(() -> layout(rv) != null && rv.getChildCount() == 2);
        // Both rows have the same text, so the default tap is what shows that row 1 is two.
        assertEquals("上海市上海城区黄浦区南京路1号", text(rv.getChildAt(1), R.id.tv_address));
        rv.getChildAt(1).findViewById(R.id.iv_default_address).performClick();
        Backend.await(() -> "1".equals(two.get("isDefault")));
        assertEquals("0", one.get("isDefault"));
        // With no item animator, a deleted row goes at once, and after layout only one child is
        // left to delete.
        rv.setItemAnimator(null);
        rv.getChildAt(0).findViewById(R.id.ll_del).performClick();
        layout(rv).findViewById(R.id.ll_del).performClick();
        Backend.await(() -> Backend.server.store.where("addresses", "userId", u.get("id")).isEmpty());
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_no_item).getVisibility());
    }

    /** A row deleted: the row after it, moved up, sets its own address as default and edits its own. */
    @Test
    public void deleteThenDefaultAndEditTheNextAddress() throws Exception {
        Map<String, Object> u = Backend.login();
        address(u, "1");
        Map<String, Object> two = address(u, "0");
        AddressManagementActivity m = Robolectric.buildActivity(AddressManagementActivity.class).setup().get();
        RecyclerView rv = m.findViewById(R.id.rv_list);
        Backend.await(() -> layout(rv) != null && rv.getChildCount() == 2);
        // The single child left after the delete and the layout is the row for two.
        rv.setItemAnimator(null);
        rv.getChildAt(0).findViewById(R.id.ll_del).performClick();
        layout(rv);
        View left = rv.getChildAt(0);
        left.findViewById(R.id.iv_default_address).performClick();
        // Default and edit must act on two's own id, not on the id of the row that held that
        // position before.
        Backend.await(() -> "1".equals(two.get("isDefault")) && Backend.server.store.where("addresses", "userId", u.get("id")).size() == 1);
        left.findViewById(R.id.ll_edit).performClick();
        assertEquals(two.get("id"), shadowOf(m).getNextStartedActivity().getStringExtra("id"));
    }

    /** An edit the server refuses (the address deleted meanwhile): its message, and the screen stays open. */
    @Test
    public void refusedAddressSaveStaysOpen() throws Exception {
        Map<String, Object> u = Backend.login();
        Map<String, Object> gone = address(u, "0");
        // The row is gone before the edit screen opens, so the server refuses the save with 地址不存在.
        Backend.server.store.remove("addresses", gone);
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, new Intent().putExtra("tag", "编辑地址")
                .putExtra("name", "张三").putExtra("phone", "13800000000").putExtra("address", "上海市上海城区黄浦区")
                .putExtra("detailAddress", "南京路1号").putExtra("id", (String) gone.get("id"))).setup().get();
        edit.save(null);
        Backend.await(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void emptyAddressFieldsAreNotSent() throws Exception {
        Map<String, Object> u = Backend.login();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // Checks run in the order name, then phone, then region; the region is missing even with a
        // detail address, so nothing is sent.
        add.save(null);
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        add.save(null);
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) add.findViewById(R.id.et_detail_address)).setText("文三路1号");
        add.save(null);
        assertEquals("请选择所在地址", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(Backend.server.store.where("addresses", "userId", u.get("id")).isEmpty());
    }

    @Test
    public void walletBalanceAndDetail() throws Exception {
        // The balance is set on the user map, and the wallet screen shows it as sent, 12.50.
        Backend.login().put("remainAmount", "12.50");
        WalletActivity w = fromMy(R.id.fl_my_wallet, WalletActivity.class).get();
        Backend.await(() -> text(root(w), R.id.tv_money).equals("12.50"));
        w.moneyDetail(null);
        open(w, DetailedActivity.class);
    }

    @Test
    public void myCouponsAndRedeemACode() throws Exception {
        Map<String, Object> u = Backend.login();
        Map<String, Object> used = new LinkedHashMap<>();
        used.put("userId", u.get("id"));
        used.put("couponId", "2");
        // Status -1 places the coupon on the second tab (index 1), while the redeemed code's
        // 满100减10 lands on tab 0 after the resume.
        used.put("status", "-1");   // 满300减40, used
        Backend.server.store.insert("userCoupons", "id", used);
        ActivityController<MyCouponActivity> mc = fromMy(R.id.fl_my_coupon, MyCouponActivity.class);
        MyCouponActivity m = mc.get();
        Backend.await(() -> tab(m, 1).getChildCount() == 1);
        m.getCoupon(null);
        GetCouponActivity g = open(m, GetCouponActivity.class);
        ((EditText) g.findViewById(R.id.et_num)).setText("WELCOME10");
        g.confirm(null);
        Backend.await(g::isFinishing);
        mc.pause().resume();
        Backend.await(() -> tab(m, 0).getChildCount() == 1);
        assertEquals("满100减10", text(tab(m, 0).getChildAt(0), R.id.tv_title));
    }

    @Test
    public void emptySignatureOrCodeIsNotSent() throws Exception {
        Map<String, Object> u = Backend.login();
        // A signature of only spaces is refused like an empty one, and sign stays "".
        ChangeSignActivity cs = Robolectric.buildActivity(ChangeSignActivity.class, new Intent().putExtra("mySign", "  ")).setup().get();
        cs.done(null);
        assertEquals("请输入个性签名", ShadowToast.getTextOfLatestToast());
        GetCouponActivity g = Robolectric.buildActivity(GetCouponActivity.class).setup().get();
        g.confirm(null);
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        assertFalse(cs.isFinishing() || g.isFinishing());
        assertEquals("", u.get("sign"));
    }

    @Test
    public void sendFeedback() throws Exception {
        Map<String, Object> u = Backend.login();
        SuggestActivity s = fromMy(R.id.fl_feedback, SuggestActivity.class).get();
        ((EditText) s.findViewById(R.id.et_suggest)).setText("希望增加夜跑模式");
        s.commit(null);
        Backend.await(s::isFinishing);
        SuccessActivity done = open(s, SuccessActivity.class);
        assertEquals("感谢您的反馈", text(root(done), R.id.tv_tips));
        // The feedback text is stored as memo on the user's reports row.
        assertEquals("希望增加夜跑模式", Backend.server.store.find("reports", "userId", u.get("id")).get("memo"));
    }

    @Test
    public void settingsAndHelp() throws Exception {
        Backend.login();
        SettingActivity s = fromMy(R.id.iv_set, SettingActivity.class).get();
        s.clearCache(null);
        popup().findViewById(R.id.btn_sure).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // The about-us address arrives after the screen opens, so the tap waits until the field is
        // filled.
        Backend.await(() -> !"".equals(ReflectionHelpers.getField(s, "aboutUsUrl")));
        s.aboutUs(null);
        H5Activity h5 = open(s, H5Activity.class);
        assertEquals("关于我们", text(root(h5), R.id.tv_title));
        assertEquals("http://127.0.0.1:" + Backend.server.port() + "/page/about.html", h5.getIntent().getStringExtra("tag"));
        // hc still holds the main screen that fromMy opened, so its My tab is reused here.
        View my = ReflectionHelpers.<Fragment>getField(hc.get(), "myFragment").getView();
        tap(my.findViewById(R.id.fl_service));
        assertEquals("tel:10086", shadowOf(hc.get()).getNextStartedActivity().getDataString());
        tap(my.findViewById(R.id.fl_about_us));
        AboutUsActivity a = open(hc.get(), AboutUsActivity.class);
        assertEquals("1.0", text(root(a), R.id.tv_version));
        Backend.await(() -> !"".equals(ReflectionHelpers.getField(a, "userTermsUrl")));
        a.userTerms(null);
        assertTrue(open(a, H5Activity.class).getIntent().getStringExtra("tag").endsWith("/page/reg.html"));
    }

    @Test
    public void bodyArchivesAndHistory() throws Exception {
        Backend.login();
        BodyArchivesActivity b = fromMy(R.id.ll_body_data, BodyArchivesActivity.class).get();
        tap(b.findViewById(R.id.fl_weight));
        // Row 31 of the weight wheel is 61, and that value is saved at once with a 保存成功 toast.
        popup().findViewById(R.id.wheel_view_wv1).scrollTo(0, 31 * wheelRow(b));   // 61
        popup().findViewById(R.id.tv_done).performClick();
        Backend.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        HistoryBodyArchivesActivity h = Robolectric.buildActivity(HistoryBodyArchivesActivity.class).setup().get();
        Backend.await(() -> tab(h, 0).getChildCount() == 1);
        assertEquals("61", text(tab(h, 0).getChildAt(0), R.id.tv_value));
        // Only the weight tab (index 0) gets the new record, and tab 1 stays empty.
        assertEquals(0, tab(h, 1).getChildCount());
    }
}
