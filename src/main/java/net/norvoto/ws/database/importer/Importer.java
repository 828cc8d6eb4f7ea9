/*
 * Singleton that runs the import wizard and keeps the table classes registered as import targets.
 * dataImport checks the IMPORT privilege, shows a warning, then initializes an ImporterWizard,
 * shows it in a SuperDialog without logo, buttons or border, and deinitializes it once showDialog
 * returns. Registered classes live in a HashSet, so registering a class twice keeps one entry.
 * getTables builds new instances on every call instead of caching them.
 */
package net.norvoto.ws.database.importer;

import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * The Import which handles the import wizard and has a set of registered tables which are valid for
 * import.
 */
public class Importer implements ImporterInterface{

    /** All classes of tables which are possible as import target. */
    private final Set<Class<? extends AbstractImporterTable>> tableClasses = new HashSet<>();

    /** The singleton instance. */
    private static final Importer INSTANCE = new Importer();

    /**
     * Returns the singleton instance.
     * @return the singleton instance
     */
    public static Importer getInstance() {
        return INSTANCE;
    }

    @Override
    public void dataImport() {
        // Same flow with no table class.
        dataImport(null);
    }

    /** Private constructor ensure singleton behavior. */
    private Importer() {
    }

    @Override
    public void dataImport(Class<? extends AbstractImporterTable> tableClass) {
        // Stops silently when the user is not authorized; no warning or wizard is shown.
        if (!Database.getInstance().getAuthorizationHandler().authorize(Privilege.IMPORT, true).isAuthorized()) {
            return;
        }
        Io.showWarningMessage(ImporterBundle.getString("IMPORTER_TITLE"), ImporterBundle.getString("IMPORTER_WARNING"));
        final ImporterWizard dialog = new ImporterWizard();
        // Prepared before the dialog is built, and released by deinitialize only after showDialog
        // returns.
        dialog.initialize();
        final SuperDialog sd = new SuperDialog(dialog);
        sd.setLogoVisible(false);
        sd.setButtonsVisible(false);
        sd.setDialogBorder(null);
        sd.showDialog();
        dialog.deinitialize();
    }

    @Override
    public void registerImporterTable(Class<? extends AbstractImporterTable> tableClass) {
        this.tableClasses.add(tableClass);
    }

    @Override
    public Set<AbstractImporterTable> getTables() {
        // Copies the registered classes into an array so they go through the varargs overload.
        return getTables(this.tableClasses.toArray(new Class[this.tableClasses.size()]));
    }

    @Override
    public Set<AbstractImporterTable> getTables(final Class<? extends AbstractImporterTable>... classes) {
        final Set<AbstractImporterTable> tables = new HashSet<>();
        for (final Class<? extends AbstractImporterTable> clazz : classes) {
            try {
                // Each class needs an accessible no-argument constructor; one that fails is logged
                // and left out, so the set may hold fewer tables than classes given.
                tables.add(clazz.newInstance());
            } catch (InstantiationException | IllegalAccessException e) {
                Log.error("Instantiate class: " + clazz.getCanonicalName(), e);
            }
        }
        return tables;
    }

}
