/*
 * Keeps an in-memory copy of the key/value rows of the SYSTEM_PROPERTY table and writes changes
 * back to the database. start() loads every row and sets lastUpdate to the database clock. A
 * daemon timer then calls update() every 30 seconds: it rereads rows whose UPDATED stamp is at or
 * after lastUpdate, and in client mode it offers a restart when the application version differs
 * from the database version. get() reads only the cache. set() with a non-null value and remove()
 * change the cache at once, then write to the database either on the calling thread in instant
 * mode or through one shared single-thread executor, so queued writes run in submission order.
 */
package net.norvoto.ws.database.settings;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseEngineInterface;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.AppSwitch;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class DatabaseSettings implements SimpleSettingsInterface {

    private final DatabaseEngineInterface database;
    private final Map<String, String> cache = new ConcurrentHashMap<>();
    /**
     * 30,000 ms, i.e. 30 seconds, used both as the timer's first delay and as its period.
     */
    public static final long UPDATE_PERIOD = 1000 * 30;
    /**
     * Written by start() on the caller's thread and by update() on the timer thread, hence
     * volatile; it is the lower bound of the UPDATED filter in loadNewProperties().
     */
    private volatile Timestamp lastUpdate = new Timestamp(0); // 0 - set start date... DB starts at 1970

    /**
     * Serializes start() and stop() so two timers are never left scheduled at once.
     */
    private final Object lifecycleLock = new Object();
    private Timer timer;

    /**
     * Static, so it is shared by every instance; with one thread, tasks run one at a time in
     * submission order, and a later write for a key cannot overtake an earlier one.
     */
    private static final ExecutorService ASYNC_DB = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "DatabaseSettings-AsyncDB");
        t.setDaemon(true);      // не мешает завершению JVM
        return t;
    });

    /**
     * When true, set() with a value and remove() write to the database on the calling thread
     * instead of queuing.
     */
    private static boolean instantMode = false;

    /**
     * Shared by all instances; it stays true while the restart question is open, so no other
     * update() asks again until the question is answered.
     */
    private static AtomicBoolean restartDialog = new AtomicBoolean(false);

    /**
     * Because the executor runs tasks in FIFO order on one thread, the empty task finishing means
     * every task queued before it has finished; after 5 seconds the method returns anyway, and
     * those tasks keep running.
     */
    public static void waitForExecution() {
        try {
            Future<?> fence = ASYNC_DB.submit(() -> {
                // пустая задача-разделитель
            });

            try {
                fence.get(5, TimeUnit.SECONDS); // ждём только задачи, добавленные ДО неё
            } catch (TimeoutException ignored) {
                // всё нормально: можно продолжать работу
            }
        } catch (Exception e) {
            Log.error("Wait for settings tasks end.", e);
        }
    }

    public static void setInstantMode(boolean mode) {
        // Only the off-to-on switch drains the queue, so a queued write cannot land after a direct
        // write made once instant mode is on.
        if (!instantMode && mode) {
            // ждём завершения задач, уже поставленных в очередь
            waitForExecution();
        }

        instantMode = mode;
    }

    private class UpdateTask extends TimerTask {

        @Override
        public void run() {
            // In embedded mode no periodic reload or version check runs; the cache changes only
            // through this instance's own set/remove calls.
            if (Database.getInstance().getMode() == DatabaseMode.EMBEDDED_MODE) {
                return;
            }

            DatabaseSettings.this.update();
        }

    }

    public DatabaseSettings(DatabaseEngineInterface database) {
        this.database = database;
    }

    public void start() {
        synchronized (lifecycleLock) {
            try {
                // Clearing before the reload drops keys whose rows were deleted while the settings
                // were stopped.
                cache.clear();
                loadAllProperties();
                // Cancelling the previous timer keeps a repeated start() from leaving two timers
                // polling.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer("DatabaseSettingsTimer", true);
                timer.schedule(new UpdateTask(), UPDATE_PERIOD, UPDATE_PERIOD);
            } catch (Exception e) {
                Log.error("Start database settings.");
            }
        }
    }

    public void stop() {
        synchronized (lifecycleLock) {
            try {
                // The queue is drained for at most 5 seconds; the static executor itself is not
                // shut down, so later instances can still use it.
                waitForExecution();
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } catch (Exception e) {
                Log.error("Stop database settings.");
            }
        }
    }

    private void update() {
        try {
            // Skipped while the database is down or busy; the next tick retries 30 seconds later.
            if (!Database.getInstance().isRunning() || Database.getInstance().isBusy()) {
                return;
            }

            loadNewProperties();

            // Only clients compare versions, and only when no restart question is already showing.
            if (database.getMode() != DatabaseMode.CLIENT_MODE || restartDialog.get()) {
                return;
            }

            BigDecimal currentVersion = Info.getInstance().getVersion();
            BigDecimal newVersion = Database.getInstance().getVersion();

            // compareTo ignores scale, so 3.116 and 3.1160 count as the same version, whereas
            // equals() would not.
            if (currentVersion.compareTo(newVersion) != 0) {
                try {
                    // Cleared in finally, so a declined or failed dialog lets a later tick ask
                    // again.
                    restartDialog.set(true);
                    if (Io.showQuestionDialog(DatabaseBundle.getString("RESTART"), DatabaseBundle.getString("NEW_VERSION_RESTART_QUESTION"), true, DatabaseBundle.getString("RESTART"))) {
                        AppSwitch.restart();
                    }
                } finally {
                    restartDialog.set(false);
                }
            }
        } catch (Exception e) {
            Log.error("Update database settings.");
        }
    }

    private void loadAllProperties() {
        try (Statement s = database.getConnection().createStatement(); ResultSet r = s.executeQuery("SELECT PROPERTY_KEY,PROPERTY FROM SYSTEM_PROPERTY")) {
            loadProperties(r, false);
        } catch (Exception e) {
            Log.error("Load all settings.", e);
        }
        // Runs even if the load failed; lastUpdate then comes from the database clock, so later
        // polls compare database stamps with database time, not with the local clock.
        updateTime();
    }

    private void loadNewProperties() {
        // The filter uses >= so that rows stamped exactly at lastUpdate are read again on the next
        // poll rather than missed; putting the same value again leaves the cache unchanged.
        try (PreparedStatement ps = database.getConnection().prepareStatement("SELECT PROPERTY_KEY,PROPERTY,UPDATED FROM SYSTEM_PROPERTY WHERE UPDATED >= ?")) {
            ps.setTimestamp(1, lastUpdate);

            try (ResultSet r = ps.executeQuery()) {
                loadProperties(r, true);
            }
        } catch (Exception e) {
            Log.error("Load new settings.", e);
        }
    }

    private void loadProperties(ResultSet r, boolean loadTime) throws SQLException {
        while (r.next()) {
            String key = r.getString(1);
            String value = r.getString(2);

            // Only polling advances lastUpdate, to the newest UPDATED among the returned rows;
            // with lastUpdate at T, rows stamped T+5s and T+3s move it to T+5s.
            if (loadTime) {
                Timestamp time = r.getTimestamp(3);

                if (lastUpdate.getTime() < time.getTime()) {
                    lastUpdate = time;
                }
            }

            cache.put(key, value);
        }
    }

    @Override
    public String get(String key, String def) {
        try {
            if (key == null) {
                Log.error("Key is null: " + key);
                return null;
            }

            // Reads only the cache, never the database; a missing key yields def, but a null key
            // yields null, not def.
            String value = cache.get(key);

            if (value != null) {
                return value;
            }

            return def;
        } catch (Exception e) {
            Log.error("Error during property get: " + key, e);
            return null;
        }
    }

    public void set(String key, String value) {
        try {
            if (key == null) {
                Log.error("Key is null: " + key);
                return;
            }

            // A null value means removal, and this removal is always queued, even in instant mode.
            if (value == null) {
                cache.remove(key);
                ASYNC_DB.execute(() -> {
                    removeFromDatabase(key);
                });
                return;
            }

            // Read before the put, because the put would make the key exist; it chooses UPDATE
            // first for known keys and INSERT first for new ones.
            final boolean existed = cache.containsKey(key);
            cache.put(key, value);

            if (instantMode) {
                try {
                    if (existed) {
                        update(key, value);
                    } else {
                        insert(key, value);
                    }
                } catch (Exception e) {
                    Log.error("Async database property set failed: " + key, e);
                }
            } else {
                // key and value are captured now, so a later set() for the same key queues its own
                // task behind this one.
                ASYNC_DB.execute(() -> {
                    try {
                        if (existed) {
                            update(key, value);
                        } else {
                            insert(key, value);
                        }
                    } catch (Exception e) {
                        Log.error("Async database property set failed: " + key, e);
                    }
                });
            }
        } catch (Exception e) {
            Log.error("Error during database property set: " + key, e);
        }

    }

    @Override
    public void remove(String key) {
        try {
            if (key == null) {
                Log.error("Key is null.");
                return;
            }

            // Outside instant mode the removal is queued like set(), so it runs after earlier
            // queued writes for the same key.
            if (key.isEmpty()) {
                Log.error("Key length is 0.");
                return;
            }

            // The cache changes before the database write, so get() sees the removal at once even
            // while the delete is still queued.
            cache.remove(key);
            if (instantMode) {
                removeFromDatabase(key);
            } else {
                ASYNC_DB.execute(() -> {
                    removeFromDatabase(key);
                });
            }
        } catch (Exception e) {
            Log.error("Remove database setting.");
        }
    }

    private void removeFromDatabase(String key) {
        StringBuilder query = new StringBuilder();
        query.append("DELETE FROM ");
        query.append("SYSTEM_PROPERTY");
        query.append(" WHERE ");
        query.append("PROPERTY_KEY=?");

        // The key is bound as a parameter, not concatenated into the SQL.
        try (PreparedStatement ps = database.getConnection().prepareStatement(query.toString())) {
            ps.setString(1, key);
            ps.executeUpdate();
        } catch (Exception e) {
            Log.error("Remove settings from db: " + key, e);
        }
    }

    private void insert(String key, String value) {
        // A failed insert, for example because another client already created the row under this
        // primary key, falls back to an UPDATE.
        if (!insertToDb(key, value)) {
            updateInDb(key, value);
        }
    }

    /**
     * updateInDb returns false when no row matched or the statement throws, so the insert
     * fallback runs in both cases.
     */
    private void update(String key, String value) {
        if (!updateInDb(key, value)) {
            insertToDb(key, value);
        }
    }

    private boolean insertToDb(String key, String value) {
        // UPDATED is not set here; the column default stamps the row, so pollers on other clients
        // pick it up.
        try (PreparedStatement ps = database.getConnection().prepareStatement("INSERT INTO SYSTEM_PROPERTY (PROPERTY_KEY,PROPERTY) VALUES (?,?)")) {
            ps.setString(1, key);
            ps.setString(2, value);
            ps.executeUpdate();
            return true;
        } catch (Exception e) {
            Log.error("Insert settings to db: " + key, e);
            return false;
        }
    }

    private boolean updateInDb(String key, String value) {
        // Setting UPDATED to the current time is what makes other clients' >= lastUpdate poll see
        // this change.
        try (PreparedStatement ps = database.getConnection().prepareStatement("UPDATE SYSTEM_PROPERTY SET PROPERTY=?,UPDATED=CURRENT_TIMESTAMP WHERE PROPERTY_KEY=?")) {
            ps.setString(1, value);
            ps.setString(2, key);
            return ps.executeUpdate() > 0;
        } catch (Exception e) {
            Log.error("Update settings in db: " + key, e);
            return false;
        }
    }

    private void updateTime() {
        // If this query fails, lastUpdate keeps its previous value; at first that is epoch 0, so
        // the first poll would read every row.
        try (Statement s = database.getConnection().createStatement(); ResultSet r = s.executeQuery("VALUES CURRENT_TIMESTAMP")) {
            if (r.next()) {
                lastUpdate = r.getTimestamp(1);
            }
        } catch (Exception e) {
            Log.error("Update settings update time.", e);
        }
    }

}
