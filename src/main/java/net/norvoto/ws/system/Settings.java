/*
 * Keeps the application's key-value settings in one shared in-memory ExtendedProperties object and
 * saves them to a per-locale file under the application path, with a .prev copy and a separate
 * backup copy. Every write goes through a temp file that is reloaded and compared with memory
 * before it replaces the target. Loading falls back from the main file to .prev and then to the
 * backup. start loads the settings, increments the run counter and schedules a periodic saver;
 * stop writes the settings and shuts the saver down. The open and save methods drive Swing file
 * choosers to export the live file, or to import a file or directory over it, while the typed get,
 * set and remove methods delegate straight to the shared properties.
 */
package net.norvoto.ws.system;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.file.JFileChooserWithOverwriteApprove;
import net.norvoto.ws.general.ExtendedProperties;
import net.norvoto.ws.general.ExtendedPropertiesInterface;
import net.norvoto.ws.general.SettingsConverterInterface;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.locale.Language;

/**
 * The static instance is handed out by getInstance; its file-writing methods are synchronized on
 * it, so the saver thread's store and backup calls lock the same monitor as calls from the UI.
 */
public final class Settings implements SimpleSettingsInterface, StartStop {

    /**
     * Base of every settings, temp, prev, backup and checksum file name built below.
     */
    public static final String SETTINGS_FILE_BASE = "Settings";
    public static final String SETTINGS_FILE_EXTENSION = "properties";
    /**
     * Used by getCheckSumFileName for the checksum file name.
     */
    public static final String CHECKSUM_FILE_EXTENSION = "checksum";

    // atomic save helpers
    private static final String TMP_SUFFIX = ".tmp";
    /**
     * Appended to a target path for the copy kept before a replace; store writes <main>.prev,
     * which load reads as its second source, while imports use a separate .import.prev name.
     */
    private static final String PREV_SUFFIX = ".prev";

    /**
     * Checked by SaverTask. It is set true at the end of start even when loading failed, and
     * cleared at the beginning of stop, so a scheduled run that begins after that point skips its
     * save.
     */
    private boolean running = false;
    /**
     * Optional hook that updateBaseProperties calls when the stored version differs from the
     * running one; when null, no conversion happens.
     */
    private SettingsConverterInterface converter;
    /**
     * Holds all settings in memory; load replaces its content, and store and backup serialize a
     * snapshot of it.
     */
    private ExtendedProperties properties;
    private SettingsDialogInterface settingsDialog = null;
    /**
     * Ten minutes, used as both the first delay and the interval of the saver task.
     */
    private static final long SETTINGS_SAVE_PERIOD = 10 * 60 * 1000L;
    /**
     * Four hours, the minimum gap between backup writes made by the saver.
     */
    private static final long BACKUP_SAVE_PERIOD = 4 * 60 * 60 * 1000L;
    /**
     * Static, yet it is created and cleared under the instance lock by startExecutors and
     * stopExecutors.
     */
    private static ScheduledExecutorService executor;
    /**
     * Number of starts; it is persisted as settings.runCycle and incremented once per start.
     */
    private long runCycle = 0L;
    /**
     * Checksum of the properties at the last autosave; it starts at zero, so the first saver run
     * stores whenever the current checksum is not zero.
     */
    private long lastCheckSum = 0L;

    private static final Settings instance = new Settings();

    /**
     * Starts with empty properties; nothing is read from disk until start calls load.
     */
    Settings() {
        properties = new ExtendedProperties();
    }

    public static Settings getInstance() {
        return instance;
    }

    /**
     * Order matters: load must fill the properties before the run counter is read. The incremented
     * value is set only in memory and reaches disk at the next store; for example, a stored
     * runCycle of 4 becomes 5. Any exception is logged, and the module is still marked running.
     */
    @Override
    public synchronized void start() {
        try {
            load();
            runCycle = get("settings.runCycle", 0L);
            set("settings.runCycle", ++runCycle);
            startExecutors();
        } catch (Exception e) {
            Log.error("Start settings module.", e);
        } finally {
            this.running = true;
        }
    }

    /**
     * Writes memory to disk before the saver is shut down, so the final state is stored before the
     * executor wait begins. Errors are logged, not thrown.
     */
    @Override
    public synchronized void stop() {
        this.running = false;
        try {
            store();
            stopExecutors();
        } catch (Exception e) {
            Log.error("Stop settings module.", e);
        }
    }

