package net.norvoto.ws2.updater;

import java.util.Timer;
import java.util.TimerTask;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.module.ModuleAdapter;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

/**
 * Updater modul automaticky stáhne a připraví novou verzi aplikace,
 * kterou volitelně nabídne uživateli k instalaci případně provede
 * automatickou instalaci
 */

public class UpdaterModule extends ModuleAdapter {

    // Čas za jak se poprve spustí updater
    private static final long UPDATE_START_DELAY = 1000; // 1s

    // Čas opakování updater při nečinnosti
    private static final long UPDATE_PERIOD = 12 * 60 * 60 * 1000; // 12 hodin

    // Čas opakování spuštění updater při nečinnosti
    private static final long UPDATE_WAITING_PERIOD = 20 * 1000; // 20 sekund

    // Updater lze update i při vypnuté databázi (je volitelně nastaveno)
    private static boolean updateIfDatabaseOff = true;

    // Automatická aktualizace i v klientském režimu databáze
    private static boolean autoUpdateInClientMode = true;

    // Časovač pro jednotlivé pokusy aktualizace
    private static Timer timer = null;

    // Adresa URL k update listu, ze kterého je stažen seznam balíčků
    private static String updateListUrl = "";

    // Příznak, zda je modul spuštěn
    private static boolean started = false;

    /**
     * Konstruktor modulu
     */

    public UpdaterModule() {

        // Updater modul není veřejně přístupný
        setPublic(false);

        // Uživatel nemusí mít oprávnění pro spuštění modulu
        setPrivilegeNeeded(false);
    }

    /**
     * Metoda je volána po startu modulu
     */

    @Override
    public void doAfterStart() {

        // Všeobecné operace po startu modulu
        super.doAfterStart();
        started = true;

        // Po startu modulu se provede i kontrola existence softwarových
        // aktualizací
        update();
    }

    // Restartovat updater
    public void restart() {

        stop();
        started = true;
        update();
    }

    /**
     * Metoda je volaná při ukončení modulu
     */

    @Override
    public void stop() {

        // Zastavení modulu
        started = false;

        // Zastaví časovač aktualizací
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Základní ukončení modulu
        super.stop();
    }

    /**
     * Update modul softwarové aktualizace
     */

    public static void update() {

        try {

            if (started) {

                if (timer != null) {
                    timer.cancel();
                }

                timer = new Timer();
                timer.schedule(new UpdaterTask(), UPDATE_START_DELAY, UPDATE_PERIOD);
            }

        } catch (Exception e) {
            Log.error("Update updater task.", e);
        }
    }

    // Pracuje jako úloha aktualizátoru
    private static class UpdaterTask extends TimerTask {

        // Nastavuje nízkou prioritu pro aktualizace
        @Override
        public void run() {

            try {

                Thread.currentThread().setPriority(3);

                // Automatická aktualizace je ve výchozím nastavení vypnuta
                // a musí být zapnuta uživatelem
                boolean autoUpdate = Settings.getInstance().get("app.update.auto", false);

                // Není-li povolena aktualizace při vypnuté databázi,
                // musí databáze běžet a nesmí být zaneprázdněná
                if (!updateIfDatabaseOff &&
                    (!Database.getInstance().isRunning() || Database.getInstance().isBusy())) {
                    return;
                }

                // Není-li povolena automatická aktualizace v klientském
                // režimu, klient se neaktualizuje sám
                if (!autoUpdateInClientMode &&
                    Database.getInstance().getMode() == DatabaseMode.CLIENT_MODE) {
                    return;
                }

                if (Info.getInstance().isDebug()) {
                    System.out.println("RUN UPDATE");
                }

                int status = Settings.getInstance().get("updater.status", UpdaterStatus.PENDING);

                switch(status) {

                    case UpdaterStatus.PENDING:

                        // Ve vyčkávacím stavu se zkontroluje seznam aktualizací
                        check();
                        break;

                    case UpdaterStatus.DOWNLOADING:

                        // Ve stavu stahování se stáhne aktualizace
                        download();
                        break;

                    case UpdaterStatus.INSTALLING:

                        // Není-li povoleno vyhledávání a automatická
                        // instalace, tak musí být instalační program
                        // spuštěn explicitně uživatelem

                        while (!autoUpdate && !MainWindow.getInstance().getFrame().isFocused()) {

                            Thread.sleep(UPDATE_WAITING_PERIOD);
                        }

                        // Nyní již je vše v době, kdy uživatel aktualizaci
                        // povole
                        Updater.install(autoUpdate);
                        break;

                    default:
                        Settings.getInstance().set("updater.status", UpdaterStatus.PENDING);
                        check();
                        break;
                }

            } catch (Exception e) {
                Log.error("Run updater task.", e);
            }
        }
    }

