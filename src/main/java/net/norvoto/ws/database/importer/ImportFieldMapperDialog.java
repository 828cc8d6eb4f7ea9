/*
 * Lets the user map each column of an import file to a field of the chosen importer table, shows
 * sample lines from the file, and validates the whole file against that mapping on a background
 * thread. Showing the panel hooks the wizard's next button, rebuilds one model row per file
 * column, refreshes the field combo, fills the sample columns (auto-mapping columns whose
 * first-line value matches a field name), and then starts a check. Edits in the mapping column
 * come back through tableChanged, which rebuilds the combo and re-runs the check. Each check
 * thread posts its results to the Swing event thread, where they set the row icons, the messages
 * and the next button. fileName, tableColumnCount, model and checkingThread are shared by all
 * these steps.
 */
package net.norvoto.ws.database.importer;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import net.norvoto.commons.Tools;
import net.norvoto.swings.AutoPopupWidthComboBoxUI;
import net.norvoto.swings.TableColumnAdjuster;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Log;

/**
 * Hozzárendelés dialógus.
 *
 */

@SuppressWarnings({"rawtypes", "unchecked"})
public class ImportFieldMapperDialog extends DialogPanel implements TableModelListener {

    // Localized strings for the headers, prompts and messages used throughout the panel.
    private static final ResourceBundle bundle = ImporterBundle.getResource();

    // Supplies the next button, which this panel both listens to and enables or disables.
    private final ImporterWizard wizard;
    // Source of the import file path read in resetTableModel.
    private final ImportFileChooserDialog fileChooser;
    // Supplies the target importer table, whose fields fill the mapping combo and which is
    // notified on next.
    private final ImporterTableChooserDialog importerChooser;
    // Supplies the encoding, separator, quote and header-row flag used by every file read in this
    // panel.
    private final ImporterEncodingChooserDialog encodingChooser;

    // Total model columns: 0 file column label, 1 mapped field, 2 check icon, 3 data type, 4
    // handling mode, 5 to 9 sample lines.
    private final int columns = 10;
    // Number of columns in the import file, and so the number of model rows; set by
    // resetTableModel and used as the row bound when filling samples.
    private int tableColumnCount;

    private DefaultTableModel model;
    private TableColumnAdjuster columnAdjuster; // table oszlopainak szélességét összecsomorítja

    private final int tableColumnIndex = 1;
    private final int iconColumnIndex = 2;
    private final int dataHandlingColumnIndex = 4;
    // Path of the file being mapped, captured in resetTableModel and reread by the sample fill and
    // the check thread.
    private String fileName = "";

    private final Icon errorIcon = OnebitIcon.get("onebit_33", 16);
    private final Icon okIcon = OnebitIcon.get("onebit_34", 16);

    // Latest validation run; check stops it before starting a replacement.
    private CheckingThread checkingThread;

    // Kept in a field so that setVisible can remove the same listener instance it added.
    private NextActionListener nextAction = new NextActionListener();

    // The mapping table is built before any file is known; rows only appear once setVisible(true)
    // runs resetTableModel.
    public ImportFieldMapperDialog(
            ImporterWizard wizard, ImporterTableChooserDialog importerChooser, ImportFileChooserDialog fileChooser, ImporterEncodingChooserDialog encodingChooser) {
        super();
        this.wizard = wizard;
        this.importerChooser = importerChooser;
        this.fileChooser = fileChooser;
        this.encodingChooser = encodingChooser;

        init();
        autoMap();
    }

    // Builds the same UI with no wizard or choosers; setVisible(true) and the check and reset
    // steps read those references.
    public ImportFieldMapperDialog() {
        super();
        this.wizard = null;
        this.importerChooser = null;
        this.fileChooser = null;
        this.encodingChooser = null;

        init();
        autoMap();
    }

