/*
 * Swing panel that shows customers in a CustomerTable below a toolbar: add, clone, edit, delete,
 * print, open in a new window and copy to clipboard. Each toolbar action goes to the database's
 * user entity handler and then checks the UserEntityReport it gets back. If the data structure
 * changed, the table is fully deinitialized and initialized again. If the action was performed,
 * the table is refilled, and after add, clone and edit the affected customer is selected again.
 * Pressing Enter on the table or double-clicking it marks the surrounding dialog as OK and hides
 * it; callers then read the choice through getSelectedItem or getSelectedItems, which load each
 * customer from the database by its id.
 */
package net.norvoto.ws.customer.surface.user;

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
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.SortableFilterableTable;

public class CustomerListDialog extends DialogPanel implements Initializer, KeyListener, MouseListener, FocusListener { 

    /**
     * Shared by all instances. It supplies the keystroke strings and tooltip texts for the toolbar
     * buttons.
     */
    private static final ResourceBundle bundle = CustomerBundle.getResource();

    private JButton add;
    private JButton clone;
    private JButton copyToClipboard;
    private JButton delete;
    private JButton edit;
    private JButton openInWindow;
    private JButton print;
    private CustomerTable table;
    private JToolBar toolBar;

    /**
     * initComponents must run first, because it creates the table that the next lines configure.
     * The mouse and key listeners go on the inner SortableFilterableTable, not on the
     * CustomerTable wrapper, so they receive the row clicks and key presses.
     */
    public CustomerListDialog() {
        initComponents();
        table.setKey("customer.listDialog");
        table.getTable().addMouseListener(this);
        table.getTable().addKeyListener(this);
        addFocusListener(this);
    }

    /**
     * Each selected view row is mapped to its database id through getDbIndex, and rows with no id
     * are skipped. A new Customer is loaded for each id with its own load call, so selecting n
     * rows costs up to n loads. An empty selection gives an empty list, never null.
     */
    public List<Customer> getSelectedItems() {
        final List<Customer> list = new ArrayList<>();
        final SortableFilterableTable t = table.getTable();
        final int rows[] = t.getSelectedRows();
        for (int i : rows) {
            final Integer dbi = table.getDbIndex(i);
            if (dbi != null) {
                final Customer c = new Customer();
                c.setId(dbi);
                Database.getInstance().getEntityHandler().load(c);
                list.add(c);
            }
        }
        return list;
    }

    /**
     * Works on one row only, the one getSelectedRow reports. Returns null when getDbIndex gives no
     * id for that row; otherwise returns a Customer newly loaded from the database.
     */
    public Customer getSelectedItem() {
        final SortableFilterableTable t = table.getTable();
        final int row = t.getSelectedRow();
        final Integer dbi = table.getDbIndex(row);
        if (dbi != null) {
            final Customer c = new Customer();
            c.setId(dbi);
            Database.getInstance().getEntityHandler().load(c);
            return c;
        }
        return null;
    }

    /**
     * The mode goes straight to the inner table. getSelectedItem looks at only one row, so with a
     * multi-selection mode callers that need every selected row should use getSelectedItems.
     */
    public void setSelectionMode(final int m) {
        table.getTable().setSelectionMode(m);
    }

    /**
     * The table is set up before it is filled. The action handlers below reuse this pair through
     * deinitialize followed by initialize to rebuild the table after a data structure change.
     */
    @Override
    public void initialize() {
        table.initialize();
        table.refill();
    }

    @Override
    public void deinitialize() {
        table.deinitialize();
    }

    @Override
    public String getTitle() {
        return CustomerBundle.getResource().getString("CUSTOMER_LIST");
    }

    @Override
    public Icon getLogo() {
        return Customer.getIcon(32);
    }

