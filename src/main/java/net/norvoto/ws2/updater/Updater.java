/*
 * Runs a saved update cycle whose stage is stored as an integer under "updater.status" in Settings
 * (PENDING, DOWNLOADING, INSTALLING), together with "updater.url" and "updater.path".
 * checkForUpdates reads a comma-separated update list and stores the installer URL of the first
 * row whose first field sorts after the current serial number. download fetches that installer
 * into ./update, and install runs it, either at once or after a confirmation dialog. Launching the
 * installer saves and stops the database and resets the status to PENDING. A successful launch
 * stops the application, while a failed one resets the status and restarts the database. Each step
 * moves the status forward only on success, so callers read getState again to choose the next
 * step.
 */
package net.norvoto.ws2.updater;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import net.norvoto.commons.OperatingSystem;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.UpdaterInterface;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws2.system.App;

/**
 * Třída pro práci s updaterem kompletního balíku aplikace
 */

public class Updater implements UpdaterInterface {

    // Aktualizovat software
    @Override
    public boolean update() {

        // The dialog's task runs the state machine in up to three passes, running whichever steps
        // match the status found at each check.
        WorkingDialog d = new WorkingDialog(
            UpdaterBundle.getString("UPDATER_SOFTWARE_UPDATE") + "...");

        d.showDialog(new Runnable() {
            @Override
            public void run() {
                d.setIndeterminate(true);
                d.setProgressVisible(true);
                // Three passes let a stage that was sent back be retried, e.g. pass 1 goes
                // PENDING→DOWNLOADING→INSTALLING, install sees a changed URL and sets DOWNLOADING,
                // pass 2 downloads and installs again.
                for (int i = 0; i < 3; i++) {
                    if (Updater.getState() == UpdaterStatus.PENDING) {
                        d.setText(UpdaterBundle.getString("UPDATER_SEARCHING_FOR_UPDATES") + "...");
                        // Stops when the list URL is empty, unreachable or has no newer row.
                        if (!Updater.checkForUpdates()) {
                            break;
                        }
                    }
                    if (Updater.getState() == UpdaterStatus.DOWNLOADING) {
                        d.setText(UpdaterBundle.getString("UPDATER_DOWNLOADING_UPDATES") + "...");
                        if (!Updater.download(true)) {
                            break;
                        }
                    }
                    if (Updater.getState() == UpdaterStatus.INSTALLING) {
                        d.setText(UpdaterBundle.getString("UPDATER_INSTALLING_UPDATES") + "...");
                        Updater.install(true);
                        // A status still at INSTALLING means install neither moved the status back
                        // to DOWNLOADING nor reset it to PENDING; another pass would only repeat
                        // it, so stop.
                        if (Updater.getState() == UpdaterStatus.INSTALLING) {
                            break;
                        }
                    }
                }
                d.setProgressVisible(false);
            }
        });

        return false;
    }

    // Získat stav update procesu
    public static int getState() {
        // Returns the stored stage and defaults to PENDING when nothing has been saved yet.
        return Settings.getInstance().get("updater.status", UpdaterStatus.PENDING);
    }

