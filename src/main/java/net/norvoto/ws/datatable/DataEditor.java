/*
 * Shows the columns of a DataTable as label/value pairs in a Swing table, with a configurable
 * number of pairs side by side, and lets the user edit, copy and format them. initialize reads the
 * pair count from Settings under key, then reset rebuilds the model, renderers and shared cell
 * editor; deinitialize writes the count back. Orientation and both cell formats are stored under
 * an "editor" or "viewer" prefix chosen by editable, and every settings popup action stores them
 * before calling reset. Key and mouse handlers send clicks and Enter on label cells to the value
 * cell beside them, and checkRequiredFields drives the red highlighting done in
 * DataEditorTable.prepareRenderer.
 */
package net.norvoto.ws.datatable;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.datatable.celleditor.DataCellEditor;
import net.norvoto.ws.datatable.cellrenderer.DataCellRenderer;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.system.DefaultFontSize;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.FormattedTableCellMenu;
import net.norvoto.ws.table.TableCellFormat;
import net.norvoto.ws.table.renderer.FormattedTableCellRenderer;

public class DataEditor extends javax.swing.JPanel implements Initializer, KeyListener, MouseListener {
    private static final ResourceBundle bundle = DataTableBundle.getResource();
    /**
     * Decides whether values can be edited and also which settings prefix ("editor" or "viewer")
     * the orientation and cell formats are loaded from, so editors and viewers keep separate
     * formats.
     */
    private boolean editable;
    private boolean horizontalOrientation = false;
    private final ActionListenerSet actionListenerSet;
    /**
     * Number of label/value pairs per table row, so the table has twice this many columns; the
     * default of 2 gives table columns 0 to 3.
     */
    private int columnCount = 2;
    private DataTable dataTable;
    private DataEditorTableModel model;
    /**
     * The two formats are handed to the renderers, the cell editor and the formatting menus, which
     * change them in place; storeDecoration then persists them.
     */
    private final TableCellFormat labelDecoration = new TableCellFormat();
    private final TableCellFormat valueDecoration = new TableCellFormat();
    private boolean changeColumnCountAllowed = true;
    private boolean changeColumnSettingsAllowed = true;
    private FormattedTableCellRenderer labelRenderer;
    private DataCellRenderer dataRenderer;
    /**
     * Prefix of the persisted pair count, for example "default.columnCount".
     */
    private String key = "default";
    private boolean requiredFieldsHighlighted = false;
    /**
     * Makes initialize and deinitialize run once per cycle, and lets setEditable rebuild only
     * after initialization.
     */
    private boolean initialized = false;
    private boolean settingsEnabled = true;
    private boolean alwaysShowGrid = false;

    public DataEditor() {
        initComponents();
        this.actionListenerSet = new ActionListenerSet(this);
        // Row height follows the font: a default font size of 12 gives 30 pixels. This replaces
        // the 27 set in initComponents, which runs first.
        table.setRowHeight(DefaultFontSize.getDefaultFontSize() + 18);
        table.setGridColor(Color.lightGray);
        // Commits a pending edit when focus leaves the table, so a typed value is not dropped.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.addKeyListener(this);
        table.addMouseListener(this);
    }

    public DataEditor(String name) {
        this();
        setName(name);
    }

    /**
     * Runs at the start of every reset, so a change of editable switches to the other prefix. The
     * current orientation is the fallback, so it stays as it is when nothing is stored.
     */
    private void loadDecoration() {
        horizontalOrientation = Settings.getInstance().get("dataTable." + (editable ? "editor" : "viewer") + ".horizontalOrientation", horizontalOrientation);
        labelDecoration.setName("dataTable." + (editable ? "editor" : "viewer") + ".labelDecoration");
        labelDecoration.load();
        valueDecoration.setName("dataTable." + (editable ? "editor" : "viewer") + ".valueDecoration");
        valueDecoration.load();
    }

    /**
     * The popup actions call this before reset; otherwise loadDecoration inside reset would read
     * back the older stored values and undo the user's choice.
     */
    private void storeDecoration() {
        Settings.getInstance().set("dataTable." + (editable ? "editor" : "viewer") + ".horizontalOrientation", horizontalOrientation);
        labelDecoration.store();
        valueDecoration.store();
    }
    
