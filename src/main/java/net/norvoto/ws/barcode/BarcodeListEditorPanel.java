/*
 * Shows a BarcodeList as an editable two-column table of code and label, with four buttons beside
 * it, and writes cell edits back into the list. setList builds a fresh table model from the list
 * plus one trailing blank row and makes the panel that model's listener. tableChanged then copies
 * each edited row into the matching list entry. Each button handler runs one list operation, calls
 * setList again to rebuild the table from the list, and fires "change" through the
 * ActionListenerSet.
 */
package net.norvoto.ws.barcode;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.util.ResourceBundle;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.AutoRowAdder;
import net.norvoto.ws.system.Io;

/**
 * Barkód listát szerkesztő JPanel.<br>
 *
 */
@SuppressWarnings("javadoc")
public class BarcodeListEditorPanel extends javax.swing.JPanel implements TableModelListener {

    /**
     * Shared by every panel; it supplies the column headers, tooltips and the texts of the
     * clear-confirmation dialog.
     */
    private static final ResourceBundle bundle = BarcodeBundle.getResource();

    /**
     * Stays null until setList is called, and tableChanged ignores edits while it is null.
     */
    private BarcodeList list;
    /** Actionevents. */
    private final ActionListenerSet actionEventSet;

    private javax.swing.JButton clear;
    private javax.swing.JButton clipboardImport;
    private javax.swing.JButton fileImport;
    private javax.swing.JButton generate;
    private javax.swing.JScrollPane scroller;
    private javax.swing.JTable table;

    /** Konstruktor.
     */
    public BarcodeListEditorPanel() {
        initComponents();
        // The template holds one empty string for each of the two table columns; the adder object
        // is not kept in a field.
        new AutoRowAdder(table, new String[] {"", ""});
        // Created after initComponents; listeners added through getActionEventSet receive the
        // "change" commands fired below.
        actionEventSet = new ActionListenerSet(this);
    }

