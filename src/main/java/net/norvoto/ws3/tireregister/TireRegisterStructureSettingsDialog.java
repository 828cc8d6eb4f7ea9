package net.norvoto.ws3.tireregister;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import net.norvoto.ws.datatable.DataTableAndListEditor;
import net.norvoto.ws.system.Initializer;

/**
 * Settings tab with the global data structure editor of the TIRE table (the user data columns of
 * the stored tires).
 */
public class TireRegisterStructureSettingsDialog extends JPanel implements Initializer {

    private final DataTableAndListEditor dataTableAndListEditor = new DataTableAndListEditor();

    public TireRegisterStructureSettingsDialog() {
        setLayout(new BorderLayout());
        // The table name must be set before initialize() is called.
        dataTableAndListEditor.setTable("TIRE");
        add(dataTableAndListEditor, BorderLayout.CENTER);
    }

    @Override
    public void initialize() {
        dataTableAndListEditor.initialize();
    }

    @Override
    public void deinitialize() {
        dataTableAndListEditor.deinitialize();
    }
}
