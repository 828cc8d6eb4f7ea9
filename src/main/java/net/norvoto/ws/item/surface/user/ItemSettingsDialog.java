/*
 * Settings dialog panel for the item module, with a general settings tab and, unless
 * WsConfig.simple is set, a global data structure tab backed by an ItemDataTableSet. initialize
 * and deinitialize pass on to the same panels under the same condition, so in simple mode the data
 * structure editor is never set up or torn down.
 */
package net.norvoto.ws.item.surface.user;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

import net.norvoto.ws.datatable.DataTableAndListEditor;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.exception.InternalErrorException;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.WsConfig;

public class ItemSettingsDialog extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle = ItemBundle.getResource();
    
    private DataTableAndListEditor dataTableAndListEditor;
    private ItemGeneralSettings generalSettings;
    private JTabbedPane tabs;
    
    public ItemSettingsDialog() {
        // initComponents must run first because it creates the editor and the pane that the
        // conditional tab uses.
        initComponents();
        if (!WsConfig.simple) {
            tabs.addTab(bundle.getString("DATA_STRUCTURE_GLOBAL"), dataTableAndListEditor);
            // Each new dialog gets a fresh ItemDataTableSet for its data structure editor.
            dataTableAndListEditor.setTable(new ItemDataTableSet());
        }
    }
    
    @Override
    public String getTitle() {
        return bundle.getString("MODULE_SETTINGS");
    }

    @Override
    public Icon getLogo() {
        return ItemLogic.getIcon(32);
    }

    @Override
    public void initialize() {
        // An InternalErrorException from the general settings skips the data structure editor's
        // setup and is only logged.
        try {
            generalSettings.initialize();
            if (!WsConfig.simple) {
                dataTableAndListEditor.initialize();
            }            
        } catch (InternalErrorException ex) {
            Log.error("Initialize settings dialog", ex);
        }
    }

    @Override
    public void deinitialize() {
        try {
            generalSettings.deinitialize();
            if (!WsConfig.simple) {
                dataTableAndListEditor.deinitialize();
            }            
        } catch (InternalErrorException ex) {
            Log.error("Deinitialize settings dialog", ex);
        }
    }
    
    private void initComponents() {

        dataTableAndListEditor = new DataTableAndListEditor();
        tabs = new JTabbedPane();
        generalSettings = new ItemGeneralSettings();

        dataTableAndListEditor.setPreferredSize(new Dimension(100, 100));

        this.setMinimumSize(new Dimension(1000, 500));
        this.setPreferredSize(new Dimension(1000, 500));
        this.setLayout(new BorderLayout());

        // The general tab is always first; the constructor appends the data structure tab after
        // it.
        tabs.addTab(bundle.getString("GENERAL_SETTINGS"), generalSettings);

        this.add(tabs, BorderLayout.CENTER);
    }
    
}
