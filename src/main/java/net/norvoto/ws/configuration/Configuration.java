/*
 * Holds the application's activation state as a map of configuration entries, read from and
 * written to a pluggable source in encrypted form. load decrypts the stored set, checks that it
 * belongs to this application and main version, drops expired removable entries and fills the map.
 * store writes the map back, but only after a valid configuration was loaded or a key was
 * activated. activate decrypts an external key, checks it and persists its entries. After start, a
 * background task calls update every three minutes; update reloads whenever the source's store
 * time differs from the one saved in Settings.
 */
package net.norvoto.ws.configuration;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.License;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.StartStop;

/**
 * Main activation configuration access functionality.
 *
 */
public class Configuration implements StartStop, ConfigurationInterface {

    /**
     * Static, so every load, store and update goes through the same source; setSource must run
     * before start for the first load to use it.
     */
    private static ConfigurationSource source = new FileSource();
    // components
    private final ConfigurationCoreInterface core = new ConfigurationCore();
    /**
     * Entries indexed by their key. load rebuilds it, activate and addKey extend it, and every
     * query method reads it.
     */
    private final Map<String, ConfigurationEntry> map = new HashMap<>();
    /**
     * Main activation item key string.
     */
    private String mainKey = "application";
    /**
     * Application activation dialog class.
     */
    private Class activationDialogClass = ActivationDialog.class;
    /**
     * Default demo period day count.
     */
    public static final int DEFAULT_DEMO_PERIOD = 7;
    /**
     * Demo period day count.
     */
    private int demoPeriod = DEFAULT_DEMO_PERIOD;
    /**
     * Free unlimited by time flag.
     */
    private boolean free = false;
    /**
     * Flag for not storing not valid configurations.
     */
    private boolean loadedValidConfig = false;
    // singleton objects
    private static final Configuration instance = new Configuration();
    /**
     * Guards start and stop so that repeated calls do nothing. stop resets it, so a later start
     * loads again and creates a new scheduler.
     */
    private boolean started = false;
    private ScheduledExecutorService scheduler;
    // minutes
    private final static int CONFIG_UPDATE_RATE = 3;

    /**
     * Replaces the source for all later reads and writes; the map keeps its contents until load or
     * update runs.
     */
    public static void setSource(ConfigurationSource source) {
        Configuration.source = source;
    }

    public static Configuration getInstance() {
        return instance;
    }

    @Override
    public void setApplicationKey(String k) {
        mainKey = k;
    }

    @Override
    public String getApplicationKey() {
        return mainKey;
    }

    @Override
    public void addKey(final ConfigurationEntry k) {
        // A null entry is ignored, and an entry with an existing key replaces the old one. The
        // change is only in memory until the next store.
        if (k != null) {
            map.put(k.getKey(), k);
        }
    }

