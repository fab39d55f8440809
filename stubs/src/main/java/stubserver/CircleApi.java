// Stand-in of the app's backend, written from the app's calls (see shared/api.md): the dynamics (posts, their
// photos, likes, comments, reports) and the system messages.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables (all values strings unless said otherwise; ids grow with time, so a higher id is newer):
 * <ul>
 * <li>"circles": id, userId, memo, setTime ("yyyy-MM-dd HH:mm"), photos (list of picurl paths, at most 9).</li>
 * <li>"circleGoods": id, circleId, userId (one like per user and post).</li>
 * <li>"circleComments": id, circleId, userId, toUserId, isReply ("1" a reply to toUserId's comment), memo,
 * createTime ("yyyy-MM-dd HH:mm").</li>
 * <li>"circleReports": id, circleId, userId, photo, memo, createTime.</li>
 * <li>"msgs" (seed, and the server's own notices): id, userId ("0" = every user), memo, createTime
 * ("yyyy-MM-dd HH:mm:ss"), readBy and deletedBy (lists of userIds). A comment or reply on someone else's post or
 * comment leaves a message for the user it is addressed to (CircleComment's toUserId).</li>
 * </ul>
 * GetCircleList status "1" lists the newest posts first, "2" the most liked first (the feed's two tabs); isMyCicle
 * "1" keeps the posts of userId only. Pages of 10.
 */
public class CircleApi {
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final Store db;

    private CircleApi(StubServer s) {
        this.db = s.store;
    }

    public static void register(StubServer s) {
        CircleApi a = new CircleApi(s);
        s.add("GetCircleList", a::list);
        s.add("CircleGood", a::good);
        s.add("SetCircle", a::setCircle);
        s.add("GetCircleDetail", r -> a.item(a.circle(r.need("circleId")), r.user()));
        s.add("GetCircleComment", a::comments);
        s.add("CircleComment", a::comment);
        s.add("DeleteCircle", a::deleteCircle);
        s.add("DeleteCircleComment", a::deleteComment);
        s.add("SubmitCircleReport", a::report);
        s.add("GetMsgList", a::msgList);
        s.add("ReadMsg", a::readMsg);
        s.add("ReadAllMsg", r -> {
            Object me = r.auth().get("id");
            for (Map<String, Object> m : a.msgs(me)) {
                a.read(m, me);
            }
            return null;
        });
        s.add("DeleteMsg", r -> {
            Object me = r.auth().get("id");
            a.ids(a.msg(me, r.need("msgId")), "deletedBy").add(me.toString());
            return null;
        });
        s.userInfo.add(a::userInfo);
    }

    private static int id(Map<String, Object> row) {
        return Integer.parseInt(row.get("id").toString());
    }

    private Map<String, Object> circle(String circleId) throws ApiException {
        Map<String, Object> c = db.find("circles", "id", circleId);
        if (c == null) {
            throw new ApiException("动态不存在");
        }
        return c;
    }

    private Map<String, Object> like(Object circleId, Object userId) {
        for (Map<String, Object> g : db.where("circleGoods", "circleId", circleId)) {
            if (String.valueOf(userId).equals(String.valueOf(g.get("userId")))) {
                return g;
            }
        }
        return null;
    }

    /** A post as the app reads it, seen by {@code viewer} (isGood: "1" when the viewer likes it). */
    private Map<String, Object> item(Map<String, Object> c, Map<String, Object> viewer) {
        Map<String, Object> u = db.find("users", "id", c.get("userId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("circleId", c.get("id"));
        m.put("userId", c.get("userId"));
        m.put("userName", u == null ? "" : u.get("userName"));
        m.put("logo", u == null ? "" : u.get("logo"));
        m.put("memo", c.get("memo"));
        m.put("setTime", c.get("setTime"));
        m.put("goods", db.where("circleGoods", "circleId", c.get("id")).size());
        m.put("commentCount", db.where("circleComments", "circleId", c.get("id")).size());
        m.put("isGood", like(c.get("id"), viewer.get("id")) == null ? "0" : "1");
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (Object p : (List<?>) c.get("photos")) {
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("photo", p);
            imgs.add(img);
        }
        m.put("imgList", imgs);
        return m;
    }

    private Object list(Req r) throws ApiException {
        Map<String, Object> viewer = r.byToken();
        List<Map<String, Object>> all = "1".equals(r.opt("isMyCicle")) ? db.where("circles", "userId", r.need("userId")) : db.rows("circles");
        Comparator<Map<String, Object>> newest = Comparator.comparingInt(c -> -id(c));
        if ("2".equals(r.opt("status"))) {
            all.sort(Comparator.<Map<String, Object>>comparingInt(c -> -db.where("circleGoods", "circleId", c.get("id")).size()).thenComparing(newest));
        } else {
            all.sort(newest);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : all) {
            out.add(item(c, viewer));
        }
        return Page.of(out, r.opt("page"), 10);
    }

    /** status "0" likes the post, "1" takes the like back. */
    private Object good(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> c = circle(r.need("circleId"));
        Map<String, Object> g = like(c.get("id"), u.get("id"));
        if ("0".equals(r.need("status"))) {
            if (g != null) {
                throw new ApiException("已赞过");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("circleId", c.get("id"));
            row.put("userId", u.get("id"));
            db.insert("circleGoods", "id", row);
        } else {
            if (g == null) {
                throw new ApiException("还没有赞过");
            }
            db.remove("circleGoods", g);
        }
        return null;
    }

    /** imgList: comma-joined picurls from UploadPhoto; kept as server paths. Text or a photo is needed. */
    private Object setCircle(Req r) throws ApiException {
        Map<String, Object> u = r.user();
        String memo = r.opt("memo") == null ? "" : r.opt("memo");
        List<String> photos = new ArrayList<>();
        for (String p : (r.opt("imgList") == null ? "" : r.opt("imgList")).split(",")) {
            if (!p.trim().isEmpty()) {
                photos.add(p.trim().replaceFirst("^https?://[^/]+(?=/(img|upload)/)", ""));
            }
        }
        if (memo.trim().isEmpty() && photos.isEmpty()) {
            throw new ApiException("请输入发布内容");
        }
        if (photos.size() > 9) {
            throw new ApiException("最多9张图片");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", u.get("id"));
        row.put("memo", memo);
        row.put("setTime", LocalDateTime.now().format(MINUTE));
        row.put("photos", photos);
        return db.insert("circles", "id", row).get("id");
    }

    /** Oldest first. */
    private Object comments(Req r) throws ApiException {
        Map<String, Object> c = circle(r.need("circleId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> cm : db.where("circleComments", "circleId", c.get("id"))) {
            Map<String, Object> u = db.find("users", "id", cm.get("userId"));
            Map<String, Object> to = db.find("users", "id", cm.get("toUserId"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("commentId", cm.get("id"));
            m.put("userId", cm.get("userId"));
            m.put("userName", u == null ? "" : u.get("userName"));
            m.put("logo", u == null ? "" : u.get("logo"));
            m.put("createTime", cm.get("createTime"));
            m.put("memo", cm.get("memo"));
            m.put("isReply", cm.get("isReply"));
            m.put("toUserName", to == null ? "" : to.get("userName"));
            out.add(m);
        }
        return out;
    }

    private Object comment(Req r) throws ApiException {
        Map<String, Object> u = r.user();
        Map<String, Object> c = circle(r.need("circleId"));
        String memo = r.need("memo");
        String reply = "1".equals(r.opt("IsReply")) ? "1" : "0";
        String to = !r.has("toUserId") ? c.get("userId").toString() : r.opt("toUserId");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("circleId", c.get("id"));
        row.put("userId", u.get("id"));
        row.put("toUserId", to);
        row.put("isReply", reply);
        row.put("memo", memo);
        row.put("createTime", LocalDateTime.now().format(MINUTE));
        db.insert("circleComments", "id", row);
        if (!to.equals(u.get("id").toString()) && db.find("users", "id", to) != null) {
            notice(to, u.get("userName") + ("1".equals(reply) ? " 回复了你的评论：" : " 评论了你的动态：") + memo);
        }
        return null;
    }

    /** Only the writer may delete a post; its likes and comments go with it. */
    private Object deleteCircle(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> c = circle(r.need("circleId"));
        if (!String.valueOf(u.get("id")).equals(String.valueOf(c.get("userId")))) {
            throw new ApiException("只能删除自己的动态");
        }
        db.remove("circles", c);
        for (String t : new String[]{"circleGoods", "circleComments"}) {
            for (Map<String, Object> row : db.where(t, "circleId", c.get("id"))) {
                db.remove(t, row);
            }
        }
        return null;
    }

    /** Only the writer may delete a comment. */
    private Object deleteComment(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> cm = db.find("circleComments", "id", r.need("commentId"));
        if (cm == null || !String.valueOf(u.get("id")).equals(String.valueOf(cm.get("userId")))) {
            throw new ApiException("只能删除自己的评论");
        }
        db.remove("circleComments", cm);
        return null;
    }

    /** A report needs its evidence photo and its text. */
    private Object report(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> c = circle(r.need("circleId"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("circleId", c.get("id"));
        row.put("userId", u.get("id"));
        row.put("photo", r.need("photo").replaceFirst("^https?://[^/]+(?=/(img|upload)/)", ""));
        row.put("memo", r.need("memo"));
        row.put("createTime", LocalDateTime.now().format(SECOND));
        db.insert("circleReports", "id", row);
        return null;
    }

    /** Adds a message for one user. */
    private void notice(Object userId, String memo) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", userId.toString());
        m.put("memo", memo);
        m.put("createTime", LocalDateTime.now().format(SECOND));
        m.put("readBy", new ArrayList<String>());
        m.put("deletedBy", new ArrayList<String>());
        db.insert("msgs", "id", m);
    }

    @SuppressWarnings("unchecked")
    private List<Object> ids(Map<String, Object> msg, String key) {
        return (List<Object>) msg.computeIfAbsent(key, k -> new ArrayList<String>());
    }

    /** The user's messages (own and everyone's, not deleted by the user), newest first. */
    private List<Map<String, Object>> msgs(Object me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : db.rows("msgs")) {
            String to = String.valueOf(m.get("userId"));
            if ((to.equals("0") || to.equals(me.toString())) && !ids(m, "deletedBy").contains(me.toString())) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparingInt(m -> -id(m)));
        return out;
    }

    private Map<String, Object> msg(Object me, String msgId) throws ApiException {
        for (Map<String, Object> m : msgs(me)) {
            if (msgId.equals(m.get("id").toString())) {
                return m;
            }
        }
        throw new ApiException("消息不存在");
    }

    private Map<String, Object> msgItem(Map<String, Object> m, Object me) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", m.get("id"));
        out.put("memo", m.get("memo"));
        out.put("createTime", m.get("createTime"));
        out.put("curStatus", ids(m, "readBy").contains(me.toString()) ? "1" : "0");
        return out;
    }

    private Object msgList(Req r) throws ApiException {
        Object me = r.auth().get("id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : msgs(me)) {
            out.add(msgItem(m, me));
        }
        return Page.of(out, r.opt("page"), 10);
    }

    /** Marks the message read and gives it. */
    private Object readMsg(Req r) throws ApiException {
        Object me = r.auth().get("id");
        Map<String, Object> m = msg(me, r.need("msgId"));
        read(m, me);
        return msgItem(m, me);
    }

    private void read(Map<String, Object> m, Object me) {
        if (!ids(m, "readBy").contains(me.toString())) {
            ids(m, "readBy").add(me.toString());
        }
    }

    /** GetUserInfo: circleCount and circleList (the first photo of each post that has one, newest first). */
    private void userInfo(Map<String, Object> user, Map<String, Object> info) {
        List<Map<String, Object>> mine = db.where("circles", "userId", user.get("id"));
        mine.sort(Comparator.comparingInt(c -> -id(c)));
        List<Map<String, Object>> photos = new ArrayList<>();
        for (Map<String, Object> c : mine) {
            List<?> p = (List<?>) c.get("photos");
            if (!p.isEmpty()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("circleId", c.get("id"));
                m.put("circlePhoto", p.get(0));
                photos.add(m);
            }
        }
        info.put("circleCount", mine.size());
        info.put("circleList", photos);
    }
}
