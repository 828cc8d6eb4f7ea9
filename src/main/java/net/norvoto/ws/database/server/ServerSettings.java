package net.norvoto.ws.database.server;

import java.util.Objects;

import net.norvoto.ws.system.Settings;

/**
 * Address and port the database server listens on, kept in the shared Settings under the
 * "server." keys.
 */
public class ServerSettings {

    /** The wildcard address: the server answers on every network interface. */
    public static final String DEFAULT_NAME = "0.0.0.0";
    public static final int DEFAULT_PORT = 1527;

    private String name;
    private int port;

    public ServerSettings() {
        load();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public final void load() {
        name = Settings.getInstance().get("server.name", DEFAULT_NAME);
        port = Settings.getInstance().get("server.port", Integer.valueOf(DEFAULT_PORT));
    }

    public void store() {
        Settings.getInstance().set("server.name", name);
        Settings.getInstance().set("server.port", port);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ServerSettings other = (ServerSettings) obj;
        return Objects.equals(name, other.name) && port == other.port;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, port);
    }
}