    /** A szerkesztélsel módosítandó BarcodeList beállítása.
     * @param list Ez a BarcodeList lesz szerkeztve.
     */
    public void setList(BarcodeList list) {
        this.list = list;
        // Detaching here stops events from the outgoing model reaching tableChanged, which always
        // reads cells from the table's current model.
        if (table.getModel() != null) {
            table.getModel().removeTableModelListener(this);
        }
        if (list != null) {
            // One row more than the list, so the table ends with a blank row; for a 3-entry list,
            // rows 0–2 hold entries and row 3 is blank. After the loop, i equals list.size() and
            // indexes that blank row.
            String[][] data = new String[list.size() + 1][2];
            int i;
            for (i=0; i<list.size(); i++) {
                BarcodeData bd = list.get(i);
                data[i][0] = bd.getCode();
                data[i][1] = bd.getLabel();
            }
            // Egy üres sor.
            data[i][0] = "";
            data[i][1] = "";

            // The anonymous subclass reports String for both columns, indexing types by the column
            // number 0 or 1, so the table renders and edits the cells as text.
            DefaultTableModel m = new DefaultTableModel(data, new String[] {bundle.getString("BARCODE"), bundle.getString("BARCODE_NAME")}) {
                Class[] types = new Class[] {String.class, String.class};
                @Override
                public Class getColumnClass(int columnIndex) { return types[columnIndex]; }
            };
            // Registered before the model is installed, so every later cell edit on it reaches
            // tableChanged.
            m.addTableModelListener(this);
            table.setModel(m);
        } else {
            // With no list the table still shows one empty row, but edits reaching tableChanged
            // are not stored anywhere.
            DefaultTableModel m = new DefaultTableModel(new Object[][] {{null, null}}, new String[] {bundle.getString("BARCODE"), bundle.getString("BARCODE_NAME")}) {
                Class[] types = new Class[] {String.class, String.class};
                @Override
                public Class getColumnClass(int columnIndex) { return types[columnIndex]; }
            };
            m.addTableModelListener(this);
            table.setModel(m);
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        if (list == null) {
            return;
        }
        // Editing the blank last row, for example row 3 while the list holds 3 entries, gives
        // first = last = 3. The while loop then appends one empty BarcodeData, so list.get(3)
        // exists and the new row becomes a list entry.
        int first = e.getFirstRow();
        int last = e.getLastRow();
        TableModel m = table.getModel();
        for (int i=first; i<=last; i++) {
            while (i >= list.size()) {
                list.add(new BarcodeData("", ""));
            }
            BarcodeData d =list.get(i);
            // Values are read back from the model for both columns of each changed row, so the
            // list entry mirrors the whole row, not only the edited cell.
            d.setCode((String)m.getValueAt(i, 0));
            d.setLabel((String)m.getValueAt(i, 1));
        }
        // Fired once per model event, however many rows it covered.
        actionEventSet.fireActionPerformed("change");
    }

    /** ActionEvent kezel ActionListenerSet-je.
     * @return ActionListenerSet.
     */
    public ActionListenerSet getActionEventSet() {
        return actionEventSet;
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        scroller = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        generate = new javax.swing.JButton();
        fileImport = new javax.swing.JButton();
        clear = new javax.swing.JButton();
        clipboardImport = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        scroller.setViewportView(table);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The scroller spans the height of the four button rows in column 1 and takes all spare
        // width and height.
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(scroller, gridBagConstraints);

        generate.setIcon(TangoIcon.get("actions/list-add", 16));
        generate.setToolTipText(bundle.getString("BARCODE_LOAD_FROM_FILE"));
        generate.setMaximumSize(new java.awt.Dimension(32, 32));
        generate.setMinimumSize(new java.awt.Dimension(32, 32));
        generate.setPreferredSize(new java.awt.Dimension(32, 32));
        generate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                generateActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        add(generate, gridBagConstraints);

        fileImport.setIcon(TangoIcon.get("actions/go-bottom", 16));
        fileImport.setToolTipText(bundle.getString("BARCODE_LOAD_FROM_FILE"));
        fileImport.setMaximumSize(new java.awt.Dimension(32, 32));
        fileImport.setMinimumSize(new java.awt.Dimension(32, 32));
        fileImport.setPreferredSize(new java.awt.Dimension(32, 32));
        fileImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fileImportActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        add(fileImport, gridBagConstraints);

        clear.setIcon(OnebitIcon.get("onebit_33", 22));
        clear.setToolTipText(bundle.getString("BARCODE_CLEAR_BARCODE_LIST"));
        clear.setMaximumSize(new java.awt.Dimension(32, 32));
        clear.setMinimumSize(new java.awt.Dimension(32, 32));
        clear.setPreferredSize(new java.awt.Dimension(32, 32));
        clear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        // With weighty 0.5 and a NORTH anchor, the last button row absorbs the leftover vertical
        // space, so the buttons stay packed at the top and clear sits directly under the paste
        // button.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        add(clear, gridBagConstraints);

        clipboardImport.setIcon(TangoIcon.get("actions/edit-paste", 16));
        clipboardImport.setToolTipText(bundle.getString("BARCODE_LOAD_FROM_CLIPBOARD"));
        clipboardImport.setMaximumSize(new java.awt.Dimension(32, 32));
        clipboardImport.setMinimumSize(new java.awt.Dimension(32, 32));
        clipboardImport.setPreferredSize(new java.awt.Dimension(32, 32));
        clipboardImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clipboardImportActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        add(clipboardImport, gridBagConstraints);
    }

    private void fileImportActionPerformed(java.awt.event.ActionEvent evt) {
        list.importFromFile();
        // Rebuilding the model from the list is what makes the imported entries appear; the table
        // is not updated any other way.
        setList(list);
        actionEventSet.fireActionPerformed("change");
    }

    private void clearActionPerformed(java.awt.event.ActionEvent evt) {
        // The dialog is shown first, and the list is cleared only on a positive answer; because of
        // the && order, the question appears even when no list is set.
        if (Io.showQuestionDialog(bundle.getString("BARCODE_CLEAR_BARCODE_LIST"), bundle.getString("BARCODE_CLEAR_BARCODE_LIST_QUESTION")) && list != null) {
            list.clear();
            setList(list);
            actionEventSet.fireActionPerformed("change");
        }
}

    private void clipboardImportActionPerformed(java.awt.event.ActionEvent evt) {
        list.importFromClipboard();
        setList(list);
        actionEventSet.fireActionPerformed("change");
}

    private void generateActionPerformed(java.awt.event.ActionEvent evt) {
        list.generateNew();
        setList(list);
        actionEventSet.fireActionPerformed("change");
    }

}
