package com.hk.briberio.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.hk.briberio.Backend;
import com.hk.briberio.R;
import com.hk.briberio.activity.mall.ChoosePayActivity;
import com.hk.briberio.activity.mall.OrderSuccessActivity;
import com.hk.briberio.activity.my.CloseOrderActivity;
import com.hk.briberio.activity.my.CommentActivity;
import com.hk.briberio.activity.my.DetailedActivity;
import com.hk.briberio.activity.my.EditAddressActivity;
import com.hk.briberio.activity.my.EvaluatedActivity;
import com.hk.briberio.activity.my.EvaluatedFinishActivity;
import com.hk.briberio.activity.my.MyOrderActivity;
import com.hk.briberio.activity.my.OrderDetailActivity;
import com.hk.briberio.activity.my.ReceiptFinishActivity;
import com.hk.briberio.activity.my.SendSuccessActivity;
import com.hk.briberio.activity.sport.SuccessActivity;
import com.hk.briberio.fragment.FgMyOrder;
import com.willy.ratingbar.ScaleRatingBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.hk.briberio.order.CartOrderTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

    static Intent detail(Map<String, Object> o) {
        return new Intent().putExtra("orderId", (String) o.get("id")).putExtra("curStatus", (String) o.get("curStatus"));
    }

    /** Taps the sure button of the confirm popup the screen shows. */
    static void sure() {
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pw.getContentView().findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void myOrdersByStatus() throws Exception {
        Map<String, Object> u = Backend.login();
        Map<String, Object> unpaid = Orders.order(u, "0");
        Orders.order(u, "1");
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("tag", "1")).setup().get();
        RecyclerView rv = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FgMyOrder && f.getArguments().getInt("tag") == 1) {
                rv = f.getView().findViewById(R.id.rv_fg_myorder_list);
            }
        }
        RecyclerView list = rv;
        Backend.await(() -> list.getChildCount() == 1);
        assertEquals("待付款", text(list.getChildAt(0), R.id.tv_tips));
        list.getChildAt(0).findViewById(R.id.tv_go2).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(ChoosePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid.get("orderNo"), pay.getStringExtra("orderNo"));
        list.getChildAt(0).performClick();
        Intent d = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), d.getComponent().getClassName());
        assertEquals("0", d.getStringExtra("curStatus"));
    }

    @Test
    public void detailPayAndCancel() throws Exception {
        Map<String, Object> u = Backend.login();
        Map<String, Object> o = Orders.order(u, "0");
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, detail(o)).setup().get();
        Backend.await(() -> text(a, R.id.tv_order_sn).equals("订单编号：" + o.get("orderNo")));
        assertEquals("¥ 79.00", text(a, R.id.tv_total_price_final));
        a.go2Pay(null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(ChoosePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("payFinish", pay.getStringExtra("tag"));
        a.cancelOrder(null);
        sure();
        Backend.await(() -> "-1".equals(o.get("curStatus")));
        assertTrue(a.isFinishing());
    }

    @Test
    public void confirmReceipt() throws Exception {
        Map<String, Object> o = Orders.order(Backend.login(), "1");
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, detail(o)).setup().get();
        Backend.await(() -> text(a, R.id.tv_order_sn).length() > 5);
        assertEquals("确认收货", text(a, R.id.tv_go2));
        a.go2Pay(null);
        sure();
        Intent s = CartOrderTest.started(a);
        assertEquals("2", o.get("curStatus"));
        assertEquals(OrderSuccessActivity.class.getName(), s.getComponent().getClassName());
        assertEquals("确认成功", s.getStringExtra("tag"));
    }

    @Test
    public void reviewWithStarsTextAndPhoto() throws Exception {
        Map<String, Object> o = Orders.order(Backend.login(), "2");
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("orderId", (String) o.get("id"))).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_order_list);
        Backend.await(() -> rv.getChildCount() == 1);
        ((ScaleRatingBar) rv.getChildAt(0).findViewById(R.id.srb_star)).setRating(4);
        ((EditText) rv.getChildAt(0).findViewById(R.id.et_content)).setText("很合身");
        ((RecyclerView) rv.getChildAt(0).findViewById(R.id.rv_list)).getChildAt(0).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        File jpg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        int uploads = Backend.server.store.rows("uploads").size();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(jpg.getPath()))));
        Backend.await(() -> Backend.server.store.rows("uploads").size() > uploads);
        Thread.sleep(300);
        Backend.await(() -> true);
        a.release(null);
        Backend.await(a::isFinishing);
        Map<String, Object> c = Backend.server.store.find("comments", "orderId", o.get("id"));
        assertEquals("很合身", c.get("memo"));
        assertEquals("4", c.get("star"));
        assertTrue(c.get("photos").toString().contains("/upload/"));
        assertEquals("3", o.get("curStatus"));
        assertEquals("评价完成", shadowOf(a).getNextStartedActivity().getStringExtra("tag"));
    }

    @Test
    public void emptyReviewIsRefused() throws Exception {
        Map<String, Object> o = Orders.order(Backend.login(), "2");
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("orderId", (String) o.get("id"))).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_order_list);
        Backend.await(() -> rv.getChildCount() == 1);
        ((ScaleRatingBar) rv.getChildAt(0).findViewById(R.id.srb_star)).setRating(5);
        a.release(null);
        assertEquals("您有未评价的内容", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.server.store.find("comments", "orderId", o.get("id")));
    }

    @Test
    public void smallScreensOpen() {
        for (Class<? extends Activity> c : Arrays.asList(CloseOrderActivity.class, EvaluatedActivity.class, EvaluatedFinishActivity.class,
                ReceiptFinishActivity.class, SendSuccessActivity.class, DetailedActivity.class, EditAddressActivity.class)) {
            assertNotNull(Robolectric.buildActivity(c).setup().get().getWindow().getDecorView());
        }
        SuccessActivity s = Robolectric.buildActivity(SuccessActivity.class, new Intent().putExtra("tag", "意见与反馈")).setup().get();
        assertEquals("感谢您的反馈", text(s, R.id.tv_tips));
    }
}
