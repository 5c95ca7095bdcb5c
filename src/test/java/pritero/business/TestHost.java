package pritero.business;

import android.os.Looper;

import java.util.concurrent.Callable;

import standin.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test side of the host: starts the stand-in backend with its seed and points the app's HTTP at
 * it through the proxy settings, and lets the main looper run while the app waits on it.
 */
public class TestHost {

    public static BackendServer startBackend() throws Exception {
        BackendServer server = new BackendServer(0, "stubs/standin/seed.json");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
