// Stand-in of the app's backend, written from the app's calls (see shared/api.md): the HTTP server.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves /api/UserInterface/&lt;Name&gt; (GET query or POST multipart) from {@link #endpoints} with the envelope
 * {"status":"0","msg":"ok","result":...,"hasNext":"0"|"1"} or {"status":"1","msg":reason,"result":null};
 * /img/&lt;name&gt;.png (a solid placeholder, one colour per name), /upload/&lt;id&gt;.jpg and /page/&lt;name&gt;.html.
 * Answers turn every scalar into a string and every "/img/", "/upload/" or "/page/" path into an absolute URL on the
 * request's Host.
 */
public class StubServer {
    private static final String API = "/api/UserInterface/";
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    public final Store store;
    public final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Parts of GetUserInfo that other areas compute: accept(user row, answer map). */
    public final List<BiConsumer<Map<String, Object>, Map<String, Object>>> userInfo = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    private StubServer() throws IOException {
        store = new Store(new String(readAll(StubServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8));
        AccountApi.register(this);
        CircleApi.register(this);
        MallApi.register(this);
        SportApi.register(this);
        FoundApi.register(this);
        OrderApi.register(this);
        MyApi.register(this);
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        s.log("stub server at http://127.0.0.1:" + s.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void add(String name, Endpoint e) {
        endpoints.put(name, e);
    }

    public void log(String line) {
        System.out.println(line);
    }

    /** Makes and "sends" (logs) a 6-digit SMS code for the phone and purpose. */
    public synchronized void sendCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + purpose, code);
        codes.put(phone, code);
        log("[sms] " + phone + " " + code);
    }

    /** True (and the code used up) when it is the last code sent to the phone for the purpose. */
    public synchronized boolean checkCode(String phone, String purpose, String code) {
        return code != null && codes.remove(phone + "|" + purpose, code);
    }

    /** Test hook: the last SMS code sent to the phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            if (path.startsWith(API)) {
                api(ex, path.substring(API.length()), base);
                return;
            }
            Map<String, Object> upload = store.find("uploads", "id", path.replaceAll("^/upload/(.*)\\.jpg$", "$1"));
            Map<String, Object> page = store.find("pages", "name", path.replaceAll("^/page/(.*)\\.html$", "$1"));
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path.substring(5)));
            } else if (path.startsWith("/upload/") && upload != null) {
                send(ex, 200, "image/jpeg", (byte[]) upload.get("bytes"));
            } else if (path.startsWith("/page/") && page != null) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + page.get("title")
                        + "</title></head><body><h3>" + page.get("title") + "</h3><p>" + page.get("body") + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name, String base) throws IOException {
        Req r = new Req(this);
        String query = ex.getRequestURI().getRawQuery();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                r.params.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(readAll(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), r);
        }
        Map<String, Object> env = new LinkedHashMap<>();
        Endpoint e = endpoints.get(name);
        try {
            if (e == null) {
                throw new ApiException("unknown call " + name);
            }
            Object result = e.handle(r);
            boolean hasNext = result instanceof Page && ((Page) result).hasNext;
            env.put("status", "0");
            env.put("msg", "ok");
            env.put("result", out(result instanceof Page ? ((Page) result).list : result, base));
            env.put("hasNext", hasNext ? "1" : "0");
        } catch (ApiException x) {
            env.put("status", "1");
            env.put("msg", x.getMessage());
            env.put("result", null);
        }
        Map<String, String> shown = new LinkedHashMap<>(r.params);
        shown.replaceAll((k, v) -> k.matches("(?i).*(password|pwd).*") ? "***" : v);
        log("[api] " + name + " " + shown + (r.file != null ? " +file " + r.file.length + "B" : "") + " -> " + env.get("status") + " " + env.get("msg"));
        send(ex, e == null ? 404 : 200, "application/json; charset=utf-8",
                JSON.toJSONString(env, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private static void multipart(byte[] data, String boundary, Req r) {
        byte[] body = new byte[data.length + 2];
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(data, 0, body, 2, data.length);
        byte[] sep = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, sep, 0), head, end; at >= 0; at = end) {
            at += sep.length;
            head = indexOf(body, blank, at);
            end = indexOf(body, sep, at);
            if (head < 0 || end < head) {
                break;
            }
            String headers = new String(body, at, head - at, StandardCharsets.UTF_8);
            Matcher m = NAME.matcher(headers);
            if (headers.contains("filename=")) {
                r.file = Arrays.copyOfRange(body, head + 4, end);
            } else if (m.find()) {
                r.params.put(m.group(1), new String(body, head + 4, end - head - 4, StandardCharsets.UTF_8));
            }
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The answer's copy: scalars as strings, server paths as absolute URLs. */
    private static Object out(Object v, String base) {
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> en : ((Map<?, ?>) v).entrySet()) {
                m.put(String.valueOf(en.getKey()), out(en.getValue(), base));
            }
            return m;
        }
        if (v instanceof Collection) {
            List<Object> l = new ArrayList<>();
            for (Object o : (Collection<?>) v) {
                l.add(out(o, base));
            }
            return l;
        }
        if (v instanceof String && ((String) v).matches("/(img|upload|page)/.*")) {
            return base + v;
        }
        return v == null ? null : v.toString();
    }

    private synchronized byte[] image(String name) throws IOException {
        if (!images.containsKey(name)) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.6f, 0.9f);
            for (int i = 0; i < 64 * 64; i++) {
                img.setRGB(i % 64, i / 64, rgb);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            images.put(name, png.toByteArray());
        }
        return images.get(name);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
