/*
 * First wizard page, which lets the user pick one target table from Importer's registered tables
 * and shows that table's fields and types read-only beside the list. Selection changes drive the
 * wizard's next button, which is enabled only while a table is selected. getImporterTable is what
 * later pages read, returning the entry at the lowest selected index or null. When exactly one
 * table is registered, it is selected automatically after construction.
 */
package net.norvoto.ws.database.importer;

import icon.tango.TangoIcon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import net.norvoto.ws.dialog.DialogPanel;

public class ImporterTableChooserDialog extends DialogPanel implements ListSelectionListener {

    private static final ResourceBundle bundle = ImporterBundle.getResource();
    /**
     * valueChanged and setVisible(true) call into this, so they need the wizard constructor rather
     * than the no-argument one.
     */
    private final ImporterWizard wizard;

    /**
     * Creates new form ImporterTableChooser
     */
    public ImporterTableChooserDialog(ImporterWizard wizard) {
        this.wizard = wizard;
        init();
    }

    public ImporterTableChooserDialog() {
        this.wizard = null;
        init();
    }

    private void init() {

        initComponents();
        // The listener is in place before the deferred auto-selection below, so that selection
        // fills the structure table and enables next.
        list.addListSelectionListener(this);

        // Starts with an empty two-column table carrying the localized headers.
        structure.setModel(new ImporterTableModel());

        final DefaultListModel<AbstractImporterTable> model = new DefaultListModel<>();
        for(AbstractImporterTable importerTable : Importer.getInstance().getTables()) {
            model.addElement(importerTable);
        }

        list.setModel(model);
        list.setCellRenderer(new ImporterTableListCellRenderer(22));

        // Deferred to a later event-thread turn so the selection event is handled after
        // construction completes.
        if(model.size() == 1) {
            SwingUtilities.invokeLater(() -> {
                list.setSelectedIndex(0);
            });
        }
    }

    /**
     * Read-only model for the field and type columns; a fresh instance replaces the old one on
     * every selection instead of clearing rows.
     */
    private class ImporterTableModel extends DefaultTableModel {

        public ImporterTableModel() {
            super(new Object[][]{}, new String[]{bundle.getString("IMPORTER_FIELD"), bundle.getString("IMPORTER_TYPE")});
        }

        /**
         * Both columns report String so the table renders them as plain text.
         */
        @SuppressWarnings("unchecked")
        Class[] types = new Class[]{String.class, String.class};

        @Override
        @SuppressWarnings("unchecked")
        public Class getColumnClass(int columnIndex) {
            return types[columnIndex];
        }

        @Override
        public boolean isCellEditable(int row, int column) {
          return false;
        }
    }

    public String getTitle() {
        return bundle.getString("IMPORTER_SELECT_DATABASE_TABLE");
    }

    public Icon getLogo() {
        return TangoIcon.get("actions/table", 32);
    }

    public AbstractImporterTable getImporterTable() {

        // Uses the lowest selected index; with an empty model or no selection the index is -1 and
        // null is returned, and a selection of {2} returns element 2.
        if(list.getModel().getSize() != 0 && list.getSelectionModel().getMinSelectionIndex() != -1) {
            return (AbstractImporterTable)list.getModel().getElementAt(list.getSelectionModel().getMinSelectionIndex());
        }

        return null;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if(visible) {
            // Re-evaluates next when the page is shown again, because a selection made earlier may
            // still be present.
            wizard.setNextButtonEnabled(getImporterTable() != null);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {

        AbstractImporterTable importerTable = getImporterTable();

        // A new model is built per selection; a field with a null type shows an empty string in
        // the type column.
        if(importerTable!=null) {
            wizard.setNextButtonEnabled(true);
            DefaultTableModel model = new ImporterTableModel();
            for(ImporterField field : importerTable.getAllFields()) {
                model.addRow(new Object[]{field.toString(), field.getType()==null?"":field.getType().toString()});
            }
            structure.setModel(model);
        } else {
          // Clearing the selection disables next but leaves the last structure table on screen.
          wizard.setNextButtonEnabled(false);
        }
    }

    private JList list;
    private JScrollPane listScroll;
    private JTable structure;
    private JLabel structureLabel;
    private JScrollPane structureScroll;
    private JLabel tableLabel;
    private JLabel title;

    /**
     * Two-column grid: title spanning both columns on row 0, labels on row 1, and on row 2 the
     * list at a fixed 180 px width beside the structure table, which takes the remaining space.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        tableLabel = new JLabel();
        title = new JLabel();
        structureLabel = new JLabel();
        structureScroll = new JScrollPane();
        structure = new JTable();
        listScroll = new JScrollPane();
        list = new JList<>();

        setLayout(new GridBagLayout());

        tableLabel.setText(bundle.getString("IMPORTER_TABLE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(tableLabel, gridBagConstraints);

        title.setFont(title.getFont().deriveFont(title.getFont().getSize() + 4f));
        title.setText(bundle.getString("IMPORTER_SELECT_DATABASE_TABLE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 0);
        add(title, gridBagConstraints);

        structureLabel.setText(bundle.getString("IMPORTER_FIELDS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(structureLabel, gridBagConstraints);

        structure.setRowHeight(24);
        // Row selection is off so the table acts as a display; editing is already blocked by the
        // model.
        structure.setRowSelectionAllowed(false);
        structureScroll.setViewportView(structure);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(structureScroll, gridBagConstraints);

        listScroll.setMinimumSize(new java.awt.Dimension(180, 0));
        listScroll.setPreferredSize(new java.awt.Dimension(180, 0));
        listScroll.setViewportView(list);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(listScroll, gridBagConstraints);
    }
}
