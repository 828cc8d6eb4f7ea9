/*
 * Shows one checkbox for each worksheet data column, plus one for showing unfilled fields, inside
 * a scrollable vertical list. Each checkbox maps to a settings key suffix. initialize rebuilds the
 * boxes and loads the stored values, and deinitialize writes every box's state back. setKey must
 * be called before either of them, because every settings key is the key prefix followed by the
 * box's suffix; with no key set, the keys begin with "null".
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;

public class PDFWorksheetSettingsPanel extends JPanel implements Initializer {
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    
    private String key;
    
    /**
     * Maps each checkbox to the suffix that is appended to the key to form its settings entry.
     */
    private final HashMap<JCheckBox, String> worksheetDataMap = new HashMap<>();
    
    public PDFWorksheetSettingsPanel() {
        initComponents();
    }

    @Override
    public void initialize() {
        // Removing the old boxes and map entries lets initialize be called more than once without
        // duplicating checkboxes.
        worksheetDataPanel.removeAll();
        worksheetDataMap.clear();
        
        // The column names come from loading the WORKSHEET data table, so the list follows the
        // table's current columns.
        DataTable table = new DataTable("WORKSHEET");
        table.load();
        JCheckBox box;
        worksheetDataPanel.add(box = new JCheckBox(bundle.getString("WORKSHEET_SHOW_UNFILLED_DATA_FIELDS")));
        // This initial state is only the default used when nothing is stored. Unfilled fields
        // start hidden, and each column below starts shown.
        box.setSelected(false);
        worksheetDataMap.put(box, ".worksheet.data.showUnfilled");
        
        for (DataColumn row : table.getColumns()) {
            String k = ".worksheet.data." + row.getColumnName();
            // Columns with a null or empty name get no checkbox and no settings entry.
            if (row.getColumnName() != null && row.getColumnName().length() > 0) {
                worksheetDataPanel.add(box = new JCheckBox(row.getColumnName()));
                box.setSelected(true);
                worksheetDataMap.put(box, k);
            }
        }
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        for (Map.Entry<JCheckBox, String> e : worksheetDataMap.entrySet()) {
            // A stored value overrides the default, and the box's current selection is used when
            // the setting is absent.
            e.getKey().setSelected(p.get(key + e.getValue(), e.getKey().isSelected()));
        }
    }

    @Override
    public void deinitialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        for (Map.Entry<JCheckBox, String> e : worksheetDataMap.entrySet()) {
            // Every box is written back, including boxes that were never changed, so all defaults
            // become stored values.
            p.set(key + e.getValue(), e.getKey().isSelected());
        }
    }

    public void setKey(String key) {
        this.key = key;
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        worksheetDataScrollPane = new javax.swing.JScrollPane();
        worksheetDataPanel = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        worksheetDataScrollPane.setBorder(null);

        worksheetDataPanel.setBorder(null);
        worksheetDataPanel.setOpaque(false);
        // Checkboxes stack vertically, and the scroll pane keeps a long column list reachable.
        worksheetDataPanel.setLayout(new javax.swing.BoxLayout(worksheetDataPanel, javax.swing.BoxLayout.PAGE_AXIS));
        worksheetDataScrollPane.setViewportView(worksheetDataPanel);

        add(worksheetDataScrollPane, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JPanel worksheetDataPanel;
    private javax.swing.JScrollPane worksheetDataScrollPane;
    // End of variables declaration//GEN-END:variables
}
