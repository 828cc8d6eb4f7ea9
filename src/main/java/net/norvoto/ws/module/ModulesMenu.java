package net.norvoto.ws.module;

import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.ModuleInterface;
import net.norvoto.ws.system.Settings;

/**
 * Item menu that shows all available tabs in the main window. This menu also offers
 * Item to edit the loaded Modules.
 * @see net.norvoto.ws.module.ModuleManagerDialog The modules dialog.
 */
public class ModulesMenu extends JMenu {

    /**
     * Creates a new instance.
     */
    public ModulesMenu() {
        super( ModuleBundle.getString("MODULE_MODULES") );
        reset();
    }

    /**
     * Recreates the whole menu. This is necessary if the set of loaded modules changed.
     */
    public void reset() {

        // Every item is rebuilt from scratch, so calling reset twice never leaves duplicate
        // entries.
        removeAll();

        // Add 'Manage Modules' item
        JMenuItem item = new JMenuItem();
        item.setText( ModuleBundle.getString("MODULE_MANAGER") );
        item.setIcon( TangoIcon.get("mimetypes/application-x-executable", 32) );
        // Ctrl+O is the same accelerator ModulesPopupMenu gives its manager item.
        item.setAccelerator( KeyStroke.getKeyStroke(
                KeyEvent.VK_O, ActionEvent.CTRL_MASK) );
        item.setToolTipText( item.getText() + " " +
                MnemonicUtils.getTooltip(item.getAccelerator()) );
        item.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {

                // Without settings authorization the dialog never opens and nothing is stored or
                // refreshed.
                if( !Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized() ) {
                    return;
                }
                ModuleManagerDialog d = new ModuleManagerDialog();
                SuperDialog sd = new SuperDialog( d );
                // The manager has no cancel path, so its changes always count and are stored
                // below.
                sd.setCancelButtonVisible(false);
                sd.showDialog();
                // Settings are stored before the main window refreshes, so the refresh works on
                // the stored module set.
                Settings.getInstance().store();
                // This menu is not rebuilt here; after the module set changes, reset has to be
                // called for it to match.
                MainWindow.getInstance().update(true);
            }
        });
        add(item);
        add( new JPopupMenu.Separator() );

        // Add item for every public module and the currently activated non-public modules
        for( final ModuleInterface m : Modules.getInstance().getModules() ) {
            // A module without a component has no tab to show, so it gets no entry even when
            // public.
            if( !m.hasComponent()) continue; // Exclude Modules that have no GUI
            // Non-public modules appear only if they need activation and the configuration has
            // activated their key.
            if( m.isPublic() || ( m.isActivationNeeded() &&
                    Configuration.getInstance().isActivated(m.getModuleKey()) ) ) {
                item = new JMenuItem();
                item.setText( m.getToolbarTitle() );
                item.setIcon( m.getIcon(22) );
                item.setMnemonic( m.getMnemonic() );
                // The module mnemonic doubles as a Ctrl accelerator, so two modules with the same
                // mnemonic share a shortcut.
                item.setAccelerator( KeyStroke.getKeyStroke(
                        m.getMnemonic(), ActionEvent.CTRL_MASK ) );
                item.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        // The toolbar is looked up at click time, not when the item is built.
                        MainWindow.getInstance().getMainToolBar().showModule(m);
                    }
                });
                add( item );
            }
        }
    }
}
