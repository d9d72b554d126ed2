package com.renrafen.keyboardlib;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import example.skins.store.StoreServer;

import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The store stand-in on one loopback port for the whole test run (the app reads its store URL
 * once), a way to wait for the app's worker threads, and a look into the log.
 */
public final class StoreSupport {

    /**
     * Chosen once when the class loads and written into keyboard.store.url, so every server
     * started here must bind this same port.
     */
    private static final int PORT = freePort();
    private static StoreServer sStore;
    private static HttpServer sRaw;

    public static synchronized void serve(File dataDir) throws IOException {
        // Both kinds of server bind PORT, so the running one is stopped first and only one runs at
        // a time.
        stop();
        sStore = new StoreServer(dataDir, PORT);
        sStore.start();
    }

    /**
     * A store that answers every page request with this status and body.
     */
    public static synchronized void serveRaw(final int status, final String body) throws IOException {
        stop();
        // A backlog of 0 lets the system choose its default.
        sRaw = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        sRaw.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body.getBytes("UTF-8");
                // The length must be the byte count, not the char count, or non-ASCII bodies would
                // be cut short.
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        sRaw.start();
    }

    public static synchronized void stop() {
        if (sStore != null) {
            sStore.stop();
            sStore = null;
        }
        if (sRaw != null) {
            sRaw.stop(0);
            sRaw = null;
        }
    }

    /**
     * A data dir of count themes, com.test.theme0 and on.
     */
    public static File themes(int count) throws IOException {
        File dir = Files.createTempDirectory("store").toFile();
        try (PrintWriter out = new PrintWriter(new File(dir, "themes.txt"), "UTF-8")) {
            for (int i = 0; i < count; i++) {
                // One line per theme: the package name, then its image name.
                out.println("com.test.theme" + i + " red.png");
            }
        }
        return dir;
    }

    /**
     * Runs the main looper, its clock going on, until done or 10 s have passed.
     */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds, each giving 10 ms of looper time and 10 ms of real sleep. The sleep
        // lets worker threads finish, and the looper time runs what they post.
        for (int i = 0; i < 1000; i++) {
            if (done.call()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // One last check, so a condition met during the final round still counts.
        return done.call();
    }

    public static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static int freePort() {
        // The probe socket closes at the end of this block, so the port is free but not held until
        // a server binds it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("keyboard.store.url", "http://" + InetAddress.getLoopbackAddress().getHostAddress()
                    + ":" + socket.getLocalPort() + StoreServer.PAGE_PATH);
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