    // Vyhledat automaticky nejnovější aktualizaci
    public void checkForNewUpdates() {

        // Získat připojení
        try {

            // Throws IOException when the list cannot be read, which the outer catch reports as a
            // connection error; an empty result means no newer row.
            String updateUrl = downloadInstallerURL();

            if (StringUtils.isNullOrEmpty(updateUrl)) {

                Io.showInfoMessage(
                    UpdaterBundle.getString("UPDATER_UPDATES"),
                    UpdaterBundle.getString("UPDATER_NO_NEW_UPDATE"));
                return;
            }

            // The installer stream is opened and closed without being read; only if this succeeds
            // is the module restarted.
            URL url = new URL(updateUrl);
            URLConnection connection = url.openConnection();

            try (InputStream inputStream = connection.getInputStream()) {

                // restart cancels the module timer and schedules its task again after a one-second
                // delay, and that task carries on the cycle in the background.
                UpdaterModule updaterModule =
                    (UpdaterModule) Modules.getInstance().getModule(UpdaterModule.class);

                if (updaterModule != null) {
                    updaterModule.restart();
                } else {
                    Log.error("Updater module is null.");
                }
                Io.showInfoMessage(
                    UpdaterBundle.getString("UPDATER_UPDATES"),
                    UpdaterBundle.getString("AUTOMATIC_UPDATE_STARTED"));

            } catch (Exception e) {
                Io.showErrorMessage(
                    UpdaterBundle.getString("UPDATER_UPDATES"),
                    UpdaterBundle.getString("UPDATE_DOWNLOAD_SYSTEM_ERROR"));
            }

        } catch(MalformedURLException ex) {

            // MalformedURLException is a subclass of IOException, so its catch must come first; it
            // is reported as a system error, not a connection error.
            Io.showErrorMessage(
                UpdaterBundle.getString("UPDATER_UPDATES"),
                UpdaterBundle.getString("UPDATE_DOWNLOAD_SYSTEM_ERROR"));

        } catch(IOException ex) {

            Io.showErrorMessage(
                UpdaterBundle.getString("UPDATER_UPDATES"),
                UpdaterBundle.getString("UPDATE_DOWNLOAD_CONNECTION_ERROR"));
        }
    }

    // Získat adresu instalačního balíčku
    private static String downloadInstallerURL() throws MalformedURLException, IOException {

        // The list URL comes from UpdaterModule and is empty when no operating system matched; new
        // URL("") then throws MalformedURLException.
        URL url = new URL(UpdaterModule.getUpdateListUrl());
        URLConnection connection = url.openConnection();

        InputStreamReader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
        BufferedReader br = new BufferedReader(in);

        String line;
        String[] parts;

        while ((line = br.readLine()) != null) {

            parts = line.split(",");
            // Rows with fewer than six comma-separated fields are skipped; the sixth field (index
            // 5) holds the installer URL.
            if (parts.length >= 6) {

                // This is a case-insensitive string comparison, and the first qualifying row in
                // file order wins, e.g. serial "1.4.0" with row "1.5.0" returns that row, while
                // row "1.3.0" is skipped.
                if (parts[0].compareToIgnoreCase(Info.getInstance().getSerialNumber()) > 0) {
                    return parts[5];
                }
            }
        }

        // Empty string signals that no row is newer than the running serial number.
        return "";
    }

    // Získat adresu instalačního balíku
    private static String getInstallerURL() {

        // Every exception is turned into an empty string, so for callers an unreachable list looks
        // the same as having no update.
        try {

            return downloadInstallerURL();

        } catch (Exception e) {
            Log.warning("Get installer URL.");
        }
        return "";
    }

    // Zkontrolovat existující aktualizace
    public static boolean checkForUpdates() {

        try {

            // Checked first so that a missing list URL is logged as its own warning instead of
            // failing later inside URL parsing.
            if (UpdaterModule.getUpdateListUrl().isEmpty()) {
                Log.warning("Update list URL is empty.");
                return false;
            }

            String url = getInstallerURL();
            if (url.isEmpty()) {
                return false;
            }

            // The URL is saved before the status moves to DOWNLOADING, because download reads it
            // back from Settings.
            Settings.getInstance().set("updater.url", url);
            Settings.getInstance().set("updater.status", UpdaterStatus.DOWNLOADING);
            return true;

        } catch (Exception e) {
            Log.warning("Check update list.", e);
        }
        return false;
    }

