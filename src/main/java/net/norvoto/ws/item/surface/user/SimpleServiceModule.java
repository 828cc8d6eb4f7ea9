/*
 * Builds the Swing panel for the service module: a toolbar of record actions, an extended tabbed
 * pane holding table and HTML display tabs, and a footer side pane that shows details of the
 * current selection. Selection changes, tab switches and refill events all lead to update(), which
 * reads the selected object from the active tab, loads the linked seller and buyer customers, sets
 * the button states through updateMenu() and pushes the objects to the footer and side pane.
 * initComponents() must run before anything else in the constructor, initialize() must run before
 * stateChanged() reacts, and deinitialize() stores the tab state that initialize() loads back.
 * Toolbar actions hand the real work to the database's user entity handler, then reload, refill or
 * reinitialize the panel according to the returned report.
 */
package net.norvoto.ws.item.surface.user;

import icon.general.GeneralIcon;
import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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

import javax.swing.Icon;
import javax.swing.JMenuItem;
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
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.html.HTMLMnemonicsTips;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.swings.TextIcon;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerFootPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.importer.Importer;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.database.ItemDataStructure;
import net.norvoto.ws.item.database.ItemImporterTable;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.module.ModulePanelAdapter;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.swings.ToolbarTools;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabEvent;
import net.norvoto.ws.tab.ExtendedTabEventListener;
import net.norvoto.ws.tab.ExtendedTabList;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableRecordAction;
import net.norvoto.ws.table.saver.TableSaverButton;

/**
 * Panel handling the service module.
 */
public final class SimpleServiceModule extends ModulePanelAdapter implements Reinitializer, ActionListener, ListSelectionListener, CommonComponentListener, ExtendedTabEventListener, ChangeListener {

    /**
     * Set true only as the last step of initialize(); until then stateChanged() ignores tab
     * changes, so tabs opened while tabbedPane.load() runs do not trigger reload() and update() on
     * a half-built panel.
     */
    private boolean initialized = false;
    /**
     * Buttons added through addEmbeddedButton(); being a HashSet, the order in which
     * refreshVisibility() and setComponent() reach them is not fixed, and adding the same button
     * twice stores it once.
     */
    private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<EmbeddedButtonInterface>();
    
    /**
     * Bundle.
     */
    private static final ResourceBundle bundle = ItemBundle.getResource();

    /**
     * Selected item.
     */
    private MasterItem selectedItem;
    /**
     * Customers loaded by update() from the selected Item's sellerId and buyerId; each stays null
     * when the selection is not an Item or the matching id is null.
     */
    private Customer selectedSeller;
    private Customer selectedBuyer;

    /**
     * Footer panels.
     */
    private final CustomerFootPanel sellerFootPanel;
    /**
     * Both customer footers are created in the constructor and added to footPanel with a border;
     * they receive the customers through footPanel.setObjects() in update().
     */
    private final CustomerFootPanel buyerFootPanel;
    
    /**
     * Component listener adaptor.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);
    
    /**
     * Creates new form Module panel.
     */
    public SimpleServiceModule() {
        
        // Must come first: every component used below (tabbedPane, footPanel, verticalSidePane,
        // toolBar and the buttons) is created here, and using them earlier would throw
        // NullPointerException.
        initComponents();
        
        // The module, side pane, footer and tabbed pane all share the key "item".
        setKey("item");
        setToolbarTitle(bundle.getString("SERVICE"));
        setDescription(bundle.getString("MODULE"));
        
        // The side pane shows the tabbed pane as its main component and the footer container
        // beside it.
        verticalSidePane.setKey("item");
        verticalSidePane.setMainComponent(tabbedPane);
        verticalSidePane.setSideComponent(footPanel);

        // Added through addEmbeddedButton(), so it is appended to toolBar after the fixed buttons,
        // preceded by the separator panel that the first component button gets.
        addEmbeddedButton(new TableSaverButton(32, false));
        
        footPanel.setKey("item");
        footPanel.setEmptyMessage(bundle.getString("NO_SELECTED_PRODUCT_CAPITAL"));
        footPanel.addFooterComponent(new ItemFootPanel(), true);
        footPanel.addFooterComponent(new MasterItemFootPanel(), true);
        ItemsFootPanel itemsFootPanel = new ItemsFootPanel(ItemType.SERVICE, true, true);
        // Limits the footer's item list to rows that are not cancelled and have the service type
        // id; the id is concatenated into the filter text.
        itemsFootPanel.getTable().setExtraFilter("(CANCELLED=0 AND TYPE=" + ItemType.SERVICE.getId() + ")");
        footPanel.addFooterComponent(itemsFootPanel, false);
        // Footer actions come back to actionPerformed(), where the "update" command reinitializes
        // the panel and reselects the current item.
        footPanel.getActionListenerSet().addActionListener(this);

        sellerFootPanel = new SellerFootPanel();
        sellerFootPanel.setTitle(bundle.getString("SELLER"));
        footPanel.addFooterComponent(sellerFootPanel, true);
        buyerFootPanel = new BuyerFootPanel();
        buyerFootPanel.setTitle(bundle.getString("BUYER"));
        footPanel.addFooterComponent(buyerFootPanel, true);
        
        tabbedPane.setKey("item");
        // Default tabs come from SimpleServiceTabs; when the pane needs a tab built it calls
        // extendedTabAction() on the listener set on the next line.
        tabbedPane.setDefaultTabs(new SimpleServiceTabs());
        tabbedPane.setExtendedTabEventListener(this);
        // Tab switches reach stateChanged(), which reloads and refreshes the selection only after
        // initialization.
        tabbedPane.addChangeListener(this);
        tabbedPane.setBackgroundLabel(bundle.getString("OPEN_TABLE_CAPITAL"));
        tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
        // The pane's own action events open the background popup menu in actionPerformed().
        tabbedPane.getActionListenerSet().addActionListener(this);
        
        // Needs the buttons created in initComponents(), because the tooltip lists their
        // mnemonics.
        setMnemonicsTip();

    }
    
