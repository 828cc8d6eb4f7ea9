/*
 * Builds a settings panel with one checkbox per named data column, used to switch printout columns
 * on or off. Callers set data, key and optionally baseKey, then call initialize. That builds the
 * checkboxes and loads their states from database settings under keys of the form
 * baseKey.key.columnName. deinitialize writes the current checkbox states back under the same
 * keys.
 */
package net.norvoto.ws.invoice.surface.user;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.invoice.structure.InvoiceBlockSettingsInterface;

public class InvoiceDataBlockSettings extends JPanel implements InvoiceBlockSettingsInterface {

    private String key;
    private String title;
    private Icon icon;
    private List<DataColumn> data;
    /**
     * Maps each checkbox built by initialize to the settings key it loads from and saves to.
     */
    private final HashMap<JCheckBox, String> dataMap = new HashMap<>();
    /**
     * Default prefix of each settings key; setBaseKey can replace it before initialize.
     */
    private String baseKey = "invoice.printout";

    public InvoiceDataBlockSettings() {
        initComponents();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public Component getGUI() {
        return this;
    }

    @Override
    public String getKey() {
        return key;
    }

    public List<DataColumn> getData() {
        return data;
    }

    public String getBaseKey() {
        return baseKey;
    }

    @Override
    public void setBaseKey(String baseKey) {
        this.baseKey = baseKey;
    }

    public void setData(List<DataColumn> data) {
        this.data = data;
    }

    /**
     * Requires data to be set, since the loop reads it directly. With baseKey "invoice.printout",
     * key "items" and column "Price", the key is "invoice.printout.items.Price".
     */
    @Override
    public void initialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        // Clearing both the panel and the map first lets initialize run again without duplicate
        // checkboxes.
        panel.removeAll();
        dataMap.clear();
        for (DataColumn col : data) {
            String k = baseKey + "." + key + "." + col.getColumnName();
            // Columns with a null or empty name get no checkbox and so no stored setting.
            if (col.getColumnName() != null && col.getColumnName().length() > 0) {
                JCheckBox box;
                panel.add(box = new JCheckBox(col.getColumnName()));
                dataMap.put(box, k);
            }
        }
        // load settings
        for (Map.Entry<JCheckBox, String> e : dataMap.entrySet()) {
            // A column with no stored value starts checked, because the default passed is true.
            e.getKey().setSelected(p.get(e.getValue(), true));
        }
    }

    /**
     * Saves only the checkboxes from the last initialize. Two columns with the same name share one
     * key, so one saved value overwrites the other.
     */
    @Override
    public void deinitialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        // save settings
        for (Map.Entry<JCheckBox, String> e : dataMap.entrySet()) {
            p.set(e.getValue(), e.getKey().isSelected());
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollPane = new javax.swing.JScrollPane();
        panel = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        scrollPane.setBorder(null);

        panel.setOpaque(false);
        panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.PAGE_AXIS));
        scrollPane.setViewportView(panel);

        add(scrollPane, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel panel;
    private javax.swing.JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables
}
