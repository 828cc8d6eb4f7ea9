package net.norvoto.ws.table;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.type.IconType;

/**
 * Codes 0 to 3 double as positions in LIST, so the list order must match the codes.
 */
@SuppressWarnings("PMD.ClassWithOnlyPrivateConstructorsShouldBeFinal")
public class TableRecordAction extends IconType {

    /** Do nothing. */
    public final static TableRecordAction NO_ACTION = new TableRecordAction(0, TableBundle.getString("TABLE_DO_NOTHING"), OnebitIcon.get("onebit_33", 16));

    /** Edit record. */
    public final static TableRecordAction EDIT = new TableRecordAction(1, TableBundle.getString("TABLE_EDIT"), OnebitIcon.get("onebit_20", 16));

    /** Open in new tab. */
    public final static TableRecordAction OPEN_IN_NEW_TAB = new TableRecordAction(2, TableBundle.getString("TABLE_OPEN_IN_NEW_TAB"), TangoIcon.get("actions/tab-new", 16));

    /** Open in new window. */
    public final static TableRecordAction OPEN_IN_NEW_WINDOW = new TableRecordAction(3, TableBundle.getString("TABLE_OPEN_IN_NEW_WINDOW"), TangoIcon.get("actions/window-new", 16));

    /** Reference list of all actions. */
    public final static List<TableRecordAction> LIST = Arrays.asList(new TableRecordAction[] {
            NO_ACTION, EDIT, OPEN_IN_NEW_TAB, OPEN_IN_NEW_WINDOW
    });

    /** Construct record action type. */
    public TableRecordAction(Integer code, String name, Icon icon) {
        super(code, name, icon);
    }

    /**
     * Load constant from settings.
     * In the case when there is error on load default constant
     * is returned.
     * 
     * @param settings Settings to load from.
     * @param key Settings name.
     */

    static TableRecordAction loadFromSettings(SimpleSettingsInterface settings, String key) {
        try {

            // Load and check index.
            Integer index = settings.get(key, EDIT.getId());
            // The stored code is used directly as an index into LIST; anything outside 0..3 gives
            // EDIT.
            if (index < 0 || index >= LIST.size()) {
                return EDIT;
            }

            // Return object from list.
            return LIST.get(index);

        } catch (Exception e) {
            // Any failure while reading the setting also results in EDIT, never an exception.
            Log.error("Load table action settings.", e);
            return EDIT;
        }
    }

    /**
     * Store type to settings.
     * 
     * @param settings Settings to store to.
     * @param key Settings name.
     */
    void storeToSettings(SimpleSettingsInterface settings, String key) {
        // Only the numeric id is stored, and loadFromSettings reads it back as a LIST index.
        settings.set(key, id);
    }

    /**
     * Get standard action when enter is hit.
     * 
     * @return Enter key action.
     */
    public static TableRecordAction actionByEnter() {

        // Get action to perform if enter is pressed.
        TableRecordAction action = loadFromSettings(Settings.getInstance(), "table.enter");

        // If action is not specified ask user to specify action to be performed.
        if (action == null) {
            TableRecordActionSettingsDialog dialog = new TableRecordActionSettingsDialog();
            dialog.initialize();
            SuperDialog superDialog = new SuperDialog(dialog);

            // If user finishes dialog use the selected action.
            if (superDialog.showDialog()) {
                // The chosen action is read only when the dialog is confirmed; on cancel the
                // action stays null.
                dialog.deinitialize();
                action = dialog.getActionByEnter();
            }

        }

        return action;

    }

    /**
     * Get standard action when double click is performed.
     * 
     * @return Double click action.
     */
    public static TableRecordAction actionByDoubleClick() {

        // Get action to perform on double click.
        TableRecordAction action = loadFromSettings(Settings.getInstance(), "table.doubleClick");

        // If action is not specified ask user to specify action to be performed.
        if (action == null) {
            TableRecordActionSettingsDialog dialog = new TableRecordActionSettingsDialog();
            dialog.initialize();
            SuperDialog superDialog = new SuperDialog(dialog);

            // If user finishes dialog use the selected action.
            if (superDialog.showDialog()) {
                // As for Enter, the action is read only after confirmation; on cancel the result
                // stays null.
                dialog.deinitialize();
                action = dialog.getActionByDoubleClick();
            }

        }

        return action;
    }

}