    // Builds the components, hides the progress and result messages, and creates the table model
    // whose column classes and editability drive the renderers and editors set up here.
    private void init() {
        try {

            initComponents();

            setProgressVisible(false);
            errorMessage.setVisible(false);
            okMessage.setVisible(false);

            String[] headers = new String[columns];
            headers[0] = bundle.getString("IMPORTER_IMPORT_FILE_COLUMN");
            headers[tableColumnIndex] = bundle.getString("IMPORTER_TABLE_COLUMN");
            headers[iconColumnIndex] = (""); // ellenőrzési ikon oszlopfeliratának helyét üres értékkel helyettesítjük
            headers[3] = bundle.getString("IMPORTER_DATA_TYPE");
            headers[dataHandlingColumnIndex] = bundle.getString("IMPORTER_MODE");
            Class[] types = new Class[columns];
            types[0] = String.class;
            types[tableColumnIndex] = Object.class;
            types[iconColumnIndex] = Icon.class;
            types[3] = String.class;
            types[dataHandlingColumnIndex] = HandlingMode.class;

            String rowName = bundle.getString("IMPORTER_ROW");

            // Sample headers are numbered from 1: column 5 gets 1 and column 9 gets 5, written as
            // "1. " plus the row text for the Hungarian locale and as the row text plus " 1"
            // otherwise.
            for (int i = dataHandlingColumnIndex + 1; i < columns; i++) {
                if (Language.getDefaultLocale().equals(Language.HU))
                    headers[i] = (i - dataHandlingColumnIndex) + ". " + rowName;
                else
                    headers[i] = rowName + " " + (i - dataHandlingColumnIndex);
                types[i] = String.class;
            }

            // The types array is captured by the anonymous model, so getColumnClass answers from
            // it for every column.
            model = new DefaultTableModel(new Object[][]{}, headers)
            {
                @Override
                public Class getColumnClass(int columnIndex) {
                    return types[columnIndex];
                }

                @Override
                public boolean isCellEditable(int row, int column) {
                    // A handling mode can be edited only when the row has a field that enables
                    // handling mode and is of REAL or INTEGER type; apart from that, only the
                    // mapping column is editable.
                    if (column == dataHandlingColumnIndex) {

                        Object value = model.getValueAt(row, tableColumnIndex);
                        ImporterField field = value instanceof ImporterField ? (ImporterField)model.getValueAt(row, tableColumnIndex) : null;
                        return field != null && field.isHandlingModeEnabled() && (field.getType() == ImporterFieldType.REAL_TYPE || field.getType() == ImporterFieldType.INTEGER_TYPE);
                    } else
                        return column == tableColumnIndex;
                }
            };

            table.setModel(model);
            table.setRowHeight(30);
            table.setRowSelectionAllowed(false);
            table.setGridColor(Color.gray);

            // Shrinks or widens every column to fit its content and header text, capped at 180
            // pixels.
            columnAdjuster = new TableColumnAdjuster(table);
            columnAdjuster.setColumnHeaderIncluded(true);
            columnAdjuster.setIsColumnHeaderIncludedAsString(true);
            columnAdjuster.setOnlyAdjustLarger(false);
            columnAdjuster.setMaximumColumnWidth(180);

            JComboBox handlingModeCombo = new JComboBox(HandlingMode.values());
            handlingModeCombo.setRenderer(new HandlingModeListCellRenderer());

            // The mode column edits with a combo of all HandlingMode values and draws each cell as
            // a one-item combo.
            TableColumn tableColumn = table.getColumnModel().getColumn(dataHandlingColumnIndex);
            tableColumn.setCellEditor(new DefaultCellEditor(handlingModeCombo));
            tableColumn.setCellRenderer(new HandlingModeColumnChooserRenderer());
        } catch (Exception ex) {
            Log.error("Init import mapper.", ex);
        }
    }

    private void autoMap() {
    }

    // Draws a mode cell as a combo holding only the cell's value, or as an empty label when the
    // value is null, so rows without a mode show no combo.
    private class HandlingModeColumnChooserRenderer extends
            JComboBox implements TableCellRenderer {
        private final JLabel emptyRenderer = new JLabel();

        public HandlingModeColumnChooserRenderer() {
            super();

            setRenderer(new ComboCellRenderer());
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            if (value == null)
                return emptyRenderer;

            // The single item is replaced on every call, so one component instance can draw every
            // row.
            removeAllItems();
            addItem(value);

            return this;

        }
    }