    public CustomerTable getTable() {
        return table;
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * Enter is handled on release, not on press, and confirms the dialog the same way a double
     * click does. The OK flag is set before the dialog is hidden, so code that checks it after the
     * dialog closes sees the confirmation.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Any click count above one confirms, so a triple click also closes the dialog.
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
        // Focus that lands on the panel is passed on to the table component.
        table.requestFocusInWindow();
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    /**
     * Builds every toolbar button and the table. The toolbar goes to the north of the BorderLayout
     * and the table fills the center.
     */
    private void initComponents() {

        toolBar = new JToolBar();
        add = new JButton();
        clone = new JButton();
        edit = new JButton();
        delete = new JButton();
        print = new JButton();
        openInWindow = new JButton();
        copyToClipboard = new JButton();
        table = new CustomerTable();

        setMinimumSize(new Dimension(640, 480));
        setPreferredSize(new Dimension(1280, 768));
        setLayout(new BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        add.setIcon(TangoIcon.get("actions/list-add", 32));
        // Each mnemonic is parsed from a keystroke string in the bundle. That string must be a
        // valid KeyStroke description: getKeyStroke returns null for one it cannot parse, and
        // getKeyCode would then throw while the panel is being built.
        add.setMnemonic((KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_NEW_KEY"))).getKeyCode());
        add.setToolTipText(bundle.getString("CUSTOMER_NEW") + " " + MnemonicUtils.getTooltip(add));
        add.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // Toolbar buttons are not focusable, so clicking one leaves keyboard focus where it was.
        add.setFocusable(false);
        // Minimum, preferred and maximum sizes are all 44 by 44, so the toolbar neither stretches
        // nor shrinks the button.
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
        clone.setMnemonic((KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_CLONE_KEY"))).getKeyCode());
        clone.setToolTipText(bundle.getString("CUSTOMER_CLONE") + " " + MnemonicUtils.getTooltip(clone));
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
        edit.setMnemonic((KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_EDIT_KEY"))).getKeyCode());
        edit.setToolTipText(bundle.getString("CUSTOMER_EDIT") + " " + MnemonicUtils.getTooltip(edit));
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

        delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
        delete.setMnemonic((KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_DELETE_KEY"))).getKeyCode());
        delete.setToolTipText(bundle.getString("CUSTOMER_DELETE") + " " + MnemonicUtils.getTooltip(delete));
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
        print.setMnemonic((KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_PRINT_KEY"))).getKeyCode());
        print.setToolTipText(bundle.getString("CUSTOMER_PRINT") + " " + MnemonicUtils.getTooltip(print));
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
        openInWindow.setMnemonic((KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_OPEN_IN_NEW_WINDOW_KEY"))).getKeyCode());
        openInWindow.setToolTipText(bundle.getString("CUSTOMER_OPEN_IN_NEW_WINDOW") + " " + MnemonicUtils.getTooltip(openInWindow));
        // Unlike the four buttons above, this button and the copy button get no empty border and
        // keep their default one.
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
        copyToClipboard.setMnemonic((KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_COPY_TO_CLIPBOARD_KEY"))).getKeyCode());
        copyToClipboard.setToolTipText(bundle.getString("CUSTOMER_COPY_TO_CLIPBOARD") + " " + MnemonicUtils.getTooltip(copyToClipboard));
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
        add(table, BorderLayout.CENTER);
    }

    private void addActionPerformed(ActionEvent evt) {
        // Asks the handler to create a customer. If the data structure changed, the table is
        // rebuilt first. If the create was performed, the table is then refilled once more and
        // report.object, which must be a Customer for the cast, is selected.
        UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Customer.class);
        if (report.dataStructureChanged) {
            deinitialize();
            initialize();
        }
        if (report.performed) {
            table.refill();
            table.selectObject((Customer) report.object);
        }        
    }

    private void cloneActionPerformed(ActionEvent evt) {
        // The table's current selection is passed to the handler as it is; what happens when
        // nothing is selected is up to the handler. The same rebuild, refill and reselect steps as
        // for adding follow.
        Customer selectedCustomer = table.getSelectedObject();
        UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(selectedCustomer);
        if (report.dataStructureChanged) {
            deinitialize();
            initialize();
        }
        if (report.performed) {
            table.refill();
            table.selectObject((Customer) report.object);
        }
    }

    private void editActionPerformed(ActionEvent evt) {
        Customer selectedCustomer = table.getSelectedObject();
        final UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(selectedCustomer);
        if (report.dataStructureChanged) {
            deinitialize();
            initialize();
        }
        if (report.performed) {
            table.refill();
            table.selectObject((Customer) report.object);
        }
    }

    private void deleteActionPerformed(ActionEvent evt) {
        // The handler receives the table itself, not one customer, so it can remove every selected
        // row in one call. No object is reselected afterwards, only the table is refilled.
        UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, table);
        if (report.dataStructureChanged) {
            deinitialize();
            initialize();
        }
        if (report.performed) {
            table.refill();
        }
    }

    private void printActionPerformed(ActionEvent evt) {
        // Print and copy both hand the handler their own button, that button's current height and
        // the table, and read no report afterwards, so the table is not refreshed.
        Database.getInstance().getUserEntityHandler().print(print, table, null, 16, 0, print.getHeight());
    }

    private void copyToClipboardActionPerformed(ActionEvent evt) {
        Database.getInstance().getUserEntityHandler().copy(copyToClipboard, table, null, 16, 0, copyToClipboard.getHeight());
    }

    private void openInWindowActionPerformed(java.awt.event.ActionEvent evt) {
        // Opening a window changes no data here, so the table is neither refilled nor rebuilt.
        Customer selectedCustomer = table.getSelectedObject();
        Database.getInstance().getUserEntityHandler().openInNewWindow(selectedCustomer);        
    }

}