    // Stáhnout aktualizace
    public static boolean download(boolean showErrors) {

        try {

            // Zkontrolovat adresu instalačního balíčku
            String newURL = getInstallerURL();
            String url = Settings.getInstance().get("updater.url", "");

            // Prefers a newer URL from the list but keeps the saved one when the list is
            // unreachable (newURL empty), e.g. saved "a.jar" and list "b.jar" makes url "b.jar"
            // and stores it.
            if (!newURL.isEmpty() && !url.equals(newURL)) {

                url = newURL;
                Settings.getInstance().set("updater.url", newURL);
            }

            if (!url.isEmpty()) {

                // Zkontrolovat adresář pro stažení instalačního balíku
                File updateDir = new File("./update");
                // The download folder is deleted and created again before downloading; if deletion
                // reports failure, nothing is downloaded.
                if (FileUtils.deleteDirectory(updateDir)) {

                    updateDir.mkdirs();
                    if (updateDir.exists()) {

                        // Download update installer
                        Log.info("Download update installer: " + url);
                        String path = FileUtils.fileDownload(url, "./update");
                        // fileDownload returns null on failure, otherwise the local path of the
                        // saved file.
                        if (path != null) {

                            // The path is saved for install, which reads "updater.path"; the
                            // status moves to INSTALLING only after the file exists.
                            Settings.getInstance().set("updater.path", path);
                            Settings.getInstance().set("updater.status", UpdaterStatus.INSTALLING);
                            return true;
                        }
                        Log.warning("Error by downloading update.");
                        if (showErrors) {
                            Io.showErrorMessage(
                                UpdaterBundle.getString("UPDATER_DOWNLOADING_UPDATES"),
                                UpdaterBundle.getString("UPDATER_DOWNLOAD_ERROR"));
                        }
                        // Every failure branch resets to PENDING, so the next cycle starts again
                        // from the list check.
                        Settings.getInstance().set("updater.status", UpdaterStatus.PENDING);
                        return false;
                    }
                    Log.error("Error by downloading update: destination dir is missing.");
                    if (showErrors) {
                        Io.showErrorMessage(
                            UpdaterBundle.getString("UPDATER_DOWNLOADING_UPDATES"),
                            UpdaterBundle.getString("CANNOT_WRITE_TO_DISK"));
                    }
                    Settings.getInstance().set("updater.status", UpdaterStatus.PENDING);
                    return false;
                }
                Log.error("Error by downloading update: could not delete directory.");
                if (showErrors) {
                    Io.showErrorMessage(
                        UpdaterBundle.getString("UPDATER_DOWNLOADING_UPDATES"),
                        UpdaterBundle.getString("CANNOT_WRITE_TO_DISK"));
                }
                Settings.getInstance().set("updater.status", UpdaterStatus.PENDING);
                // Asks the JVM to delete the folder at shutdown, which java.io.File does only if
                // the folder is empty by then.
                updateDir.deleteOnExit();
                return false;
            }
            // Reached when both the newer URL and the saved URL are empty.
            Log.warning("Updater URL is empty.");
            Settings.getInstance().set("updater.status", UpdaterStatus.PENDING);

        } catch (Exception e) {

            Log.error("Download update.", e);
            Settings.getInstance().set("updater.status", UpdaterStatus.PENDING);
        }
        return false;
    }

    // Instalovat aktualizace
    public static void install(boolean autoUpdate) {

        try {

            // Zkontrolovat adresu instalačního balíčku
            String newURL = getInstallerURL();
            String url = Settings.getInstance().get("updater.url", "");

            // If the list now names a different installer, the downloaded file is out of date, so
            // the status goes back to DOWNLOADING and nothing is installed in this call.
            if (!newURL.isEmpty() && !url.equals(newURL)) {

                Settings.getInstance().set("updater.url", newURL);
                Settings.getInstance().set("updater.status", UpdaterStatus.DOWNLOADING);
                return;
            }

            String path = Settings.getInstance().get("updater.path", "");

            File updaterFile = new File(path);

            // An empty saved path yields new File(""), which does not exist, so it also ends here
            // and the status resets.
            if (!updaterFile.exists()) {
                Log.error("Update installer file deleted.");
                restorePendingStateByUpdateError();
                return;
            }

            if (!path.isEmpty()) {

                // With autoUpdate the installer starts at once; otherwise a dialog asks first, and
                // the status stays INSTALLING if the user declines.
                if (autoUpdate) {

                    // Spustit updater
                    installUpdate(path);

                } else {

                    // Vytvorit dialog pro update
                    InstallUpdateDialog d = new InstallUpdateDialog();
                    d.initialize();

                    // Vytvorit obecny dialogovy panel
                    SuperDialog sd = new SuperDialog(d);
                    sd.setButtonsVisible(false);
                    // true means the user confirmed; the panel is deinitialized on both branches
                    // before any launch.
                    if (sd.showDialog()) {
                        d.deinitialize();
                        installUpdate(path);
                    } else {
                        d.deinitialize();
                    }
                }
            } else {

                Log.error("Updater path is empty.");
                Settings.getInstance().set("updater.status", UpdaterStatus.PENDING);
            }

        } catch (Exception e) {

            Log.error("Install update.", e);
            Settings.getInstance().set("updater.status", UpdaterStatus.PENDING);
        }
    }

