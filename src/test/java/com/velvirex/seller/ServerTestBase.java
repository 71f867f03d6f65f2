package com.velvirex.seller;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.ApiServer;

/** Tests that reach the stand-in server: it runs for the whole JVM and is reset to its seed before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        server.reset();
        MediaStandIn.install();
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
