package net.norvoto.ws.database.server;

/**
 * A database server serving the local database to clients.
 */
public interface ServerInterface {

    void start() throws Exception;

    void setName(String name);

    String getName();

    void setPort(int port);

    int getPort();

    boolean isRunning();
}