    @Override
    public void initialize() {
        // Order matters: simplicity mode is applied first so that tabbedPane.load() already knows
        // whether only default tabs are enabled; tabs are loaded before the footer is initialized,
        // and reload() and update() run only once all tabs and footers exist.
        updateSimplicity();
        verticalSidePane.initialize();
        tabbedPane.load();
        footPanel.initialize();
        for (EmbeddedButtonInterface b : embeddedButtons) {
            b.refreshVisibility();
        }
        reload();
        update();
        // Gives keyboard focus to the active tab so key shortcuts reach its table or display at
        // once; nothing is focused when no tab is open.
        Component c = tabbedPane.getSelectedComponent();
        if (c != null) {
            c.requestFocusInWindow();
        }
        // Set last so that tab changes made during initialization are not handled by
        // stateChanged().
        initialized = true;
    }

    @Override
    public void deinitialize() {
        // Stores the tab state that tabbedPane.load() reads back in initialize().
        verticalSidePane.deinitialize();
        footPanel.deinitialize();
        tabbedPane.store();
    }

    @Override
    public void reinitialize() {
        // Lighter than deinitialize() plus initialize(): the side pane is left alone and
        // tabbedPane.store()/load() are replaced by tabbedPane.reinitialize(), while the footer is
        // still rebuilt around it.
        footPanel.deinitialize();
        tabbedPane.reinitialize();
        footPanel.initialize();
        for (EmbeddedButtonInterface b : embeddedButtons) {
            b.refreshVisibility();
        }
        reload();
        update();
    }

    private void updateSimplicity() {
        // WsConfig.simple is passed to both toolbars and also limits the tabbed pane to its
        // default tabs.
        ToolbarTools.setToolbarVerbose(toolBar, WsConfig.simple);
        ToolbarTools.setToolbarVerbose(toolBar2, WsConfig.simple);
        tabbedPane.setOnlyDefaultTabsEnabled(WsConfig.simple);
    }

    @Override
    public void mouseRightClicked(MouseEvent e) {
        Component component = tabbedPane.getSelectedComponent();
        // The selected tab component must implement AutoCloseableIteratorProvider; a component
        // that does not makes the cast throw ClassCastException, while a null component passes
        // through the cast unchanged.
        Database.getInstance().getUserEntityHandler().popup((Component) e.getSource(), (AutoCloseableIteratorProvider) component, this, 22, e.getX(), e.getY());
    }

    @Override
    public void mouseDoubleClicked(MouseEvent e) {
        // A double click edits only when the configured double-click action is EDIT; any other
        // action is ignored here.
        TableRecordAction a = TableRecordAction.actionByDoubleClick();
        if (a == TableRecordAction.EDIT) {
            editActionPerformed(null);
        }
    }

    @Override
    public void enterKeyPressed(KeyEvent e) {
        TableRecordAction a = TableRecordAction.actionByEnter();
        if (a == TableRecordAction.EDIT) {
            editActionPerformed(null);
        }
    }

    @Override
    public void deleteKeyPressed(KeyEvent e) {
        // Checking the button's enabled state makes the Delete key follow the same rules as the
        // toolbar button set by updateMenu().
        if(delete.isEnabled()) {
            deleteActionPerformed(null);
        }
        updateMenu();
    }

    @Override
    public void contextKeyPressed(KeyEvent e, Point p) {
        Component component = tabbedPane.getSelectedComponent();
        // The popup is positioned at the given point relative to the selected tab component, where
        // the mouse version uses the event source and the event coordinates.
        Database.getInstance().getUserEntityHandler().popup(tabbedPane.getSelectedComponent(), (AutoCloseableIteratorProvider) component, this, 22, p.x, p.y);        
    }

