// Stand-in of the app's backend, written from the app's calls (see shared/api.md): cart changes, addresses
// (read side), coupons, orders, payment orders and reviews.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables (all values strings; money with two decimals):
 * <ul>
 * <li>"addresses": id, userId, name, phone, countryId, provinceId, cityId, regionId (the ids of the app's
 * assets provinceList.xml / cityList.xml / regionList.xml), detailAddress, isDefault ("1" the user's default, at
 * most one per user; "0" not), lat, lon. The address screens of the my area write them; GetAddressList and
 * GetDefaultAddress read them.</li>
 * <li>"userCoupons": id, userId, couponId (a "coupons" seed row's discount_id), status ("0" unused, "-1" used). A
 * coupon is expired once its end_time is before today. GetCouponList answers a held coupon with the coupon's fields
 * and its own id as discount_id: that id is what CreateOrder's discountId names.</li>
 * <li>"carts" (MallApi's): id, userId, productId, specId, productNum.</li>
 * <li>"orders": id (the orderId), orderNo, userId, receiveName, receivePhone, provinceId, cityId, regionId, address
 * (the detail address), orderMemo, lines [{productId, productName, specId, specName, price, num, photo}], num (the
 * goods count), totalAmount (the goods total), discount (the coupon's amount), discountId (the userCoupons id, or
 * "0"), remainDiscount (the balance used), realPay (left to pay), curStatus ("-1" closed, "0" unpaid, "1" paid and
 * awaiting receipt, "2" received, "3" commented), createTime ("yyyy-MM-dd HH:mm:ss").</li>
 * <li>"comments" (MallApi's; written here by CreateComment).</li>
 * </ul>
 * The order list of the My-orders tabs is GetOrderList (userId, token, status: "" for all, else a curStatus).
 * Paying: CreateAlipayInfoOrder / CreateWXpayInfoOrder make the payment request of an unpaid order (a shop order
 * of "orders", or a member card order of FoundApi) for the amount the server holds; the billing service's notice
 * that it is paid is {@link #paid}.
 */
public class OrderApi {
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final Store db;

    private OrderApi(StubServer s) {
        this.db = s.store;
    }

    public static void register(StubServer s) {
        OrderApi a = new OrderApi(s);
        s.add("SetShoppingCartBuyNum", a::setBuyNum);
        s.add("DeleteShoppingCart", a::deleteCart);
        s.add("GetAddressList", a::addressList);
        s.add("GetDefaultAddress", a::defaultAddress);
        s.add("GetCouponList", a::couponList);
        s.add("CreateOrder", a::createOrder);
        s.add("GetOrderList", a::orderList);
        s.add("GetOrderDetail", a::orderDetail);
        s.add("CancelOrder", a::cancelOrder);
        s.add("SetOrderReceived", a::setReceived);
        s.add("CreateAlipayInfoOrder", a::alipayInfo);
        s.add("CreateWXpayInfoOrder", a::wxpayInfo);
        s.add("CreateComment", a::createComment);
    }

    private static BigDecimal money(Object v) {
        return new BigDecimal(String.valueOf(v)).setScale(2, RoundingMode.HALF_UP);
    }

    private static String text(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int count(String v) throws ApiException {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiException("数量有误");
        }
    }

    /** The user's row of the table whose idKey is id, or a refusal. */
    private Map<String, Object> own(String table, String idKey, String id, Map<String, Object> u, String missing) throws ApiException {
        Map<String, Object> row = db.find(table, idKey, id);
        if (row == null || !u.get("id").equals(row.get("userId"))) {
            throw new ApiException(missing);
        }
        return row;
    }

    private Object setBuyNum(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> cart = own("carts", "id", r.need("cartId"), u, "购物车中没有该商品");
        int num = count(r.need("num"));
        int stock = 0;
        for (Map<String, Object> sp : (List<Map<String, Object>>) db.find("goods", "id", cart.get("productId")).get("specList")) {
            if (sp.get("specId").equals(cart.get("specId"))) {
                stock = Integer.parseInt(String.valueOf(sp.get("stock")));
            }
        }
        if (num < 1) {
            throw new ApiException("数量有误");
        }
        if (num > stock) {
            throw new ApiException("库存不足");
        }
        cart.put("productNum", String.valueOf(num));
        return null;
    }

    /** Sent with the cart id and token only. */
    private Object deleteCart(Req r) throws ApiException {
        db.remove("carts", own("carts", "id", r.need("id"), r.byToken(), "购物车中没有该商品"));
        return null;
    }

    private static Map<String, Object> address(Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "name", "phone", "provinceId", "cityId", "regionId", "detailAddress", "isDefault"}) {
            m.put(k, a.get(k));
        }
        return m;
    }

    private Object addressList(Req r) throws ApiException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : db.where("addresses", "userId", r.auth().get("id"))) {
            out.add(address(a));
        }
        return out;
    }

    /** The default address, or an empty map (no "name") when the user has none. */
    private Object defaultAddress(Req r) throws ApiException {
        for (Map<String, Object> a : db.where("addresses", "userId", r.auth().get("id"))) {
            if ("1".equals(a.get("isDefault"))) {
                return address(a);
            }
        }
        return new LinkedHashMap<>();
    }

    private static boolean expired(Map<String, Object> coupon) {
        return LocalDate.parse(String.valueOf(coupon.get("end_time"))).isBefore(LocalDate.now());
    }

    /** status "0" unused and valid, "-1" used, "-2" unused and expired. */
    private Object couponList(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        String status = r.need("status");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> held : db.where("userCoupons", "userId", u.get("id"))) {
            Map<String, Object> c = db.find("coupons", "discount_id", held.get("couponId"));
            String now = "-1".equals(held.get("status")) ? "-1" : expired(c) ? "-2" : "0";
            if (now.equals(status)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("discount_id", held.get("id"));
                for (String k : new String[]{"title", "discount_command", "discount_amount", "start_time", "end_time"}) {
                    m.put(k, c.get(k));
                }
                out.add(m);
            }
        }
        return Page.of(out, r.opt("page"), 10);
    }

    /**
     * An order of the chosen cart lines to the address. The coupon applies when unused, valid and the goods total
     * reaches its threshold; the balance used is the least of usePoints, the user's balance and what is left to pay.
     * Nothing left to pay: the order is paid at once.
     */
    private Object createOrder(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> addr = own("addresses", "id", r.need("addressId"), u, "请选择收货地址");
        List<Map<String, Object>> carts = new ArrayList<>();
        List<Map<String, Object>> lines = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        int num = 0;
        for (String id : r.need("cartIds").split(",")) {
            Map<String, Object> cart = own("carts", "id", id.trim(), u, "购物车中没有该商品");
            Map<String, Object> c = MallApi.cartLine(db, cart);
            Map<String, Object> line = new LinkedHashMap<>();
            for (String k : new String[]{"productId", "productName", "specId", "specName", "price", "photo"}) {
                line.put(k, c.get(k));
            }
            line.put("num", c.get("productNum"));
            carts.add(cart);
            lines.add(line);
            total = total.add(money(c.get("price")).multiply(new BigDecimal(String.valueOf(c.get("productNum")))));
            num += Integer.parseInt(String.valueOf(c.get("productNum")));
        }
        BigDecimal discount = BigDecimal.ZERO;
        String discountId = !r.has("discountId") ? "0" : r.opt("discountId");
        Map<String, Object> held = null;
        if (!"0".equals(discountId)) {
            held = own("userCoupons", "id", discountId, u, "优惠券不可用");
            Map<String, Object> c = db.find("coupons", "discount_id", held.get("couponId"));
            if (!"0".equals(held.get("status")) || expired(c) || total.compareTo(money(c.get("discount_command"))) < 0) {
                throw new ApiException("优惠券不可用");
            }
            discount = money(c.get("discount_amount")).min(total);
        }
        BigDecimal balance = BigDecimal.ZERO;
        if (r.has("usePoints")) {
            balance = money(r.opt("usePoints")).max(BigDecimal.ZERO).min(money(u.get("remainAmount"))).min(total.subtract(discount));
        }
        BigDecimal realPay = total.subtract(discount).subtract(balance);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("userId", u.get("id"));
        o.put("receiveName", addr.get("name"));
        o.put("receivePhone", addr.get("phone"));
        o.put("provinceId", addr.get("provinceId"));
        o.put("cityId", addr.get("cityId"));
        o.put("regionId", addr.get("regionId"));
        o.put("address", addr.get("detailAddress"));
        o.put("orderMemo", r.opt("memo") == null ? "" : r.opt("memo"));
        o.put("lines", lines);
        o.put("num", String.valueOf(num));
        o.put("totalAmount", text(total));
        o.put("discount", text(discount));
        o.put("discountId", discountId);
        o.put("remainDiscount", text(balance));
        o.put("realPay", text(realPay));
        o.put("curStatus", realPay.signum() == 0 ? "1" : "0");
        o.put("createTime", LocalDateTime.now().format(SECOND));
        db.insert("orders", "id", o);
        o.put("orderNo", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", Integer.parseInt(o.get("id").toString())));
        if (held != null) {
            held.put("status", "-1");
        }
        u.put("remainAmount", text(money(u.get("remainAmount")).subtract(balance)));
        for (Map<String, Object> cart : carts) {
            db.remove("carts", cart);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNo", o.get("orderNo"));
        m.put("orderId", o.get("id"));
        m.put("payOrders", o.get("orderNo"));
        m.put("totalAmount", o.get("totalAmount"));
        return m;
    }

    /** Newest first; each order with its first line's name and photo. */
    private Object orderList(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        String status = r.opt("status") == null ? "" : r.opt("status");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : db.where("orders", "userId", u.get("id"))) {
            if (status.isEmpty() || status.equals(o.get("curStatus"))) {
                Map<String, Object> first = ((List<Map<String, Object>>) o.get("lines")).get(0);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderId", o.get("id"));
                for (String k : new String[]{"orderNo", "curStatus", "num", "realPay", "createTime"}) {
                    m.put(k, o.get(k));
                }
                m.put("productName", first.get("productName"));
                m.put("photo", first.get("photo"));
                out.add(0, m);
            }
        }
        return out;
    }

    private Object orderDetail(Req r) throws ApiException {
        Map<String, Object> o = own("orders", "id", r.need("orderId"), r.auth(), "订单不存在");
        Map<String, Object> m = new LinkedHashMap<>(o);
        m.remove("id");
        m.remove("userId");
        m.put("orderId", o.get("id"));
        return m;
    }

    /** An unpaid order only: closed, its balance and coupon given back. */
    private Object cancelOrder(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> o = own("orders", "id", r.need("orderId"), u, "订单不存在");
        if (!"0".equals(o.get("curStatus"))) {
            throw new ApiException("该订单不能取消");
        }
        o.put("curStatus", "-1");
        u.put("remainAmount", text(money(u.get("remainAmount")).add(money(o.get("remainDiscount")))));
        Map<String, Object> held = db.find("userCoupons", "id", o.get("discountId"));
        if (held != null) {
            held.put("status", "0");
        }
        return null;
    }

    private Object setReceived(Req r) throws ApiException {
        Map<String, Object> o = own("orders", "id", r.need("orderId"), r.auth(), "订单不存在");
        if (!"1".equals(o.get("curStatus"))) {
            throw new ApiException("该订单不能确认收货");
        }
        o.put("curStatus", "2");
        return null;
    }

    /** The user's unpaid shop order or member card order numbered orderNo: {orderNo, amount, subject}. */
    private Map<String, Object> payable(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        String orderNo = r.need("orderNo");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNo", orderNo);
        Map<String, Object> o = db.find("orders", "orderNo", orderNo);
        Map<String, Object> card = FoundApi.vipOrder(db, orderNo);
        if (o != null && u.get("id").equals(o.get("userId")) && "0".equals(o.get("curStatus"))) {
            m.put("amount", o.get("realPay"));
            m.put("subject", ((List<Map<String, Object>>) o.get("lines")).get(0).get("productName"));
        } else if (card != null && u.get("id").equals(card.get("userId"))) {
            m.put("amount", card.get("totalAmount"));
            m.put("subject", card.get("priceName"));
        } else {
            throw new ApiException("订单已支付或已关闭");
        }
        return m;
    }

    /** The order-info string the Alipay SDK's payV2 takes. */
    private Object alipayInfo(Req r) throws ApiException {
        Map<String, Object> p = payable(r);
        return "out_trade_no=" + p.get("orderNo") + "&total_amount=" + p.get("amount") + "&subject=" + p.get("subject")
                + "&method=alipay.trade.app.pay&timestamp=" + LocalDateTime.now().format(SECOND);
    }

    /** {orderInfo: the fields of the WeChat SDK's PayReq}. */
    private Object wxpayInfo(Req r) throws ApiException {
        Map<String, Object> p = payable(r);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("partnerid", "stub");
        info.put("prepayid", "wx" + r.server.hex(12));
        info.put("noncestr", r.server.hex(8));
        info.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        info.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder("total_fee=" + p.get("amount") + "&out_trade_no=" + p.get("orderNo"));
        for (Map.Entry<String, Object> e : info.entrySet()) {
            signed.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        info.put("sign", md5(signed.toString()));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderInfo", info);
        return m;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The billing service's notice that the order numbered orderNo is paid: an unpaid shop order awaits receipt, a
     * member card order makes or extends the card (FoundApi).
     */
    public static void paid(Store db, String orderNo) {
        FoundApi.paid(db, orderNo);
        Map<String, Object> o = db.find("orders", "orderNo", orderNo);
        if (o != null && "0".equals(o.get("curStatus"))) {
            o.put("curStatus", "1");
        }
    }

    /** A review of one product of a received order; once every product has one, the order is commented. */
    private Object createComment(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> o = own("orders", "id", r.need("orderId"), u, "订单不存在");
        String productId = r.need("productId");
        if (!"2".equals(o.get("curStatus"))) {
            throw new ApiException("该订单不能评价");
        }
        List<Object> todo = new ArrayList<>();
        for (Map<String, Object> line : (List<Map<String, Object>>) o.get("lines")) {
            todo.add(line.get("productId"));
        }
        for (Map<String, Object> c : db.where("comments", "orderId", o.get("id"))) {
            todo.remove(c.get("productId"));
        }
        if (!todo.contains(productId)) {
            throw new ApiException("该商品已评价");
        }
        int star = count(r.need("star"));
        if (star < 1 || star > 5) {
            throw new ApiException("请评分");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("productId", productId);
        c.put("orderId", o.get("id"));
        c.put("userId", u.get("id"));
        c.put("nickName", u.get("userName"));
        c.put("headPhoto", u.get("logo"));
        c.put("memo", r.need("memo"));
        c.put("star", String.valueOf(star));
        c.put("photos", r.opt("photos") == null ? "" : r.opt("photos"));
        c.put("createTime", LocalDateTime.now().format(SECOND));
        db.insert("comments", "id", c);
        todo.remove(productId);
        if (todo.isEmpty()) {
            o.put("curStatus", "3");
        }
        return null;
    }
}