    /**
     * Feltölti a model-t a mennyiségnek megfelelően.
     */
    private void resetTableModel() {
        // Empties the model and adds one row per file column, labelled "1. " plus the column text
        // (Hungarian) or the column text plus " 1", with the select prompt in the mapping cell;
        // for example, a three-column file gives three rows.
        try {
            fileName = fileChooser.getPath();

            while(model.getRowCount() > 0)
                model.removeRow(0);
            String column = bundle.getString("IMPORTER_COLUMN");
            String select = bundle.getString("IMPORTER_SELECT_PLEASE");
            // This reader is only asked for the column count; the sample values are read
            // separately in updateSampleDataColumns.
            StringArrayReader reader = new StringArrayReader(new File(fileName), encodingChooser.getEncoding(), encodingChooser.getSeparator(), encodingChooser.getQuote(), encodingChooser.hasHeaderRow());
            tableColumnCount = reader.getColumnCount();

            for (int i = 0; i < tableColumnCount; i++) {
                Object[] row = new Object[columns];
                if (Language.getDefaultLocale().equals(Language.HU))
                    row[0] = (i + 1) + ". " + column;
                else
                    row[0] = column + " " + (i + 1);
                row[1] = select;

                model.addRow(row);
            }

            columnAdjuster.adjustColumns();

        } catch (Exception ex) {
            Log.error("Reset import mapper.", ex);
        }
    }

    /**
     * Frissíti a kiválasztásra felkínált mezőket.
     */
    private void updateFieldCombos() {
        // Detaching the listener keeps the setValueAt calls below from re-entering tableChanged;
        // the finally block reattaches it even on failure, and this is also where the listener is
        // first added.
        try {
            model.removeTableModelListener(this);

            AbstractImporterTable importerTable = importerChooser.getImporterTable();

            Set<ImporterField> usedFields = new HashSet<>();
            // Each mapped row gets its field type in column 3; a numeric field with handling
            // enabled gets OVERWRITE when it has no mode yet, a field without handling gets no
            // mode, and unmapped rows lose both type and mode.
            for (int i = 0; i < model.getRowCount(); i++) {
                Object value = model.getValueAt(i, tableColumnIndex);
                if (value instanceof ImporterField field) {
                    usedFields.add(field);
                    model.setValueAt(field.getType().toString(), i, 3);

                    if (field.isHandlingModeEnabled()) {
                        if (field.getType() == ImporterFieldType.INTEGER_TYPE || field.getType() == ImporterFieldType.REAL_TYPE) {
                            if (model.getValueAt(i, dataHandlingColumnIndex) == null)
                                model.setValueAt(HandlingMode.OVERWRITE, i, dataHandlingColumnIndex);
                        }
                    } else
                        model.setValueAt(null, i, dataHandlingColumnIndex);
                } else {
                    model.setValueAt(null, i, 3);
                    model.setValueAt(null, i, dataHandlingColumnIndex);
                }
            }

            // Removing the fields already used means the combo only offers fields that are not yet
            // mapped to any row.
            Set<ImporterField> fieldList = importerTable.getAllFields(); // teljes mezõlista a tábláról
            fieldList.removeAll(usedFields); // a listából kiveszi a kiválasztott mezõket

            for (ImporterField field : fieldList)
                field.setId(null); // a mezõk sorszámát nullával feltölti

            // A fresh combo and editor are built on each call, with the prompt string first and
            // the remaining fields after it.
            JComboBox combo = new JComboBox(createTableColumnComboModel(fieldList));
            combo.setUI(new AutoPopupWidthComboBoxUI());
            combo.setRenderer(new ImporterFieldListCellRenderer());

            TableColumn tableColumn = table.getColumnModel().getColumn(tableColumnIndex);
            tableColumn.setCellEditor(new DefaultCellEditor(combo));
            tableColumn.setCellRenderer(new ColumnChooserRenderer());

            columnAdjuster.adjustColumns(); // oszlopok szélességének beállítása
        } catch (Exception ex) {
            Log.error("Update import mapper field combos.", ex);
        } finally {
            model.addTableModelListener(this);
        }
    }

