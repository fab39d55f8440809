// Stand-in of the app's backend, written from the app's calls (see shared/api.md): accounts, profile, uploads, app config.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/** Users live in table "users": id, phone, salt, pwHash, token, openId, userName, logo, sex ("1"/"0"/""), sign, birthday, remainAmount, targetSteps. */
public class AccountApi {
    private final StubServer s;
    private final Store db;

    private AccountApi(StubServer s) {
        this.s = s;
        this.db = s.store;
    }

    public static void register(StubServer s) {
        AccountApi a = new AccountApi(s);
        s.add("UserLogin", a::login);
        s.add("SendRegisterVerifyCode", r -> a.sendCode(r, "register", false));
        s.add("UserRegister", a::userRegister);
        s.add("SendForgetVerifyCode", r -> a.sendCode(r, "forget", true));
        s.add("CheckForgetVerifyCode", a::checkForget);
        s.add("SetPassword", a::setPassword);
        s.add("WxLogin", a::wxLogin);
        s.add("SendBindWxVerifyCode", r -> {
            s.sendCode(r.need("phone"), "bindWx");
            return null;
        });
        s.add("BindWx", a::bindWx);
        s.add("ChangePwd", a::changePwd);
        s.add("SendChangePhoneVerifyCode", r -> {
            r.auth();
            return a.sendCode(r, "changePhone", false);
        });
        s.add("ChangePhone", a::changePhone);
        s.add("GetUserInfo", a::userInfo);
        s.add("UpdateUserInfo", a::updateUserInfo);
        s.add("SetSex", a.set("sex"));
        s.add("SetBirthDay", a.set("birthday"));
        s.add("SetSign", a.set("sign"));
        s.add("UploadHeadPhoto", a::upload);
        s.add("UploadPhoto", a::upload);
        s.add("GetAppConfig", r -> s.store.rows("config").get(0));
        s.add("SetLocation", r -> {
            Map<String, Object> u = r.auth();
            u.put("lat", r.opt("lat"));
            u.put("lon", r.opt("lon"));
            return null;
        });
        s.add("SetBody", a::setBody);
        s.userInfo.add(a::bodyInfo);
    }

