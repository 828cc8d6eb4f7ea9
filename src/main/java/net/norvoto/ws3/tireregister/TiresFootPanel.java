/*
 * Footer tab that lists every tire belonging to the customer of the tire or customer the host has
 * selected. The host passes its selection to setObjects, which turns the first Tire or Customer
 * into a customer-id filter on the embedded TireTable. showTab then reports whether such a match
 * was found, fillTab reloads the table with that filter, and updateTitle adds the record count to
 * the tab label. The onlyStored flag narrows the filter to tires in the in-hotel state. Table
 * setup depends on the tire register module being active, and mouse and key listeners on the table
 * edit, open or show a popup menu for the selected tire.
 */
package net.norvoto.ws3.tireregister;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.TableRecordAction;
import net.norvoto.ws2.general.IntegratedTools;

/**
 * Foot-Panel which shows tires. This tab is added to the footer. Whenever the parent
 * selects a tire or a customer, the panel is filled with the tires of that customer,
 * otherwise the tab is hidden.
 * <p>
 * If the module is not enabled, the panel is disabled.
 */
public class TiresFootPanel extends AbstractFooterTab implements
        FooterTabInterface, Initializer,
        MouseListener, KeyListener {
    private static final ResourceBundle bundle = TireRegisterBundle.getResource();
    /**
     * Read only when a selection arrives in setTire or setCustomer, so setting it after this() in
     * the second constructor still takes effect for every filter built later.
     */
    private boolean onlyStored = false;
    /**
     * Together with customer, holds the selection accepted by the last setObjects call; at most
     * one of the two is non-null, and showTab only checks whether either is set.
     */
    private Tire tire;
    private Customer customer;
    /**
     * Makes initialize and deinitialize act once per cycle, so repeated calls from the host
     * neither initialize the table twice nor tear it down twice.
     */
    private boolean initialized = false;
    private TireTable table;

    /**
     * Creates new instance of tires foot panel.
     */
    public TiresFootPanel() {
        // Must run first: the table is created there, and every following line dereferences it.
        initComponents();
        table.setKey("tireHotel.footer.invoices");
        table.setAutoHidePageBar(true);
        table.getTable().setFilterBarVisible(false);

        // Listeners
        table.getTable().addMouseListener(this);
        table.getTable().addKeyListener(this);
        table.getTable().setSaveSorting(false);
    }

    /**
     * Creates new instance of tires foot panel with preset use of the component.
     *
     * @param onlyStored <code>true</code> to only show tires stored in the hotel; <code>false</code> to show all tires
     */
    public TiresFootPanel(boolean onlyStored) {
        // this() creates and wires the table before the flag is stored; no filter exists yet at
        // that point, so the order does not matter.
        this();
        this.onlyStored = onlyStored;
    }

    /**
     * Clears both fields, then scans the objects in order and stops at the first Tire or Customer,
     * so for [Customer, Tire] the customer wins. If neither type is present, both stay null and
     * showTab returns false, while the table keeps its previous filter. The indices are not used.
     */
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        tire = null;
        customer = null;
        for (Object o : objects) {
            if (o instanceof Tire t) {
                setTire(t);
                break;
            } else if (o instanceof Customer c) {
                setCustomer(c);
                break;
            }
        }
    }

    /**
     * Reloads the table using the filter that setObjects set, so the host has to call setObjects
     * before this.
     */
    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        table.refill();
    }

    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return (tire != null || customer != null);
    }

    /**
     * Only acts when the panel sits directly in a JTabbedPane. The count is read now, but the
     * label is changed later on the event thread, and only if the pane is still showing. For
     * example, 3 records give "title (3)", while 0 records give the plain title.
     */
    public void updateTitle(Collection<Object> objects, Collection<Integer> indices) {
        if (getParent() instanceof JTabbedPane) {
            final JTabbedPane tabbedPane = (JTabbedPane) getParent();
            final int n = table.getRecordCount();
            SwingUtilities.invokeLater(() -> {
                if (tabbedPane.isShowing()) {
                    Tools.updateTab(tabbedPane, TiresFootPanel.this, (n == 0 ? TiresFootPanel.this.getTabTitle() : TiresFootPanel.this.getTabTitle() + " (" + n + ")"));
                }
            });
        }
    }

    /**
     * Shows the tires of the selected tire's customer.
     */
    protected void setTire(Tire t) {
        // A missing tire, or a tire without a customer id, empties the table and leaves tire null,
        // so showTab hides the tab.
        if (t == null || t.getCustomerId() == null) {
            tire = null;
            table.clear();
            return;
        }
        tire = t;
        // The table is switched to its database source before the filter is set. With customer id
        // 42 and onlyStored set, the filter becomes "(T.CUSTOMER_ID=42 AND T.STATE=" followed by
        // the in-hotel state id and ")".
        table.setDatabaseSource(true);
        if (onlyStored) {
            table.setFilter("(T.CUSTOMER_ID=" + t.getCustomerId() + " AND T.STATE=" + TireState.IN_HOTEL.getId() + ")");
        } else {
            table.setFilter("T.CUSTOMER_ID=" + t.getCustomerId());
        }
    }

    /**
     * Shows the tires for the selected customer.
     */
    protected void setCustomer(Customer c) {
        // Same rule as setTire, keyed on the customer's own id instead of the tire's customer id.
        if (c == null || c.getId() == null) {
            customer = null;
            table.clear();
            return;
        }
        customer = c;
        table.setDatabaseSource(true);
        if (onlyStored) {
            table.setFilter("(T.CUSTOMER_ID=" + c.getId() + " AND T.STATE=" + TireState.IN_HOTEL.getId() + ")");
        } else {
            table.setFilter("T.CUSTOMER_ID=" + c.getId());
        }
    }

    public String getTabTitle() {
        return bundle.getString("TIRE_REGISTER_TIRES");
    }

    public Icon getTabIcon() {
        return IntegratedTools.loadIcon(Tire.class, "wheels-22x22.png");
    }

    /**
     * When the module is inactive, the panel is disabled and initialized stays false, so a later
     * call checks the module again.
     */
    public void initialize() {
        if (!initialized) {
            if (Modules.getInstance().isModuleActive(TireRegisterModule.class)) {
                initialized = true;
                setEnabled(true);
                table.initialize();
            } else {
                setEnabled(false);
            }
        }
    }

    public void deinitialize() {
        if (initialized) {
            initialized = false;
            table.deinitialize();
        }
    }

    public Class getObjectClass() {
        return null;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Any click count above one counts as a double click. TableRecordAction decides whether
        // the selected tire is edited or opened in a new window.
        if (e.getClickCount() > 1) {
            final TableRecordAction a = TableRecordAction.actionByDoubleClick();
            if (a == TableRecordAction.EDIT) {
                Database.getInstance().getUserEntityHandler().edit(table.getSelectedObject());
            } else {
                Database.getInstance().getUserEntityHandler().openInNewWindow(table.getSelectedObject());
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // A release of the right button shows the entity popup at the cursor; its callback refills
        // the table after an action so the list shows the changes.
        if (e.getButton() == MouseEvent.BUTTON3) {
            Database.getInstance().getUserEntityHandler().popup(
                    e.getComponent(), table, e1 -> table.refill(),
                    22,
                    e.getX(), e.getY(), table.createMenu(22));
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (table.hasSelection()) {         // Need selection to fire events...
            if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
                // The popup is centred on the parent of the key's source component. For a 400×200
                // parent it opens at (200, 100).
                final Component source = (Component) e.getSource();
                final Component parent = source.getParent();
                Database.getInstance().getUserEntityHandler().popup(parent,
                        table, null, 22,
                        parent.getSize().width / 2,
                        parent.getSize().height / 2,
                        table.createMenu(22));
            } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                // Enter follows the configured Enter action, with the same choice between editing
                // and opening in a new window as the double click.
                final TableRecordAction a = TableRecordAction.actionByEnter();
                if (a == TableRecordAction.EDIT) {
                    Database.getInstance().getUserEntityHandler().edit(table.getSelectedObject());
                } else {
                    Database.getInstance().getUserEntityHandler().openInNewWindow(table.getSelectedObject());
                }
            }
        }
    }

    /**
     * Called from the constructor; the table fills the whole panel through the centre slot of the
     * BorderLayout.
     */
    private void initComponents() {
        table = new TireTable();
        setLayout(new BorderLayout());
        add(table, BorderLayout.CENTER);
    }
}
