/*
 * Starts a Derby network server on the configured host and port, and reports whether anything is
 * listening on that port locally. The running flag turns start into a no-op after a successful
 * start. A failure resets the flag and is wrapped in DatabaseException, with an unknown host
 * mapped to UNKNOWN_SERVER_HOST.
 */
package net.norvoto.ws.database;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.server.ServerInterface;

import org.apache.derby.drda.NetworkServerControl;

public class DerbyServer implements ServerInterface {

    public static final String PASSWORD_CODING = "UTF8";

    private String name = "0.0.0.0";//NOSONAR
    private int port = 0;
    private boolean running = false;

    @Override
    public void start() throws Exception {
        if(running) {
            return;
        }
        try {
            NetworkServerControl server = new NetworkServerControl(InetAddress.getByName(name), port);
            server.start(null);
            running = true;
        } catch (UnknownHostException e) {
            running = false;
            throw new DatabaseException(DatabaseException.UNKNOWN_SERVER_HOST, e);
        } catch (Exception e) {
            running = false;
            throw new DatabaseException(DatabaseException.GENERAL, e);
        }
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public boolean isRunning() {
        // Probes by opening a socket to localhost on the port; any connection that succeeds, from
        // this server or from another process, sets running to true.
        try(Socket socket = new Socket("localhost", port)) {
            running = true;
        } catch (Exception e) {
            running = false;
        }
        return running;
    }
}