    // Ve výchozím stavu se kontroluje seznam update balíků
    private static void check() {

        ProgressInterface progress = StatusBar.getInstance().progress();
        try {

            if (!updateListUrl.isEmpty()) {

                progress.setMessage(UpdaterBundle.getString("UPDATER_SEARCHING_FOR_UPDATES") + "...");
                progress.setIndeterminate(true);

                Updater.checkForUpdates();
                progress.clear();

                int status = Settings.getInstance().get("updater.status", UpdaterStatus.PENDING);
                if (status == UpdaterStatus.DOWNLOADING) {
                    download();
                }
            } else {
                Log.warning("Update list URL is empty.");
            }

        } catch (Exception e) {
            Log.warning("Check update list.", e);
            progress.clear();
        }
    }

    // Ve výchozím stavu se stahují aktualizace, pokud ještě nebyly staženy
    private static void download() {

        ProgressInterface progress = StatusBar.getInstance().progress();

        try {

            // Je-li nastavená automatická instalace nemá smysl zobrazovat
            // uživateli dialog

            // Automatická aktualizace je ve výchozím nastavení vypnuta
            // a musí být zapnuta uživatelem
            boolean autoUpdate = Settings.getInstance().get("app.update.auto", false);

            progress.setMessage(UpdaterBundle.getString("UPDATER_DOWNLOADING_UPDATES") + "...");
            progress.setIndeterminate(true);

            Updater.download(!autoUpdate);
            progress.clear();

            int status = Settings.getInstance().get("updater.status", UpdaterStatus.PENDING);

            if (status == UpdaterStatus.INSTALLING) {

                // Není-li povoleno vyhledávání a automatická
                // instalace, tak musí být instalační program
                // spuštěn explicitně uživatelem

                while (!autoUpdate && !MainWindow.getInstance().getFrame().isFocused()) {

                    Thread.sleep(UPDATE_WAITING_PERIOD);
                }

                // Nyní již je vše v době, kdy uživatel aktualizaci
                // povole
                Updater.install(autoUpdate);
            }

        } catch (Exception e) {

            Log.error("Download update.", e);
            Settings.getInstance().set("updater.status", UpdaterStatus.PENDING);

        } finally {
            progress.clear();
        }
    }

    // Podle systému se určí seznam kompletních aktualizací
    public static void setUpdateListUrl(String url) {

        String os = System.getProperty("os.name").toLowerCase();

        if (os.contains("windows")) {

            updateListUrl = url + "/update-windows.txt";

        } else if (os.contains("linux") || os.contains("unix")) {

            updateListUrl = url + "/update-linux.txt";
        }
    }

    // Nastaví url pro linux
    public static void setLinuxUpdateListUrl(String linuxUpdateListUrl) {

        String os = System.getProperty("os.name").toLowerCase();

        if (os.contains("linux") || os.contains("unix")) {
            updateListUrl = linuxUpdateListUrl;
        }
    }

    // Vrátí adresu seznamu updater balíčků
    public static String getUpdateListUrl() {
        return updateListUrl;
    }

    // Povolit automatickou aktualizaci v klientském režimu
    public static void setAutoUpdateInClientMode(boolean autoUpdateInClientMode) {
        UpdaterModule.autoUpdateInClientMode = autoUpdateInClientMode;
    }

    // Povolit i vypnutou databázi
    public static void setUpdateIfDatabaseOff(boolean updateIfDatabaseOff) {
        UpdaterModule.updateIfDatabaseOff = updateIfDatabaseOff;
    }
}
