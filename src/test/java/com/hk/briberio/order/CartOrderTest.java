/*
 * Drives the cart, order confirmation, payment and result screens against the in-process stub
 * store, one user per test. The helpers chain together: rows are put straight into the store,
 * confirm() walks the cart to a ConfirmOrderActivity, and submit() goes one step further to
 * whatever screen submitting opens. Screen work finishes after clicks return, so each check waits
 * on Backend.await with a condition before asserting. Store rows are live maps, so a test reads
 * server-side changes (quantities, balances, statuses) straight off the map it inserted.
 */
package com.hk.briberio.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hk.briberio.Backend;
import com.hk.briberio.MasterActivity;
import com.hk.briberio.R;
import com.hk.briberio.activity.mall.*;
import com.hk.briberio.activity.my.*;
import com.hk.briberio.utils.MySharedPreference;

import java.util.*;

import stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** J33-J38: the cart, confirming an order with address, coupon and balance, paying, the result page. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderTest {
    /**
     * Every helper and test reads and writes this one store, shared with the stub server the
     * screens talk to.
     */
    static final Store db = Backend.server.store;

    /**
     * Takes alternating key/value pairs, so keys sit at even indexes and must be Strings; an odd
     * count runs past the array. The returned row is the store's own map, which is why tests can
     * later see the server change it.
     */
    static Map<String, Object> row(String table, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return db.insert(table, "id", m);
    }

    /**
     * The user's id links the address to the logged-in user; isDefault "1" makes it the one the
     * confirmation preselects, as submit() and pickAnotherAddress rely on.
     */
    static void address(Map<String, Object> u, String name, String isDefault) {
        row("addresses", "userId", u.get("id"), "name", name, "phone", "13800000000", "provinceId", "330000",
                "cityId", "330100", "regionId", "330106", "detailAddress", "文三路1号", "isDefault", isDefault);
    }

    /** A cart line of the T-shirt (79.00). */
    static Map<String, Object> cart(Map<String, Object> u, int num) {
        return row("carts", "userId", u.get("id"), "productId", "2", "specId", "21", "productNum", String.valueOf(num));
    }

    /**
     * Casts to TextView, so an id on any other kind of view throws instead of returning text.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The next screen the activity starts, once the answer it waits for has come. */
    static Intent started(Activity a) throws Exception {
        // A one-slot array because the lambda can only capture effectively final locals;
        // getNextStartedActivity also consumes the intent, so a later call sees the next one or
        // null.
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static void opens(Intent i, Class<?> c) {
        // Compares only the target class name; a null intent fails here with an exception rather
        // than an assertion message.
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    /** The cart screen with every line selected, checked out: the order confirmation it opens. */
    static ActivityController<ConfirmOrderActivity> confirm() throws Exception {
        CartActivity a = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list_shoppingcar);
        // Select-all is clicked only after the list has rows, otherwise it would select nothing.
        Backend.await(() -> rv.getAdapter().getItemCount() > 0);
        a.findViewById(R.id.ll_sel_all).performClick();
        // A total still at ¥ 0.00 means the selection has not been applied yet, and checking out
        // then would be refused.
        Backend.await(() -> !text(a, R.id.tv_total_money).equals("¥ 0.00"));
        a.confirm(null);
        // The controller, not the activity, is returned so a test can pause and resume the
        // confirmation.
        return Robolectric.buildActivity(ConfirmOrderActivity.class, shadowOf(a).getNextStartedActivity()).setup();
    }

    /** A default address and a cart line, checked out and submitted: the screen the confirmation then opens. */
    static Intent submit(Map<String, Object> u) throws Exception {
        address(u, "张三", "1");
        cart(u, 1);
        ConfirmOrderActivity c = confirm().get();
        // An empty name means the default address has not loaded; submitting then gives the
        // no-address refusal instead of an order.
        Backend.await(() -> text(c, R.id.tv_name).length() > 0);
        c.findViewById(R.id.btn_summit).performClick();
        return started(c);
    }

    @Test
    public void cartSelectChangeDeleteCheckOut() throws Exception {
        Map<String, Object> u = Backend.login();
        Map<String, Object> keep = cart(u, 1);
        Map<String, Object> gone = row("carts", "userId", u.get("id"), "productId", "3", "specId", "31", "productNum", "1");
        CartActivity a = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list_shoppingcar);
        // Child count, not item count, is awaited because the test clicks on the row views
        // themselves.
        Backend.await(() -> rv.getChildCount() == 2);
        a.confirm(null);
        // Nothing is selected yet, so checking out is refused with this toast.
        assertEquals("请先勾选商品", getTextOfLatestToast());
        View row = rv.getChildAt(0);
        row.findViewById(R.id.tv_up).performClick();
        Backend.await(() -> text(row, R.id.et_num).equals("2"));
        // The up arrow takes the quantity from 1 to 2 in the store row as well as on screen.
        assertEquals("2", keep.get("productNum"));
        row.findViewById(R.id.iv_select).performClick();
        // Selecting only this line gives 2 × 79.00 = 158.00.
        Backend.await(() -> text(a, R.id.tv_total_money).equals("¥ 158.00"));
        Backend.menuItem(rv.getChildAt(1)).performClick();
        Backend.await(() -> rv.getAdapter().getItemCount() == 1);
        assertNull(db.find("carts", "id", gone.get("id")));
        a.confirm(null);
        Intent i = shadowOf(a).getNextStartedActivity();
        opens(i, ConfirmOrderActivity.class);
        // The id of the one line still selected is passed to the confirmation under "tag".
        assertEquals(keep.get("id"), i.getStringExtra("tag"));
    }

    /** Two lines deleted before the first answer: those two go, the third stays; deleting it shows the empty cart. */
    @Test
    public void cartDeleteTwoQuicklyThenEmpty() throws Exception {
        Map<String, Object> u = Backend.login();
        cart(u, 1);
        row("carts", "userId", u.get("id"), "productId", "3", "specId", "31", "productNum", "1");
        row("carts", "userId", u.get("id"), "productId", "1", "specId", "12", "productNum", "1");
        CartActivity a = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list_shoppingcar);
        Backend.await(() -> rv.getChildCount() == 3);
        // The second delete is sent before the first result is displayed, so the list still holds
        // three rows and index 1 is the second original line.
        Backend.menuItem(rv.getChildAt(0)).performClick();
        Thread.sleep(500);   // the first answer is in, not yet shown
        Backend.menuItem(rv.getChildAt(1)).performClick();
        Backend.await(() -> db.where("carts", "userId", u.get("id")).size() == 1 && rv.getAdapter().getItemCount() == 1);
        Backend.await(() -> rv.getChildCount() == 1);
        // Only the third line (product 1, spec 12) should be left, on screen and in the store.
        assertEquals("轻量跑步鞋", text(rv.getChildAt(0), R.id.tv_name));
        assertEquals("12", db.where("carts", "userId", u.get("id")).get(0).get("specId"));
        Backend.menuItem(rv.getChildAt(0)).performClick();
        Backend.await(() -> db.where("carts", "userId", u.get("id")).isEmpty());
        // A freshly opened cart, with no lines left, must show the empty placeholder.
        CartActivity b = Robolectric.buildActivity(CartActivity.class).setup().get();
        Backend.await(() -> b.findViewById(R.id.ll_no_item).getVisibility() == View.VISIBLE);
    }

    /** A user with the balance and a 79.00 cart line at the confirmation, the balance switched on. */
    static ConfirmOrderActivity withBalance(Map<String, Object> u, String balance, String usable) throws Exception {
        // The balance is set on the live user row before the confirmation loads, so the screen
        // reads it from the server.
        u.put("remainAmount", balance);
        address(u, "张三", "1");
        cart(u, 1);
        ConfirmOrderActivity c = confirm().get();
        // The caller passes the usable amount it expects: with 30.00 of balance it is 30.00, with
        // 100.00 against a 79.00 order it is 79.00.
        Backend.await(() -> text(c, R.id.tv_name).equals("收货人：张三") && text(c, R.id.tv_balance).equals("可用余额抵扣" + usable + "元"));
        c.findViewById(R.id.iv_switch).performClick();
        return c;
    }

    @Test
    public void confirmWithBalanceAndMemo() throws Exception {
        Map<String, Object> u = Backend.login();
        ConfirmOrderActivity c = withBalance(u, "30.00", "30.00");
        // 79.00 − 30.00 of balance = 49.00 left to pay.
        assertEquals("¥ 49.00", text(c, R.id.tv_real_money));
        ((EditText) c.findViewById(R.id.et_memo)).setText("放门口");
        c.findViewById(R.id.btn_summit).performClick();
        Intent i = started(c);
        opens(i, ChoosePayActivity.class);
        Map<String, Object> o = db.find("orders", "id", i.getStringExtra("orderId"));
        assertEquals("49.00", o.get("realPay"));
        assertEquals("放门口", o.get("orderMemo"));
        // The whole 30.00 balance was spent, and the ordered line has left the cart.
        assertEquals("0.00", u.get("remainAmount"));
        assertTrue(db.where("carts", "userId", u.get("id")).isEmpty());
    }

    @Test
    public void balanceCoveringAllSkipsPayment() throws Exception {
        Map<String, Object> u = Backend.login();
        ConfirmOrderActivity c = withBalance(u, "100.00", "79.00");
        c.findViewById(R.id.btn_summit).performClick();
        Intent i = started(c);
        // 100.00 of balance covers all of 79.00, so the order goes straight to the success page
        // with status "1" instead of the payment chooser, leaving 100.00 − 79.00 = 21.00.
        opens(i, OrderSuccessActivity.class);
        assertEquals("1", db.find("orders", "id", i.getStringExtra("orderId")).get("curStatus"));
        assertEquals("21.00", u.get("remainAmount"));
    }

    @Test
    public void noAddressIsRefused() throws Exception {
        cart(Backend.login(), 1);
        ConfirmOrderActivity c = confirm().get();
        // With no address row, the confirmation shows its no-address view and submitting is
        // refused with a toast.
        Backend.await(() -> c.findViewById(R.id.tv_no_address).getVisibility() == View.VISIBLE);
        c.findViewById(R.id.btn_summit).performClick();
        assertEquals("请选择收货地址", getTextOfLatestToast());
    }

    @Test
    public void pickAnotherAddress() throws Exception {
        Map<String, Object> u = Backend.login();
        address(u, "张三", "1");
        address(u, "李四", "0");
        cart(u, 1);
        ActivityController<ConfirmOrderActivity> cc = confirm();
        ConfirmOrderActivity c = cc.get();
        Backend.await(() -> text(c, R.id.tv_name).equals("收货人：张三"));
        c.chooseAddress(null);
        // Pausing the confirmation before the chooser opens and resuming it after the chooser
        // finishes mirrors the confirmation going to the background and coming back.
        cc.pause();
        ChooseAddressActivity ca = Robolectric.buildActivity(ChooseAddressActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        RecyclerView rv = ca.findViewById(R.id.rv_list);
        Backend.await(() -> rv.getChildCount() == 2);
        // Tapping the second row picks the non-default address and closes the chooser at once.
        rv.getChildAt(1).performClick();
        assertTrue(ca.isFinishing());
        cc.resume();
        c.findViewById(R.id.btn_summit).performClick();
        started(c);
        // The order must carry the picked address, on screen and in the stored order's
        // receiveName.
        assertEquals("收货人：李四", text(c, R.id.tv_name));
        assertEquals("李四", db.find("orders", "userId", u.get("id")).get("receiveName"));
    }

    @Test
    public void couponUnderThresholdRefusedThenApplied() throws Exception {
        Map<String, Object> u = Backend.login();
        address(u, "张三", "1");
        // Two T-shirts make 158.00, the base for the coupon arithmetic.
        cart(u, 2);
        Map<String, Object> ten = row("userCoupons", "userId", u.get("id"), "couponId", "1", "status", "0");
        row("userCoupons", "userId", u.get("id"), "couponId", "2", "status", "0");
        ConfirmOrderActivity c = confirm().get();
        Backend.await(() -> text(c, R.id.tv_name).length() > 0);
        c.findViewById(R.id.fl_coupon).performClick();
        UseCouponActivity uc = Robolectric.buildActivity(UseCouponActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        RecyclerView rv = uc.findViewById(R.id.rv_list);
        Backend.await(() -> rv.getChildCount() == 2);
        rv.getChildAt(1).performClick();
        // The second coupon is refused with a toast and the chooser stays open; the first one is
        // accepted and closes it.
        assertEquals("未达到优惠券使用条件", getTextOfLatestToast());
        assertFalse(uc.isFinishing());
        rv.getChildAt(0).performClick();
        assertTrue(uc.isFinishing());
        // 158.00 − 10.00 coupon = 148.00.
        assertEquals("¥ 148.00", text(c, R.id.tv_real_money));
        c.findViewById(R.id.btn_summit).performClick();
        started(c);
        // Submitting marks the used coupon "-1" and records a discount of 10.00 on the order.
        assertEquals("-1", ten.get("status"));
        assertEquals("10.00", db.find("orders", "userId", u.get("id")).get("discount"));
    }

    /** Balance on, then a coupon: both come off (158 - 10 - 30); an order the server refuses can be sent again. */
    @Test
    public void couponAfterBalanceAndRefusedOrder() throws Exception {
        Map<String, Object> u = Backend.login();
        u.put("remainAmount", "30.00");
        address(u, "张三", "1");
        cart(u, 2);
        row("userCoupons", "userId", u.get("id"), "couponId", "1", "status", "0");
        ConfirmOrderActivity c = confirm().get();
        Backend.await(() -> text(c, R.id.tv_name).length() > 0 && text(c, R.id.tv_balance).equals("可用余额抵扣30.00元"));
        Backend.click(c.findViewById(R.id.iv_switch));
        // Balance on: 158.00 − 30.00 = 128.00.
        assertEquals("¥ 128.00", text(c, R.id.tv_real_money));
        Backend.click(c.findViewById(R.id.fl_coupon));
        UseCouponActivity uc = Robolectric.buildActivity(UseCouponActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        RecyclerView rv = uc.findViewById(R.id.rv_list);
        Backend.await(() -> rv.getChildCount() == 1);
        rv.getChildAt(0).performClick();
        // Coupon added with the balance still on: 158 − 10 − 30 = 118.00.
        assertEquals("¥ 118.00", text(c, R.id.tv_real_money));
        Backend.click(c.findViewById(R.id.iv_switch));
        // Balance off again: only the coupon remains, 148.00.
        assertEquals("¥ 148.00", text(c, R.id.tv_real_money));
        // The address is removed from the store only after the screen has loaded it, so the server
        // refuses the order.
        db.remove("addresses", db.find("addresses", "userId", u.get("id")));
        View submit = c.findViewById(R.id.btn_summit);
        submit.performClick();
        Backend.await(() -> "请检查信息是否有误".equals(getTextOfLatestToast()));
        // After the refusal the submit button is enabled again, so the order can be resent.
        assertTrue(submit.isEnabled());
    }

    @Test
    public void payUnpaid() throws Exception {
        ChoosePayActivity p = Robolectric.buildActivity(ChoosePayActivity.class, submit(Backend.login())).setup().get();
        // The payment screen shows the 79.00 order that submit() created.
        assertEquals("¥ 79.00", text(p, R.id.tv_order_money));
        // With the real payment task in place the payment fails; the screen shows a toast and
        // closes.
        p.aliPay(null);
        Backend.await(() -> "支付失败".equals(getTextOfLatestToast()));
        assertTrue(p.isFinishing());
    }

    /** The billing service answering paid: test code only. */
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
        ChoosePayActivity p = Robolectric.buildActivity(ChoosePayActivity.class, submit(Backend.login())).setup().get();
        p.aliPay(null);
        Intent s = started(p);
        opens(s, OrderSuccessActivity.class);
        // A paid order opens the success page, which is told through "tag" what to show.
        assertEquals("支付成功", s.getStringExtra("tag"));
    }

    @Test
    public void orderSuccessButtons() throws Exception {
        Backend.login();
        // Built straight from an intent with order id "7"; no order is placed first.
        OrderSuccessActivity a = Robolectric.buildActivity(OrderSuccessActivity.class,
                new Intent().putExtra("tag", "支付成功").putExtra("orderId", "7")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Four rows in rv_list show the page has finished loading.
        Backend.await(() -> rv.getChildCount() == 4);
        a.left(null);
        Intent i = shadowOf(a).getNextStartedActivity();
        opens(i, OrderDetailActivity.class);
        // The left button opens that order's detail with status "1".
        assertEquals("1", i.getStringExtra("curStatus"));
        a.right(null);
        opens(shadowOf(a).getNextStartedActivity(), MasterActivity.class);
        // The right button goes back to the main screen and sets the needGoMall preference to
        // "true" first.
        assertEquals("true", MySharedPreference.get("needGoMall"));
        a.done(null);
        opens(shadowOf(a).getNextStartedActivity(), MyOrderActivity.class);
    }
}
