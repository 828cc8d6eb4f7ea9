/*
 * Footer tab that lists stock movements for the selected customer or master item. setObjects picks
 * the target and puts a database filter on the MovementTable. After that, showTab reports whether
 * there is a target, fillTab reloads the table, and updateTitle shows the record count on the tab.
 * initialize must run before the table is used, and it only takes effect while the store module is
 * active. Double-click, Enter, right-click and the context-menu key hand the selected movement to
 * the user entity handler to edit, open or show a menu for.
 */
package net.norvoto.ws3.store;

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
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.TableRecordAction;

/**
 * Movement side panel.
 * 
 */
public class MovementsFootPanel extends AbstractFooterTab implements FooterTabInterface, Initializer, MouseListener, KeyListener {

    private static final ResourceBundle bundle = StoreBundle.getResource();

    /**
     * Defaults to Object.class, so every object passes the class check in setObjects; the
     * one-argument constructor narrows this to the given class and its subclasses.
     */
    private Class enabledClass = Object.class;
    private MasterItem item;
    private Customer customer;
    /**
     * Keeps the table from being initialized twice; it is set only when the store module is active
     * and cleared again by deinitialize.
     */
    private boolean initialized = false;

    private MovementTable table;

    public MovementsFootPanel(Class enabledClass) {
        this();
        this.enabledClass = enabledClass;
    }

    public MovementsFootPanel() {
        initComponents();
        table.setKey("store.footer.movements");
        table.setAutoHidePageBar(true);
        table.getTable().setFilterBarVisible(false);
        // The panel listens on the inner table itself, so clicks and keys on the rows reach
        // mouseClicked, mouseReleased and keyReleased below.
        table.getTable().addMouseListener(this);
        table.getTable().addKeyListener(this);
        table.getTable().setSaveSorting(false);
    }

    @Override
    public void setObjects(Collection<Object> objects, Collection<Integer> alignIndices) {
        // Both references are reset before scanning, so a selection without a matching Customer
        // or master item hides the tab through showTab.
        customer = null;
        item = null;

        // Only the first object that is both of the enabled class and a Customer or master item is
        // used; the rest are ignored.
        for (Object o : objects) {
            if (enabledClass.isAssignableFrom(o.getClass())) {
                if (o instanceof Customer) {
                    setCustomer((Customer) o);
                    return;
                } else if (o.getClass() == MasterItem.class) {
                    setItem((MasterItem) o);
                    return;
                }
            }
        }
    }

    @Override
    public void fillTab(Collection<Object> objects, Collection<Integer> alignIndices) {
        // Reloads using whatever filter setObjects last set; when setObjects cleared the table,
        // nothing new is set here.
        table.refill();
    }

    @Override
    public boolean showTab(Collection<Object> objects, Collection<Integer> alignIndices) {
        return item != null || customer != null;
    }

    @Override
    public void updateTitle(Collection<Object> objects, Collection<Integer> alignIndices) {
        if (getParent() instanceof JTabbedPane) {
            final JTabbedPane tabbedPane = (JTabbedPane) getParent();
            // The count is read now on the calling thread; the tab text is changed later on the
            // event thread, and only if the pane is still showing. For example, 12 records give
            // the title followed by " (12)", while 0 records give the plain title.
            final int n = table.getRecordCount();
            SwingUtilities.invokeLater(() -> {
                if (tabbedPane.isShowing()) {
                    Tools.updateTab(tabbedPane, MovementsFootPanel.this, (n == 0 ? getTabTitle() : (getTabTitle() + " (" + n + ")")));
                }
            });
        }
    }

    private void setItem(MasterItem m) {
        // A master item without an id has no movements to filter by, so the table is cleared and
        // item stays null, which makes showTab hide the tab.
        if (m.getId() == null) {
            table.clear();
        } else {
            item = m;
            // Switches the table to loading from the database before the filter is set.
            table.setDatabaseSource(true);
            // The movements that have an item of this master item.
            table.setFilter("T.PRODUCT_MOVEMENT_ID IN (SELECT CONNECTION_ID FROM ITEM WHERE CONNECTION_KEY='PRODUCT_MOVEMENT' AND MASTER_ITEM_ID=" + m.getId() + ")");
        }
    }

    private void setCustomer(Customer c) {
        // The customer ID might be null, if not yet saved.
        if (c == null || c.getId() == null) {
            customer = null;
            table.clear();
        } else {
            customer = c;
            table.setDatabaseSource(true);
            // Restricts the table to movements whose customer id is this customer's id.
            table.setFilter("T.CUSTOMER_ID=" + c.getId());
        }
    }

    @Override
    public String getTabTitle() {
        return bundle.getString("STORE_MOVEMENTS");
    }

    @Override
    public Icon getTabIcon() {
        return Movement.getIcon(22);
    }

    @Override
    public void initialize() {
        // Repeated calls do nothing once initialized.
        if (!initialized) {
            if (Modules.getInstance().isModuleActive(StoreModule.class)) {
                initialized = true;
                setEnabled(true);
                table.initialize();
            } else {
                // When the module is inactive, the panel is disabled and the flag stays false, so
                // a later call checks the module again.
                setEnabled(false);
            }
        }
    }

    @Override
    public void deinitialize() {
        if (initialized) {
            // Clearing the flag lets a later initialize set the table up again.
            initialized = false;
            table.deinitialize();
        }
    }

    @Override
    public Class getObjectClass() {
        return null;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() > 1) {
            // The configured double-click action decides between editing the selected movement and
            // opening it in a new window.
            TableRecordAction a = TableRecordAction.actionByDoubleClick();

            if (a == TableRecordAction.EDIT) {
                Database.getInstance().getUserEntityHandler().edit(table.getSelectedObject());
            } else {
                Database.getInstance().getUserEntityHandler().openInNewWindow(table.getSelectedObject());
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent evt) {
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        // Button 3 opens the entity popup; its callback refills the table so changes made through
        // the menu show up.
        if (evt.getButton() == MouseEvent.BUTTON3) {
            Database.getInstance().getUserEntityHandler().popup(evt.getComponent(), table, e -> table.refill(), 22, evt.getX(), evt.getY(), table.createMenu(22));
        }
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
    }

    @Override
    public void mouseExited(MouseEvent evt) {
    }

    @Override
    public void keyTyped(KeyEvent evt) {
    }

    @Override
    public void keyPressed(KeyEvent evt) {
    }

    @Override
    public void keyReleased(KeyEvent evt) {
        if (table.hasSelection()) {
            if (evt.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
                // A keyboard press has no pointer position, so the popup is centred on the parent
                // of the component that got the key, and no refill callback is passed, unlike the
                // mouse popup.
                Component source = ((Component) evt.getSource()).getParent();
                Database.getInstance().getUserEntityHandler().popup(source, table, null, 22, source.getSize().width / 2, source.getSize().height / 2, table.createMenu(22));
            } else if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                // Enter follows the configured Enter action, mirroring the double-click handling.
                TableRecordAction a = TableRecordAction.actionByEnter();

                if (a == TableRecordAction.EDIT) {
                    Database.getInstance().getUserEntityHandler().edit(table.getSelectedObject());
                } else {
                    Database.getInstance().getUserEntityHandler().openInNewWindow(table.getSelectedObject());
                }
            }
        }
    }

    private void initComponents() {
        // The table must exist before the constructor configures it, so this runs first.
        table = new MovementTable();

        setLayout(new BorderLayout());
        add(table, BorderLayout.CENTER);
    }

}
