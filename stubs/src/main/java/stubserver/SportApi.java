// Stand-in of the app's backend, written from the app's calls (see shared/api.md): steps, step target, training,
// sports record, step ranking, sign-in and red packets.
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Tables (all values strings; dates "yyyy-MM-dd", the server's today):
 * <ul>
 * <li>"steps": id, userId, date, steps. One row per user and day: UpdateSteps sets the day's count.</li>
 * <li>"trainings": id, userId, date, trainingLength (minutes).</li>
 * <li>"signs": id, userId, date. "receivedPackets": id, userId, redPacketId, date.</li>
 * <li>"redPackets" (seed): redPacketId, title, redPcketType ("1" sign-in, "2" walk at least {@code steps},
 * "3" reach the own target, "4" share), amount, steps. Each can be received once a day once earned.</li>
 * <li>"shares": userId, date (UserShare's record of a day's share).</li>
 * </ul>
 * The ranking (GetRank, GetMyRank) takes every user with steps in the period: "1" today, "2" this week (from
 * Monday), "3" this month; most steps first. A walk of one step is 0.7 m.
 */
public class SportApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private final Store db;

    private SportApi(StubServer s) {
        this.db = s.store;
    }

    public static void register(StubServer s) {
        SportApi a = new SportApi(s);
        s.add("UpdateSteps", a::updateSteps);
        s.add("SetMyTarget", a::setMyTarget);
        s.add("SubMitTraining", a::submitTraining);
        s.add("GetTrainingLength", a::trainingLength);
        s.add("GetSportHistory", a::history);
        s.add("GetRank", r -> {
            r.auth();
            return Page.of(a.rank(r.opt("rankType")), r.opt("page"), 20);
        });
        s.add("GetMyRank", a::myRank);
        s.add("GetRedPacketList", r -> Page.of(a.redPackets(r.auth()), r.opt("page"), 10));
        s.add("UserSign", a::sign);
        s.add("ReceiveRedPacket", a::receive);
        s.userInfo.add(a::userInfo);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static int num(Object v) {
        return v == null ? 0 : Integer.parseInt(v.toString());
    }

    private static int number(Req r, String name) throws ApiException {
        String v = r.need(name);
        if (!v.matches("\\d{1,7}")) {
            throw new ApiException(name + " 不是步数");
        }
        return Integer.parseInt(v);
    }

    private int stepsOn(Object userId, String date) {
        for (Map<String, Object> row : db.where("steps", "userId", userId)) {
            if (date.equals(row.get("date"))) {
                return num(row.get("steps"));
            }
        }
        return 0;
    }

    private Object updateSteps(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        int steps = number(r, "steps");
        for (Map<String, Object> row : db.where("steps", "userId", u.get("id"))) {
            if (today().equals(row.get("date"))) {
                row.put("steps", String.valueOf(steps));
                return null;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", u.get("id"));
        row.put("date", today());
        row.put("steps", String.valueOf(steps));
        db.insert("steps", "id", row);
        return null;
    }

    /** "无目标" clears the target ("0"). */
    private Object setMyTarget(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        u.put("targetSteps", "无目标".equals(r.opt("steps")) ? "0" : String.valueOf(number(r, "steps")));
        return null;
    }

    /** The app sends no token here: the user is named by userId. */
    private Object submitTraining(Req r) throws ApiException {
        Map<String, Object> u = r.user();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", u.get("id"));
        row.put("date", today());
        row.put("trainingLength", String.valueOf(number(r, "trainingLength")));
        db.insert("trainings", "id", row);
        return null;
    }

    private static LocalDate from(String rankType) throws ApiException {
        LocalDate now = LocalDate.now();
        if ("1".equals(rankType)) {
            return now;
        } else if ("2".equals(rankType)) {
            return now.with(DayOfWeek.MONDAY);
        } else if ("3".equals(rankType)) {
            return now.withDayOfMonth(1);
        }
        throw new ApiException("未知的时段 " + rankType);
    }

    private static boolean within(Object date, LocalDate from) {
        return date != null && date.toString().compareTo(from.toString()) >= 0 && date.toString().compareTo(today()) <= 0;
    }

    /** getType "1" today, "2" this week: {traningLength} in minutes. No token is sent. */
    private Object trainingLength(Req r) throws ApiException {
        Map<String, Object> u = r.user();
        LocalDate from = from(r.opt("getType"));
        int minutes = 0;
        for (Map<String, Object> t : db.where("trainings", "userId", u.get("id"))) {
            if (within(t.get("date"), from)) {
                minutes += num(t.get("trainingLength"));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("traningLength", minutes);
        return m;
    }

    /** date "yyyy-M-d": {trainTimes, trainLength, steps, distance (km)} of that day. */
    private Object history(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        String date;
        try {
            date = LocalDate.parse(r.need("date"), DAY).toString();
        } catch (DateTimeParseException e) {
            throw new ApiException("日期有误");
        }
        int times = 0, minutes = 0;
        for (Map<String, Object> t : db.where("trainings", "userId", u.get("id"))) {
            if (date.equals(t.get("date"))) {
                times++;
                minutes += num(t.get("trainingLength"));
            }
        }
        int steps = stepsOn(u.get("id"), date);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("trainTimes", times);
        m.put("trainLength", minutes);
        m.put("steps", steps);
        m.put("distance", km(steps));
        return m;
    }

    private static String km(int steps) {
        return String.format(Locale.ROOT, "%.2f", steps * 0.0007);
    }

    /** Users with steps in the period, most first: {userId, userName, logo, steps, rankOrd}. */
    private List<Map<String, Object>> rank(String rankType) throws ApiException {
        LocalDate from = from(rankType);
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (Map<String, Object> row : db.rows("steps")) {
            if (within(row.get("date"), from) && num(row.get("steps")) > 0) {
                sums.merge(row.get("userId").toString(), num(row.get("steps")), Integer::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : sums.entrySet()) {
            Map<String, Object> u = db.find("users", "id", e.getKey());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", e.getKey());
            m.put("userName", u.get("userName"));
            m.put("logo", u.get("logo"));
            m.put("steps", e.getValue());
            list.add(m);
        }
        list.sort((a, b) -> (Integer) b.get("steps") - (Integer) a.get("steps"));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("rankOrd", i + 1);
        }
        return list;
    }

    /** The caller's row of the ranking; without steps in the period: 0 steps, after everyone ranked. */
    private Object myRank(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        List<Map<String, Object>> list = rank(r.opt("rankType"));
        for (Map<String, Object> m : list) {
            if (m.get("userId").equals(u.get("id"))) {
                return m;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.get("id"));
        m.put("userName", u.get("userName"));
        m.put("logo", u.get("logo"));
        m.put("steps", 0);
        m.put("rankOrd", list.size() + 1);
        return m;
    }

    private boolean doneToday(String table, Object userId) {
        for (Map<String, Object> row : db.where(table, "userId", userId)) {
            if (today().equals(row.get("date"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * packStatus today: "2" received; "1" earned; "0" not done (sign-in, walk, share); "-1" own target not reached
     * (or none set).
     */
    private String packStatus(Map<String, Object> u, Map<String, Object> p) {
        for (Map<String, Object> got : db.where("receivedPackets", "userId", u.get("id"))) {
            if (today().equals(got.get("date")) && p.get("redPacketId").equals(got.get("redPacketId"))) {
                return "2";
            }
        }
        int steps = stepsOn(u.get("id"), today());
        switch (p.get("redPcketType").toString()) {
            case "1":
                return doneToday("signs", u.get("id")) ? "1" : "0";
            case "2":
                return steps >= num(p.get("steps")) ? "1" : "0";
            case "3":
                int target = num(u.get("targetSteps"));
                return target > 0 && steps >= target ? "1" : "-1";
            default:
                return doneToday("shares", u.get("id")) ? "1" : "0";
        }
    }

    private List<Map<String, Object>> redPackets(Map<String, Object> u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : db.rows("redPackets")) {
            Map<String, Object> m = new LinkedHashMap<>(p);
            m.put("packStatus", packStatus(u, p));
            list.add(m);
        }
        return list;
    }

    private Object sign(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        if (doneToday("signs", u.get("id"))) {
            throw new ApiException("今天已签到");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", u.get("id"));
        row.put("date", today());
        db.insert("signs", "id", row);
        return null;
    }

    /** An earned packet's amount goes to the wallet (remainAmount): {amount}. */
    private Object receive(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        Map<String, Object> p = db.find("redPackets", "redPacketId", r.need("redPacketId"));
        if (p == null || !"1".equals(packStatus(u, p))) {
            throw new ApiException("红包不可领取");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", u.get("id"));
        row.put("redPacketId", p.get("redPacketId"));
        row.put("date", today());
        db.insert("receivedPackets", "id", row);
        u.put("remainAmount", String.format(Locale.ROOT, "%.2f", Double.parseDouble(u.get("remainAmount").toString())
                + Double.parseDouble(p.get("amount").toString())));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("amount", p.get("amount"));
        return m;
    }

    /**
     * GetUserInfo's sport part: sumTotalSteps, sumTotalTrain (days with steps or training), trainCount,
     * trainLength (minutes), sumDaySteps (today), sumDistance (km of all steps).
     */
    private void userInfo(Map<String, Object> u, Map<String, Object> info) {
        Set<Object> days = new LinkedHashSet<>();
        int steps = 0, minutes = 0;
        List<Map<String, Object>> trainings = db.where("trainings", "userId", u.get("id"));
        for (Map<String, Object> row : db.where("steps", "userId", u.get("id"))) {
            steps += num(row.get("steps"));
            if (num(row.get("steps")) > 0) {
                days.add(row.get("date"));
            }
        }
        for (Map<String, Object> t : trainings) {
            minutes += num(t.get("trainingLength"));
            days.add(t.get("date"));
        }
        info.put("sumTotalSteps", String.valueOf(steps));
        info.put("sumTotalTrain", String.valueOf(days.size()));
        info.put("trainCount", String.valueOf(trainings.size()));
        info.put("trainLength", String.valueOf(minutes));
        info.put("sumDaySteps", String.valueOf(stepsOn(u.get("id"), today())));
        info.put("sumDistance", km(steps));
    }
}