    // Vykonat instalační balíček
    private static void installUpdate(String path) {

        try {

            // Defaults to true; when false, " noAutoStart" is appended after the quoted
            // application path in the installer arguments.
            boolean autoStart = Settings.getInstance().get("app.update.autoStart", true);

            // The database is saved and then stopped before the installer starts; the error paths
            // start it again through restartDatabaseByUpdateError.
            Database.getInstance().getSecuritySaveHandler().securitySaveWithDialog(true, false);
            Database.getInstance().stop();

            // PENDING is set before launching, so the cycle starts fresh whether the installer
            // runs or fails.
            Settings.getInstance().set("updater.status", UpdaterStatus.PENDING);

            // Spustit instalační soubor (JAR nebo spustitelný soubor)
            String name = FileUtils.extractFileNameFromPath(path);
            String dir = FileUtils.extractDirectoryFromPath(path);
            String eName = FileUtils.extractFileExtension(name);

            // The extension check ignores case, so "Setup.JAR" takes the JAR path.
            if (eName.toLowerCase().equals("jar")) {

                // Arguments are the quoted application path, e.g. path /opt/ws and autoStart false
                // give "/opt/ws" noAutoStart.
                runJARFileWithLocalTempJRE(dir, name, "\"" +
                    Info.getInstance().getPath() + "\"" +
                    (autoStart ? "" : " noAutoStart"));

            } else {

                if (FileUtils.runFile(dir, name, "\"" +
                    Info.getInstance().getPath() + "\"" +
                    (autoStart ? "" : " noAutoStart"))) {

                    // Waits 1200 ms after a successful launch before stopping the application.
                    Thread.sleep(1200);
                    App.stop();

                } else {
                    Log.error("Execute updater file.");
                    restartDatabaseByUpdateError();
                }
            }

        } catch (Exception e) {

            // If restarting the database also fails, a fatal message is shown and the app stops;
            // the launch error message follows in every case.
            Log.error("Execute updater.");
            try {
                Database.getInstance().start();
            } catch (Exception ex) {

                Log.error("Restart database because install error.", e);
                Io.showErrorMessage(
                    UpdaterBundle.getString("UPDATER_INSTALL_UPDATE"),
                    UpdaterBundle.getString("UPDATER_EXIT_CAUSED_FATAL_ERROR"));
                App.stop();
            }
            Io.showErrorMessage(
                UpdaterBundle.getString("UPDATER_START_UPDATE_INSTALLER"),
                UpdaterBundle.getString("UPDATER_ERROR_BY_STARTING_UPDATER"));
        }
    }

