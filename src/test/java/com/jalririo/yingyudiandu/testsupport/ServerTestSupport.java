package com.jalririo.yingyudiandu.testsupport;

import com.jalririo.yingyudiandu.server.StubServer;

import java.io.IOException;

/**
 * The backend stand-in shared by the tests: one server on a free port, and {@code app.server} pointed
 * at it before anything loads NetConfig (call {@link #ensureStarted()} first, e.g. in @BeforeClass).
 */
public final class ServerTestSupport {

    private static StubServer server;

    private ServerTestSupport() {
    }

    /** Starts the server once and returns it (for test-only calls: markPaid, smsCode, addVipDays...). */
    public static synchronized StubServer ensureStarted() {
        if (server == null) {
            StubServer s = new StubServer();
            try {
                System.setProperty("app.server", "http://127.0.0.1:" + s.start(0) + "/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server = s;
        }
        return server;
    }

    /** Forgets users, sessions, codes and orders (between test classes). */
    public static void reset() {
        ensureStarted().reset();
    }
}
