/*
 * Holds the client's connection target, a server name and port, and loads and stores it in the
 * application Settings under client.serverName and client.serverPort. The database name is fixed
 * to DEFAULT_DATABASE_NAME. A new instance loads at once, so it holds the stored values, or
 * localhost and ServerSettings.DEFAULT_PORT when nothing is stored, until a setter changes them.
 * store must be called to save them.
 */
package net.norvoto.ws.database.client;

import net.norvoto.ws.database.server.ServerSettings;
import net.norvoto.ws.system.Settings;

public class ClientSettings {

    public final static String DEFAULT_DATABASE_NAME = "DB";

    private String serverName;
    private int serverPort;

    private final String databaseName = DEFAULT_DATABASE_NAME;

    public ClientSettings() {
        load();
    }

    public String getDatabaseName() {
        return DEFAULT_DATABASE_NAME;
    }

    public void setDatabaseName(String databaseName) {
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * Final, so the call from the constructor cannot run a subclass override before that subclass
     * is set up.
     */
    public final void load() {
        serverName = Settings.getInstance().get("client.serverName", "localhost");
        serverPort = Settings.getInstance().get("client.serverPort", new Integer(ServerSettings.DEFAULT_PORT));
    }

    public void store() {
        Settings.getInstance().set("client.serverName", serverName);
        Settings.getInstance().set("client.serverPort", serverPort);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ClientSettings other = (ClientSettings) obj;
        if ((this.serverName == null) ? (other.serverName != null) : !this.serverName.equals(other.serverName)) {
            return false;
        }
        if (this.serverPort != other.serverPort) {
            return false;
        }
        // Both sides hold the same constant here, so equality depends on the server name and port.
        if ((DEFAULT_DATABASE_NAME == null) ? (other.databaseName != null) : !DEFAULT_DATABASE_NAME.equals(other.databaseName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: with a null name and port 0, 53*7 gives 371, then 53*371+0 gives 19663, then
        // 53*19663 is added to the hash of the database name.
        int hash = 7;
        hash = 53 * hash + (this.serverName != null ? this.serverName.hashCode() : 0);
        hash = 53 * hash + this.serverPort;
        hash = 53 * hash + (DEFAULT_DATABASE_NAME != null ? DEFAULT_DATABASE_NAME.hashCode() : 0);
        return hash;
    }

}