    /**
     * Lets other modules add extra footer tabs; border is passed on unchanged.
     */
    public void addFooterComponent(FooterTabInterface f, boolean border) {
        footPanel.addFooterComponent(f, border);
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events fired while the user is still dragging a selection are skipped, so update() and
        // its customer loads run once per finished selection.
        if (!e.getValueIsAdjusting()) {
            update();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Dispatches by source: a table's "refill" refreshes the selection, the tabbed pane opens
        // a background popup, the footer's "update" rebuilds the panel, and any other source, such
        // as an embedded button, reloads the active tab and then refreshes the selection.
        if (e.getSource() instanceof IntegratedTable) {
            if (e.getActionCommand().equals("refill")) {
                update();
            }
        } else if (e.getSource() == tabbedPane) {
            Point p = tabbedPane.getLastBackgroundClickLocation();
            JPopupMenu popup = new JPopupMenu();
            tabbedPane.addPopupItems(popup, popup);
            // Shown at the point of the last background click on the pane; the same popup is
            // passed twice to addPopupItems().
            popup.show(tabbedPane, p.x, p.y);
        } else if (e.getSource() == footPanel) {
            if (e.getActionCommand().equals("update")) {
                // The current item is saved first because reinitialize() runs update(), which
                // resets selectedItem; refill() then reselects the saved item by id in the active
                // table.
                MasterItem x = selectedItem;
                reinitialize();
                Component c = tabbedPane.getSelectedComponent();
                if (c instanceof IntegratedTable) {
                    refill(x, true);
                }
            }
        } else {
            reload();
            update();
        }
    }
    
    @Override
    public ExtendedTab extendedTabAction(ExtendedTabEvent e) {
        ExtendedTabData data = e.getData();
        // Objects.equals tolerates a null tab type, which simply matches no branch; every branch
        // returns null.
        if (Objects.equals(data.getType(), ExtendedTabList.TABLE_TYPE)) {
            addTableTab(tabbedPane.loadDefaultTab(data));
        } else if (Objects.equals(data.getType(), ExtendedTabList.DISPLAY_TYPE)) {
            if (data.getValue() instanceof Integer) {
                // A display tab is rebuilt from the stored id by loading an Item; the tab opens
                // only if the id is still set after the load.
                Item x = new Item();
                x.setId((Integer) data.getValue());
                Database.getInstance().getEntityHandler().load(x);
                if (x.getId() != null) {
                    addObjectTab(x);
                }
            }
        } else if (Objects.equals(data.getType(), SimpleServiceTabs.HISTORY_TYPE)) {
            // History tabs keep their master item id as the data value; a non-Integer value opens
            // nothing.
            if (data.getValue() instanceof Integer) {
                addHistoryTab((Integer)data.getValue());
            }
        }
        return null;
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        // Reacts only after initialize() has finished, so tabs created while loading do not start
        // reloads.
        if (initialized) {
            reload();
            update();
        }
    }
    
    @Override
    public Icon getIcon(int size) {
        return ItemType.SERVICE.getIcon(size);
    }
    
    public void addEmbeddedButton(EmbeddedButtonInterface b) {
        embeddedButtons.add(b);
        b.getActionListenerSet().addActionListener(this);
        // Buttons that are not Components only get the action listener; the first component button
        // also adds a 16 x 42 transparent panel holding a 6 x 32 vertical separator, which divides
        // the embedded buttons from the fixed ones.
        if (b instanceof Component) {            
            if (embeddedButtons.size() == 1) {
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
            toolBar.add((Component)b);
        }        
    }
    
    // <editor-fold defaultstate="collapsed" desc="Public">
    
    @Override
    public void doBeforeStart() {
        // Registers the item data structure and importer table and, only when authentication is
        // enabled, every item privilege; it then adds the "decimal.itemQuantity" number format and
        // the item settings page to the settings dialog.
        Database.getInstance().registerDataStructure(ItemDataStructure.class);
        Importer.getInstance().registerImporterTable(ItemImporterTable.class);
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            for (Privilege p : ItemPrivilege.PRIVILEGES) {
                Database.getInstance().getMultiEngine().addPrivilege(p);
            }
        }
        Format.addDecimalFormat("decimal.itemQuantity", Format.DEFAULT_DECIMAL_FORMAT, bundle.getString("QUANTITY_FORMAT_NAME"), false);
        SettingsComponent c = new SettingsComponent(SimpleItemSettingsDialog.class, bundle.getString("ITEM"), ItemLogic.getIcon(22));
        Settings.getInstance().getSettingsDialog().addModuleSettingsComponent(c);
    }
    
    public void reload() {
        // Refreshes only the active tab: a table is refilled from the database and an HTML display
        // redraws its object; any other component, or no tab at all, is left as it is.
        Component c = tabbedPane.getSelectedComponent();
        if (c instanceof IntegratedTable) {
            IntegratedTable t = (IntegratedTable) c;
            t.refill();
        } else if (c instanceof HTMLDisplay) {
            HTMLDisplay d = (HTMLDisplay) c;
            d.refresh();
        }
    }
    
    private void update() {
        try {
            // All three selections are cleared first so that a tab with no selection, or an
            // exception part way through, never leaves an older item or customer in place; an
            // exception is logged and the footer is not updated.
            selectedItem = null;
            selectedSeller = null;
            selectedBuyer = null;
            verticalSidePane.clear();
            Collection<Integer> indices = null;
            Component c = tabbedPane.getSelectedComponent();
            // For a table, indices are read only when something is selected, so with no selection
            // the footer gets null indices.
            if (c instanceof IntegratedTable) {
                IntegratedTable t = (IntegratedTable) c;
                selectedItem = (MasterItem) t.getSelectedObject();
                if (selectedItem != null) {
                    indices = t.getSelectedDbIndices();
                }
            } else if (c instanceof HTMLDisplay) {
                selectedItem = (MasterItem) ((HTMLDisplay) c).getObject();
                // Outside embedded mode an HTML tab whose item no longer exists in the database is
                // closed and nothing is selected; otherwise its single id becomes the index list.
                if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE && !ItemLogic.exists(selectedItem)) {
                    selectedItem = null;
                    tabbedPane.remove(c);
                } else {
                    indices = Arrays.asList(new Integer[]{selectedItem.getId()});
                }
            }
            // Only Item objects carry sellerId and buyerId; each customer is loaded by id through
            // the entity handler.
            if (selectedItem != null && selectedItem instanceof Item) {
                Item item = (Item) selectedItem;
                if (item.sellerId != null) {
                    selectedSeller = new Customer();
                    selectedSeller.setId(item.sellerId);
                    Database.getInstance().getEntityHandler().load(selectedSeller);
                }
                if (item.buyerId != null) {
                    selectedBuyer = new Customer();
                    selectedBuyer.setId(item.buyerId);
                    Database.getInstance().getEntityHandler().load(selectedBuyer);
                }
            }
            // Runs before the footer is filled so the buttons match the new selection even if a
            // later step throws.
            updateMenu();
            // The footer gets the item first, then the buyer, then the seller; the item is added
            // even when null, and each customer only when loaded.
            List objectList = new ArrayList();
            objectList.add(selectedItem);
            if (selectedBuyer != null) {
                objectList.add(selectedBuyer);
            }
            if (selectedSeller != null) {
                objectList.add(selectedSeller);
            }
            footPanel.setObjects(objectList, indices);
            verticalSidePane.setObject(selectedItem);
            // Each embedded button is pointed at the active tab component, which is null when no
            // tab is open.
            for (EmbeddedButtonInterface b : embeddedButtons) {
                b.setComponent(c);
            }
        } catch (Exception e) {
            Log.error("Update selected.", e);
        }
    }
    
