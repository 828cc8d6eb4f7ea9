/*
 * Builds a settings panel with four editable tables, for decimal, date, time and date-time
 * formats, each backed by a FormatModel over the FormatElements that Format supplies. initialize
 * fills each row's pattern from Settings under a key made of a group prefix, the element key and
 * the default locale, and gives the element's default pattern alongside. The user then edits
 * patterns through chooser-based cell editors in the pattern and preview columns, and both columns
 * write the same element pattern. deinitialize writes every pattern back under the same keys and
 * then calls Format.reset, so the stored keys must match between the two passes.
 */
package net.norvoto.ws.format;

import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

public class FormatSettingsDialog extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle = WsBundle.getResource();
    /**
     * Locale string taken once, when the class loads, and used as the last part of every settings
     * key, so patterns are kept per locale, for example format.decimal.k.en_US for key k.
     */
    private final static String LANGUAGE = Language.getDefaultLocale().getLocale().toString();

    /** Creates new form FormatSettingsDialog */
    public FormatSettingsDialog() {
        // The tables must exist before the models, listeners and editors below are attached to
        // them.
        initComponents();

        Collection<FormatElement> decimalFormats = Format.getDecimalFormats();
        Collection<FormatElement> dateFormats = Format.getDateFormats();
        Collection<FormatElement> timeFormats = Format.getTimeFormats();
        Collection<FormatElement> dateTimeFormats = Format.getDateTimeFormats();

        // Each table gets its own model, and row order follows the iteration order of the
        // collection Format returned.
        decimals.setModel(new FormatModel(decimalFormats));
        dates.setModel(new FormatModel(dateFormats));
        times.setModel(new FormatModel(timeFormats));
        dateTimes.setModel(new FormatModel(dateTimeFormats));

        decimals.getModel().addTableModelListener(new FormatModelListener());
        dates.getModel().addTableModelListener(new FormatModelListener());
        times.getModel().addTableModelListener(new FormatModelListener());
        dateTimes.getModel().addTableModelListener(new FormatModelListener());

        // These indices are model indices only because column 0 is still in the view at this
        // point. Column 2 edits the pattern without a preview and column 3 with one, but both end
        // up setting the same element pattern.
        decimals.getColumnModel().getColumn(2).setCellEditor(new DecimalCellEditor(false));
        decimals.getColumnModel().getColumn(3).setCellEditor(new DecimalCellEditor(true));
        // Column 3 draws each pattern through a renderer built from DefaultFormats values, and the
        // boolean arguments differ from table to table.
        decimals.getColumnModel().getColumn(3).setCellRenderer(new DecimalFormatTableCellRenderer(DefaultFormats.defaultDecimals(false)));
        dates.getColumnModel().getColumn(2).setCellEditor(new DateTimeCellEditor(false));
        dates.getColumnModel().getColumn(3).setCellEditor(new DateTimeCellEditor(true));
        dates.getColumnModel().getColumn(3).setCellRenderer(new DateTimeFormatTableCellRenderer(DefaultFormats.defaultDates(true, true, false)));
        times.getColumnModel().getColumn(2).setCellEditor(new DateTimeCellEditor(false));
        times.getColumnModel().getColumn(3).setCellEditor(new DateTimeCellEditor(true));
        times.getColumnModel().getColumn(3).setCellRenderer(new DateTimeFormatTableCellRenderer(DefaultFormats.defaultDates(false, false, true)));
        dateTimes.getColumnModel().getColumn(2).setCellEditor(new DateTimeCellEditor(false));
        dateTimes.getColumnModel().getColumn(3).setCellEditor(new DateTimeCellEditor(true));
        dateTimes.getColumnModel().getColumn(3).setCellRenderer(new DateTimeFormatTableCellRenderer(DefaultFormats.defaultDates(false, true, false)));

        // Hides the key column from the view only, because the model still answers for column 0,
        // which loadValues and storeValues use to build keys. It must come after the editors are
        // set, since afterwards view index 2 would mean model column 3.
        decimals.removeColumn(decimals.getColumnModel().getColumn(0));
        dates.removeColumn(dates.getColumnModel().getColumn(0));
        times.removeColumn(times.getColumnModel().getColumn(0));
        dateTimes.removeColumn(dateTimes.getColumnModel().getColumn(0));
    }

    /**
     * When the first row of an event has different objects in columns 2 and 3, copies the edited
     * column's value into the other one. Events from fireTableDataChanged carry
     * TableModelEvent.ALL_COLUMNS as their column, so they take neither branch.
     */
    private class FormatModelListener implements TableModelListener {

        @Override
        public void tableChanged(TableModelEvent e) {
            TableModel m = (TableModel) e.getSource();
            if (m.getValueAt(e.getFirstRow(), 2) != m.getValueAt(e.getFirstRow(), 3)) {
                if (e.getColumn() == 2) {
                    m.setValueAt(m.getValueAt(e.getFirstRow(), 2), e.getFirstRow(), 3);
                } else if (e.getColumn() == 3) {
                    m.setValueAt(m.getValueAt(e.getFirstRow(), 3), e.getFirstRow(), 2);
                }
            }
        }
    }

    /**
     * Edits a decimal pattern with a new DecimalFormatChooser for every edit. The JComboBox handed
     * to DefaultCellEditor only satisfies its constructor and is never returned as the editor
     * component, though its default click count of one lets a single click start editing.
     */
    public static class DecimalCellEditor extends DefaultCellEditor {

        /**
         * True for the preview column, and passed to every chooser this editor creates.
         */
        private final boolean preview;
        /**
         * Chooser of the current or most recent edit; getCellEditorValue reads from it, so it is
         * null until the first edit begins.
         */
        private DecimalFormatChooser editor;

        public DecimalCellEditor(boolean preview) {
            super(new JComboBox());
            this.preview = preview;
        }

        @Override
        public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, final int row, int column) {
            // Uses the view row directly as a model row, which holds only while the table is
            // neither sorted nor filtered; the cast requires the table's model to be a
            // FormatModel.
            final FormatElement formatElement = ((FormatModel)table.getModel()).getFormatElement(row);
            editor = new DecimalFormatChooser(preview, formatElement.isForEditing());
            // Any action in the chooser ends the edit, which makes JTable call getCellEditorValue
            // and store the result through setValueAt. Refreshing all rows afterwards lets both
            // the pattern and the preview column show the new pattern.
            editor.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    stopCellEditing();
                    ((AbstractTableModel) table.getModel()).fireTableDataChanged();
                }
            });
            // Seeds the chooser with the cell's current pattern; both editable columns hold
            // Strings.
            editor.setFormat((String) value);
            return editor;
        }

        @Override
        public Object getCellEditorValue() {
            // Returns whatever pattern the chooser holds when editing stops, and that pattern
            // becomes the row's pattern.
            return editor.getFormat();
        }
    }

    /**
     * Works like DecimalCellEditor for date and time patterns, except that the chooser gets no
     * per-row editing flag, so the row argument goes unused.
     */
    public static class DateTimeCellEditor extends DefaultCellEditor {

        private final boolean preview;
        private DateTimeFormatChooser editor;

        public DateTimeCellEditor(boolean preview) {
            super(new JComboBox());
            this.preview = preview;
        }

        @Override
        public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column) {
            editor = new DateTimeFormatChooser(preview);
            editor.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    stopCellEditing();
                    ((AbstractTableModel) table.getModel()).fireTableDataChanged();
                }
            });
            editor.setFormat((String) value);
            return editor;
        }

        @Override
        public Object getCellEditorValue() {
            return editor.getFormat();
        }
    }

    /**
     * Four columns over a list of elements: key, name, pattern, and the pattern again for the
     * preview. Only columns 2 and 3 are editable, and both read and write the same pattern, so an
     * edit in either one changes what both show.
     */
    private class FormatModel extends AbstractTableModel {

        private final List<FormatElement> elements;

        /**
         * Header of column 0 is empty because that column is removed from every view.
         */
        private final String[] COLUMNS = new String[]{"", bundle.getString("FORMAT_SETTINGS_HEADER_NAME"),
            bundle.getString("FORMAT_SETTINGS_HEADER_FORMAT"), bundle.getString("FORMAT_SETTINGS_HEADER_PREVIEW")};

        public FormatModel(Collection<FormatElement> elements) {
            // Copies only the references into an indexed list, so setPattern changes the same
            // FormatElement objects the Format getters returned.
            this.elements = new ArrayList<>(elements);
        }

        Class[] types = new Class[]{String.class, String.class, String.class, String.class};
        boolean[] canEdit = new boolean[]{false, false, true, true};

        @Override
        public Class getColumnClass(int columnIndex) {
            return types[columnIndex];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return canEdit[columnIndex];
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            FormatElement e = elements.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return e.getKey();
                case 1:
                    return e.getName();
                case 2:
                    return e.getPattern();
                case 3:
                    return e.getPattern();
            }
            return null;
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // Ignores the column, so any written value becomes the row's pattern. Fires no event
            // itself; the cell editors call fireTableDataChanged after editing stops.
            elements.get(rowIndex).setPattern((String) value);
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        public FormatElement getFormatElement(int row) {
            return elements.get(row);
        }

        @Override
        public int getRowCount() {
            return elements.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        /**
         * Returns the same element as getFormatElement; loadValues uses it to read the default
         * pattern.
         */
        public FormatElement getFormat(int row) {
            return elements.get(row);
        }
    }

    @Override
    public String getTitle() {
        return bundle.getString("FORMAT_SET_FORMATS");
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("apps/preferences-desktop-font", 48);
    }

    @Override
    public void initialize() {
        // Each prefix names a table's group in the settings keys, and storeValues uses the same
        // four pairs, so the two lists must stay in step.
        loadValues(decimals, "format.decimal.");
        loadValues(dates, "format.date.");
        loadValues(times, "format.time.");
        loadValues(dateTimes, "format.dateTime.");
    }

    private void loadValues(JTable table, String prefix) {
        FormatModel model = (FormatModel)table.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            // A dates row with key k under locale en_US reads format.date.k.en_US, with the
            // element's default pattern as the second argument to Settings.get. Writing column 2
            // sets the pattern, which column 3 shows as well.
            model.setValueAt(Settings.getInstance().get(prefix + model.getValueAt(i, 0) + "." + LANGUAGE, model.getFormat(i).getDefaultPattern()), i, 2);
        }
    }

    @Override
    public void deinitialize() {
        // All four groups are written to Settings before Format.reset runs.
        storeValues(decimals, "format.decimal.");
        storeValues(dates, "format.date.");
        storeValues(times, "format.time.");
        storeValues(dateTimes, "format.dateTime.");
        Format.reset();
    }

    private void storeValues(JTable table, String prefix) {
        FormatModel model = (FormatModel)table.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            // Writes the column 2 pattern under the key loadValues reads, for example
            // format.time.k.en_US for a times row with key k.
            Settings.getInstance().set(prefix + model.getValueAt(i, 0) + "." + LANGUAGE, (String) model.getValueAt(i, 2));
        }
    }

    /**
     * Table whose text cells show their own text as a tooltip, so patterns cut off by a narrow
     * column can still be read on hover.
     */
    private static class FormatTable extends JTable {

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
            Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
            // Renderer components are reused from cell to cell, so a renderer that isn't a label
            // must clear any tooltip left over from an earlier cell.
            if (c instanceof JLabel) {
                ((JComponent) c).setToolTipText(((JLabel) c).getText());
            } else {
                ((JComponent) c).setToolTipText(null);
            }
            return c;
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Lays the panel out as a two-column grid: grid row 0 holds the numbers and dates titles,
        // row 1 their tables, row 2 the times and date-times titles, and row 3 their tables.
        java.awt.GridBagConstraints gridBagConstraints;

        numbersPane = new javax.swing.JScrollPane();
        decimals = new FormatTable();
        datesPane = new javax.swing.JScrollPane();
        dates = new FormatTable();
        timesPane = new javax.swing.JScrollPane();
        times = new FormatTable();
        dateTimesPane = new javax.swing.JScrollPane();
        dateTimes = new FormatTable();
        decimalsLabel = new javax.swing.JLabel();
        datesLabel = new javax.swing.JLabel();
        timesLabel = new javax.swing.JLabel();
        dateTimesLabel = new javax.swing.JLabel();

        setMinimumSize(new java.awt.Dimension(900, 500));
        setPreferredSize(new java.awt.Dimension(900, 500));
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.GridBagLayout());

        // A zero preferred size keeps table content from setting the layout, so the 0.5 weights
        // split space evenly between the two columns and the two table rows.
        numbersPane.setPreferredSize(new java.awt.Dimension(0, 0));

        decimals.setFillsViewportHeight(true);
        // Tables take no focus and select no rows, so a click only starts a cell edit.
        decimals.setFocusable(false);
        decimals.setRowHeight(32);
        decimals.setRowSelectionAllowed(false);
        numbersPane.setViewportView(decimals);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(numbersPane, gridBagConstraints);

        datesPane.setPreferredSize(new java.awt.Dimension(0, 0));

        dates.setFillsViewportHeight(true);
        dates.setFocusable(false);
        dates.setRowHeight(32);
        dates.setRowSelectionAllowed(false);
        datesPane.setViewportView(dates);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(datesPane, gridBagConstraints);

        timesPane.setPreferredSize(new java.awt.Dimension(0, 0));

        times.setFillsViewportHeight(true);
        times.setFocusable(false);
        times.setRowHeight(32);
        times.setRowSelectionAllowed(false);
        timesPane.setViewportView(times);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(timesPane, gridBagConstraints);

        dateTimesPane.setPreferredSize(new java.awt.Dimension(0, 0));

        dateTimes.setFillsViewportHeight(true);
        dateTimes.setFocusable(false);
        dateTimes.setRowHeight(32);
        dateTimes.setRowSelectionAllowed(false);
        dateTimesPane.setViewportView(dateTimes);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(dateTimesPane, gridBagConstraints);

        // Titles are 4 points larger than the default label font and fixed at 27 pixels high with
        // zero width, so the grid column, not the text, sets their width.
        decimalsLabel.setFont(decimalsLabel.getFont().deriveFont(decimalsLabel.getFont().getSize()+4f));
        decimalsLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        decimalsLabel.setText(bundle.getString("FORMAT_NUMBERS"));
        decimalsLabel.setMaximumSize(new java.awt.Dimension(0, 27));
        decimalsLabel.setMinimumSize(new java.awt.Dimension(0, 27));
        decimalsLabel.setPreferredSize(new java.awt.Dimension(0, 27));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Titles fill across but carry no weight, so their rows keep the fixed 27 pixels and the
        // table rows take all extra height.
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(decimalsLabel, gridBagConstraints);

        datesLabel.setFont(datesLabel.getFont().deriveFont(datesLabel.getFont().getSize()+4f));
        datesLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        datesLabel.setText(bundle.getString("FORMAT_DATES"));
        datesLabel.setMaximumSize(new java.awt.Dimension(0, 27));
        datesLabel.setMinimumSize(new java.awt.Dimension(0, 27));
        datesLabel.setPreferredSize(new java.awt.Dimension(0, 27));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(datesLabel, gridBagConstraints);

        timesLabel.setFont(timesLabel.getFont().deriveFont(timesLabel.getFont().getSize()+4f));
        timesLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        timesLabel.setText(bundle.getString("FORMAT_TIMES"));
        timesLabel.setMaximumSize(new java.awt.Dimension(0, 27));
        timesLabel.setMinimumSize(new java.awt.Dimension(0, 27));
        timesLabel.setPreferredSize(new java.awt.Dimension(0, 27));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(timesLabel, gridBagConstraints);

        dateTimesLabel.setFont(dateTimesLabel.getFont().deriveFont(dateTimesLabel.getFont().getSize()+4f));
        dateTimesLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        dateTimesLabel.setText(bundle.getString("FORMAT_DATE_TIMES"));
        dateTimesLabel.setMaximumSize(new java.awt.Dimension(0, 27));
        dateTimesLabel.setMinimumSize(new java.awt.Dimension(0, 27));
        dateTimesLabel.setPreferredSize(new java.awt.Dimension(0, 27));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(dateTimesLabel, gridBagConstraints);
    }

private void formFocusGained(java.awt.event.FocusEvent evt) {
    decimals.requestFocusInWindow();
}

    /**
     * Each table is created as a FormatTable in initComponents and gets its FormatModel in the
     * constructor.
     */
    private javax.swing.JTable dateTimes;
    private javax.swing.JLabel dateTimesLabel;
    private javax.swing.JScrollPane dateTimesPane;
    private javax.swing.JTable dates;
    private javax.swing.JLabel datesLabel;
    private javax.swing.JScrollPane datesPane;
    private javax.swing.JTable decimals;
    private javax.swing.JLabel decimalsLabel;
    private javax.swing.JScrollPane numbersPane;
    private javax.swing.JTable times;
    private javax.swing.JLabel timesLabel;
    private javax.swing.JScrollPane timesPane;

}
