package kr.ds.baduk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.ServerConfig;
import stub.server.StubServer;

/**
 * Starts the server stand-in for each test and points ServerConfig at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected StubServer server;
    private HttpServer local;
    /** What the server of localUrl answers, and the body of the last request it got. */
    protected volatile String reply;
    protected volatile byte[] received;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(Paths.get("stubs/server/data"));
        ServerConfig.serverUrl = server.start(0);
        ServerConfig.enabled = true;
        ServerConfig.agreed = false;
        ServerConfig.debugMode = false;
        ServerConfig.appCode = "tnk";
    }

    @After
    public void stopServer() {
        server.stop();
        if (local != null) local.stop(0);
    }

    /** Starts a server that answers every request with reply; returns its base URL. */
    protected String localUrl() throws Exception {
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", ex -> {
            received = ex.getRequestBody().readAllBytes();
            byte[] b = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        local.start();
        return "http://127.0.0.1:" + local.getAddress().getPort() + "/";
    }

    /** Runs the main looper until the condition holds (background replies arrive through it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
