/*
 * Builds and drives the Swing panel of the customer module: a tabbed pane of customer, address and
 * city tables and of read-only customer views, a category tree beside it, a footer below it and
 * two toolbars above it. Every child reports to this one panel, which reacts by refilling the
 * shown table through reload and recomputing the selection through update. update writes the three
 * selection fields, and updateMenu, the footer, the embedded buttons and every record action read
 * them. The constructor wires the children, initialize restores the stored tabs and opens the
 * stateChanged gate, deinitialize stores the tabs, and reinitialize rebuilds everything except the
 * vertical pane. WsConfig.simple removes the category tree, the tab and window actions and the
 * non-default tabs throughout.
 */
package net.norvoto.ws.customer.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.html.HTMLMnemonicsTips;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.aichat.user.AiChatDialog;
import net.norvoto.ws.aichat.user.AiChatModule;
import net.norvoto.ws.attachement.AttachementTableSaverButton;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.CustomerPrivilege;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.surface.user.EmailButton;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.swings.ToolbarTools;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabEvent;
import net.norvoto.ws.tab.ExtendedTabEventListener;
import net.norvoto.ws.tab.ExtendedTabList;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.MainTableClassInterface;
import net.norvoto.ws.table.TableRecordAction;

/**
 * Acts as the single listener for its own children: table selection, tab changes, tab restoration,
 * action events from panes, tables and buttons, and the mouse and key callbacks of
 * CommonComponentListener all arrive here. As a Reinitializer it expects initialize before use and
 * deinitialize or reinitialize afterwards.
 */
public final class CustomerModuleComponent extends javax.swing.JPanel implements Reinitializer, ActionListener, ListSelectionListener, ExtendedTabEventListener, ChangeListener, MainTableClassInterface, CommonComponentListener {

    /**
     * Every label, tooltip, accessible name and mnemonic key stroke of the module is read from
     * this bundle. Many lookups run inside the constructor, so a missing key makes construction
     * fail with the standard MissingResourceException.
     */
    private static final ResourceBundle bundle = CustomerBundle.getResource();
    /**
     * Shared key for the side panes, the footer, the tab pane and the email button. It is also the
     * prefix of each table key, as in "customer." plus the tab's data value.
     */
    public static final String KEY = "customer";

    /**
     * Stays false through construction and the tab loading in initialize, so tab changes fired
     * then do not trigger reload and update. The last line of initialize sets it, and no code here
     * sets it back.
     */
    private boolean initialized = false;
    /**
     * Holds the toolbar extension buttons. Each one is passed the shown component on every update,
     * refreshes its visibility on reinitialize, and sends its actions to actionPerformed, where
     * they fall into the reload and update branch.
     */
    private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<>();
    /**
     * Set by update from the shown tab and read by updateMenu and the action handlers. When an
     * address is shown, this holds the address's owning customer, loaded by id.
     */
    private Customer selectedCustomer;
    /**
     * Non-null only while an address table is shown and its selected row still has an id.
     */
    private Address selectedAddress;
    /**
     * Non-null only while a city table is shown and the city loaded for the selected row still has
     * an id.
     */
    private City selectedCity;
    /**
     * Built with this panel as its CommonComponentListener. Every table and object view is
     * registered with it when its tab is created.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);

    /** Creates new form CustomerModuleComponent. */
    public CustomerModuleComponent() {
        // Creates every child component. It must come first, because each field used below is null
        // until it has run.
        initComponents();
        // The horizontal pane holds the tabs as its main part and, outside simple mode, the
        // category tree as its side part.
        horizontalSidePane.setSidePaneEnabled(!WsConfig.simple);
        horizontalSidePane.setKey(KEY);
        horizontalSidePane.setMainComponent(tabbedPane);
        if (!WsConfig.simple) {
            horizontalSidePane.setSideComponent(categoryTree);
        }
        // Side pane actions reach actionPerformed, where a "hide" command clears the category
        // filter.
        horizontalSidePane.getActionListenerSet().addActionListener(this);
        verticalSidePane.setKey(KEY);
        // Nesting: the vertical pane wraps the horizontal pane as its main part and the footer as
        // its side part, so the footer sits beneath both the tabs and the tree.
        verticalSidePane.setMainComponent(horizontalSidePane);
        verticalSidePane.setSideComponent(footPanel);
        // The email button is added only when the module enables it, and it renders customers
        // through CustomerHTMLPage. The attachment button below is always added, so when the email
        // button is absent, the attachment button is the one that inserts the toolbar separator.
        if (CustomerModule.isEmailButtonEnabled()) {
            addEmbeddedButton(new EmailButton(KEY, 32, true, true, new CustomerHTMLPage()));
        }
        addEmbeddedButton(new AttachementTableSaverButton(32, false, "CUSTOMER_ATTACHEMENT"));
        footPanel.setKey(KEY);
        footPanel.setEmptyMessage(bundle.getString("CUSTOMER_NO_SELECTED"));
        // The footer content is CustomerFootPanel. update later feeds it the selected objects and
        // database indices through setObjects.
        footPanel.addFooterComponent(new CustomerFootPanel(), true);
        // An "update" command from the footer triggers reinitialize and the reselection of the
        // previous customer in actionPerformed.
        footPanel.getActionListenerSet().addActionListener(this);
        tabbedPane.setKey(KEY);
        // CustomerTabs provides the default table tabs. When a stored or requested tab has to be
        // built, the pane reports it to extendedTabAction, which is registered on the next line.
        tabbedPane.setDefaultTabs(new CustomerTabs());
        tabbedPane.setExtendedTabEventListener(this);
        // Once initialized, every tab switch runs reload and update through stateChanged.
        tabbedPane.addChangeListener(this);
        tabbedPane.setBackgroundLabel(bundle.getString("CUSTOMER_OPEN_TABLE"));
        tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
        // A click on the empty pane arrives as an action whose source is tabbedPane, and
        // actionPerformed opens the table menu at that point.
        tabbedPane.getActionListenerSet().addActionListener(this);
        // Runs after initComponents, because the tip lists the buttons created there.
        setMnemonicsTip();
        if (!WsConfig.simple) {
            // A category choice falls into the final branch of actionPerformed, which refills the
            // shown table under the new category filter.
            categoryTree.getActionListenerSet().addActionListener(this);
        }
    }

    /**
     * The order matters. The simple-mode layout and the panes are set up before the tabs are
     * loaded, so reload and update operate on the restored tabs. initialized is set last so
     * stateChanged stays quiet until then.
     */
    @Override
    public void initialize() {
        // Applies simple mode to the toolbar and panes before anything is loaded, so the tab pane
        // already knows whether only default tabs are allowed.
        updateSimplicity();
        verticalSidePane.initialize();
        horizontalSidePane.initialize();
        // Restores the tabs kept by the tabbedPane.store call in deinitialize.
        tabbedPane.load();
        footPanel.initialize();
        if (!WsConfig.simple) {
            // The table name is given before the tree is initialized.
            categoryTree.setTableName("CUSTOMER_CATEGORY");
            categoryTree.initialize();
        }
        reload();
        update();
        // Puts keyboard focus in the shown table or view so that Enter, Delete and the context key
        // work without a click.
        Component c = tabbedPane.getSelectedComponent();
        if (c != null) {
            c.requestFocusInWindow();
        }
        // The help button appears only while the AI chat module is active, and reinitialize
        // repeats this check.
        help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
        initialized = true;
    }