    /**
     * Only the first call after construction or deinitialize does work. The finally block marks
     * the editor initialized even when reset throws, so a failed start is not retried on the next
     * call.
     */
    @Override
    public void initialize() {
        try {
            if (!initialized) {
                if (changeColumnCountAllowed) {
                    // The stored count is read only when the user may change it; otherwise the
                    // value set by code is kept.
                    columnCount = Settings.getInstance().get(key + ".columnCount", columnCount);
                }
                labelDecoration.setColon(true);
                reset();
            }
        } catch (Exception e) {
            Log.error("Initialize data editor.", e);
        } finally {
            initialized = true;
        }
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    /**
     * Saves the pair count whether or not changing it was allowed, and clears the flag even if
     * saving throws.
     */
    @Override
    public void deinitialize() {
        try {
            if (initialized) {
                Settings.getInstance().set(key + ".columnCount", columnCount);
            }
        } finally {
            initialized = false;
        }
    }
    
    /**
     * Rebuilds right away, even before initialize has run.
     */
    public void setData(DataTable data) {
        this.dataTable = data;
        reset();
    }

    public DataTable getData() {
        return dataTable;
    }
    
    public void reset() {
        reset(false);
    }
    
    /**
     * Rebuilds model, renderers and editor from dataTable. A null table gives an empty column
     * list. Any exception is logged and the rebuild stops partway.
     */
    public void reset(boolean updateColumnSet) {
        try {
            loadDecoration();
            List<DataColumn> dataColumns;
            if (dataTable == null) {
                dataColumns = new ArrayList<DataColumn>();
            } else {
                // dataTable.reset() reloads the column set. Each old column that indexOf finds
                // again, by equals, copies its state onto the new one, so entered values survive
                // while added columns start fresh.
                if (updateColumnSet) {
                    List<DataColumn> oldColumns = dataTable.getColumns();
                    dataTable.reset();
                    dataColumns = dataTable.getColumns();
                    int index;
                    for (DataColumn column : oldColumns) {
                        if ((index = dataColumns.indexOf(column)) != -1) {
                            dataColumns.get(index).set(column);
                        }
                    }
                } else {
                    dataColumns = dataTable.getColumns();
                }
            }
            // The model lays the columns out as columnCount pairs, and the loop below relies on it
            // having 2 * columnCount table columns.
            model = new DataEditorTableModel(dataColumns, columnCount, horizontalOrientation);
            table.setModel(model);
            table.setShowVerticalLines(editable || alwaysShowGrid);
            table.setShowHorizontalLines(editable || alwaysShowGrid);
            TableColumnModel columnModel = table.getColumnModel();
            labelRenderer = new FormattedTableCellRenderer(labelDecoration, false);
            labelRenderer.setOpaque(false);
            dataRenderer = new DataCellRenderer(valueDecoration, true);
            dataRenderer.setOpaque(false);
            // One cell editor instance serves every value column.
            DataCellEditor dataEditor = new DataCellEditor(getFont(), valueDecoration);
            dataEditor.setEditable(editable);
            TableColumn col;
            int max, w;
            // Pair i uses table column 2i for its label and 2i+1 for its value; with 3 pairs the
            // labels sit at 0, 2 and 4 and the values at 1, 3 and 5.
            for (int i = 0; i < columnCount; i++) {
                col = columnModel.getColumn(i * 2);
                col.setCellRenderer(labelRenderer);
                max = 0;
                // The label column width is the widest preferred label width over all rows plus 10
                // pixels of padding; a widest label of 84 gives 94. Setting both min and max to it
                // fixes the width, so spare space goes to the value columns.
                for (int j = 0; j < model.getRowCount(); j++) {
                    w = (int) labelRenderer.getTableCellRendererComponent(table, model.getValueAt(j, i * 2), false, false, i, columnCount).getPreferredSize().getWidth();
                    if (w > max) {
                        max = w;
                    }
                }
                max += 10;
                col.setMaxWidth(max);
                col.setMinWidth(max);
                col = columnModel.getColumn(i * 2 + 1);
                col.setCellRenderer(dataRenderer);
                col.setCellEditor(dataEditor);
            }
        } catch (Exception e) {
            Log.error("Reset table.", e);
        }
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Opacity follows editable, so a viewer lets the parent background show through. Before
     * initialize there is no rebuild, since initialize calls reset itself.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        scrollPane.setOpaque(editable);
        table.setOpaque(editable);
        if (labelRenderer != null && labelRenderer != null) {
            labelRenderer.setOpaque(editable);
        }
        if (dataRenderer != null) {
            dataRenderer.setOpaque(editable);
        }
        if (initialized) {
            reset();
        }
    }

    /**
     * Applies the grid rule at once; reset applies the same rule again on every rebuild.
     */
    public void setGridVisible(boolean visible) {
        alwaysShowGrid = visible;
        table.setShowVerticalLines(editable || alwaysShowGrid);
        table.setShowHorizontalLines(editable || alwaysShowGrid);
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Takes effect at the next reset. The settings popup preselects item columnCount - 1, so it
     * expects a value from 1 to 5.
     */
    public void setColumnCount(int columns) {
        this.columnCount = columns;
    }

    public boolean isChangeColumnCountAllowed() {
        return changeColumnCountAllowed;
    }

    public void setChangeColumnCountAllowed(boolean changeColumnCountAllowed) {
        this.changeColumnCountAllowed = changeColumnCountAllowed;
    }

    public void setChangeColumnSettingsAllowed(boolean changeColumnSettingsAllowed) {
        this.changeColumnSettingsAllowed = changeColumnSettingsAllowed;
    }

    /**
     * Created anew on each right click or settings button press, so it always shows the current
     * state. row and col name the clicked cell, or -1 when opened from the button.
     */
    private class DataEditorSettingsPopup extends JPopupMenu {
        private int row;
        private int col;

        DataEditorSettingsPopup(boolean changeColumnSettingsAllowed, boolean copy, int row, int col) {
            this.row = row;
            // A label column is mapped to its value column, for example 2 to 3. -1 stays -1,
            // because -1 % 2 is -1 in Java.
            this.col = col % 2 == 0 ? col + 1 : col;
            if (copy) {
                JMenuItem citem;

                citem = new JMenuItem(bundle.getString("DATA_TABLE_EDITOR_COPY_TO_CLIPBOARD"));
                citem.setIcon(TangoIcon.get("actions/edit-copy", 16));
                citem.addActionListener(
                        new AbstractAction() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // rowAtPoint and columnAtPoint return -1 for a click outside the
                                // cells, so there is nothing to copy.
                                if (DataEditor.DataEditorSettingsPopup.this.row == -1 || DataEditor.DataEditorSettingsPopup.this.col == -1) {
                                    return;
                                }
                                Object selected = table.getValueAt(DataEditor.DataEditorSettingsPopup.this.row, DataEditor.DataEditorSettingsPopup.this.col);
                                if (selected instanceof DataColumn) {
                                    ClipboardTools.copyText(((DataColumn) selected).getRenderedValue());
                                }
                            }
                        });
                add(citem);
            }
            JCheckBoxMenuItem citem;
            JMenu menu;
            FormattedTableCellMenu fmenu;

            citem = new JCheckBoxMenuItem(bundle.getString("DATA_TABLE_EDITOR_HORIZONTAL_ALIGNMENT"));
            citem.setSelected(horizontalOrientation);
            citem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Toggling orientation stores it first, so the reset that follows keeps it.
                    horizontalOrientation = ((JCheckBoxMenuItem) e.getSource()).isSelected();
                    storeDecoration();
                    reset();
                }
            });
            add(citem);

            menu = new JMenu(bundle.getString("DATA_TABLE_EDITOR_COLUMN_COUNT"));
            // The submenu still shows the current count when disabled; only choosing another is
            // blocked.
            menu.setEnabled(changeColumnCountAllowed);

            ButtonGroup buttonGroup = new ButtonGroup();
            JRadioButtonMenuItem cols[] = new JRadioButtonMenuItem[5];
            cols[0] = new JRadioButtonMenuItem(bundle.getString("DATA_TABLE_EDITOR_COL_1"));
            cols[1] = new JRadioButtonMenuItem(bundle.getString("DATA_TABLE_EDITOR_COL_2"));
            cols[2] = new JRadioButtonMenuItem(bundle.getString("DATA_TABLE_EDITOR_COL_3"));
            cols[3] = new JRadioButtonMenuItem(bundle.getString("DATA_TABLE_EDITOR_COL_4"));
            cols[4] = new JRadioButtonMenuItem(bundle.getString("DATA_TABLE_EDITOR_COL_5"));
            for (int i = 0; i < cols.length; i++) {
                buttonGroup.add(cols[i]);
                menu.add(cols[i]);
            }
            // columnCount must be between 1 and 5 here, or the index falls outside the array.
            cols[columnCount - 1].setSelected(true);
            for (int i = 0; i < cols.length; i++) {
                final int index = i;
                cols[i].addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Deselecting the old button also fires an action, so only the newly
                        // selected item rebuilds.
                        if (((JRadioButtonMenuItem) e.getSource()).isSelected()) {
                            // Item index 2 gives three pairs. The count is not written here;
                            // deinitialize persists it.
                            columnCount = index + 1;
                            reset();
                        }
                    }
                });
            }
            add(menu);

            // Edits labelDecoration in place; the listener stores and rebuilds after each change.
            fmenu = new FormattedTableCellMenu(labelDecoration, bundle.getString("DATA_TABLE_EDITOR_FIELD_NAME_FORMAT"), true);
            fmenu.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    storeDecoration();
                    reset();
                }
            });
            add(fmenu);

            fmenu = new FormattedTableCellMenu(valueDecoration, bundle.getString("DATA_TABLE_EDITOR_DATA_FORMAT"), false);
            fmenu.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    storeDecoration();
                    reset();
                }
            });
            add(fmenu);

            // The table editor entry is offered when authentication is off or the current user
            // holds the CHANGE_SETTINGS privilege.
            if (!DatabaseConfiguration.isAuthenticationEnabled() || Database.getInstance().getUserHandler().getUser().hasPrivilege(Privilege.CHANGE_SETTINGS)) {
                addSeparator();
                JMenuItem editTableItem = new JMenuItem(bundle.getString("DATA_TABLE_EDITOR_EDIT_TABLE"));
                editTableItem.setFont(editTableItem.getFont().deriveFont(Font.BOLD));
                editTableItem.setEnabled(changeColumnSettingsAllowed);
                // When settings changes are not allowed, the item is shown disabled and gets no
                // listener.
                if (changeColumnSettingsAllowed) {
                    editTableItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            if (dataTable != null) {
                                // Authorization is asked again at click time, and a refusal leaves
                                // everything unchanged.
                                if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized()) {
                                    return;
                                }
                                // A pending edit is committed before the column definitions
                                // change, so the typed value lands in the current model.
                                if (table.getCellEditor() != null) {
                                    table.getCellEditor().stopCellEditing();
                                }
                                // After showDialog returns, the editor is deinitialized and
                                // settings are saved. Then dataTable.update and reset(true) pick
                                // up the new definitions while keeping the values of columns that
                                // still exist, and listeners get a "dataTableChange" action.
                                DataTableAndListEditor editor = new DataTableAndListEditor();
                                editor.setTable(dataTable.getTables());
                                editor.initialize();
                                SuperDialog dialog = new SuperDialog(editor);
                                dialog.setFullSize(true);
                                dialog.setCancelButtonVisible(false);
                                dialog.showDialog();
                                editor.deinitialize();
                                Settings.getInstance().store();

                                dataTable.update();
                                reset(true);
                                actionListenerSet.fireActionPerformed("dataTableChange");
                            }
                        }
                    });
                }
                add(editTableItem);
            }
        }
    }

    /**
     * Used instead of the settings popup when settings are disabled; it only offers copying the
     * clicked pair's value.
     */
    private class DataCopyPopup extends JPopupMenu {
        private int row;
        private int col;

        DataCopyPopup(int row, int col) {
            this.row = row;
            this.col = col % 2 == 0 ? col + 1 : col;
            JMenuItem citem;

            citem = new JMenuItem(bundle.getString("DATA_TABLE_EDITOR_COPY_TO_CLIPBOARD"));
            citem.setIcon(TangoIcon.get("actions/edit-copy", 16));
            citem.addActionListener(
                    new AbstractAction() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            if (DataEditor.DataCopyPopup.this.row == -1 || DataEditor.DataCopyPopup.this.col == -1) {
                                return;
                            }
                            Object selected = table.getValueAt(DataEditor.DataCopyPopup.this.row, DataEditor.DataCopyPopup.this.col);
                            if (selected instanceof DataColumn) {
                                ClipboardTools.copyText(((DataColumn) selected).getRenderedValue());
                            }
                        }
                    });
            add(citem);
        }
    }

    /**
     * Ctrl+C copies the rendered text of the selected cell when its value is a DataColumn. The
     * mask test also matches when other modifiers are held, such as Ctrl+Shift+C.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_C && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) > 0) {
            int row = table.getSelectedRow();
            int column = table.getSelectedColumn();
            if (row == -1 || column == -1) {
                return;
            }
            Object selected = table.getValueAt(row, column);
            if (selected instanceof DataColumn) {
                String selectedText = ((DataColumn) selected).getRenderedValue();
                if (selectedText != null) {
                    ClipboardTools.copyText(selectedText);
                }
            }
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            e.consume();
            int col = table.getSelectedColumn();
            int row = table.getSelectedRow();

            if (col == -1 || row == -1) {
                return;
            }
            if (col % 2 == 0) {
                col++;
            }
            table.editCellAt(row, col);
        } else if (e.getKeyCode() == KeyEvent.VK_TAB) {
            int col = table.getSelectedColumn();
            int row = table.getSelectedRow();
            if (col == table.getColumnCount() - 1 && row == table.getRowCount() - 1) {
                e.consume();
                transferFocusUpCycle();
            }
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {}

    /**
     * A right click opens a popup for the clicked cell. In an editable model, a left click on a
     * label column starts editing the value cell to its right; clicks on value cells are left to
     * JTable. A click outside the cells gives col -1, which is odd, so it is ignored.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        e.consume();
        if (e.getButton() == MouseEvent.BUTTON3) {
            Point p = e.getPoint();
            int col = table.columnAtPoint(p);
            int row = table.rowAtPoint(p);
            if (settingsEnabled) {
                new DataEditorSettingsPopup(changeColumnSettingsAllowed, true, row, col).show(table, p.x, p.y);
            } else {
                new DataCopyPopup(row, col).show(table, p.x, p.y);
            }
        } else {
            if (model != null && model.isEditable()) {
                Point p = e.getPoint();
                int col = table.columnAtPoint(p);
                int row = table.rowAtPoint(p);
                if (col % 2 == 0) {
                    col++;
                    table.editCellAt(row, col);
                }
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {}

    @Override
    public void keyReleased(KeyEvent e) {
    }
    
    /**
     * Also decides which popup a right click opens; formComponentResized applies the same flag
     * again when the panel is resized.
     */
    public void setSettingsEnabled(boolean enabled) {
        settingsEnabled = enabled;
        settings.setVisible(enabled);
    }
    
    /**
     * Row 0, column 1 is the first value cell, which skips its label.
     */
    private void selectFirstCell() {
        int row = 0;
        int col = 1;
        table.changeSelection(row, col, false, false);
    }

    /**
     * Moves focus into the table and selects the first value cell; the result is the table's own
     * focus request result.
     */
    @Override
    public boolean requestFocusInWindow() {
        boolean focused = table.requestFocusInWindow();
        selectFirstCell();
        return focused;
    }

    /**
     * Commits any open cell edit, for example before values are read or checked.
     */
    public void stopEditing() {
        if (table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Sets a tooltip and background for each cell. A required column is tinted red when
     * highlighting is on and its tooltip is empty; otherwise the column's own color is mixed in;
     * otherwise the cell is transparent. Swing reuses one renderer component for many cells, so
     * every branch resets opacity and tooltip.
     */
    private class DataEditorTable extends JTable {

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
            Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
            Object value = getValueAt(rowIndex, vColIndex);
            if (c instanceof JComponent) {
                if (value instanceof DataColumn) {
                    DataColumn column = (DataColumn) value;
                    String tooltip = column.getTooltip();
                    ((JComponent)c).setToolTipText(tooltip == null || tooltip.isEmpty() ? null : tooltip);
                    if (requiredFieldsHighlighted
                            && column.isRequired()
                            && StringUtils.isNullOrEmpty(tooltip)) {
                        ((JComponent)c).setOpaque(true);
                        c.setBackground(Tools.mixColors(c.getBackground(), Color.red, 3, 4));
                    } else if (column.color != null) {
                        ((JComponent)c).setOpaque(true);
                        c.setBackground(Tools.mixColors(c.getBackground(), column.color, 3, 4));
                    } else {
                        ((JComponent)c).setOpaque(false);
                    }
                } else {
                    ((JComponent)c).setToolTipText(null);
                }
            }
            return c;
        }
    }

    public boolean isRequiredFieldsHighlighted() {
        return requiredFieldsHighlighted;
    }

    public void setRequiredFieldsHighlighted(boolean requiredFieldsHighlighted) {
        this.requiredFieldsHighlighted = requiredFieldsHighlighted;
    }
    
    /**
     * Walks the model's columns from last to first and returns true at the first required one
     * whose string value is null or only whitespace. It returns false when the table holds some
     * other model.
     */
    public boolean hasEmptyRequredFields() {
        DataEditorTableModel dataTableModel;
        String s;
        DataColumn col;
        TableModel tableModel = table.getModel();
        if (tableModel instanceof DataEditorTableModel) {
            dataTableModel = (DataEditorTableModel) tableModel;
            for (int i = dataTableModel.getDataColumns().size() - 1; i >= 0; i--) {
                col = dataTableModel.getDataColumns().get(i);
                if (col.isRequired()) {
                    s = col.getStringValue();
                    if (s == null || s.trim().isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Turns highlighting on or off to match the result and fires a data change, so the table
     * repaints and prepareRenderer applies or removes the red tint. It returns true when every
     * required field is filled.
     */
    public boolean checkRequiredFields() {
        if (hasEmptyRequredFields()) {
            setRequiredFieldsHighlighted(true);
            ((DefaultTableModel) table.getModel()).fireTableDataChanged();
            return false;
        }
        setRequiredFieldsHighlighted(false);
        ((DefaultTableModel) table.getModel()).fireTableDataChanged();
        return true;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        menuPanel = new javax.swing.JPanel();
        settings = new javax.swing.JButton();
        scrollPane = new javax.swing.JScrollPane();
        table = new DataEditorTable();

        setFocusable(false);
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        setLayout(new java.awt.GridBagLayout());

        menuPanel.setFocusable(false);
        menuPanel.setLayout(new java.awt.BorderLayout());

        settings.setIcon(TangoIcon.get("emblems/emblem-system", 16));
        settings.setToolTipText(bundle.getString("DATA_TABLE_EDITOR_TABLE_SETTINGS"));
        settings.setFocusable(false);
        settings.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        settings.setMaximumSize(new java.awt.Dimension(26, 26));
        settings.setMinimumSize(new java.awt.Dimension(26, 26));
        settings.setPreferredSize(new java.awt.Dimension(26, 26));
        settings.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        settings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settingsActionPerformed(evt);
            }
        });
        menuPanel.add(settings, java.awt.BorderLayout.NORTH);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        add(menuPanel, gridBagConstraints);

        scrollPane.setFocusable(false);

        table.setFillsViewportHeight(true);
        table.setMaximumSize(new java.awt.Dimension(32767, 32767));
        table.setRowHeight(27);
        table.setRowSelectionAllowed(false);
        table.setTableHeader(null);
        scrollPane.setViewportView(table);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(scrollPane, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens the settings popup just below the button, without the copy item and with no target
     * cell.
     */
    private void settingsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_settingsActionPerformed
        if (!settingsEnabled) {
            return;
        }
        Point p = settings.getLocation();
        new DataEditorSettingsPopup(changeColumnSettingsAllowed, false, -1, -1).show(menuPanel, p.x, p.y + settings.getHeight());
    }//GEN-LAST:event_settingsActionPerformed

    /**
     * At a height of 26 pixels or less, the button's own size, both the table and the button are
     * hidden, for example when the panel is collapsed.
     */
    private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        scrollPane.setVisible(this.getHeight() > 26);
        settings.setVisible(settingsEnabled && this.getHeight() > 26);
    }//GEN-LAST:event_formComponentResized

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel menuPanel;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JButton settings;
    /**
     * Created as a DataEditorTable in initComponents, so prepareRenderer above applies to it.
     */
    private javax.swing.JTable table;
    // End of variables declaration//GEN-END:variables
}