    // Spustit JAR soubor updateru pomocí dočasné kopie lokálního JRE
    public static void runJARFileWithLocalTempJRE(String dir, String jar, String parameters) {

        // Copies the bundled JRE for this OS and bitness into <app>/temp/jre, runs the jar with
        // that copy, and falls back to FileUtils.runJARFile if exec throws.
        Runtime rt = Runtime.getRuntime();

        try {

            // HotSpot reports "32" or "64" here, giving folder names such as win-64 or linux-64.
            String architecture = System.getProperty("sun.arch.data.model");
            // p carries a leading space for appending to the command string, while runJARFile
            // receives the raw parameters.
            final String p = parameters != null && parameters.length() > 0 ? " " + parameters : "";

            switch (OperatingSystem.getType()) {

                case WINDOWS:

                    // Windows

                    WorkingDialog dialog = new WorkingDialog(
                        UpdaterBundle.getString("UPDATER_PREPARING_UPDATE") + "...");

                    dialog.showDialog(() -> {

                        try {

                            String jreDir = Info.getInstance().getPath() + "\\temp\\jre\\win-"
                                + architecture;

                            // Zkopírovat JRE adresář
                            FileUtils.copyDirectory(
                                Info.getInstance().getPath() + "\\jre\\win-" + architecture,
                                jreDir);

                            // Cesta k JRE
                            String java = jreDir + "\\bin\\javaw.exe";

                            try {
                                // Runtime.exec(String) splits the command on whitespace; the
                                // installer folder is the working directory.
                                rt.exec(java + " -jar " + jar + p, null, new File(dir));
                                stopApp();
                            } catch(Exception e) {

                                Log.error("Execute updater jar.", e);
                                try {
                                    // The fallback launcher returns false on failure, which
                                    // restores PENDING and restarts the database.
                                    if (FileUtils.runJARFile(dir, jar, parameters)) {
                                        stopApp();
                                    } else {
                                        restartDatabaseByUpdateError();
                                    }
                                } catch(Exception ex) {
                                    restartDatabaseByUpdateError();
                                }
                            }

                        } catch(Exception e) {
                            Log.error("Execute updater.", e);
                            restartDatabaseByUpdateError();
                        }
                    });
                    // Returns right after showDialog, so the Windows branch never reaches the
                    // shared restart at the end.
                    return;

                case LINUX:

                    // Linux

                    String jreFolderName = "linux-" + architecture;

                    // V rámci instalace se vytvoří adresář temp
                    new File(Info.getInstance().getPath() + "/temp/jre").mkdirs();

                    // Adresář s java soubory
                    String jreSource = Info.getInstance().getPath() + "/jre/" + jreFolderName;
                    // cp -R copies the linux-<bits> folder into temp/jre, producing
                    // temp/jre/linux-<bits>, which the java path below expects.
                    String jreDestination = Info.getInstance().getPath() + "/temp/jre/";

                    // Skopirovani java do adresare temp/jre
                    String[] command = {
                        "cp", "-R", jreSource, jreDestination
                    };
                    Process process = rt.exec(command);
                    // waitFor blocks until the copy process ends, so the JRE is in place before it
                    // is launched.
                    process.waitFor();

                    // Cesta k JRE
                    String java = Info.getInstance().getPath() + "/temp/jre/" + jreFolderName
                        + "/bin/java";

                    // Nyní spustíme updater
                    try {
                        rt.exec(java + " -jar " + jar + p, null, new File(dir));
                        stopApp();
                        return;
                    } catch(Exception e) {

                        Log.error("Execute updater jar.", e);
                        try {
                            if (FileUtils.runJARFile(dir, jar, parameters)) {
                                stopApp();
                                return;
                            } else {
                                restartDatabaseByUpdateError();
                                return;
                            }
                        } catch(Exception ex) {
                            // Falls through to break and then to the database restart below.
                            Log.error("Execute updater jar.", ex);
                        }
                    }
                    break;
            }

            // Reached for any other OS type and when both Linux launch attempts throw.
            restartDatabaseByUpdateError();

        } catch(Exception e) {
            e.printStackTrace();
            // Any setup failure, such as the copy command failing to start, restores PENDING and
            // restarts the database.
            restartDatabaseByUpdateError();
        }

    }

    // Zastavit aplikaci
    private static void stopApp() throws InterruptedException {

        // Same 1200 ms delay as the non-JAR path before stopping the application.
        Thread.sleep(1200);
        App.stop();
    }

    /**
     * Logs the error and resets the stage to PENDING, so the next cycle starts with a new list
     * check.
     */
    private static void restorePendingStateByUpdateError() {
        Log.error("Execute updater JAR.");
        Settings.getInstance().set("updater.status", UpdaterStatus.PENDING);
    }

    // Obnovit stav a znovu spustit databázi po neúspěšném spuštění updateru
    private static void restartDatabaseByUpdateError() {
        // The status is reset first, so it is already PENDING even if the database cannot start
        // and the app stops.
        restorePendingStateByUpdateError();
        try {
            Database.getInstance().start();
        } catch (Exception e) {
            Log.error("Restart database because install error.", e);
            Io.showErrorMessage(
                UpdaterBundle.getString("UPDATER_INSTALL_UPDATE"),
                UpdaterBundle.getString("UPDATER_EXIT_CAUSED_FATAL_ERROR"));
            App.stop();
        }
    }
}
