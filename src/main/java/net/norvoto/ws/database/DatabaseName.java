package net.norvoto.ws.database;

import java.io.File;

import net.norvoto.ws.database.client.ClientSettings;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.system.Info;

/**
 * The name the engine opens: in client mode "//server:port/DB" for the network client; otherwise
 * the forced name if there is one, else the database DB in the local database directory. The local
 * directory is Derby's system home too, so the network server serves the same database as DB.
 */
public class DatabaseName {

    private final String name;

    public DatabaseName(DatabaseMode mode, ClientSettings clientSettings, String forcedName) {
        if (mode == DatabaseMode.CLIENT_MODE) {
            name = "//" + clientSettings.getServerName() + ":" + clientSettings.getServerPort() + "/" + clientSettings.getDatabaseName();
        } else if (forcedName != null) {
            name = forcedName;
        } else {
            String dir = getDefaultLocalDatabaseDirectoryName();
            // Read by Derby when it boots.
            System.setProperty("derby.system.home", dir);
            name = dir + File.separator + ClientSettings.DEFAULT_DATABASE_NAME;
        }
    }

    public static String getDefaultLocalDatabaseDirectoryName() {
        return Info.getInstance().getPath() + File.separator + "database";
    }

    @Override
    public String toString() {
        return name;
    }
}