    /**
     * Call this method for reading current activation information file.
     */
    public void load() {

        try {
            // Reset first, so store() stays a no-op unless this load accepts the content or a
            // later activate succeeds.
            loadedValidConfig = false;

            // Cleared before reading, so old entries never survive a reload. A null or empty
            // source string leaves the map empty and loadedValidConfig false.
            map.clear();

            final String configString = source.readSerializedConfiguration(true);

            if (configString != null && configString.length() > 0) {

                Set<ConfigurationEntry> set = (Set<ConfigurationEntry>) core.decryptInternalObject(configString);

                if (set != null) {

                    // If the source does not accept the set, the set is rewritten at the end even
                    // when no entry is removed.
                    boolean needToStore = !source.validateConfiguration(core, set);

                    // Validate base application & version.
                    if (validateConfigurationContent(set)) {

                        // From here on store() may write the map; for rejected content the flag
                        // stays false.
                        loadedValidConfig = true;

                        // Remove expired entries.
                        final Iterator i = set.iterator();
                        while (i.hasNext()) {

                            final ConfigurationEntry key = (ConfigurationEntry) i.next();

                            if (key != null) {

                                // Each entry is updated before its activity is checked, so the
                                // removal decision uses the refreshed state.
                                key.update();

                                // An inactive entry marked for removal is dropped from both the
                                // set and the map and forces a rewrite. Other entries go into the
                                // map, and a later entry with the same key replaces an earlier
                                // one.
                                if (!key.isActive() && key.isRemoveWhenExpire()) {
                                    needToStore = true;
                                    i.remove();
                                    map.remove(key.getKey());
                                } else {
                                    map.put(key.getKey(), key);
                                }
                            }
                        }
                    } else {
                        // Content made for another application or main version is discarded. If
                        // needToStore is set, the empty set is written back, and the map stays
                        // empty.
                        set.clear();
                    }

                    if (needToStore) {
                        // Writes the filtered set rather than the map, so removed entries also
                        // disappear from the source.
                        storeSerialized(core.encryptInternalObject(set));
                    }
                } else {
                    // Decryption gave no set: the stored data is replaced with an empty string and
                    // the user is told the load failed.
                    Log.error("Load configuration data.");
                    try {
                        storeSerialized("");
                    } catch (Exception ex) {
                        //ignored
                    }
                    Io.showErrorMessage(WsBundle.getString("CONFIG_LOAD_CONFIG"), WsBundle.getString("CONFIG_LOAD_CONFIG_ERROR"));
                }
            }
        } catch (Exception ex) {
            // Any exception raised while reading, decrypting or checking is handled the same way:
            // the stored configuration is replaced with an empty string and the error is shown.
            Log.error("Load configuration.", ex);
            try {
                storeSerialized("");
            } catch (Exception e) {
                //ignored
            }
            Io.showErrorMessage(WsBundle.getString("CONFIG_LOAD_CONFIG"), WsBundle.getString("CONFIG_LOAD_CONFIG_ERROR"));
        }

    }

    @Override
    public void store() {

        try {

            // Skipped until a load accepted the stored content or a key was activated, so an empty
            // map after a failed load is never written over the source.
            if (!loadedValidConfig) {
                return;
            }

            // A fresh set of the current map values is encrypted, so the whole map is persisted,
            // including entries added with addKey.
            final Set<ConfigurationEntry> set = new HashSet<>(map.values());

            storeSerialized(core.encryptInternalObject(set));

        } catch (Exception ex) {
            Log.error("Store configuration.", ex);
        }
    }

    private void storeSerialized(String s) {
        // Errors are logged and swallowed, so callers never see a failed write. The recorded store
        // time is updated only when the write returns normally.
        try {
            source.writeSerializedConfiguration(s);
            // remember the store time so that our own write is not reloaded as an external change
            setLastStoreTime(source.getLastStoreTime());
        } catch (Exception ex) {
            Log.error("Write configuration.", ex);
        }

    }