    /**
     * Any previous executor is stopped first, so repeated start calls leave a single scheduler;
     * one thread runs SaverTask at a fixed rate, first after one full period.
     */
    private void startExecutors() {
        try {
            stopExecutors();
            synchronized (this) {
                executor = Executors.newScheduledThreadPool(1);
                executor.scheduleAtFixedRate(new SaverTask(), SETTINGS_SAVE_PERIOD, SETTINGS_SAVE_PERIOD, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            Log.error("Start settings executor.", e);
        }
    }

    /**
     * shutdown lets a SaverTask that is already running finish; if it has not ended, a working
     * dialog waits up to 15000 ms for termination before the field is cleared.
     */
    private void stopExecutors() {
        try {
            synchronized (this) {
                if (executor != null) {
                    executor.shutdown();
                    if (!executor.isTerminated()) {
                        new WorkingDialog("Biztonsági mentés...").waitForExecutorServiceTermination(executor, 15000L);
                    }
                    executor = null;
                }
            }
        } catch (Exception e) {
            Log.error("Stop settings executor.", e);
        }
    }

    /**
     * Returns the live field itself, so changes made through it are written by the next store.
     */
    public ExtendedPropertiesInterface getProperties() {
        return properties;
    }

    /**
     * Replaces the in-memory settings without touching disk; null is rejected so later get and set
     * calls never act on a null field.
     */
    public void setProperties(ExtendedProperties p) {
        if (p == null) {
            throw new NullPointerException();
        }
        this.properties = p;
    }

    /**
     * Exports the settings. It proposes a name built from the application name, a localized label
     * and the current time in the fileDateFormat pattern (default yyyy-MM-dd-HH-mm). After
     * approval it stores memory to the live file and copies that file to the chosen directory.
     * Failures are only logged.
     */
    public synchronized void save() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(properties.get("fileDateFormat", "yyyy-MM-dd-HH-mm"));
            JFileChooser fc = new JFileChooserWithOverwriteApprove();
            fc.setPreferredSize(new Dimension(850, 500));
            fc.setApproveButtonToolTipText(WsBundle.getString("SETTINGS_SAVE_TO_FILE"));
            fc.setDialogTitle(WsBundle.getString("SETTINGS_SAVE"));
            String dir = properties.get("lastTextSavePath", fc.getFileSystemView().getDefaultDirectory().getPath());
            fc.setCurrentDirectory(new File(dir));
            fc.setSelectedFile(new File(dir + "/" + FileUtils.nextFileName(dir, Info.getInstance().getName() + " " + WsBundle.getString("SETTINGS_FILE_NAME") + " - " + dateFormat.format(Calendar.getInstance().getTime()), SETTINGS_FILE_EXTENSION)));
            if (fc.showSaveDialog(MainWindow.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
                String directory = fc.getCurrentDirectory().getPath();
                String name = fc.getSelectedFile().getName();
                if (name.length() > 0) {
                    // The chosen name goes through FileUtils.extractFileNameWithoutExtension and
                    // then gets the .properties extension appended.
                    name = FileUtils.extractFileNameWithoutExtension(name) + "." + SETTINGS_FILE_EXTENSION;
                    // store runs first so the copy holds the current in-memory values, not the
                    // state from the last autosave.
                    store();
                    FileUtils.copyFile(getSettingsFilePath(), directory + "/" + name);
                } else {
                    Io.showErrorMessage(WsBundle.getString("SETTINGS_SAVE"), WsBundle.getString("SETTINGS_SAVE_BAD_FILENAME"));
                }
                // The directory is remembered even when the name was rejected.
                properties.set("lastSettingsSavePath", fc.getCurrentDirectory().getPath());
            }
        } catch (Exception ex) {
            Log.error("Save text", ex);
        }
    }

    /**
     * Imports settings chosen in a dialog. The filter shows directories and files whose lowercased
     * name ends with the extension text, and choosing a directory imports the per-locale files it
     * holds. Choosing the live settings file itself returns at once, with no message, and the
     * directory is not remembered.
     */
    public synchronized void open() {
        JFileChooser fc = new JFileChooser();
        fc.setPreferredSize(new Dimension(850, 500));
        fc.setApproveButtonText(WsBundle.getString("SETTINGS_LOAD"));
        fc.setApproveButtonToolTipText(WsBundle.getString("SETTINGS_LOAD_FROM_FILE"));
        fc.setDialogTitle(WsBundle.getString("SETTINGS_LOAD"));
        String description = WsBundle.getString("SETTINGS_FILE_FILTER_DESCRIPTION");
        fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return (f.isDirectory() || (f.getName().toLowerCase().endsWith(SETTINGS_FILE_EXTENSION)));
            }

            @Override
            public String getDescription() {
                return description;
            }
        });
        fc.setCurrentDirectory(new File(properties.get("lastSettingsSavePath", fc.getFileSystemView().getDefaultDirectory().getPath())));
        if (fc.showOpenDialog(MainWindow.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
            if ((fc.getSelectedFile().exists())) {
                File source = fc.getSelectedFile();
                if (source.getPath().equals(getSettingsFilePath())) {
                    return;
                }
                // Success is reported only when open(File) returns true; its failures either show
                // their own message or are logged.
                if (open(source)) {
                    Io.showInfoMessage(WsBundle.getString("SETTINGS_LOAD"), WsBundle.getString("SETTINGS_LOAD_SUCCESS"));
                }
            } else {
                Log.error("Load database: file does not exist.");
                Io.showErrorMessage(WsBundle.getString("SETTINGS_LOAD"), WsBundle.getString("SETTINGS_LOAD_ERROR"));
            }
            // Remembered after both the import branch and the missing-file branch.
            properties.set("lastSettingsSavePath", fc.getCurrentDirectory().getPath());
        }
    }

    /**
     * Dispatches on whether the selection is a directory. openDirectory always reloads and stores
     * afterwards, while openFile does so only after a successful import.
     */
    public boolean open(File file) {
        if (file.isDirectory()) {
            return openDirectory(file);
        } else {
            return openFile(file);
        }
    }

    /**
     * For every installed locale, copies that locale's settings file from the directory over its
     * live file; missing files are skipped. A failure for one locale is logged and makes the
     * result false without stopping the others. Only the default locale's file is then reloaded
     * into memory and stored again.
     */
    private boolean openDirectory(File dir) {
        boolean success = true;
        for (ExtendedLocale locale : Language.getAllInstalledLocales()) {
            File file = new File(dir + "/" + getSettingsFileName(locale));
            if (file.exists()) {
                try {
                    Path src = file.toPath();
                    Path dst = Paths.get(getSettingsFilePath(locale));
                    safeReplaceSettingsFile(src, dst);
                } catch (Exception e) {
                    Log.error("Failed importing settings for locale: " + locale, e);
                    success = false;
                }
            }
        }
        load();
        store();
        return success;
    }

    /**
     * The first block only validates: the file must parse as properties and hold a non-empty
     * app.name, otherwise the import is refused with a message or a log line. The parsed content
     * is discarded, and the file itself is copied over the live file afterwards.
     */
    private boolean openFile(File source) {
        try (FileInputStream fis = new FileInputStream(source); InputStreamReader in = new InputStreamReader(fis, "UTF8");) {
            Properties p = new Properties();
            p.load(in);
            // Only the presence of a non-empty app.name is checked, not that it equals this
            // application's name.
            if ((p.getProperty("app.name", "")).isEmpty()) {
                Io.showErrorMessage(WsBundle.getString("SETTINGS_LOAD"), WsBundle.getString("SETTINGS_LOAD_ERROR_WRONG_APP_NAME"));
                return false;
            }
        } catch (IOException e) {
            Log.info("Faliled loading properties.");
            return false;
        }

        try {
            safeReplaceSettingsFile(source.toPath(), Paths.get(getSettingsFilePath()));
        } catch (Exception e) {
            Log.error("Failed importing settings file.", e);
            return false;
        }

        // Reloading runs the full fallback chain on the new file, and store rewrites it with the
        // running app.name and, through updateBaseProperties, the running versions.
        load();
        store();
        return true;
    }

    /**
     * Safe "import/replace" method:
     * source -> tmp, fsync, move current -> prev, atomic move tmp->destination, fsync dir.
     */
    private void safeReplaceSettingsFile(Path source, Path destination) throws IOException {
        // The target directory may not exist yet, for example for a locale file that has never
        // been written.
        Files.createDirectories(destination.getParent());

        // The .import infix keeps the import's temp and previous files apart from the .tmp and
        // .prev used by store; load does not read the .import.prev file.
        Path tmp = Paths.get(destination.toString() + ".import" + TMP_SUFFIX);
        Path prev = Paths.get(destination.toString() + ".import" + PREV_SUFFIX);

        // Copying to a temp file first means the live file is replaced only after the full copy
        // exists and has been flushed.
        Files.copy(source, tmp, StandardCopyOption.REPLACE_EXISTING);
        fsyncFile(tmp);

        if (Files.exists(destination)) {
            // The current file is moved aside rather than deleted, so its previous content remains
            // at <destination>.import.prev.
            atomicMove(destination, prev);
        }

        atomicMove(tmp, destination);
        fsyncDirectory(destination.getParent());
    }

    /**
     * Tries three sources in order: the main file, then .prev, then the backup copy. Each gets up
     * to three attempts, and loading stops at the first source that succeeds; every successful
     * path ends in updateBaseProperties, which may store. The existence flags are taken once up
     * front and used only to tell a fresh install from the case where files exist but are
     * unreadable.
     */
    private synchronized void load() {
        Log.info("Load settings.");
        // Cleared first, so no key from an earlier load survives if every source fails.
        properties.clear();

        final String mainPath = getSettingsFilePath();
        final String prevPath = getSettingsPrevFilePath();
        final String backupPath = getBackupSettingsFilePath();

        final Path mainP = Paths.get(mainPath);
        final Path prevP = Paths.get(prevPath);
        final Path backupP = Paths.get(backupPath);

        final boolean mainExists = Files.exists(mainP);
        final boolean prevExists = Files.exists(prevP);
        final boolean backupExists = Files.exists(backupP);

        try {
            // 1) MAIN
            int tries = 3; // összesen 3 kísérlet
            long sleepMs = 120L; // 2. és 3. próbálkozás előtt

            boolean loaded = false;

            for (int i = 0; i < tries && !loaded; i++) {
                // loadFromPath clears the properties before reading, so each attempt starts from
                // empty properties.
                loaded = loadFromPath(mainPath);

                // When the ExtendedProperties reader fails on an existing file, the file is read
                // again with java.util.Properties, first as UTF-8 and then through the stream
                // overload, which decodes ISO-8859-1. Keys read this way are copied in as strings.
                if (!loaded && Files.exists(mainP)) {
                    // tartalék olvasás: inputstream + UTF-8
                    try {
                        Properties p = new Properties();
                        try (FileInputStream fis = new FileInputStream(mainPath); InputStreamReader in = new InputStreamReader(fis, "UTF-8")) {
                            p.load(in);
                        }
                        properties.clear();
                        for (String k : p.stringPropertyNames()) {
                            properties.set(k, p.getProperty(k));
                        }
                        loaded = true;
                    } catch (Exception ignore) {

                        try {
                            Properties p = new Properties();
                            try (FileInputStream fis = new FileInputStream(mainPath)) {
                                p.load(fis); // ISO-8859-1 default
                            }
                            properties.clear();
                            for (String k : p.stringPropertyNames()) {
                                properties.set(k, p.getProperty(k));
                            }
                            loaded = true;
                        } catch (Exception ignore2) {
                        }
                    }
                }
                // No sleep follows the last attempt, so a failing source costs at most two 120 ms
                // sleeps, 240 ms in total.
                if (!loaded && i < tries - 1) {
                    try {
                        Thread.sleep(sleepMs);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                }
            }

            // A readable main file needs no store here; updateBaseProperties writes only when the
            // version or name metadata differs.
            if (loaded) {
                updateBaseProperties();
                return;
            }

            // 2) PREV: ugyanez
            loaded = false;
            // Same three-attempt routine, run on the .prev copy that store writes.
            for (int i = 0; i < tries && !loaded; i++) {
                loaded = loadFromPath(prevPath);

                if (!loaded && Files.exists(prevP)) {
                    try {
                        Properties p = new Properties();
                        try (FileInputStream fis = new FileInputStream(prevPath); InputStreamReader in = new InputStreamReader(fis, "UTF-8")) {
                            p.load(in);
                        }
                        properties.clear();
                        for (String k : p.stringPropertyNames()) {
                            properties.set(k, p.getProperty(k));
                        }
                        loaded = true;
                    } catch (Exception ignore) {
                        try {
                            Properties p = new Properties();
                            try (FileInputStream fis = new FileInputStream(prevPath)) {
                                p.load(fis);
                            }
                            properties.clear();
                            for (String k : p.stringPropertyNames()) {
                                properties.set(k, p.getProperty(k));
                            }
                            loaded = true;
                        } catch (Exception ignore2) {
                        }
                    }
                }
                if (!loaded && i < tries - 1) {
                    try {
                        Thread.sleep(sleepMs);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                }
            }

            // Storing right away rewrites the main file from the recovered content through the
            // normal verified write.
            if (loaded) {
                Log.info("Main settings corrupted/unreadable -> restored from .prev");
                store();
                updateBaseProperties();
                return;
            }

            // 3) BACKUP: ugyanez
            loaded = false;
            // Last source: the copy that backup writes into the backup directory.
            for (int i = 0; i < tries && !loaded; i++) {
                loaded = loadFromPath(backupPath);

                if (!loaded && Files.exists(backupP)) {
                    try {
                        Properties p = new Properties();
                        try (FileInputStream fis = new FileInputStream(backupPath); InputStreamReader in = new InputStreamReader(fis, "UTF-8")) {
                            p.load(in);
                        }
                        properties.clear();
                        for (String k : p.stringPropertyNames()) {
                            properties.set(k, p.getProperty(k));
                        }
                        loaded = true;
                    } catch (Exception ignore) {
                        try {
                            Properties p = new Properties();
                            try (FileInputStream fis = new FileInputStream(backupPath)) {
                                p.load(fis);
                            }
                            properties.clear();
                            for (String k : p.stringPropertyNames()) {
                                properties.set(k, p.getProperty(k));
                            }
                            loaded = true;
                        } catch (Exception ignore2) {
                        }
                    }
                }
                if (!loaded && i < tries - 1) {
                    try {
                        Thread.sleep(sleepMs);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                }
            }

            // As with .prev, the recovered content is stored back to the main file before the
            // metadata is updated.
            if (loaded) {
                Log.info("Main settings corrupted/unreadable -> restored from backup");
                store();
                updateBaseProperties();
                return;
            }

            // 4) nincs betölthető állapot
            if (!mainExists && !prevExists && !backupExists) {
                // Fresh install: the properties are empty, so updateBaseProperties reads version
                // zero and an empty public version. It may first call the converter with these,
                // and then stores, which creates the main file.
                Log.info("No settings file found, using defaults.");
                updateBaseProperties();
                return;
            }

            // 5) Fájl(ok) VAN(NAK), de nem olvasható:
            //    - ne bolygassuk a fájlokat (ne prev->main, ne üres store),
            //    - mentsünk snapshotot, hogy user/admin megnézhesse.
            try {
                // The yyyyMMdd_HHmmss_SSS stamp keeps the snapshots from repeated failed loads
                // apart, and the originals are copied, not moved.
                String ts = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(Calendar.getInstance().getTime());
                if (mainExists) {
                    Path dst = Paths.get(mainPath + ".unreadable." + ts);
                    Files.copy(mainP, dst, StandardCopyOption.REPLACE_EXISTING);
                    fsyncFile(dst);
                }
                if (prevExists) {
                    Path dst = Paths.get(prevPath + ".unreadable." + ts);
                    Files.copy(prevP, dst, StandardCopyOption.REPLACE_EXISTING);
                    fsyncFile(dst);
                }
                if (backupExists) {
                    Path dst = Paths.get(backupPath + ".unreadable." + ts);
                    Files.copy(backupP, dst, StandardCopyOption.REPLACE_EXISTING);
                    fsyncFile(dst);
                }
            } catch (Exception copyEx) {
                Log.error("Failed creating unreadable settings snapshot.", copyEx);
            }

            Log.error("Settings files exist but none could be loaded. Using in-memory defaults without overwriting on-disk files.");

            // Setting the three app.* keys to the running values means updateBaseProperties finds
            // nothing to change, provided the running version is not zero. It then neither calls
            // the converter nor stores, so the unreadable files on disk stay as they are.
            properties.clear();
            properties.set("app.version", Info.getInstance().getVersion());
            properties.set("app.publicVersion", Info.getInstance().getPublicVersion());
            properties.set("app.name", Info.getInstance().getName());

            updateBaseProperties();

        } catch (Exception e) {
            // Any unexpected error, including a runtime exception thrown from loadFromPath, falls
            // back to the same in-memory defaults without writing to disk.
            Log.error("Failed loading properties.", e);

            properties.clear();
            properties.set("app.version", Info.getInstance().getVersion());
            properties.set("app.publicVersion", Info.getInstance().getPublicVersion());
            properties.set("app.name", Info.getInstance().getName());

            updateBaseProperties();
        }
    }

    /**
     * Returns true only if the file exists and ExtendedProperties.load reports success; an
     * IOException is logged and counts as failure.
     */
    private boolean loadFromPath(String path) {
        try {
            properties.clear();
            if (new File(path).exists()) {
                if (properties.load(path, "UTF-8")) {
                    return true;
                }
            }
        } catch (IOException ex) {
            Log.error("Load properties from path: " + path, ex);
        }
        return false;
    }

    /**
     * Reconciles the stored metadata with the running application. If the numeric or the public
     * version differs, the converter receives the stored values first; for example, stored 1.2
     * with running 1.3 calls convert(1.2, pvs). Both versions are then overwritten with the
     * running ones. A differing app.name only forces a store, because createStorableSnapshot
     * writes the running name into every file.
     */
    private void updateBaseProperties() {
        BigDecimal currentVersion = Info.getInstance().getVersion();
        String currentPublicVersion = Info.getInstance().getPublicVersion();
        // Missing keys read as zero and an empty string, and each of these also marks a store as
        // needed below.
        BigDecimal vs = properties.get("app.version", BigDecimal.ZERO);
        String pvs = properties.get("app.publicVersion", "");
        if (currentVersion.compareTo(vs) != 0 || currentPublicVersion.compareTo(pvs) != 0) {
            if (converter != null) {
                converter.convert(vs, pvs);
            }
        }
        boolean storeNeeded = false;
        if (vs.compareTo(BigDecimal.ZERO) == 0 || currentVersion.compareTo(vs) != 0) {
            properties.set("app.version", currentVersion);
            storeNeeded = true;
        }
        if (pvs.isEmpty() || currentPublicVersion.compareTo(pvs) != 0) {
            properties.set("app.publicVersion", currentPublicVersion);
            storeNeeded = true;
        }
        final String name = properties.get("app.name", "");
        if (!Info.getInstance().getName().equals(name)) {
            storeNeeded = true;
        }
        if (storeNeeded) {
            store();
        }
    }

    /**
     * Hardened persist:
     * 1) write to .tmp and verify by reloading
     * 2) fsync tmp
     * 3) backup current main -> .prev (copy) + fsync
     * 4) atomic/replace move tmp -> main
     * 5) fsync directory (best-effort)
     */
    public synchronized boolean store() {
        Log.info("Store settings.");
        // Every path here is derived from the default locale, for example
        // Settings_<tag>.properties with .tmp and .prev appended for the two helper files.
        Path settings = Paths.get(getSettingsFilePath());
        Path tmp = Paths.get(getSettingsTempFilePath());
        Path prev = Paths.get(getSettingsPrevFilePath());

        try {
            Files.createDirectories(settings.getParent());

            // 1) write temp + verify
            if (!storeAs(tmp.toString())) {
                // A failed write or verify returns before the live file or .prev is touched, and
                // the finally block removes the partial temp file.
                return false;
            }

            // 2) fsync tmp
            fsyncFile(tmp);

            // 3) backup current -> prev (copy only!)
            if (Files.exists(settings)) {
                // A copy, not a move, so the main file stays in place until the promote below
                // replaces it; .prev ends up holding the content from before this store.
                Files.copy(settings, prev, StandardCopyOption.REPLACE_EXISTING);
                fsyncFile(prev);
            }

            // 4) atomic promote tmp -> settings
            atomicMove(tmp, settings);

            // 5) fsync directory
            fsyncDirectory(settings.getParent());

            return true;

        } catch (Exception e) {
            Log.error("Store settings.", e);

            // emergency backup of current storable state
            backup();

            // backup writes the memory state to the backup directory through its own temp file,
            // and it also sets settings.lastSecuritySave.
            return false;
        } finally {
            try {
                // After a successful move the temp file no longer exists, so this call does
                // nothing.
                Files.deleteIfExists(tmp);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes a snapshot and then verifies against that same object, so the check compares the file
     * with exactly what was written. It returns false on an IOException or a mismatch.
     */
    private synchronized boolean storeAs(String path) {
        try {
            ExtendedProperties snapshot = createStorableSnapshot();
            snapshot.store(path, "UTF-8", "System properties");

            return verifyTempMatchesMemory(Paths.get(path), snapshot);

        } catch (IOException e) {
            Log.error("Faliled saving properties.", e);
            return false;
        }
    }

    /**
     * Every written file carries the running application name as app.name, whatever value is held
     * in memory.
     */
    private ExtendedProperties createStorableSnapshot() {
        ExtendedProperties snap = properties.createCopy();
        snap.set("app.name", Info.getInstance().getName());
        return snap;
    }

    /**
     * Reloads the written file into a fresh ExtendedProperties. A read failure, a mismatch or any
     * exception returns false, which makes store abandon the temp file and makes backup skip its
     * move.
     */
    private boolean verifyTempMatchesMemory(Path tmpFile, ExtendedProperties expected) {
        try {
            ExtendedProperties loaded = new ExtendedProperties();
            if (!loaded.load(tmpFile.toString(), "UTF-8")) {
                Log.error("Settings verify failed: cannot load tmp file: " + tmpFile);
                return false;
            }

            // az összehasonlításhoz tartalmi equals kell az ExtendedProperties-en,
            // különben object-identity szerint hasonlít.
            boolean ok = loaded.equals(expected);
            if (!ok) {
                Log.error("Settings verify failed: tmp content differs from in-memory snapshot. tmp=" + tmpFile);
            }
            return ok;

        } catch (Exception e) {
            Log.error("Settings verify failed: exception while verifying tmp file: " + tmpFile, e);
            return false;
        }
    }

    /**
     * Opens the dialog without preselecting a component.
     */
    public void showSettings() {
        showSettings(null);
    }

    /**
     * Does nothing unless a dialog has been set and it is a Swing Component. An Initializer dialog
     * is initialized before each showing and deinitialized after it, and c, when given, is passed
     * to selectComponent. The dialog is shown full size without a cancel button; if showing
     * throws, the error is logged and deinitialize is not reached.
     */
    public void showSettings(Class c) {
        try {
            if (settingsDialog instanceof Component) {
                if (settingsDialog instanceof Initializer) {
                    ((Initializer) settingsDialog).initialize();
                }
                if (c != null) {
                    settingsDialog.selectComponent(c);
                }
                SuperDialog sd = new SuperDialog((Component) settingsDialog);
                sd.setCancelButtonVisible(false);
                sd.setFullSize(true);
                sd.showDialog();
                if (settingsDialog instanceof Initializer) {
                    ((Initializer) settingsDialog).deinitialize();
                }
            }
        } catch (Exception ex) {
            Log.error("Show settings.", ex);
        }
    }

    public void setSettingsDialog(SettingsDialogInterface settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    public SettingsDialogInterface getSettingsDialog() {
        return settingsDialog;
    }

    /**
     * Runs on the executor thread once per period. It stores only when the properties checksum
     * differs from the value saved at the previous run. After such a store it writes a backup if
     * settings.lastSecuritySave is more than four hours (14,400,000 ms) old; with no saved
     * timestamp last is 0, so the first changed cycle also writes a backup.
     */
    private final class SaverTask implements Runnable {

        @Override
        public void run() {
            if (running) {
                try {
                    long checkSum = properties.getCheckSum();
                    // lastCheckSum is updated before store, so if store returns false the same
                    // content is not stored again until the settings change.
                    if (lastCheckSum != checkSum) {
                        lastCheckSum = checkSum;
                        store();
                        long last = get("settings.lastSecuritySave", 0L);
                        if (System.currentTimeMillis() - last > BACKUP_SAVE_PERIOD) {
                            backup();
                        }
                    }
                } catch (Exception e) {
                    Log.error("Auto save settings.", e);
                }
            }
        }
    }

    /**
     * Writes a verified snapshot of the current settings to the backup location
     * through a temporary file and an atomic move.
     */
    private synchronized void backup() {
        try {
            set("settings.lastSecuritySave", System.currentTimeMillis());

            // settings.lastSecuritySave was set in memory just above, so the backup file records
            // the time of this backup.
            Path backup = Paths.get(getBackupSettingsFilePath());
            Files.createDirectories(backup.getParent());

            // safest backup: tmp -> fsync -> atomic move
            Path tmp = Paths.get(getBackupSettingsFilePath() + TMP_SUFFIX);

            // If writing or verifying the temp file fails, the existing backup file is not
            // replaced.
            if (storeAs(tmp.toString())) {
                fsyncFile(tmp);
                atomicMove(tmp, backup);
                fsyncDirectory(backup.getParent());
            }
        } catch (Exception e) {
            Log.error("Backup settings.", e);
        }
    }

    /**
     * Must be set before start for the conversion in updateBaseProperties to run on the first
     * load.
     */
    public void setConverter(SettingsConverterInterface converter) {
        this.converter = converter;
    }

    /**
     * Read from settings.runCycle and incremented in start; it stays zero until start runs.
     */
    public long getRunCycle() {
        return runCycle;
    }

    /**
     * One file per locale, placed directly in the application path from Info.
     */
    private String getSettingsFilePath(ExtendedLocale locale) {
        return Info.getInstance().getPath() + "/" + getSettingsFileName(locale);
    }

    /**
     * The default locale selects the file that load and store use, along with its temp and prev
     * names.
     */
    private String getSettingsFilePath() {
        return getSettingsFilePath(Language.getDefaultLocale());
    }

    private String getChecksumFilePath() {
        return Info.getInstance().getPath() + "/" + getCheckSumFileName();
    }

    /**
     * The backup uses the same file name, placed in the backup directory under the application
     * path.
     */
    private String getBackupSettingsFilePath() {
        return getBackupDirPath() + "/" + getSettingsFileName();
    }

    private String getSettingsFileName() {
        return getSettingsFileName(Language.getDefaultLocale());
    }

    /**
     * For a locale whose tag is en-US this yields Settings_en-US.properties.
     */
    private String getSettingsFileName(ExtendedLocale locale) {
        return SETTINGS_FILE_BASE + "_" + locale.toLanguageTag() + "." + SETTINGS_FILE_EXTENSION;
    }

    private String getCheckSumFileName() {
        return SETTINGS_FILE_BASE + "_" + Language.getDefaultLocale().toLanguageTag() + "." + CHECKSUM_FILE_EXTENSION;
    }

    private String getBackupDirPath() {
        return Info.getInstance().getPath() + "/" + Info.getInstance().getBackupDir();
    }

    /**
     * Each typed accessor below delegates to the current properties object, which handles parsing,
     * defaults and conversion; changes reach disk only at the next store or autosave.
     */
    @Override
    public String get(String key, String defaultValue) {
        return properties.get(key, defaultValue);
    }

    @Override
    public Enum get(String key, Enum defaultValue, Class<? extends Enum> type) {
        return properties.get(key, defaultValue, type);
    }

    @Override
    public byte get(String name, byte defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public Byte get(String name, Byte defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public int get(String name, int defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public Integer get(String name, Integer defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public short get(String name, short defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public Short get(String name, Short defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public long get(String name, long defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public Long get(String name, Long defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public float get(String name, float defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public Float get(String name, Float defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public double get(String name, double defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public Double get(String name, Double defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public boolean get(String name, boolean defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public Boolean get(String name, Boolean defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public BigDecimal get(String name, BigDecimal defaultValue) {
        return properties.get(name, defaultValue);
    }

    @Override
    public void set(String name, String value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, Enum value, Class<? extends Enum> type) {
        properties.set(name, value, type);
    }

    @Override
    public void set(String name, byte value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, Byte value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, int value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, Integer value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, long value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, Long value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, short value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, Short value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, float value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, Float value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, double value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, Double value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, boolean value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, Boolean value) {
        properties.set(name, value);
    }

    @Override
    public void set(String name, BigDecimal value) {
        properties.set(name, value);
    }

    /**
     * Like set, removal affects memory only until the next store or autosave.
     */
    @Override
    public void remove(String key) {
        properties.remove(key);
    }

    // --- helpers (file paths + IO helpers) ---

    private String getSettingsTempFilePath() {
        // Temp name used by store, for example Settings_en-US.properties.tmp.
        return getSettingsFilePath() + TMP_SUFFIX;
    }

    /**
     * Name of the copy kept by store and read by load as its second source.
     */
    private String getSettingsPrevFilePath() {
        return getSettingsFilePath() + PREV_SUFFIX;
    }

    /**
     * Tries an atomic replacing move; if the file system rejects ATOMIC_MOVE, it falls back to an
     * ordinary replacing move, so the move still completes without the atomic guarantee.
     */
    private static void atomicMove(Path src, Path dst) throws IOException {
        try {
            Files.move(src, dst, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(src, dst, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Forces the file's content and metadata to the storage device. Any error, including a missing
     * file, is swallowed, so syncing never makes a save fail.
     */
    private static void fsyncFile(Path file) {
        try (FileChannel ch = FileChannel.open(file, StandardOpenOption.WRITE)) {
            ch.force(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * Syncs the directory so that a rename is recorded on disk, on platforms that allow opening a
     * directory as a channel; elsewhere the open fails and the error is ignored.
     */
    private static void fsyncDirectory(Path dir) {
        try (FileChannel ch = FileChannel.open(dir, StandardOpenOption.READ)) {
            ch.force(true);
        } catch (Exception ignored) {
        }
    }

}
