/*
 * Shows a Swing dialog panel for editing a TextTable's rows: adding, renaming, deleting,
 * reordering, and toggling each row's active flag. setTable clones the given table and loads each
 * row into a two-column model, holding the TextRow object and its active flag. getTable writes the
 * active column back into those rows and stores them on the clone. Mouse and key events reach this
 * class through the CommonComponentListener callbacks, which route to the same handlers as the
 * side buttons and the popup menu. After each add, remove or rename, updateDescriptions shows or
 * hides the read-only and mandatory legends.
 */
package net.norvoto.ws.texttable;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.Tools;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.swings.TextInputDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.table.editor.CheckTableCellEditor;
import net.norvoto.ws.table.renderer.CheckTableCellRenderer;

public class TextTableEditor extends DialogPanel implements Initializer, CommonComponentListener {

    private static final ResourceBundle bundle = TextTableBundle.getResource();
    /**
     * Context menu shown on right click or the context key; its items call the same handlers as
     * the buttons.
     */
    private ListaMenu popup = new ListaMenu();
    /**
     * Clone created by setTable and returned, with updated rows, by getTable, so setTable must run
     * before getTable dereferences it.
     */
    private TextTable textTable;
    /**
     * Arrow icons placed in the row arrays for moveable rows; the model itself only declares two
     * columns.
     */
    private final Icon UP = TangoIcon.get("actions/go-up", 16);
    private final Icon DOWN = TangoIcon.get("actions/go-down", 16);
    /**
     * Notifies outside listeners with the command "select" whenever the table is clicked or a key
     * is pressed in it.
     */
    private final ActionListenerSet actionListenerSet;
    /**
     * Turns mouse and key events on registered components into the callback methods of this class;
     * the constructor registers the table.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);
    
    private JButton add;
    private JButton down;
    private JButton edit;
    private JLabel label;
    private JLabel mandatoryLabel;
    private JLabel readOnlyLabel;
    private JButton remove;
    private JTable table;
    private JScrollPane tablePane;
    private JButton up;

    /**
     * Creates an instance of this class.
     */
    public TextTableEditor() {
        initComponents();
        // Column 0 holds the TextRow itself, which is read-only and drawn by
        // TextTableCellRenderer; column 1 holds the Boolean active flag, edited with a checkbox.
        table.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{bundle.getString("TEXT_TABLE_EDITOR_COLUMN_NAME"), bundle.getString("TEXT_TABLE_EDITOR_COLUMN_ACTIVE")}) {

                    // Indexed by column number, so each array needs exactly one entry per declared
                    // column.
                    Class[] types = new Class[]{Object.class, Boolean.class};
                    boolean[] canEdit = new boolean[]{false, true};

                    @Override
                    public Class getColumnClass(int columnIndex) {
                        return types[columnIndex];
                    }

                    @Override
                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return canEdit[columnIndex];
                    }
                });
        actionListenerSet = new ActionListenerSet(this);
        // Commits a pending checkbox edit when the table loses focus, so getTable reads the
        // committed value rather than a half-finished edit.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.getColumnModel().getColumn(0).setCellRenderer(new TextTableCellRenderer(false));
        table.getColumnModel().getColumn(1).setMaxWidth(50);
        table.getColumnModel().getColumn(1).setCellEditor(new CheckTableCellEditor());
        table.getColumnModel().getColumn(1).setCellRenderer(new CheckTableCellRenderer());
        // Without this registration none of the mouse and key callbacks below would fire for the
        // table.
        componentListenerAdaptor.addComponent(table);
        Tools.disableRowChangeByEnter(table);
    }

    /**
     * Any click, not only one that changes the selection, tells listeners to re-read the selected
     * row.
     */
    public void anyMouseButtonClicked(MouseEvent e) {
        actionListenerSet.fireActionPerformed("select");
    }

    public void mouseRightClicked(MouseEvent e) {
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * A double click and the Enter key both open the rename dialog for the selected row, with the
     * same read-only and mandatory checks.
     */
    public void mouseDoubleClicked(MouseEvent e) {
        editActionPerformed(null);
    }

    public void enterKeyPressed(KeyEvent e) {
        editActionPerformed(null);
    }

    /**
     * The Delete key goes through the same refusals and confirmation question as the remove
     * button.
     */
    public void deleteKeyPressed(KeyEvent e) {
        removeActionPerformed(null);
    }

    /**
     * The adaptor supplies the location where the popup opens, because a key event has no pointer
     * position of its own.
     */
    public void contextKeyPressed(KeyEvent e, Point p) {
        popup.show(e.getComponent(), p.x, p.y);
    }

    public void anyKeyPressed(KeyEvent e) {
        actionListenerSet.fireActionPerformed("select");
    }

    /**
     * Scans every row's column 0 and skips null cells, stopping once both flags are found. For
     * example, rows [mandatory, plain, read-only] stop at the third row with both legends visible;
     * with rows [plain] both legends are hidden.
     */
    private void updateDescriptions() {
        boolean hasReadonly = false;
        boolean hasMandatory = false;
        TableModel model = table.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            TextRow r = (TextRow) model.getValueAt(i, 0);
            if (r != null) {
                if (r.isMandatory()) {
                    hasMandatory = true;
                }
                if (r.isReadOnly()) {
                    hasReadonly = true;
                }
                if (hasMandatory && hasReadonly) break;
            }
        }
        readOnlyLabel.setVisible(hasReadonly);
        mandatoryLabel.setVisible(hasMandatory);
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    /**
     * Returns null when nothing is selected. Otherwise it returns the TextRow object stored in
     * column 0 of the selected row.
     */
    public TextRow getSelectedTextRow() {
        TextRow c = null;
        int row = table.getSelectedRow();
        if (row != -1) {
            c = (TextRow) table.getModel().getValueAt(row, 0);
        }
        return c;
    }

    /**
     * Each move helper first requires a selected row that is moveable. moveRow then checks the
     * destination row and the bounds.
     */
    private void moveFirst() {
        TextRow r = getSelectedTextRow();
        if (r != null && r.isMoveable()) {
            moveRow(table.getSelectedRow(), 0);
        }
    }

    private void moveUp() {
        TextRow r = getSelectedTextRow();
        if (r != null && r.isMoveable()) {
            moveRow(table.getSelectedRow(), table.getSelectedRow() - 1);
        }
    }

    private void moveDown() {
        TextRow r = getSelectedTextRow();
        if (r != null && r.isMoveable()) {
            moveRow(table.getSelectedRow(), table.getSelectedRow() + 1);
        }
    }

    private void moveLast() {
        TextRow r = getSelectedTextRow();
        if (r != null && r.isMoveable()) {
            moveRow(table.getSelectedRow(), table.getRowCount() - 1);
        }
    }

    /**
     * Moves one row and keeps the selection on it. Out-of-range targets are ignored, so moveUp on
     * row 0 (dest -1) or moveDown on the last row (dest equal to the row count) does nothing. The
     * move also happens only when the row currently at dest is moveable. For example, with rows
     * A,B,C,D and D selected, moveFirst checks A and gives D,A,B,C with row 0 selected.
     */
    private void moveRow(int start, int dest) {
        if (start == -1) {
            return;
        }
        if (dest < 0 || dest > table.getRowCount() - 1) {
            return;
        }
        TextRow r1 = (TextRow) table.getModel().getValueAt(start, 0);
        int d = dest >= 0 && dest < table.getRowCount() ? dest : start;
        TextRow r2 = (TextRow) table.getModel().getValueAt(d, 0);
        if (r1.isMoveable() && r2.isMoveable()) {
            ((DefaultTableModel) table.getModel()).moveRow(start, start, dest);
            // Reselecting the moved row lets repeated up or down presses keep moving the same row.
            table.getSelectionModel().setSelectionInterval(dest, dest);
        }
    }
    

    public String getTitle() {
        return bundle.getString("TEXT_TABLE_EDITOR_DIALOG_TITLE");
    }

    public Icon getLogo() {
        return TangoIcon.get("actions/table_green", 48);
    }

    /**
     * Popup with add, edit and delete entries, then the four move entries. Each move entry's
     * mnemonic comes from a bundle string that must parse as a KeyStroke; otherwise getKeyCode is
     * called on null while the menu is built.
     */
    private final class ListaMenu extends JPopupMenu {

        ListaMenu() {
            JMenuItem menuItem = new JMenuItem(bundle.getString("TEXT_TABLE_EDITOR_ADD"));
            menuItem.setIcon(OnebitIcon.get("onebit_31", 16));
            menuItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    addActionPerformed(null);
                }
            });
            add(menuItem);
            menuItem = new JMenuItem(bundle.getString("TEXT_TABLE_EDITOR_EDIT"));
            menuItem.setIcon(OnebitIcon.get("onebit_20", 16));
            menuItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    editActionPerformed(null);
                }
            });
            add(menuItem);
            menuItem = new JMenuItem(bundle.getString("TEXT_TABLE_EDITOR_DELETE"));
            menuItem.setIcon(OnebitIcon.get("onebit_33", 16));
            menuItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    removeActionPerformed(null);
                }
            });
            add(menuItem);
            addSeparator();
            menuItem = new JMenuItem(bundle.getString("TEXT_TABLE_EDITOR_FIRST"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TEXT_TABLE_EDITOR_FIRST_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(TangoIcon.get("actions/go-top", 16));
            menuItem.addActionListener(new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    ListaMenu.this.setVisible(false);
                    moveFirst();
                }
            });
            add(menuItem);
            menuItem = new JMenuItem(bundle.getString("TEXT_TABLE_EDITOR_UP"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TEXT_TABLE_EDITOR_UP_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(TangoIcon.get("actions/go-up", 16));
            menuItem.addActionListener(new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    ListaMenu.this.setVisible(false);
                    moveUp();
                }
            });
            add(menuItem);
            menuItem = new JMenuItem(bundle.getString("TEXT_TABLE_EDITOR_DOWN"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TEXT_TABLE_EDITOR_DOWN_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(TangoIcon.get("actions/go-down", 16));
            menuItem.addActionListener(new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    ListaMenu.this.setVisible(false);
                    moveDown();
                }
            });
            add(menuItem);
            menuItem = new JMenuItem(bundle.getString("TEXT_TABLE_EDITOR_LAST"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TEXT_TABLE_EDITOR_LAST_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(TangoIcon.get("actions/go-bottom", 16));
            menuItem.addActionListener(new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    ListaMenu.this.setVisible(false);
                    moveLast();
                }
            });
            add(menuItem);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Lays the panel out on a grid. The title spans row 0, the table fills columns 0–1 over
        // rows 1–5, the add/edit/remove/up/down buttons stack in column 2, and the two legends sit
        // in row 6.
        label = new JLabel();
        add = new JButton();
        edit = new JButton();
        remove = new JButton();
        tablePane = new JScrollPane();
        table = new JTable();
        readOnlyLabel = new JLabel();
        mandatoryLabel = new JLabel();
        up = new JButton();
        down = new JButton();

        setMinimumSize(new Dimension(600, 400));
        setPreferredSize(new Dimension(600, 400));
        // When the panel itself gains focus, focus is handed on to the table so keyboard callbacks
        // work at once.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new GridBagLayout());

        label.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 16));
        label.setText(bundle.getString("TEXT_TABLE_EDITOR_TITLE"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(label, gridBagConstraints);

        add.setIcon(OnebitIcon.get("onebit_31", 16));
        add.setToolTipText(bundle.getString("TEXT_TABLE_EDITOR_NEW"));
        // Non-focusable buttons leave keyboard focus in the table after a click.
        add.setFocusable(false);
        add.setHorizontalTextPosition(SwingConstants.CENTER);
        add.setMaximumSize(new Dimension(32, 32));
        add.setMinimumSize(new Dimension(32, 32));
        add.setPreferredSize(new Dimension(32, 32));
        add.setVerticalTextPosition(SwingConstants.BOTTOM);
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        add(add, gridBagConstraints);

        edit.setIcon(OnebitIcon.get("onebit_20", 16));
        edit.setToolTipText(bundle.getString("TEXT_TABLE_EDITOR_DELETE_TOOLTIP"));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(SwingConstants.CENTER);
        edit.setMaximumSize(new Dimension(32, 32));
        edit.setMinimumSize(new Dimension(32, 32));
        edit.setPreferredSize(new Dimension(32, 32));
        edit.setVerticalTextPosition(SwingConstants.BOTTOM);
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        add(edit, gridBagConstraints);

        remove.setIcon(OnebitIcon.get("onebit_33", 16));
        remove.setToolTipText(bundle.getString("TEXT_TABLE_EDITOR_DELETE"));
        remove.setFocusable(false);
        remove.setHorizontalTextPosition(SwingConstants.CENTER);
        remove.setMaximumSize(new Dimension(32, 32));
        remove.setMinimumSize(new Dimension(32, 32));
        remove.setPreferredSize(new Dimension(32, 32));
        remove.setVerticalTextPosition(SwingConstants.BOTTOM);
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        add(remove, gridBagConstraints);

        // Lets the table cover the empty viewport area, so clicks below the last row, or in an
        // empty table, still reach the table's listeners and can open the popup.
        table.setFillsViewportHeight(true);
        table.setRowHeight(27);
        tablePane.setViewportView(table);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(tablePane, gridBagConstraints);

        readOnlyLabel.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13));
        readOnlyLabel.setForeground(Color.gray);
        readOnlyLabel.setIcon(TextRow.READ_ONLY_ICON);
        readOnlyLabel.setText(bundle.getString("TEXT_TABLE_EDITOR_READONLY"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(readOnlyLabel, gridBagConstraints);

        mandatoryLabel.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13));
        mandatoryLabel.setForeground(Color.gray);
        mandatoryLabel.setIcon(TextRow.MANDATORY_EMPTY_ICON);
        mandatoryLabel.setText(bundle.getString("TEXT_TABLE_EDITOR_MANDATORY"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        add(mandatoryLabel, gridBagConstraints);

        up.setIcon(TangoIcon.get("actions/go-up", 22));
        up.setToolTipText(bundle.getString("TEXT_TABLE_EDITOR_UP"));
        up.setMaximumSize(new Dimension(32, 32));
        up.setMinimumSize(new Dimension(32, 32));
        up.setPreferredSize(new Dimension(32, 32));
        up.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                upActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        add(up, gridBagConstraints);

        down.setIcon(TangoIcon.get("actions/go-down", 22));
        down.setToolTipText(bundle.getString("TEXT_TABLE_EDITOR_DOWN"));
        down.setMaximumSize(new Dimension(32, 32));
        down.setMinimumSize(new Dimension(32, 32));
        down.setPreferredSize(new Dimension(32, 32));
        down.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                downActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        // Giving the last button the vertical weight pushes the spare height below it, which keeps
        // the button column packed at the top.
        gridBagConstraints.weighty = 0.5;
        add(down, gridBagConstraints);
    }

    /**
     * Asks for a name and ignores a cancelled dialog or empty text. If a row with that name
     * already exists, that row is selected and nothing is added. Otherwise a new TextRow is
     * inserted above the selected row, or appended when nothing is selected, and then selected.
     * For example, with rows A,B and B (index 1) selected, adding "C" gives A,C,B with index 1
     * selected.
     */
    private void addActionPerformed(ActionEvent evt) {
        TextInputDialog d = new TextInputDialog(MainWindow.getInstance().getFrame(), bundle.getString("TEXT_TABLE_EDITOR_NEW_TITLE"));
        d.setTextLabel(bundle.getString("TEXT_TABLE_EDITOR_DATA_NAME"));
        if (d.showDialog()) {
            String s = d.getText();
            if (s != null && s.length() > 0) {
                int index = table.getSelectedRow();
                DefaultTableModel model = (DefaultTableModel) table.getModel();
                for (int i = 0; i < model.getRowCount(); i++) {
                    TextRow r = (TextRow) model.getValueAt(i, 0);
                    // s is known to be non-empty here, so calling s.equals works even if a row's
                    // name is null.
                    if (s.equals(r.getName())) {
                        table.setRowSelectionInterval(i, i);
                        return;
                    }
                }
                TextRow r = new TextRow();
                r.setName(s);
                if (index == -1) {
                    model.addRow(new Object[]{r, r.isActive(), UP, DOWN});
                    table.getSelectionModel().setSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
                } else {
                    model.insertRow(index, new Object[]{r, r.isActive(), UP, DOWN});
                    table.getSelectionModel().setSelectionInterval(index, index);
                }
                updateDescriptions();
            }
        }
    }

    /**
     * Read-only and mandatory rows are refused with a warning. Any other selected row is removed
     * only after the user confirms the question dialog.
     */
    private void removeActionPerformed(ActionEvent evt) {
        if (table.getSelectionModel().isSelectionEmpty()) {
            Io.showInfoMessage(bundle.getString("TEXT_TABLE_EDITOR_DELETE_TITLE"),
                    bundle.getString("TEXT_TABLE_EDITOR_SELECT"));
        } else {
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            TextRow row = (TextRow) model.getValueAt(table.getSelectedRow(), 0);
            if (row.isReadOnly()) {
                Io.showWarningMessage(bundle.getString("TEXT_TABLE_EDITOR_DELETE_TITLE"),
                        bundle.getString("TEXT_TABLE_EDITOR_DELETE_READONLY"));
                return;
            }
            if (row.isMandatory()) {
                Io.showWarningMessage(bundle.getString("TEXT_TABLE_EDITOR_DELETE_TITLE"),
                        bundle.getString("TEXT_TABLE_EDITOR_DELETE_MANDATORY"));
                return;
            }
            if (Io.showQuestionDialog(bundle.getString("TEXT_TABLE_EDITOR_DELETE_TITLE"),
                    bundle.getString("TEXT_TABLE_EDITOR_DELETE_QUESTION"))) {
                model.removeRow(table.getSelectedRow());
                updateDescriptions();
            }
        }
    }

    private void formFocusGained(FocusEvent evt) {
        table.requestFocusInWindow();
    }

    /**
     * Renames the selected row in place. Read-only and mandatory rows are refused. If the new name
     * matches another row's name, the user is warned and that row is selected. If the name is
     * unchanged, the loop finds the row itself and returns silently with it selected.
     */
    private void editActionPerformed(ActionEvent evt) {
        if(table.getSelectionModel().isSelectionEmpty()) {
                Io.showInfoMessage(bundle.getString("TEXT_TABLE_EDITOR_EDIT_TITLE"),
                        bundle.getString("TEXT_TABLE_EDITOR_SELECT"));
        } else {
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            TextRow row = (TextRow) model.getValueAt(table.getSelectedRow(), 0);
            if (row.isReadOnly() || row.isMandatory()) {
                Io.showWarningMessage(bundle.getString("TEXT_TABLE_EDITOR_EDIT_TITLE"),
                        bundle.getString("TEXT_TABLE_EDITOR_READONLY_OR_MANDATORY"));
                return;
            }
            TextInputDialog d = new TextInputDialog(MainWindow.getInstance().getFrame(), bundle.getString("TEXT_TABLE_EDITOR_EDIT_TITLE"));
            d.setTextLabel(bundle.getString("TEXT_TABLE_EDITOR_DATA_NAME"));
            d.setText(row.getName());
            if (d.showDialog()) {
                String s = d.getText();
                if (s != null && s.length() > 0) {
                    for (int i = 0; i < model.getRowCount(); i++) {
                        if (s.equals(((TextRow) model.getValueAt(i, 0)).getName())) {
                            if (!row.getName().equals(s)) {
                                Io.showWarningMessage(bundle.getString("TEXT_TABLE_EDITOR_EDIT_TITLE"),
                                        bundle.getString("TEXT_TABLE_EDITOR_EXISTENT_ROW"));
                            }
                            table.getSelectionModel().setSelectionInterval(i, i);
                            return;
                        }
                    }
                    row.setName(s);
                    // The TextRow is changed in place without a model event, so the table is
                    // repainted by hand to show the new name.
                    table.revalidate();
                    table.repaint();
                    updateDescriptions();
                }
            }
        }
    }

    private void upActionPerformed(ActionEvent evt) {
        moveUp();
    }

    private void downActionPerformed(ActionEvent evt) {
        moveDown();
    }

    /**
     * Initializer hooks; this panel needs no setup or teardown beyond its constructor.
     */
    public void initialize() {
        }

    public void deinitialize() {
        }

    /**
     * Works on a clone, so the caller's table is untouched until getTable is called. t must be
     * non-null because clone is called on it before any check. Rows are appended to the current
     * model, so a second call adds to the rows already loaded.
     */
    public void setTable(TextTable t) {
        textTable = t.clone();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        if (textTable != null) {
            for (TextRow r : textTable.getRows()) {
                model.addRow(
                        new Object[]{
                            r,
                            (r.isMandatory() || !r.isHideable()) ? null : r.isActive(),
                            r.isMoveable() ? UP : null,
                            r.isMoveable() ? DOWN : null
                        });
            }
        }
        table.setModel(model);
        updateDescriptions();
    }

    /**
     * Rebuilds the clone's row list in current table order, writing each row's checkbox state into
     * the same TextRow objects. Each call returns the same clone instance.
     */
    public TextTable getTable() {
        ArrayList<TextRow> rows = new ArrayList<TextRow>();
        TableModel model = table.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            TextRow row = (TextRow) model.getValueAt(i, 0);
            Boolean b = (Boolean) model.getValueAt(i, 1);
            // A null cell, such as a mandatory row's, becomes active=true. For example, cells
            // [null, false] set the rows to active true and false.
            row.setActive(b == null ? true : b.booleanValue());
            rows.add(row);
        }
        textTable.setRows(rows);
        return textTable;
    }
}
