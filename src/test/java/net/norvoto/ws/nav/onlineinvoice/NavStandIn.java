package net.norvoto.ws.nav.onlineinvoice;

import java.nio.file.Files;

import net.norvoto.stubs.navserver.NavOnlineInvoiceServer;

/**
 * The one NAV stand-in of the test run: OnlineInvoiceConfig reads the test address once, when it
 * is loaded, so every test that reaches it must use the same server, started before it is loaded.
 */
public final class NavStandIn {

    private static NavOnlineInvoiceServer server;

    private NavStandIn() {
    }

    /** Starts the stand-in with the technical user techuser01 of Teszt Kft. (12345676-2-42) once. */
    public static synchronized NavOnlineInvoiceServer start() throws Exception {
        if (server == null) {
            server = new NavOnlineInvoiceServer();
            server.addUser(new NavOnlineInvoiceServer.User("techuser01", "Jelszo123", "ce-8f5e-215119fa7dd621DLMRHRLH2S",
                    "CE8F5E215119FA7D", "12345676-2-42", "Teszt Kft."));
            server.start(0, Files.createTempDirectory("nav-stub").toFile());
            server.trustThisServer();
            System.setProperty("nav.onlineinvoice.testing", "true");
            System.setProperty("nav.onlineinvoice.testUrl", server.getUrl());
        }
        return server;
    }
}
