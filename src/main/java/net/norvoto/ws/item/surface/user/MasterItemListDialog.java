/*
 * A Swing panel that lists master items in a sortable, filterable table and lets the user pick one
 * or more of them. Enter or a double click in the table marks the enclosing dialog as confirmed
 * and hides it. Toolbar buttons send the create, clone, edit, delete, print, open and copy actions
 * to the user-entity handler of the database singleton. After an action, the panel refills the
 * table, and if the returned report says the data structure changed, it first calls deinitialize
 * and then initialize to rebuild the table. Selected rows are turned back into items by loading a
 * fresh MasterItem for each database id.
 */
package net.norvoto.ws.item.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.table.SortableFilterableTable;

/**
 * Registers itself as the key, mouse and focus listener, so the confirm gestures and focus
 * forwarding live in the panel rather than in separate listener objects.
 */
public class MasterItemListDialog extends DialogPanel implements Initializer, KeyListener, MouseListener, FocusListener {

    /**
     * Shared by every instance; it supplies the labels and the mnemonic key strings used while the
     * buttons are built.
     */
    private static final ResourceBundle bundle = ItemBundle.getResource();

    /**
     * Only initialize reads this flag, so it has to be set before initialize runs; changing it
     * afterwards takes effect on the next rebuild.
     */
    private boolean onlyPositiveStockShown = false;
    /**
     * Passed as the single constructor argument when a new item is created from the add button; it
     * stays null unless setType is called.
     */
    private ItemType type = null;

// <editor-fold defaultstate="collapsed" desc="GUI">
    private JButton add;
    private JButton clone;
    private JButton copyToClipboard;
    private JButton delete;
    private JButton edit;
    private JLabel message;
    private JButton openInWindow;
    private JButton print;
    private MasterItemTablePanel table;
    private JToolBar toolBar;
// </editor-fold>

    public MasterItemListDialog() {
        // The message label starts hidden and only appears once setMessage receives non-blank
        // text.
        initComponents();
        message.setVisible(false);
        table.setKey("item.listDialog");

        // Key and mouse listeners go on the inner table, not the panel, because that is where
        // Enter presses and double clicks actually arrive.
        table.getTable().addMouseListener(this);
        table.getTable().addKeyListener(this);
        // Focus given to the panel is forwarded to the table by focusGained.
        addFocusListener(this);
    }

    /**
     * Each selected view row is mapped to its database id, and the item is loaded from the
     * database, one load per row. Rows without an id are skipped, so selecting rows 0 and 3 where
     * row 3 has no id yields a one-element list. An empty selection yields an empty list.
     */
    public List<MasterItem> getSelectedItems() {
        List<MasterItem> list = new ArrayList<>();
        SortableFilterableTable sortableTable = table.getTable();
        final int[] rows = sortableTable.getSelectedRows();

        for (int i : rows) {
            Integer dbIndex = table.getDbIndex(i);
            if (dbIndex != null) {
                MasterItem item = new MasterItem();
                item.setId(dbIndex);
                Database.getInstance().getEntityHandler().load(item);
                list.add(item);
            }
        }

        return list;
    }

    /**
     * getSelectedRow returns -1 when nothing is selected, and that value is passed straight to
     * getDbIndex. The method returns null whenever getDbIndex gives null; otherwise it returns a
     * freshly loaded item, not the table's own object.
     */
    public MasterItem getSelectedItem() {
        SortableFilterableTable sortableTable = table.getTable();
        final int row = sortableTable.getSelectedRow();

        Integer dbIndex = table.getDbIndex(row);
        if (dbIndex != null) {
            MasterItem item = new MasterItem();
            item.setId(dbIndex);
            Database.getInstance().getEntityHandler().load(item);
            return item;
        }

        return null;
    }

    /**
     * Forwards the mode to the underlying JTable, for example a ListSelectionModel constant that
     * limits the user to a single row.
     */
    public void setSelectionMode(int selectionMode) {
        table.getTable().setSelectionMode(selectionMode);
    }

    @Override
    public void initialize() {
        try {
            table.initialize();
            if (onlyPositiveStockShown) {
                // Keeps rows whose quantity is unknown (NULL) or greater than zero, so a quantity
                // of 0 or -2 is hidden.
                table.setFilter("(T.QUANTITY IS NULL OR T.QUANTITY > 0)");
            }
            table.refill();
        } catch (Exception e) {
            Log.error("Init master item list dialog.", e);
        }
    }

    @Override
    public void deinitialize() {
        // Paired with initialize; the action handlers call the two in this order to rebuild the
        // table after a structural change.
        table.deinitialize();
    }

    public void setOnlyPositiveStockShown(boolean onlyPositiveStockShown) {
        this.onlyPositiveStockShown = onlyPositiveStockShown;
    }

