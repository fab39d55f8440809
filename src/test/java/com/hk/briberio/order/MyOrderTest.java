/*
 * Covers the order list by status, an order's detail with pay, cancel and receipt, the review
 * screen with its photo upload, and a batch of simple screens. Orders are made through
 * CartOrderTest's submit(), so each order() call also adds a default address and a T-shirt cart
 * line, and the test then sets its status directly on the live store row. Confirm popups are
 * answered by sure(), and review rows that may be off screen are reached through lineRow(), which
 * scrolls until the row is bound.
 */
package com.hk.briberio.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.hk.briberio.Backend;
import com.hk.briberio.R;
import com.hk.briberio.activity.mall.*;
import com.hk.briberio.activity.my.*;
import com.hk.briberio.activity.sport.SuccessActivity;
import com.hk.briberio.adapter.CommonAdapter;
import com.willy.ratingbar.ScaleRatingBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.hk.briberio.order.CartOrderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J39-J42: my orders by status, an order's detail, receipt, the review; the small result screens. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

    /**
     * Casts id and status to String, so a row that stored them as another type fails here.
     */
    static Intent detail(Map<String, Object> o) {
        return new Intent().putExtra("orderId", (String) o.get("id")).putExtra("curStatus", (String) o.get("curStatus"));
    }

    /** An order made through the confirmation, then put in the status. */
    static Map<String, Object> order(Map<String, Object> u, String status) throws Exception {
        submit(u);
        // The last of the user's orders is taken as the one just submitted.
        List<Map<String, Object>> all = db.where("orders", "userId", u.get("id"));
        // The status is changed on the store's own row, so the screens see an order already in
        // that state.
        all.get(all.size() - 1).put("curStatus", status);
        return all.get(all.size() - 1);
    }

    /** Taps the sure button of the confirm popup the screen shows. */
    static void sure() {
        // Takes whichever popup opened most recently; with none showing this throws.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pw.getContentView().findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void myOrdersByStatus() throws Exception {
        Map<String, Object> u = Backend.login();
        Map<String, Object> unpaid = order(u, "0");
        order(u, "1");
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("tag", "1")).setup().get();
        ViewPager vp = a.findViewById(R.id.vp_my_myorder_fg);
        // The list lives in the fragment of the pager's current page, opened by the "tag" extra.
        RecyclerView rv = ((CommonAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView().findViewById(R.id.rv_fg_myorder_list);
        Backend.await(() -> rv.getChildCount() == 1);
        // Only the status "0" order appears in this tab, and it is labelled as awaiting payment.
        assertEquals("待付款", text(rv.getChildAt(0), R.id.tv_tips));
        rv.getChildAt(0).findViewById(R.id.tv_go2).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        opens(pay, ChoosePayActivity.class);
        // The row's pay button hands the payment screen the orderNo, not the id.
        assertEquals(unpaid.get("orderNo"), pay.getStringExtra("orderNo"));
        rv.getChildAt(0).performClick();
        Intent d = shadowOf(a).getNextStartedActivity();
        opens(d, OrderDetailActivity.class);
        assertEquals("0", d.getStringExtra("curStatus"));
    }

    @Test
    public void detailPayAndCancel() throws Exception {
        Map<String, Object> u = Backend.login();
        Map<String, Object> o = order(u, "0");
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, detail(o)).setup().get();
        Backend.await(() -> text(a, R.id.tv_order_sn).equals("订单编号：" + o.get("orderNo")));
        assertEquals("¥ 79.00", text(a, R.id.tv_total_price_final));
        a.go2Pay(null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        opens(pay, ChoosePayActivity.class);
        // Paying from the detail screen tags the payment screen with "payFinish".
        assertEquals("payFinish", pay.getStringExtra("tag"));
        a.cancelOrder(null);
        sure();
        // Confirming the cancel popup sets the order's status to "-1" and closes the detail
        // screen.
        Backend.await(() -> "-1".equals(o.get("curStatus")));
        assertTrue(a.isFinishing());
    }

    @Test
    public void confirmReceipt() throws Exception {
        Map<String, Object> o = order(Backend.login(), "1");
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, detail(o)).setup().get();
        // The order number label has filled in, so the detail has loaded.
        Backend.await(() -> text(a, R.id.tv_order_sn).length() > 5);
        assertEquals("确认收货", text(a, R.id.tv_go2));
        // At status "1" the same button confirms receipt: after the popup the status becomes "2"
        // and the success page opens.
        a.go2Pay(null);
        sure();
        Intent s = started(a);
        assertEquals("2", o.get("curStatus"));
        opens(s, OrderSuccessActivity.class);
        OrderSuccessActivity done = Robolectric.buildActivity(OrderSuccessActivity.class, s).setup().get();
        // The success page after receipt offers a review, which opens CommentActivity.
        assertEquals("去评价", text(done, R.id.tv_right));
        done.right(null);
        opens(shadowOf(done).getNextStartedActivity(), CommentActivity.class);
    }

    /** The review screen of a received order, its lines shown. */
    static CommentActivity review(Map<String, Object> o, int lines) throws Exception {
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("orderId", (String) o.get("id"))).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_order_list);
        Backend.await(() -> rv.getChildCount() == lines);
        return a;
    }

    /**
     * Reads from the first row only; tests with more lines use lineRow or the list itself.
     */
    static View line(CommentActivity a, int id) {
        return ((RecyclerView) a.findViewById(R.id.rv_order_list)).getChildAt(0).findViewById(id);
    }

    @Test
    public void reviewWithStarsTextAndPhoto() throws Exception {
        Map<String, Object> o = order(Backend.login(), "2");
        CommentActivity a = review(o, 1);
        ((ScaleRatingBar) line(a, R.id.srb_star)).setRating(4);
        ((EditText) line(a, R.id.et_content)).setText("很合身");
        ((RecyclerView) line(a, R.id.rv_list)).getChildAt(0).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        File jpg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // Writes a real 20 × 20 JPEG into app files, so the path handed back as the picked
            // image points at a readable file.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        int uploads = db.rows("uploads").size();
        // Returns the picked path under "select_result", as the picker would, which starts the
        // upload.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(jpg.getPath()))));
        Backend.await(() -> db.rows("uploads").size() > uploads);
        // A short pause after the upload row appears, before release.
        Thread.sleep(300);
        Backend.await(() -> true);
        a.release(null);
        assertEquals("评价完成", started(a).getStringExtra("tag"));
        Map<String, Object> c = db.find("comments", "orderId", o.get("id"));
        assertEquals("4", c.get("star"));
        // The stored comment keeps the star rating and the uploaded photo's server path.
        assertTrue(c.get("photos").toString().contains("/upload/"));
        assertEquals("3", o.get("curStatus"));
        // The review then shows up in product 2's comment list.
        GoodsDetailActivity g = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("productId", "2")).setup().get();
        g.comment(null);
        RecyclerView shown = g.findViewById(R.id.rv_fg_myorder_list);
        Backend.await(() -> shown.getChildCount() > 0 && text(shown.getChildAt(0), R.id.tv_content).equals("很合身"));
    }

    /** An order of two products: each line's review is sent, and one result page opens. */
    @Test
    public void reviewOfTwoLinesOpensOneResultPage() throws Exception {
        Map<String, Object> u = Backend.login();
        // With this extra line plus the T-shirt that submit() adds, the order has two products.
        row("carts", "userId", u.get("id"), "productId", "1", "specId", "12", "productNum", "1");
        Map<String, Object> o = order(u, "2");
        CommentActivity a = review(o, 2);
        RecyclerView rv = a.findViewById(R.id.rv_order_list);
        for (int i = 0; i < 2; i++) {
            ((ScaleRatingBar) rv.getChildAt(i).findViewById(R.id.srb_star)).setRating(5);
            ((EditText) rv.getChildAt(i).findViewById(R.id.et_content)).setText("好");
        }
        a.release(null);
        // Both reviews are sent, the status becomes "3", and the screen closes.
        Backend.await(() -> "3".equals(o.get("curStatus")) && a.isFinishing());
        Thread.sleep(300);
        Backend.await(() -> true);
        opens(shadowOf(a).getNextStartedActivity(), OrderSuccessActivity.class);
        // The success page opens once and exactly one toast is shown, not one per line.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Line i's row of the review list, scrolled to. */
    static View lineRow(RecyclerView rv, int i) {
        // Scrolls 100 px at a time toward position i, upward when i is above the first bound row,
        // for at most 100 steps; a row never bound makes the return line throw.
        for (int n = 0; n < 100 && rv.findViewHolderForAdapterPosition(i) == null; n++) {
            rv.scrollBy(0, i < rv.getChildAdapterPosition(rv.getChildAt(0)) ? -100 : 100);
        }
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Six lines scrolled through, the rows' views reused: each line keeps its own text, a row bound again one add-photo cell. */
    @Test
    public void reviewOfSixLinesScrolledThrough() throws Exception {
        Map<String, Object> o = order(Backend.login(), "2");
        // The order's line list is live, so the five copies of its first line turn it into a
        // six-line order; each copy is its own map.
        List<Map<String, Object>> lines = (List<Map<String, Object>>) o.get("lines");
        for (int i = 0; i < 5; i++) {
            lines.add(new LinkedHashMap<>(lines.get(0)));
        }
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("orderId", (String) o.get("id"))).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_order_list);
        Backend.await(() -> rv.getAdapter().getItemCount() == 6 && rv.getChildCount() > 0);
        for (int i = 0; i < 6; i++) {
            ((ScaleRatingBar) lineRow(rv, i).findViewById(R.id.srb_star)).setRating(5);
            ((EditText) lineRow(rv, i).findViewById(R.id.et_content)).setText("第" + i + "件");
        }
        assertEquals(1, ((RecyclerView) lineRow(rv, 0).findViewById(R.id.rv_list)).getAdapter().getItemCount());
        a.release(null);
        Backend.await(() -> "3".equals(o.get("curStatus")));
        Set<Object> memos = new HashSet<>();
        for (Map<String, Object> c : db.where("comments", "orderId", o.get("id"))) {
            memos.add(c.get("memo"));
        }
        // Six distinct memos mean each line's text was sent separately, not taken from a reused
        // row.
        assertEquals(6, memos.size());
    }

    @Test
    public void emptyReviewIsRefused() throws Exception {
        Map<String, Object> o = order(Backend.login(), "2");
        CommentActivity a = review(o, 1);
        ((ScaleRatingBar) line(a, R.id.srb_star)).setRating(5);
        a.release(null);
        // A star rating with no text is refused with a toast and stores no comment.
        assertEquals("您有未评价的内容", ShadowToast.getTextOfLatestToast());
        assertNull(db.find("comments", "orderId", o.get("id")));
    }

    @Test
    public void smallScreensOpen() {
        for (Class<? extends Activity> c : Arrays.asList(CloseOrderActivity.class, EvaluatedActivity.class, EvaluatedFinishActivity.class,
                ReceiptFinishActivity.class, SendSuccessActivity.class, DetailedActivity.class, EditAddressActivity.class, SuccessActivity.class)) {
            // Each screen is opened with no extras and must show its content view.
            assertTrue(Robolectric.buildActivity(c).setup().get().findViewById(android.R.id.content).isShown());
        }
    }
}
