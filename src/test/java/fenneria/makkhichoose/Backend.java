/*
 * Static holder. start is synchronized and idempotent, so every test class can call it from
 * @BeforeClass and share one server. waitFor polls a condition while draining the main looper.
 */
package fenneria.makkhichoose;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import stubs.server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the back-end stand-in once per test JVM, points the app at it (read when MyApplication
 * starts), and waits for answers that arrive on the main thread.
 */
public final class Backend {
    private static BackendServer server;

    public static synchronized BackendServer start() {
        if (server == null) {
            // Port 0 lets the system pick a free port, which port() then reports for the property.
            server = BackendServer.start(0, Paths.get("stubs/catalogue.json"));
            System.setProperty("makkhi.backend", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 400 rounds with a 25 ms sleep each, about 10 seconds. Each round first runs
        // pending main-thread work, so results posted to the main thread get delivered.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        // One last check after the final sleep; if it still fails, the test fails with "timed
        // out".
        assertTrue("timed out", condition.call());
    }
}
