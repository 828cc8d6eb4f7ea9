/*
 * Builds the product administration module: a tool bar row above a side pane that holds a tabbed
 * area of product tables or product pages next to a footer of detail panels. Each selection, tab
 * switch or table refill flows into update, which works out the selected product plus its seller
 * and buyer and hands them to the footer and side pane; updateMenu then enables the buttons that
 * fit that selection. The tool bar actions go to the database's user entity handler and then
 * reload the current tab. The module relies on doBeforeStart registering the item data structures
 * before use, and on initialize running before tab changes are acted on.
 */
package net.norvoto.ws.item.surface.user;

import icon.general.GeneralIcon;
import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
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

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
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
import net.norvoto.ws.swings.HelpButton;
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
import net.norvoto.ws.module.footer.FooterContainer;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.swings.ToolbarTools;
import net.norvoto.ws.swings.VerticalSidePane;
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
import net.norvoto.ws.tab.ExtendedTabbedPane;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableRecordAction;
import net.norvoto.ws.table.saver.TableSaverButton;

/**
 * Module for product administration.
 */
public final class SimpleProductModule extends ModulePanelAdapter
    implements Reinitializer, ActionListener, ListSelectionListener, CommonComponentListener, ExtendedTabEventListener, ChangeListener {
    
    /**
     * Stays false until initialize has finished; stateChanged ignores tab changes until then, so
     * change events raised while tabs are first loaded do not trigger reload and update.
     */
    private boolean                             initialized             = false;
    
    /**
     * Extra tool bar buttons that follow the selected tab; a set, so adding the same button twice
     * registers it once, and iteration order is not fixed.
     */
    private final Set<EmbeddedButtonInterface>  embeddedButtons         = new HashSet<>();
    
    private static final ResourceBundle         bundle                  = ItemBundle.getResource();
    
    /**
     * Derived state, rebuilt from scratch by each call to update; null when no table row or
     * product page is selected.
     */
    private MasterItem                          selectedItem;
    /**
     * Loaded only when the selected object is an Item whose sellerId is set; otherwise null.
     */
    private Customer                            selectedSeller;
    /**
     * Loaded only when the selected object is an Item whose buyerId is set; otherwise null.
     */
    private Customer                            selectedBuyer;
    
    private final CustomerFootPanel             sellerFootPanel;
    private final CustomerFootPanel             buyerFootPanel;
    
    /**
     * Built with this module as its listener, so components registered through addComponent send
     * their clicks and keys to the mouse and key methods below.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);

    private JButton                             add;
    private JButton                             clone;
    private JButton                             copyToClipboard;
    private JButton                             delete;
    private JButton                             edit;
    private FooterContainer                     footPanel;
    private JButton                             fullScreen;
    private JButton                             history;
    private JButton                             massPriceManipulate;
    private JPanel                              menuPanel;
    private JButton                             mnemonics;
    private JButton                             print;
    private JButton                             settings;
    private ExtendedTabbedPane                  tabbedPane;
    private JToolBar                            toolBar;
    private JToolBar                            toolBar2;
    private VerticalSidePane                    verticalSidePane;

    /**
     * Builds the HTML tooltip of the shortcuts button from the mnemonics already set on each
     * button, so it must run after initComponents. The datasheet entry reuses the print button
     * with its own key code read from the bundle.
     */
    private void setMnemonicsTip() {
        HTMLMnemonicsTips tips = new HTMLMnemonicsTips(bundle.getString("SHORTCUTS"), mnemonics);
        tips.addSeparator();
        tips.addMnemonic(bundle.getString("NEW"), add);
        tips.addMnemonic(bundle.getString("EDIT"), edit);
        tips.addMnemonic(bundle.getString("HISTORY"), history);
        tips.addMnemonic(bundle.getString("PRINT"), print);
        tips.addMnemonic(bundle.getString("COPY_TO_CLIPBOARD"), copyToClipboard);
        tips.addMnemonic(bundle.getString("FULL_SCREEN"), fullScreen);
        tips.addMnemonic(bundle.getString("SHORTCUTS"), mnemonics);       
        tips.addMnemonic(bundle.getString("PRINT_DATASHEET"), 
                         print, 
                         KeyStroke.getKeyStroke(bundle.getString("PRINT_DATASHEET_KEY")).getKeyCode());
        mnemonics.setToolTipText(tips.getSource(true, true));
    }    
    
    /**
     * initComponents must come first, because every step below uses the buttons, panes and footer
     * it creates.
     */
    public SimpleProductModule() {
        initComponents();
        
        setKey("item");
        setToolbarTitle(bundle.getString("PRODUCT"));
        setDescription(bundle.getString("MODULE"));
        
        verticalSidePane.setKey("item");
        verticalSidePane.setMainComponent(tabbedPane);
        verticalSidePane.setSideComponent(footPanel);
        
        // Added before any table tab exists; the button receives the selected component later
        // through update.
        addEmbeddedButton(new TableSaverButton(32, false));        
        footPanel.setKey("item");
        footPanel.setEmptyMessage(bundle.getString("NO_SELECTED_PRODUCT_CAPITAL"));
        footPanel.addFooterComponent(new ItemFootPanel(), true);
        footPanel.addFooterComponent(new MasterItemFootPanel(), true);
        // The filter is applied to the footer's own item table and has no T. prefix, unlike the
        // filters of the tab tables.
        ItemsFootPanel itemsFootPanel = new ItemsFootPanel(ItemType.PRODUCT, true, true);
        itemsFootPanel.getTable().setExtraFilter("(CANCELLED=0 AND TYPE=" + ItemType.PRODUCT.getId() + ")");
        footPanel.addFooterComponent(itemsFootPanel, false);
        // Footer actions come back to actionPerformed, where the "update" command triggers a
        // reinitialize and a reselect.
        footPanel.getActionListenerSet().addActionListener(this);

        // The seller and buyer panels are added after the item panels; update passes them the
        // loaded customers through footPanel.setObjects.
        sellerFootPanel = new SellerFootPanel();
        sellerFootPanel.setTitle(bundle.getString("SELLER"));
        footPanel.addFooterComponent(sellerFootPanel, true);

        buyerFootPanel = new BuyerFootPanel();
        buyerFootPanel.setTitle(bundle.getString("BUYER"));
        footPanel.addFooterComponent(buyerFootPanel, true);
        
        tabbedPane.setKey("item");
        // SimpleProductTabs supplies the default tabs; opening one is routed back to
        // extendedTabAction through the listener set on the next line.
        tabbedPane.setDefaultTabs(new SimpleProductTabs());
        tabbedPane.setExtendedTabEventListener(this);
        tabbedPane.addChangeListener(this);
        // The background label and icon are shown while no tab is open; a click on the background
        // reaches actionPerformed with the pane as the event source.
        tabbedPane.setBackgroundLabel(bundle.getString("OPEN_TABLE_CAPITAL"));
        tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
        tabbedPane.getActionListenerSet().addActionListener(this);
        
        setMnemonicsTip();
    }
    
    /**
     * Order matters: the simple-mode flags are applied before the tabs are restored, the tabs and
     * footer are loaded before reload and update read the selected tab, and initialized is set
     * last, so that stateChanged only starts reacting once everything is in place.
     */
    @Override
    public void initialize() {
        updateSimplicity();
        verticalSidePane.initialize();
        tabbedPane.load();
        footPanel.initialize();
        for(EmbeddedButtonInterface b: embeddedButtons) {
            b.refreshVisibility();
        }
        reload();
        update();
        // Focus goes to the restored tab so its keys reach the listeners right away; nothing
        // happens when no tab is open.
        Component c = tabbedPane.getSelectedComponent();
        if(c != null) {
            c.requestFocusInWindow();
        }        
        initialized = true;
    }
    
    /**
     * Saves the open tabs through tabbedPane.store, which the next initialize restores with
     * tabbedPane.load.
     */
    @Override
    public void deinitialize() {
        verticalSidePane.deinitialize();
        footPanel.deinitialize();
        tabbedPane.store();
    }
    
    /**
     * Rebuilds tabs and footer after a data structure change without touching the side pane or the
     * initialized flag; reload and update then recompute the selection for the rebuilt tab.
     */
    @Override
    public void reinitialize() {
        footPanel.deinitialize();
        tabbedPane.reinitialize();
        footPanel.initialize();
        for(EmbeddedButtonInterface b: embeddedButtons) {
            b.refreshVisibility();
        }
        reload();
        update();
    }
    
    /**
     * When WsConfig.simple is set, both tool bars are switched to their verbose form and only the
     * default tabs stay enabled.
     */
    private void updateSimplicity() {
        ToolbarTools.setToolbarVerbose(toolBar, WsConfig.simple);
        ToolbarTools.setToolbarVerbose(toolBar2, WsConfig.simple);
        tabbedPane.setOnlyDefaultTabsEnabled(WsConfig.simple);
    }
    
    /**
     * Shows the entity popup at the click point on the clicked component, treating the selected
     * tab as the source of objects; the selected component must implement
     * AutoCloseableIteratorProvider or the cast fails.
     */
    @Override
    public void mouseRightClicked(MouseEvent e) {
        Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().popup((Component)e.getSource(),
                                                            (AutoCloseableIteratorProvider<AbstractDatabaseObject>)component, 
                                                            this, 
                                                            22,
                                                            e.getX(),
                                                            e.getY());
    }

    /**
     * Double click runs the action configured for it; only EDIT is handled here, any other
     * configured action does nothing in this module.
     */
    @Override
    public void mouseDoubleClicked(MouseEvent e) {
        TableRecordAction a = TableRecordAction.actionByDoubleClick();
        if(a == TableRecordAction.EDIT) {
            editActionPerformed(null);
        }
    }

    /**
     * Enter follows the same rule as double click, using the action configured for the Enter key.
     */
    @Override
    public void enterKeyPressed(KeyEvent e) {
        TableRecordAction a = TableRecordAction.actionByEnter();
        if(a == TableRecordAction.EDIT) {
            editActionPerformed(null);
        }
    }

    /**
     * Obeys the delete button's enabled state, so the key cannot delete anything the menu would
     * not allow; the menu is refreshed afterwards either way.
     */
    @Override
    public void deleteKeyPressed(KeyEvent e) {
        if(delete.isEnabled()) {
            deleteActionPerformed(null);
        }
        updateMenu();
    }
    
    /**
     * Keyboard counterpart of the right click: the popup opens at the given point on the selected
     * tab component.
     */
    @Override
    public void contextKeyPressed(KeyEvent e, Point p) {
        Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().popup(tabbedPane.getSelectedComponent(),
                                                            (AutoCloseableIteratorProvider<AbstractDatabaseObject>)component,
                                                            this, 
                                                            22,
                                                            p.x,
                                                            p.y);
    }

    /**
     * Lets other modules add their own panels to this module's footer.
     */
    public void addFooterComponent(FooterTabInterface f, boolean border) {
        footPanel.addFooterComponent(f, border);
    }

    /**
     * Adjusting events are skipped, so a drag across several rows yields one update when the
     * selection settles instead of one per row.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        if(!e.getValueIsAdjusting()) {
            update();
        }
    }

    /**
     * Dispatches by event source: a table's "refill" only recomputes the selection, the tab pane's
     * background click opens the tab popup, the footer's "update" rebuilds and reselects, and any
     * other source, such as an embedded button or a table panel, reloads the tab and recomputes
     * the selection.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() instanceof IntegratedTable) {
            if(e.getActionCommand().equals("refill")) {
                update();
            }
        }
        else if(e.getSource() == tabbedPane) {
            // The popup appears where the user last clicked the empty tab background.
            Point p = tabbedPane.getLastBackgroundClickLocation();
            JPopupMenu popup = new JPopupMenu();
            tabbedPane.addPopupItems(popup, popup);
            popup.show(tabbedPane, p.x, p.y);
        }
        else if(e.getSource() == footPanel) {
            if(e.getActionCommand().equals("update")) {
                // The selection is kept before reinitialize, because reinitialize runs update and
                // replaces selectedItem.
                MasterItem x = selectedItem;
                reinitialize();
                Component c = tabbedPane.getSelectedComponent();
                if(c instanceof IntegratedTable) {
                    // For a table the saved product is looked up again by id after the refill; a
                    // product page was already refreshed by reinitialize.
                    refill(x, true);
                }
                // Non table windows are reinitialized.
            }
        }
        else {
            reload();
            update();
        }
    }
    
    /**
     * Called when a tab is opened from its stored data. Table data opens the matching default tab;
     * display data whose value is an Integer loads that Item and opens its page only if the id is
     * still set after loading; history data opens the history of that id. The return value is
     * always null.
     */
    @Override
    public ExtendedTab extendedTabAction(ExtendedTabEvent e) {
        ExtendedTabData data = e.getData();
        if(Objects.equals(data.getType(), Byte.valueOf(ExtendedTabList.TABLE_TYPE))) {
            addTableTab(tabbedPane.loadDefaultTab(data));
        }          
        else if(Objects.equals(data.getType(), Byte.valueOf(ExtendedTabList.DISPLAY_TYPE))) {
            if(data.getValue() instanceof Integer) {
                Item x = new Item();
                x.setId((Integer)data.getValue());
                Database.getInstance().getEntityHandler().load(x);
                if(x.getId() != null) {
                    addObjectTab(x);
                }
            }
        }
        else if(Objects.equals(data.getType(), Byte.valueOf(SimpleProductTabs.HISTORY_TYPE)) && data.getValue() instanceof Integer) {
            addHistoryTab((Integer)data.getValue());
        }
        
        return null;
    }
    
    /**
     * Switching tabs changes which component holds the selection, so the new tab is reloaded and
     * the selection recomputed; this is skipped before initialize completes.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        if(initialized) {
            reload();
            update();
        }
    }
    
    @Override
    public Icon getIcon(int size) {
        return ItemType.PRODUCT.getIcon(size);
    }   
    
    /**
     * Registers the button for refresh and component updates and routes its actions to
     * actionPerformed. Only a button that is a Component is shown: the separator panel is added
     * just when the set holds exactly one entry after adding, so it sits before the first embedded
     * button and only if that button is a Component.
     */
    public void addEmbeddedButton(EmbeddedButtonInterface b) {
        embeddedButtons.add(b);
        b.getActionListenerSet().addActionListener(this);
        if(b instanceof Component) {
            if(embeddedButtons.size() == 1) {
                // A 16 by 42 transparent holder keeps the 6 by 32 vertical separator at the height
                // of the 44 pixel buttons.
                Dimension d = new Dimension(16, 42);
                JPanel p = new JPanel();
                p.setOpaque(false);
                p.setLayout(new FlowLayout());
                p.setMinimumSize(d);
                p.setPreferredSize(d);
                JSeparator s = new JSeparator();
                s.setOrientation(JSeparator.VERTICAL);
                d = new Dimension(6, 32);
                s.setPreferredSize(d);
                s.setMinimumSize(d);
                p.add(s);
                toolBar.add(p);
            }
            toolBar.add((Component)b);
        }
    }   
    
    /**
     * Registers what the item data needs before the module starts: the data structure, its
     * importer table, the item privileges when authentication is on, the quantity decimal format,
     * and the item settings page in the settings dialog.
     */
    @Override
    public void doBeforeStart() {
        Database.getInstance().registerDataStructure(ItemDataStructure.class);
        Importer.getInstance().registerImporterTable(ItemImporterTable.class);
        if(DatabaseConfiguration.isAuthenticationEnabled()) {
            for(Privilege p: ItemPrivilege.PRIVILEGES) {
                Database.getInstance().getMultiEngine().addPrivilege(p);
            }
        }
        
        Format.addDecimalFormat("decimal.itemQuantity", Format.DEFAULT_DECIMAL_FORMAT, bundle.getString("QUANTITY_FORMAT_NAME"), false);
        
        SettingsComponent c = new SettingsComponent(SimpleItemSettingsDialog.class,
                                                    bundle.getString("ITEM"),
                                                    ItemLogic.getIcon(22));
        Settings.getInstance().getSettingsDialog().addModuleSettingsComponent(c);
    }
    
    /**
     * Refreshes only the selected tab: a table refills from the database, a product page redraws;
     * any other component is left as it is.
     */
    public void reload() {
        Component c = tabbedPane.getSelectedComponent();
        if(c instanceof IntegratedTable) {
            IntegratedTable t = (IntegratedTable)c;
            t.refill();
        }
        else if(c instanceof HTMLDisplay) {
            HTMLDisplay d = (HTMLDisplay)c;
            d.refresh();
        }
    }
    
    /**
     * Recomputes the selection from the selected tab. Everything is reset first, so a tab with no
     * selection leaves all fields null and an empty side pane. Any exception is logged and
     * swallowed, which leaves the fields as far as they got.
     */
    private void update() {
        try {
            selectedItem = null;
            selectedSeller = null;
            selectedBuyer = null;
            verticalSidePane.clear();
            Collection<Integer> indices = null;
            Component c = tabbedPane.getSelectedComponent();

            // For a table the footer also receives the database indices of all selected rows, but
            // only when there is a selected object.
            if(c instanceof IntegratedTable) {          
                IntegratedTable t = (IntegratedTable)c;
                selectedItem = (MasterItem)t.getSelectedObject();
                if(selectedItem != null) {
                    indices = t.getSelectedDbIndices();
                }
            }
            else if(c instanceof HTMLDisplay) {
                // A product page stays open only in EMBEDDED_MODE or while its product still
                // exists; otherwise the tab is closed and nothing is selected.
                selectedItem = (MasterItem)((HTMLDisplay)c).getObject();
                if(Database.getInstance().getMode() == DatabaseMode.EMBEDDED_MODE || ItemLogic.exists(selectedItem)) {
                    indices = Arrays.asList(selectedItem.getId());
                }
                else {
                    selectedItem = null;
                    tabbedPane.remove(c);
                }
            }

            // Seller and buyer are loaded only for an Item; a MasterItem selection leaves both
            // null.
            if(selectedItem != null && selectedItem instanceof Item) {
                Item item = (Item)selectedItem;
                if(item.sellerId != null) {
                    selectedSeller = new Customer();
                    selectedSeller.setId(item.sellerId);
                    Database.getInstance().getEntityHandler().load(selectedSeller);
                }
                if(item.buyerId != null) {
                    selectedBuyer = new Customer();
                    selectedBuyer.setId(item.buyerId);
                    Database.getInstance().getEntityHandler().load(selectedBuyer);
                }   
            }
            updateMenu();
            
            // The product is always the first entry, even when null, followed by the buyer and
            // then the seller when they were loaded; for example an Item with both ids gives
            // [item, buyer, seller].
            List objectList = new ArrayList();
            objectList.add(selectedItem);
            if(selectedBuyer != null) {
                objectList.add(selectedBuyer);
            }
            if(selectedSeller != null) {
                objectList.add(selectedSeller);
            }
            footPanel.setObjects(objectList, indices);
            verticalSidePane.setObject(selectedItem);
            
            // Embedded buttons get the current tab component, which may be null when no tab is
            // open.
            for(EmbeddedButtonInterface b: embeddedButtons) {
                b.setComponent(c);
            }
        }
        catch(Exception e) {
            Log.error("Update selected.", e);
        }
    }    
    
    /**
     * Enables the tool bar by the exact class of the selection: a MasterItem allows every action,
     * an Item allows clone, history, copy and print but not edit or delete, and no selection
     * disables all of them. A subclass of either falls into the last branch, which disables edit,
     * copy and print but leaves clone, delete and history enabled.
     */
    void updateMenu() {
        final boolean b = selectedItem != null;
        clone.setEnabled(b);
        delete.setEnabled(b);
        history.setEnabled(b);

        if(b && selectedItem.getClass() == MasterItem.class) {
            delete.setEnabled(true);
            edit.setEnabled(true);
            copyToClipboard.setEnabled(true);
            print.setEnabled(true);
        }
        else if(b && selectedItem.getClass() == Item.class) {
            edit.setEnabled(false);
            delete.setEnabled(false);
            copyToClipboard.setEnabled(true);
            print.setEnabled(true);
        }
        else {
            edit.setEnabled(false);
            copyToClipboard.setEnabled(false);
            print.setEnabled(false);
        }
    }

    /**
     * A tab with the same title is selected instead of being opened twice; otherwise only the two
     * known default tabs are built, matched by identity, and any other tab is ignored.
     */
    void addTableTab(ExtendedTab tab) {
        int i = tabbedPane.indexOfTab(tab.getTitle());
        if(i != -1) {
            tabbedPane.setSelectedIndex(i);
        }
        else if(tab == SimpleProductTabs.MASTER_PRODUCTS_TAB) {
            // Master products are limited to the product type, so other item types do not appear
            // in this module.
            addMasterItemTab(tab, "T.TYPE=" + ItemType.PRODUCT.getId(), ItemType.PRODUCT);
        }
        else if(tab ==  SimpleProductTabs.PRODUCT_MOVEMENTS_TAB) {
            // Movements exclude cancelled rows and keep the signed quantity display; inwardFilter
            // is false here, so the filter passes unchanged.
            addItemTab(tab, "(T.CANCELLED=0 AND T.TYPE=" + ItemType.PRODUCT.getId() + ")", true, false, ItemType.PRODUCT);
        }
    }
    
    /**
     * Opens, or selects if already open, the movement history of one master item. A null id does
     * nothing, and the title includes the id, so each master item gets its own tab.
     */
    void addHistoryTab(Integer storeId) {
        if(storeId != null) {
            // For example id 42 gives the bundle's history text followed by ": 42", which is also
            // the title looked for on the next line.
            String title = bundle.getString("HISTORY") + ": " + storeId;
            int i = tabbedPane.indexOfTab(title);
            if(i != -1) {
                tabbedPane.setSelectedIndex(i);
            }
            else {
                // The tab data carries HISTORY_TYPE and the id, so extendedTabAction can rebuild
                // this tab from stored data.
                ExtendedTab historyTab = new ExtendedTab(title,
                                                          bundle.getString("HISTORY_WITH_FOLLOWING_ID") + storeId,
                                                          KeyStroke.getKeyStroke(bundle.getString("DELETE_KEY")).getKeyCode(),
                                                          GeneralIcon.get("time_machine_shaped", 22),
                                                          new ExtendedTabData(Byte.valueOf(SimpleProductTabs.HISTORY_TYPE), storeId),
                                                          false,
                                                          false);
                addItemHistoryTab(historyTab, storeId);
            }   
        }
    }
    
    /**
     * Builds a database table of master items for the tab. The table key is "item." plus the tab
     * data value, so each tab keeps its own table settings. Its mouse and key events, row
     * selection and actions are all routed back to this module before the tab is added and
     * selected.
     */
    private void addMasterItemTab(ExtendedTab tab, String filter, ItemType type) {
        MasterItemTablePanel table = new MasterItemTablePanel(type);
        table.setKey("item." + tab.getData().getValue());
        table.setType(IntegratedTable.DATABASE_TYPE);
        table.setFocusStoreEnabled(true);
        if(filter != null) {
            table.setFilter(filter);
        }
        componentListenerAdaptor.addComponent(table.getTable());
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getActionListenerSet().addActionListener(this);

        tab.setPaneComponent(table);
        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }
    
    /**
     * Builds an item movement table. When inwardFilter is set, authentication is on and the user
     * lacks VIEW_COST_PRICES, the filter is narrowed to outward movements: an empty filter becomes
     * "T.DIRECTION=" plus the outward id, while a filter F becomes "(F AND T.DIRECTION=" plus the
     * outward id plus ")".
     */
    private void addItemTab(ExtendedTab tab, String filter, boolean signed, boolean inwardFilter, ItemType type) {
        if(inwardFilter && DatabaseConfiguration.isAuthenticationEnabled() && !Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES)) {
            if(StringUtils.isNullOrEmpty(filter)) {
                filter = "T.DIRECTION=" + ItemDirection.OUTWARD.getId();
            }
            else {
                filter= "(" + filter + " AND T.DIRECTION=" + ItemDirection.OUTWARD.getId() + ")";
            }
        }
        
        ItemTablePanel table = new ItemTablePanel(type);
        table.setSigned(signed);
        table.setKey("item." + tab.getData().getValue());
        table.setType(IntegratedTable.DATABASE_TYPE);
        table.setFocusStoreEnabled(true);
        if(filter != null) {
            table.setFilter(filter);
        }
        componentListenerAdaptor.addComponent(table.getTable());
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getActionListenerSet().addActionListener(this);
        // Column defaults are set before the table is placed in the tab.
        setDefaultItemColumnVisibilities(table, tab);

        tab.setPaneComponent(table);
        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }
    
    /**
     * Hides the STATE column by default in item tables; the tab argument is not read.
     */
    private void setDefaultItemColumnVisibilities(ItemTablePanel table, ExtendedTab tab) {
        table.setDefaultVisibility(ItemTablePanel.COLUMNS.STATE, false);
    }
    
    /**
     * Builds a signed movement table limited to one master item; here the table is initialized
     * before setMasterFilter is applied, and it uses the ItemTablePanel without a type argument.
     */
    private void addItemHistoryTab(ExtendedTab tab, Integer storeId) {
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
    
    /**
     * Opens a product page for the item, or selects it if a tab with the same "PRODUCT: id" title
     * is already open; a null item does nothing.
     */
    void addObjectTab(MasterItem x) {
        if(x != null) {
            String title = bundle.getString("PRODUCT") + ": " + x.getId();
            int i = tabbedPane.indexOfTab(title);
            if(i != -1) {
                tabbedPane.setSelectedIndex(i);
            }
            else {
                ExtendedTab tab = new ExtendedTab();
                tab.setTitle(title);
                tab.setIcon(ItemLogic.getIcon(x, 22));
                // The editor pane is registered so that clicks and keys on the page reach the same
                // handlers as the table rows.
                final HTMLDisplay display = new HTMLDisplay(new ItemHTMLPage());
                componentListenerAdaptor.addComponent(display.getEditorPane());
                display.setObject(x);
                tab.setPaneComponent(display);
                // DISPLAY_TYPE data with the id lets extendedTabAction reopen this page later by
                // loading the item again.
                tab.setData(new ExtendedTabData(ExtendedTabList.DISPLAY_TYPE, x.getId()));
                tabbedPane.addTab(tab);
                tabbedPane.setSelectedComponent(tab.getPaneComponent());
                // Only the buttons are refreshed here; selectedItem itself is recomputed by
                // update.
                updateMenu();
            }
        }
    }

    public void addItem() {}
    
    /**
     * Creates all child components and lays them out: the left tool bar holds the 44 pixel action
     * buttons, the right one holds the 32 pixel settings, full screen and shortcut buttons, and
     * the side pane fills the rest of the module under the tool bars.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        footPanel = new FooterContainer();
        tabbedPane = new ExtendedTabbedPane();
        menuPanel = new JPanel();
        toolBar = new JToolBar();
        add = new JButton();
        clone = new JButton();
        edit = new JButton();
        delete = new JButton();
        history = new JButton();
        print = new JButton();
        copyToClipboard = new JButton();
        massPriceManipulate = new JButton();
        toolBar2 = new JToolBar();
        settings = new JButton();
        fullScreen = new JButton();
        mnemonics = new HelpButton();
        verticalSidePane = new VerticalSidePane();

        setLayout(new BorderLayout());

        menuPanel.setOpaque(false);
        menuPanel.setLayout(new BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        add.setIcon(TangoIcon.get("actions/list-add", 32));
        // Each mnemonic is parsed from a key stroke text in the bundle; a missing or unparsable
        // entry would make getKeyStroke return null and the call fail while the module is built.
        add.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("NEW_KEY")).getKeyCode()
        );
        add.setToolTipText(bundle.getString("NEW") + " " + MnemonicUtils.getTooltip(add));
        add.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // Tool bar buttons are not focusable, so a click leaves keyboard focus in the table or
        // page.
        add.setFocusable(false);
        add.setHorizontalTextPosition(SwingConstants.RIGHT);
        add.setMaximumSize(new Dimension(44, 44));
        add.setMinimumSize(new Dimension(44, 44));
        add.setPreferredSize(new Dimension(44, 44));
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addActionPerformed(evt);
            }
        });

        toolBar.add(add);
        add.getAccessibleContext().setAccessibleName(bundle.getString("NEW"));

        clone.setIcon(TangoIcon.get("actions/clone", 32));
        clone.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CLONE_KEY")).getKeyCode()
        );
        clone.setToolTipText(bundle.getString("CLONE") + " " + MnemonicUtils.getTooltip(clone));
        clone.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        clone.setFocusable(false);
        clone.setHorizontalTextPosition(SwingConstants.CENTER);
        clone.setMaximumSize(new Dimension(44, 44));
        clone.setMinimumSize(new Dimension(44, 44));
        clone.setPreferredSize(new Dimension(44, 44));
        clone.setVerticalTextPosition(SwingConstants.BOTTOM);
        clone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cloneActionPerformed(evt);
            }
        });

        toolBar.add(clone);
        clone.getAccessibleContext().setAccessibleName(bundle.getString("CLONE"));

        edit.setIcon(OnebitIcon.get("onebit_20", 32));
        edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EDIT_KEY")).getKeyCode()
        );
        edit.setToolTipText(bundle.getString("EDIT") + " " + MnemonicUtils.getTooltip(edit));
        edit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(SwingConstants.RIGHT);
        edit.setMaximumSize(new Dimension(44, 44));
        edit.setMinimumSize(new Dimension(44, 44));
        edit.setPreferredSize(new Dimension(44, 44));
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });

        toolBar.add(edit);
        edit.getAccessibleContext().setAccessibleName(bundle.getString("EDIT"));

        delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
        delete.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("DELETE_KEY")).getKeyCode()
        );
        delete.setToolTipText(bundle.getString("DELETE") + " " + MnemonicUtils.getTooltip(delete));
        delete.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        delete.setFocusable(false);
        delete.setHorizontalTextPosition(SwingConstants.RIGHT);
        delete.setMaximumSize(new Dimension(44, 44));
        delete.setMinimumSize(new Dimension(44, 44));
        delete.setPreferredSize(new Dimension(44, 44));
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteActionPerformed(evt);
            }
        });

        toolBar.add(delete);
        delete.getAccessibleContext().setAccessibleName(bundle.getString("DELETE"));

        history.setIcon(GeneralIcon.get("time_machine_shaped", 32));
        history.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("HISTORY_KEY")).getKeyCode()
        );
        history.setToolTipText(bundle.getString("HISTORY") + " "  + MnemonicUtils.getTooltip(history));
        history.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        history.setFocusable(false);
        history.setHorizontalTextPosition(SwingConstants.CENTER);
        history.setMaximumSize(new Dimension(44, 44));
        history.setMinimumSize(new Dimension(44, 44));
        history.setPreferredSize(new Dimension(44, 44));
        history.setVerticalTextPosition(SwingConstants.BOTTOM);
        history.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                historyActionPerformed(evt);
            }
        });

        toolBar.add(history);
        history.getAccessibleContext().setAccessibleName(bundle.getString("HISTORY_SHORT"));

        print.setIcon(TangoIcon.get("actions/print", 32));
        print.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("PRINT_KEY")).getKeyCode()
        );
        print.setToolTipText(bundle.getString("PRINT") + " " + MnemonicUtils.getTooltip(print));
        print.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        print.setFocusable(false);
        print.setHorizontalTextPosition(SwingConstants.RIGHT);
        print.setMaximumSize(new Dimension(44, 44));
        print.setMinimumSize(new Dimension(44, 44));
        print.setPreferredSize(new Dimension(44, 44));
        print.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printActionPerformed(evt);
            }
        });

        toolBar.add(print);
        print.getAccessibleContext().setAccessibleName(bundle.getString("PRINT"));

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 32));
        copyToClipboard.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("COPY_TO_CLIPBOARD_KEY")).getKeyCode()
        );
        copyToClipboard.setToolTipText(bundle.getString("COPY_TO_CLIPBOARD") + " " + MnemonicUtils.getTooltip(copyToClipboard));
        copyToClipboard.setFocusable(false);
        copyToClipboard.setHorizontalTextPosition(SwingConstants.CENTER);
        copyToClipboard.setMaximumSize(new Dimension(44, 44));
        copyToClipboard.setMinimumSize(new Dimension(44, 44));
        copyToClipboard.setPreferredSize(new Dimension(44, 44));
        copyToClipboard.setVerticalTextPosition(SwingConstants.BOTTOM);
        copyToClipboard.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyToClipboardActionPerformed(evt);
            }
        });

        toolBar.add(copyToClipboard);
        copyToClipboard.getAccessibleContext().setAccessibleName(bundle.getString("COPY"));

        // The button shows a drawn "+/-" text icon instead of an image.
        massPriceManipulate.setIcon(new TextIcon("+/-", new Font("Default", Font.PLAIN, 28), Color.darkGray));
        massPriceManipulate.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("MASS_PRICE_TAX_CHANGE_KEY")).getKeyCode()
        );
        massPriceManipulate.setToolTipText(bundle.getString("MASS_PRICE_TAX_CHANGE") + " " + MnemonicUtils.getTooltip(massPriceManipulate));
        massPriceManipulate.setFocusable(false);
        massPriceManipulate.setHorizontalTextPosition(SwingConstants.CENTER);
        massPriceManipulate.setMaximumSize(new Dimension(44, 44));
        massPriceManipulate.setMinimumSize(new Dimension(44, 44));
        massPriceManipulate.setPreferredSize(new Dimension(44, 44));
        massPriceManipulate.setVerticalTextPosition(SwingConstants.BOTTOM);
        massPriceManipulate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                massPriceManipulateActionPerformed(evt);
            }
        });

        toolBar.add(massPriceManipulate);
        massPriceManipulate.getAccessibleContext().setAccessibleName(bundle.getString("CHANGE"));

        menuPanel.add(toolBar, BorderLayout.WEST);

        toolBar2.setFloatable(false);
        toolBar2.setRollover(true);
        toolBar2.setBorderPainted(false);
        toolBar2.setOpaque(false);

        settings.setIcon(TangoIcon.get("emblems/emblem-system", 32));
        settings.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("SETTINGS_KEY")).getKeyCode()
        );
        settings.setToolTipText(bundle.getString("SETTINGS") + " " + MnemonicUtils.getTooltip(settings));
        settings.setFocusable(false);
        settings.setHorizontalTextPosition(SwingConstants.CENTER);
        settings.setMaximumSize(new Dimension(32, 44));
        settings.setMinimumSize(new Dimension(32, 32));
        settings.setPreferredSize(new Dimension(32, 32));
        settings.setVerticalTextPosition(SwingConstants.BOTTOM);
        settings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                settingsActionPerformed(evt);
            }
        });

        toolBar2.add(settings);
        settings.getAccessibleContext().setAccessibleName(bundle.getString("SETTINGS"));

        fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 32));
        fullScreen.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("FULL_SCREEN_KEY")).getKeyCode()
        );
        fullScreen.setToolTipText(bundle.getString("FULL_SCREEN") + " " + MnemonicUtils.getTooltip(fullScreen));
        fullScreen.setFocusable(false);
        fullScreen.setHorizontalTextPosition(SwingConstants.CENTER);
        fullScreen.setMaximumSize(new Dimension(32, 32));
        fullScreen.setMinimumSize(new Dimension(32, 32));
        fullScreen.setPreferredSize(new Dimension(32, 32));
        fullScreen.setVerticalTextPosition(SwingConstants.BOTTOM);
        fullScreen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fullScreenActionPerformed(evt);
            }
        });

        toolBar2.add(fullScreen);
        fullScreen.getAccessibleContext().setAccessibleName(bundle.getString("FULL_SCREEN"));

        mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 32));
        mnemonics.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("SHORTCUTS_KEY")).getKeyCode()
        );
        mnemonics.setToolTipText(bundle.getString("SHORTCUTS") + " " + MnemonicUtils.getTooltip(mnemonics));
        mnemonics.setFocusable(false);
        mnemonics.setHorizontalTextPosition(SwingConstants.CENTER);
        mnemonics.setMaximumSize(new Dimension(32, 32));
        mnemonics.setMinimumSize(new Dimension(32, 32));
        mnemonics.setPreferredSize(new Dimension(32, 32));
        mnemonics.setVerticalTextPosition(SwingConstants.BOTTOM);
        mnemonics.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnemonicsActionPerformed(evt);
            }
        });

        toolBar2.add(mnemonics);
        mnemonics.getAccessibleContext().setAccessibleName(bundle.getString("SHORTCUTS"));

        menuPanel.add(toolBar2, BorderLayout.EAST);

        // The side pane is put in the centre; the constructor later sets the tab pane and footer
        // as its main and side components.
        add(menuPanel, BorderLayout.NORTH);
        add(verticalSidePane, BorderLayout.CENTER);
    }//GEN-END:initComponents

    /**
     * Returns at once for null; for any other product it also does nothing.
     */
    private void selectTable(MasterItem x) {
        if(x == null) {
            return;
        }
    }

    /**
     * Refreshes the selected tab after a change. A product page holding a database object is
     * redrawn and the selection recomputed; a table is refilled, and when select is set the given
     * product is looked up again by id. Any other component is left alone.
     */
    private void refill(MasterItem x, boolean select) {
        Component selected = tabbedPane.getSelectedComponent();
        if(selected instanceof HTMLDisplay) {
            HTMLDisplay d = (HTMLDisplay)selected;
            if(d.getObject() instanceof DatabaseObjectInterface) {
                d.refresh();
                update();
                return;
            }
        }
        
        if(selected instanceof IntegratedTable) {
            IntegratedTable t = (IntegratedTable)selected;
            t.refill();
            if(select && x != null && t.selectId(x.getId())) {
                return;
            }
        }
    }
    
    /**
     * Opens the create dialog for a new product master item. A data structure change rebuilds the
     * tabs first; when the item was created the current tab is refilled with it selected.
     */
    private void addActionPerformed(ActionEvent evt) {
        UserEntityReport report = Database.getInstance().getUserEntityHandler().create(MasterItem.class, ItemType.PRODUCT);
        if(report.dataStructureChanged) {
            reinitialize();
        }
        if(report.performed) {
            selectTable((MasterItem)report.object);
            refill((MasterItem)report.object, true);
        }
    }
    
    /**
     * Only an exact MasterItem can be edited, matching the edit button's enabled state.
     */
    private void editActionPerformed(ActionEvent evt) {
        if(selectedItem != null && selectedItem.getClass() == MasterItem.class) {
            // Outside EMBEDDED_MODE the selection is read again first, which also closes a page
            // whose product no longer exists.
            if(Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
                update();
            }
            
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = 
                    (AutoCloseableIteratorProvider<AbstractDatabaseObject>)tabbedPane.getSelectedComponent();
            // The edited object is taken from the selected tab itself rather than from
            // selectedItem.
            UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(objects.getSelectedObject());
            if(report.dataStructureChanged) {
                reinitialize();
            }
            if(report.performed) {
                // The refill does not reselect, so the table keeps its current selection.
                refill((MasterItem)report.object, false);
            }         
        }
    }
    
    /**
     * After a delete, closes every product page whose object has no id left; it relies on each
     * page holding an Item.
     */
    private void removeDeleted() {
        for(Component c: tabbedPane.getComponents()) {
            if(c instanceof HTMLDisplay && ((Item)((HTMLDisplay)c).getObject()).getId() == null) {
                tabbedPane.remove(c);
            }
        }
    }
    
    /**
     * Deletes the objects selected in the current tab; when the deletion happened the tab is
     * reloaded, the selection recomputed and pages of deleted items closed.
     */
    private void deleteActionPerformed(ActionEvent evt) {
        if(Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
            update();
        }

        AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = 
                (AutoCloseableIteratorProvider<AbstractDatabaseObject>)tabbedPane.getSelectedComponent();
        UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
        if(report.performed) {
            reload();
            update();
            removeDeleted();
        }
    }
    
    /**
     * The print menu opens just below the print button, with 22 pixel icons, for the objects of
     * the selected tab.
     */
    private void printActionPerformed(ActionEvent evt) {
        if(Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
            update();
        }
        Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().print(print, 
                                                            (AutoCloseableIteratorProvider<AbstractDatabaseObject>)component, 
                                                            this, 
                                                            22, 
                                                            0, 
                                                            print.getHeight());
    }
    
    /**
     * Works like print but copies the selected tab's objects, with its menu below the copy button.
     */
    private void copyToClipboardActionPerformed(ActionEvent evt) {
        if(Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
            update();
        }
        Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().copy(copyToClipboard, 
                                                           (AutoCloseableIteratorProvider<AbstractDatabaseObject>)component, 
                                                           this, 
                                                           22, 
                                                           0, 
                                                           copyToClipboard.getHeight());
    }
    
    private void mnemonicsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnemonicsActionPerformed
    }//GEN-LAST:event_mnemonicsActionPerformed

    /**
     * The icon shows the action the next click will do: after switching to full screen the button
     * shows the small screen icon, and the other way round.
     */
    private void fullScreenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fullScreenActionPerformed
        boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
        fullScreen.setIcon(targetFullScreen ? TangoIcon.get("actions/view-smallscreen", 32) : TangoIcon.get("actions/view-fullscreen", 32));
        MainWindow.getInstance().setFullScreen(targetFullScreen);
    }//GEN-LAST:event_fullScreenActionPerformed

    private void settingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_settingsActionPerformed
        // When the settings were changed, the tab is refilled and the current product selected
        // again.
        if(ItemUserLogic.changeSettings()) {
            refill(selectedItem, true);
        }
    }//GEN-LAST:event_settingsActionPerformed

    /**
     * Mass changes are offered only on the master products tab; on any other tab an information
     * message is shown instead.
     */
    private void massPriceManipulateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_massPriceManipulateActionPerformed
        if(tabbedPane.getSelectedTab() == SimpleProductTabs.MASTER_PRODUCTS_TAB) {
            JPopupMenu popup = new JPopupMenu();
            Icon icon = new TextIcon("+/-", new Font("Default", Font.BOLD, 16));
            Dimension size = new Dimension(0, 32);

            JMenuItem item = new JMenuItem(bundle.getString("MASS_COST_PRICE_CHANGE"), icon);
            item.setMinimumSize(size);
            // Each menu entry runs its mass change on the selected tab component and then reloads
            // that tab so the new values appear.
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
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
                    // Quantity reset is not given the tab component, unlike the price and tax
                    // changes above.
                    ItemUserLogic.resetQuantities();
                    reload();
                }
            });
            popup.add(item);
            
            // The popup opens just below the button.
            popup.show(massPriceManipulate, 0, massPriceManipulate.getHeight());
        }
        else {
            Io.showInfoMessage(bundle.getString("MASS_PRICE_TAX_CHANGE"), bundle.getString("MASS_CHANGE_DISABLED"));
        }
    }//GEN-LAST:event_massPriceManipulateActionPerformed

    /**
     * Picks the master item id for the history tab: a MasterItem uses its own id, and an Item uses
     * its masterItemId. For any other class the id stays null, so addHistoryTab opens nothing.
     */
    private void historyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_historyActionPerformed
        if(selectedItem != null) {
            Integer storeId = null;
            if(selectedItem.getClass().equals(MasterItem.class)) {
                storeId = selectedItem.id;
            }
            else if(selectedItem.getClass().equals(Item.class)) {
                storeId = ((Item)selectedItem).masterItemId;
            }
            addHistoryTab(storeId);
        }
    }//GEN-LAST:event_historyActionPerformed

    /**
     * Clones the selected product; outside EMBEDDED_MODE the selection is read again first. A data
     * structure change runs a full deinitialize and initialize, which also stores and reloads the
     * open tabs.
     */
    private void cloneActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cloneActionPerformed
        if(Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
            update();
        }
        
        if(selectedItem != null) {
            UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(selectedItem);
            if(report.dataStructureChanged) {
                deinitialize();
                initialize();
            }
            if(report.performed) {
                // The tab is refilled with the cloned object selected.
                refill((MasterItem)report.object, true);
            }
        }
    }//GEN-LAST:event_cloneActionPerformed


}
