// Stand-in for the cloud-storage upload SDK's upload entry point (obfuscated com.d.c.a_2). The cloud store
// is replaced by the app's own backend: the file's bytes are POSTed to <backend>/upload?key=<key>&token=<token>
// (backend = the "chexiaopang.api.url" setting, the same server the app talks to), which serves them back
// under GET /files/<key>. With no key (field a) the key is the content's SHA-1, as a content-addressed store
// would name it. The callback gets the answer on the main thread.
package com.d.c;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.d.a.c_2;
import com.d.e.j;

public class a_2 {

    /** The "no key" value: the store names the file after its content. */
    public static String a = null;

    private static final String DEFAULT_API_URL = "http://api.service.example/t/i.php";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Uploads the file at uri under key, passing the upload token through; reports to callback. */
    public static void a(final Context context, final String token, final String key, final Uri uri,
            final e extra, final c_2 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject answer = upload(context, token, key, uri, extra, callback);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(answer);
                        }
                    });
                } catch (final j failure) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(failure);
                        }
                    });
                }
            }
        }, "upload").start();
    }

    private static JSONObject upload(Context context, String token, String key, Uri uri, e extra,
            final c_2 callback) throws j {
        final byte[] data;
        try {
            data = readAll(context, uri);
        } catch (IOException | RuntimeException ex) {
            throw new j("cannot read file " + uri + ": " + ex.getMessage(), ex);
        }
        String hash = sha1(data);
        // The hash sent back is the SHA-1 hex of the bytes, computed here, unless the backend's
        // answer gives its own; the key falls back to that same hash only when no key is given.
        String fileKey = key == null ? hash : key;
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder("key=").append(URLEncoder.encode(fileKey, "UTF-8"));
            if (token != null) {
                query.append("&token=").append(URLEncoder.encode(token, "UTF-8"));
            }
            if (extra != null && extra.d != null) {
                for (Map.Entry<String, String> field : extra.d.entrySet()) {
                    query.append('&').append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
                }
            }
            URL api = new URL(System.getProperty("chexiaopang.api.url", DEFAULT_API_URL));
            URL target = new URL(api.getProtocol(), api.getHost(), api.getPort(), "/upload?" + query);
            conn = (HttpURLConnection) target.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            final long total = data.length;
            int chunk = 16 * 1024;
            for (int off = 0; off < data.length; off += chunk) {
                out.write(data, off, Math.min(chunk, data.length - off));
                final long sent = Math.min(off + chunk, data.length);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(sent, total);
                    }
                });
            }
            out.close();
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : new String(readStream(in), "UTF-8");
            if (status >= 400) {
                throw new j(status + " " + (body.isEmpty() ? conn.getResponseMessage() : body));
            }
            return toAnswer(body, fileKey, hash);
        } catch (IOException ex) {
            throw new j(ex.getMessage() == null ? ex.toString() : ex.getMessage(), ex);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The backend's answer as the SDK hands it on: its body, with "key" and "hash" filled in. */
    private static JSONObject toAnswer(String body, String fileKey, String hash) throws j {
        JSONObject answer = new JSONObject();
        try {
            if (!body.trim().isEmpty()) {
                JSONObject json = new JSONObject(body);
                // The stub reads the app backend's root/head/body wrapper, which the public SDK
                // does not know. A nonzero head code fails the upload with head's text, and the
                // inner body becomes the answer. A body without root is passed on whole.
                JSONObject root = json.optJSONObject("root");
                if (root != null) {
                    JSONObject head = root.optJSONObject("head");
                    if (head != null && head.optInt("code", 0) != 0) {
                        throw new j(head.optString("text", "upload refused"));
                    }
                    JSONObject inner = root.optJSONObject("body");
                    if (inner != null) {
                        json = inner;
                    }
                }
                answer = json;
            }
            if (!answer.has("key")) {
                answer.put("key", fileKey);
            }
            if (!answer.has("hash")) {
                answer.put("hash", hash);
            }
        } catch (JSONException ex) {
            throw new j("bad upload answer: " + body, ex);
        }
        return answer;
    }

    private static byte[] readAll(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        InputStream in;
        if (scheme == null || "file".equals(scheme)) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("no content");
            }
        }
        return readStream(in);
    }

    private static byte[] readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
