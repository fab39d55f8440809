// Stand-in of the app's backend, written from the app's calls (see shared/api.md): one call's input.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public final StubServer server;
    public final Store store;
    /** Query parameters and multipart form fields. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The uploaded file's bytes (multipart part with a filename), or null. */
    public byte[] file;

    Req(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    public String opt(String name) {
        return params.get(name);
    }

    /** Whether the param is sent with a value. */
    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty();
    }

    public String need(String name) throws ApiException {
        if (!has(name)) {
            throw new ApiException("缺少参数 " + name);
        }
        return params.get(name);
    }

    /** The user named by userId whose login token is the token param. */
    public Map<String, Object> auth() throws ApiException {
        Map<String, Object> u = user();
        if (opt("token") == null || !opt("token").equals(u.get("token"))) {
            throw new ApiException("请先登录");
        }
        return u;
    }

    /** The logged-in user holding the token param (calls that send no userId, or another user's). */
    public Map<String, Object> byToken() throws ApiException {
        Map<String, Object> u = store.find("users", "token", opt("token"));
        if (u == null) {
            throw new ApiException("请先登录");
        }
        return u;
    }

    /** The user named by userId, without a token check (calls that send no token). */
    public Map<String, Object> user() throws ApiException {
        Map<String, Object> u = store.find("users", "id", opt("userId"));
        if (u == null) {
            throw new ApiException("请先登录");
        }
        return u;
    }
}
