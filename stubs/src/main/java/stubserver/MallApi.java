// Stand-in of the app's backend, written from the app's calls (see shared/api.md): the mall (adverts, categories,
// activities, goods, comments read side, favourites, cart writes and reads).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables (all values strings unless said otherwise):
 * <ul>
 * <li>"ads" (seed): id, showType ("1" banner, "2" notice), title, pic, url, productId.</li>
 * <li>"categories" (seed): id, categoryName, icon. "activities" (seed): activityId, title.</li>
 * <li>"goods" (seed): id, productName, cat1Id, activityId, price, saleNum, photo, htmlUrl, photoList [{url}],
 * specNames [name of spec1, spec2, ...], specList [{specId, price, stock, spec1Value, spec2Value, ...}],
 * parameterList [{ParameterName, ParameterValue}]. A spec whose stock is "0" cannot be bought: GetProductDetail
 * leaves it out of specList (its values stay in "spec"), so the app greys that combination out.</li>
 * <li>"favs": id, userId, productId.</li>
 * <li>"carts": id, userId, productId, specId, productNum (integer text). One row per user and spec; adding the same
 * spec again raises productNum. {@link #cartLine} gives the joined view GetShoppingCart answers.</li>
 * <li>"comments" (seed, and CreateComment's writes): id, productId, orderId, userId, nickName and headPhoto (the
 * writer's userName and logo when written), memo, star ("1".."5"), photos (comma-joined picurls, or ""),
 * createTime ("yyyy-MM-dd HH:mm:ss").</li>
 * </ul>
 */
public class MallApi {
    private final Store db;

    private MallApi(StubServer s) {
        this.db = s.store;
    }

    public static void register(StubServer s) {
        MallApi a = new MallApi(s);
        s.add("GetAdvList", r -> a.db.where("ads", "showType", r.need("showType")));
        s.add("GetProductCategory", r -> a.db.rows("categories"));
        s.add("GetActivityList", r -> a.db.rows("activities"));
        s.add("GetActivityProductList", a::activityProducts);
        s.add("SearchProduct", a::search);
        s.add("GetProductDetail", a::detail);
        s.add("GetProductComment", a::comments);
        s.add("CheckFav", a::checkFav);
        s.add("AddFav", a::addFav);
        s.add("CancelFav", a::cancelFav);
        s.add("GetFavList", a::favList);
        s.add("AddToShoppingCart", a::addToCart);
        s.add("GetShoppingCart", a::cart);
    }

    /** A cart row joined with its goods: id, productId, specId, productName, specName, photo, price, productNum. */
    public static Map<String, Object> cartLine(Store db, Map<String, Object> cart) {
        Map<String, Object> g = db.find("goods", "id", cart.get("productId"));
        Map<String, Object> spec = spec(g, String.valueOf(cart.get("specId")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", cart.get("id"));
        m.put("productId", cart.get("productId"));
        m.put("specId", cart.get("specId"));
        m.put("productName", g.get("productName"));
        m.put("specName", specName(spec));
        m.put("photo", g.get("photo"));
        m.put("price", spec.get("price"));
        m.put("productNum", cart.get("productNum"));
        return m;
    }

    private Map<String, Object> goods(Req r) throws ApiException {
        Map<String, Object> g = db.find("goods", "id", r.need("productId"));
        if (g == null) {
            throw new ApiException("商品不存在");
        }
        return g;
    }

    private static List<Map<String, Object>> specs(Map<String, Object> g) {
        return (List<Map<String, Object>>) g.get("specList");
    }

    private static Map<String, Object> spec(Map<String, Object> g, String specId) {
        for (Map<String, Object> sp : specs(g)) {
            if (specId.equals(sp.get("specId"))) {
                return sp;
            }
        }
        return null;
    }

    private static String specName(Map<String, Object> spec) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            Object v = spec.get("spec" + i + "Value");
            if (v != null && !"".equals(v)) {
                sb.append(sb.length() > 0 ? " " : "").append(v);
            }
        }
        return sb.toString();
    }

    /** A list row of a product; the product id under {@code idKey} (SearchProduct: "id", the others: "productId"). */
    private static Map<String, Object> item(Map<String, Object> g, String idKey) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(idKey, g.get("id"));
        m.put("productName", g.get("productName"));
        m.put("price", g.get("price"));
        m.put("photo", g.get("photo"));
        m.put("saleNum", g.get("saleNum"));
        return m;
    }

    /** Sent with a null activityId before GetActivityList has answered: then no goods. */
    private Object activityProducts(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : db.where("goods", "activityId", r.opt("activityId"))) {
            out.add(item(g, "productId"));
        }
        return Page.of(out, r.opt("page"), 10);
    }

    /**
     * By key (part of the name) and/or cat1Id; neither: every product. Ordered by type (1 saleNum, 2 price) and
     * sortType (1 sales high to low / price low to high, 2 the reverse); 0 or none: as stored.
     */
    private Object search(Req r) {
        String key = r.opt("key");
        String cat = r.opt("cat1Id");
        String type = r.opt("type");
        String sortType = r.opt("sortType");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : db.rows("goods")) {
            if ((key == null || String.valueOf(g.get("productName")).contains(key))
                    && (cat == null || cat.equals(g.get("cat1Id")))) {
                out.add(item(g, "id"));
            }
        }
        if (("1".equals(type) || "2".equals(type)) && ("1".equals(sortType) || "2".equals(sortType))) {
            String col = "1".equals(type) ? "saleNum" : "price";
            Comparator<Map<String, Object>> up = Comparator.comparing(m -> Double.valueOf(String.valueOf(m.get(col))));
            out.sort("1".equals(type) == "1".equals(sortType) ? up.reversed() : up);
        }
        return Page.of(out, r.opt("page"), 20);
    }

    /** spec: spec1..spec5 each {name, values} ("" and [] when unused); specList: the specs in stock, unused values "". */
    private Object detail(Req r) throws ApiException {
        Map<String, Object> g = goods(r);
        List<Object> names = (List<Object>) g.get("specNames");
        Map<String, Object> spec = new LinkedHashMap<>();
        List<Map<String, Object>> specList = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            Set<Object> values = new LinkedHashSet<>();
            for (Map<String, Object> sp : specs(g)) {
                if (sp.get("spec" + i + "Value") != null) {
                    values.add(sp.get("spec" + i + "Value"));
                }
            }
            Map<String, Object> dim = new LinkedHashMap<>();
            dim.put("name", i <= names.size() ? names.get(i - 1) : "");
            dim.put("values", new ArrayList<>(values));
            spec.put("spec" + i, dim);
        }
        for (Map<String, Object> sp : specs(g)) {
            if (Integer.parseInt(String.valueOf(sp.get("stock"))) > 0) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("specId", sp.get("specId"));
                m.put("price", sp.get("price"));
                m.put("stock", sp.get("stock"));
                for (int i = 1; i <= 5; i++) {
                    Object v = sp.get("spec" + i + "Value");
                    m.put("spec" + i + "Value", v == null ? "" : v);
                }
                specList.add(m);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("productId", g.get("id"));
        m.put("productName", g.get("productName"));
        m.put("price", g.get("price"));
        m.put("saleNum", g.get("saleNum"));
        m.put("htmlUrl", g.get("htmlUrl"));
        m.put("photoList", g.get("photoList"));
        m.put("specList", specList);
        m.put("spec", spec);
        m.put("parameterList", g.get("parameterList"));
        return m;
    }

    /** Newest first. */
    private Object comments(Req r) throws ApiException {
        goods(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : db.where("comments", "productId", r.opt("productId"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("commentId", c.get("id"));
            m.put("nickName", c.get("nickName"));
            m.put("headPhoto", c.get("headPhoto"));
            m.put("createTime", c.get("createTime"));
            m.put("memo", c.get("memo"));
            m.put("star", c.get("star"));
            List<Map<String, Object>> photos = new ArrayList<>();
            for (String p : String.valueOf(c.get("photos")).split(",")) {
                if (!p.trim().isEmpty()) {
                    Map<String, Object> ph = new LinkedHashMap<>();
                    ph.put("photo", p.trim());
                    photos.add(ph);
                }
            }
            m.put("photoList", photos);
            out.add(0, m);
        }
        return Page.of(out, r.opt("page"), 20);
    }

    private Map<String, Object> fav(Map<String, Object> u, String productId) {
        for (Map<String, Object> f : db.where("favs", "userId", u.get("id"))) {
            if (productId.equals(f.get("productId"))) {
                return f;
            }
        }
        return null;
    }

    /** favStatus "-1": a favourite, "0": not. */
    private Object checkFav(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("favStatus", fav(u, r.need("productId")) != null ? "-1" : "0");
        return m;
    }

    private Object addFav(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> g = goods(r);
        if (fav(u, (String) g.get("id")) == null) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("userId", u.get("id"));
            f.put("productId", g.get("id"));
            db.insert("favs", "id", f);
        }
        return null;
    }

    private Object cancelFav(Req r) throws ApiException {
        Map<String, Object> f = fav(r.auth(), r.need("productId"));
        if (f == null) {
            throw new ApiException("未收藏该商品");
        }
        db.remove("favs", f);
        return null;
    }

    /** Sent with userId only (no token). */
    private Object favList(Req r) throws ApiException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : db.where("favs", "userId", r.user().get("id"))) {
            out.add(item(db.find("goods", "id", f.get("productId")), "productId"));
        }
        return out;
    }

    private Object addToCart(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> g = goods(r);
        Map<String, Object> spec = spec(g, r.need("specId"));
        if (spec == null) {
            throw new ApiException("请选择规格");
        }
        int num;
        try {
            num = Integer.parseInt(r.need("num"));
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (num < 1) {
            throw new ApiException("请选择商品数量");
        }
        Map<String, Object> row = null;
        for (Map<String, Object> c : db.where("carts", "userId", u.get("id"))) {
            if (spec.get("specId").equals(c.get("specId"))) {
                row = c;
            }
        }
        int had = row == null ? 0 : Integer.parseInt(String.valueOf(row.get("productNum")));
        if (had + num > Integer.parseInt(String.valueOf(spec.get("stock")))) {
            throw new ApiException("库存不足");
        }
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("userId", u.get("id"));
            row.put("productId", g.get("id"));
            row.put("specId", spec.get("specId"));
            row.put("productNum", String.valueOf(num));
            db.insert("carts", "id", row);
        } else {
            row.put("productNum", String.valueOf(had + num));
        }
        return null;
    }

    private Object cart(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : db.where("carts", "userId", u.get("id"))) {
            out.add(cartLine(db, c));
        }
        return out;
    }
}
