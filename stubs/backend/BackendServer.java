// The backend replacement: stands in for the app's own API server (ApiClient's one URL), which can't be had.
// A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver). POST /t/i.php with a UTF-8 form whose
// "action" names the action (see api/RequestParamBuilder); the answer is {"root":{"head":{"code","text"},"body":…}}.
// POST /upload?key=&token= stores a file (upload SDK stand-in com.d.*), GET /files/<key> serves it back.
// Run alone: java -cp <classes> backend.BackendServer [port]   (the app reaches it through -Dchexiaopang.api.url=<url()>)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves a local imitation of the app's API over the JDK HTTP server. Each request to /t/i.php
 * merges its query and form parameters into a Req, looks up a Handler by the action parameter, and
 * wraps the handler's result or Refusal in a root/head/body JSON answer. Uploads check their token
 * against expiry times in the shared Store, then save the bytes under a key that defaults to the
 * SHA-1 hex of the data; /files/ serves those bytes back. Store access happens while synchronized
 * on the store, so handlers run one at a time.
 */
public class BackendServer {

    /** A refused request: head code ≠ 0 and a text. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** One request's parameters (a key may come several times), plus what the answer's head carries. */
    static final class Req {
        final Map<String, List<String>> p;
        final String base;
        int gold;

        Req(Map<String, List<String>> p, String base) {
            this.p = p;
            this.base = base;
        }

        String str(String key) {
            List<String> values = p.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> all(String key) {
            List<String> values = p.get(key);
            List<String> result = new ArrayList<String>();
            if (values != null) {
                for (String v : values) {
                    if (v != null && v.trim().length() > 0) {
                        result.add(v.trim());
                    }
                }
            }
            return result;
        }

        boolean has(String key) {
            return str(key) != null;
        }

        String need(String key) {
            String v = str(key);
            if (v == null || v.trim().isEmpty()) {
                throw new Refusal(1, "缺少参数：" + key);
            }
            return v.trim();
        }

        int needInt(String key) {
            String v = need(key);
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Refusal(1, "参数格式错误：" + key);
            }
        }

        int integer(String key, int def) {
            String v = str(key);
            if (v == null || v.trim().isEmpty()) {
                return def;
            }
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new Refusal(1, "参数格式错误：" + key);
            }
        }

        double needDouble(String key) {
            String v = need(key);
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Refusal(1, "参数格式错误：" + key);
            }
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Map<String, Handler> actions = new LinkedHashMap<String, Handler>();

    private BackendServer(int port) throws IOException {
        store.seed();
        new Actions(store).register(actions);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The API URL the app posts to (set it as the system property chexiaopang.api.url). */
    public String url() {
        return "http://127.0.0.1:" + port() + "/t/i.php";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(port);
        System.out.println("backend listening: " + backend.url());
        System.out.println("run the app with -Dchexiaopang.api.url=" + backend.url());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            if (path.equals("/t/i.php")) {
                Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    // Body parameters are appended after query parameters, so str returns the
                    // query value first when a key appears in both.
                    parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
                }
                send(ex, 200, "application/json; charset=utf-8", api(new Req(params, base)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/upload") && "POST".equalsIgnoreCase(ex.getRequestMethod())) {
                Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                upload(ex, new Req(params, base));
            } else if (path.startsWith("/files/") && ("GET".equalsIgnoreCase(ex.getRequestMethod())
                    || "HEAD".equalsIgnoreCase(ex.getRequestMethod()))) {
                String key = URLDecoder.decode(path.substring("/files/".length()), "UTF-8");
                byte[] data;
                synchronized (store) {
                    data = store.files.get(key);
                }
                if (data == null) {
                    send(ex, 404, "text/plain; charset=utf-8", ("no file " + key).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(key, data), data);
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Runs one action and writes its answer. */
    String api(Req r) {
        String action = r.str("action");
        Handler handler = action == null ? null : actions.get(action);
        if (handler == null) {
            return answer(9, "未知的请求：" + action, Json.obj(), 0);
        }
        try {
            Object body;
            synchronized (store) {
                body = handler.handle(r);
            }
            return answer(0, "成功", body, r.gold);
        } catch (Refusal refusal) {
            return answer(refusal.code, refusal.getMessage(), Json.obj(), 0);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return answer(99, "服务器内部错误：" + e, Json.obj(), 0);
        }
    }

    private static String answer(int code, String text, Object body, int gold) {
        Map<String, Object> head = Json.obj("code", code, "text", text);
        // Gold is added to the head only when a handler set a positive Req.gold; refused and
        // failed requests pass 0.
        if (gold > 0) {
            head.put("gold", gold);
            head.put("showgold", 1);
        }
        return Json.write(Json.obj("root", Json.obj("head", head, "body", body)));
    }

    private void upload(HttpExchange ex, Req r) throws IOException {
        byte[] data = readAll(ex.getRequestBody());
        String token = r.str("token");
        String answer;
        int status = 200;
        synchronized (store) {
            Long expires = token == null ? null : store.uploadTokens.get(token);
            // A token that is missing from the store or whose expiry in epoch milliseconds has
            // passed gets 401 with head code 2. The request body has already been read by this
            // point, whether or not the token is accepted.
            if (expires == null || expires.longValue() < System.currentTimeMillis()) {
                status = 401;
                answer = answer(2, "上传凭证无效或已过期", Json.obj(), 0);
            } else {
                String hash = sha1(data);
                String key = r.str("key");
                if (key == null || key.isEmpty()) {
                    key = hash;
                }
                store.files.put(key, data);
                answer = answer(0, "成功", Json.obj("key", key, "hash", hash, "size", data.length,
                        "url", r.base + "/files/" + URLEncoder.encode(key, "UTF-8").replace("%2F", "/")), 0);
            }
        }
        send(ex, status, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static void parseForm(String text, Map<String, List<String>> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<String> values = into.get(key);
            if (values == null) {
                values = new ArrayList<String>();
                into.put(key, values);
            }
            values.add(value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String key, byte[] data) {
        String k = key.toLowerCase();
        if (k.endsWith(".jpg") || k.endsWith(".jpeg") || (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8)) {
            return "image/jpeg";
        }
        if (k.endsWith(".png") || (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G')) {
            return "image/png";
        }
        if (k.endsWith(".gif") || (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F')) {
            return "image/gif";
        }
        if (k.endsWith(".amr") || (data.length > 4 && data[0] == '#' && data[1] == '!' && data[2] == 'A' && data[3] == 'M' && data[4] == 'R')) {
            return "audio/amr";
        }
        if (k.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }
}