    // Draws a mapping cell as a combo whose only item is the cell's value, either the prompt
    // string or the chosen field.
    private class ColumnChooserRenderer extends JComboBox implements TableCellRenderer {
        public ColumnChooserRenderer() {
            super();

            setRenderer(new ComboCellRenderer());
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            removeAllItems();
            addItem(value);

            return this;
        }
    }

    // Shared list renderer for both combo columns; String items (the select prompt) are drawn grey
    // and other items in the list's colour, with null shown as empty text.
    private class ComboCellRenderer extends JLabel implements ListCellRenderer<Object> {
        public ComboCellRenderer() {
            super();

            setOpaque(true);
            setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        }

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            setBackground(list.getBackground());
            setForeground(value instanceof String ? Color.gray : list.getForeground());
            setText(value == null ? "" : value.toString());

            return this;
        }
    }

    /**
     * Összeállítja a combo modelljét a megadott mezőkből
     *
     * @return a combo modellje
     */
    private DefaultComboBoxModel createTableColumnComboModel(Set<ImporterField> allFieldsOrdered) {
        // The prompt always sits at index 0, followed by the fields in the set's iteration order.
        DefaultComboBoxModel comboModel;
        comboModel = new DefaultComboBoxModel();
        comboModel.addElement(bundle.getString("IMPORTER_SELECT_PLEASE"));
        for (ImporterField field : allFieldsOrdered) {
            comboModel.addElement(field);
        }
        return comboModel;
    }

    // Fills model columns 5 to 8 with up to four lines from the file and puts "..." in the column
    // after the last one filled; the header flag is passed as false, so the first line read is the
    // file's first line even when it is a header.
    private void updateSampleDataColumns() {
        try {
            StringArrayReader reader = new StringArrayReader(new File(fileName), encodingChooser.getEncoding(), encodingChooser.getSeparator(), encodingChooser.getQuote(), false);

            // For example, a two-line file fills columns 5 and 6, the read at column 7 returns
            // null, and "..." goes into column 7; a file of four or more lines fills columns 5 to
            // 8 and puts "..." into column 9.
            int i = tableColumnIndex + 4;
            for (; i < tableColumnIndex + 8; i++) {
                Object[] array = reader.readArray();
                if (array == null)
                    break;

                // Only the first line read is used for auto-mapping, by matching each value
                // case-insensitively against field names.
                if (i == tableColumnIndex + 4) { //第一轮循环

                    // mezõk mappolása a fájl alapján
                    for (int j = 0; j < tableColumnCount; j++) {
                        // The editor is fetched again for each row because every setValueAt in the
                        // mapping column fires tableChanged, which rebuilds the combo without the
                        // fields already mapped and starts a new check.
                        TableModel tableModel = table.getModel();
                        TableColumnModel columnModel = table.getColumnModel();
                        TableColumn column = columnModel.getColumn(tableColumnIndex);
                        DefaultCellEditor editor = (DefaultCellEditor)column.getCellEditor();
                        JComboBox combo = (JComboBox)editor.getComponent();
                        for (int k = 0; k < combo.getItemCount(); k++) {
                            Object item = combo.getItemAt(k);
                            if (item instanceof ImporterField) {
                                ImporterField field = (ImporterField)item;
                                if (field.getName().equalsIgnoreCase((String) array[j])) {
                                    tableModel.setValueAt(field, j, tableColumnIndex);
                                    break;
                                }
                            }
                        }
                    }
                }

                // Row j of the model holds file column j, so the line's value at index j goes into
                // row j of the current sample column.
                for (int j = 0; j < tableColumnCount; j++)
                    model.setValueAt(array[j], j, i);
            }

            // When the loop runs to the end, i has reached 9; otherwise i is the column where the
            // read returned null.
            for (int j = 0; j < tableColumnCount; j++)
                model.setValueAt("...", j, i);

            columnAdjuster.adjustColumns(); // oszlopok szélességének beállítása
        } catch (Exception ex) {
            Log.error("Update import mapper sample columns.", ex);
        }
    }

    /**
     * @return a táblához rendelt importer mezők
     */
    public List<ImporterField> getSelectedFields() {
        // 전부 클리어
        for (int i = 0; i < model.getRowCount(); i++) {
            Object value = model.getValueAt(i, tableColumnIndex);
            if (value instanceof ImporterField)
                ((ImporterField)value).setId(null); // a mezők számát nullával töltjük fel
        }

        // 0부터 순차적으로 셋팅
        List<ImporterField> fields = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            Object value = model.getValueAt(i, tableColumnIndex);
            if (value instanceof ImporterField) {
                ImporterField importerField = (ImporterField)value;
                importerField.setId(i); // a mezők számát i értékkel töltjük fel, ahol az oszlop száma
                fields.add(importerField);
            }
        }

        return fields;
    }

    /**
     * VIsszaadja, hogy a rácsban vannak-e mezők rendelve
     *
     * @return van-e
     */
    public boolean hasSelectedField() {
        // True as soon as any row's mapping cell holds a field rather than the prompt string.
        for (int i = 0; i < model.getRowCount(); i++)
            if (model.getValueAt(i, tableColumnIndex) instanceof ImporterField)
                return true;

        return false;
    }

    /**
     * Ellenőrzi a fájlt új szálban, majd visszaállítja a következő gombot.
     */
    private void check() {
        // With at least one mapped field, this resets the icons and messages, disables next, shows
        // progress and replaces any running check; with none, it only resets the UI and leaves
        // next disabled.
        if (hasSelectedField()) {
            clearIcons();
            wizard.setNextButtonEnabled(false);
            errorMessage.setVisible(false);
            errorMessage.setText("");
            okMessage.setVisible(false);
            setProgressVisible(true);
            // stopCheck clears the old thread's flag before joining it, so any of that thread's
            // callbacks still queued on the event thread see the flag cleared and do nothing, and
            // stale results never overwrite the new run.
            if (checkingThread != null)
                checkingThread.stopCheck();
            (checkingThread = new CheckingThread()).start();
        } else {
            clearIcons();
            wizard.setNextButtonEnabled(false);
            errorMessage.setVisible(false);
            errorMessage.setText("");
            okMessage.setVisible(false);
        }
    }

    // Reads the whole file through the current mapping, collecting the file column indices that
    // fail conversion and the first bad line as a message, then reports back on the event thread.
    private class CheckingThread extends Thread {
        /**
         * Stays true until stopCheck; both the read loop and the posted UI callbacks test it.
         */
        private final AtomicBoolean checking = new AtomicBoolean(true);

        @Override
        public void run() {
            try {
                // Bad column indices are gathered from every invalid line, but only the first
                // invalid line becomes the message.
                Set<Integer> wrongColumnIds = new HashSet<>();
                String message = null;

                File file = new File(fileName);

                try (
                        StringArrayReader arrayReader = new StringArrayReader(file, encodingChooser.getEncoding(), encodingChooser.getSeparator(), encodingChooser.getQuote(), encodingChooser.hasHeaderRow());
                        ObjectArrayReader objectReader = new ObjectArrayReader(arrayReader, getSelectedFields());
                ) {
                    Object[] objects = null;
                    // The progress maximum is the file's line count, set on the event thread.
                    SwingUtilities.invokeLater(() -> progress.setMaximum(Tools.getLineCount(file)));
                    int rowCount = 0;
                    do {
                        // getting objects
                        try {
                            objects = objectReader.readObjectArray();
                        } catch (InvalidObjectException e) {
                            Set<Integer> columnIndices = e.getColumnIndices();
                            wrongColumnIds.addAll(columnIndices);
                            if (message == null) {
                                // For example, line values a, x and c with bad index 1 become
                                // "a,<u>x</u>,c" inside bold HTML.
                                StringBuilder builder = new StringBuilder();
                                String[] array = e.getArray();
                                for (int i = 0; i < array.length; i++) {
                                    if (i > 0) {
                                        builder.append(",");
                                    }
                                    if (columnIndices.contains(i)) {
                                        builder.append("<u>").append(array[i]).append("</u>");
                                    } else {
                                        builder.append(array[i]);
                                    }
                                }
                                message = "<html><b>" + bundle.getString("IMPORTER_INVALID_LINE") + ": [" + builder.toString() + "]</b></html>";
                            }
                        }
                        // Progress is posted only on rows 0, 20, 40 and so on, which limits the
                        // number of event-thread updates.
                        if (rowCount % 20 == 0) {
                            int finalRowCount = rowCount;
                            SwingUtilities.invokeLater(() -> progress.setValue(finalRowCount));
                        }
                        rowCount++;

                    } while (objects != null && checking.get());
                } finally {
                    // Posted even if reading fails partway, so the progress bar is hidden and the
                    // icons are set from whatever was collected; a stopped run skips it.
                    String finalMessage = message;
                    SwingUtilities.invokeLater(() -> {
                        if (!checking.get())
                            return;
                        setProgressVisible(false);
                        setIcons(wrongColumnIds);
                        if (wrongColumnIds.size() > 0) {
                            errorMessage.setVisible(true);
                            errorMessage.setText(finalMessage);
                        } else {
                            // The success message appears only when no column failed and at least
                            // one field is still mapped.
                            okMessage.setVisible(hasSelectedField());
                        }
                    });
                }
            } catch (Exception e) {
                Log.error("Error by checking import objects. ", e);
            } finally {
                // Posted after the result callback, so it runs after it and sees whether okMessage
                // was made visible; next is enabled only for a run that is still current, has
                // mapped fields and passed.
                SwingUtilities.invokeLater(() -> {
                    if (checking.get())
                        wizard.setNextButtonEnabled(hasSelectedField() && okMessage.isVisible());
                });
            }
        }

        /**
         * Blocks the caller until the thread ends; an interrupt while waiting is ignored.
         */
        public void stopCheck() {
            try {
                checking.set(false);
                this.join();
            } catch (InterruptedException e) {
                // do nothing
            }
        }
    }

    /**
     * Törli a validálási ikonokat
     */
    private void clearIcons() {
        // Cleared icons mean rows show no check result while a new validation is pending.
        for (int i = 0; i < model.getRowCount(); i++)
            model.setValueAt(null, i, iconColumnIndex);
    }

    /**
     * Beállítja a validálások ikonjait
     *
     * @param wrongColumnIds a hibás oszlopok indexei
     */
    private void setIcons(Set<Integer> wrongColumnIds) {
        // Row i stands for file column i, so it is compared with the collected bad column indices;
        // unmapped rows keep no icon.
        for (int i = 0; i < model.getRowCount(); i++)
            // ha volt mező hozzárendelve
            if (model.getValueAt(i, tableColumnIndex) instanceof ImporterField)
                model.setValueAt(wrongColumnIds.contains(i) ? errorIcon : okIcon, i, iconColumnIndex); // ha hibás volt az oszlop, hibaikont állít be, különben jó ikont
    }

    /**
     * Láthatóvá teszi / törli a progressbárt, illetve a hozzá tartozó címsort.
     *
     * @param visible megjelenjen-e
     */
    private void setProgressVisible(boolean visible) {
        // Also resets the bar to 0, so a new run starts from an empty bar.
        progress.setVisible(visible);
        progressLabel.setVisible(visible);
        progress.setMinimum(0);
        progress.setValue(0);
    }

    @Override
    public void setVisible(boolean visible) {
        // The next listener is attached only while this step is showing, so only this step
        // notifies the importer table on next.
        super.setVisible(visible);

        if (visible)
            wizard.getNextButton().addActionListener(nextAction); // hozzáadjuk az action listenert, amikor aktiválódik a tábla.
        else
            wizard.getNextButton().removeActionListener(nextAction); // törli a következő gombról a listenert

        if (visible) {
            // check below disables next again until a validation run succeeds.
            wizard.setNextButtonEnabled(true); // következő gomb bekapcsolása

            // Order matters: rows must exist before the combos are built, the combo editor must
            // exist before auto-mapping reads it, and the check needs the mapping.
            resetTableModel(); // mezőmappolás elkészítése
            updateFieldCombos(); // mezõs kombók kitöltése

            updateSampleDataColumns(); // minta mezõk kitöltése

            check(); // fájl ellenőrzése
        }
    }

    // Hands the mapped fields, with their file column ids, to the importer table when the user
    // moves on.
    private class NextActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {

            //a leszármazott tábla értesítése a mezők megadásáról
            importerChooser.getImporterTable().notification(getSelectedFields());
        }
    }

    public String getTitle() {
        return bundle.getString("IMPORTER_MAP_FIELDS");
    }

    public Icon getLogo() {
        return TangoIcon.get("actions/table", 32);
    }

    // Tabella változványára
    @Override
    public void tableChanged(TableModelEvent e) {
        // The listener is detached while updateFieldCombos writes, so only user or auto-mapping
        // changes in the mapping column arrive here and trigger a combo rebuild and a new check.
        if (e.getColumn() == tableColumnIndex) {
            updateFieldCombos();

            check();
        } else if (e.getColumn() == dataHandlingColumnIndex) {
            // A mode change is copied into the row's field, and anything that is not a
            // HandlingMode is stored as null; only the event's first row is read.
            Object value = model.getValueAt(e.getFirstRow(), tableColumnIndex);
            if (value instanceof ImporterField importerField) {
                Object mode = model.getValueAt(e.getFirstRow(), dataHandlingColumnIndex);
                importerField.setHandlingMode(mode instanceof HandlingMode ? (HandlingMode)mode : null);
            }
        }

        // Runs for every event, including icon and sample updates, so the widths follow the new
        // content.
        columnAdjuster.adjustColumns();
    }

    // Lays out the title in row 0, the table in row 1 across two grid columns, the progress label
    // and bar in row 2, and the error and success messages in rows 3 and 4.
    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        title = new JLabel();
        tableScroll = new JScrollPane();
        table = new JTable();
        progressLabel = new JLabel();
        progress = new JProgressBar();
        errorMessage = new JLabel();
        okMessage = new JLabel();

        //======== this ========
        setLayout(new GridBagLayout());

        //---- title ----
        title.setFont(title.getFont().deriveFont(title.getFont().getSize() + 4f));
        title.setText(bundle.getString("IMPORTER_MAP_FIELDS"));
        add(title, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 2, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE,
            new Insets(0, 0, 10, 0), 0, 0));

        //======== tableScroll ========
        {

            //---- table ----
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            table.setRowSelectionAllowed(false);
            tableScroll.setViewportView(table);
        }
        add(tableScroll, new GridBagConstraints(0, 1, 2, 1, 0.5, 0.5,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 10, 0), 0, 0));

        //---- progressLabel ----
        progressLabel.setText(bundle.getString("IMPORTER_CHECKING_FIELDS") + ":");
        add(progressLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE,
            new Insets(0, 0, 10, 5), 0, 0));

        //---- progress ----
        progress.setMinimumSize(new Dimension(0, 30));
        progress.setPreferredSize(new Dimension(0, 30));
        add(progress, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 10, 0), 0, 0));

        //---- errorMessage ----
        errorMessage.setFont(errorMessage.getFont().deriveFont(errorMessage.getFont().getStyle() | Font.BOLD));
        errorMessage.setForeground(Color.red);
        errorMessage.setIcon(OnebitIcon.get("onebit_33", 22));
        add(errorMessage, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 10, 0), 0, 0));

        //---- okMessage ----
        okMessage.setIcon(OnebitIcon.get("onebit_34", 22));
        okMessage.setText(bundle.getString("IMPORTER_VALID_FIELD_TYPES"));
        add(okMessage, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 10, 0), 0, 0));
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JLabel title;
    private JScrollPane tableScroll;
    private JTable table;
    private JLabel progressLabel;
    private JProgressBar progress;
    private JLabel errorMessage;
    private JLabel okMessage;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
