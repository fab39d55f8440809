package com.hk.briberio.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hk.briberio.Backend;
import com.hk.briberio.R;
import com.hk.briberio.activity.mall.CartActivity;
import com.hk.briberio.activity.mall.ConfirmOrderActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Server rows of the order tests, and the cart screen's check-out. */
final class Orders {

    static Map<String, Object> row(String table, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return Backend.server.store.insert(table, "id", m);
    }

    static Map<String, Object> address(Map<String, Object> u, String name, String isDefault) {
        return row("addresses", "userId", u.get("id"), "name", name, "phone", "13800000000", "countryId", "0", "provinceId", "330000",
                "cityId", "330100", "regionId", "330106", "detailAddress", "文三路1号", "isDefault", isDefault, "lat", "0", "lon", "0");
    }

    /** A cart line of the T-shirt (spec 21, 79.00). */
    static Map<String, Object> cart(Map<String, Object> u, int num) {
        return row("carts", "userId", u.get("id"), "productId", "2", "specId", "21", "productNum", String.valueOf(num));
    }

    /** The intent the cart screen starts ConfirmOrderActivity with, all lines selected. */
    static Intent checkout() throws Exception {
        CartActivity a = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list_shoppingcar);
        Backend.await(() -> rv.getAdapter().getItemCount() > 0);
        a.findViewById(R.id.ll_sel_all).performClick();
        TextView total = a.findViewById(R.id.tv_total_money);
        Backend.await(() -> !total.getText().toString().equals("¥ 0.00"));
        a.confirm(null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** A default address and a cart line, checked out and submitted: the intent ConfirmOrderActivity then starts. */
    static Intent submit(Map<String, Object> u) throws Exception {
        address(u, "张三", "1");
        cart(u, 1);
        ConfirmOrderActivity c = Robolectric.buildActivity(ConfirmOrderActivity.class, checkout()).setup().get();
        TextView name = c.findViewById(R.id.tv_name);
        Backend.await(() -> name.length() > 0);
        c.findViewById(R.id.btn_summit).performClick();
        return CartOrderTest.started(c);
    }

    /** An order made as above, then put in the status. */
    static Map<String, Object> order(Map<String, Object> u, String status) throws Exception {
        submit(u);
        List<Map<String, Object>> all = Backend.server.store.where("orders", "userId", u.get("id"));
        Map<String, Object> o = all.get(all.size() - 1);
        o.put("curStatus", status);
        return o;
    }
}
