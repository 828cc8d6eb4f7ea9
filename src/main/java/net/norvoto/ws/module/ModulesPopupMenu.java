/*
 * Builds a popup menu whose first entry opens the module manager dialog and whose remaining
 * entries each switch the stored main toolbar to one module. All entries are created once in the
 * constructor from the modules known to Modules at that moment. The manager entry hides the popup,
 * checks the change-settings authorization, shows the dialog, then stores the settings and updates
 * the main window. A module gets an entry only if it has a GUI component and is public or
 * activated.
 */
package net.norvoto.ws.module;

import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.MainToolBarInterface;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.ModuleInterface;
import net.norvoto.ws.system.Settings;

/**
 * Popup menu that lists the available modules and offers the module manager.
 * @see ModulesMenu
 */
public class ModulesPopupMenu extends JPopupMenu {

    /**
     * Reference to the main toolbar.
     */
    private MainToolBarInterface mainToolBar;

    /**
     * Creates a new instance.
     * @param toolBar The main toolbar.
     * @param iconSize The size of the icons in pixels.
     */
    public ModulesPopupMenu( MainToolBarInterface toolBar, int iconSize ) {
        // Kept in a field because the module entry listeners run after the constructor has
        // returned and call showModule on this toolbar.
        mainToolBar = toolBar;

        // Add 'Manage Modules' item
        JMenuItem item = new JMenuItem();
        item.setText( ModuleBundle.getString("MODULE_MANAGER") );
        item.setIcon( TangoIcon.get("mimetypes/application-x-executable", 32) );
        item.setAccelerator( KeyStroke.getKeyStroke(
                KeyEvent.VK_O, ActionEvent.CTRL_MASK) );
        item.setToolTipText( item.getText() + " " +
                MnemonicUtils.getTooltip(item.getAccelerator()) );
        item.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // Hiding the popup first makes it close even when authorization is refused and the
                // handler returns early, and before the dialog is shown.
                setVisible(false);
                if( !Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized() ) {
                    return;
                }
                ModuleManagerDialog d = new ModuleManagerDialog();
                SuperDialog sd = new SuperDialog( d );
                sd.setCancelButtonVisible(false);
                sd.showDialog();
                // Settings are stored only after showDialog returns, and the main window is
                // updated afterwards.
                Settings.getInstance().store();
                MainWindow.getInstance().update(true);
            }
        });
        add(item);
        add( new JPopupMenu.Separator() );

        // Add item for every public module and the currently activated non-public modules
        for( final ModuleInterface m : Modules.getInstance().getModules() ) {
            if( !m.hasComponent()) continue; // Exclude Modules that have no GUI
            // A non-public module appears only if it needs activation and Configuration reports
            // its key as activated; a non-public module that needs no activation is never listed.
            if( m.isPublic() || ( m.isActivationNeeded() &&
                    Configuration.getInstance().isActivated(m.getModuleKey()) ) ) {
                item = new JMenuItem();
                item.setText( m.getToolbarTitle() );
                item.setIcon( m.getIcon(22) );
                item.setMnemonic( m.getMnemonic() );
                // The accelerator reuses the module's mnemonic key code with Ctrl, so a mnemonic
                // of VK_A gives Ctrl+A.
                item.setAccelerator( KeyStroke.getKeyStroke(
                        m.getMnemonic(), ActionEvent.CTRL_MASK ) );
                // The loop variable m is final, so each anonymous listener captures the module of
                // its own iteration.
                item.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        mainToolBar.showModule(m);
                    }
                });
                add( item );
            }
        }
    }
}
