/*
 * Stand-in for the remote services the app talks to (not a copy of any of them): the app API (hs.api), the news feed
 * (hs.news), the community web pages (hs.community), the forum REST API (bbs.access), the gift-code API (bbs.lb), private
 * messages (bbs.msg), system messages (bbs.other) and the portal articles (bbs.portal). One HTTP server on 127.0.0.1; each
 * property points at "http://127.0.0.1:<port>/<property-name>" and requests are dispatched on that first path segment.
 * Answers come from state that starts from stubs/server/stubserver/data.json ("{prop}" there is replaced by that
 * property's base URL). Any ".../img/..." path answers a small generated solid-colour PNG (or an uploaded picture).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

    public static final String[] PROPS = {"hs.api", "hs.news", "hs.community", "bbs.access", "bbs.lb", "bbs.msg", "bbs.other", "bbs.portal"};
    static final String DATA = "stubs/server/stubserver/data.json";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
    private final Map<String, Function<Req, Resp>> routes = new HashMap<>();
    private final Map<String, String> base = new HashMap<>();
    private JsonObject db;
    private final Map<String, String> codes = new HashMap<>();      // account -> verify code issued last
    private final Map<String, String> binds = new HashMap<>();      // account being bound -> app user id
    private final Map<String, String> sessions = new HashMap<>();   // session cookie -> app user id
    private final Map<String, Integer> keys = new HashMap<>();      // forum AccessKey -> forum user id
    private final Map<String, byte[]> uploads = new HashMap<>();    // uploaded picture path -> bytes
    private final List<String> requests = new ArrayList<>();
    private final Random random = new Random();
    private int seq = 100000;

    // ------------------------------------------------------------------ life cycle and read-back

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String p : PROPS) base.put(p, "http://127.0.0.1:" + http.getAddress().getPort() + "/" + p);
        String text = new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8);
        for (String p : PROPS) text = text.replace("{" + p + "}", base.get(p));
        db = JsonParser.parseString(text).getAsJsonObject();
        seedForum();
        routesApp();
        routesForum();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    private static Path dataFile() {
        Path p = Paths.get(System.getProperty("stubserver.data", DATA));
        return Files.exists(p) || p.isAbsolute() ? p : Paths.get(System.getProperty("user.dir")).resolve(p);
    }

    /** Binds 127.0.0.1 on a free port, loads the seed state and starts serving. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Points each of the eight address properties at this server. */
    public void pointProperties() { for (String p : PROPS) System.setProperty(p, base.get(p)); }

    /** The base URL this server answers under for one property, e.g. base("hs.api"). */
    public String base(String prop) { return base.get(prop); }

    /** The verify code issued last to an account (register, send_check_code, bind_account), or null. */
    public synchronized String lastCode(String account) { return codes.get(account); }

    /** "METHOD /prop/path?query" of every request so far. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** The live state (users, videos, topics, gift packs ...), for tests to look at. */
    public synchronized JsonObject state() { return db; }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("stub server on http://127.0.0.1:" + s.port() + "/<property-name>");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    static final class Req {
        String method, prop, path, cookie, ctype;
        Map<String, String> q = new LinkedHashMap<>(), form = new LinkedHashMap<>();
        byte[] body;
        String param(String k) { String v = q.get(k); return v != null ? v : form.getOrDefault(k, ""); }
        int intParam(String k, int def) { try { return Integer.parseInt(param(k).trim()); } catch (Exception e) { return def; } }
    }

    static final class Resp {
        int status = 200; String type; byte[] body; String cookie;
        Resp(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            int i = path.indexOf('/', 1);
            r.prop = i < 0 ? path.substring(1) : path.substring(1, i);
            r.path = i < 0 ? "/" : path.substring(i);
            String raw = ex.getRequestURI().getRawQuery();
            parseQuery(raw, r.q, StandardCharsets.UTF_8);
            r.cookie = ex.getRequestHeaders().getFirst("Cookie");
            r.ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            r.body = ex.getRequestBody().readAllBytes();
            if (r.ctype.startsWith("application/x-www-form-urlencoded"))
                parseQuery(new String(r.body, StandardCharsets.ISO_8859_1), r.form,
                        r.ctype.toLowerCase().contains("iso-8859-1") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            Resp p;
            synchronized (this) {
                requests.add(r.method + " /" + r.prop + r.path + (raw == null ? "" : "?" + raw));
                p = route(r);
            }
            if (p.cookie != null) ex.getResponseHeaders().add("Set-Cookie", p.cookie);
            ex.getResponseHeaders().add("Content-Type", p.type);
            ex.sendResponseHeaders(p.status, p.body.length == 0 ? -1 : p.body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(p.body); }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] b = ("server error: " + t).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    /** Query or form text to a map. Raw non-ASCII (read as ISO-8859-1) is taken back to UTF-8; bad '%' stays as is. */
    static void parseQuery(String raw, Map<String, String> into, java.nio.charset.Charset cs) {
        if (raw == null || raw.isEmpty()) return;
        raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), cs);
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            into.put(dec(e < 0 ? kv : kv.substring(0, e), cs), e < 0 ? "" : dec(kv.substring(e + 1), cs));
        }
    }

    static String dec(String s, java.nio.charset.Charset cs) {
        try { return URLDecoder.decode(s, cs); } catch (IllegalArgumentException e) { return s; }
    }

    private Resp route(Req r) {
        if (r.path.contains("/img/")) return image(r.prop + r.path);
        if (r.path.startsWith("/media/")) return new Resp(200, "video/mp4", filler(16 * 1024, "ftypisom"));
        String key = r.prop + " " + r.path;
        if (r.prop.equals("hs.api") && r.path.startsWith("/api/")) {
            int i = r.path.indexOf('/', 5);      // drop "/api/<app>/"
            key = "hs.api " + (i < 0 ? r.path : r.path.substring(i + 1));
        }
        Function<Req, Resp> h = routes.get(r.method + " " + key);
        if (h == null) h = routes.get(key);
        String[] seg = r.path.split("/");
        for (Map.Entry<String, Function<Req, Resp>> e : routes.entrySet()) {   // "/User/*/Topics": '*' is one segment, the first one kept as "_id"
            if (h != null) break;
            String k = e.getKey();
            if (!k.contains("*")) continue;
            if (!k.startsWith(r.prop + " ")) {
                if (!k.startsWith(r.method + " ")) continue;
                k = k.substring(r.method.length() + 1);
            }
            if (!k.startsWith(r.prop + " ")) continue;
            String[] ps = k.substring(r.prop.length() + 1).split("/");
            if (ps.length != seg.length) continue;
            String id = null;
            boolean match = true;
            for (int n = 0; n < ps.length && match; n++) {
                if (ps[n].equals("*")) { if (id == null) id = seg[n]; } else match = ps[n].equals(seg[n]);
            }
            if (match) { r.q.put("_id", id); h = e.getValue(); }
        }
        if (h == null) return text(404, "not found: /" + r.prop + r.path);
        return h.apply(r);
    }

    static Resp text(int status, String s) { return new Resp(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    static Resp html(String s) { return new Resp(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    static Resp json(JsonElement e) { return new Resp(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8)); }

    /** {"retn":retn,"desc":desc, key, value, ...} — retn and desc always, so every body holds a comma. */
    static Resp ret(int retn, String desc, Object... kv) {
        JsonObject o = object("retn", retn, "desc", desc);
        for (Map.Entry<String, JsonElement> e : object(kv).entrySet()) o.add(e.getKey(), e.getValue());
        return json(o);
    }

    static Resp ok(Object result) { return ret(0, "ok", "result", result); }

    static JsonObject object(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) { JsonArray a = new JsonArray(); for (Object x : (Collection<?>) v) a.add(el(x)); return a; }
        return new JsonPrimitive(v.toString());
    }

    static String str(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }

    static int num(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsInt(); }

    static boolean bool(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e != null && !e.isJsonNull() && e.getAsBoolean(); }

    static List<JsonObject> list(JsonArray a) { List<JsonObject> l = new ArrayList<>(); if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject()); return l; }

    static JsonObject find(JsonArray a, String k, String v) { for (JsonObject o : list(a)) if (str(o, k).equals(v)) return o; return null; }

    static boolean has(JsonArray a, String v) { if (a != null) for (JsonElement e : a) if (e.getAsString().equals(v)) return true; return false; }

    static void remove(JsonArray a, String v) { for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsString().equals(v)) a.remove(i); }

    /** A member array / object of o, created when absent. */
    static JsonArray arr(JsonObject o, String k) { if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray()); return o.getAsJsonArray(k); }

    static JsonObject obj(JsonObject o, String k) { if (!o.has(k) || !o.get(k).isJsonObject()) o.add(k, new JsonObject()); return o.getAsJsonObject(k); }

    static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = Math.max(0, pageNo) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static String now(String fmt) { return new SimpleDateFormat(fmt).format(new Date()); }

    static String today() { return now("yyyy-MM-dd"); }

    static String secs() { return String.valueOf(new Date().getTime() / 1000); }   // Date: the real clock even where System calls are rerouted

    private String next() { return String.valueOf(++seq); }

    private String code(String account) {
        String c = String.format("%06d", random.nextInt(1000000));
        codes.put(account, c);
        return c;
    }

    // ------------------------------------------------------------------ images and files

    private Resp image(String path) {
        byte[] up = uploads.get(path);
        if (up != null) return new Resp(200, "image/png", up);
        int h = path.hashCode();
        return new Resp(200, "image/png", png(160, 120, 0x404040 | (h & 0xbfbfbf)));
    }

    /** A w x h PNG of one colour. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, p = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) { raw[p++] = (byte) (rgb >> 16); raw[p++] = (byte) (rgb >> 8); raw[p++] = (byte) rgb; }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(t);
        out.writeBytes(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    static byte[] filler(int n, String head) {
        byte[] b = new byte[n];
        byte[] h = head.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(h, 0, b, 0, h.length);
        for (int i = h.length; i < n; i++) b[i] = (byte) (i * 31);
        return b;
    }

    /** The file parts (those with a filename) of a multipart/form-data body. */
    static List<byte[]> fileParts(Req r) {
        List<byte[]> parts = new ArrayList<>();
        int bi = r.ctype.indexOf("boundary=");
        if (bi < 0) return parts;
        String bd = r.ctype.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] sep = ("--" + bd).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(r.body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            int end = indexOf(r.body, sep, start);
            if (end < 0) break;
            int hdrEnd = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd > 0 && hdrEnd < end) {
                String hdr = new String(r.body, start, hdrEnd - start, StandardCharsets.ISO_8859_1);
                int dataEnd = end - 2 >= hdrEnd + 4 ? end - 2 : end;   // drop the CRLF before the next boundary
                if (hdr.contains("filename=")) parts.add(java.util.Arrays.copyOfRange(r.body, hdrEnd + 4, dataEnd));
            }
            at = end;
        }
        return parts;
    }

    static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Keeps an uploaded picture and returns the URL it is served under. */
    private String keep(String prop, String dir, byte[] data) {
        String path = prop + "/img/" + dir + "/" + next() + ".png";
        uploads.put(path, data);
        return "http://127.0.0.1:" + port() + "/" + path;
    }

    // ================================================================== app API (hs.api)

    private void routesApp() {
        Map<String, Function<Req, Resp>> a = new LinkedHashMap<>();
        a.put("get_start", this::getStart);
        a.put("get_banner", this::getBanner);
        a.put("get_channel", this::getChannel);
        a.put("get_best", r -> videoPage(r, sorted(allVideos(), "play_count"), "videos"));
        a.put("get_special", r -> videoPage(r, filter(allVideos(), v -> bool(v, "special")), "videos"));
        a.put("get_history", this::getHistory);
        a.put("get_fav", this::getFav);
        a.put("add_to_fav", this::addFav);
        a.put("del_from_fav", r -> delFrom(r, "favs"));
        a.put("del_from_history", r -> delFrom(r, "history"));
        a.put("add_to_history", this::addHistory);
        a.put("add_play_count", r -> { JsonObject v = video(r.param("video_id")); if (v == null) return ret(-1, "视频不存在");
            v.addProperty("play_count", num(v, "play_count") + 1); return ret(0, "ok"); });
        a.put("get_live_channels", this::getLive);
        a.put("get_sign_info", this::getSignInfo);
        a.put("sign", this::sign);
        a.put("login", this::login);
        a.put("logout", r -> { sessions.remove(session(r)); return ret(0, "已退出登录"); });
        a.put("register", this::register);
        a.put("send_check_code", this::sendCheckCode);
        a.put("check_account", this::checkAccount);
        a.put("bind_account", this::bindAccount);
        a.put("search", this::search);
        a.put("get_tags", r -> ok(object("tags", db.get("hotTags"))));
        a.put("get_comment", this::getComment);
        a.put("post_comment", this::postComment);
        a.put("keep_alive", this::keepAlive);
        a.put("feedback", r -> { JsonObject me = me(r);
            arr(db, "feedback").add(object("user", me == null ? "" : str(me, "id"), "content", r.param("content"), "time", secs()));
            return ret(0, "感谢您的反馈"); });
        a.put("get_friend_list", this::getFriendList);
        a.put("get_user_list", this::getUserList);
        a.put("add_friend", this::addFriend);
        a.put("accept_friend", this::acceptFriend);
        a.put("get_friend_action", this::getFriendAction);
        a.put("get_relevant_videos", this::getRelevant);
        a.put("api/get_user_info.php", this::getUserInfo);
        a.put("upload_user_img", this::uploadFace);
        a.put("modi_user_info", this::modiUserInfo);
        a.put("get_msg", this::getDanmaku);
        a.put("post_msg", this::postDanmaku);
        a.put("down/android/get_android_ver.php", r -> json(db.get("version")));
        for (Map.Entry<String, Function<Req, Resp>> e : a.entrySet()) routes.put("hs.api " + e.getKey(), e.getValue());
        routes.put("hs.api /down_android", r -> new Resp(200, "application/vnd.android.package-archive",
                filler(64 * 1024, "PK\u0003\u0004" + str(db.getAsJsonObject("version"), "version"))));
        routes.put("hs.news /api/gg/cat/", this::newsList);
        routes.put("hs.news /api/gg/post/", this::newsPost);
        routes.put("hs.community /Forum/*", r -> communityForum(r.q.get("_id")));
        routes.put("hs.community /Topic/*", r -> communityTopic(r.q.get("_id")));
        routes.put("bbs.portal /index.php", this::portal);
    }

    // ---- users and sessions

    private JsonArray users() { return arr(db, "users"); }

    private JsonObject user(String id) { return find(users(), "id", id); }

    private String session(Req r) {
        if (r.cookie == null) return "";
        for (String c : r.cookie.split(";")) { String[] kv = c.trim().split("=", 2); if (kv.length == 2 && kv[0].equals("hs_session")) return kv[1]; }
        return "";
    }

    private JsonObject me(Req r) { String id = sessions.get(session(r)); return id == null ? null : user(id); }

    static JsonObject userJson(JsonObject u) {
        return object("id", str(u, "id"), "name", str(u, "name"), "sex", str(u, "sex").isEmpty() ? "0" : str(u, "sex"), "age", str(u, "age"),
                "region", str(u, "region"), "qq", str(u, "qq"), "email", str(u, "email"), "tel", str(u, "tel"), "desc", str(u, "desc"), "img", str(u, "img"));
    }

    private JsonObject creator(String uid) { JsonObject u = user(uid); return object("id", uid, "name", str(u, "name"), "img", str(u, "img")); }

    private Resp loggedIn(JsonObject u, String desc) {
        String token = Long.toHexString(random.nextLong()) + next();
        sessions.put(token, str(u, "id"));
        Resp p = ret(0, desc, "result", object("session", token, "user", userJson(u)));
        p.cookie = "hs_session=" + token + "; Path=/";
        return p;
    }

    /** Reads the password form tools/Hash.hash sends: byte0 = len ^ t*8, byte1 = t, then the bytes (key of zeros). */
    static String unhash(String h) {
        try {
            int t = Integer.parseInt(h.substring(2, 4), 16);
            int len = (Integer.parseInt(h.substring(0, 2), 16) ^ (t * 8)) & 0xff;
            byte[] b = new byte[len];
            for (int i = 0; i < len; i++) b[i] = (byte) Integer.parseInt(h.substring(4 + 2 * i, 6 + 2 * i), 16);
            return new String(b, StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject byAccount(String account) {
        for (JsonObject u : list(users())) if (!account.isEmpty() && (str(u, "account").equals(account) || str(u, "name").equals(account))) return u;
        return null;
    }

    private Resp login(Req r) {
        if ("1".equals(r.param("anon"))) {
            String account = r.param("account");
            JsonObject u = user(account);
            if (u == null || !bool(u, "anon")) {
                String id = next();
                u = object("id", id, "account", "", "name", "游客" + id, "sex", "0", "age", "", "region", "", "qq", "", "email", "", "tel", "",
                        "desc", "", "img", base.get("hs.api") + "/img/avatar/guest.png", "verified", true, "anon", true);
                users().add(u);
            }
            return loggedIn(u, "匿名登录成功");
        }
        JsonObject u = byAccount(r.param("account"));
        String pass = unhash(r.param("pass"));
        if (u == null || bool(u, "anon")) return ret(-1, "账号不存在");
        if (pass == null || !pass.equals(str(u, "pass"))) return ret(-1, "密码错误");
        if (!bool(u, "verified")) { code(str(u, "account")); return ret(1, "账号尚未验证"); }
        return loggedIn(u, "登录成功");
    }

    private Resp register(Req r) {
        String name = r.param("name").trim(), account = r.param("account").trim(), pass = unhash(r.param("pass"));
        if (name.isEmpty() || account.isEmpty() || pass == null || pass.isEmpty()) return ret(-1, "注册信息不完整");
        JsonObject u = null;
        for (JsonObject x : list(users())) {
            if (str(x, "account").equals(account)) { if (bool(x, "verified")) return ret(-1, "该账号已注册"); u = x; }
            else if (str(x, "name").equals(name)) return ret(-1, "该昵称已被使用");
        }
        if (u == null) {
            u = object("id", next(), "account", account, "sex", "0", "age", "", "region", "", "qq", "", "desc", "", "verified", false);
            u.addProperty("img", base.get("hs.api") + "/img/avatar/" + str(u, "id") + ".png");
            users().add(u);
        }
        boolean mail = account.contains("@");
        u.addProperty("name", name);
        u.addProperty("pass", pass);
        u.addProperty("email", mail ? account : "");
        u.addProperty("tel", mail ? "" : account);
        code(account);
        return ret(1, "验证码已发送，请验证账号");
    }

    private Resp sendCheckCode(Req r) {
        String account = r.param("account");
        JsonObject u = byAccount(account);
        if (!binds.containsKey(account) && (u == null || bool(u, "verified"))) return ret(-1, "没有待验证的账号");
        code(account);
        return ret(0, "验证码已发送");
    }

    private Resp checkAccount(Req r) {
        String account = r.param("account");
        String c = codes.get(account);
        if (c == null || !c.equals(r.param("check_code").trim())) return ret(-1, "验证码错误");
        codes.remove(account);
        String bindTo = binds.remove(account);
        if (bindTo != null) {
            JsonObject u = user(bindTo);
            u.addProperty(account.contains("@") ? "email" : "tel", account);
            if (str(u, "account").isEmpty()) u.addProperty("account", account);
        } else {
            JsonObject u = byAccount(account);
            if (u == null) return ret(-1, "账号不存在");
            u.addProperty("verified", true);
        }
        return ret(0, "验证成功");
    }

    private Resp bindAccount(Req r) {
        JsonObject me = me(r);
        String account = r.param("account").trim();
        if (me == null) return ret(-1, "请先登录");
        if (account.isEmpty()) return ret(-1, "账号不能为空");
        JsonObject other = byAccount(account);
        if (other != null && other != me) return ret(-1, "该账号已被绑定");
        binds.put(account, str(me, "id"));
        code(account);
        return ret(0, "验证码已发送");
    }

    private Resp getUserInfo(Req r) {
        String name = r.param("name");
        JsonObject u = user(name);
        if (u == null) for (JsonObject x : list(users())) if (str(x, "name").equals(name)) u = x;
        if (u == null) return ret(-1, "用户不存在");
        return ret(0, "ok", "result", object("session", "", "user", userJson(u)));
    }

    private Resp uploadFace(Req r) {
        JsonObject me = me(r);
        if (me == null) return ret(-1, "请先登录");
        List<byte[]> files = fileParts(r);
        if (files.isEmpty()) return ret(-1, "没有收到图片");
        me.addProperty("img", keep("hs.api", "face", files.get(0)));
        return ret(0, "头像已更新", "result", object("user", userJson(me)));
    }

    private Resp modiUserInfo(Req r) {
        JsonObject me = me(r);
        if (me == null) return ret(-1, "请先登录");
        String name = r.param("name").trim();
        if (name.isEmpty()) return ret(-1, "昵称不能为空");
        for (JsonObject x : list(users())) if (x != me && str(x, "name").equals(name)) return ret(-1, "该昵称已被使用");
        for (String k : new String[]{"name", "age", "sex", "qq", "email", "desc", "region", "tel"})
            if (r.q.containsKey(k)) me.addProperty(k, r.q.get(k).trim());
        return ret(0, "修改成功");
    }

    // ---- videos

    private List<JsonObject> allVideos() { return list(arr(db, "videos")); }

    private JsonObject video(String id) { return find(arr(db, "videos"), "id", id); }

    static List<JsonObject> sorted(List<JsonObject> l, String k) {
        List<JsonObject> c = new ArrayList<>(l);
        c.sort(Comparator.comparingLong((JsonObject v) -> Long.parseLong(str(v, k).isEmpty() ? "0" : str(v, k))).reversed());
        return c;
    }

    static List<JsonObject> filter(List<JsonObject> l, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> c = new ArrayList<>();
        for (JsonObject x : l) if (p.test(x)) c.add(x);
        return c;
    }

    private JsonObject category(String channelId) {
        for (JsonObject c : list(arr(db, "categories"))) if (has(c.getAsJsonArray("channels"), channelId)) return c;
        return null;
    }

    /** Every key any video parser reads (VA, VB, VC, VD shapes). */
    private JsonObject videoJson(JsonObject v) {
        String id = str(v, "id"), ch = str(v, "channel_id");
        JsonObject cat = category(ch);
        JsonArray eps = v.getAsJsonArray("episodes");
        if (eps == null) eps = (JsonArray) el(List.of(object("id", id + "01", "title", str(v, "title"), "site", "ikan",
                "src_id", base.get("hs.api") + "/media/" + id + ".mp4")));
        return object("id", id, "title", str(v, "title"), "desc", str(v, "desc"),
                "img", v.has("img") ? str(v, "img") : base.get("hs.api") + "/img/video/" + id + ".png",
                "play_count", num(v, "play_count"), "collect_count", num(v, "collect_count"),
                "comment_count", obj(db, "comments").has(id) ? db.getAsJsonObject("comments").getAsJsonArray(id).size() : 0,
                "create_time", str(v, "create_time"), "category_id", str(cat, "id"), "category_name", str(cat, "name"),
                "channel_id", ch, "channel_name", str(find(arr(db, "channels"), "id", ch), "name"),
                "tags", v.has("tags") ? v.get("tags") : new JsonArray(),
                "creator", creator(str(v, "creator")), "episodes", eps);
    }

    private List<JsonObject> videoJsons(List<JsonObject> vs) { List<JsonObject> l = new ArrayList<>(); for (JsonObject v : vs) l.add(videoJson(v)); return l; }

    /** result:{page_size,total_count,page_no,<key>:[...]}; page_no from 1. */
    private Resp pageResult(Req r, List<?> all, String key, int defSize) {
        int size = r.intParam("page_size", defSize), no = Math.max(1, r.intParam("page_no", 1));
        return ok(object("page_size", size, "total_count", all.size(), "page_no", no, key, page(all, no - 1, size)));
    }

    private Resp videoPage(Req r, List<JsonObject> vs, String key) { return pageResult(r, videoJsons(vs), key, 10); }

    private Resp getStart(Req r) {
        JsonArray rows = new JsonArray();
        for (JsonObject c : list(arr(db, "categories"))) {
            JsonArray chs = c.getAsJsonArray("channels");
            List<JsonObject> vs = sorted(filter(allVideos(), v -> has(chs, str(v, "channel_id"))), "create_time");
            List<JsonObject> channels = new ArrayList<>();
            for (JsonElement ch : chs) channels.add(object("id", ch.getAsString(), "name", str(find(arr(db, "channels"), "id", ch.getAsString()), "name")));
            rows.add(object("id", str(c, "id"), "name", str(c, "name"), "videos", videoJsons(page(vs, 0, 8)), "channels", channels));
        }
        return ok(rows);
    }

    private Resp getBanner(Req r) {
        List<JsonObject> bs = new ArrayList<>();
        for (JsonObject b : list(arr(db, "banners"))) {
            List<JsonObject> vs = new ArrayList<>();
            if (b.has("videos")) for (JsonElement id : b.getAsJsonArray("videos")) vs.add(videoJson(video(id.getAsString())));
            bs.add(object("id", str(b, "id"), "img", b.has("img") ? str(b, "img") : base.get("hs.api") + "/img/banner/" + str(b, "id") + ".png",
                    "type", str(b, "type"), "link", str(b, "link"), "desc", str(b, "desc"), "videos", vs));
        }
        return ret(0, "ok", "banners", bs);
    }

    private Resp getChannel(Req r) {
        String ch = r.param("channel_id");
        if (ch.isEmpty()) return videoPage(r, filter(allVideos(), v -> bool(v, "pay")), "videos");   // the pay-for list
        return videoPage(r, sorted(filter(allVideos(), v -> str(v, "channel_id").equals(ch)), "create_time"), "videos");
    }

    private Resp getRelevant(Req r) {
        JsonObject v0 = video(r.param("video_id"));
        if (v0 == null) return ret(-1, "视频不存在");
        List<JsonObject> rel = filter(allVideos(), v -> v != v0 && (str(v, "channel_id").equals(str(v0, "channel_id"))
                || shareTag(v, v0)));
        return ok(object("videos", videoJsons(page(sorted(rel, "play_count"), 0, 6))));
    }

    static boolean shareTag(JsonObject a, JsonObject b) {
        if (a.has("tags") && b.has("tags")) for (JsonElement t : a.getAsJsonArray("tags")) if (has(b.getAsJsonArray("tags"), t.getAsString())) return true;
        return false;
    }

    private Resp search(Req r) {
        String kw = r.param("keyword").trim();
        boolean tags = "tags".equals(r.param("field"));
        List<JsonObject> hit = filter(allVideos(), v -> !kw.isEmpty() && (tags ? has(v.getAsJsonArray("tags"), kw)
                : str(v, "title").contains(kw) || str(v, "desc").contains(kw)));
        return ok(object("videos", videoJsons(page(sorted(hit, "play_count"), Math.max(1, r.intParam("page_no", 1)) - 1, 10))));
    }

    private Resp getLive(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list(arr(db, "live"))) {
            JsonObject u = user(str(c, "anchor"));
            String id = str(c, "id");
            l.add(object("id", id, "title", str(c, "title"), "desc", str(c, "desc"), "img", base.get("hs.api") + "/img/live/" + id + ".png",
                    "anchor", object("id", str(u, "id"), "name", str(u, "name"), "sex", num(u, "sex"), "age", str(u, "age").isEmpty() ? 0 : num(u, "age"),
                            "img", str(u, "img"), "hits", num(c, "hits"), "qq", str(u, "qq"), "email", str(u, "email"), "tel", str(u, "tel"),
                            "region", str(u, "region"), "desc", str(u, "desc"), "tags", str(c, "tags")),
                    "addr", base.get("hs.api") + "/media/live" + id + ".mp4", "notice", str(c, "notice"), "src", str(c, "src"), "living", num(c, "living")));
        }
        return ok(object("channels", l));
    }

    // ---- per-user lists: history, favourites, comments, danmaku, sign-in

    private Resp getHistory(Req r) {
        JsonObject me = me(r);
        String uid = !r.param("friend_id").isEmpty() ? r.param("friend_id") : me == null ? null : str(me, "id");
        if (uid == null) return ret(-1, "请先登录");
        List<JsonObject> h = new ArrayList<>();
        for (JsonObject e : list(arr(obj(db, "history"), uid))) {
            JsonObject v = video(str(e, "video_id"));
            if (v != null) h.add(object("rate", str(e, "rate"), "time", str(e, "time"), "video", videoJson(v)));
        }
        return pageResult(r, h, "history", 20);
    }

    private Resp getFav(Req r) {
        JsonObject me = me(r);
        if (me == null) return ret(-1, "请先登录");
        List<JsonObject> vs = new ArrayList<>();
        for (JsonElement id : arr(obj(db, "favs"), str(me, "id"))) { JsonObject v = video(id.getAsString()); if (v != null) vs.add(v); }
        return videoPage(r, vs, "videos");
    }

    private Resp addFav(Req r) {
        JsonObject me = me(r), v = video(r.param("video_id"));
        if (me == null) return ret(-1, "请先登录");
        if (v == null) return ret(-1, "视频不存在");
        JsonArray f = arr(obj(db, "favs"), str(me, "id"));
        if (has(f, str(v, "id"))) return ret(-1, "已经收藏过了");
        f.add(str(v, "id"));
        v.addProperty("collect_count", num(v, "collect_count") + 1);
        return ret(0, "收藏成功");
    }

    private Resp delFrom(Req r, String what) {
        JsonObject me = me(r);
        if (me == null) return ret(-1, "请先登录");
        JsonArray a = arr(obj(db, what), str(me, "id"));
        String id = r.param("video_id");
        int before = a.size();
        for (int k = a.size() - 1; k >= 0; k--)
            if ((a.get(k).isJsonObject() ? str(a.get(k).getAsJsonObject(), "video_id") : a.get(k).getAsString()).equals(id)) a.remove(k);
        return before == a.size() ? ret(-1, "没有这条记录") : ret(0, "删除成功");
    }

    private Resp addHistory(Req r) {
        JsonObject me = me(r), v = video(r.param("video_id"));
        if (me == null) return ret(-1, "请先登录");
        if (v == null) return ret(-1, "视频不存在");
        JsonArray h = arr(obj(db, "history"), str(me, "id"));
        for (int k = h.size() - 1; k >= 0; k--) if (str(h.get(k).getAsJsonObject(), "video_id").equals(str(v, "id"))) h.remove(k);
        JsonArray c = new JsonArray();
        c.add(object("video_id", str(v, "id"), "rate", r.param("rate").isEmpty() ? "0" : r.param("rate"), "time", secs()));
        c.addAll(h);
        obj(db, "history").add(str(me, "id"), c);
        return ret(0, "ok");
    }

    private Resp getComment(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list(arr(obj(db, "comments"), r.param("video_id"))))
            l.add(0, object("id", str(c, "id"), "content", str(c, "content"), "time", str(c, "time"), "user", creator(str(c, "user"))));
        return ok(object("comments", l));
    }

    private Resp postComment(Req r) {
        JsonObject me = me(r);
        if (me == null) return ret(-2, "请先登录");
        String text = r.param("comment").trim();
        if (text.isEmpty()) return ret(-1, "评论不能为空");
        arr(obj(db, "comments"), r.param("video_id")).add(object("id", next(), "content", text, "time", now("yyyy-MM-dd HH:mm"), "user", str(me, "id")));
        return ret(0, "评论成功");
    }

    private Resp getDanmaku(Req r) {
        List<JsonObject> l = list(arr(obj(db, "danmaku"), r.param("video_id")));
        l.sort(Comparator.comparingDouble(m -> Double.parseDouble(str(m, "time"))));
        return ok(object("msgs", l));
    }

    private Resp postDanmaku(Req r) {
        JsonObject me = me(r);
        if (me == null) return ret(-1, "请先登录");
        String msg = r.param("msg").trim();
        if (msg.isEmpty()) return ret(-1, "弹幕不能为空");
        double t;
        try { t = Double.parseDouble(r.param("time")); } catch (NumberFormatException e) { return ret(-1, "时间不正确"); }
        arr(obj(db, "danmaku"), r.param("video_id")).add(object("time", String.valueOf(t), "color", "ffffff", "mode", "1", "size", "25",
                "content", msg, "user_id", str(me, "id"), "create_time", secs()));
        return ret(0, "弹幕发送成功");
    }

    private Resp getSignInfo(Req r) {
        JsonObject me = me(r);
        if (me == null) return ret(-1, "请先登录");
        JsonArray days = arr(obj(db, "signs"), str(me, "id"));
        return ret(0, "ok", "result", object("signed", has(days, today()) ? 1 : 0, "title", "每日签到",
                "desc1", "累计签到 " + days.size() + " 天", "desc2", days.size() == 0 ? "还没有签到过" : "上次签到 " + days.get(days.size() - 1).getAsString()));
    }

    private Resp sign(Req r) {
        JsonObject me = me(r);
        if (me == null) return ret(-1, "请先登录");
        JsonArray days = arr(obj(db, "signs"), str(me, "id"));
        if (has(days, today())) return ret(-1, "今天已经签到过了");
        days.add(today());
        return ret(0, "签到成功");
    }

    // ---- friends and notices

    private boolean friends(String a, String b) {
        for (JsonElement p : arr(db, "friends")) { JsonArray x = p.getAsJsonArray(); if (has(x, a) && has(x, b)) return true; }
        return false;
    }

    private void notice(String uid, String content) { arr(obj(db, "messages"), uid).add(object("content", content, "time", now("yyyy-MM-dd HH:mm"))); }

    private Resp getFriendList(Req r) {
        JsonObject me = me(r);
        if (me == null) return ret(-1, "请先登录");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : list(users())) if (u != me && friends(str(me, "id"), str(u, "id"))) l.add(userJson(u));
        return ok(object("users", l));
    }

    private Resp getUserList(Req r) {
        JsonObject me = me(r);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : list(users())) if (u != me && !bool(u, "anon") && bool(u, "verified")) l.add(userJson(u));
        return pageResult(r, l, "users", 20);
    }

    private Resp addFriend(Req r) {
        JsonObject me = me(r), to = user(r.param("friend_id"));
        if (me == null) return ret(-1, "请先登录");
        if (to == null || to == me) return ret(-1, "用户不存在");
        if (friends(str(me, "id"), str(to, "id"))) return ret(-1, "你们已经是好友了");
        for (JsonObject q : list(arr(db, "friendRequests")))
            if (str(q, "from").equals(str(me, "id")) && str(q, "to").equals(str(to, "id"))) return ret(-1, "已经发送过请求了");
        arr(db, "friendRequests").add(object("from", str(me, "id"), "to", str(to, "id"), "msg", r.param("msg")));
        return ret(0, "好友请求已发送");
    }

    private Resp acceptFriend(Req r) {
        JsonObject me = me(r);
        if (me == null) return ret(-1, "请先登录");
        String from = r.param("friend_id");
        JsonArray qs = arr(db, "friendRequests");
        for (int k = 0; k < qs.size(); k++) {
            JsonObject q = qs.get(k).getAsJsonObject();
            if (str(q, "from").equals(from) && str(q, "to").equals(str(me, "id"))) {
                qs.remove(k);
                if (!friends(from, str(me, "id"))) arr(db, "friends").add(el(List.of(from, str(me, "id"))));
                notice(from, str(me, "name") + " 接受了你的好友请求");
                return ret(0, "已添加好友");
            }
        }
        return ret(-1, "没有这个好友请求");
    }

    private Resp getFriendAction(Req r) {
        JsonObject me = me(r);
        if (me == null) return ret(-1, "请先登录");
        List<JsonObject> acts = new ArrayList<>();
        for (JsonObject u : list(users())) {
            if (u == me || !friends(str(me, "id"), str(u, "id"))) continue;
            for (JsonObject h : list(arr(obj(db, "history"), str(u, "id")))) {
                JsonObject v = video(str(h, "video_id"));
                if (v != null) acts.add(object("id", str(u, "id") + "_" + str(v, "id"), "time", str(h, "time"), "video", videoJson(v), "user", userJson(u)));
            }
        }
        acts = sorted(acts, "time");   // newest first, then shown as a date: the app prints "time" as it comes
        for (JsonObject x : acts) x.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(str(x, "time")) * 1000)));
        return ok(object("actions", page(acts, Math.max(1, r.intParam("page_no", 1)) - 1, r.intParam("page_size", 20))));
    }

    private Resp keepAlive(Req r) {
        JsonObject me = me(r);
        if (me == null) return ret(-1, "请先登录");
        String id = str(me, "id");
        JsonArray msgs = arr(obj(db, "messages"), id);
        List<JsonObject> reqs = new ArrayList<>();
        for (JsonObject q : list(arr(db, "friendRequests")))
            if (str(q, "to").equals(id)) reqs.add(object("msg", str(q, "msg"), "user", userJson(user(str(q, "from")))));   // each beat, until accepted
        Resp p = ok(object("interval", 30, "friend_request", reqs, "msg", msgs.deepCopy()));
        obj(db, "messages").add(id, new JsonArray());   // notices are handed out once
        return p;
    }

    // ---- news feed and web pages

    private List<JsonObject> news(String cat) {
        JsonObject all = db.getAsJsonObject("news");
        return list(all.has(cat) ? all.getAsJsonArray(cat) : all.getAsJsonArray("_other"));
    }

    private Resp newsList(Req r) {
        String g = r.param("g"), cat = r.param("id");
        if (!g.isEmpty() && cat.startsWith(g) && cat.length() > g.length()) cat = cat.substring(g.length());
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : news(cat)) {
            posts.add(object("id", num(p, "id"), "title", str(p, "title"), "img", base.get("hs.news") + "/img/news/" + num(p, "id") + ".png",
                    "content", str(p, "content"), "url", base.get("hs.news") + "/api/gg/post/?id=" + num(p, "id"),
                    "posttime", str(p, "posttime"), "author", str(p, "author"), "type", 0, "comment", 0, "imgheight", 120, "imgwidth", 160,
                    "imgsize", "160x120", "imgposition", "left"));
        }
        return json(object("status", "ok", "count", posts.size(), "pages", 1, "posts", posts));
    }

    private Resp newsPost(Req r) {
        String id = r.param("id");
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("news").entrySet())
            for (JsonObject p : list(e.getValue().getAsJsonArray()))
                if (str(p, "id").equals(id)) {
                    String nb = base.get("hs.news");
                    return json(object("status", "ok", "type", "post", "id", num(p, "id"), "title", str(p, "title"), "author", str(p, "author"),
                            "posttime", str(p, "posttime"), "html", "<html><head><link rel=\"stylesheet\" href=\"app2.css\"/><script src=\"jquery-2.1.0.min.js\"></script>"
                                    + "<script src=\"jquery.lazyload.min.js\"></script><script src=\"app.js\"></script></head><body><h3>" + str(p, "title")
                                    + "</h3><p>" + str(p, "content") + "</p><img src=\"" + nb + "/img/news/" + id + "_1.png\"/></body></html>", "commentsurl", nb + "/api/gg/post/?id=" + id,
                            "visiturl", nb + "/api/gg/post/?id=" + id, "postcommenturl", nb + "/api/gg/post/?id=" + id,
                            "weibotext", str(p, "title"), "weiboimg", nb + "/img/news/" + id + ".png", "baseURL", nb + "/"));
                }
        return text(404, "no such post");
    }

    private Resp communityForum(String id) {
        JsonObject f = forum(id);
        if (f == null) return text(404, "no such forum");
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + str(f, "Name") + "</title></head><body><h2>"
                + str(f, "Name") + "</h2><ul>");
        for (JsonObject t : topicsOf(id)) sb.append("<li><a href=\"").append(base.get("hs.community")).append("/Topic/").append(str(t, "Id"))
                .append("\">").append(str(t, "Title")).append("</a></li>");
        return html(sb.append("</ul></body></html>").toString());
    }

    private Resp communityTopic(String id) {
        JsonObject t = topic(id);
        if (t == null) return text(404, "no such topic");
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h2>" + str(t, "Title") + "</h2>");
        for (JsonObject p : postsOf(id)) sb.append("<div><b>").append(str(bbsUser(num(p, "Author")), "Nickname")).append("</b> ").append(str(p, "Body")).append("</div>");
        return html(sb.append("</body></html>").toString());
    }

    private Resp portal(Req r) {
        String name = r.param("name");
        JsonObject a = db.getAsJsonObject("bbs").getAsJsonObject("portal").getAsJsonObject(name);
        if (a == null) return text(404, "no such article");
        String pb = base.get("bbs.portal");
        return json(object("html", str(a, "html"), "baseUrl", pb + "/article/" + name, "title", str(a, "title"),
                "sharetext", str(a, "title"), "shareimg", pb + "/img/portal/" + name + ".png"));
    }

    // ================================================================== forum (bbs.access), gifts (bbs.lb), messages

    private JsonObject bbs() { return db.getAsJsonObject("bbs"); }

    private JsonObject bbsUser(int id) { for (JsonObject u : list(arr(bbs(), "users"))) if (num(u, "Id") == id) return u; return null; }

    private JsonObject forum(String id) { return find(arr(bbs(), "forums"), "Id", id); }

    private JsonObject topic(String id) { return find(arr(bbs(), "topics"), "Id", id); }

    private JsonObject post(String id) { return find(arr(bbs(), "posts"), "Id", id); }

    private List<JsonObject> postsOf(String topicId) { return filter(list(arr(bbs(), "posts")), p -> str(p, "TopicId").equals(topicId)); }

    private List<JsonObject> topicsOf(String forumId) {
        List<JsonObject> l = filter(list(arr(bbs(), "topics")), t -> str(t, "ForumId").equals(forumId));
        l.sort(Comparator.comparing((JsonObject t) -> str(t, "CreateTime")).reversed());
        return l;
    }

    /** The forum user of the request: AccessKey from the query "ak", the form or a JSON body. */
    private JsonObject bbsMe(Req r) {
        String ak = r.param("ak");
        if (ak.isEmpty()) ak = r.param("AccessKey");
        if (ak.isEmpty() && r.body.length > 0 && r.body[0] == '{')
            try { ak = str(JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject(), "AccessKey"); } catch (RuntimeException ignored) { }
        Integer id = keys.get(ak);
        return id == null ? null : bbsUser(id);
    }

    /** Numbers the news posts; turns the seed's topics and replies into posts (floor 1 = the topic's main post). */
    private void seedForum() {
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("news").entrySet())
            for (JsonObject p : list(e.getValue().getAsJsonArray())) p.addProperty("id", Integer.parseInt(next()));
        JsonArray posts = arr(bbs(), "posts");
        for (JsonObject t : list(arr(bbs(), "topics"))) {
            JsonObject p = object("Id", next(), "TopicId", str(t, "Id"), "Floor", 1, "Author", num(t, "Author"), "Body", str(t, "Body"),
                    "LastUpdateTime", str(t, "CreateTime"), "Images", t.has("Images") ? t.get("Images") : new JsonArray());
            t.addProperty("PostId", str(p, "Id"));
            posts.add(p);
        }
        for (JsonObject r : list(arr(bbs(), "replies"))) {
            JsonObject t = topic(str(r, "TopicId"));
            posts.add(object("Id", next(), "TopicId", str(r, "TopicId"), "Floor", postsOf(str(r, "TopicId")).size() + 1, "Author", num(r, "Author"),
                    "Body", str(r, "Body"), "LastUpdateTime", str(r, "LastUpdateTime"), "Images", new JsonArray()));
            t.addProperty("LastReplyTime", str(r, "LastUpdateTime"));
        }
    }

    private JsonObject author(int id) { JsonObject u = bbsUser(id); return object("Id", String.valueOf(id), "Nickname", str(u, "Nickname"), "Avatar", str(u, "Avatar")); }

    private JsonObject forumJson(JsonObject f) {
        return object("Id", str(f, "Id"), "Name", str(f, "Name"), "Icon", str(f, "Icon"), "PostCount", String.valueOf(topicsOf(str(f, "Id")).size()),
                "ResidentCount", String.valueOf(num(f, "ResidentCount") + residents(str(f, "Id"))));
    }

    private int residents(String forumId) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : obj(bbs(), "forumStatus").entrySet())
            if (bool(e.getValue().getAsJsonObject().getAsJsonObject(forumId), "Resident")) n++;
        return n;
    }

    private JsonObject articleJson(JsonObject t) {
        return object("Id", str(t, "Id"), "Title", str(t, "Title"), "IsRotate", bool(t, "IsRotate"), "ViewCount", num(t, "ViewCount"),
                "ReplyCount", postsOf(str(t, "Id")).size() - 1, "CreateTime", str(t, "CreateTime"),
                "LastReplyTime", t.has("LastReplyTime") ? str(t, "LastReplyTime") : str(t, "CreateTime"),
                "Author", author(num(t, "Author")), "ForumName", str(forum(str(t, "ForumId")), "Name"));
    }

    private JsonObject replayJson(JsonObject p, JsonObject me) {
        String uid = me == null ? "-" : str(me, "Id");
        List<JsonObject> cs = new ArrayList<>();
        for (JsonObject c : list(arr(p, "Comments"))) cs.add(object("CommentBy", author(num(c, "CommentBy")), "Body", str(c, "Body")));
        return object("Id", str(p, "Id"), "Author", author(num(p, "Author")), "LastUpdateTime", str(p, "LastUpdateTime"), "Body", str(p, "Body"),
                "VoteGoodCount", arr(p, "Good").size(), "VoteBadCount", arr(p, "Bad").size(),
                "UserVoteGood", has(arr(p, "Good"), uid), "UserVoteBad", has(arr(p, "Bad"), uid), "Floor", num(p, "Floor") - 1, "Comments", cs);   // the app shows Floor+1: the main post is 0
    }

    private JsonObject status(JsonObject me, String forumId) {
        JsonObject all = obj(obj(bbs(), "forumStatus"), me == null ? "0" : str(me, "Id"));
        return obj(all, forumId);
    }

    static List<JsonObject> pl(Req r, List<JsonObject> all) { return page(all, r.intParam("page", 0), r.intParam("pl", 20)); }

    static String bbsTime() { return now("yyyy-MM-dd'T'HH:mm:ss"); }

    /** Picture URLs of attachment ids "5,8". */
    private List<String> attachments(String ids) {
        List<String> urls = new ArrayList<>();
        for (String id : ids.split(",")) { JsonObject a = find(arr(bbs(), "attachments"), "Id", id.trim()); if (a != null) urls.add(str(a, "Url")); }
        return urls;
    }

    private void routesForum() {
        String A = "bbs.access ";
        routes.put(A + "/Forum", r -> {
            if (r.q.containsKey("q")) {
                String kw = r.param("q").trim();
                List<JsonObject> hit = new ArrayList<>();
                for (JsonObject f : list(arr(bbs(), "forums"))) if (!kw.isEmpty() && str(f, "Name").contains(kw)) hit.add(forumJson(f));
                return json(object("List", pl(r, hit)));
            }
            List<JsonObject> zones = new ArrayList<>();
            for (JsonObject z : list(arr(bbs(), "zones"))) {
                List<JsonObject> fs = new ArrayList<>();
                for (JsonElement id : z.getAsJsonArray("Forums")) fs.add(forumJson(forum(id.getAsString())));
                zones.add(object("Id", str(z, "Id"), "Name", str(z, "Name"), "Forums", fs));
            }
            return json(object("Zones", zones, "TopicSliders", bbs().get("sliders")));
        });
        routes.put("GET " + A + "/Forum/*", r -> {
            JsonObject f = forum(r.q.get("_id")), me = bbsMe(r);
            if (f == null) return text(404, "no such forum");
            JsonObject st = status(me, str(f, "Id"));
            List<JsonObject> subs = new ArrayList<>();
            for (JsonElement id : arr(f, "SubForums")) subs.add(forumJson(forum(id.getAsString())));
            JsonObject res = forumJson(f);
            int lv = 1 + num(st, "Exp") / 5;
            res.add("HeaderImage", el(str(f, "HeaderImage")));
            res.add("ParentForum", f.has("Parent") ? forumJson(forum(str(f, "Parent"))) : JsonNull.INSTANCE);
            res.add("SubForums", el(subs));
            List<JsonObject> admins = new ArrayList<>();
            for (JsonElement id : arr(f, "Admins")) admins.add(author(id.getAsInt()));
            res.add("Administors", el(admins));
            res.add("UserStatus", object("ForumLevel", String.valueOf(lv), "UpLevelPercent", (num(st, "Exp") % 5) * 20 + "%",
                    "ForumTitle", lv > 1 ? "活跃会员" : "见习会员", "CanReside", me != null && !bool(st, "Resident"),
                    "CanCheckin", me != null && !today().equals(str(st, "Checkin")), "TypesCanPost", f.get("PostTypes")));
            res.add("PromotionTexts", el(List.of(object("Text", "欢迎来到" + str(f, "Name"), "Url", base.get("hs.community") + "/Forum/" + str(f, "Id")))));
            List<Object> types = new ArrayList<>(List.of(object("Id", 0, "Name", "全部")));
            types.addAll(list(f.getAsJsonArray("PostTypes")));
            res.add("PostTypes", el(types));
            return json(res);
        });
        routes.put("PUT " + A + "/Forum/*", r -> {
            JsonObject f = forum(r.q.get("_id")), me = bbsMe(r);
            if (f == null) return text(404, "no such forum");
            if (me == null) return json(object("Ok", false, "Reason", "请先登录", "Result", null));
            JsonObject st = status(me, str(f, "Id"));
            String a = r.param("a");
            if (a.equals("dk")) {
                if (today().equals(str(st, "Checkin"))) return json(object("Ok", false, "Reason", "今天已经签到过了", "Result", null));
                st.addProperty("Checkin", today());
                st.addProperty("Exp", num(st, "Exp") + 1);
            } else if (a.equals("rz")) st.addProperty("Resident", true);
            else if (a.equals("qx")) st.addProperty("Resident", false);
            else return json(object("Ok", false, "Reason", "未知操作", "Result", null));
            return json(object("Ok", true, "Reason", "", "Result", object("CanCheckin", !today().equals(str(st, "Checkin")),
                    "CanReside", !bool(st, "Resident"), "ForumLevel", String.valueOf(1 + num(st, "Exp") / 5))));
        });
        routes.put(A + "/TopicList/*", r -> {
            int type = r.intParam("type", 0);
            List<JsonObject> l = filter(topicsOf(r.q.get("_id")), t -> type == 0 || num(t, "PostTypeId") == type);
            if (!"create".equals(r.param("order")) && !r.param("order").isEmpty())
                l.sort(Comparator.comparing((JsonObject t) -> t.has("LastReplyTime") ? str(t, "LastReplyTime") : str(t, "CreateTime")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : pl(r, l)) out.add(articleJson(t));
            return json(object("List", out));
        });
        routes.put(A + "/TopicList", r -> {
            String kw = r.param("q").trim();
            List<JsonObject> l = filter(list(arr(bbs(), "topics")), t -> !kw.isEmpty() && (str(t, "Title").contains(kw) || str(t, "Body").contains(kw))
                    && (r.param("id").isEmpty() || r.param("id").equals("0") || str(t, "ForumId").equals(r.param("id"))));
            l.sort(Comparator.comparing((JsonObject t) -> str(t, "CreateTime")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : pl(r, l)) out.add(articleJson(t));
            return json(object("List", out));
        });
        routes.put(A + "/SearchHotWords", r -> json(object("List", page(list2(bbs().getAsJsonArray("hotWords")), 0, r.intParam("count", 10)))));
        routes.put("GET " + A + "/Topic/*", r -> {
            JsonObject t = topic(r.q.get("_id")), me = bbsMe(r);
            if (t == null) return text(404, "no such topic");
            t.addProperty("ViewCount", num(t, "ViewCount") + 1);
            JsonObject main = replayJson(post(str(t, "PostId")), me);
            main.add("Images", post(str(t, "PostId")).get("Images"));
            return json(object("CanReply", !bool(t, "Locked"), "Title", str(t, "Title"), "ViewCount", num(t, "ViewCount"), "ReplyCount", postsOf(str(t, "Id")).size() - 1,
                    "CreateTime", str(t, "CreateTime"), "MainPost", main,
                    "ShareInfo", object("Title", str(t, "Title"), "Text", str(t, "Title"), "Icon", str(forum(str(t, "ForumId")), "Icon"),
                            "Image", str(forum(str(t, "ForumId")), "Icon"), "Url", base.get("hs.community") + "/Topic/" + str(t, "Id"))));
        });
        routes.put("POST " + A + "/Topic", r -> {
            JsonObject me = bbsMe(r), f = forum(r.param("ForumId"));
            if (me == null) return json(object("Code", -1, "Reason", "请先登录", "Result", null));
            if (f == null) return json(object("Code", 1, "Reason", "版块不存在", "Result", null));
            if (r.param("Title").trim().isEmpty()) return json(object("Code", 1, "Reason", "标题不能为空", "Result", null));
            String id = next();
            JsonObject t = object("Id", id, "ForumId", str(f, "Id"), "PostTypeId", r.intParam("PostTypeId", 0), "Title", r.param("Title").trim(),
                    "Author", num(me, "Id"), "IsRotate", false, "ViewCount", 0, "CreateTime", bbsTime(), "Body", r.param("Body"));
            JsonObject p = object("Id", next(), "TopicId", id, "Floor", 1, "Author", num(me, "Id"), "Body", r.param("Body"),
                    "LastUpdateTime", bbsTime(), "Images", attachments(r.param("AttachmentIds")));
            t.addProperty("PostId", str(p, "Id"));
            arr(bbs(), "topics").add(t);
            arr(bbs(), "posts").add(p);
            return json(object("Code", 0, "Reason", "", "Result", object("Id", id)));
        });
        routes.put("GET " + A + "/Post/*", r -> {
            JsonObject me = bbsMe(r);
            int bf = r.intParam("bf", 1), count = r.intParam("count", 20);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : postsOf(r.q.get("_id"))) if (num(p, "Floor") > Math.max(1, bf) && out.size() < count) out.add(replayJson(p, me));
            return json(object("List", out));
        });
        routes.put("POST " + A + "/Post/*", r -> {
            JsonObject me = bbsMe(r), t = topic(r.q.get("_id"));
            if (me == null || t == null || r.param("Body").trim().isEmpty() && r.param("AttachmentIds").isEmpty())
                return json(object("Result", null, "Reason", me == null ? "请先登录" : "回复失败"));
            StringBuilder body = new StringBuilder(r.param("Body"));
            for (String u : attachments(r.param("AttachmentIds"))) body.append("<br/><img src=\"").append(u).append("\"/>");
            JsonObject p = object("Id", next(), "TopicId", str(t, "Id"), "Floor", postsOf(str(t, "Id")).size() + 1, "Author", num(me, "Id"),
                    "Body", body.toString(), "LastUpdateTime", bbsTime(), "Images", new JsonArray());
            arr(bbs(), "posts").add(p);
            t.addProperty("LastReplyTime", str(p, "LastUpdateTime"));
            if (num(t, "Author") != num(me, "Id"))
                sysMsg(num(t, "Author"), str(me, "Nickname") + " 回复了你的帖子《" + str(t, "Title") + "》", base.get("hs.community") + "/Topic/" + str(t, "Id"));
            return json(object("Result", replayJson(p, me)));
        });
        routes.put("PUT " + A + "/Post/*", r -> {
            JsonObject me = bbsMe(r);
            String id = r.q.get("_id");
            JsonObject p = post(id);
            if (p == null && topic(id) != null) p = post(str(topic(id), "PostId"));
            if (p == null) return json(object("Ok", false, "Reason", "内容不存在"));
            if (me == null) return json(object("Ok", false, "Reason", "请先登录"));
            if (r.q.containsKey("a")) {          // a=jb: report
                arr(bbs(), "reports").add(object("PostId", str(p, "Id"), "By", num(me, "Id"), "Time", bbsTime()));
                return json(object("Ok", true, "Reason", ""));
            }
            String uid = str(me, "Id"), vt = r.param("vt");
            remove(arr(p, "Good"), uid);
            remove(arr(p, "Bad"), uid);
            if (vt.equals("1")) arr(p, "Good").add(uid);
            if (vt.equals("2")) arr(p, "Bad").add(uid);
            JsonObject j = replayJson(p, me);
            return json(object("Ok", true, "Reason", "", "Result", object("UserVoteGood", j.get("UserVoteGood"), "UserVoteBad", j.get("UserVoteBad"),
                    "VoteGoodCount", j.get("VoteGoodCount"), "VoteBadCount", j.get("VoteBadCount"))));
        });
        routes.put("POST " + A + "/Comment/*", r -> {
            JsonObject me = bbsMe(r), p = post(r.q.get("_id"));
            if (me == null) return json(object("Ok", false, "Reason", "请先登录"));
            if (p == null || r.param("Body").trim().isEmpty()) return json(object("Ok", false, "Reason", "评论失败"));
            arr(p, "Comments").add(object("CommentBy", num(me, "Id"), "Body", r.param("Body"), "ReplyCommentId", r.param("ReplyCommentId"), "Time", bbsTime()));
            return json(object("Ok", true, "Reason", ""));
        });
        routes.put("POST " + A + "/Attachment", r -> {
            List<JsonObject> out = new ArrayList<>();
            if (bbsMe(r) == null) return json(object("List", out));
            for (byte[] f : fileParts(r)) {
                String id = next(), url = keep("bbs.access", "attach", f);
                arr(bbs(), "attachments").add(object("Id", id, "Url", url, "G", r.param("g")));
                out.add(object("Id", Integer.parseInt(id), "ThumbnailUrl", url));
            }
            return json(object("List", out));
        });
        routesUser(A);
        routesGifts();
        routesMessages();
    }

    static List<String> list2(JsonArray a) { List<String> l = new ArrayList<>(); for (JsonElement e : a) l.add(e.getAsString()); return l; }

    // ---- forum accounts (UserConnection)

    /** UserInfoResponse of a forum user; key given only at login / register / password change. */
    private JsonObject userInfo(JsonObject u, String key) {
        int id = num(u, "Id");
        int topics = 0, replied = 0;
        for (JsonObject t : list(arr(bbs(), "topics"))) if (num(t, "Author") == id) topics++;
        for (JsonObject t : list(arr(bbs(), "topics"))) for (JsonObject p : postsOf(str(t, "Id"))) if (num(p, "Author") == id && num(p, "Floor") > 1) { replied++; break; }
        return object("ResultCode", 0, "ResultDescripts", "", "AccessKey", key, "UserCode", "U" + id, "UserId", String.valueOf(id),
                "ProfileRequested", false, "Id", id, "Point", num(u, "Point"), "Nickname", str(u, "Nickname"), "Gold", u.has("Gold") ? u.get("Gold").getAsDouble() : 0.0,
                "Gender", num(u, "Gender"), "Phone", str(u, "Phone"), "Email", str(u, "Email"), "Avatar", str(u, "Avatar"), "Level", str(u, "Level"),
                "AdminLevel", u.has("AdminLevel") ? str(u, "AdminLevel") : "0", "ExtData", "", "AdminTitle", str(u, "AdminTitle"), "TopicCount", topics,
                "RepliedTopicCount", replied, "UnreadSystemMessageCount", unreadSys(u), "UnreadPrivateMessageCount", unreadPm(u),
                "HasCheckin", today().equals(str(u, "Checkin")), "OpenLogins", arr(u, "OpenLogins"), "Profile", new JsonObject());
    }

    static JsonObject result(int code, String desc) { return object("ResultCode", code, "ResultDescripts", desc); }

    private String newKey(JsonObject u) {
        String k = Long.toHexString(random.nextLong()) + next();
        keys.put(k, num(u, "Id"));
        return k;
    }

    private JsonObject bbsByName(String name) { return find(arr(bbs(), "users"), "Nickname", name); }

    private Resp loginOk(JsonObject u) { return json(userInfo(u, newKey(u))); }

    /** The user a path id names; 0 means the caller. */
    private JsonObject pathUser(Req r) { int id = parse(r.q.get("_id")); return id == 0 ? bbsMe(r) : bbsUser(id); }

    private Resp articles(Req r, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> l = filter(list(arr(bbs(), "topics")), p);
        l.sort(Comparator.comparing((JsonObject t) -> str(t, "CreateTime")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : pl(r, l)) out.add(articleJson(t));
        return json(object("List", out));
    }

    private void routesUser(String A) {
        routes.put("GET " + A + "/User", r -> { JsonObject me = bbsMe(r);
            return json(me == null ? object("ResultCode", 1, "ResultDescripts", "未登录", "Id", 0) : userInfo(me, r.param("ak"))); });
        routes.put("GET " + A + "/User/*", r -> {
            JsonObject u = bbsUser(parse(r.q.get("_id")));
            if (u == null) return json(result(1, "用户不存在"));
            JsonObject j = userInfo(u, null);
            if (u != bbsMe(r)) { j.addProperty("Phone", ""); j.addProperty("Email", ""); }
            return json(j);
        });
        routes.put("PUT " + A + "/User/Checkin", r -> {
            JsonObject me = bbsMe(r);
            if (me == null) return json(result(1, "请先登录"));
            if (today().equals(str(me, "Checkin"))) return json(result(1, "今天已经签到过了"));
            me.addProperty("Checkin", today());
            me.addProperty("Point", num(me, "Point") + 10);
            return json(result(0, "签到成功"));
        });
        routes.put("PUT " + A + "/User/Logout", r -> { keys.remove(r.param("ak")); return json(result(0, "")); });
        routes.put("POST " + A + "/User/Login", r -> {
            JsonObject u = bbsByName(r.param("Nickname").trim());
            if (u == null) return json(result(1, "用户不存在"));
            if (!str(u, "Password").equals(r.param("Password"))) return json(result(1, "密码错误"));
            return loginOk(u);
        });
        // A third-party token can't be verified here, so no third-party sign-in passes (as the sign-in stand-ins).
        routes.put("POST " + A + "/User/OpenLogin", r -> json(result(1, "第三方登录失败")));
        routes.put("POST " + A + "/User/Register", r -> {
            String name = r.param("Nickname").trim(), pw = r.param("Password");
            if (name.isEmpty() || pw.isEmpty()) return json(result(1, "昵称和密码不能为空"));
            if (bbsByName(name) != null) return json(result(1, "该昵称已被注册"));
            return loginOk(newBbsUser(name, pw));
        });
        routes.put("POST " + A + "/User/Password", r -> {
            JsonObject me = bbsMe(r);
            if (me == null) return json(result(1, "请先登录"));
            if (!str(me, "Password").equals(r.param("OldPassword"))) return json(result(1, "原密码错误"));
            if (r.param("NewPassword").isEmpty()) return json(result(1, "新密码不能为空"));
            me.addProperty("Password", r.param("NewPassword"));
            keys.values().removeIf(v -> v == num(me, "Id"));
            return loginOk(me);
        });
        routes.put("POST " + A + "/User/Profile", r -> {
            JsonObject me = bbsMe(r);
            if (me == null) return json(result(1, "请先登录"));
            String name = r.param("Nickname").trim();
            JsonObject other = bbsByName(name);
            if (name.isEmpty()) return json(result(1, "昵称不能为空"));
            if (other != null && other != me) return json(result(1, "该昵称已被使用"));
            me.addProperty("Nickname", name);
            me.addProperty("Gender", r.intParam("Gender", num(me, "Gender")));
            me.addProperty("Phone", r.param("Phone").trim());
            me.addProperty("Email", r.param("Email").trim());
            return json(result(0, "修改成功"));
        });
        routes.put("POST " + A + "/User/Avatar", r -> {
            JsonObject me = bbsMe(r);
            List<byte[]> files = fileParts(r);
            if (me == null || files.isEmpty()) return json(result(1, me == null ? "请先登录" : "没有收到图片"));
            me.addProperty("Avatar", keep("bbs.access", "bbsavatar", files.get(0)));
            JsonObject j = result(0, "");
            j.addProperty("Avatar", str(me, "Avatar"));
            return json(j);
        });
        routes.put("POST " + A + "/User/VerifyCode", r -> {
            String m = r.param("Mobile").trim();
            if (!m.matches("1\\d{10}")) return json(result(1, "手机号码格式不正确"));
            code(m);
            return json(result(0, "验证码已发送"));
        });
        routes.put("POST " + A + "/User/Mobile", r -> {
            JsonObject me = bbsMe(r);
            String m = r.param("Mobile").trim(), c = codes.get(m);
            if (me == null) return json(result(1, "请先登录"));
            if (c == null || !c.equals(r.param("Code").trim())) return json(result(1, "验证码错误"));
            codes.remove(m);
            me.addProperty("Phone", m);
            return json(result(0, "绑定成功"));
        });
        routes.put("GET " + A + "/User/*/Topics", r -> {
            JsonObject u = pathUser(r);
            return articles(r, t -> u != null && num(t, "Author") == num(u, "Id"));
        });
        routes.put("GET " + A + "/User/*/Replies", r -> {
            JsonObject u = pathUser(r);
            return articles(r, t -> u != null && postsOf(str(t, "Id")).stream().anyMatch(p -> num(p, "Floor") > 1 && num(p, "Author") == num(u, "Id")));
        });
        routes.put("GET " + A + "/User/*/Forums", r -> {
            JsonObject u = pathUser(r);
            List<JsonObject> l = new ArrayList<>();
            if (u != null) for (Map.Entry<String, JsonElement> e : obj(obj(bbs(), "forumStatus"), str(u, "Id")).entrySet())
                if (bool(e.getValue().getAsJsonObject(), "Resident") && forum(e.getKey()) != null) l.add(forumJson(forum(e.getKey())));
            return json(object("List", pl(r, l)));
        });
        routes.put("GET " + A + "/Lucky", r -> {
            JsonObject me = bbsMe(r);
            return html("<html><head><meta charset=\"utf-8\"><title>试手气</title></head><body><h3>试手气</h3>"
                    + (me == null ? "<p>登录后才能参加</p><a href=\"tq://login\">登录</a>"
                    : "<p>" + str(me, "Nickname") + "，你当前有 " + num(me, "Point") + " 积分</p><a href=\"tq://point\">查看积分</a>")
                    + " <a href=\"tq://close\">关闭</a></body></html>");
        });
    }

    private JsonObject newBbsUser(String name, String pw) {
        int id = Integer.parseInt(next());
        JsonObject u = object("Id", id, "Nickname", name, "Password", pw, "Gender", 1, "Point", 0, "Gold", 0.0, "Level", "1", "Phone", "", "Email", "",
                "Avatar", base.get("bbs.access") + "/img/bbsavatar/" + id + ".png");
        arr(bbs(), "users").add(u);
        return u;
    }

    static int parse(String s) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return -1; } }

    // ---- gifts

    private JsonObject gifts() { return db.getAsJsonObject("gifts"); }

    private JsonObject pack(int id) { for (JsonObject p : list(arr(gifts(), "packs"))) if (num(p, "Id") == id) return p; return null; }

    private JsonArray codesOf(JsonObject pack, JsonObject me) { return arr(obj(pack, "claimed"), me == null ? "-" : str(me, "Id")); }

    private boolean joined(JsonObject p, JsonObject me) {
        return me != null && (num(p, "StatusCode") <= 1 ? has(arr(p, "reserved"), str(me, "Id")) : codesOf(p, me).size() > 0);
    }

    private JsonObject packJson(JsonObject p, JsonObject me, boolean mine) {
        return object("Id", num(p, "Id"), "Game", p.get("Game"), "Title", str(p, "Title"), "EndTime", str(p, "EndTime"), "AllCount", num(p, "AllCount"),
                "AvailableCount", arr(p, "pool").size(), "StatusCode", num(p, "StatusCode"), "HasJoined", joined(p, me),
                "Codes", mine ? codesOf(p, me) : new JsonArray());
    }

    private void routesGifts() {
        String L = "bbs.lb ";
        routes.put(L + "/Slider", r -> json(object("List", gifts().get("sliders"))));
        routes.put(L + "/ActivityList", r -> {
            JsonObject me = bbsMe(r);
            int type = r.intParam("type", 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : list(arr(gifts(), "packs"))) {
                int st = num(p, "StatusCode");
                if (type == 0 || type == 1 && st <= 1 || type == 2 && (st == 3 || st == 4) || type == 4 && codesOf(p, me).size() > 0)
                    l.add(packJson(p, me, type == 4));
            }
            return json(object("List", page(l, r.intParam("page", 0), r.intParam("pl", 25))));
        });
        routes.put("GET " + L + "/Activity/*", r -> {
            JsonObject p = pack(parse(r.q.get("_id"))), me = bbsMe(r);
            if (p == null) return text(404, "no such gift");
            String prompt = "";
            if (me != null && bool(p, "NeedBindPhone") && str(me, "Phone").isEmpty()) prompt = "领取需要绑定手机号码";
            else if (me != null && num(me, "Point") < num(p, "PointNeeded")) prompt = "积分不够，需要" + num(p, "PointNeeded") + "积分";
            JsonObject j = packJson(p, me, false);
            j.remove("Codes");
            j.remove("EndTime");
            j.addProperty("Details", str(p, "Details"));
            j.addProperty("PointNeeded", num(p, "PointNeeded"));
            j.addProperty("Prompt", prompt);
            j.addProperty("NeedBindPhone", bool(p, "NeedBindPhone"));
            j.addProperty("CanJoineAgain", bool(p, "CanJoineAgain"));
            j.add("ShareInfo", object("Title", str(p, "Title"), "Text", str(p, "Details"), "Icon", str(p.getAsJsonObject("Game"), "Icon"),
                    "Image", str(p.getAsJsonObject("Game"), "Icon"), "Url", base.get("bbs.lb") + "/Activity/" + num(p, "Id")));
            return json(j);
        });
        routes.put("PUT " + L + "/Activity/*", r -> {
            JsonObject p = pack(parse(r.q.get("_id"))), me = bbsMe(r);
            if (p == null) return json(object("Code", 1, "Reason", "礼包不存在", "Result", null));
            if (me == null) return json(object("Code", -1, "Reason", "请先登录", "Result", null));
            int st = num(p, "StatusCode");
            JsonArray pool = arr(p, "pool"), mine = codesOf(p, me);
            switch (r.param("a")) {
                case "yd":
                    if (st != 1) return json(object("Code", 1, "Reason", "当前不能预定", "Result", null));
                    if (!has(arr(p, "reserved"), str(me, "Id"))) arr(p, "reserved").add(str(me, "Id"));
                    return json(object("Code", 0, "Reason", "", "Result", object("Codes", new JsonArray())));
                case "lh":
                    if (st != 2) return json(object("Code", 1, "Reason", "当前不能领取", "Result", null));
                    if (mine.size() > 0 && !bool(p, "CanJoineAgain")) return json(object("Code", 1, "Reason", "你已经领取过了", "Result", null));
                    if (bool(p, "NeedBindPhone") && str(me, "Phone").isEmpty()) return json(object("Code", 1, "Reason", "请先绑定手机号码", "Result", null));
                    if (num(me, "Point") < num(p, "PointNeeded")) return json(object("Code", 1, "Reason", "积分不够", "Result", null));
                    if (pool.size() == 0) return json(object("Code", 1, "Reason", "礼包已经领完了", "Result", null));
                    String c = pool.remove(0).getAsString();
                    mine.add(c);
                    me.addProperty("Point", num(me, "Point") - num(p, "PointNeeded"));
                    if (pool.size() == 0) p.addProperty("StatusCode", 4);    // all given out: scavenging opens
                    return json(object("Code", 0, "Reason", "", "Result", object("Codes", List.of(c))));
                case "th":
                    if (st != 4) return json(object("Code", 1, "Reason", "还不能淘号", "Result", null));
                    List<String> claimed = new ArrayList<>();
                    for (Map.Entry<String, JsonElement> e : obj(p, "claimed").entrySet())
                        if (!e.getKey().equals(str(me, "Id"))) claimed.addAll(list2(e.getValue().getAsJsonArray()));
                    java.util.Collections.shuffle(claimed, random);
                    return json(object("Code", 0, "Reason", "", "Result", object("Codes", page(claimed, 0, 3))));
                default:
                    return json(object("Code", 1, "Reason", "未知操作", "Result", null));
            }
        });
    }

    // ---- private and system messages

    private int unreadPm(JsonObject u) {
        int n = 0;
        for (JsonObject m : list(arr(bbs(), "privateMessages"))) if (str(m, "ToUserID").equals(str(u, "Id")) && !bool(m, "Read")) n++;
        return n;
    }

    private int unreadSys(JsonObject u) {
        int n = 0;
        for (JsonObject m : sysFor(u)) if (!has(arr(obj(bbs(), "sysRead"), str(u, "Id")), str(m, "Id"))) n++;
        return n;
    }

    private List<JsonObject> sysFor(JsonObject u) {
        int id = u == null ? 0 : num(u, "Id");
        List<JsonObject> l = filter(list(arr(bbs(), "systemMessages")), m -> num(m, "To") == 0 || num(m, "To") == id);
        l.sort(Comparator.comparingInt((JsonObject m) -> parse(str(m, "Id"))).reversed());
        return l;
    }

    private void sysMsg(int to, String body, String url) {
        arr(bbs(), "systemMessages").add(object("Id", next(), "To", to, "Body", body, "Url", url, "Time", secs()));
    }

    static JsonObject pmJson(JsonObject m) {
        return object("ID", num(m, "ID"), "UserID", str(m, "UserID"), "ToUserID", str(m, "ToUserID"), "ContentType", str(m, "ContentType"),
                "Body", str(m, "Body"), "Time", str(m, "Time"));
    }

    private void routesMessages() {
        routes.put("GET bbs.msg /pmsgapi/privatemsg", r -> {
            JsonObject me = bbsMe(r);
            if (me == null) return json(object("Data", new JsonArray()));
            String uid = str(me, "Id");
            List<JsonObject> all = filter(list(arr(bbs(), "privateMessages")), m -> str(m, "UserID").equals(uid) || str(m, "ToUserID").equals(uid));
            all.sort(Comparator.comparingInt(m -> num(m, "ID")));
            if (r.q.containsKey("touserid")) {
                String other = r.param("touserid").trim();
                List<JsonObject> conv = filter(all, m -> str(m, "UserID").equals(other) || str(m, "ToUserID").equals(other));
                if (r.intParam("getType", 0) == 1) { int before = r.intParam("clientMsgID", 0); conv = filter(conv, m -> num(m, "ID") < before); }
                conv = conv.subList(Math.max(0, conv.size() - r.intParam("msgCount", 10)), conv.size());
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject m : conv) { if (str(m, "ToUserID").equals(uid)) m.addProperty("Read", true); out.add(pmJson(m)); }
                return json(object("Data", out));
            }
            Map<String, JsonObject> contacts = new LinkedHashMap<>();
            for (JsonObject m : all) {
                String other = str(m, "UserID").equals(uid) ? str(m, "ToUserID") : str(m, "UserID");
                JsonObject u = bbsUser(parse(other));
                JsonObject c = contacts.computeIfAbsent(other, k -> object("UserID", other, "UserName", str(u, "Nickname"), "UserAvatar", str(u, "Avatar"), "UnreadCount", "0"));
                if (str(m, "ToUserID").equals(uid) && !bool(m, "Read")) c.addProperty("UnreadCount", String.valueOf(parse(str(c, "UnreadCount")) + 1));
                c.addProperty("LastChatTime", str(m, "Time"));
                c.addProperty("LastChatContent", str(m, "Body"));
            }
            List<JsonObject> out = new ArrayList<>(contacts.values());
            out.sort(Comparator.comparingLong((JsonObject c) -> Long.parseLong(str(c, "LastChatTime"))).reversed());
            return json(object("Data", out));
        });
        routes.put("POST bbs.msg /pmsgapi/privatemsg", r -> {
            JsonObject me = bbsMe(r);
            JsonObject in;
            try { in = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject(); } catch (RuntimeException e) { in = new JsonObject(); }
            if (me == null) return json(object("Ok", false, "Reason", "请先登录"));
            if (bbsUser(parse(str(in, "ToUserID"))) == null || str(in, "Body").isEmpty()) return json(object("Ok", false, "Reason", "发送失败"));
            int id = 1;
            for (JsonObject m : list(arr(bbs(), "privateMessages"))) id = Math.max(id, num(m, "ID") + 1);
            arr(bbs(), "privateMessages").add(object("ID", id, "UserID", str(me, "Id"), "ToUserID", str(in, "ToUserID"),
                    "ContentType", str(in, "ContentType").isEmpty() ? "0" : str(in, "ContentType"), "Body", str(in, "Body"), "Time", secs(), "Read", false));
            return json(object("Ok", true, "Reason", "", "ID", id));
        });
        routes.put("GET bbs.other /SystemMessage", r -> {
            JsonObject me = bbsMe(r);
            List<JsonObject> l = sysFor(me);
            if (r.q.containsKey("fid")) { int fid = parse(r.param("fid")); l = filter(l, m -> parse(str(m, "Id")) < fid); }
            JsonArray read = arr(obj(bbs(), "sysRead"), me == null ? "0" : str(me, "Id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : page(l, 0, r.intParam("pl", 20)))
                out.add(object("Id", str(m, "Id"), "Body", str(m, "Body"), "Url", str(m, "Url").isEmpty() ? null : str(m, "Url"),
                        "HasRead", String.valueOf(has(read, str(m, "Id"))), "Time", str(m, "Time")));
            return json(object("List", out));
        });
        routes.put("PUT bbs.other /SystemMessage/*", r -> {
            JsonObject me = bbsMe(r);
            String id = r.q.get("_id").trim();
            if (me == null) return json(object("Ok", false, "Reason", "请先登录"));
            if (find(arr(bbs(), "systemMessages"), "Id", id) == null) return json(object("Ok", false, "Reason", "消息不存在"));
            JsonArray read = arr(obj(bbs(), "sysRead"), str(me, "Id"));
            if (!has(read, id)) read.add(id);
            return json(object("Ok", true, "Reason", ""));
        });
    }
}
