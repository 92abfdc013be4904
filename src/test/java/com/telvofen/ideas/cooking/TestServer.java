package com.telvofen.ideas.cooking;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import api.ApiManager;
import server.ContentServer;
import util.PrefsStore;

/** Starts the stand-in content server once and points the app's stored root URL at it. */
public final class TestServer {
    private static ContentServer server;

    private TestServer() {
    }

    public static ContentServer start() throws Exception {
        if (server == null) server = ContentServer.start(0);
        PrefsStore.INSTANCE.putString(RuntimeEnvironment.getApplication(), PrefsStore.INSTANCE.baseUrlKey(), server.url());
        ApiManager.Instance.setRetrofit(null);
        return server;
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (10 s of real time at most). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }
}
