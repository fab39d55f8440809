package com.hk.briberio.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hk.briberio.Backend;
import com.hk.briberio.R;
import com.hk.briberio.activity.my.AboutUsActivity;
import com.hk.briberio.activity.my.AddAddressActivity;
import com.hk.briberio.activity.my.AddressManagementActivity;
import com.hk.briberio.activity.my.BodyArchivesActivity;
import com.hk.briberio.activity.my.ChangeSignActivity;
import com.hk.briberio.activity.my.DetailedActivity;
import com.hk.briberio.activity.my.EditInformationActivity;
import com.hk.briberio.activity.my.GetCouponActivity;
import com.hk.briberio.activity.my.H5Activity;
import com.hk.briberio.activity.my.HistoryBodyArchivesActivity;
import com.hk.briberio.activity.my.MyCouponActivity;
import com.hk.briberio.activity.my.SuggestActivity;
import com.hk.briberio.activity.my.WalletActivity;
import com.hk.briberio.activity.sport.SuccessActivity;
import com.hk.briberio.utils.MySharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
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

/** The My tab's screens: J52-J58. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Lays the view out on a 480x2000 screen and returns it. */
    static View layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2000);
        return v;
    }

    /** The started activity, checked to be of class c. */
    static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static Map<String, Object> address(Map<String, Object> u, String name, String isDefault) {
        Map<String, Object> a = new LinkedHashMap<>();
        for (String kv : ("userId=" + u.get("id") + ",name=" + name + ",phone=13800000000,provinceId=310000,cityId=310100,regionId=310101,detailAddress=南京路1号,isDefault=" + isDefault).split(",")) {
            a.put(kv.split("=")[0], kv.split("=")[1]);
        }
        return Backend.server.store.insert("addresses", "id", a);
    }

    /** The list of the ViewPager's tab {@code i} once laid out. */
    static RecyclerView tab(Activity a, int i) {
        layout(a.getWindow().getDecorView());
        Fragment f = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.vp_my)).getAdapter()).getItem(i);
        return (RecyclerView) layout(f.getView().findViewById(R.id.rv_list));
    }

    @Test
    public void editProfile() throws Exception {
        Map<String, Object> u = Backend.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Intent from = new Intent().putExtra("sex", "").putExtra("birthday", "").putExtra("nickname", u.get("userName").toString()).putExtra("mySign", "").putExtra("headPhoto", "");
        EditInformationActivity e = Robolectric.buildActivity(EditInformationActivity.class, from).setup().get();
        View root = e.getWindow().getDecorView();
        e.changeSex(null);
        layout(popup()).findViewById(R.id.wheel_view_wv1).scrollTo(0, (int) (36 * e.getResources().getDisplayMetrics().density));   // 女
        popup().findViewById(R.id.tv_done).performClick();
        e.changeBirthday(null);
        popup().findViewById(R.id.tv_done).performClick();
        Backend.await(() -> "0".equals(u.get("sex")) && "1995-01-01".equals(u.get("birthday")));
        assertEquals("女", text(root, R.id.tv_sex));
        e.changeSign(null);
        ChangeSignActivity cs = Robolectric.buildActivity(ChangeSignActivity.class, next(e, ChangeSignActivity.class)).setup().get();
        ((EditText) cs.findViewById(R.id.et_sign)).setText("每天一万步");
        cs.done(null);
        Backend.await(cs::isFinishing);
        assertEquals("每天一万步", u.get("sign"));
        assertEquals("每天一万步", text(root, R.id.tv_signature));
        File jpg = new File(e.getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        e.changeIcon(null);
        popup().findViewById(R.id.tv_pick_pic).performClick();
        Intent pick = shadowOf(e).getNextStartedActivityForResult().intent;
        shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(jpg.getPath()))));
        Backend.await(() -> u.get("logo").toString().contains("/upload/"));
        root.findViewById(R.id.tv_save).performClick();
        Backend.await(e::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", u.get("sex"));
    }

    @Test
    public void addAndEditAddress() throws Exception {
        Map<String, Object> u = Backend.login();
        ActivityController<AddressManagementActivity> mc = Robolectric.buildActivity(AddressManagementActivity.class).setup();
        AddressManagementActivity m = mc.get();
        m.addAddress(null);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, next(m, AddAddressActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) add.findViewById(R.id.et_detail_address)).setText("文三路1号");
        add.chooseAddress(null);
        View pop = popup();
        for (int id : new int[]{R.id.wp_popup_three_level_linkage_province, R.id.wp_popup_three_level_linkage_city, R.id.wp_popup_three_level_linkage_region}) {
            ((ListView) pop.findViewById(id)).performItemClick(null, 1, 1);   // 浙江省, 宁波市, 鄞州区
        }
        pop.findViewById(R.id.tv_popup_three_level_linkage_sure).performClick();
        assertEquals("浙江省宁波市鄞州区", text(add.getWindow().getDecorView(), R.id.tv_address));
        add.findViewById(R.id.iv_default).performClick();
        add.save(null);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> Backend.server.store.find("addresses", "userId", u.get("id")) != null);
        Map<String, Object> row = Backend.server.store.find("addresses", "userId", u.get("id"));
        assertEquals(Arrays.asList("330000", "330200", "330212", "1"), Arrays.asList(row.get("provinceId"), row.get("cityId"), row.get("regionId"), row.get("isDefault")));
        mc.pause().resume();
        RecyclerView rv = m.findViewById(R.id.rv_list);
        Backend.await(() -> layout(rv) != null && rv.getChildCount() == 1);
        assertEquals("浙江省宁波市鄞州区文三路1号", text(rv.getChildAt(0), R.id.tv_address));
        assertEquals("收货人：张三", text(rv.getChildAt(0), R.id.tv_name));
        rv.getChildAt(0).findViewById(R.id.ll_edit).performClick();
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, next(m, AddAddressActivity.class)).setup().get();
        assertEquals("浙江省宁波市鄞州区", text(edit.getWindow().getDecorView(), R.id.tv_address));
        ((EditText) edit.findViewById(R.id.et_name)).setText("李四");
        edit.save(null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> "李四".equals(row.get("name")));
        assertEquals("文三路1号", row.get("detailAddress"));
        assertEquals("330212", row.get("regionId"));
    }

    @Test
    public void setDefaultThenDeleteAddress() throws Exception {
        Map<String, Object> u = Backend.login();
        Map<String, Object> first = address(u, "张三", "1");
        Map<String, Object> second = address(u, "李四", "0");
        AddressManagementActivity m = Robolectric.buildActivity(AddressManagementActivity.class).setup().get();
        RecyclerView rv = m.findViewById(R.id.rv_list);
        Backend.await(() -> layout(rv) != null && rv.getChildCount() == 2);
        assertEquals("上海市上海城区黄浦区南京路1号", text(rv.getChildAt(1), R.id.tv_address));
        rv.getChildAt(1).findViewById(R.id.iv_default_address).performClick();
        Backend.await(() -> "1".equals(second.get("isDefault")));
        rv.setItemAnimator(null);
        assertEquals("0", first.get("isDefault"));
        rv.getChildAt(0).findViewById(R.id.ll_del).performClick();
        layout(rv).findViewById(R.id.ll_del).performClick();
        Backend.await(() -> Backend.server.store.where("addresses", "userId", u.get("id")).isEmpty());
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_no_item).getVisibility());
    }

    @Test
    public void emptyAddressFieldsAreNotSent() throws Exception {
        Map<String, Object> u = Backend.login();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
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
        Backend.login().put("remainAmount", "12.50");
        WalletActivity w = Robolectric.buildActivity(WalletActivity.class).setup().get();
        Backend.await(() -> text(w.getWindow().getDecorView(), R.id.tv_money).equals("12.50"));
        w.moneyDetail(null);
        next(w, DetailedActivity.class);
    }

    @Test
    public void myCouponsAndRedeemACode() throws Exception {
        Map<String, Object> u = Backend.login();
        Map<String, Object> used = new LinkedHashMap<>();
        used.put("userId", u.get("id"));
        used.put("couponId", "2");
        used.put("status", "-1");
        Backend.server.store.insert("userCoupons", "id", used);
        ActivityController<MyCouponActivity> mc = Robolectric.buildActivity(MyCouponActivity.class).setup();
        MyCouponActivity m = mc.get();
        Backend.await(() -> tab(m, 1).getChildCount() == 1);
        assertEquals("满300减40", text(tab(m, 1).getChildAt(0), R.id.tv_title));
        assertEquals(0, tab(m, 0).getChildCount());
        m.getCoupon(null);
        GetCouponActivity g = Robolectric.buildActivity(GetCouponActivity.class, next(m, GetCouponActivity.class)).setup().get();
        ((EditText) g.findViewById(R.id.et_num)).setText("WELCOME10");
        g.confirm(null);
        Backend.await(g::isFinishing);
        mc.pause().resume();
        Backend.await(() -> tab(m, 0).getChildCount() == 1);
        View row = tab(m, 0).getChildAt(0);
        assertEquals("满100减10", text(row, R.id.tv_title));
        assertEquals("满100可用", text(row, R.id.tv_money_tips));
    }

    @Test
    public void emptySignatureOrCodeIsNotSent() throws Exception {
        Map<String, Object> u = Backend.login();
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
        SuggestActivity s = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) s.findViewById(R.id.et_suggest)).setText("希望增加夜跑模式");
        s.commit(null);
        Backend.await(s::isFinishing);
        SuccessActivity done = Robolectric.buildActivity(SuccessActivity.class, next(s, SuccessActivity.class)).setup().get();
        assertEquals("感谢您的反馈", text(done.getWindow().getDecorView(), R.id.tv_tips));
        assertEquals("希望增加夜跑模式", Backend.server.store.find("reports", "userId", u.get("id")).get("memo"));
    }

    @Test
    public void aboutUsVersionAndPages() throws Exception {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("1.0", text(a.getWindow().getDecorView(), R.id.tv_version));
        Backend.await(() -> !"".equals(ReflectionHelpers.getField(a, "userTermsUrl")));
        a.aboutUs(null);
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, next(a, H5Activity.class)).setup().get();
        assertEquals("关于我们", text(h5.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("http://127.0.0.1:" + Backend.server.port() + "/page/about.html", h5.getIntent().getStringExtra("tag"));
        a.userTerms(null);
        assertTrue(next(a, H5Activity.class).getStringExtra("tag").endsWith("/page/reg.html"));
        assertEquals("用户协议", MySharedPreference.get("H5Title"));
    }

    @Test
    public void bodyArchivesAndHistory() throws Exception {
        Backend.login();
        BodyArchivesActivity b = Robolectric.buildActivity(BodyArchivesActivity.class).setup().get();
        b.findViewById(R.id.fl_weight).performClick();
        layout(popup()).findViewById(R.id.wheel_view_wv1).scrollTo(0, 31 * (int) (36 * b.getResources().getDisplayMetrics().density));   // 61
        popup().findViewById(R.id.tv_done).performClick();
        Backend.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        HistoryBodyArchivesActivity h = Robolectric.buildActivity(HistoryBodyArchivesActivity.class).setup().get();
        Backend.await(() -> tab(h, 0).getChildCount() == 1);
        assertEquals("61", text(tab(h, 0).getChildAt(0), R.id.tv_value));
        assertEquals(0, tab(h, 1).getChildCount());
    }
}
