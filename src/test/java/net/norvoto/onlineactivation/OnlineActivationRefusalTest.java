package net.norvoto.onlineactivation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import net.norvoto.stubs.activationserver.ActivationServer;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;

/**
 * The WorkSheet's online activation (its activation dialog's button) sends the order code to the
 * activation server; the refusal reaches the caller with the server's text and the program stays
 * unactivated.
 */
class OnlineActivationRefusalTest {

    @Test
    void refusedOrderCodeLeavesTheProgramUnactivated() throws Exception {
        Info.setInstance(new InfoAdapter());
        ActivationServer server = new ActivationServer(0);
        server.start();
        try {
            OnlineActivator.setUrl(server.getUrl());

            OnlineActivator.OnlineActivationException e = assertThrows(OnlineActivator.OnlineActivationException.class,
                    () -> OnlineActivator.activate("ORDER-12345"));

            assertEquals(ActivationServer.REFUSAL, e.getMessage());
            assertEquals("ORDER-12345", server.getRequests().get(0).get("code"));
            assertFalse(Configuration.getInstance().isApplicationActivated());
        } finally {
            server.stop();
        }
    }
}
