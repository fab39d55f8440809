package com.hk.briberio.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hk.briberio.Backend;
import com.hk.briberio.MasterActivity;
import com.hk.briberio.R;
import com.hk.briberio.activity.mall.CartActivity;
import com.hk.briberio.activity.mall.ChooseAddressActivity;
import com.hk.briberio.activity.mall.ChoosePayActivity;
import com.hk.briberio.activity.mall.ConfirmOrderActivity;
import com.hk.briberio.activity.mall.OrderSuccessActivity;
import com.hk.briberio.activity.mall.UseCouponActivity;
import com.hk.briberio.activity.my.MyOrderActivity;
import com.hk.briberio.activity.my.OrderDetailActivity;
import com.hk.briberio.utils.MySharedPreference;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartOrderTest {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The next screen the activity starts, once the answer it waits for has come. */
    static Intent started(android.app.Activity a) throws Exception {
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static void next(android.app.Activity a, Class<?> c) {
        assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cartSelectChangeDeleteCheckOut() throws Exception {
        Map<String, Object> u = Backend.login();
        Map<String, Object> keep = Orders.cart(u, 1);
        Map<String, Object> gone = Orders.row("carts", "userId", u.get("id"), "productId", "3", "specId", "31", "productNum", "1");
        CartActivity a = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list_shoppingcar);
        Backend.await(() -> rv.getChildCount() == 2);
        a.confirm(null);
        assertEquals("请先勾选商品", ShadowToast.getTextOfLatestToast());
        View row = rv.getChildAt(0);
        row.findViewById(R.id.tv_up).performClick();
        Backend.await(() -> text(row, R.id.et_num).equals("2"));
        assertEquals("2", keep.get("productNum"));
        row.findViewById(R.id.iv_select).performClick();
        Backend.await(() -> text(a, R.id.tv_total_money).equals("¥ 158.00"));
        ((ViewGroup) ((ViewGroup) rv.getChildAt(1)).getChildAt(1)).getChildAt(0).performClick();
        Backend.await(() -> rv.getAdapter().getItemCount() == 1);
        assertNull(Backend.server.store.find("carts", "id", gone.get("id")));
        a.confirm(null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(keep.get("id"), i.getStringExtra("tag"));
        assertEquals("158.0", i.getStringExtra("totalMoney"));
    }

    @Test
    public void confirmWithBalanceAndMemo() throws Exception {
        Map<String, Object> u = Backend.login();
        u.put("remainAmount", "30.00");
        Orders.address(u, "张三", "1");
        Orders.cart(u, 1);
        ConfirmOrderActivity c = Robolectric.buildActivity(ConfirmOrderActivity.class, Orders.checkout()).setup().get();
        Backend.await(() -> text(c, R.id.tv_name).equals("收货人：张三") && text(c, R.id.tv_balance).equals("可用余额抵扣30.00元"));
        c.findViewById(R.id.iv_switch).performClick();
        assertEquals("¥ 49.00", text(c, R.id.tv_real_money));
        ((EditText) c.findViewById(R.id.et_memo)).setText("放门口");
        c.findViewById(R.id.btn_summit).performClick();
        Intent i = started(c);
        assertEquals("0.00", u.get("remainAmount"));
        assertEquals(ChoosePayActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("49.0", i.getStringExtra("price"));
        Map<String, Object> o = Backend.server.store.find("orders", "id", i.getStringExtra("orderId"));
        assertEquals("49.00", o.get("realPay"));
        assertEquals("放门口", o.get("orderMemo"));
        assertEquals("0", o.get("curStatus"));
        assertTrue(Backend.server.store.where("carts", "userId", u.get("id")).isEmpty());
    }

    @Test
    public void balanceCoveringAllSkipsPayment() throws Exception {
        Map<String, Object> u = Backend.login();
        u.put("remainAmount", "100.00");
        Orders.address(u, "张三", "1");
        Orders.cart(u, 1);
        ConfirmOrderActivity c = Robolectric.buildActivity(ConfirmOrderActivity.class, Orders.checkout()).setup().get();
        Backend.await(() -> text(c, R.id.tv_balance).equals("可用余额抵扣79.00元") && text(c, R.id.tv_name).length() > 0);
        c.findViewById(R.id.iv_switch).performClick();
        c.findViewById(R.id.btn_summit).performClick();
        Intent i = started(c);
        assertEquals("21.00", u.get("remainAmount"));
        assertEquals(OrderSuccessActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", Backend.server.store.find("orders", "id", i.getStringExtra("orderId")).get("curStatus"));
    }

    @Test
    public void noAddressIsRefused() throws Exception {
        Orders.cart(Backend.login(), 1);
        ConfirmOrderActivity c = Robolectric.buildActivity(ConfirmOrderActivity.class, Orders.checkout()).setup().get();
        Backend.await(() -> c.findViewById(R.id.tv_no_address).getVisibility() == View.VISIBLE);
        c.findViewById(R.id.btn_summit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickAnotherAddress() throws Exception {
        Map<String, Object> u = Backend.login();
        Orders.address(u, "张三", "1");
        Orders.address(u, "李四", "0");
        Orders.cart(u, 1);
        ActivityController<ConfirmOrderActivity> cc = Robolectric.buildActivity(ConfirmOrderActivity.class, Orders.checkout()).setup();
        ConfirmOrderActivity c = cc.get();
        Backend.await(() -> text(c, R.id.tv_name).equals("收货人：张三"));
        c.chooseAddress(null);
        Intent i = shadowOf(c).getNextStartedActivity();
        cc.pause();
        ChooseAddressActivity ca = Robolectric.buildActivity(ChooseAddressActivity.class, i).setup().get();
        RecyclerView rv = ca.findViewById(R.id.rv_list);
        Backend.await(() -> rv.getChildCount() == 2);
        rv.getChildAt(1).performClick();
        assertTrue(ca.isFinishing());
        cc.resume();
        c.findViewById(R.id.btn_summit).performClick();
        Backend.await(() -> Backend.server.store.find("orders", "userId", u.get("id")) != null);
        assertEquals("收货人：李四", text(c, R.id.tv_name));
        assertEquals("李四", Backend.server.store.find("orders", "userId", u.get("id")).get("receiveName"));
    }

    @Test
    public void couponUnderThresholdRefusedThenApplied() throws Exception {
        Map<String, Object> u = Backend.login();
        Orders.address(u, "张三", "1");
        Orders.cart(u, 2);
        Map<String, Object> ten = Orders.row("userCoupons", "userId", u.get("id"), "couponId", "1", "status", "0");
        Orders.row("userCoupons", "userId", u.get("id"), "couponId", "2", "status", "0");
        ConfirmOrderActivity c = Robolectric.buildActivity(ConfirmOrderActivity.class, Orders.checkout()).setup().get();
        Backend.await(() -> text(c, R.id.tv_name).length() > 0);
        c.findViewById(R.id.fl_coupon).performClick();
        UseCouponActivity uc = Robolectric.buildActivity(UseCouponActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        RecyclerView rv = uc.findViewById(R.id.rv_list);
        Backend.await(() -> rv.getChildCount() == 2);
        rv.getChildAt(1).performClick();
        assertEquals("未达到优惠券使用条件", ShadowToast.getTextOfLatestToast());
        assertFalse(uc.isFinishing());
        rv.getChildAt(0).performClick();
        assertTrue(uc.isFinishing());
        assertEquals("¥ 148.00", text(c, R.id.tv_real_money));
        c.findViewById(R.id.btn_summit).performClick();
        Backend.await(() -> "-1".equals(ten.get("status")));
        assertEquals("10.00", Backend.server.store.find("orders", "userId", u.get("id")).get("discount"));
    }

    @Test
    public void payUnpaid() throws Exception {
        Intent i = Orders.submit(Backend.login());
        ChoosePayActivity p = Robolectric.buildActivity(ChoosePayActivity.class, i).setup().get();
        assertEquals("¥ 79.00", text(p, R.id.tv_order_money));
        p.aliPay(null);
        Backend.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(p.isFinishing());
    }

    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            Map<String, String> m = new HashMap<>();
            m.put("resultStatus", "9000");
            return m;
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void payPaid() throws Exception {
        Intent i = Orders.submit(Backend.login());
        ChoosePayActivity p = Robolectric.buildActivity(ChoosePayActivity.class, i).setup().get();
        p.aliPay(null);
        Intent s = started(p);
        assertEquals(OrderSuccessActivity.class.getName(), s.getComponent().getClassName());
        assertEquals("支付成功", s.getStringExtra("tag"));
    }

    @Test
    public void orderSuccessButtons() throws Exception {
        Backend.login();
        OrderSuccessActivity a = Robolectric.buildActivity(OrderSuccessActivity.class,
                new Intent().putExtra("tag", "支付成功").putExtra("orderId", "7")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        Backend.await(() -> rv.getChildCount() == 4);
        a.left(null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("curStatus"));
        a.right(null);
        next(a, MasterActivity.class);
        assertEquals("true", MySharedPreference.get("needGoMall"));
        a.done(null);
        next(a, MyOrderActivity.class);
    }
}