    /** Adds a user (password null: a user made by binding WeChat). Also a test hook. */
    public static Map<String, Object> newUser(StubServer s, String phone, String password) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("phone", phone);
        u.put("openId", "");
        u.put("userName", phone);
        u.put("logo", "/img/head.png");
        u.put("sex", "");
        u.put("sign", "");
        u.put("birthday", "");
        u.put("remainAmount", "0.00");
        u.put("targetSteps", "0");
        if (password != null) {
            setPassword(s, u, password);
        }
        return s.store.insert("users", "id", u);
    }

    /** Logs the user in with a new token: {userId, token}. Also a test hook. */
    public static Map<String, Object> session(StubServer s, Map<String, Object> u) {
        u.put("token", s.hex(16));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.get("id"));
        m.put("token", u.get("token"));
        return m;
    }

    private static void setPassword(StubServer s, Map<String, Object> u, String password) {
        u.put("salt", s.hex(8));
        u.put("pwHash", sha256(u.get("salt") + password));
    }

    private static boolean matches(Map<String, Object> u, String password) {
        return u.get("pwHash") != null && u.get("pwHash").equals(sha256(u.get("salt") + password));
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> byPhone(String phone) {
        return db.find("users", "phone", phone);
    }

    private void code(String phone, String purpose, String code) throws ApiException {
        if (!s.checkCode(phone, purpose, code)) {
            throw new ApiException("验证码错误");
        }
    }

    private Object sendCode(Req r, String purpose, boolean registered) throws ApiException {
        String phone = r.need("phone");
        if ((byPhone(phone) != null) != registered) {
            throw new ApiException(registered ? "该手机号未注册" : "该手机号已注册");
        }
        s.sendCode(phone, purpose);
        return null;
    }

    private Object login(Req r) throws ApiException {
        Map<String, Object> u = byPhone(r.need("userName"));
        if (u == null || !matches(u, r.need("password"))) {
            throw new ApiException("手机号或密码错误");
        }
        return session(s, u);
    }

    private Object userRegister(Req r) throws ApiException {
        String phone = r.need("phone");
        if (byPhone(phone) != null) {
            throw new ApiException("该手机号已注册");
        }
        code(phone, "register", r.opt("verifyCode"));
        newUser(s, phone, r.need("password"));
        return null;
    }

    private Object checkForget(Req r) throws ApiException {
        String phone = r.need("phone");
        Map<String, Object> u = byPhone(phone);
        if (u == null) {
            throw new ApiException("该手机号未注册");
        }
        code(phone, "forget", r.opt("verifyCode"));
        u.put("resetAllowed", "1");
        return null;
    }

    /** Only after CheckForgetVerifyCode passed for the phone (SetPassword carries no code). */
    private Object setPassword(Req r) throws ApiException {
        Map<String, Object> u = byPhone(r.need("phone"));
        if (u == null || u.remove("resetAllowed") == null) {
            throw new ApiException("请先验证手机号");
        }
        setPassword(s, u, r.need("password"));
        return null;
    }

    /** The WeChat code stands for the WeChat identity (openId): WeChat itself cannot be reached. */
    private Object wxLogin(Req r) throws ApiException {
        String openId = r.need("code");
        Map<String, Object> u = db.find("users", "openId", openId);
        Map<String, Object> m = u == null ? new LinkedHashMap<>() : session(s, u);
        m.put("loginStatus", u == null ? "-2" : "0");
        m.put("openId", openId);
        return m;
    }

    private Object bindWx(Req r) throws ApiException {
        String phone = r.need("phone");
        String openId = r.need("openId");
        code(phone, "bindWx", r.opt("code"));
        Map<String, Object> u = byPhone(phone);
        if (u != null && !"".equals(u.get("openId"))) {
            throw new ApiException("该手机号已绑定其他微信");
        }
        u = u != null ? u : newUser(s, phone, null);
        u.put("openId", openId);
        return session(s, u);
    }

    private Object changePwd(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        if (!matches(u, r.need("oldPwd"))) {
            throw new ApiException("原密码错误");
        }
        setPassword(s, u, r.need("newPwd"));
        return null;
    }

    private Object changePhone(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        String phone = r.need("phone");
        if (byPhone(phone) != null) {
            throw new ApiException("该手机号已注册");
        }
        code(phone, "changePhone", r.opt("verifyCode"));
        u.put("phone", phone);
        return null;
    }

    /** The caller's token must be a logged-in one; userId may name another user. Totals start at "0": areas add {@link StubServer#userInfo} parts. */
    private Object userInfo(Req r) throws ApiException {
        r.byToken();
        Map<String, Object> u = r.user();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userName", u.get("userName"));
        m.put("headPhoto", u.get("logo"));
        m.put("sex", "1".equals(u.get("sex")) ? "男" : "0".equals(u.get("sex")) ? "女" : "");
        for (String k : new String[]{"sign", "birthday", "remainAmount", "targetSteps"}) {
            m.put(k, u.get(k));
        }
        for (String k : new String[]{"sumTotalTrain", "sumTotalSteps", "trainCount", "trainLength", "sumDaySteps", "sumDistance", "circleCount"}) {
            m.put(k, "0");
        }
        m.put("circleList", new ArrayList<>());
        for (BiConsumer<Map<String, Object>, Map<String, Object>> part : s.userInfo) {
            part.accept(u, m);
        }
        return m;
    }

    /** Sets only the fields sent (the logo-only call sends just logo). */
    private Object updateUserInfo(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        for (String k : new String[]{"userName", "sign", "birthday", "sex", "logo"}) {
            if (r.opt(k) != null) {
                u.put(k, r.opt(k));
            }
        }
        return null;
    }

    private Endpoint set(String key) {
        return r -> {
            r.auth().put(key, r.need(key));
            return null;
        };
    }

    private Object upload(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        if (r.file == null || r.file.length == 0) {
            throw new ApiException("请选择图片");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", u.get("id"));
        row.put("bytes", r.file);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("picurl", "/upload/" + db.insert("uploads", "id", row).get("id") + ".jpg");
        return m;
    }

    private static final String[] BODY = {"weight", "bust", "waist", "hip", "height"};

    /** The body-archive screens: each value sent is kept as a row of table "body" (userId, type, value, setTime). */
    private Object setBody(Req r) throws ApiException {
        Map<String, Object> u = r.auth();
        boolean sent = false;
        for (String k : BODY) {
            if (r.has(k)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", u.get("id"));
                row.put("type", k);
                row.put("value", r.opt(k));
                row.put("setTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                db.insert("body", "id", row);
                sent = true;
            }
        }
        if (!sent) {
            throw new ApiException("缺少身体数据");
        }
        return null;
    }

    /** GetUserInfo's weight, bust, waist, hip, height: the user's latest of each ("" when none). */
    private void bodyInfo(Map<String, Object> u, Map<String, Object> m) {
        for (String k : BODY) {
            m.put(k, "");
        }
        for (Map<String, Object> row : db.where("body", "userId", u.get("id"))) {
            m.put((String) row.get("type"), row.get("value"));
        }
    }
}