    @Override
    public void start() {

        if (!started) {

            started = true;

            // Runs before getApplicationAge, so the install-time entry is looked up in the freshly
            // loaded map and is added only if it is missing there.
            load();

            getApplicationAge();

            // remember the store time so that our own write is not reloaded as an external change
            setLastStoreTime(source.getLastStoreTime());

            License.showNewLicense();

            // A new single-thread scheduler is created only if none exists or stop shut the old
            // one down. The task first runs three minutes after start and then every three
            // minutes, and it refreshes the main window only when update reloaded.
            if (scheduler == null || scheduler.isShutdown() || scheduler.isTerminated()) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(() -> {
                    if (update()) {
                        MainWindow.getInstance().update(true);
                        Log.info("Configuration updated.");
                    }
                }, CONFIG_UPDATE_RATE, CONFIG_UPDATE_RATE, TimeUnit.MINUTES);
            }
        }
    }

    @Override
    public void stop() {

        if (started) {

            started = false;

            // Reset so that store() writes nothing after stop until the next start loads a valid
            // configuration.
            loadedValidConfig = false;

            if (scheduler != null) {
                // shutdownNow also interrupts a running update task; the next start creates a
                // replacement.
                scheduler.shutdownNow();
            }
        }
    }

    /**
     * Activate product using user selected key.
     *
     * @param s configuration string
     * @throws ActivationException if the key is expired, invalid or made for another application or version
     */
    @Override
    public void activate(String s) throws ActivationException {

        try {
            // Uses the external decryption, unlike load, which uses the internal one.
            final ConfigurationEntrySet set = (ConfigurationEntrySet) core.decryptExternalObject(s);

            // expired: period from creation ended?
            if (set.getExpirationTime() != null && (set.getExpirationTime().getTime() < System.currentTimeMillis())) {
                // The checks run in order (expiry, application name, version, content), and the
                // first one that fails decides the message. A key without an expiration time never
                // expires.
                throw new ActivationException(ActivationException.EXPIRED);
            }

            // application name differences ?
            if (set.getApplicationName() == null || !set.getApplicationName().equals(Info.getInstance().getName())) {
                // A key without an application name is rejected like a key made for another
                // application.
                throw new ActivationException(ActivationException.INVALID_NAME);
            }

            // version differences.
            if (!versionOk(set.getApplicationVersion(), Info.getInstance().getVersion())) {
                // A key without a version passes; versionOk describes how decimal versions are
                // matched.
                throw new ActivationException(ActivationException.INVALID_VERSION);
            }

            // Only this key's entries are collected and written to the source below; other entries
            // already in the map remain only in memory until the next store.
            Set<ConfigurationEntry> keySet = new HashSet<>();

            if (!validateConfigurationContent(set.getEntrySet())) {
                throw new ActivationException(ActivationException.INVALID);
            } else {

                if (set.getEntrySet() != null) {
                    for (ConfigurationEntry k : set.getEntrySet()) {
                        // Each entry is activated, put into the map in place of any entry with the
                        // same key, and collected for storing.
                        k.activate();
                        keySet.add(k);
                        map.put(k.getKey(), k);
                    }

                    // encrypt and store activated entry pairs
                    storeSerialized(core.encryptInternalObject(keySet));
                    // Allows store() from now on, even if the earlier load did not accept the
                    // stored content.
                    loadedValidConfig = true;

                    // The main window is refreshed only when the key carried an entry set.
                    MainWindow.getInstance().update(true);
                }
            }
        } catch (ActivationException | IOException e) {
            // ActivationExceptions are logged and rethrown unchanged. An IOException becomes an
            // INVALID ActivationException that keeps the original as its cause.
            Log.warning("Invalid key.", e);
            if (e instanceof ActivationException) {
                throw (ActivationException) e;
            } else {
                throw new ActivationException(ActivationException.INVALID, e);
            }
        }
    }

    /**
     * Missing name or version entries pass. Entries that are present must have an active value
     * equal to this application's name and to the string form of its main version.
     */
    private boolean validateConfigurationContent(Set<ConfigurationEntry> config) throws IOException {

        final ConfigurationEntry appName = findEntry(config, "application.name");
        final ConfigurationEntry appVersion = findEntry(config, "application.version");

        // entries made for another application or main version make the configuration invalid
        if ((appName != null && !Objects.equals(appName.getActiveValue(), Info.getInstance().getName()))
                || appVersion != null && !Objects.equals(appVersion.getActiveValue(), String.valueOf(Info.getInstance().getMainVersion()))) {
            return false;
        }

        return true;
    }

    /**
     * Linear scan that returns the first entry with the given key in the set's iteration order, or
     * null. Every entry must have a non-null key.
     */
    private ConfigurationEntry findEntry(Set<ConfigurationEntry> config, String key) {
        for (ConfigurationEntry entry : config) {
            if (entry.getKey().equals(key)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Call this method for display activation dialog window. If use product is already activated shows information about it.
     */
    @Override
    public void activation() {

        // update() runs first. The info message appears only when update reloaded a changed
        // configuration and the main entry is active. Otherwise the dialog is shown, even for an
        // activated application whose configuration did not change.
        if (update() && isApplicationActivated()) {
            Io.showInfoMessage(WsBundle.getString("CONFIG_ACTIVATION"),
                               "<html><center>" + WsBundle.getString("CONFIG_ACTIVATION_UPDATED")
                               + "<br><b>" + WsBundle.getString("CONFIG_SW_IS_ACTIVATED") + "</b></center></html>");
        } else {

            // The dialog class must be a Component with an accessible no-argument constructor. Any
            // other class is skipped without a message, and construction errors are only logged.
            if (Component.class.isAssignableFrom(activationDialogClass)) {
                try {
                    final Component d = (Component) activationDialogClass.newInstance();
                    final SuperDialog sd = new SuperDialog(d);
                    sd.setOkButtonVisible(false);
                    sd.setCancelLabel(WsBundle.getString("CONFIG_EXIT"));
                    sd.showDialog();
                } catch (Exception ex) {
                    Log.error("Show activation dialog.", ex);
                }
            }
        }
    }

    /**
     * Update configuration information.
     *
     * @return <code>true</code> if information was sucesfully updated,
     * <code>false</code> if last configuration file stored time not changed.
     */
    public boolean update() {

        // Compares the source's store time with the value persisted in Settings, so a change made
        // elsewhere or before a restart is noticed. The new time is saved before load, so the same
        // change is reloaded only once.
        final long sourceStoreTime = source.getLastStoreTime();

        if (getLastStoreTime() != sourceStoreTime) {
            setLastStoreTime(sourceStoreTime);
            load();
            return true;
        } else {
            return false;
        }
    }

    private long getLastStoreTime() {
        // Persisted in Settings so the comparison survives restarts; it is 0 when nothing was
        // recorded.
        return Settings.getInstance().get("configuration.lastStoreTime", 0L);
    }

    private void setLastStoreTime(long time) {
        Settings.getInstance().set("configuration.lastStoreTime", time);
    }

    @Override
    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    @Override
    public ConfigurationEntry getEntry(String key) {
        return map.get(key);
    }

    @Override
    public ConfigurationEntry getApplicationEntry() {
        return map.get(mainKey);
    }

    @Override
    public boolean isActivated(String key) {

        final ConfigurationEntry k = map.get(key);
        // An absent key counts as not activated.
        return (k == null) ? false : k.isActive();
    }

    @Override
    public boolean isApplicationActivated() {

        ConfigurationEntry k = map.get(mainKey);
        return (k == null) ? false : k.isActive();
    }

    @Override
    public void setActivationDialogClass(Class activationDialogClass) {
        this.activationDialogClass = activationDialogClass;
    }

    @Override
    public Class getActivationDialogClass() {
        return this.activationDialogClass;
    }

    @Override
    public void activate(File f) throws IOException, ActivationException {
        activate(FileUtils.readFileAsString(f));
    }

    /**
     * A key without a version matches any application version. Otherwise the whole parts must be
     * equal and the key's fractional digits must be a prefix of the application's. Key 2.1 matches
     * application 2.13 because ".1" is a prefix of ".13". Key 2.10 fails against application 2.1
     * because ".1" is shorter. Key 2 matches any 2.x, while key 2.5 fails against application 2.
     */
    private boolean versionOk(BigDecimal keyVersion, BigDecimal appVersion) {

        if (keyVersion == null) {
            return true;
        }

        // compare the whole part.
        final String keyWhole = keyVersion.setScale(0, RoundingMode.DOWN).toPlainString();
        // RoundingMode.DOWN truncates toward zero, so 2.9 gives "2".
        final String appWhole = appVersion.setScale(0, RoundingMode.DOWN).toPlainString();

        if (!keyWhole.equals(appWhole)) {
            return false;
        }

        // compare the fractional parts
        final String keyS = keyVersion.toPlainString();
        final String appS = appVersion.toPlainString();

        // toPlainString keeps the scale, so trailing zeros count as digits: 2.10 yields the
        // fraction ".10".
        final int keyI = keyS.indexOf('.');
        final int appI = appS.indexOf('.');

        if (keyI != -1) {

            if (appI == -1) {
                return false;
            } else {

                final String keyFraction = keyS.substring(keyI);
                final String appFraction = appS.substring(appI);

                for (int i = 0; i < keyFraction.length(); i++) {
                    if (i >= appFraction.length() || keyFraction.charAt(i) != appFraction.charAt(i)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Try to get value from keys, or return specified default value.
     *
     * @param key key
     * @param defaultValue default value
     * @return return active or inactive value for key, or if no value exists return defaultValue
     */
    @Override
    public String get(String key, String defaultValue) {

        final ConfigurationEntry k = map.get(key);

        // When the value for the entry's current state is null, defaultValue is returned; an entry
        // with only an active value therefore yields defaultValue while it is inactive.
        if (k == null) {
            return defaultValue;
        } else if (k.isActive()) {
            return (k.getActiveValue() == null) ? defaultValue : k.getActiveValue();
        } else {
            return (k.getInactiveValue() == null) ? defaultValue : k.getInactiveValue();
        }
    }

    @Override
    public void set(String key, String value) {
        final ConfigurationEntry k = map.get(key);
        // Missing and read-only entries are ignored. Changes are persisted through store(), so
        // they are written only while loadedValidConfig is true.
        if (k == null || k.isReadonly()) {
            return;
        } else if (k.isActive()) {
            k.setActiveValue(value);
            store();
        } else {
            final String s = k.getInactiveValue();
            // inactive value already changed in key.
            k.setInactiveValue(s);
            store();
        }
    }

    @Override
    public void remove(String key) {
        // Removes the entry from the map only; the source keeps it until the next store writes the
        // map.
        final ConfigurationEntry k = map.remove(key);
    }

    @Override
    public int getApplicationAge() {

        long time = getInstance().get("app.age", 0L);

        // A stored time of 0 or one later than now is replaced with the current time, so the age
        // restarts at 0. store() persists it only when a valid configuration is loaded.
        if (time == 0 || time > System.currentTimeMillis()) {
            addKey(new ConfigurationEntry("app.age", WsBundle.getString("CONFIG_DAYS_LEFT_AFTER_INSTALL"), String.valueOf(time = System.currentTimeMillis()), false));
            store();
        }

        // Whole days since that time, by integer division of milliseconds by 86,400,000: 47 hours
        // gives 1.
        return (int) ((System.currentTimeMillis() - time) / ((long) 24 * 60 * 60 * 1000));
    }

    @Override
    public int getActiveDaysLeft() {

        final ConfigurationEntry k = map.get(mainKey);

        if (k != null) {
            final Date activationTime = k.getActivationTime();
            final Date period = k.getPeriod();
            if (activationTime != null && period != null) {
                // Activation time plus the period's millisecond value, minus now, clamped at 0 and
                // truncated to whole days: 36 hours left gives 1. A missing entry or missing dates
                // give 0.
                return (int) (Math.max(0, ((activationTime.getTime() + period.getTime()) - System.currentTimeMillis())) / ((long) 24 * 60 * 60 * 1000));
            }
        }

        return 0;
    }

    @Override
    public boolean isDemoPeriodExpired() {
        // The comparison is strict: with the default period of 7, age 7 is not yet expired,
        // although getDemoDaysLeft already returns 0.
        return getApplicationAge() > demoPeriod;
    }

    @Override
    public int getDemoDaysLeft() {
        return Math.max(0, demoPeriod - getApplicationAge());
    }

    @Override
    public void setDemoPeriod(int days) {
        demoPeriod = days;
    }

    @Override
    public int getDemoPeriod() {
        return demoPeriod;
    }

    @Override
    public void setFree(boolean free) {
        this.free = free;
    }

    @Override
    public boolean isFree() {
        return free;
    }

    public ConfigurationCoreInterface getCore() {
        return core;
    }
}