    void updateMenu() {
        // The class is compared exactly, so an Item, although assignable to MasterItem, takes its
        // own branch. A MasterItem enables all six buttons this method manages; an Item enables
        // clone, history, copy and print but disables edit and delete; any other subclass keeps
        // clone, delete and history on and turns edit, copy and print off; with no selection all
        // six are off.
        boolean b = selectedItem != null;
        clone.setEnabled(b);
        delete.setEnabled(b);
        history.setEnabled(b);
        if (b && selectedItem.getClass() == MasterItem.class) {
            delete.setEnabled(true);
            edit.setEnabled(true);
            copyToClipboard.setEnabled(true);
            print.setEnabled(true);
        } else if (b && selectedItem.getClass() == Item.class) {
            edit.setEnabled(false);
            delete.setEnabled(false);
            copyToClipboard.setEnabled(true);
            print.setEnabled(true);
        } else {
            edit.setEnabled(false);
            copyToClipboard.setEnabled(false);
            print.setEnabled(false);
        }
    }

    void addTableTab(ExtendedTab tab) {
        // A tab with the same title is reselected instead of opened twice; only the two service
        // tabs, compared by identity, are built, and any other tab is ignored.
        int i = tabbedPane.indexOfTab(tab.getTitle());
        if (i != -1) {
            tabbedPane.setSelectedIndex(i);
        } else {
            if (tab == SimpleServiceTabs.MASTER_SERVICES_TAB) {
                // Filters use the table alias T; master services show every master item of the
                // service type.
                addMasterItemTab(tab, "T.TYPE=" + ItemType.SERVICE.getId(), ItemType.SERVICE);
            } else if (tab == SimpleServiceTabs.SERVICE_MOVEMENTS_TAB) {
                // signed and inwardFilter are both false, so the cost-price restriction in
                // addItemTab() does not apply to this tab.
                addItemTab(tab, "(T.CANCELLED=0 AND T.TYPE=" + ItemType.SERVICE.getId() + ")", false, false, ItemType.SERVICE);
            }
        }
    }
    
    void addHistoryTab(Integer storeId) {
        if (storeId != null) {
            // The title joins the bundle text and the id, for example id 42 gives "<HISTORY>: 42",
            // and that title is used to find an already open history tab.
            String title = bundle.getString("HISTORY") + ": " + storeId;
            int i = tabbedPane.indexOfTab(title);
            if (i != -1) {
                tabbedPane.setSelectedIndex(i);
            } else {
                // The tab data carries HISTORY_TYPE and the id so extendedTabAction() can rebuild
                // the tab through addHistoryTab().
                ExtendedTab historyTab = new ExtendedTab(title, bundle.getString("HISTORY_WITH_FOLLOWING_ID") + storeId, KeyStroke.getKeyStroke(bundle.getString("DELETE_KEY")).getKeyCode(), GeneralIcon.get("time_machine_shaped", 22),
                        new ExtendedTabData(SimpleServiceTabs.HISTORY_TYPE, storeId), false, false);
                addItemHistoryTab(historyTab, storeId);
            }
        }
    }
    
    private void addMasterItemTab(ExtendedTab tab, String filter, ItemType type) {
        MasterItemTablePanel table = new MasterItemTablePanel(type);
        // Each table gets the key "item." plus its tab data value, so the tables of different tabs
        // have different keys.
        table.setKey("item." + tab.getData().getValue());
        table.setType(IntegratedTable.DATABASE_TYPE);
        table.setFocusStoreEnabled(true);
        if (filter != null) {
            table.setFilter(filter);
        }
        // Registering the table with the adaptor forwards its mouse and key events to the
        // CommonComponentListener methods of this panel, such as mouseRightClicked() and
        // deleteKeyPressed().
        componentListenerAdaptor.addComponent(table.getTable());
        // Selection changes in the table reach valueChanged(), which refreshes the footer and
        // buttons.
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getActionListenerSet().addActionListener(this);
        tab.setPaneComponent(table);
        tabbedPane.addTab(tab);
        // The new tab is selected at once, which through stateChanged() reloads it and updates the
        // selection once the panel is initialized.
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }
    
