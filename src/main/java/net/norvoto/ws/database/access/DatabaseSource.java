package net.norvoto.ws.database.access;

import java.io.IOException;
import java.util.Set;

import net.norvoto.ws.configuration.ConfigurationCoreInterface;
import net.norvoto.ws.configuration.ConfigurationEntry;
import net.norvoto.ws.configuration.ConfigurationSource;
import net.norvoto.ws.configuration.FileSource;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManagerInterface;
import net.norvoto.ws.database.mode.DatabaseMode;

/**
 * Configuration storage of a database installation. The machine that holds the database keeps the
 * configuration in its file (FileSource) and copies it into the database settings, so a client
 * reads the configuration of the server it is connected to.
 */
public class DatabaseSource implements ConfigurationSource {

    private static final String KEY = "configuration.serialized";
    private static final String TIME_KEY = "configuration.storeTime";

    private final FileSource fileSource = new FileSource();

    private static boolean isClient() {
        DatabaseManagerInterface db = Database.getInstance();
        return db != null && db.isRunning() && db.getMode() == DatabaseMode.CLIENT_MODE;
    }

    private static boolean isLocalRunning() {
        DatabaseManagerInterface db = Database.getInstance();
        return db != null && db.isRunning() && db.getMode() != DatabaseMode.CLIENT_MODE;
    }

    @Override
    public String readSerializedConfiguration(boolean ignoreEmpty) throws Exception {
        if (isClient()) {
            return Database.getInstance().getSettings().get(KEY, "");
        }
        return fileSource.readSerializedConfiguration(ignoreEmpty);
    }

    /**
     * A client takes the configuration as the server validated it.
     */
    @Override
    public boolean validateConfiguration(ConfigurationCoreInterface core, Set<ConfigurationEntry> set) throws IOException {
        if (isClient()) {
            return true;
        }
        return fileSource.validateConfiguration(core, set);
    }

    @Override
    public void writeSerializedConfiguration(String configuration) throws Exception {
        if (isClient()) {
            return;
        }
        fileSource.writeSerializedConfiguration(configuration);
        if (isLocalRunning()) {
            Database.getInstance().getSettings().set(KEY, configuration);
            Database.getInstance().getSettings().set(TIME_KEY, String.valueOf(fileSource.getLastStoreTime()));
        }
    }

    @Override
    public long getLastStoreTime() {
        if (isClient()) {
            try {
                return Long.parseLong(Database.getInstance().getSettings().get(TIME_KEY, "0"));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return fileSource.getLastStoreTime();
    }
}