    public void setType(ItemType type) {
        // The type is stored for later creates and also handed to the table panel right away.
        this.type = type;
        table.setType(type);
    }

    @Override
    public String getTitle() {
        return ItemBundle.getString("STOCK_TITLE");
    }

    @Override
    public Icon getLogo() {
        return ItemLogic.getIcon(32);
    }

    public MasterItemTablePanel getTable() {
        return table;
    }

    public void setMessage(String message) {
        this.message.setText(message);
        // Blank or whitespace-only text hides the label, which drops its strip from the bottom of
        // the layout. The argument must not be null, since trim is called on it.
        this.message.setVisible(!message.trim().isEmpty());
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Reacts on release rather than on press, and confirms with whatever rows are currently
        // selected.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Any click count above one counts, so a triple click also confirms and hides the dialog.
        if (e.getClickCount() > 1) {
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Passing focus to the table lets keyboard navigation and Enter work as soon as the panel
        // becomes focused.
        table.requestFocusInWindow();
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

// <editor-fold defaultstate="collapsed" desc="GUI">
    private void initComponents() {

        message = new JLabel();
        table = new MasterItemTablePanel();
        toolBar = new JToolBar();
        add = new JButton();
        clone = new JButton();
        edit = new JButton();
        delete = new JButton();
        print = new JButton();
        openInWindow = new JButton();
        copyToClipboard = new JButton();

        // The panel can shrink to 640 by 480 but asks for 1280 by 768.
        setMinimumSize(new Dimension(640, 480));
        setPreferredSize(new Dimension(1280, 768));
        setLayout(new BorderLayout());

        // Adds 10 pixels above and below the message so it does not touch the table.
        message.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        add(message, BorderLayout.SOUTH);
        add(table, BorderLayout.CENTER);

        // A fixed, borderless, transparent toolbar that takes the panel's background.
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        // A 32-pixel icon plus a 4-pixel empty border on each side comes to 40 pixels, which fits
        // within the fixed 44 by 44 button.
        add.setIcon(TangoIcon.get("actions/list-add", 32));
        add.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("NEW_KEY")).getKeyCode());
        add.setToolTipText(bundle.getString("NEW") + " " + MnemonicUtils.getTooltip(add));
        add.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // Buttons are not focusable, so clicking one leaves keyboard focus in the table and Enter
        // keeps confirming the selection.
        add.setFocusable(false);
        add.setHorizontalTextPosition(SwingConstants.RIGHT);
        add.setMaximumSize(new Dimension(44, 44));
        add.setMinimumSize(new Dimension(44, 44));
        add.setPreferredSize(new Dimension(44, 44));
        add.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        toolBar.add(add);

        clone.setIcon(TangoIcon.get("actions/clone", 32));
        clone.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CLONE_KEY")).getKeyCode());
        clone.setToolTipText(bundle.getString("CLONE") + " " + MnemonicUtils.getTooltip(clone));
        clone.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        clone.setFocusable(false);
        clone.setHorizontalTextPosition(SwingConstants.CENTER);
        clone.setMaximumSize(new Dimension(44, 44));
        clone.setMinimumSize(new Dimension(44, 44));
        clone.setPreferredSize(new Dimension(44, 44));
        clone.setVerticalTextPosition(SwingConstants.BOTTOM);
        clone.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cloneActionPerformed(evt);
            }
        });
        toolBar.add(clone);

        edit.setIcon(OnebitIcon.get("onebit_20", 32));
        edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EDIT_KEY")).getKeyCode());
        edit.setToolTipText(bundle.getString("EDIT") + " " + MnemonicUtils.getTooltip(edit));
        edit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(SwingConstants.RIGHT);
        edit.setMaximumSize(new Dimension(44, 44));
        edit.setMinimumSize(new Dimension(44, 44));
        edit.setPreferredSize(new Dimension(44, 44));
        edit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        delete.setIcon(OnebitIcon.get("onebit_33", 32));
        delete.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("DELETE_KEY")).getKeyCode());
        delete.setToolTipText(bundle.getString("DELETE") + " " + MnemonicUtils.getTooltip(delete));
        delete.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        delete.setFocusable(false);
        delete.setHorizontalTextPosition(SwingConstants.RIGHT);
        delete.setMaximumSize(new Dimension(44, 44));
        delete.setMinimumSize(new Dimension(44, 44));
        delete.setPreferredSize(new Dimension(44, 44));
        delete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteActionPerformed(evt);
            }
        });
        toolBar.add(delete);

        print.setIcon(TangoIcon.get("actions/print", 32));
        print.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("PRINT_KEY")).getKeyCode());
        print.setToolTipText(bundle.getString("PRINT") + " " + MnemonicUtils.getTooltip(print));
        print.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        print.setFocusable(false);
        print.setHorizontalTextPosition(SwingConstants.RIGHT);
        print.setMaximumSize(new Dimension(44, 44));
        print.setMinimumSize(new Dimension(44, 44));
        print.setPreferredSize(new Dimension(44, 44));
        print.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                printActionPerformed(evt);
            }
        });
        toolBar.add(print);

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 32));
        openInWindow.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
        openInWindow.setToolTipText(bundle.getString("OPEN_IN_NEW_WINDOW") + " " + MnemonicUtils.getTooltip(openInWindow));
        openInWindow.setFocusable(false);
        openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
        openInWindow.setMaximumSize(new Dimension(44, 44));
        openInWindow.setMinimumSize(new Dimension(44, 44));
        openInWindow.setPreferredSize(new Dimension(44, 44));
        openInWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
        openInWindow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openInWindowActionPerformed(evt);
            }
        });
        toolBar.add(openInWindow);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 32));
        copyToClipboard.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("COPY_TO_CLIPBOARD_KEY")).getKeyCode());
        copyToClipboard.setToolTipText(bundle.getString("COPY_TO_CLIPBOARD") + " " + MnemonicUtils.getTooltip(copyToClipboard));
        copyToClipboard.setFocusable(false);
        copyToClipboard.setHorizontalTextPosition(SwingConstants.CENTER);
        copyToClipboard.setMaximumSize(new Dimension(44, 44));
        copyToClipboard.setMinimumSize(new Dimension(44, 44));
        copyToClipboard.setPreferredSize(new Dimension(44, 44));
        copyToClipboard.setVerticalTextPosition(SwingConstants.BOTTOM);
        copyToClipboard.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copyToClipboardActionPerformed(evt);
            }
        });
        toolBar.add(copyToClipboard);

        add(toolBar, BorderLayout.NORTH);
    }

    private void addActionPerformed(ActionEvent evt) {
        // When the report says the structure changed, the table is rebuilt before it is refilled.
        // Only then is the new object selected, because selecting it before the refill would
        // target stale rows.
        UserEntityReport report = Database.getInstance().getUserEntityHandler().create(MasterItem.class, new Object[]{type});
        if (report.dataStructureChanged) {
            deinitialize();
            initialize();
        }
        if (report.performed) {
            table.refill();
            table.selectObject((MasterItem) report.object);
        }
    }

    private void cloneActionPerformed(ActionEvent evt) {
        final MasterItem selectedItem = table.getSelectedObject();
        // With no selection, nothing happens.
        if (selectedItem != null) {
            UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(selectedItem);
            if (report.dataStructureChanged) {
                deinitialize();
                initialize();
            }
            if (report.performed) {
                table.refill();
                table.selectObject((MasterItem) report.object);
            }
        }
    }

    private void editActionPerformed(ActionEvent evt) {
        final MasterItem selectedItem = table.getSelectedObject();
        if (selectedItem != null) {
            // Editing also requires the modify-master-data privilege. Unlike add and clone, a
            // successful edit only refills the table and does not reselect the item.
            if (Database.getInstance().getAuthorizationHandler().authorize(ItemPrivilege.MODIFY_MASTER_DATA).isAuthorized()) {
                UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(selectedItem);
                if (report.dataStructureChanged) {
                    deinitialize();
                    initialize();
                }
                if (report.performed) {
                    table.refill();
                }
            }
        }
    }

    private void deleteActionPerformed(ActionEvent evt) {
        // The handler receives the table panel itself and works out which rows to delete from it.
        // Only the performed flag is checked here; no rebuild follows.
        UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, table);
        if (report.performed) {
            table.refill();
        }
    }

    private void printActionPerformed(ActionEvent evt) {
        // Wraps the single selected object as an iterator provider and passes the print button and
        // its width to the handler.
        Database.getInstance().getUserEntityHandler().print(print, (AutoCloseableIteratorProvider) new AutoCloseableIteratorProviderWrapper(table.getSelectedObject()), null, 22, print.getWidth(), 0);
    }

    private void openInWindowActionPerformed(ActionEvent evt) {
        // Opens the single selected object; rows selected beyond it are ignored.
        Database.getInstance().getUserEntityHandler().openInNewWindow(table.getSelectedObject());
    }

    private void copyToClipboardActionPerformed(ActionEvent evt) {
        // Uses the same wrapped single selection and the same print-button arguments as the print
        // action.
        Database.getInstance().getUserEntityHandler().copy(print, (AutoCloseableIteratorProvider) new AutoCloseableIteratorProviderWrapper(table.getSelectedObject()), null, 22, print.getWidth(), 0);
    }
// </editor-fold>
}
