package com.solsavo.chexiaopang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend replacement once per JVM on a free loopback port and points the app at it. */
public final class TestBackend {

    private TestBackend() {
    }

    private static BackendServer server;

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
}
