/*
 * Checks how ApiClient reports failures in three cases: an HTTP 500 answer, a 200 answer whose
 * body is not JSON, and a refusal from the backend replacement. For the first two cases, a small
 * JDK HttpServer on a loopback port answers instead of the backend, and ApiClient's static API_URL
 * is pointed at it by reflection. Before and after each test, API_URL is set back to TestBackend's
 * URL, so later tests reach the shared backend.
 */
package com.solsavo.chexiaopang.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solsavo.chexiaopang.TestBackend;
import com.solsavo.chexiaopang.data.ApiResult;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiClient client = new ApiClient();
    private HttpServer fake;

    @Before
    public void pointAtBackend() {
        ReflectionHelpers.setStaticField(ApiClient.class, "API_URL", TestBackend.url());
    }

    @After
    public void stopFake() {
        if (fake != null) {
            fake.stop(0);
        }
        ReflectionHelpers.setStaticField(ApiClient.class, "API_URL", TestBackend.url());
    }

    /**
     * Answers every path with the same status and body. Port 0 lets the system pick a free port,
     * which is read back through getAddress to build the URL.
     */
    private void answer(int status, String body) throws Exception {
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fake.start();
        ReflectionHelpers.setStaticField(ApiClient.class, "API_URL",
                "http://127.0.0.1:" + fake.getAddress().getPort() + "/t/i.php");
    }

    @Test
    public void errorPaths() throws Exception {
        answer(500, "oops");
        ApiResult net = client.getSmsCode("13900000002", context);
        // A non-success status maps to code -10001, and the real HTTP status is kept in
        // httpStatus.
        assertEquals(-10001, net.head.code);
        assertEquals(500, net.head.httpStatus);
        stopFake();

        answer(200, "<html>not json</html>");
        ApiResult bad = client.getSmsCode("13900000002", context);
        // A 200 answer that cannot be parsed maps to code -10000 instead.
        assertEquals(-10000, bad.head.code);
        stopFake();
        // stopFake has already stopped this server and reset API_URL. Nulling fake makes the
        // @After call skip stopping it a second time.
        fake = null;

        // This request goes to the backend replacement. Refusing an unknown code gives a positive
        // code with a message, unlike the negative client-side codes above.
        ApiResult refused = client.register("13900000002", "李四", "no-such-code", 0, context);
        assertTrue(refused.head.code > 0);
        assertTrue(refused.head.text.length() > 0);
    }
}