    /**
     * Simple mode hides the table chooser, the tab and window actions, and the category tree, and
     * it limits the pane to the default tabs.
     */
    private void updateSimplicity() {
        if (WsConfig.simple) {
            newTab.setVisible(false);
            separatorPanel1.setVisible(false);
            openInTab.setVisible(false);
            openInWindow.setVisible(false);
            separatorPanel2.setVisible(false);
            // With no side component the category tree is gone from the layout. The else branch
            // puts it back when simple mode is off.
            horizontalSidePane.setSideComponent(null);
        } else {
            newTab.setVisible(true);
            separatorPanel1.setVisible(true);
            openInTab.setVisible(true);
            openInWindow.setVisible(true);
            separatorPanel2.setVisible(true);
            horizontalSidePane.setSideComponent(categoryTree);
        }
        // Toolbar verbosity follows simple mode on both toolbars.
        ToolbarTools.setToolbarVerbose(toolBar, WsConfig.simple);
        ToolbarTools.setToolbarVerbose(toolBar2, WsConfig.simple);
        // In simple mode only the default tabs are allowed, which keeps the table chooser hidden
        // above consistent.
        tabbedPane.setOnlyDefaultTabsEnabled(WsConfig.simple);
    }

    /**
     * Tears down in roughly the reverse order of initialize. The tab pane is stored last, so the
     * next initialize restores the same open tabs. The category tree is only deinitialized outside
     * simple mode, matching where it was initialized.
     */
    @Override
    public void deinitialize() {
        if (!WsConfig.simple) {
            categoryTree.deinitialize();
        }
        horizontalSidePane.deinitialize();
        verticalSidePane.deinitialize();
        footPanel.deinitialize();
        tabbedPane.store();
    }

    /**
     * This differs from deinitialize: tabs are reinitialized rather than stored, and the vertical
     * pane is left untouched. The embedded buttons and the help button then refresh their
     * visibility for the current configuration.
     */
    @Override
    public void reinitialize() {
        if (!WsConfig.simple) {
            categoryTree.deinitialize();
        }
        horizontalSidePane.deinitialize();
        footPanel.deinitialize();
        // The tab pane is reinitialized rather than stored, so its tabs stay open. The panes are
        // then initialized again in the same order that initialize uses.
        tabbedPane.reinitialize();
        horizontalSidePane.initialize();
        footPanel.initialize();
        if (!WsConfig.simple) {
            categoryTree.initialize();
        }
        for (EmbeddedButtonInterface b : embeddedButtons) {
            b.refreshVisibility();
        }
        help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
        // reload and update bring the selection back in line with the rebuilt tabs. update clears
        // the three selection fields, so callers that want to reselect something keep it in a
        // local first.
        reload();
        update();
    }

    @Override
    public void mouseRightClicked(MouseEvent e) {
        // Opens the entity popup at the click point over the clicked component. The shown tab acts
        // as the provider of the selected records, and when it is a table, its own menu is added.
        Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().popup((Component) e.getSource(), (AutoCloseableIteratorProvider) component, this, 22, e.getX(), e.getY(), (component instanceof IntegratedTable) ? ((IntegratedTable) component).createMenu(22) : null);
    }

    @Override
    public void mouseDoubleClicked(MouseEvent e) {
        // The configured double-click action chooses between edit, open in tab and open in window.
        // Other values do nothing.
        TableRecordAction a = TableRecordAction.actionByDoubleClick();
        if (a == TableRecordAction.EDIT) {
            editActionPerformed(null);
        } else if (a == TableRecordAction.OPEN_IN_NEW_TAB) {
            openInTabActionPerformed(null);
        } else if (a == TableRecordAction.OPEN_IN_NEW_WINDOW) {
            openInWindowActionPerformed(null);
        }
    }

    @Override
    public void enterKeyPressed(KeyEvent e) {
        // Mirrors mouseDoubleClicked, but reads the action configured for the Enter key. Any value
        // other than the three actions does nothing.
        TableRecordAction a = TableRecordAction.actionByEnter();
        if (a == TableRecordAction.EDIT) {
            editActionPerformed(null);
        } else if (a == TableRecordAction.OPEN_IN_NEW_TAB) {
            openInTabActionPerformed(null);
        } else if (a == TableRecordAction.OPEN_IN_NEW_WINDOW) {
            openInWindowActionPerformed(null);
        }
    }

    @Override
    public void deleteKeyPressed(KeyEvent e) {
        // The menu is refreshed after deletion, because the selection may have changed.
        deleteActionPerformed(null);
        updateMenu();
    }

    @Override
    public void contextKeyPressed(KeyEvent e, Point p) {
        // The keyboard variant of mouseRightClicked. The popup is anchored on the shown tab's
        // component at point p rather than on an event source.
        Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().popup(tabbedPane.getSelectedComponent(), (AutoCloseableIteratorProvider) component, this, 22, p.x, p.y, (component instanceof IntegratedTable) ? ((IntegratedTable) component).createMenu(22) : null);
    }

    /**
     * Lets other code add further footer tabs after construction. Both arguments are passed
     * straight to the footer.
     */
    public void addFooterComponent(final FooterTabInterface f, final boolean border) {
        footPanel.addFooterComponent(f, border);
    }

