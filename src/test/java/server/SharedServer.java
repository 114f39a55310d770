package server;

import java.io.IOException;

/**
 * The account stand-in shared by the tests: RetrofitHelper is a singleton that reads
 * dorrero.base_url once, so every test class in the run talks to this one server.
 */
public final class SharedServer {
    private static AccountServer server;

    private SharedServer() {
    }

    public static synchronized AccountServer get() throws IOException {
        if (server == null) {
            server = AccountServer.start(0);
            System.setProperty("dorrero.base_url", server.baseUrl());
        }
        return server;
    }
}
