package com.solsavo.chexiaopang;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.LoginData;
import com.solsavo.chexiaopang.data.UserInfoData;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Starts the backend replacement once per JVM on a free loopback port and points the app at it. */
public final class TestBackend {

    private TestBackend() {
    }

    private static BackendServer server;
    private static final AtomicInteger MOBILES = new AtomicInteger();

    /** The running backend (its Store can be seeded by reflection, e.g. a wallet balance). */
    public static synchronized BackendServer server() {
        url();
        return server;
    }

    public static synchronized String url() {
        String url = System.getProperty("chexiaopang.api.url");
        if (url == null) {
            server = BackendServer.start(0);
            url = server.url();
            System.setProperty("chexiaopang.api.url", url);
        }
        return url;
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A member registered at the backend under a new mobile number. */
    public static UserInfoData member(String name) {
        return member("1599" + String.format("%07d", MOBILES.incrementAndGet()), name);
    }

    public static UserInfoData member(String mobile, String name) {
        Context app = RuntimeEnvironment.getApplication();
        ApiClient client = new ApiClient();
        ApiResult code = client.getVerifyCode(mobile, 0, app);
        ApiResult reg = client.register(mobile, name, (String) code.data, 0, app);
        assertEquals(reg.head.text, 0, reg.head.code);
        return ((LoginData) reg.data).user;
    }
}
