// Stand-in of the app's backend, written from the app's calls (see shared/api.md): the My tab's address
// changes, coupon codes, feedback and body-archive history.
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: "addresses" (OrderApi's format: AddAddress, UpdateAddress, SetDefaultAddress, DeleteAddress write it);
 * "userCoupons" (OrderApi's format: ExchangeCoupon adds the coded "coupons" row to the user's coupons);
 * "reports": id, userId, memo, createTime (SubmitReport); "body" (AccountApi's SetBody rows: GetBody reads them).
 */
public class MyApi {
    private static final String[] ADDRESS = {"name", "phone", "countryId", "provinceId", "cityId", "regionId", "detailAddress", "lat", "lon"};
    /** The tabs of the body-archive history, in order: the "type" GetBody is sent. */
    private static final String[] BODY = {"weight", "bust", "waist", "hip", "height"};
    private final Store db;

    private MyApi(StubServer s) {
        this.db = s.store;
    }

    public static void register(StubServer s) {
        MyApi a = new MyApi(s);
        s.add("AddAddress", a::addAddress);
        s.add("UpdateAddress", a::updateAddress);
        s.add("SetDefaultAddress", a::setDefaultAddress);
        s.add("DeleteAddress", a::deleteAddress);
        s.add("ExchangeCoupon", a::exchangeCoupon);
        s.add("SubmitReport", a::submitReport);
        s.add("GetBody", a::body);
    }

    /** Sent with the address id and token only. */
    private Map<String, Object> own(Req r) throws ApiException {
        Map<String, Object> u = r.byToken();
        Map<String, Object> a = db.find("addresses", "id", r.need("id"));
        if (a == null || !u.get("id").equals(a.get("userId"))) {
            throw new ApiException("地址不存在");
        }
        return a;
    }

    /** isDefault "1" makes the address the user's only default, "0" clears it, "" (toggle untouched) leaves it. */
    private void isDefault(Map<String, Object> a, String value) {
        if ("1".equals(value)) {
            for (Map<String, Object> other : db.where("addresses", "userId", a.get("userId"))) {
                other.put("isDefault", "0");
            }
        }
        if ("1".equals(value) || "0".equals(value)) {
            a.put("isDefault", value);
        }
    }

    private Object addAddress(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("userId", u.get("id"));
        for (String k : new String[]{"name", "phone", "provinceId", "cityId", "regionId", "detailAddress"}) {
            a.put(k, r.need(k));
        }
        for (String k : new String[]{"countryId", "lat", "lon"}) {
            a.put(k, r.opt(k) == null ? "" : r.opt(k));
        }
        a.put("isDefault", "0");
        db.insert("addresses", "id", a);
        isDefault(a, r.opt("isDefault"));
        return null;
    }

    /** Sets the fields sent (the region ids come only when the user picked the region again). */
    private Object updateAddress(Req r) throws ApiException {
        Map<String, Object> a = own(r);
        for (String k : ADDRESS) {
            if (r.opt(k) != null) {
                a.put(k, r.opt(k));
            }
        }
        isDefault(a, r.opt("isDefault"));
        return null;
    }

    private Object setDefaultAddress(Req r) throws ApiException {
        isDefault(own(r), "1");
        return null;
    }

    private Object deleteAddress(Req r) throws ApiException {
        db.remove("addresses", own(r));
        return null;
    }

    /** Sent without a token. A code gives its coupon once per user, while the coupon has not ended. */
    private Object exchangeCoupon(Req r) throws ApiException {
        Map<String, Object> u = r.user();
        Map<String, Object> c = db.find("coupons", "code", r.need("code").trim());
        if (c == null) {
            throw new ApiException("兑换码无效");
        }
        if (LocalDate.parse(String.valueOf(c.get("end_time"))).isBefore(LocalDate.now())) {
            throw new ApiException("兑换码已过期");
        }
        for (Map<String, Object> held : db.where("userCoupons", "userId", u.get("id"))) {
            if (c.get("discount_id").equals(held.get("couponId"))) {
                throw new ApiException("已兑换过该优惠券");
            }
        }
        Map<String, Object> held = new LinkedHashMap<>();
        held.put("userId", u.get("id"));
        held.put("couponId", c.get("discount_id"));
        held.put("status", "0");
        db.insert("userCoupons", "id", held);
        return null;
    }

    private Object submitReport(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", u.get("id"));
        row.put("memo", r.need("memo"));
        row.put("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        db.insert("reports", "id", row);
        return null;
    }

    /** The user's records of one measure (type: the tab index), newest first: {value, setTime}. */
    private Object body(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        String type = r.need("type");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : db.where("body", "userId", u.get("id"))) {
            if (type.equals(String.valueOf(Arrays.asList(BODY).indexOf(row.get("type"))))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("value", row.get("value"));
                m.put("setTime", row.get("setTime"));
                out.add(0, m);
            }
        }
        return out;
    }
}
