/*
 * Settings panel choosing which thing data fields are printed. initialize builds checkboxes for
 * show-unfilled, the id, every named column of the THING data table and the notes, then applies
 * stored values over their defaults. deinitialize saves each box under key plus its suffix, so
 * setKey must be called first.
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

public class PDFThingSettingsPanel extends javax.swing.JPanel implements Initializer {
    
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    private String key;
        
    private final HashMap<JCheckBox, String> thingDataMap = new HashMap<JCheckBox, String>();
    
    public PDFThingSettingsPanel() {
        initComponents();
    }
    
    /**
     * Rebuilt on each call; clearing the panel and the map first avoids duplicate boxes.
     */
    public void initialize() {
        thingDataPanel.removeAll();
        thingDataMap.clear();
        DataTable table = new DataTable("THING");
        table.load();
        
        JCheckBox box;
        // Boxes appear in a fixed order: show-unfilled, id, columns, notes. Before stored values
        // apply, show-unfilled and notes are off, while id and every column are on.
        thingDataPanel.add(box = new JCheckBox(bundle.getString("WORKSHEET_SHOW_UNFILLED_DATA_FIELDS")));
        box.setSelected(false);
        thingDataMap.put(box, ".thing.data.showUnfilled");
        
        thingDataPanel.add(box = new JCheckBox(bundle.getString("WORKSHEET_ID")));
        box.setSelected(true);
        thingDataMap.put(box, ".thing.data.id");
        
        for (DataColumn c : table.getColumns()) {
            String dataKey = ".thing.data." + c.getColumnName();
            // Columns with a null or empty name get no checkbox.
            if (c.getColumnName() != null && c.getColumnName().length() > 0) {
                thingDataPanel.add(box = new JCheckBox(c.getColumnName()));
                box.setSelected(true);
                thingDataMap.put(box, dataKey);
            }            
        }

        thingDataPanel.add(box = new JCheckBox(bundle.getString("WORKSHEET_NOTE")));
        box.setSelected(false);
        thingDataMap.put(box, ".thing.data.notes");
        
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        // Each stored value replaces the default set above, and a missing setting keeps the
        // default. Example: with key k and true stored for k.thing.data.notes, the notes box ends
        // checked.
        for (Map.Entry<JCheckBox, String> e : thingDataMap.entrySet()) {
            e.getKey().setSelected(settings.get(key + e.getValue(), e.getKey().isSelected()));
        }
        
    }
    
    public void deinitialize() {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        for (Map.Entry<JCheckBox, String> e : thingDataMap.entrySet()) {
            settings.set(key + e.getValue(), e.getKey().isSelected());
        }        
    }

    public void setKey(String key) {
        this.key = key;
    }
    
    /**
     * A single scroll pane fills the panel, with the checkboxes stacked vertically inside it.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        thingDataScrollPane = new JScrollPane();
        thingDataPanel = new JPanel();

        setLayout(new BorderLayout());

        thingDataScrollPane.setBorder(null);

        thingDataPanel.setBorder(null);
        thingDataPanel.setOpaque(false);
        thingDataPanel.setLayout(new BoxLayout(thingDataPanel, BoxLayout.PAGE_AXIS));
        thingDataScrollPane.setViewportView(thingDataPanel);

        add(thingDataScrollPane, BorderLayout.CENTER);
    }//GEN-END:initComponents

    private JPanel thingDataPanel;
    private JScrollPane thingDataScrollPane;
    
}