    private void addItemTab(ExtendedTab tab, String filter, boolean signed, boolean inwardFilter, ItemType type) {
        // When inwardFilter is set, authentication is on and the user lacks VIEW_COST_PRICES, only
        // outward rows are shown: a null or empty filter becomes "T.DIRECTION=<outward id>" and a
        // filter X becomes "(X AND T.DIRECTION=<outward id>)".
        if (inwardFilter && DatabaseConfiguration.isAuthenticationEnabled() && !Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES)) {
            if (StringUtils.isNullOrEmpty(filter)) {
                filter = "T.DIRECTION=" + ItemDirection.OUTWARD.getId();
            } else {
                filter = "(" + filter + " AND T.DIRECTION=" + ItemDirection.OUTWARD.getId() + ")";
            }
        }
        ItemTablePanel table = new ItemTablePanel(type);
        // The signed flag is passed to the table as given; the history table always sets it to
        // true.
        table.setSigned(signed);
        table.setKey("item." + tab.getData().getValue());
        table.setType(IntegratedTable.DATABASE_TYPE);
        table.setFocusStoreEnabled(true);
        if (filter != null) {
            table.setFilter(filter);
        }
        componentListenerAdaptor.addComponent(table.getTable());
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getActionListenerSet().addActionListener(this);

        setDefaultItemColumnVisibilities(table, tab);
        
