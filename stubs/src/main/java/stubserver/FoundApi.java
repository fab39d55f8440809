// Stand-in of the app's backend, written from the app's calls (see shared/api.md): fitness articles, step
// challenges, sharing, stores and member cards.
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tables (all values strings; dates "yyyy-MM-dd", times "yyyy-MM-dd HH:mm:ss", the server's today):
 * <ul>
 * <li>"articleTypes" (seed): articleTypeId, articleTypeName. "articles" (seed): articleId, articleTypeId, useType
 * ("1" the Sport tab's tip, "2" its news), title, pic, articleUrl, createTime.</li>
 * <li>"challenges" (seed): challengeId, challengeName, challengePic, challengeDemand, steps (a day's goal), days,
 * startTime, endTime. Status: "0" before startTime, "1" from startTime to endTime, "2" after. Joining is open
 * before the start only.</li>
 * <li>"challengeJoins": id, challengeId, userId, joinTime.</li>
 * <li>"shares": id, userId, date (UserShare; the Sport area's share red packet reads it).</li>
 * <li>"shops" (seed): shopId, shopName, shopPic, address, lat, lon.</li>
 * <li>"vipPrices" (seed): priceId, priceName, price, months.</li>
 * <li>"vipOrders": id, orderNo, userId, priceId, priceName, shopId, totalAmount, status ("0" unpaid, "1" paid),
 * createTime, payTime. SetVipCard makes one; {@link #paid} (the billing service's notice) settles it.</li>
 * <li>"vipCards": id, userId, cardNo, shopId, expireTime. One per user, made by the first paid order, extended by
 * the next ones.</li>
 * </ul>
 * GetMyVipCard answers the card (cardNo and expireTime "" without one) and, as "recordList", the user's paid card
 * orders (the card purchase records), newest first.
 */
public class FoundApi {
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final Store db;

    private FoundApi(StubServer s) {
        this.db = s.store;
    }

    public static void register(StubServer s) {
        FoundApi a = new FoundApi(s);
        s.add("GetArticleType", r -> a.db.rows("articleTypes"));
        s.add("GetNewArticleList", a::articles);
        s.add("GetChallengeList", r -> Page.of(a.challenges(), r.opt("page"), 10));
        s.add("GetChallengeDetail", a::challengeDetail);
        s.add("JoinChallenge", a::join);
        s.add("UserShare", a::share);
        s.add("GetNearShop", a::nearShops);
        s.add("GetMyVipCard", a::myCard);
        s.add("GetVipPriceList", r -> a.db.rows("vipPrices"));
        s.add("SetVipCard", a::setVipCard);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static int num(Object v) {
        return v == null ? 0 : Integer.parseInt(v.toString());
    }

    /** By articleTypeId if sent, else by useType; newest first. */
    private Object articles(Req r) {
        List<Map<String, Object>> list = r.opt("articleTypeId") != null
                ? db.where("articles", "articleTypeId", r.opt("articleTypeId"))
                : db.where("articles", "useType", r.opt("useType"));
        list.sort((a, b) -> b.get("createTime").toString().compareTo(a.get("createTime").toString()));
        return list;
    }

    private static String status(Map<String, Object> c) {
        if (today().compareTo(c.get("startTime").toString()) < 0) {
            return "0";
        }
        return today().compareTo(c.get("endTime").toString()) <= 0 ? "1" : "2";
    }

    private Map<String, Object> challenge(Req r) throws ApiException {
        Map<String, Object> c = db.find("challenges", "challengeId", r.need("challengeId"));
        if (c == null) {
            throw new ApiException("挑战赛不存在");
        }
        return c;
    }

    private Map<String, Object> row(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>(c);
        m.put("joinNum", db.where("challengeJoins", "challengeId", c.get("challengeId")).size());
        m.put("challengeStatus", status(c));
        return m;
    }

    private List<Map<String, Object>> challenges() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : db.rows("challenges")) {
            list.add(row(c));
        }
        return list;
    }

    private boolean joined(Map<String, Object> c, Object userId) {
        for (Map<String, Object> j : db.where("challengeJoins", "challengeId", c.get("challengeId"))) {
            if (j.get("userId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The user's step rows (date, steps) from the challenge's start to today or its end, whichever is first. */
    private List<Map<String, Object>> stepsIn(Map<String, Object> c, Object userId) {
        String to = today().compareTo(c.get("endTime").toString()) < 0 ? today() : c.get("endTime").toString();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : db.where("steps", "userId", userId)) {
            String date = s.get("date").toString();
            if (date.compareTo(c.get("startTime").toString()) >= 0 && date.compareTo(to) <= 0) {
                out.add(s);
            }
        }
        return out;
    }

    /**
     * myStepDays: the caller's days of the challenge reaching its daily steps. nowDay: the running challenge's day
     * number, else "". first*: the joined user with the most steps in the challenge so far, "" before the start or
     * with nobody joined.
     */
    private Object challengeDetail(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> c = challenge(r);
        Map<String, Object> m = row(c);
        String status = m.get("challengeStatus").toString();
        int days = 0;
        for (Map<String, Object> s : stepsIn(c, u.get("id"))) {
            if (num(s.get("steps")) >= num(c.get("steps"))) {
                days++;
            }
        }
        m.put("myStepDays", days);
        m.put("nowDay", "1".equals(status)
                ? ChronoUnit.DAYS.between(LocalDate.parse(c.get("startTime").toString()), LocalDate.now()) + 1 : "");
        m.put("isJoin", joined(c, u.get("id")) ? "1" : "0");
        Map<String, Object> first = null;
        int most = -1;
        if (!"0".equals(status)) {
            for (Map<String, Object> j : db.where("challengeJoins", "challengeId", c.get("challengeId"))) {
                int sum = 0;
                for (Map<String, Object> s : stepsIn(c, j.get("userId"))) {
                    sum += num(s.get("steps"));
                }
                if (sum > most) {
                    most = sum;
                    first = db.find("users", "id", j.get("userId"));
                }
            }
        }
        m.put("firstName", first == null ? "" : first.get("userName"));
        m.put("firstSteps", first == null ? "" : most);
        m.put("firstLogo", first == null || first.get("logo") == null ? "" : first.get("logo"));
        return m;
    }

    private Object join(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> c = challenge(r);
        if (joined(c, u.get("id"))) {
            throw new ApiException("已参与");
        }
        if (!"0".equals(status(c))) {
            throw new ApiException("挑战赛已开始");
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("challengeId", c.get("challengeId"));
        j.put("userId", u.get("id"));
        j.put("joinTime", LocalDateTime.now().format(SECOND));
        db.insert("challengeJoins", "id", j);
        return null;
    }

    private Object share(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("userId", u.get("id"));
        s.put("date", today());
        db.insert("shares", "id", s);
        return null;
    }

    private static double coordinate(Req r, String name) throws ApiException {
        String v = r.opt(name);
        if (v == null || !v.matches("-?\\d+(\\.\\d+)?")) {
            throw new ApiException("未获取到位置");
        }
        return Double.parseDouble(v);
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Every shop with distance_my (km, two decimals) from lat/lon, nearest first; none is known near before a location fix (empty lat/lon). */
    private Object nearShops(Req r) throws ApiException {
        List<Map<String, Object>> list = new ArrayList<>();
        if (!r.has("lat") || !r.has("lon")) {
            return list;
        }
        double lat = coordinate(r, "lat");
        double lon = coordinate(r, "lon");
        for (Map<String, Object> shop : db.rows("shops")) {
            Map<String, Object> m = new LinkedHashMap<>(shop);
            m.put("distance_my", km(lat, lon, Double.parseDouble(shop.get("lat").toString()),
                    Double.parseDouble(shop.get("lon").toString())));
            list.add(m);
        }
        list.sort((a, b) -> Double.compare((Double) a.get("distance_my"), (Double) b.get("distance_my")));
        for (Map<String, Object> m : list) {
            m.put("distance_my", String.format(Locale.US, "%.2f", (Double) m.get("distance_my")));
        }
        return list;
    }

    private Object myCard(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> card = db.find("vipCards", "userId", u.get("id"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cardNo", card == null ? "" : card.get("cardNo"));
        m.put("expireTime", card == null ? "" : card.get("expireTime"));
        List<Map<String, Object>> records = new ArrayList<>();
        for (Map<String, Object> o : db.where("vipOrders", "userId", u.get("id"))) {
            if ("1".equals(o.get("status"))) {
                records.add(0, o);
            }
        }
        m.put("recordList", records);
        return m;
    }

    /** An unpaid card order for the plan and shop; its orderNo and totalAmount go to the payment screen. */
    private Object setVipCard(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> price = db.find("vipPrices", "priceId", r.need("priceId"));
        if (price == null) {
            throw new ApiException("请选择会员卡");
        }
        if (db.find("shops", "shopId", r.opt("shopId")) == null) {
            throw new ApiException("请先选择门店");
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("orderNo", "V" + System.currentTimeMillis() + r.server.hex(2));
        o.put("userId", u.get("id"));
        o.put("priceId", price.get("priceId"));
        o.put("priceName", price.get("priceName"));
        o.put("shopId", r.opt("shopId"));
        o.put("totalAmount", price.get("price"));
        o.put("status", "0");
        o.put("createTime", LocalDateTime.now().format(SECOND));
        db.insert("vipOrders", "id", o);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNo", o.get("orderNo"));
        m.put("totalAmount", o.get("totalAmount"));
        return m;
    }

    /** The unpaid card order numbered orderNo, or null (an order of another area). */
    public static Map<String, Object> vipOrder(Store db, String orderNo) {
        for (Map<String, Object> o : db.where("vipOrders", "orderNo", orderNo)) {
            if ("0".equals(o.get("status"))) {
                return o;
            }
        }
        return null;
    }

    /**
     * The billing service's notice that the card order is paid: the order is settled and the user's card made, or
     * extended by the plan's months from its expiry (from today once expired).
     */
    public static void paid(Store db, String orderNo) {
        Map<String, Object> o = vipOrder(db, orderNo);
        if (o == null) {
            return;
        }
        o.put("status", "1");
        o.put("payTime", LocalDateTime.now().format(SECOND));
        int months = num(db.find("vipPrices", "priceId", o.get("priceId")).get("months"));
        Map<String, Object> card = db.find("vipCards", "userId", o.get("userId"));
        if (card == null) {
            card = new LinkedHashMap<>();
            card.put("userId", o.get("userId"));
            card.put("expireTime", today());
            db.insert("vipCards", "id", card);
            card.put("cardNo", String.format("%010d", 8000000000L + num(card.get("id"))));
        }
        LocalDate from = LocalDate.parse(card.get("expireTime").toString());
        if (from.isBefore(LocalDate.now())) {
            from = LocalDate.now();
        }
        card.put("shopId", o.get("shopId"));
        card.put("expireTime", from.plusMonths(months).toString());
    }
}
