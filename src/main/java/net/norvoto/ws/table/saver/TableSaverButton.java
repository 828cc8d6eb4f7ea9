/*
 * Shows a save button and builds a matching popup menu item for whichever component is passed to
 * setComponent, keeping a reference only when that component is an IntegratedTable. Both the menu
 * item and action check mass-export authorization at the moment they are used, then ask the stored
 * table to save itself.
 */
package net.norvoto.ws.table.saver;

import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.integration.AbstractEmbeddedButton;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableBundle;

public class TableSaverButton extends AbstractEmbeddedButton {

    protected IntegratedTable table;

    /**
     * The label and the mnemonic key string both come from TableBundle, and the icon size is
     * chosen by the caller.
     */
    public TableSaverButton(int iconSize, boolean vertical) {
        super(TableBundle.getString("TABLE_EXPORT"), TableBundle.getString("TABLE_SAVER_SAVE_TO_FILE_KEY"), vertical);
        getAccessibleContext().setAccessibleName(TableBundle.getString("TABLE_EXPORT"));
        // The font is one point smaller than the default, so a 12 pt font becomes 11 pt.
        setFont(getFont().deriveFont(getFont().getSize() - 1f));
        setFocusable(false);
        setIcon(TangoIcon.get("devices/media-floppy", iconSize));
    }

    /**
     * Shows the button only for a table that allows saving; any other component hides it and
     * clears the table.
     */
    @Override
    public void setComponent(Object component) {
        super.setComponent(component);

        if (component instanceof IntegratedTable) {
            table = (IntegratedTable) component;

            // Visibility follows isSaveEnabled each time a table is set, so a later table can hide
            // a button that an earlier one showed.
            if (table.isSaveEnabled()) {
                setVisible(true);
            } else {
                setVisible(false);
            }
        } else {
            table = null;

            setVisible(false);
        }
    }

    /**
     * Returns null when no table is set, so the caller has to handle that case.
     */
    public MenuElement getMenu(JPopupMenu popup, int iconSize) {
        JMenuItem m = null;
        if (table != null) {
            m = createTableSaverItem(iconSize);
        }
        return m;
    }

    protected JMenuItem createTableSaverItem(int iconSize) {
        JMenuItem m = new JMenuItem(TableBundle.getString("TABLE_SAVER_SAVE_TO_FILE"));
        // The same bundle key that is passed to the constructor is parsed as a KeyStroke, and only
        // its key code is used as the mnemonic.
        m.setMnemonic(KeyStroke.getKeyStroke(TableBundle.getString("TABLE_SAVER_SAVE_TO_FILE_KEY")).getKeyCode());
        m.setToolTipText(MnemonicUtils.getTooltip(m));
        m.setIcon(TangoIcon.get("devices/media-floppy", iconSize));
        m.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Authorization is checked on every click rather than when the item is built, so a
                // right revoked after the menu opens still blocks the export.
                if (!Database.getInstance().getAuthorizationHandler().authorizeMassExport().isAuthorized()) {
                    return;
                }
                table.save();
            }
        });
        return m;
    }

    public void action(ActionListener listener) {
        // Does nothing unless mass export is authorized; the listener argument is not used.
        if (!Database.getInstance().getAuthorizationHandler().authorizeMassExport().isAuthorized()) {
            return;
        }

        // This saves the table most recently stored by setComponent.
        table.save();
    }
}