    /**
     * Intermediate events of a selection in progress are skipped, so update runs once per finished
     * selection.
     */
    @Override
    public void valueChanged(final ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            update();
        }
    }

    /**
     * Actions are dispatched by source. A "hide" from the side pane clears the category filter. An
     * "update" from the footer reinitializes and then reselects the previous customer. A "refill"
     * from a table recomputes the selection. A click on an empty tab area shows the table menu at
     * the click point. Any other source, such as the category tree or embedded buttons, reloads
     * the table and updates the selection.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        if (e.getSource() == horizontalSidePane) {
            // In simple mode no category tree is shown, so a hide command changes nothing.
            if (!WsConfig.simple && e.getActionCommand().equals("hide")) {
                categoryTree.setSelectedCategory(null);
            }
        } else if (e.getSource() == footPanel) {
            if (e.getActionCommand().equals("update")) {
                // The customer is kept before reinitialize, because reinitialize calls update,
                // which resets selectedCustomer.
                Customer x = selectedCustomer;
                reinitialize();
                Component c = tabbedPane.getSelectedComponent();
                // Reselection only makes sense for a table. For an object view, the reinitialize
                // call has already refreshed the selection through update. Customer has no
                // overload of its own, so the general refill is used.
                if (c instanceof IntegratedTable) {
                    refill(x, true);
                }
            }
        } else if (e.getSource() instanceof IntegratedTable) {
            // A table sends "refill" after it has reloaded its rows, and update then rebuilds the
            // selection from the new rows. Other commands from tables are ignored.
            if (e.getActionCommand().equals("refill")) {
                update();
            }
        } else if (e.getSource() == tabbedPane) {
            // The popup opens where the empty area of the pane was last clicked, with the same
            // items that the newTab button shows.
            Point p = tabbedPane.getLastBackgroundClickLocation();
            JPopupMenu popup = new JPopupMenu();
            tabbedPane.addPopupItems(popup, popup);
            popup.show(tabbedPane, p.x, p.y);
        } else {
            // Reached by the category tree, the embedded buttons and any other registered source
            // not matched above.
            reload();
            update();
        }
    }

    /**
     * Tab changes that fire while the component is being constructed and loaded are ignored until
     * initialize has finished.
     */
    @Override
    public void stateChanged(final ChangeEvent e) {
        if (initialized) {
            reload();
            update();
        }
    }

    /**
     * Reports CustomerTable as the main table type of this module to users of
     * MainTableClassInterface.
     */
    @Override
    public Class<? extends IntegratedTable> getMainTableClass() {
        return CustomerTable.class;
    }

    /**
     * Recomputes the selection from the currently shown tab. All three selection fields are
     * cleared first, so at most the ones matching that tab's type are set afterwards. The footer,
     * side pane and embedded buttons are then fed from the result. Any exception is logged and not
     * rethrown, so a failed lookup leaves the selection empty instead of breaking the event that
     * triggered it.
     */
    private void update() {
        try {
            selectedCustomer = null;
            selectedAddress = null;
            selectedCity = null;
            // The vertical pane is cleared first and later gets the single primary object, so a
            // failed lookup leaves it empty.
            verticalSidePane.clear();
            // objects may hold two entries, while object holds only the primary one. For example,
            // with an address whose customer id is 7, objects becomes [address, customer 7],
            // object stays the address, and indices come from the address table.
            List<Object> objects = new ArrayList<>();
            Object object = null;
            Collection<Integer> indices = null;
            Component c = tabbedPane.getSelectedComponent();
            // With no row selected in the customer table, the fields, objects and indices stay
            // empty.
            if (c instanceof CustomerTable) {
                CustomerTable t = (CustomerTable) c;
                selectedCustomer = t.getSelectedObject();
                if (selectedCustomer != null) {
                    objects.add(object = selectedCustomer);
                    indices = t.getSelectedDbIndices();
                }
            } else if (c instanceof AddressTable) {
                AddressTable addressTable = (AddressTable) c;
                // The selected row is mapped to a database index. A null index means no row is
                // selected, and the address selection then stays empty.
                Integer i = addressTable.getDbIndex(addressTable.getTable().getSelectedRow());
                if (i != null) {
                    selectedAddress = addressTable.getSelectedObject();
                    // An address that now has no id is treated as gone from the database, so the
                    // table is reloaded instead of showing a stale row.
                    if (selectedAddress.getId() != null) {
                        objects.add(object = selectedAddress);
                        // The owning customer is loaded by id, so customer-level actions such as
                        // edit, open and copy also work from the address table. If the load leaves
                        // the id null, no customer counts as selected.
                        if (selectedAddress.getCustomerId() != null) {
                            selectedCustomer = new Customer();
                            selectedCustomer.setId(selectedAddress.getCustomerId());
                            Database.getInstance().getEntityHandler().load(selectedCustomer);
                            if (selectedCustomer.getId() != null) {
                                objects.add(selectedCustomer);
                            } else {
                                selectedCustomer = null;
                            }
                        }
                        indices = addressTable.getSelectedDbIndices();
                    } else {
                        selectedAddress = null;
                        selectedCustomer = null;
                        reload();
                    }
                }
            } else if (c instanceof CityTable) {
                CityTable cityTable = (CityTable) c;
                Integer i = cityTable.getDbIndex(cityTable.getTable().getSelectedRow());
                if (i != null) {
                    // The city is loaded by the row's index. If the id comes back null after the
                    // load, the row is treated as deleted and the table is reloaded.
                    selectedCity = new City();
                    selectedCity.setId(i);
                    Database.getInstance().getEntityHandler().load(selectedCity);
                    if (selectedCity.getId() != null) {
                        objects.add(object = selectedCity);
                        indices = cityTable.getSelectedDbIndices();
                    } else {
                        selectedCity = null;
                        reload();
                    }
                }
            } else if (c instanceof HTMLDisplay) {
                // Object views are only created by addObjectTab, which passes a customer, so the
                // stored object is a Customer. objects stays empty here while indices carries the
                // id, so the footer gets an empty object list with one index.
                HTMLDisplay d = (HTMLDisplay) c;
                selectedCustomer = (Customer) d.getObject();
                // An object tab whose customer has lost its id is closed, because the record it
                // shows no longer exists.
                if (selectedCustomer.id != null) {
                    indices = Arrays.asList(new Integer[] { selectedCustomer.getId() });
                } else {
                    selectedCustomer = null;
                    // The tab is removed on the spot. The rest of update still runs with
                    // selectedCustomer null, so the menu is disabled.
                    tabbedPane.remove(c);
                }
            }
            // Runs after all three fields are final, so the toolbar matches the selection being
            // published.
            updateMenu();
            footPanel.setObjects(objects, indices);
            verticalSidePane.setObject(object);
            // Every button gets the shown component, even when it is null or has no selection.
            for (EmbeddedButtonInterface b : embeddedButtons) {
                b.setComponent(c);
            }
        } catch (Exception e) {
            Log.error("Update selected.", e);
        }
    }

    /**
     * Refills the shown table, after applying the category filter for customer and address tables,
     * or refreshes the shown object view. Other components are left alone. It does not touch the
     * selection fields, so callers follow it with update.
     */
    public void reload() {
        Component c = tabbedPane.getSelectedComponent();
        if (c instanceof IntegratedTable) {
            IntegratedTable t = (IntegratedTable) c;
            setCategory(t);
            t.refill();
        } else if (c instanceof HTMLDisplay) {
            HTMLDisplay d = (HTMLDisplay) c;
            d.refresh();
        }
    }

    /**
     * Enables toolbar actions according to the selection kind, checked in the order customer,
     * address, city. A customer can be set together with an address, in which case the customer
     * rules win. An address alone cannot be cloned or deleted. A city cannot be opened in a tab or
     * window. Nothing selected disables every record action.
     */
    void updateMenu() {
        if (selectedCustomer != null) {
            clone.setEnabled(true);
            delete.setEnabled(true);
            // The separator panels are enabled and disabled together with the buttons next to
            // them, so a whole group turns grey at once.
            separatorPanel3.setEnabled(true);
            separatorPanel2.setEnabled(true);
            openInTab.setEnabled(true);
            openInWindow.setEnabled(true);
            edit.setEnabled(true);
            copyToClipboard.setEnabled(true);
        } else if (selectedAddress != null) {
            clone.setEnabled(false);
            edit.setEnabled(true);
            delete.setEnabled(false);
            separatorPanel3.setEnabled(true);
            separatorPanel2.setEnabled(true);
            openInTab.setEnabled(true);
            openInWindow.setEnabled(true);
            copyToClipboard.setEnabled(true);
        } else if (selectedCity != null) {
            clone.setEnabled(false);
            edit.setEnabled(true);
            delete.setEnabled(true);
            separatorPanel3.setEnabled(true);
            // For a city, the separator before the tab and window buttons is disabled together
            // with those buttons.
            separatorPanel2.setEnabled(false);
            openInTab.setEnabled(false);
            openInWindow.setEnabled(false);
            // The icon and tooltip of the delete button are reset whenever a city is selected.
            delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
            delete.setToolTipText(bundle.getString("CUSTOMER_DELETE") + " " + MnemonicUtils.getTooltip(delete));
            copyToClipboard.setEnabled(true);
        } else {
            clone.setEnabled(false);
            edit.setEnabled(false);
            delete.setEnabled(false);
            separatorPanel3.setEnabled(false);
            separatorPanel2.setEnabled(false);
            openInTab.setEnabled(false);
            openInWindow.setEnabled(false);
            copyToClipboard.setEnabled(false);
        }
    }

    @Override
    public ExtendedTab extendedTabAction(ExtendedTabEvent e) {
        ExtendedTabData data = e.getData();
        // Tab type 0 is a stored table tab. Tab type 1 is a customer object tab whose value holds
        // the customer id, as written by addObjectTab. Returning null leaves tab creation to the
        // calls made here.
        if (Objects.equals(data.getType(), Byte.valueOf(ExtendedTabList.TABLE_TYPE))) {
            // loadDefaultTab maps the stored data to a tab, and addTableTab then compares it by
            // identity with the three CustomerTabs constants.
            addTableTab(tabbedPane.loadDefaultTab(data));
        } else if (Objects.equals(data.getType(), Byte.valueOf(ExtendedTabList.DISPLAY_TYPE)) && data.getValue() instanceof Integer) {
            Customer c = new Customer();
            c.setId((Integer) data.getValue());
            if (c.getId() != null) {
                // The customer carries only its id when the view is created. addObjectTab uses
                // that id for the title.
                addObjectTab(c);
            }
        }
        return null;
    }

    /**
     * Example: if a tab titled like the customers table is already at index 2, index 2 is selected
     * and no table is built. A tab that is not open and matches none of the three constants is
     * ignored.
     */
    private void addTableTab(final ExtendedTab tab) {
        // Tabs are identified by title. An already open table is only selected, never added twice.
        int i = tabbedPane.indexOfTab(tab.getTitle());
        if (i != -1) {
            tabbedPane.setSelectedIndex(i);
        } else if (tab == CustomerTabs.CUSTOMERS_TAB) {
            addTableTab(tab, new CustomerTable());
        } else if (tab == CustomerTabs.ADDRESSES_TAB) {
            addTableTab(tab, new AddressTable());
        } else if (tab == CustomerTabs.CITIES_TAB) {
            addTableTab(tab, new CityTable());
        }
    }

    /**
     * Wires a new table into this panel before showing it. Row selection reaches valueChanged,
     * table actions such as "refill" reach actionPerformed, and the adaptor registration makes
     * mouse and key callbacks work. Only after that is the tab added and selected.
     */
    private void addTableTab(final ExtendedTab tab, final IntegratedTable table) {
        // The table is marked as database backed and allowed to store its focus state.
        table.setFocusStoreEnabled(true);
        table.setType(IntegratedTable.DATABASE_TYPE);
        // The table key combines the module key with the tab's data value, so each table stores
        // its own state, for example "customer." followed by that value.
        table.setKey(KEY + "." + tab.getData().getValue());
        componentListenerAdaptor.addComponent(table.getTable());
        // Listens on the table's selection model, so each finished selection change calls update
        // through valueChanged.
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getActionListenerSet().addActionListener(this);
        tab.setPaneComponent(table);
        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }

    public void addObjectTab(final Customer c) {
        if (c != null) {
            // The title includes the id, and it is used to detect an already open tab for the same
            // customer. Tab type 1 with the id is stored so the tab can be restored by
            // extendedTabAction.
            String title = bundle.getString("CUSTOMER") + ": " + c.getId();
            int i = tabbedPane.indexOfTab(title);
            if (i != -1) {
                tabbedPane.setSelectedIndex(i);
            } else {
                ExtendedTab tab = new ExtendedTab();
                tab.setTitle(title);
                HTMLDisplay display = new HTMLDisplay(new CustomerHTMLPage());
                // The editor pane is registered with the adaptor so that right-click, Enter,
                // Delete and the context key also work inside the object view.
                componentListenerAdaptor.addComponent(display.getEditorPane());
                tab.setIcon(Customer.getIcon(22));
                display.setObject(c);
                tab.setPaneComponent(display);
                tab.setData(new ExtendedTabData(ExtendedTabList.DISPLAY_TYPE, c.getId()));
                tabbedPane.addTab(tab);
                tabbedPane.setSelectedComponent(tab.getPaneComponent());
                // Refreshes the toolbar for the current selection fields, which are not recomputed
                // here.
                updateMenu();
            }
        }
    }

    /**
     * Builds the HTML tooltip of the shortcuts button from each button's mnemonic. Entries for the
     * table chooser, the tab and window actions and the table shortcuts appear only outside simple
     * mode.
     */
    private void setMnemonicsTip() {
        HTMLMnemonicsTips tips = new HTMLMnemonicsTips(bundle.getString("CUSTOMER_SHORTCUTS"), mnemonics);
        tips.addSeparator();
        if (!WsConfig.simple) {
            tips.addMnemonic(bundle.getString("CUSTOMER_TABLES"), newTab);
        }
        tips.addMnemonic(bundle.getString("CUSTOMER_NEW"), add);
        tips.addMnemonic(bundle.getString("CUSTOMER_EDIT"), edit);
        tips.addMnemonic(bundle.getString("CUSTOMER_DELETE"), delete);
        tips.addMnemonic(bundle.getString("CUSTOMER_PRINT"), print);
        if (!WsConfig.simple) {
            tips.addMnemonic(bundle.getString("CUSTOMER_OPEN_IN_NEW_TAB"), openInTab);
            tips.addMnemonic(bundle.getString("CUSTOMER_OPEN_IN_NEW_WINDOW"), openInWindow);
        }
        tips.addMnemonic(bundle.getString("CUSTOMER_COPY_TO_CLIPBOARD"), copyToClipboard);
        // Saving to a file has no button of its own, so its key code is read straight from the
        // bundle's key-stroke string.
        tips.addMnemonic(bundle.getString("CUSTOMER_SAVE_TO_FILE"), KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_SAVE_TO_FILE_KEY")).getKeyCode());
        tips.addSeparator();
        tips.addMnemonic(bundle.getString("CUSTOMER_SETTINGS"), settings);
        tips.addMnemonic(bundle.getString("CUSTOMER_FULL_SCREEN"), fullScreen);
        tips.addMnemonic(bundle.getString("CUSTOMER_SHORTCUTS"), mnemonics);
        if (!WsConfig.simple) {
            tips.addSeparator();
            // The three table shortcuts are listed against the newTab button, each with its own
            // key code from the bundle.
            tips.addMnemonic(bundle.getString("CUSTOMERS"), newTab, KeyStroke.getKeyStroke(bundle.getString("CUSTOMERS_KEY")).getKeyCode());
            tips.addMnemonic(bundle.getString("CUSTOMER_ADDRESSES"), newTab, KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_ADDRESSES_KEY")).getKeyCode());
            tips.addMnemonic(bundle.getString("CUSTOMER_CITIES"), newTab, KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_CITIES_KEY")).getKeyCode());
            tips.addSeparator();
            tips.addMnemonic(bundle.getString("CUSTOMER_PRINT_DATASHEET"), print, KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_PRINT_DATASHEET_KEY")).getKeyCode());
            // The tip replaces the tooltip set in initComponents only outside simple mode. In
            // simple mode the short tooltip from initComponents stays.
            mnemonics.setToolTipText(tips.getSource(true, true));
        }
    }

    /**
     * Sets or clears the extra SQL filter of a customer or address table from the category tree.
     * City tables keep their filter unchanged. With no category, or a category without an id, the
     * filter becomes the empty string.
     */
    private void setCategory(IntegratedTable t) {
        // In simple mode no tree exists, so table filters are left as they are.
        if (WsConfig.simple) {
            return;
        }
        if (t instanceof CustomerTable || t instanceof AddressTable) {
            Category c = categoryTree.getSelectedCategory();
            if (c != null && c.getId() != null) {
                // The filter matches the category itself and every descendant: the row's PATH +
                // '/' + NAME + '/' must start with the selected category's full path followed by
                // '/'. For example, a selected path "A/B" matches rows built as "A/B/" and
                // "A/B/C/". Single quotes in the path are doubled so the value stays inside the
                // SQL string literal.
                t.setExtraFilter("(CUSTOMER_CATEGORY.PATH || '/' || CUSTOMER_CATEGORY.NAME || '/') LIKE '" + c.getFullPathString().replace("'", "''") + "/%'");
            } else {
                // An empty filter removes any earlier category restriction when the tree selection
                // is cleared.
                t.setExtraFilter("");
            }
        }
    }

    /**
     * After a refill, the given object is selected again if it is still present. If the current
     * tab is an object view, it is refreshed instead.
     */
    private void refill(AbstractDatabaseObject x, boolean select) {
        // An object view showing a database object is refreshed and the selection rebuilt, and no
        // table refill happens.
        Component selected = tabbedPane.getSelectedComponent();
        if (selected instanceof HTMLDisplay && ((HTMLDisplay) selected).getObject() instanceof DatabaseObjectInterface) {
            ((HTMLDisplay) selected).refresh();
            update();
            return;
        }
        if (selected instanceof IntegratedTable) {
            IntegratedTable t = (IntegratedTable) selected;
            // The table is refilled first, then the given object's id is looked up in the new
            // rows, so reselection sees current data.
            t.refill();
            if (select && x != null && t.selectId(x.getId())) {
                return;
            }
        }
    }

    /**
     * Same as the general refill, but only an address table is refilled. The selection is
     * recomputed unless the address was found again.
     */
    private void refill(Address x, boolean select) {
        Component selected = tabbedPane.getSelectedComponent();
        if (selected instanceof HTMLDisplay && ((HTMLDisplay) selected).getObject() instanceof DatabaseObjectInterface) {
            ((HTMLDisplay) selected).refresh();
            update();
            return;
        }
        // Only an address table is refilled, so if another table is shown, it is left unchanged
        // and only update runs.
        if (selected instanceof AddressTable) {
            AddressTable t = (AddressTable) selected;
            t.refill();
            if (select && x != null && t.selectId(x.getId())) {
                return;
            }
        }
        update();
    }

    /**
     * Only a city table is refilled. update is skipped only when the city was found and selected
     * again.
     */
    private void refill(City x, boolean select) {
        Component selected = tabbedPane.getSelectedComponent();
        // A city has no object view, so there is no view branch. Any tab other than a city table
        // only gets update.
        if (selected instanceof CityTable) {
            CityTable t = (CityTable) selected;
            t.refill();
            if (select && x != null && t.selectId(x.getId())) {
                return;
            }
        }
        update();
    }

    /**
     * The first embedded button that is a component also adds a separator panel to the toolbar
     * ahead of it. Later buttons are appended after it directly. Buttons are kept in a set, so
     * adding the same instance again changes no visibility or listener state in the set itself.
     */
    public void addEmbeddedButton(EmbeddedButtonInterface b) {
        // The listener is registered on every call, even when the set already contained the
        // button.
        embeddedButtons.add(b);
        b.getActionListenerSet().addActionListener(this);
        if (b instanceof Component) {
            // The size check counts every button in the set, including any that are not
            // components.
            if (embeddedButtons.size() == 1) {
                // The separator panel is 16 by 42 and holds a 6 by 32 vertical separator, the same
                // separator size that initComponents uses between toolbar groups.
                Dimension d = new Dimension(16, 42);
                JPanel p = new JPanel();
                p.setOpaque(false);
                p.setLayout(new FlowLayout());
                p.setMinimumSize(d);
                p.setPreferredSize(d);
                JSeparator s = new JSeparator();
                s.setOrientation(javax.swing.SwingConstants.VERTICAL);
                d = new Dimension(6, 32);
                s.setPreferredSize(d);
                s.setMinimumSize(d);
                p.add(s);
                toolBar.add(p);
            }
            // Buttons are appended at the end of the left toolbar, after copyToClipboard.
            toolBar.add((Component) b);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All children are created before any layout or property is set.
        categoryTree = new net.norvoto.ws.module.category.CategoryTree();
        footPanel = new net.norvoto.ws.module.footer.FooterContainer();
        horizontalSidePane = new net.norvoto.ws.swings.HorizontalSidePane();
        tabbedPane = new net.norvoto.ws.tab.ExtendedTabbedPane();
        verticalSidePane = new net.norvoto.ws.swings.VerticalSidePane();
        menuPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JToolBar();
        newTab = new javax.swing.JButton();
        separatorPanel1 = new javax.swing.JPanel();
        separator1 = new javax.swing.JSeparator();
        add = new javax.swing.JButton();
        clone = new javax.swing.JButton();
        edit = new javax.swing.JButton();
        delete = new javax.swing.JButton();
        print = new javax.swing.JButton();
        separatorPanel2 = new javax.swing.JPanel();
        separator2 = new javax.swing.JSeparator();
        openInTab = new javax.swing.JButton();
        openInWindow = new javax.swing.JButton();
        separatorPanel3 = new javax.swing.JPanel();
        separator3 = new javax.swing.JSeparator();
        copyToClipboard = new javax.swing.JButton();
        toolBar2 = new javax.swing.JToolBar();
        settings = new javax.swing.JButton();
        fullScreen = new javax.swing.JButton();
        mnemonics = new net.norvoto.ws.swings.HelpButton();
        help = new javax.swing.JButton();

        // Layout: the vertical pane fills the center and menuPanel sits on top, with the record
        // toolbar on its left and the settings toolbar on its right.
        setLayout(new java.awt.BorderLayout());
        add(verticalSidePane, java.awt.BorderLayout.CENTER);

        menuPanel.setOpaque(false);
        menuPanel.setLayout(new java.awt.BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        // Each toolbar button below follows the same pattern: an icon, a mnemonic parsed from a
        // bundle key-stroke string, a tooltip with the mnemonic hint, no focus so a click leaves
        // keyboard focus in the table, a fixed 44 by 44 size, and a listener that calls its
        // handler.
        newTab.setIcon(TangoIcon.get("actions/table", 32));
        // This button reads the same key-stroke bundle entry as openInTab.
        newTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_OPEN_IN_NEW_TAB_KEY")).getKeyCode());
        newTab.setToolTipText(bundle.getString("CUSTOMER_TABLES") + " " + MnemonicUtils.getTooltip(newTab));
        newTab.setFocusable(false);
        newTab.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        newTab.setMaximumSize(new java.awt.Dimension(44, 44));
        newTab.setMinimumSize(new java.awt.Dimension(44, 44));
        newTab.setPreferredSize(new java.awt.Dimension(44, 44));
        newTab.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        newTab.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newTabActionPerformed(evt);
            }
        });
        toolBar.add(newTab);
        newTab.getAccessibleContext().setAccessibleName(bundle.getString("CUSTOMER_TABLES"));

        separatorPanel1.setOpaque(false);

        separator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator1.setMinimumSize(new java.awt.Dimension(6, 32));
        separator1.setOpaque(true);
        separator1.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel1.add(separator1);

        toolBar.add(separatorPanel1);

        // Adds a new record, and addActionPerformed picks the record class from the shown tab.
        add.setIcon(TangoIcon.get("actions/list-add", 32));
        add.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_NEW_KEY")).getKeyCode());
        add.setToolTipText(bundle.getString("CUSTOMER_NEW") + " " + MnemonicUtils.getTooltip(add));
        add.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add.setFocusable(false);
        add.setMaximumSize(new java.awt.Dimension(44, 44));
        add.setMinimumSize(new java.awt.Dimension(44, 44));
        add.setPreferredSize(new java.awt.Dimension(44, 44));
        add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        toolBar.add(add);
        add.getAccessibleContext().setAccessibleName(bundle.getString("CUSTOMER_NEW"));

        clone.setIcon(TangoIcon.get("actions/clone", 32));
        clone.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_CLONE_KEY")).getKeyCode());
        clone.setToolTipText(bundle.getString("CUSTOMER_CLONE") + " " + MnemonicUtils.getTooltip(clone));
        clone.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        clone.setFocusable(false);
        clone.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        clone.setMaximumSize(new java.awt.Dimension(44, 44));
        clone.setMinimumSize(new java.awt.Dimension(44, 44));
        clone.setPreferredSize(new java.awt.Dimension(44, 44));
        clone.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        clone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cloneActionPerformed(evt);
            }
        });
        toolBar.add(clone);
        clone.getAccessibleContext().setAccessibleName(bundle.getString("CUSTOMER_CLONE"));

        // The edit icon comes from the Onebit set, while most other icons come from Tango.
        edit.setIcon(OnebitIcon.get("onebit_20", 32));
        edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_EDIT_KEY")).getKeyCode());
        edit.setToolTipText(bundle.getString("CUSTOMER_EDIT") + " " + MnemonicUtils.getTooltip(edit));
        edit.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        edit.setMaximumSize(new java.awt.Dimension(44, 44));
        edit.setMinimumSize(new java.awt.Dimension(44, 44));
        edit.setPreferredSize(new java.awt.Dimension(44, 44));
        edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);
        edit.getAccessibleContext().setAccessibleName(bundle.getString("CUSTOMER_EDIT"));

        // updateMenu sets this same icon and tooltip again whenever a city is selected.
        delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
        delete.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_DELETE_KEY")).getKeyCode());
        delete.setToolTipText(bundle.getString("CUSTOMER_DELETE") + " " + MnemonicUtils.getTooltip(delete));
        delete.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        delete.setFocusable(false);
        delete.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        delete.setMaximumSize(new java.awt.Dimension(44, 44));
        delete.setMinimumSize(new java.awt.Dimension(44, 44));
        delete.setPreferredSize(new java.awt.Dimension(44, 44));
        delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteActionPerformed(evt);
            }
        });
        toolBar.add(delete);
        delete.getAccessibleContext().setAccessibleName(bundle.getString("CUSTOMER_DELETE"));

        print.setIcon(TangoIcon.get("actions/print", 32));
        print.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_PRINT_KEY")).getKeyCode());
        print.setToolTipText(bundle.getString("CUSTOMER_PRINT") + " " + MnemonicUtils.getTooltip(print));
        print.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        print.setFocusable(false);
        print.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        print.setMaximumSize(new java.awt.Dimension(44, 44));
        print.setMinimumSize(new java.awt.Dimension(44, 44));
        print.setPreferredSize(new java.awt.Dimension(44, 44));
        print.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printActionPerformed(evt);
            }
        });
        toolBar.add(print);
        print.getAccessibleContext().setAccessibleName(bundle.getString("CUSTOMER_PRINT"));

        // Hidden in simple mode together with the tab and window buttons that follow it.
        separatorPanel2.setOpaque(false);

        separator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator2.setMinimumSize(new java.awt.Dimension(6, 32));
        separator2.setOpaque(true);
        separator2.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel2.add(separator2);

        toolBar.add(separatorPanel2);

        openInTab.setIcon(TangoIcon.get("actions/tab-new", 32));
        openInTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_OPEN_IN_NEW_TAB_KEY")).getKeyCode());
        openInTab.setToolTipText(bundle.getString("CUSTOMER_OPEN_IN_NEW_TAB") + " " + MnemonicUtils.getTooltip(openInTab));
        openInTab.setFocusable(false);
        openInTab.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        openInTab.setMaximumSize(new java.awt.Dimension(44, 44));
        openInTab.setMinimumSize(new java.awt.Dimension(44, 44));
        openInTab.setPreferredSize(new java.awt.Dimension(44, 44));
        openInTab.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        openInTab.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openInTabActionPerformed(evt);
            }
        });
        toolBar.add(openInTab);
        openInTab.getAccessibleContext().setAccessibleName(bundle.getString("CUSTOMER_OPEN_IN_NEW_TAB"));

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 32));
        openInWindow.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
        openInWindow.setToolTipText(bundle.getString("CUSTOMER_OPEN_IN_NEW_WINDOW") + " " + MnemonicUtils.getTooltip(openInWindow));
        openInWindow.setFocusable(false);
        openInWindow.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        openInWindow.setMaximumSize(new java.awt.Dimension(44, 44));
        openInWindow.setMinimumSize(new java.awt.Dimension(44, 44));
        openInWindow.setPreferredSize(new java.awt.Dimension(44, 44));
        openInWindow.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        openInWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openInWindowActionPerformed(evt);
            }
        });
        toolBar.add(openInWindow);
        openInWindow.getAccessibleContext().setAccessibleName(bundle.getString("CUSTOMER_OPEN_IN_NEW_WINDOW"));

        separatorPanel3.setOpaque(false);

        separator3.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator3.setMinimumSize(new java.awt.Dimension(6, 32));
        separator3.setOpaque(true);
        separator3.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel3.add(separator3);

        toolBar.add(separatorPanel3);

        // The tooltip uses the COPY_TO_CLIPBOARD key, while the accessible name uses the shorter
        // COPY key.
        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 32));
        copyToClipboard.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
        copyToClipboard.setToolTipText(bundle.getString("CUSTOMER_COPY_TO_CLIPBOARD") + " " + MnemonicUtils.getTooltip(copyToClipboard));
        copyToClipboard.setFocusable(false);
        copyToClipboard.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        copyToClipboard.setMaximumSize(new java.awt.Dimension(44, 44));
        copyToClipboard.setMinimumSize(new java.awt.Dimension(44, 44));
        copyToClipboard.setPreferredSize(new java.awt.Dimension(44, 44));
        copyToClipboard.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        copyToClipboard.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyToClipboardActionPerformed(evt);
            }
        });
        toolBar.add(copyToClipboard);
        copyToClipboard.getAccessibleContext().setAccessibleName(bundle.getString("COPY"));

        menuPanel.add(toolBar, java.awt.BorderLayout.WEST);

        // The right-hand toolbar holds settings, full screen, shortcuts and help, which do not
        // depend on the selection.
        toolBar2.setFloatable(false);
        toolBar2.setRollover(true);
        toolBar2.setBorderPainted(false);
        toolBar2.setOpaque(false);

        settings.setIcon(TangoIcon.get("emblems/emblem-system", 32));
        settings.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_SETTINGS_KEY")).getKeyCode());
        settings.setToolTipText(bundle.getString("CUSTOMER_SETTINGS") + " " + MnemonicUtils.getTooltip(settings));
        settings.setFocusable(false);
        settings.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        settings.setMaximumSize(new java.awt.Dimension(44, 44));
        settings.setMinimumSize(new java.awt.Dimension(44, 44));
        settings.setPreferredSize(new java.awt.Dimension(44, 44));
        settings.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        settings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settingsActionPerformed(evt);
            }
        });
        toolBar2.add(settings);
        settings.getAccessibleContext().setAccessibleName(bundle.getString("CUSTOMER_SETTINGS"));

        fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 32));
        fullScreen.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_FULL_SCREEN_KEY")).getKeyCode());
        fullScreen.setToolTipText(bundle.getString("CUSTOMER_FULL_SCREEN") + " " + MnemonicUtils.getTooltip(fullScreen));
        fullScreen.setFocusable(false);
        fullScreen.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        fullScreen.setMaximumSize(new java.awt.Dimension(44, 44));
        fullScreen.setMinimumSize(new java.awt.Dimension(44, 44));
        fullScreen.setPreferredSize(new java.awt.Dimension(44, 44));
        fullScreen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        fullScreen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fullScreenActionPerformed(evt);
            }
        });
        toolBar2.add(fullScreen);
        fullScreen.getAccessibleContext().setAccessibleName(bundle.getString("CUSTOMER_FULL_SCREEN"));

        // No action listener is attached. The button only shows the shortcut tooltip, which
        // setMnemonicsTip replaces outside simple mode.
        mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 32));
        mnemonics.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CUSTOMER_SHORTCUTS_KEY")).getKeyCode());
        mnemonics.setToolTipText(bundle.getString("CUSTOMER_SHORTCUTS") + " " + MnemonicUtils.getTooltip(mnemonics));
        mnemonics.setFocusable(false);
        mnemonics.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        mnemonics.setMaximumSize(new java.awt.Dimension(44, 44));
        mnemonics.setMinimumSize(new java.awt.Dimension(44, 44));
        mnemonics.setPreferredSize(new java.awt.Dimension(44, 44));
        mnemonics.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar2.add(mnemonics);
        mnemonics.getAccessibleContext().setAccessibleName(bundle.getString("CUSTOMER_SHORTCUTS"));

        // The help texts and mnemonic come from the AI chat bundle rather than the customer
        // bundle.
        help.setIcon(OnebitIcon.get("onebit_37", 32));
        help.setMnemonic(KeyStroke.getKeyStroke(net.norvoto.ws.aichat.AiChatBundle.getString("HELP_KEY")).getKeyCode());
        help.setToolTipText(net.norvoto.ws.aichat.AiChatBundle.getString("HELP") + " " + MnemonicUtils.getTooltip(help));
        help.setFocusable(false);
        help.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        help.setMaximumSize(new java.awt.Dimension(44, 44));
        help.setMinimumSize(new java.awt.Dimension(44, 44));
        help.setPreferredSize(new java.awt.Dimension(44, 44));
        help.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        help.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpActionPerformed(evt);
            }
        });
        toolBar2.add(help);
        help.getAccessibleContext().setAccessibleName(net.norvoto.ws.aichat.AiChatBundle.getString("HELP"));

        menuPanel.add(toolBar2, java.awt.BorderLayout.EAST);

        add(menuPanel, java.awt.BorderLayout.NORTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * getLocation is relative to the toolbar, so the popup is shown on the toolbar at the button's
     * x and at its y plus its height, just below the button.
     */
    private void newTabActionPerformed(ActionEvent evt) {//GEN-FIRST:event_newTabActionPerformed
        Point p = newTab.getLocation();
        JPopupMenu popup = new JPopupMenu();
        tabbedPane.addPopupItems(popup, popup);
        popup.show(toolBar, p.x, p.y + newTab.getHeight());
    }//GEN-LAST:event_newTabActionPerformed

    private void addActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
        try {
            // No shown tab gives a null provider, and the create call then defaults to Customer.
            AutoCloseableIteratorProvider provider = (AutoCloseableIteratorProvider) tabbedPane.getSelectedComponent();
            // Example: with the address table shown, the class is Address and a Customer is
            // created instead. With the city table shown, a City is created.
            Class c = provider == null ? Customer.class : provider.getObjectClass();
            // A new record is always created as a customer, even when the address table is shown.
            // When the category tree is in use, its current category is used for the new record.
            UserEntityReport report = Database.getInstance().getUserEntityHandler().create(c.equals(Address.class) ? Customer.class : c, WsConfig.simple ? null : categoryTree.getSelectedCategory());
            // The data structure is reinitialized before the new object is selected, so the refill
            // acts on rebuilt tables.
            if (report.dataStructureChanged) {
                reinitialize();
            }
            if (report.performed) {
                if (!WsConfig.simple) {
                    // The tree is updated after a create that was performed, so it reflects the
                    // new record.
                    categoryTree.update();
                }
                // The tab matching the new object is selected before the refill, so the refill and
                // reselection act on that tab.
                tabbedPane.selectTabForObject(report.object);
                refill(report.object, true);
            }
        } catch (Exception e) {
            Log.error("Create new customer.", e);
        }
    }//GEN-LAST:event_addActionPerformed

    private void editActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
        try {
            // Outside embedded mode, the selection is recomputed before acting, so the action uses
            // current data. The same rule applies to the other record actions below.
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
                update();
            }
            // The shown component is cast to a provider, and the handler edits the object it
            // reports as selected.
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider) tabbedPane.getSelectedComponent();
            UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(objects.getSelectedObject());
            // The view is only reloaded when the edit was performed.
            if (report.performed) {
                reload();
                update();
            }
        } catch (Exception e) {
            Log.error("Edit customer.", e);
        }
    }//GEN-LAST:event_editActionPerformed

    /**
     * Closes customer object tabs whose customer has lost its id after a delete.
     */
    private void removeDeleted() {
        for (Component c : tabbedPane.getComponents()) {
            if (c instanceof HTMLDisplay) {
                // Object views only ever hold customers, so this cast matches what addObjectTab
                // stores.
                if (((Customer) ((HTMLDisplay) c).getObject()).getId() == null) {
                    tabbedPane.remove(c);
                }
            }
        }
    }

    private void deleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteActionPerformed
        try {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
                update();
            }
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider) tabbedPane.getSelectedComponent();
            // Works on the provider, so every selected row of the shown table is passed to the
            // mass delete, not only the one in the selection fields.
            UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
            if (report.performed) {
                reload();
                // update already removes the shown object view if its customer lost its id.
                // removeDeleted then closes any other such views in the pane.
                update();
                removeDeleted();
            }
        } catch (Exception e) {
            Log.error("Delete customer.", e);
        }
    }//GEN-LAST:event_deleteActionPerformed

    private void printActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printActionPerformed
        try {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
                update();
            }
            Component component = tabbedPane.getSelectedComponent();
            // The print popup is anchored at the left edge of the print button, one button height
            // down, just below it.
            Database.getInstance().getUserEntityHandler().print(print, (AutoCloseableIteratorProvider) component, this, 22, 0, print.getHeight());
        } catch (Exception e) {
            Log.error("Print customer.", e);
        }
    }//GEN-LAST:event_printActionPerformed

    private void openInTabActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openInTabActionPerformed
        try {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
                update();
            }
            // For an address, its owning customer is opened. For a city, the editor is opened,
            // since a city has no object tab.
            if (selectedAddress != null) {
                if (selectedAddress.getCustomerId() != null) {
                    Customer c = new Customer();
                    c.setId(selectedAddress.getCustomerId());
                    Database.getInstance().getEntityHandler().load(c);
                    addObjectTab(c);
                }
            } else if (selectedCity != null) {
                editActionPerformed(null);
            } else if (selectedCustomer != null) {
                addObjectTab(selectedCustomer);
            }
        } catch (Exception e) {
            Log.error("Open customer in tab.", e);
        }
    }//GEN-LAST:event_openInTabActionPerformed

    private void openInWindowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openInWindowActionPerformed
        try {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
                update();
            }
            // Unlike openInTab, the address itself is opened in a new window, not its customer. A
            // city selection opens nothing here, and updateMenu disables the button for it.
            if (selectedAddress != null) {
                Database.getInstance().getUserEntityHandler().openInNewWindow(selectedAddress);
            } else if (selectedCity != null) {
            } else if (selectedCustomer != null) {
                Database.getInstance().getUserEntityHandler().openInNewWindow(selectedCustomer);
            }
        } catch (Exception e) {
            Log.error("Open customer in window.", e);
        }
    }//GEN-LAST:event_openInWindowActionPerformed

    private void copyToClipboardActionPerformed(ActionEvent evt) {//GEN-FIRST:event_copyToClipboardActionPerformed
        try {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
                update();
            }
            Component component = tabbedPane.getSelectedComponent();
            // Anchored just below the copy button, the same way print is.
            Database.getInstance().getUserEntityHandler().copy(copyToClipboard, (AutoCloseableIteratorProvider) component, this, 22, 0, copyToClipboard.getHeight());
        } catch (Exception e) {
            Log.error("Copy customer.", e);
        }
    }//GEN-LAST:event_copyToClipboardActionPerformed

    private void fullScreenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fullScreenActionPerformed
        try {
            // The icon shows the state being switched to.
            final boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
            fullScreen.setIcon(targetFullScreen ? TangoIcon.get("actions/view-smallscreen", 32) : TangoIcon.get("actions/view-fullscreen", 32));
            MainWindow.getInstance().setFullScreen(targetFullScreen);
        } catch (Exception e) {
            Log.error("Customer module full screen.", e);
        }
    }//GEN-LAST:event_fullScreenActionPerformed

    private void settingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_settingsActionPerformed
        try {
            // Without the settings privilege the handler returns at once, without opening the
            // dialog and without reinitializing.
            if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().authorize(CustomerPrivilege.MODIFY_SETTINGS).isAuthorized()) {
                return;
            }
            CustomerSettingsDialog d = new CustomerSettingsDialog();
            d.initialize();
            SuperDialog sd = new SuperDialog(d);
            // Settings are stored only when the dialog is confirmed. reinitialize runs whether or
            // not it was.
            if (sd.showDialog()) {
                d.deinitialize();
                Settings.getInstance().store();
            }
            // The selection is captured before reinitialize, which clears it through update.
            // Afterwards the first non-null of customer, address and city is selected again.
            Customer c = selectedCustomer;
            Address a = selectedAddress;
            City cy = selectedCity;
            reinitialize();
            // The overload is chosen by the local's static type: the customer goes to the general
            // refill, the address to the address overload and the city to the city overload. At
            // most one of them is reselected.
            if (c != null) {
                refill(c, true);
            } else if (a != null) {
                refill(a, true);
            } else if (cy != null) {
                refill(cy, true);
            }
        } catch (Exception e) {
            Log.error("Customer settings open.", e);
        }
    }//GEN-LAST:event_settingsActionPerformed

    private void cloneActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cloneActionPerformed
        try {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
                update();
            }
            // A customer is selected in the customer table, in an address table through the
            // address's owner, or in an object view. Without one, the clone does nothing.
            if (selectedCustomer != null) {
                Address address = selectedAddress;
                UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(selectedCustomer);
                // When an address is also selected, that address table is refilled and the clone
                // report is not used.
                if (address != null) {
                    refill(address, true);
                } else {
                    if (report.dataStructureChanged) {
                        reinitialize();
                    }
                    if (report.performed) {
                        if (!WsConfig.simple) {
                            categoryTree.update();
                        }
                        // The clone is refilled and reselected in the shown table.
                        refill((Customer) report.object, true);
                    }
                }
            }
        } catch (Exception e) {
            Log.error("Clone customer.", e);
        }
    }//GEN-LAST:event_cloneActionPerformed

    private void helpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_helpActionPerformed
        // The chat dialog is given a fixed system message written into the code, not read from a
        // bundle. It is shown without the standard dialog buttons, and its result is not used.
        AiChatDialog dialog = new AiChatDialog();
        dialog.addSystemMessage("A felhaszn\u00e1l\u00f3 az \u00dcgyf\u00e9l modulban r\u00e1kattintott a Seg\u00edts\u00e9g gombra, hogy seg\u00edts\u00e9get k\u00e9rjen t\u0151led a szoftver haszn\u00e1lat\u00e1val vagy m\u00e1s dologgal kapcsolatban.");
        SuperDialog sd = new SuperDialog(dialog);
        sd.setButtonsVisible(false);
        sd.showDialog();
    }//GEN-LAST:event_helpActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton add;
    /**
     * Used only outside simple mode, and every call on it is guarded by that check.
     */
    private net.norvoto.ws.module.category.CategoryTree categoryTree;
    private javax.swing.JButton clone;
    private javax.swing.JButton copyToClipboard;
    private javax.swing.JButton delete;
    private javax.swing.JButton edit;
    /**
     * Shows the objects and indices passed by update, and sends "update" back to actionPerformed.
     */
    private net.norvoto.ws.module.footer.FooterContainer footPanel;
    private javax.swing.JButton fullScreen;
    private javax.swing.JButton help;
    private net.norvoto.ws.swings.HorizontalSidePane horizontalSidePane;
    private javax.swing.JPanel menuPanel;
    /**
     * Declared as a JButton but created as a HelpButton in initComponents.
     */
    private javax.swing.JButton mnemonics;
    private javax.swing.JButton newTab;
    private javax.swing.JButton openInTab;
    private javax.swing.JButton openInWindow;
    private javax.swing.JButton print;
    private javax.swing.JSeparator separator1;
    private javax.swing.JSeparator separator2;
    private javax.swing.JSeparator separator3;
    private javax.swing.JPanel separatorPanel1;
    private javax.swing.JPanel separatorPanel2;
    private javax.swing.JPanel separatorPanel3;
    private javax.swing.JButton settings;
    /**
     * Its shown component decides the selection kind in update, the target of reload, and the
     * provider used by every record action.
     */
    private net.norvoto.ws.tab.ExtendedTabbedPane tabbedPane;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JToolBar toolBar2;
    /**
     * The outermost pane. It also receives the primary selected object in update.
     */
    private net.norvoto.ws.swings.VerticalSidePane verticalSidePane;
    // End of variables declaration//GEN-END:variables
}
