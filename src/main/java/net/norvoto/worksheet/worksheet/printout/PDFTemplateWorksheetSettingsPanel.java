/*
 * Settings panel for the worksheet data block of the printed worksheet. It edits the number of
 * extra blank rows, whether lines separate them, and which worksheet data columns appear. setKey
 * must run before initialize and deinitialize, since every setting name is key plus a suffix; a
 * null key yields names starting with "null". initialize rebuilds one checkbox per named column of
 * the WORKSHEET data table and loads the stored values. deinitialize writes the current state back
 * under the same names.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;

public class PDFTemplateWorksheetSettingsPanel extends javax.swing.JPanel implements Initializer {

    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    private String key;
    
    /**
     * Maps each column checkbox to its setting suffix, for example column Mileage to
     * .worksheet.data.Mileage. It is the only link deinitialize has back to the column names.
     */
    private final HashMap<JCheckBox, String> worksheetDataMap = new HashMap<JCheckBox, String>();
    
    public PDFTemplateWorksheetSettingsPanel() {
        initComponents();
    }

    /**
     * Can run repeatedly: clearing the panel and the map first stops checkboxes from piling up.
     */
    public void initialize() {
        
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        emptyRows.setValue(settings.get(key + ".worksheet.emptyRows", 0));
        emptyRowLines.setSelected(settings.get(key + ".worksheet.emptyRowLines", true));
        
        dataPanel.removeAll();
        worksheetDataMap.clear();
        // Columns are loaded fresh on each call, so columns added since the last call get a
        // checkbox.
        DataTable table = new DataTable("WORKSHEET");
        table.load();
        
        List<DataColumn> columns = table.getColumns();
        // The separator is hidden when the table has no columns, leaving just the spinner and the
        // lines option.
        separator.setVisible(columns.size() > 0);
        for (DataColumn column : columns) {
            String dataKey = ".worksheet.data." + column.getColumnName();
            // Columns with a null or empty name get no checkbox and no setting.
            if (column.getColumnName() != null && column.getColumnName().length() > 0) {
                JCheckBox box;
                dataPanel.add(box = new JCheckBox(column.getColumnName()));
                // Checked before the settings lookup, so a column with no stored value defaults to
                // shown.
                box.setSelected(true);
                worksheetDataMap.put(box, dataKey);
            }            
        }
        
        // Stored values override the default, and the map's iteration order does not matter
        // because each entry is independent. Example: with key k and false stored for
        // k.worksheet.data.Mileage, that box ends unchecked.
        for (Map.Entry<JCheckBox, String> e : worksheetDataMap.entrySet()) {
            e.getKey().setSelected(settings.get(key + e.getValue(), e.getKey().isSelected()));
        }
    }

    public void deinitialize() {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        // The spinner model holds Integers, so the cast holds; the model's minimum of 0 keeps the
        // stored value from going negative.
        settings.set(key + ".worksheet.emptyRows", ((Integer) emptyRows.getValue()).intValue());
        settings.set(key + ".worksheet.emptyRowLines", emptyRowLines.isSelected());
        for (Map.Entry<JCheckBox, String> e : worksheetDataMap.entrySet()) {
            settings.set(key + e.getValue(), e.getKey().isSelected());
        }        
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Grid rows: row 0 holds the label and spinner, row 1 the lines checkbox, row 2 the separator,
     * and row 3 the scrolling checkbox list. Only that list fills both directions and takes the
     * spare height.
     */
    private void initComponents() {

        dataScrollPane = new JScrollPane();
        dataPanel = new JPanel();
        emptyRowsLabel = new JLabel();
        emptyRows = new JSpinner();
        emptyRowLines = new JCheckBox();
        separator = new JSeparator();

        setLayout(new GridBagLayout());

        dataScrollPane.setBorder(null);

        dataPanel.setBorder(null);
        dataPanel.setOpaque(false);
        dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.PAGE_AXIS));
        dataScrollPane.setViewportView(dataPanel);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(dataScrollPane, gridBagConstraints);

        emptyRowsLabel.setText(bundle.getString("WORKSHEET_LINE_SPACE") + ":");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(emptyRowsLabel, gridBagConstraints);

        // Starts at 0, with a minimum of 0, no maximum and a step of 1.
        emptyRows.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        emptyRows.setMinimumSize(new Dimension(50, 28));
        emptyRows.setPreferredSize(new Dimension(50, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(emptyRows, gridBagConstraints);

        emptyRowLines.setText(bundle.getString("WORKSHEET_LINES_BETWEEN_EMPTY_ROWS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        add(emptyRowLines, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(separator, gridBagConstraints);
    }

    private JPanel dataPanel;
    private JScrollPane dataScrollPane;
    private JCheckBox emptyRowLines;
    private JSpinner emptyRows;
    private JLabel emptyRowsLabel;
    private JSeparator separator;

}