        tab.setPaneComponent(table);

        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }
    
    private void setDefaultItemColumnVisibilities(ItemTablePanel table, ExtendedTab tab) {
        // Hides the STATE column by default for service movement tables.
        table.setDefaultVisibility(ItemTablePanel.COLUMNS.STATE, false);
    }
    
    private void addItemHistoryTab(ExtendedTab tab, Integer storeId) {
        // Built with no item type, so it is not limited to services; the table is initialized
        // before the master filter is set to the given id.
        ItemTablePanel table = new ItemTablePanel();
        table.setSigned(true);
        table.setKey("item." + tab.getData().getValue());
        table.setType(IntegratedTable.DATABASE_TYPE);
        table.setFocusStoreEnabled(true);
        table.initialize();
        table.setMasterFilter(storeId);
        componentListenerAdaptor.addComponent(table.getTable());
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getActionListenerSet().addActionListener(this);
        
        tab.setPaneComponent(table);

        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }

    void addObjectTab(MasterItem x) {
        if (x != null) {
            // Titles such as "<PRODUCT>: 17" identify display tabs, so opening the same item again
            // reselects its tab; a null item opens nothing.
            String title = bundle.getString("PRODUCT") + ": " + x.getId();
            int i = tabbedPane.indexOfTab(title);
            if (i != -1) {
                tabbedPane.setSelectedIndex(i);
            } else {
                ExtendedTab tab = new ExtendedTab();
                tab.setTitle(title);
                tab.setIcon(ItemLogic.getIcon(x, 22));
                HTMLDisplay display = new HTMLDisplay(new ItemHTMLPage());
                componentListenerAdaptor.addComponent(display.getEditorPane());
                display.setObject(x);
                tab.setPaneComponent(display);
                // The data stores DISPLAY_TYPE and the id, which extendedTabAction() uses to
                // reload the item and rebuild this tab.
                tab.setData(new ExtendedTabData(ExtendedTabList.DISPLAY_TYPE, x.getId()));
                tabbedPane.addTab(tab);
                tabbedPane.setSelectedComponent(tab.getPaneComponent());
                // Called directly because the new tab's object is not yet the selection until
                // update() runs.
                updateMenu();
            }
        }
    }

    private void setMnemonicsTip() {
        // Builds an HTML tooltip for the shortcuts button listing each button's mnemonic; the
        // datasheet entry reuses the print button with its own key from PRINT_DATASHEET_KEY.
        HTMLMnemonicsTips tips = new HTMLMnemonicsTips(bundle.getString("SHORTCUTS"), mnemonics);
        tips.addSeparator();
        tips.addMnemonic(bundle.getString("NEW"), add);
        tips.addMnemonic(bundle.getString("EDIT"), edit);
        tips.addMnemonic(bundle.getString("HISTORY"), history);
        tips.addMnemonic(bundle.getString("PRINT"), print);
        tips.addMnemonic(bundle.getString("COPY_TO_CLIPBOARD"), copyToClipboard);
        tips.addMnemonic(bundle.getString("FULL_SCREEN"), fullScreen);
        tips.addMnemonic(bundle.getString("SHORTCUTS"), mnemonics);
        tips.addMnemonic(bundle.getString("PRINT_DATASHEET"), print, KeyStroke.getKeyStroke(bundle.getString("PRINT_DATASHEET_KEY")).getKeyCode());
        mnemonics.setToolTipText(tips.getSource(true, true));
    }
    
    // </editor-fold>

    public void addItem() {
        // empty
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All components are created before any of them is configured, so later calls can refer to
        // each other.
        footPanel = new net.norvoto.ws.module.footer.FooterContainer();
        tabbedPane = new net.norvoto.ws.tab.ExtendedTabbedPane();
        menuPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JToolBar();
        add = new javax.swing.JButton();
        clone = new javax.swing.JButton();
        edit = new javax.swing.JButton();
        delete = new javax.swing.JButton();
        history = new javax.swing.JButton();
        print = new javax.swing.JButton();
        copyToClipboard = new javax.swing.JButton();
        massPriceManipulate = new javax.swing.JButton();
        toolBar2 = new javax.swing.JToolBar();
        settings = new javax.swing.JButton();
        fullScreen = new javax.swing.JButton();
        mnemonics = new net.norvoto.ws.swings.HelpButton();
        verticalSidePane = new net.norvoto.ws.swings.VerticalSidePane();

        setLayout(new java.awt.BorderLayout());

        menuPanel.setOpaque(false);
        menuPanel.setLayout(new java.awt.BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        add.setIcon(TangoIcon.get("actions/list-add", 32));
        // Each mnemonic comes from a bundle string parsed as a KeyStroke; a string that KeyStroke
        // cannot parse yields null and getKeyCode() then throws NullPointerException.
        add.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("NEW_KEY")).getKeyCode());
        add.setToolTipText(bundle.getString("NEW") + " " + MnemonicUtils.getTooltip(add));
        add.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add.setFocusable(false);
        add.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        // The main toolbar buttons are fixed at 44 x 44 pixels; the buttons in toolBar2 use 32 x
        // 32.
        add.setMaximumSize(new java.awt.Dimension(44, 44));
        add.setMinimumSize(new java.awt.Dimension(44, 44));
        add.setPreferredSize(new java.awt.Dimension(44, 44));
        add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        toolBar.add(add);
        add.getAccessibleContext().setAccessibleName(bundle.getString("NEW"));

        clone.setIcon(TangoIcon.get("actions/clone", 32));
        clone.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CLONE_KEY")).getKeyCode());
        clone.setToolTipText(bundle.getString("CLONE") + " " + MnemonicUtils.getTooltip(clone));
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
        clone.getAccessibleContext().setAccessibleName(bundle.getString("CLONE"));

        edit.setIcon(OnebitIcon.get("onebit_20", 32));
        edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EDIT_KEY")).getKeyCode());
        edit.setToolTipText(bundle.getString("EDIT") + " " + MnemonicUtils.getTooltip(edit));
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
        edit.getAccessibleContext().setAccessibleName(bundle.getString("EDIT"));

        delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
        delete.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("DELETE_KEY")).getKeyCode());
        delete.setToolTipText(bundle.getString("DELETE") + " " + MnemonicUtils.getTooltip(delete));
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
        delete.getAccessibleContext().setAccessibleName(bundle.getString("DELETE"));

        history.setIcon(GeneralIcon.get("time_machine_shaped", 32));
        history.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("HISTORY_KEY")).getKeyCode());
        history.setToolTipText(bundle.getString("HISTORY") + " " + MnemonicUtils.getTooltip(history));
        history.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        history.setFocusable(false);
        history.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        history.setMaximumSize(new java.awt.Dimension(44, 44));
        history.setMinimumSize(new java.awt.Dimension(44, 44));
        history.setPreferredSize(new java.awt.Dimension(44, 44));
        history.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        history.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                historyActionPerformed(evt);
            }
        });
        toolBar.add(history);
        history.getAccessibleContext().setAccessibleName(bundle.getString("HISTORY_SHORT"));

        print.setIcon(TangoIcon.get("actions/print", 32));
        print.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("PRINT_KEY")).getKeyCode());
        print.setToolTipText(bundle.getString("PRINT") + " " + MnemonicUtils.getTooltip(print));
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
        print.getAccessibleContext().setAccessibleName(bundle.getString("PRINT"));

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 32));
        copyToClipboard.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("COPY_TO_CLIPBOARD_KEY")).getKeyCode());
        copyToClipboard.setToolTipText(bundle.getString("COPY_TO_CLIPBOARD") + " " + MnemonicUtils.getTooltip(copyToClipboard));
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

        // This button draws the text "+/-" as its icon instead of loading an image.
        massPriceManipulate.setIcon(new TextIcon("+/-", new Font("Default", Font.PLAIN, 28), Color.darkGray));
        massPriceManipulate.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("MASS_PRICE_TAX_CHANGE_KEY")).getKeyCode());
        massPriceManipulate.setToolTipText(bundle.getString("MASS_PRICE_TAX_CHANGE") + " " + MnemonicUtils.getTooltip(massPriceManipulate));
        massPriceManipulate.setFocusable(false);
        massPriceManipulate.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        massPriceManipulate.setMaximumSize(new java.awt.Dimension(44, 44));
        massPriceManipulate.setMinimumSize(new java.awt.Dimension(44, 44));
        massPriceManipulate.setPreferredSize(new java.awt.Dimension(44, 44));
        massPriceManipulate.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        massPriceManipulate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                massPriceManipulateActionPerformed(evt);
            }
        });
        toolBar.add(massPriceManipulate);
        massPriceManipulate.getAccessibleContext().setAccessibleName(bundle.getString("CHANGE"));

        // Action buttons sit on the left of the menu panel and the settings, full screen and
        // shortcuts buttons on the right.
        menuPanel.add(toolBar, java.awt.BorderLayout.WEST);

        toolBar2.setFloatable(false);
        toolBar2.setRollover(true);
        toolBar2.setBorderPainted(false);
        toolBar2.setOpaque(false);

        settings.setIcon(TangoIcon.get("emblems/emblem-system", 32));
        settings.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("SETTINGS_KEY")).getKeyCode());
        settings.setToolTipText(bundle.getString("SETTINGS") + " " + MnemonicUtils.getTooltip(settings));
        settings.setFocusable(false);
        settings.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        // The settings button may grow to 44 pixels high, unlike the other 32 x 32 buttons in
        // toolBar2.
        settings.setMaximumSize(new java.awt.Dimension(32, 44));
        settings.setMinimumSize(new java.awt.Dimension(32, 32));
        settings.setPreferredSize(new java.awt.Dimension(32, 32));
        settings.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        settings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settingsActionPerformed(evt);
            }
        });
        toolBar2.add(settings);
        settings.getAccessibleContext().setAccessibleName(bundle.getString("SETTINGS"));

        fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 32));
        fullScreen.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("FULL_SCREEN_KEY")).getKeyCode());
        fullScreen.setToolTipText(bundle.getString("FULL_SCREEN") + " " + MnemonicUtils.getTooltip(fullScreen));
        fullScreen.setFocusable(false);
        fullScreen.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        fullScreen.setMaximumSize(new java.awt.Dimension(32, 32));
        fullScreen.setMinimumSize(new java.awt.Dimension(32, 32));
        fullScreen.setPreferredSize(new java.awt.Dimension(32, 32));
        fullScreen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        fullScreen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fullScreenActionPerformed(evt);
            }
        });
        toolBar2.add(fullScreen);
        fullScreen.getAccessibleContext().setAccessibleName(bundle.getString("FULL_SCREEN"));

        mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 32));
        mnemonics.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("SHORTCUTS_KEY")).getKeyCode());
        mnemonics.setToolTipText(bundle.getString("SHORTCUTS") + " " + MnemonicUtils.getTooltip(mnemonics));
        mnemonics.setFocusable(false);
        mnemonics.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        mnemonics.setMaximumSize(new java.awt.Dimension(32, 32));
        mnemonics.setMinimumSize(new java.awt.Dimension(32, 32));
        mnemonics.setPreferredSize(new java.awt.Dimension(32, 32));
        mnemonics.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        mnemonics.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnemonicsActionPerformed(evt);
            }
        });
        toolBar2.add(mnemonics);
        mnemonics.getAccessibleContext().setAccessibleName(bundle.getString("SHORTCUTS"));

        menuPanel.add(toolBar2, java.awt.BorderLayout.EAST);

        // The menu panel goes on top and the side pane, which holds both the tabs and the footer,
        // fills the rest.
        add(menuPanel, java.awt.BorderLayout.NORTH);
        add(verticalSidePane, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void selectTable(MasterItem x) {
        if (x == null) {
            return;
        }
    }

    private void refill(MasterItem x, boolean select) {
        // An HTML display holding a database object is refreshed and the selection updated; a
        // table is refilled and, when select is true, the given item is reselected by id.
        Component selected = tabbedPane.getSelectedComponent();
        if (selected instanceof HTMLDisplay) {
            HTMLDisplay d = (HTMLDisplay) selected;
            if (d.getObject() instanceof DatabaseObjectInterface) {
                d.refresh();
                update();
                return;
            }
        }
        if (selected instanceof IntegratedTable) {
            IntegratedTable t = (IntegratedTable) selected;
            t.refill();
            if (select && x != null && t.selectId(x.getId())) {
                return;
            }
        }
    }

    private void addActionPerformed(ActionEvent evt) {
        // Creates a master item with ItemType.SERVICE as the constructor argument; a changed data
        // structure rebuilds the panel first, and the new object is then selected in the active
        // table.
        UserEntityReport report = Database.getInstance().getUserEntityHandler().create(MasterItem.class, new Object[]{ItemType.SERVICE});
        if (report.dataStructureChanged) {
            reinitialize();
        }
        if (report.performed) {
            selectTable((MasterItem) report.object);
            refill((MasterItem) report.object, true);
        }
    }

    private void editActionPerformed(ActionEvent evt) {
        // Only an exact MasterItem can be edited. Outside embedded mode update() first refreshes
        // the selection, and the object edited is the tab's own selected object rather than
        // selectedItem.
        if (selectedItem != null && selectedItem.getClass() == MasterItem.class) {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
                update();
            }
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider) tabbedPane.getSelectedComponent();
            UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(objects.getSelectedObject());
            if (report.dataStructureChanged) {
                reinitialize();
            }
            if (report.performed) {
                // After editing the table is refilled without reselecting the edited object.
                refill((MasterItem) report.object, false);
            }
        }
    }

    private void removeDeleted() {
        for (Component c : tabbedPane.getComponents()) {
            // Closes every HTML display tab whose object id is now null, the state this method
            // treats as deleted.
            if (c instanceof HTMLDisplay && ((Item) ((HTMLDisplay) c).getObject()).getId() == null) {
                tabbedPane.remove(c);
            }
        }
    }
    
    private void deleteActionPerformed(ActionEvent evt) {
        // Outside embedded mode the selection is refreshed first so the delete works on current
        // data.
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
            update();
        }
        AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider) tabbedPane.getSelectedComponent();
        // Deletes the selected records of the active tab; only a performed delete refreshes the
        // tab, the selection and the open display tabs, in that order.
        UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
        if (report.performed) {
            reload();
            update();
            removeDeleted();
        }
    }

    private void printActionPerformed(ActionEvent evt) {
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
            update();
        }
        Component component = tabbedPane.getSelectedComponent();
        // The print menu opens just below the print button, at x 0 and y equal to the button
        // height.
        Database.getInstance().getUserEntityHandler().print(print, (AutoCloseableIteratorProvider) component, this, 22, 0, print.getHeight());
    }

    private void copyToClipboardActionPerformed(ActionEvent evt) {
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
            update();
        }
        Component component = tabbedPane.getSelectedComponent();
        // The copy menu opens below the clipboard button, the same way the print menu does.
        Database.getInstance().getUserEntityHandler().copy(copyToClipboard, (AutoCloseableIteratorProvider) component, this, 22, 0, copyToClipboard.getHeight());
    }

    private void mnemonicsActionPerformed(ActionEvent evt) {
        
    }

    private void fullScreenActionPerformed(ActionEvent evt) {
        // The new mode is the opposite of the current one; the icon then shows the action that
        // undoes it, for example the small-screen icon once full screen is on.
        boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
        fullScreen.setIcon(targetFullScreen ? TangoIcon.get("actions/view-smallscreen", 32) : TangoIcon.get("actions/view-fullscreen", 32));
        MainWindow.getInstance().setFullScreen(targetFullScreen);
    }

    private void settingsActionPerformed(ActionEvent evt) {
        // Only when the settings dialog reports a change is the active tab refilled, keeping the
        // current item selected.
        if (ItemUserLogic.changeSettings()) {
            refill(selectedItem, true);
        }
    }

    private void massPriceManipulateActionPerformed(ActionEvent evt) {
        // Mass changes are offered only while the master services tab, compared by identity, is
        // active; any other tab shows an info message instead.
        if (tabbedPane.getSelectedTab() == SimpleServiceTabs.MASTER_SERVICES_TAB) {
            JPopupMenu popup = new JPopupMenu();
            Icon icon = new TextIcon("+/-", new Font("Default", Font.BOLD, 16));
            // Width 0 leaves the minimum width to the text, while each item is at least 32 pixels
            // high.
            Dimension size = new Dimension(0, 32);
            JMenuItem item = new JMenuItem(bundle.getString("MASS_COST_PRICE_CHANGE"), icon);
            item.setMinimumSize(size);
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Each action works on the active tab component and then reloads it so the
                    // changed values appear.
                    ItemUserLogic.changeCostPrices(tabbedPane.getSelectedComponent());
                    reload();
                }
            });
            popup.add(item);
            item = new JMenuItem(bundle.getString("MASS_SELLING_PRICE_CHANGE"), icon);
            item.setMinimumSize(size);
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ItemUserLogic.changeSellingPrices(tabbedPane.getSelectedComponent());
                    reload();
                }
            });
            popup.add(item);
            item = new JMenuItem(bundle.getString("MASS_SELLING_TAX_CHANGE"), icon);
            item.setMinimumSize(size);
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ItemUserLogic.changeTaxRates(tabbedPane.getSelectedComponent());
                    reload();
                }
            });
            popup.add(item);
            item = new JMenuItem(bundle.getString("RESETTING_QUANTITIES"), icon);
            item.setMinimumSize(size);
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Unlike the other three actions, resetting quantities is not given the active
                    // tab component.
                    ItemUserLogic.resetQuantities();
                    reload();
                }
            });
            popup.add(item);
            popup.show(massPriceManipulate, 0, massPriceManipulate.getHeight());
        } else {
            Io.showInfoMessage(bundle.getString("MASS_PRICE_TAX_CHANGE"), bundle.getString("MASS_CHANGE_DISABLED"));
        }
    }

    private void historyActionPerformed(ActionEvent evt) {
        // The history id is the master item's own id, or for an Item its masterItemId; any other
        // subclass gives null, which addHistoryTab() ignores.
        if (selectedItem != null) {
            Integer storeId = null;
            if (selectedItem.getClass().equals(MasterItem.class)) {
                storeId = selectedItem.id;
            } else if (selectedItem.getClass().equals(Item.class)) {
                storeId = ((Item)selectedItem).masterItemId;
            }
            addHistoryTab(storeId);
        }
    }

    private void cloneActionPerformed(ActionEvent evt) {
        // Outside embedded mode the selection is refreshed before cloning so the current database
        // state is copied.
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
            update();
        }
        if (selectedItem != null) {
            UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(selectedItem);
            if (report.dataStructureChanged) {
                // A changed data structure triggers a full deinitialize() and initialize(), which
                // also stores and reloads the tabs, where add and edit use the lighter
                // reinitialize().
                deinitialize();
                initialize();
            }
            if (report.performed) {
                refill((MasterItem) report.object, true);
            }
        }
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:variables
    private javax.swing.JButton add;
    private javax.swing.JButton clone;
    private javax.swing.JButton copyToClipboard;
    private javax.swing.JButton delete;
    private javax.swing.JButton edit;
    /**
     * Footer container that shows the selected item and its customers next to the tabs.
     */
    private net.norvoto.ws.module.footer.FooterContainer footPanel;
    private javax.swing.JButton fullScreen;
    private javax.swing.JButton history;
    private javax.swing.JButton massPriceManipulate;
    private javax.swing.JPanel menuPanel;
    private javax.swing.JButton mnemonics;
    private javax.swing.JButton print;
    private javax.swing.JButton settings;
    /**
     * Tabbed pane that holds the table and display tabs; its selected component drives reload(),
     * update() and every record action.
     */
    private net.norvoto.ws.tab.ExtendedTabbedPane tabbedPane;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JToolBar toolBar2;
    private net.norvoto.ws.swings.VerticalSidePane verticalSidePane;
    // End of variables declaration//GEN-END:variables
    
    // </editor-fold>
    
}
