/*
 * Builds a settings panel for a PDF thing printout: a line-space spinner, a row-lines checkbox,
 * and a scrollable list holding one checkbox per named column of the THING data table. initialize
 * loads the table, rebuilds that list and fills every control from the settings store;
 * deinitialize writes them back under the same names, all prefixed with the key given to setKey.
 * thingDataMap links each column checkbox to its setting suffix and is the only record of which
 * columns deinitialize saves, so initialize must run first for column choices to be stored.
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

public class PDFTemplateThingSettingsPanel extends JPanel implements Initializer {

    private static final ResourceBundle bundle = WorksheetBundle.getResource();

    private String key;

    /**
     * Maps each column checkbox to ".thing.data." plus the column name; keyed by the box, so two
     * columns with one name get two boxes sharing one suffix.
     */
    private final HashMap<JCheckBox, String> thingDataMap = new HashMap<>();

    private JPanel dataPanel;
    private JScrollPane dataScrollPane;
    private JCheckBox emptyRowLines;
    private JSpinner emptyRows;
    private JLabel emptyRowsLabel;
    private JSeparator separator;

    public PDFTemplateThingSettingsPanel() {
        initComponents();
    }

    private void initComponents() {

        dataScrollPane = new JScrollPane();
        dataPanel = new JPanel();
        emptyRowsLabel = new JLabel();
        emptyRows = new JSpinner();
        emptyRowLines = new JCheckBox();
        separator = new JSeparator();

        setLayout(new GridBagLayout());

        //======== dataScrollPane ========
        dataScrollPane.setBorder(null);

        //======== dataPanel ========
        dataPanel.setBorder(null);
        // Not opaque, and stacks its boxes top to bottom; as the scroll pane's viewport view it
        // scrolls when there are more columns than fit.
        dataPanel.setOpaque(false);
        dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.PAGE_AXIS));
        dataScrollPane.setViewportView(dataPanel);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        // Only the column list fills both ways and has weighty, so it takes all spare height below
        // the fixed rows 0 to 2.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.weighty = 0.5D;
        add(dataScrollPane, gridBagConstraints);

        //---- emptyRowsLabel ----
        emptyRowsLabel.setText(bundle.getString("WORKSHEET_LINE_SPACE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(emptyRowsLabel, gridBagConstraints);

        //---- emptyRows ----
        emptyRows.setModel(new SpinnerNumberModel(0, 0, null, 1));
        emptyRows.setMinimumSize(new Dimension(50, 28));
        emptyRows.setPreferredSize(new Dimension(50, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5D;
        add(emptyRows, gridBagConstraints);

        //---- emptyRowLines ----
        emptyRowLines.setText(bundle.getString("WORKSHEET_LINES_BETWEEN_EMPTY_ROWS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5D;
        add(emptyRowLines, gridBagConstraints);

        //---- separator ----
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5D;
        // Five-pixel gaps above and below set the separator apart from the checkbox and the list.
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(separator, gridBagConstraints);
    }

    @Override
    public void initialize() {
        final SimpleSettingsInterface settings = Database.getInstance().getSettings();
        emptyRows.setValue(settings.get(key + ".thing.emptyRows", 0));
        emptyRowLines.setSelected(settings.get(key + ".thing.emptyRowLines", true));

        // Clearing both panel and map before rebuilding keeps repeated initialize calls from
        // stacking duplicate boxes or saving boxes no longer shown.
        dataPanel.removeAll();
        thingDataMap.clear();

        // The table is loaded again on every initialize, so columns added or removed since the
        // last call show up in the list.
        final DataTable table = new DataTable("THING");
        table.load();
        final List<DataColumn> columns = table.getColumns();
        // Shows whenever the table has any column at all, even if every name is empty and no box
        // is made.
        separator.setVisible(columns.size() > 0);
        for (DataColumn row : columns) {
            final String k = ".thing.data." + row.getColumnName();
            // Columns whose name is null or empty get no checkbox; k is built before this test but
            // only used for named columns.
            if (row.getColumnName() != null && row.getColumnName().length() > 0) {
                final JCheckBox box;
                dataPanel.add(box = new JCheckBox(row.getColumnName()));
                // Ticked first so the stored lookup below uses true as its fallback: a column with
                // nothing stored yet starts ticked.
                box.setSelected(true);
                thingDataMap.put(box, k);
            }
        }
        // Stored choices are applied in a second pass; the map's iteration order is unspecified,
        // which does not matter here because each box is set on its own.
        for (Map.Entry<JCheckBox, String> entry : thingDataMap.entrySet()) {
            entry.getKey().setSelected(settings.get(key + entry.getValue(), entry.getKey().isSelected()));
        }
    }

    @Override
    public void deinitialize() {
        final SimpleSettingsInterface settings = Database.getInstance().getSettings();
        settings.set(key + ".thing.emptyRows", (int) emptyRows.getValue());
        settings.set(key + ".thing.emptyRowLines", emptyRowLines.isSelected());
        // Saves only boxes made by the last initialize; if two boxes share a suffix, the one the
        // map iterates last decides the stored value.
        for (Map.Entry<JCheckBox, String> entry : thingDataMap.entrySet()) {
            settings.set(key + entry.getValue(), entry.getKey().isSelected());
        }
    }

    public void setKey(String key) {
        this.key = key;
    }
}
