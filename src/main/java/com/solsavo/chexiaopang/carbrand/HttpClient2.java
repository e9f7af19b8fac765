/*
 * Sends one form-encoded POST and captures the reply as a status code plus raw bytes. request
 * builds the body with encode, streams it with a fixed length, then reads either the normal or the
 * error stream through readAll. encode and readAll keep no state, so calls do not affect each
 * other. Any IOException falls back to a -1 status with an empty body. Once the connection has
 * been opened, it is disconnected in the finally block.
 */
package com.solsavo.chexiaopang.carbrand;

import com.solsavo.chexiaopang.data.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 后台接口的 HTTP 客户端：把参数以 application/x-www-form-urlencoded（UTF-8）POST 到 url，
 * 返回状态码和应答字节。网络错误时 statusCode 为 -1、body 为空。
 */
public class HttpClient2 {
    /**
     * Timeouts are in milliseconds; 15 s to establish the connection.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    /**
     * After 30 s without data a read fails with an IOException, which ends up as the -1 result.
     */
    private static final int READ_TIMEOUT = 30000;

    /**
     * @param proxy 移动网络 wap 接入点（cmwap 等）时为 true；此处直连，不经代理。
     */
    public static HttpResponse request(String url, List<NameValuePair> params, boolean proxy) {
        // Defaults are set before anything can fail, so the caller gets a non-null body even if
        // encoding throws before a connection exists.
        HttpResponse response = new HttpResponse();
        response.statusCode = -1;
        response.body = new byte[0];
        HttpURLConnection conn = null;
        try {
            byte[] form = encode(params).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends Content-Length without buffering the body; the length must
            // match the bytes written, so it is taken from the already UTF-8 encoded form.
            conn.setFixedLengthStreamingMode(form.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(form);
            }
            finally {
                out.close();
            }
            int status = conn.getResponseCode();
            // For status 400 and above getInputStream throws, so the error stream is read instead;
            // it may be null, which readAll turns into an empty body.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response.body = readAll(in);
            // The status is stored only after the body was read completely, so a failed read
            // leaves -1.
            response.statusCode = status;
        }
        catch(IOException e) {
            e.printStackTrace();
            response.statusCode = -1;
            response.body = new byte[0];
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    private static String encode(List<NameValuePair> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                // Null pairs and pairs without a name are dropped; a null value becomes empty,
                // e.g. (a, null), (b, "x y") gives "a=&b=x+y".
                if (pair == null || pair.getName() == null) {
                    continue;
                }
                // The separator goes only between pairs, so there is never a leading or trailing
                // '&'.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // getErrorStream can yield null when there is no error body.
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            // Copies in 8 KB chunks until end of stream; the finally block closes the stream even
            // when a read throws.
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        }
        finally {
            in.close();
        }
    }
}
