/*
 * Collects table preferences in one panel: the page size for paging, the maximum column width in
 * pixels and, in the bottom row, the Enter and double-click actions through an embedded
 * TableRecordActionSettingsDialog. initialize fills the controls from TablePageSize and Settings,
 * then lets the embedded panel load its own values. deinitialize writes the values back in the
 * same order and calls the embedded panel last. The page-size choices come from
 * TablePageSize.PAGE_SIZES.
 */
package net.norvoto.ws.table;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

public class TableSettingsDialog extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle = TableBundle.getResource();

    /**
     * initComponents must run first so that recordCountChooser exists before its model is replaced
     * with the page-size list.
     */
    public TableSettingsDialog() {
        initComponents();
        recordCountChooser.setModel(new DefaultComboBoxModel(TablePageSize.PAGE_SIZES));
    }

    @Override
    public String getTitle() {
        return bundle.getString("TABLE_SETTINGS_TITLE");
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/table", 32);
    }

    /**
     * The column width falls back to 200 when no "table.maximumColumnWidth" setting is stored. The
     * embedded action panel loads last and logs its own errors.
     */
    @Override
    public void initialize() {
        recordCountChooser.setSelectedItem(TablePageSize.getPageSize());
        maximumColumnWidth.setValue(Settings.getInstance().get("table.maximumColumnWidth", 200));
        actionSettings.initialize();
    }

    /**
     * The combo selection is cast to Integer, so the entries of TablePageSize.PAGE_SIZES must be
     * Integer values; a null selection reaches setPageSize as null. The spinner value is read as a
     * Number and stored as an int. Exceptions here are not caught, unlike those in the embedded
     * panel.
     */
    @Override
    public void deinitialize() {
        TablePageSize.setPageSize((Integer) recordCountChooser.getSelectedItem());
        Settings.getInstance().set("table.maximumColumnWidth", ((Number)maximumColumnWidth.getValue()).intValue());
        actionSettings.deinitialize();
    }

    /**
     * Lays out a four-column grid. Section titles in rows 0 and 2 span all four columns. Row 1
     * holds the page-size label and box, row 3 holds the width label, spinner, unit and hint, and
     * row 4 holds the embedded action panel.
     */
    private void initComponents() {
        pagingTitle = new javax.swing.JLabel();
        pagingPanel = new javax.swing.JPanel();
        rowCountLabel = new javax.swing.JLabel();
        recordCountChooser = new javax.swing.JComboBox();
        columnsTitle = new javax.swing.JLabel();
        maximumColumnWidthLabel = new javax.swing.JLabel();
        maximumColumnWidth = new javax.swing.JSpinner();
        unitLabel = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        actionSettings = new TableRecordActionSettingsDialog();

        setLayout(new GridBagLayout());

        // Section titles are drawn 4 points larger than the default label font.
        pagingTitle.setFont(pagingTitle.getFont().deriveFont(pagingTitle.getFont().getSize()+4f));
        pagingTitle.setText(bundle.getString("PAGING"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(pagingTitle, gridBagConstraints);

        rowCountLabel.setForeground(Color.darkGray);
        rowCountLabel.setText(bundle.getString("MAX_RECORD_COUNT_PER_PAGE") + ":");
        rowCountLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        // The label and the box share pagingPanel, a plain JPanel with its default FlowLayout, so
        // they sit side by side in one grid cell that spans all four columns.
        pagingPanel.add(rowCountLabel);

        // Not focusable, so keyboard focus traversal skips this box.
        recordCountChooser.setFocusable(false);
        pagingPanel.add(recordCountChooser);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(pagingPanel, gridBagConstraints);

        columnsTitle.setFont(columnsTitle.getFont().deriveFont(columnsTitle.getFont().getSize()+4f));
        columnsTitle.setText(bundle.getString("TABLE_SETTINGS_COLUMNS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(columnsTitle, gridBagConstraints);

        maximumColumnWidthLabel.setText(bundle.getString("TABLE_SETTINGS_MAX_COLUMN_WITH") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(maximumColumnWidthLabel, gridBagConstraints);

        // The spinner accepts 50 to 500 in steps of 1. initialize replaces the initial 100 with
        // the stored width, or with 200 when none is stored.
        maximumColumnWidth.setModel(new SpinnerNumberModel(100, 50, 500, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(maximumColumnWidth, gridBagConstraints);

        unitLabel.setText(bundle.getString("TABLE_SETTINGS_PIXEL"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // The 40-pixel right inset separates the unit text from the hint in column 3.
        gridBagConstraints.insets = new Insets(0, 0, 5, 40);
        add(unitLabel, gridBagConstraints);

        jLabel1.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
        jLabel1.setForeground(Color.gray);
        jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel1.setText(bundle.getString("TABLE_SETTINGS_MAX_COLUMN_WITH_MESSAGE"));
        gridBagConstraints = new GridBagConstraints();
        // The hint in column 3 takes the extra horizontal space of row 3 through its weightx and
        // horizontal fill.
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(jLabel1, gridBagConstraints);

        // The embedded action panel fills the bottom row across all four columns. It is the only
        // cell with weighty, so it takes all the extra height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(actionSettings, gridBagConstraints);
    }

    private javax.swing.JLabel columnsTitle;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JSpinner maximumColumnWidth;
    private javax.swing.JLabel maximumColumnWidthLabel;
    private javax.swing.JPanel pagingPanel;
    private javax.swing.JLabel pagingTitle;
    private javax.swing.JComboBox recordCountChooser;
    private javax.swing.JLabel rowCountLabel;
    private javax.swing.JLabel unitLabel;
    private TableRecordActionSettingsDialog actionSettings;
}
