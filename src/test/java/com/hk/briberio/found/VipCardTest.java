/*
 * Runs the member-card flow under Robolectric against the Backend stub server. The helper
 * buyYearCard goes from the card screen through the plan choice to the payment screen. Three tests
 * then end the purchase in different ways: Alipay with no shadow, Alipay shadowed as paid, and a
 * WeChat callback. The fourth seeds a paid card and checks the card screen and the screens it
 * links to. Each test calls Backend.login before anything else, and results are checked on screen
 * and in the stub server's vipOrders and vipCards rows.
 */
package com.hk.briberio.found;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hk.briberio.Backend;
import com.hk.briberio.R;
import com.hk.briberio.activity.mall.ChoosePayActivity;
import com.hk.briberio.activity.my.H5Activity;
import com.hk.briberio.activity.my.MakeCardActivity;
import com.hk.briberio.activity.my.VipCardActivity;
import com.hk.briberio.activity.sport.MakeCardRecordActivity;
import com.hk.briberio.activity.sport.NearbyStoreActivity;
import com.hk.briberio.activity.sport.SuccessActivity;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.FoundApi;
import stubserver.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipCardTest {

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException here.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() takes the activity through create, start and resume with the given intent before it
     * is returned.
     */
    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** From the member card screen without a card yet to the payment screen: the year plan for the store picked before. */
    private ChoosePayActivity buyYearCard() throws Exception {
        // Saved before the card screen is built, so any read of the shop id during setup already
        // sees 1.
        MySharedPreference.saveShopId("1");
        VipCardActivity v = open(VipCardActivity.class, new Intent());
        // A hidden expiry line means the server has answered with no card for this user, so fl1 is
        // only tapped once that answer is in.
        Backend.await(() -> v.findViewById(R.id.tv_expire_time).getVisibility() == View.GONE);
        v.fl1(null);
        MakeCardActivity m = open(MakeCardActivity.class, FoundTest.next(v, MakeCardActivity.class));
        // The second plan's name appears only after the plan list has loaded, so selTwo is not
        // tapped before that.
        Backend.await(() -> "年卡".equals(text(m, R.id.tv_name_two)));
        assertEquals(View.GONE, m.findViewById(R.id.fl_info).getVisibility());
        m.selTwo(null);
        m.confirm(null);
        // The payment screen starts only after confirm's request is answered, so the started
        // intent is read after the wait, not straight away.
        Backend.await(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent pay = FoundTest.next(m, ChoosePayActivity.class);
        assertEquals("makeCard", pay.getStringExtra("tag"));
        ChoosePayActivity p = open(ChoosePayActivity.class, pay);
        assertEquals("¥ 899.00", text(p, R.id.tv_order_money));
        return p;
    }

    @Test
    public void buyACardUnpaid() throws Exception {
        Map<String, Object> u = Backend.login();
        ChoosePayActivity p = buyYearCard();
        // No PayTask shadow is configured here, and the asserts follow the failure path: a 支付失败
        // toast, a finishing screen, the order still at status 0 and no card row.
        p.aliPay(null);
        Backend.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(p.isFinishing());
        assertEquals("0", Backend.server.store.find("vipOrders", "userId", u.get("id")).get("status"));
        assertNull(Backend.server.store.find("vipCards", "userId", u.get("id")));
    }

    /** The billing service answering paid, and telling the server so. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            // Takes the order number from the start of the order string; for
            // "out_trade_no=V12&total=899" it marks V12 paid, and a string that does not start
            // with that key is passed on unchanged.
            OrderApi.paid(Backend.server.store, orderInfo.replaceAll("^out_trade_no=([^&]*).*", "$1"));
            Map<String, String> m = new HashMap<>();
            // Only resultStatus is filled in, so the app's handling must rely on that key alone.
            m.put("resultStatus", "9000");
            return m;
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void buyACardPaid() throws Exception {
        Map<String, Object> u = Backend.login();
        ChoosePayActivity p = buyYearCard();
        p.aliPay(null);
        Backend.await(p::isFinishing);
        Intent done = FoundTest.next(p, SuccessActivity.class);
        assertEquals("办理成功", done.getStringExtra("tag"));
        SuccessActivity s = open(SuccessActivity.class, done);
        // The card row exists only because the shadow marked the order paid, and its expiry is the
        // value the success screen must show.
        String expire = (String) Backend.server.store.find("vipCards", "userId", u.get("id")).get("expireTime");
        Backend.await(() -> ("到期时间：" + expire).equals(text(s, R.id.tv_end_time)));
    }

    @Test
    public void weChatPaidAnswer() throws Exception {
        Backend.login();
        ChoosePayActivity p = buyYearCard();
        // The WeChat callback screen is built on its own with an empty intent and given an ERR_OK
        // response by hand; the payment screen opened earlier is then expected to finish and start
        // SuccessActivity.
        WXPayEntryActivity w = open(WXPayEntryActivity.class, new Intent());
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        w.onResp(resp);
        Backend.await(p::isFinishing);
        FoundTest.next(p, SuccessActivity.class);
    }

    @Test
    public void viewTheMemberCard() throws Exception {
        Map<String, Object> u = Backend.login();
        // A saved position is needed for the card screen's nearest-store distance, checked below
        // as 最近0.19km.
        MySharedPreference.save("latitude", "30.2100");
        MySharedPreference.save("longitude", "120.2100");
        Map<String, Object> o = new HashMap<>();
        o.put("orderNo", "T" + u.get("id"));
        o.put("userId", u.get("id"));
        o.put("priceId", "1");
        o.put("priceName", "月卡");
        o.put("status", "0");
        // The order is inserted unpaid (status 0) and FoundApi.paid then turns it into a card, so
        // the card row read back supplies the expected number and expiry.
        Backend.server.store.insert("vipOrders", "id", o);
        FoundApi.paid(Backend.server.store, "T" + u.get("id"));
        Map<String, Object> card = Backend.server.store.find("vipCards", "userId", u.get("id"));

        VipCardActivity v = open(VipCardActivity.class, new Intent());
        Backend.await(() -> text(v, R.id.tv_card_no).equals(card.get("cardNo")));
        assertEquals("到期时间:" + card.get("expireTime"), text(v, R.id.tv_expire_time));
        Backend.await(() -> "最近0.19km".equals(text(v, R.id.tv_near_store)));

        // The same card screen starts three screens in turn (fl2, fl4, fl5), and each
        // FoundTest.next call reads the intent for the latest tap.
        v.fl2(null);
        NearbyStoreActivity n = open(NearbyStoreActivity.class, FoundTest.next(v, NearbyStoreActivity.class));
        RecyclerView stores = n.findViewById(R.id.rv_list);
        Backend.await(() -> stores.getChildCount() == 3);
        assertEquals("滨江运动中心", ((TextView) stores.getChildAt(0).findViewById(R.id.tv_shop_name)).getText().toString());

        v.fl4(null);
        MakeCardRecordActivity r = open(MakeCardRecordActivity.class, FoundTest.next(v, MakeCardRecordActivity.class));
        RecyclerView records = r.findViewById(R.id.rv_list);
        Backend.await(() -> records.getChildCount() == 1);
        // The only record is the 月卡 order seeded above.
        assertEquals("月卡", ((TextView) records.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        v.fl5(null);
        assertTrue(FoundTest.next(v, H5Activity.class).getStringExtra("tag").endsWith("/page/vipRight.html"));
    }
}
