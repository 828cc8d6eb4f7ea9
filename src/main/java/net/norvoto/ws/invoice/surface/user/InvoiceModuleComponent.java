/*
 * Swing panel for the invoice module: a toolbar row over a tabbed area of invoice, invoice-item
 * and invoice-range tables and single-invoice views, with a category tree beside the tabs and a
 * footer of detail panels below. Tables, the side tree, the tab pane, embedded buttons and the
 * online-invoice manager all report back into this panel. Most of those events end in reload(),
 * which refills the visible table, and then update(), which works out the selected invoice, item
 * or range from the current tab, feeds the footer and sets which buttons are enabled. The
 * selectedInvoice, selectedInvoiceItem and selectedRange fields hold that derived selection. The
 * toolbar handlers read these fields, so in non-embedded database mode each handler first calls
 * update() to work from a fresh selection. The initialize and deinitialize pair attaches and
 * detaches the listeners and stores the tab layout, and the initialized flag keeps deferred
 * callbacks from running while the panel is torn down.
 */
package net.norvoto.ws.invoice.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.html.HTMLMnemonicsTips;
import net.norvoto.commons.structure.Interval;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.user.AiChatDialog;
import net.norvoto.ws.aichat.user.AiChatModule;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.database.save.group.DataGroupManager;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.surface.user.EmailButton;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCashManager;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoicePrivilege;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.cashbook.CashbookButton;
import net.norvoto.ws.invoice.surface.nav.NAVExportButton;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.MasterConnectorToolbar;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceFootPanel;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceManager;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceTablePanel;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceUpdateListener;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.swings.ToolbarTools;
import net.norvoto.ws.system.Io;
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
import net.norvoto.ws.table.TableRecordAction;

public final class InvoiceModuleComponent extends javax.swing.JPanel
implements Reinitializer, ListSelectionListener, ActionListener, ExtendedTabEventListener, ChangeListener, CommonComponentListener {
    
    /**
     * Localised texts for the invoice module, shared by every instance and read for labels,
     * tooltips and dialog messages.
     */
    private static final ResourceBundle bundle = InvoiceBundle.getResource();
    /**
     * Default rounding value for the JVM's default locale, set once by the static block below; it
     * stays null for locales the block does not list, and getDefaultRounding turns null into 1.0.
     */
    private static BigDecimal defaultRounding = null;

    static {
        // Picks the default rounding by locale: Hungarian gets 5.0, the nine listed English-using
        // locales get 0.01, and any other locale leaves the field null. For example, a German
        // default locale matches neither branch, so getDefaultRounding later returns 1.0.
        if (Language.HU.equals(Language.getDefaultLocale()))
            setDefaultRounding(new BigDecimal("5.0"));
        else if (Language.US.equals(Language.getDefaultLocale()) ||
                 Language.GB.equals(Language.getDefaultLocale()) ||
                 Language.SR.equals(Language.getDefaultLocale()) ||
                 Language.ZA.equals(Language.getDefaultLocale()) ||
                 Language.CA.equals(Language.getDefaultLocale()) ||
                 Language.AU.equals(Language.getDefaultLocale()) ||
                 Language.IN.equals(Language.getDefaultLocale()) ||
                 Language.AE.equals(Language.getDefaultLocale()) ||
                 Language.IE.equals(Language.getDefaultLocale()))
            setDefaultRounding(new BigDecimal("0.01"));
    }

    /**
     * Buttons added through addEmbeddedButton. Each gets this panel as action listener, receives
     * the current tab component on every update() and refreshes its visibility in initialize(); a
     * HashSet gives no order for these loops.
     */
    private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<>();
    /**
     * Key prefix under which the side panes, footer and tab pane store their state, and the stem
     * of each table's key, for example "invoice." followed by the tab's data value.
     */
    public static final String KEY = "invoice";
    /**
     * True only between the end of initialize() and the start of deinitialize(); stateChanged and
     * actionPerformed do nothing while it is false, so late events cannot reload a half-built or
     * stopped panel.
     */
    private boolean initialized = false;
    
    /**
     * Current selection as derived by update(); at most one of invoice and range is set from a
     * table tab, but an invoice-item selection also fills selectedInvoice with the item's parent
     * invoice.
     */
    private Invoice selectedInvoice;
    private InvoiceItem selectedInvoiceItem;
    private InvoiceRange selectedRange;
    
    private final EmailButton emailButton;
    /**
     * Footer panel for ranges, kept as a field because update() enables it only when a range is
     * selected and disables it when an invoice is selected.
     */
    private final InvoicesFootPanel invoicesFoot = new InvoicesFootPanel(InvoiceRange.class);
    /**
     * Adaptor that forwards mouse and key events of each registered table or editor pane to this
     * panel's CommonComponentListener methods (double click, enter, delete, context key, right
     * click).
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);
    private final OnlineInvoiceListener onlineInvoiceListener = new OnlineInvoiceListener();
    /**
     * Static, so one cash manager is shared by every instance; when it is null the cash button is
     * hidden at initialize() and cashActionPerformed returns at once.
     */
    private static InvoiceCashManager cashManager;
    
    /**
     * Receives updates from OnlineInvoiceManager; it is registered in initialize() and removed in
     * deinitialize(), so it only acts while the panel is live.
     */
    private class OnlineInvoiceListener implements OnlineInvoiceUpdateListener {

        @Override
        public void update() {
            // The update may arrive off the Swing event thread, so the refill and selection
            // refresh are posted to that thread; reload runs first so update reads the refreshed
            // rows.
            SwingUtilities.invokeLater(() -> {
                InvoiceModuleComponent.this.reload();
                InvoiceModuleComponent.this.update();
            });
        }
    }
    
    /**
     * Creates new form InvoiceModuleComponent
     */
    public InvoiceModuleComponent() {
        // Creates all Swing fields; every line below uses them, so this call has to stay first.
        initComponents();
        // Nests the panes: the horizontal pane puts the side tree beside the tab pane, and the
        // vertical pane puts the footer below that whole block.
        horizontalSidePane.setKey(KEY);
        horizontalSidePane.setMainComponent(tabbedPane);
        horizontalSidePane.setSideComponent(sidePanel);
        verticalSidePane.setKey(KEY);
        verticalSidePane.setMainComponent(horizontalSidePane);
        verticalSidePane.setSideComponent(footPanel);
        // The email button is kept in a final field as well as in the embedded set, and is the
        // first button added, so addEmbeddedButton puts the separator panel just before it.
        addEmbeddedButton(emailButton = new EmailButton(KEY, 32, true, true));
        addEmbeddedButton(new InvoiceSaverButton());
        // The export and cashbook buttons are added only when the default locale is Hungarian; in
        // every other locale they never exist.
        if (Language.getDefaultLocale() == Language.HU) {
            addEmbeddedButton(new NAVExportButton());
            addEmbeddedButton(new CashbookButton());
        }
        footPanel.setKey(KEY);
        // Shown by the footer when nothing is selected; upper-cased with the default locale.
        footPanel.setEmptyMessage(bundle.getString("INVOICE_NO_SELECTED_INVOICE").toUpperCase());
        footPanel.addFooterComponent(new InvoiceItemFootPanel(), true);
        footPanel.addFooterComponent(new InvoiceFootPanel(), true);
        footPanel.addFooterComponent(new InvoiceSellerFootPanel(), true);
        footPanel.addFooterComponent(new InvoiceBuyerFootPanel(), true);
        footPanel.addFooterComponent(new InvoiceExternalItemsFootPanel(), false);
        footPanel.addFooterComponent(invoicesFoot, false);
        footPanel.addFooterComponent(new OnlineInvoiceFootPanel(), true);
        tabbedPane.setKey(KEY);
        // The tab pane is told which tabs are default ones and routes tab restore requests to
        // extendedTabAction and background clicks to actionPerformed.
        tabbedPane.setDefaultTabs(new InvoiceTabs());
        tabbedPane.setExtendedTabEventListener(this);
        tabbedPane.setBackgroundLabel(bundle.getString("INVOICE_OPEN_TABLE_CAPITAL"));
        tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
        tabbedPane.getActionListenerSet().addActionListener(this);
        // The settlement button is built in initComponents but only placed on the toolbar here,
        // outside simple mode, so in simple mode it is never shown.
        if (!WsConfig.simple)
            toolBar.add(settlement);
        setMnemonicsTip();
    }
    
    @Override
    public void initialize() {
        // Order matters: panes and tabs are loaded before the first reload/update so there is a
        // selected tab to read, and the tab change listener is attached only after that first pass
        // so it does not fire during loading.
        try {
            updateSimplicity();
            OnlineInvoiceManager.addUpdateListener(onlineInvoiceListener);
            verticalSidePane.initialize();
            horizontalSidePane.initialize();
            tabbedPane.load();
            footPanel.initialize();
            sidePanel.update();
            reload();
            update();
            sidePanel.getActionListenerSet().addActionListener(this);
            for (EmbeddedButtonInterface b : embeddedButtons)
                b.refreshVisibility();
            tabbedPane.addChangeListener(this);
            cash.setVisible(cashManager != null);
            // The tax balance bar shows only when the setting (default true) is on and either
            // authentication is off or the user holds VIEW_TAX_BALANCE; otherwise it is hidden and
            // never initialised.
            if ((!DatabaseConfiguration.isAuthenticationEnabled() || Database.getInstance().getUserHandler().getUser().hasPrivilege(InvoicePrivilege.VIEW_TAX_BALANCE)) && Settings.getInstance().get("invoice.module.showTaxBalance", true)) {
                taxBalance.setVisible(true);
                taxBalance.initialize();
            } else
                taxBalance.setVisible(false);
            connectorToolbar.initialize();
            help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
            Component c = tabbedPane.getSelectedComponent();
            if (c != null)
                c.requestFocusInWindow();
        } catch (Exception e) {
            Log.error("Initialize.", e);
        }
        initialized = true;
    }
    
    /**
     * Simple mode hides the table chooser, the incoming-invoice button, the open-in-tab and
     * open-in-window buttons and their separator panels, makes both toolbars verbose and limits
     * the tab pane to default tabs; the else branch undoes all of it when the mode is switched
     * off.
     */
    private void updateSimplicity() {
        if (WsConfig.simple) {
            newTab.setVisible(false);
            incommingInvoice.setVisible(false);
            separatorPanel1.setVisible(false);
            openInTab.setVisible(false);
            openInWindow.setVisible(false);
            separatorPanel2.setVisible(false);
        } else {
            newTab.setVisible(true);
            incommingInvoice.setVisible(true);
            separatorPanel1.setVisible(true);
            openInTab.setVisible(true);
            openInWindow.setVisible(true);
            separatorPanel2.setVisible(true);
        }
        ToolbarTools.setToolbarVerbose(toolBar, WsConfig.simple);
        ToolbarTools.setToolbarVerbose(toolBar2, WsConfig.simple);
        tabbedPane.setOnlyDefaultTabsEnabled(WsConfig.simple);
    }
    
    @Override
    public void deinitialize() {
        // Cleared first so any stateChanged runnable already queued on the event thread finds the
        // panel stopped and skips its reload.
        initialized = false;
        tabbedPane.removeChangeListener(this);
        OnlineInvoiceManager.removeUpdateListener(onlineInvoiceListener);
        horizontalSidePane.deinitialize();
        verticalSidePane.deinitialize();
        footPanel.deinitialize();
        // Tab layout is stored after the side panes and footer are stopped, so the next
        // initialize() can load it back through tabbedPane.load().
        tabbedPane.store();
        taxBalance.deinitialize();
        connectorToolbar.deinitialize();
    }
    
    @Override
    public void reinitialize() {
        // Full restart used after settings change or when a create/cancel report says the data
        // structure changed; afterwards the open-database warning is set again from the current
        // configuration.
        deinitialize();
        initialize();
        setDatabaseOpenWarning();
        help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
    }
    
    /**
     * Turns the open-database warning on, with its localised title and question, only when the
     * invoice module key is activated in the configuration; otherwise it is switched off with null
     * texts.
     */
    private void setDatabaseOpenWarning() {
        if (Configuration.getInstance().isActivated(InvoiceModuleComponent.KEY))
            DataGroupManager.setOpenDatabaseWarning(true, bundle.getString("INVOICE_DB_LOAD_TITLE"), bundle.getString("INVOICE_DB_LOAD_QUESTION"));
        else
            DataGroupManager.setOpenDatabaseWarning(false, null, null);
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        // Runs after the tab switch has finished so getSelectedComponent() already returns the new
        // tab; the initialized check is made at run time, not at event time.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (initialized) {
                    reload();
                    update();                    
                }
            }
        });
    }
    
    /**
     * Builds the create menu afresh on each click, so the cancellation entry reflects the invoice
     * selected at that moment. Entries: new invoice, new incoming invoice (authentication on and
     * VIEW_COST_PRICES held), cancellation invoice (selected invoice can be cancelled), a
     * separator, then new range.
     */
    private JPopupMenu createNewMenuPopup() {
        Border border = BorderFactory.createEmptyBorder(0, 10, 0, 10);
        int iconSize = 22;
        JPopupMenu popup = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem(bundle.getString("INVOICE_NEW_INVOICE"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke("S").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(Invoice.getIcon(iconSize));
        menuItem.setBorder(border);
        // After a successful create the side tree is rebuilt, the matching tab is chosen and the
        // new invoice reselected; a report that only flags a data structure change leads to a
        // plain reload and update instead.
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Invoice.class, InvoiceType.NORMAL);
                if (report.performed) {
                    updateCategories();
                    selectTable(report.object);
                    refill((Invoice)report.object, true);
                } else if (report.dataStructureChanged) {
                    reload();
                    update();
                }
            }
        });
        popup.add(menuItem);
        // Unlike the items tab, which also opens when authentication is off, this entry needs
        // authentication enabled as well as the privilege.
        if (DatabaseConfiguration.isAuthenticationEnabled() && Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES)) {
            menuItem = new JMenuItem(bundle.getString("INVOICE_NEW_INCOMMING_INVOICE"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke("S").getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(TangoIcon.get("actions/incomming-invoice", iconSize));
            menuItem.setBorder(border);
            menuItem.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    createIncommingInvoice();
                }
            });
            popup.add(menuItem);
        }
        // Checked while building the menu; the action below reads selectedInvoice again when
        // clicked.
        if (selectedInvoice != null && selectedInvoice.canBeCancelled()) {
            menuItem = new JMenuItem(bundle.getString("INVOICE_NEW_CANCELLATION_INVOICE"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke("A").getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(TangoIcon.get("actions/invoice-cancel", iconSize));
            menuItem.setBorder(border);
            menuItem.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // When the data structure changed the whole panel restarts first, then a
                    // performed cancel selects and refills with the report's object.
                    UserEntityReport report = Database.getInstance().getUserEntityHandler().cancel(selectedInvoice);
                    if (report.dataStructureChanged)
                        reinitialize();
                    if (report.performed) {
                        updateCategories();
                        selectTable(report.object);
                        refill((AbstractDatabaseObject)report.object, true);
                    }
                }
            });
            popup.add(menuItem);
        }
        popup.addSeparator();
        menuItem = new JMenuItem(bundle.getString("INVOICE_NEW_INVOICE_RANGE"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke("T").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(InvoiceRange.getIcon(iconSize));
        menuItem.setBorder(border);
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Range creation follows the same order as cancellation: restart on a structure
                // change, then select the ranges tab and the new record.
                UserEntityReport report = Database.getInstance().getUserEntityHandler().create(InvoiceRange.class);
                if (report.dataStructureChanged)
                    reinitialize();
                if (report.performed) {
                    updateCategories();
                    selectTable(report.object);
                    refill((AbstractDatabaseObject)report.object, true);
                }
            }
        });
        popup.add(menuItem);
        return popup;
    }
    
    /**
     * Used by both the toolbar button and the menu entry. A null result from
     * Invoice.createIncommingInvoice() takes the reload/update path, so the table is refreshed
     * even when nothing was created.
     */
    private void createIncommingInvoice() {
        Invoice invoice = Invoice.createIncommingInvoice();
        if (invoice != null) {
            updateCategories();
            selectTable(invoice);
            refill(invoice, true);
        } else {
            reload();
            update();
        }
    }
    
    @Override
    public void mouseRightClicked(MouseEvent e) {
        Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().popup((Component)e.getSource(), (AutoCloseableIteratorProvider<AbstractDatabaseObject>)component, this, 22, e.getX(), e.getY());
    }

    @Override
    public void mouseDoubleClicked(MouseEvent e) {
        // A selected range is always edited. For a selected non-incoming invoice the configured
        // action picks a new tab only for OPEN_IN_NEW_TAB, and every other setting opens a window;
        // otherwise EDIT, OPEN_IN_NEW_TAB and OPEN_IN_NEW_WINDOW map one to one, and any other
        // value does nothing.
        if (selectedRange != null)
            editActionPerformed(null);
        else {
            TableRecordAction action = TableRecordAction.actionByDoubleClick();
            if (selectedInvoice != null && selectedInvoice.type != InvoiceType.INCOMMING_INVOICE) {
                if (action == TableRecordAction.OPEN_IN_NEW_TAB)
                    openInTabActionPerformed(null);
                else
                    openInWindowActionPerformed(null);
            } else {
                if (action == TableRecordAction.EDIT)
                    editActionPerformed(null);
                else if (action == TableRecordAction.OPEN_IN_NEW_TAB)
                    openInTabActionPerformed(null);
                else if (action == TableRecordAction.OPEN_IN_NEW_WINDOW)
                    openInWindowActionPerformed(null);
            }
        }
    }
    
    @Override
    public void enterKeyPressed(KeyEvent e) {
        // Same routing as a double click, reading the same double-click setting, except that when
        // no invoice, or an incoming one, is selected the EDIT setting opens a window.
        if (selectedRange != null)
            editActionPerformed(null);
        else {
            TableRecordAction action = TableRecordAction.actionByDoubleClick();
            if (selectedInvoice != null && selectedInvoice.type != InvoiceType.INCOMMING_INVOICE) {
                if (action == TableRecordAction.OPEN_IN_NEW_TAB)
                    openInTabActionPerformed(null);
                else
                    openInWindowActionPerformed(null);
            } else {
                if (action == TableRecordAction.EDIT)
                    openInWindowActionPerformed(null);
                else if (action == TableRecordAction.OPEN_IN_NEW_TAB)
                    openInTabActionPerformed(null);
                else if (action == TableRecordAction.OPEN_IN_NEW_WINDOW)
                    openInWindowActionPerformed(null);
            }
        }
    }

    @Override
    public void deleteKeyPressed(KeyEvent e) {
        // Reuses the toolbar's cancel/delete/close logic, then refreshes the button states for
        // whatever selection is left.
        cancelDeleteCloseActionPerformed(null);
        updateMenu();
    }

    @Override
    public void contextKeyPressed(KeyEvent e, Point p) {
        // Same popup as a right click, anchored on the selected tab component at the point the key
        // event supplies.
        Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().popup(tabbedPane.getSelectedComponent(), (AutoCloseableIteratorProvider<AbstractDatabaseObject>)component, this, 22, p.x, p.y);
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events of a drag so the footer is rebuilt once per finished
        // selection.
        if (!e.getValueIsAdjusting())
            update();
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Routes by source: a table's "refill" command only refreshes the selection (other table
        // commands do nothing), the side tree applies its time filter and reloads, the tab pane
        // shows its background popup where it was last clicked, and any other source, such as an
        // embedded button, reloads and updates.
        if (initialized) {
            if (e.getSource() instanceof IntegratedTable) {
                if (e.getActionCommand().equals("refill"))
                    update();
            } else if (e.getSource() == sidePanel) {
                categorySelected();
                reload();
                update();
            } else if (e.getSource() == tabbedPane) {
                Point p = tabbedPane.getLastBackgroundClickLocation();
                JPopupMenu popup = new JPopupMenu();
                tabbedPane.addPopupItems(popup, popup);
                popup.show(tabbedPane, p.x, p.y);
            } else if (e.getSource() == tabbedPane) {
                Point p = tabbedPane.getLastBackgroundClickLocation();
                JPopupMenu popup = new JPopupMenu();
                tabbedPane.addPopupItems(popup, popup);
                popup.show(tabbedPane, p.x, p.y);
            } else {
                reload();
                update();
            }
        }
    }

    private void categorySelected() {
        // Applies the tree's time range to every open table tab, not only the visible one; invoice
        // tabs, plain or wrapped in an online panel, filter on invoice creation time and the items
        // tab on item creation time.
        for (Component component : tabbedPane.getComponents()) {
            if (component instanceof InvoiceTablePanel) {
                InvoiceTablePanel t = (InvoiceTablePanel)component;
                addInvoiceTableCategoryFilter(t);
            } else if (component instanceof OnlineInvoiceTablePanel) {
                IntegratedTable t = ((OnlineInvoiceTablePanel)component).getTable();
                addInvoiceTableCategoryFilter(t);
            } else if (component instanceof AllInvoiceItemsTable) {
                AllInvoiceItemsTable t = (AllInvoiceItemsTable)component;
                addItemTableCategoryFilter(t);            
            }
        }
    }

    /**
     * With no interval the extra filter is cleared. Otherwise a half-open range on T.CREATION_TIME
     * is set, start inclusive and end exclusive, with each bound printed by java.sql.Timestamp in
     * the JVM's default time zone as yyyy-mm-dd hh:mm:ss.f; a full day interval thus keeps rows
     * from its midnight up to, but not including, the next midnight.
     */
    private void addInvoiceTableCategoryFilter(IntegratedTable table) {
        Interval<Long> i = sidePanel.getSelectedTimeInterval();
        if (i == null)
            table.setExtraFilter("");
        else
            table.setExtraFilter("(T.CREATION_TIME >= TIMESTAMP('" + new java.sql.Timestamp(i.getStart()) + "') AND T.CREATION_TIME < TIMESTAMP('" + new java.sql.Timestamp(i.getEnd()) + "'))");
    }
    
    private void addItemTableCategoryFilter(IntegratedTable table) {
        Interval<Long> i = sidePanel.getSelectedTimeInterval();
        if (i == null) {
            table.clearExtraConnections();
            table.setExtraFilter("");
        } else
            table.setExtraFilter("(I.CREATION_TIME >= TIMESTAMP('" + new java.sql.Timestamp(i.getStart()) + "') AND I.CREATION_TIME < TIMESTAMP('" + new java.sql.Timestamp(i.getEnd()) + "'))");        
    }
    
    @Override
    public ExtendedTab extendedTabAction(ExtendedTabEvent e) {
        // Rebuilds a stored tab: table tabs go through addTableTab, display tabs whose value is an
        // Integer become an Invoice with that id and go through addObjectTab. Tabs are added as a
        // side effect, and the method always returns null.
        ExtendedTabData data = e.getData();
        if (Objects.equals(data.getType(), ExtendedTabList.TABLE_TYPE))
            addTableTab(tabbedPane.loadDefaultTab(data));
        else if (Objects.equals(data.getType(), ExtendedTabList.DISPLAY_TYPE) && (data.getValue() instanceof Integer)) {
            Invoice invoice = new Invoice();
            invoice.setId((Integer)data.getValue());
            if (invoice.getId() != null)
                addObjectTab(invoice);
        }
        return null;
    }
    
    /**
     * Every button reports its actions here, which leads to reload and update. Only Component
     * buttons are placed on the toolbar, and the separator panel (16x42 holding a 6x32 vertical
     * separator) is added only when the set holds exactly one button at that moment, i.e. before
     * the first one.
     */
    public void addEmbeddedButton(EmbeddedButtonInterface button) {
        embeddedButtons.add(button);
        button.getActionListenerSet().addActionListener(this);
        if (button instanceof Component) {
            if (embeddedButtons.size() == 1) {
                Dimension d = new Dimension(16, 42);
                JPanel p = new JPanel();
                p.setOpaque(false);
                p.setLayout(new java.awt.FlowLayout());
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
            toolBar.add((Component)button);
        }
    }
    
    /**
     * Sets the buttons for three states: an invoice, a range, or nothing selected. The shared
     * cancel/delete/close button changes icon and, in simple mode, label to fit the state.
     */
    void updateMenu() {
        if (selectedInvoice != null) {
            print.setEnabled(true);
            save.setEnabled(true);
            edit.setEnabled(true);
            clone.setEnabled(selectedInvoice.canBeCloned());
            // Incoming invoices can always be deleted; other invoices enable the button only when
            // canBeCancelled() allows it.
            if (selectedInvoice.getType() == InvoiceType.INCOMMING_INVOICE) {
                cancelDeleteClose.setIcon(TangoIcon.get("actions/edit-delete", 32));
                cancelDeleteClose.setEnabled(true);
                if (WsConfig.simple)
                    cancelDeleteClose.setText(InvoiceBundle.getString("INVOICE_DELETE"));
            } else {
                cancelDeleteClose.setIcon(OnebitIcon.get("onebit_33", 32));
                cancelDeleteClose.setEnabled(selectedInvoice.canBeCancelled());
                if (WsConfig.simple)
                    cancelDeleteClose.setText(InvoiceBundle.getString("INVOICE_CANCEL"));                
            }
            cash.setEnabled(true);
            separatorPanel3.setEnabled(true);
            separatorPanel2.setEnabled(true);
            openInTab.setEnabled(true);
            openInWindow.setEnabled(true);
        } else if (selectedRange != null) {
            print.setEnabled(false);
            save.setEnabled(false);
            edit.setEnabled(false);
            clone.setEnabled(false);
            cancelDeleteClose.setIcon(TangoIcon.get("apps/gpg", 32));
            // Enabled when the range is still open, or when it is closed but unused. For example a
            // closed range with 3 used numbers disables it, while an open one with 3 used is
            // enabled and would be closed.
            cancelDeleteClose.setEnabled(!selectedRange.isClosed() || selectedRange.getUsed() == 0);
            if (WsConfig.simple)
                cancelDeleteClose.setText(InvoiceBundle.getString("INVOICE_CLOSE_RANGE"));            
            cash.setEnabled(false);
            separatorPanel3.setEnabled(false);
            separatorPanel2.setEnabled(false);
            openInTab.setEnabled(false);
            openInWindow.setEnabled(false);
        } else {
            print.setEnabled(false);
            save.setEnabled(false);
            edit.setEnabled(false);
            clone.setEnabled(false);
            cancelDeleteClose.setEnabled(false);
            cash.setEnabled(false);
            separatorPanel3.setEnabled(false);
            separatorPanel2.setEnabled(false);
            openInTab.setEnabled(false);
            openInWindow.setEnabled(false);
        }        
    }
    
    /**
     * Rebuilds the selection from scratch on each call: clears the three fields and the side pane,
     * reads the selection from the current tab type, then builds the footer's object list and
     * hands the tab component to the embedded buttons.
     */
    private void update() {
        try {
            selectedInvoice = null;
            selectedInvoiceItem = null;
            selectedRange = null;
            Collection<Integer> indices = null;
            verticalSidePane.clear();
            Component c = tabbedPane.getSelectedComponent();
            if (c instanceof InvoiceTablePanel) {
                InvoiceTablePanel t = (InvoiceTablePanel)c;
                selectedInvoice = (Invoice)t.getSelectedObject();
                if (selectedInvoice != null)
                    verticalSidePane.setObject(selectedInvoice);
                // Database ids of all selected rows, passed to the footer along with the objects.
                indices = t.getSelectedDbIndices();
            } else if (c instanceof OnlineInvoiceTablePanel) {
                OnlineInvoiceTablePanel tp = (OnlineInvoiceTablePanel)c;
                // The online panel wraps an invoice table, so its inner table is read the same way
                // as a plain invoice tab.
                InvoiceTablePanel t = (InvoiceTablePanel)tp.getTable();
                selectedInvoice = (Invoice)t.getSelectedObject();
                if (selectedInvoice != null)
                    verticalSidePane.setObject(selectedInvoice);
                indices = t.getSelectedDbIndices();
            } else if (c instanceof AllInvoiceItemsTable) {
                AllInvoiceItemsTable t = (AllInvoiceItemsTable)c;
                // Only the lead selected row is loaded as an item; a null id for that row leaves
                // the item unset.
                Integer i = t.getDbIndex(t.getTable().getSelectedRow());
                if (i != null) {
                    selectedInvoiceItem = new InvoiceItem();
                    selectedInvoiceItem.setId(i);
                    Database.getInstance().getEntityHandler().load(selectedInvoiceItem);
                    // A load that finds no row leaves the id null, in which case the side pane is
                    // not filled.
                    if (selectedInvoiceItem.getId() != null)
                        verticalSidePane.setObject(selectedInvoiceItem);
                }
                indices = t.getSelectedDbIndices();
            } else if (c instanceof InvoiceRangeTablePanel) {
                InvoiceRangeTablePanel t = (InvoiceRangeTablePanel)c;
                Integer i = t.getDbIndex(t.getTable().getSelectedRow());
                if (i != null) {
                    selectedRange = (InvoiceRange)t.getSelectedObject();
                    if (selectedRange != null) {
                        verticalSidePane.setObject(selectedRange);
                        indices = Arrays.asList(selectedRange.getId());
                    }
                }
            } else if (c instanceof InvoiceViewerPanel) {
                InvoiceViewerPanel p = (InvoiceViewerPanel)c;
                selectedInvoice = p.getInvoice();
                // Outside embedded mode the invoice shown in a viewer tab may have been deleted
                // elsewhere; if its row is gone the tab is closed and nothing is selected.
                if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE && !Database.getInstance().checkRecordExistance("INVOICE", selectedInvoice.getId())) {
                    selectedInvoice = null;
                    tabbedPane.remove(c);
                } else {
                    verticalSidePane.setObject(selectedInvoice);
                    indices = Arrays.asList(selectedInvoice.getId());
                }
            }

            // Footer objects in order: invoice, its range, seller, buyer; for an item the item
            // comes first, then its parent invoice and range; for a range just the range.
            List objects = new ArrayList();
            if (selectedInvoice != null) {
                objects.add(selectedInvoice);
                if (selectedInvoice.getRange() != null)
                    objects.add(selectedInvoice.getRange()); 
                if (selectedInvoice.getSellerId() != null) {
                    InvoiceCustomer seller = new InvoiceCustomer(InvoiceCustomerType.SELLER);
                    seller.setId(selectedInvoice.getSellerId());
                    Database.getInstance().getEntityHandler().load(seller);
                    objects.add(seller); 
                }
                if (selectedInvoice.getBuyerId() != null) {
                    InvoiceCustomer buyer = new InvoiceCustomer(InvoiceCustomerType.BUYER);
                    buyer.setId(selectedInvoice.getBuyerId());
                    Database.getInstance().getEntityHandler().load(buyer);
                    objects.add(buyer); 
                }
                // The range invoices footer is disabled for an invoice selection, enabled for a
                // range, and left as it was for an item or no selection.
                invoicesFoot.setEnabled(false);
            } else if (selectedInvoiceItem != null) {
                objects.add(selectedInvoiceItem);
                if (selectedInvoiceItem.getInvoiceId() != null) {
                    // Loads the item's parent invoice into selectedInvoice, so updateMenu below
                    // enables the invoice buttons for an item selection too.
                    selectedInvoice = new Invoice();
                    selectedInvoice.setId(selectedInvoiceItem.getInvoiceId());
                    Database.getInstance().getEntityHandler().load(selectedInvoice);
                    objects.add(selectedInvoice);
                    if (selectedInvoice.getRange() != null)
                        objects.add(selectedInvoice.getRange()); 
                }
            } else if (selectedRange != null) {
                objects.add(selectedRange);
                invoicesFoot.setEnabled(true);
            } 
            updateMenu();
            footPanel.setObjects(objects, indices);
            // Gives each embedded button the current tab component, even when it is null or no row
            // is selected.
            for (EmbeddedButtonInterface button : embeddedButtons)
                button.setComponent(c);
        } catch (Exception e) {
            Log.error("Update selected.", e);
        }
    }

    private void updateCategories() {
        // The listener is detached while the tree is rebuilt and its old category restored, so
        // those changes do not call actionPerformed and re-filter and reload every table.
        sidePanel.getActionListenerSet().removeActionListener(this);
        DefaultMutableTreeNode c = sidePanel.getSelectedCategory();
        sidePanel.update();
        sidePanel.setSelectedCategory(c);
        sidePanel.getActionListenerSet().addActionListener(this);
    }
    
    /**
     * Refills only the visible tab's table; other tabs are refilled when selected, through
     * stateChanged. A viewer tab or any other component is left untouched.
     */
    public void reload() {
        Component c = tabbedPane.getSelectedComponent();
        if (c instanceof IntegratedTable) {
            IntegratedTable t = (IntegratedTable)c;
            t.refill();
        } else if (c instanceof OnlineInvoiceTablePanel) {
            IntegratedTable t = ((OnlineInvoiceTablePanel)c).getTable();
            t.refill();
        }
    }
    
    private void addTableTab(ExtendedTab tab) {
        // Tabs are found by title, so a table already open is just selected. Otherwise the tab's
        // identity chooses what to build; the incoming tab filters on TYPE equal to the incoming
        // type id and the outgoing tab on TYPE not equal to it.
        int i = tabbedPane.indexOfTab(tab.getTitle());
        if (i != -1)
            tabbedPane.setSelectedIndex(i);
        else if (tab == InvoiceTabs.ALL_INVOICES_TAB)
            addInvoicesTable(tab, null);
        else if (tab == InvoiceTabs.INCOMMING_INVOICES_TAB)
            addInvoicesTable(tab, "TYPE=" + InvoiceType.INCOMMING_INVOICE.getId());
        else if (tab == InvoiceTabs.OUTGOING_INVOICES_TAB)
            addInvoicesTable(tab, "TYPE<>" + InvoiceType.INCOMMING_INVOICE.getId());
        else if (tab == InvoiceTabs.ALL_RANGES_TAB) {
            InvoiceRangeTablePanel table = new InvoiceRangeTablePanel();
            table.setFocusStoreEnabled(true);
            table.setKey(KEY + "." + tab.getData().getValue());
            table.setType(IntegratedTable.DATABASE_TYPE);
            componentListenerAdaptor.addComponent(table.getTable());
            table.getTable().getSelectionModel().addListSelectionListener(InvoiceModuleComponent.this);
            table.getActionListenerSet().addActionListener(InvoiceModuleComponent.this);
            tab.setPaneComponent(table);
            tabbedPane.addTab(tab);
            tabbedPane.setSelectedComponent(tab.getPaneComponent());
        } else if (tab == InvoiceTabs.ALL_ITEMS_TAB && (!DatabaseConfiguration.isAuthenticationEnabled() || Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES))) {
            AllInvoiceItemsTable table = new AllInvoiceItemsTable();
            table.setFocusStoreEnabled(true);
            table.setKey(KEY + "." + tab.getData().getValue());
            table.setType(IntegratedTable.DATABASE_TYPE);
            addItemTableCategoryFilter(table);
            componentListenerAdaptor.addComponent(table.getTable());
            table.getTable().getSelectionModel().addListSelectionListener(InvoiceModuleComponent.this);
            table.getActionListenerSet().addActionListener(InvoiceModuleComponent.this);
            tab.setPaneComponent(table);
            tabbedPane.addTab(tab);
            tabbedPane.setSelectedComponent(tab.getPaneComponent());
        }
    }
    
    /**
     * The table is wrapped in an online-invoice panel, which becomes the tab's component, while
     * the selection and action listeners go on the inner table.
     */
    private void addInvoicesTable(ExtendedTab tab, String filter) {
        InvoiceTablePanel table = new InvoiceTablePanel();
        
        if (filter != null)
            table.setFilter(filter);
        table.setFocusStoreEnabled(true);
        OnlineInvoiceTablePanel tablePanel = new OnlineInvoiceTablePanel(table);
        table.setKey(KEY + "." + tab.getData().getValue());
        table.setType(IntegratedTable.DATABASE_TYPE);
        // Users without VIEW_COST_PRICES, when authentication is on, get a filter excluding
        // incoming invoices set after the tab's own filter.
        if (DatabaseConfiguration.isAuthenticationEnabled() && !Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES))
            table.setFilter("T.TYPE<>" + InvoiceType.INCOMMING_INVOICE.getId());
        // New tables start with the side tree's current time range, so they match tabs filtered
        // earlier by categorySelected.
        addInvoiceTableCategoryFilter(table);
        componentListenerAdaptor.addComponent(table.getTable());
        table.getTable().getSelectionModel().addListSelectionListener(InvoiceModuleComponent.this);
        table.getActionListenerSet().addActionListener(InvoiceModuleComponent.this);
        tab.setPaneComponent(tablePanel);
        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }
  
    private void addObjectTab(Invoice invoice) {
        if (invoice != null) {
            ExtendedTab tab = new ExtendedTab();
            // The id as text is both the tab title and the lookup key: opening invoice 42 twice
            // looks up the title "42" and just selects the existing tab.
            String title = String.valueOf(invoice.getId());
            int i = tabbedPane.indexOfTab(title);
            if (i != -1)
                tabbedPane.setSelectedIndex(i);
            else {
                try {
                    tab.setTitle(title);
                    tab.setIcon(Invoice.getIcon(22));
                    // Incoming invoices are shown as an HTML page whose editor pane reports mouse
                    // and key events here; other invoices get the viewer panel, which update() and
                    // editActionPerformed recognise.
                    if (invoice.getType() == InvoiceType.INCOMMING_INVOICE) {
                        HTMLDisplay display = new HTMLDisplay(new InvoiceHTMLPage());
                        componentListenerAdaptor.addComponent(display.getEditorPane());
                        display.setObject(invoice);
                        tab.setPaneComponent(display);
                    } else {
                        InvoiceViewerPanel panel = new InvoiceViewerPanel();
                        panel.setInvoice(invoice);
                        tab.setPaneComponent(panel);
                    }
                    // Tab data of DISPLAY_TYPE with the id lets extendedTabAction rebuild this tab
                    // after a restart.
                    tab.setData(new ExtendedTabData(ExtendedTabList.DISPLAY_TYPE, invoice.getId()));
                    tabbedPane.addTab(tab);
                    tabbedPane.setSelectedComponent(tab.getPaneComponent());
                } catch (Exception e) {
                    Log.error("Add new object tab.", e);
                }
            }
        }
    }
    
    /**
     * Returns true at once when the invoice module is active. Otherwise shows the inactive-module
     * dialog without its buttons or logo, records the activated setting when the dialog returns
     * true, and deinitialises the dialog in finally even if showing it throws.
     */
    public static boolean isActiveWithDialog() {
        if (Modules.getInstance().isModuleActive(InvoiceModule.class))
            return true;
        else {
            InactiveInvoiceModuleDialog d = new InactiveInvoiceModuleDialog();
            try {
                d.initialize();
                SuperDialog sd = new SuperDialog(d);
                sd.setButtonsVisible(false);
                sd.setLogoVisible(false);
                boolean activated = sd.showDialog();
                if (activated)
                    Settings.getInstance().set("invoice.module.activated", true);
                return activated;
            } finally {
                d.deinitialize();
            }
        }
    }
    
    private void setMnemonicsTip() {
        // Builds the shortcut tooltip of the shortcuts button; the table and open-in entries are
        // left out in simple mode to match the buttons hidden by updateSimplicity.
        HTMLMnemonicsTips tips = new HTMLMnemonicsTips(bundle.getString("INVOICE_SHORTCUTS"), mnemonics);
        tips.addSeparator();        
        if (!WsConfig.simple)
            tips.addMnemonic(bundle.getString("INVOICE_TABLES"), newTab);
        tips.addMnemonic(bundle.getString("INVOICE_NEW"), create);
        tips.addMnemonic(bundle.getString("CLONE"), clone);
        tips.addMnemonic(bundle.getString("INVOICE_EDIT_INVOICE"), edit);
        tips.addMnemonic(bundle.getString("INVOICE_PRINT"), print);
        if (!WsConfig.simple) {
            tips.addMnemonic(bundle.getString("INVOICE_OPEN_IN_NEW_TAB"), openInTab);
            tips.addMnemonic(bundle.getString("INVOICE_OPEN_IN_NEW_WINDOW"), openInWindow);
        }
        tips.addMnemonic(bundle.getString("INVOICE_COPY_TO_CLIPBOARD"), copyToClipboard);
        tips.addSeparator();
        tips.addMnemonic(bundle.getString("INVOICE_FULL_SCREEN"), fullScreen);
        tips.addMnemonic(bundle.getString("INVOICE_SHORTCUTS"), mnemonics);
        tips.addSeparator();
        // Letter shortcuts inside popups: O in the tables menu, S and O in the create menu.
        tips.addMnemonic(bundle.getString("INVOICE_ALL_INVOICES"), newTab, KeyStroke.getKeyStroke("O").getKeyCode());
        tips.addSeparator();
        tips.addMnemonic(bundle.getString("INVOICE_NEW_INVOICE"), create, KeyStroke.getKeyStroke("S").getKeyCode());
        tips.addMnemonic(bundle.getString("INVOICE_REVERSE_INVOICE"), create, KeyStroke.getKeyStroke("O").getKeyCode());
        mnemonics.setToolTipText(tips.getSource(true, true));
    }
    
    private static void setDefaultRounding(BigDecimal defaultRounding) {
        InvoiceModuleComponent.defaultRounding = defaultRounding;
    }

    /**
     * A new BigDecimal of 1.0 is returned each call for locales the static block did not set.
     */
    public static BigDecimal getDefaultRounding() {
        return defaultRounding == null ? new BigDecimal("1.0") : defaultRounding;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    public JToolBar getToolBar2() {
        return toolBar2;
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Only creates and lays out the widgets and wires each button to its handler below; no
        // data is loaded here.
        horizontalSidePane = new net.norvoto.ws.swings.HorizontalSidePane();
        footPanel = new net.norvoto.ws.module.footer.FooterContainer();
        sidePanel = new net.norvoto.ws.invoice.surface.user.InvoiceSideTree();
        tabbedPane = new net.norvoto.ws.tab.ExtendedTabbedPane();
        settlement = new javax.swing.JButton();
        menuPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JToolBar();
        newTab = new javax.swing.JButton();
        separatorPanel1 = new javax.swing.JPanel();
        separator1 = new javax.swing.JSeparator();
        create = new javax.swing.JButton();
        outgoingInvoice = new javax.swing.JButton();
        incommingInvoice = new javax.swing.JButton();
        clone = new javax.swing.JButton();
        edit = new javax.swing.JButton();
        cancelDeleteClose = new javax.swing.JButton();
        print = new javax.swing.JButton();
        save = new javax.swing.JButton();
        cash = new javax.swing.JButton();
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
        taxBalance = new net.norvoto.ws.invoice.surface.user.TaxBalanceToolbar();
        connectorToolbar = new MasterConnectorToolbar();
        verticalSidePane = new net.norvoto.ws.swings.VerticalSidePane();

        // Set up here but added to the toolbar only by the constructor, outside simple mode.
        settlement.setIcon(TangoIcon.get("actions/format-indent-less", 32));
        settlement.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("INVOICE_SAVE_TO_FILE_KEY")).getKeyCode());
        settlement.setToolTipText(bundle.getString("BANK_STATEMENT_BASED_SETTLEMENT") + " "+ MnemonicUtils.getTooltip(save));
        settlement.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        settlement.setFocusable(false);
        settlement.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        settlement.setMaximumSize(new java.awt.Dimension(44, 44));
        settlement.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        settlement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settlementActionPerformed(evt);
            }
        });

        // Menu row goes north and the nested side panes fill the centre.
        setLayout(new java.awt.BorderLayout());

        menuPanel.setOpaque(false);
        menuPanel.setLayout(new java.awt.GridBagLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        newTab.setIcon(TangoIcon.get("actions/table", 32));
        newTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("INVOICE_TABLES_KEY")).getKeyCode());
        newTab.setToolTipText(bundle.getString("INVOICE_TABLES") + " " + MnemonicUtils.getTooltip(newTab));
        newTab.setFocusable(false);
        newTab.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        newTab.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        newTab.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newTabActionPerformed(evt);
            }
        });
        // Buttons are added in this order, so toolBar shows them left to right as created here;
        // the embedded buttons and settlement are appended after them.
        toolBar.add(newTab);
        newTab.getAccessibleContext().setAccessibleName(bundle.getString("INVOICE_TABLES"));

        separatorPanel1.setOpaque(false);
        separator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator1.setMinimumSize(new java.awt.Dimension(6, 32));
        separator1.setOpaque(true);
        separator1.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel1.add(separator1);

        toolBar.add(separatorPanel1);

        create.setIcon(TangoIcon.get("actions/list-add", 32));
        create.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("INVOICE_NEW_KEY")).getKeyCode());
        create.setToolTipText(bundle.getString("INVOICE_NEW") + " " + MnemonicUtils.getTooltip(create));
        create.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        create.setFocusable(false);
        create.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        create.setMaximumSize(new java.awt.Dimension(44, 44));
        create.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createActionPerformed(evt);
            }
        });
        toolBar.add(create);
        create.getAccessibleContext().setAccessibleName(bundle.getString("NEW"));

        outgoingInvoice.setIcon(Invoice.getIcon(32));
        outgoingInvoice.setToolTipText(bundle.getString("INVOICE_NEW_INVOICE") + " " + MnemonicUtils.getTooltip(outgoingInvoice));
        outgoingInvoice.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        outgoingInvoice.setFocusable(false);
        outgoingInvoice.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        outgoingInvoice.setMaximumSize(new java.awt.Dimension(44, 44));
        outgoingInvoice.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        outgoingInvoice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                outgoingInvoiceActionPerformed(evt);
            }
        });
        toolBar.add(outgoingInvoice);
        outgoingInvoice.getAccessibleContext().setAccessibleName(bundle.getString("INVOICE_NEW_INVOICE"));

        incommingInvoice.setIcon(TangoIcon.get("actions/incomming-invoice", 32));
        incommingInvoice.setToolTipText(bundle.getString("INVOICE_NEW_INCOMMING_INVOICE") + " " + MnemonicUtils.getTooltip(incommingInvoice));
        incommingInvoice.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        incommingInvoice.setFocusable(false);
        incommingInvoice.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        incommingInvoice.setMaximumSize(new java.awt.Dimension(44, 44));
        incommingInvoice.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        incommingInvoice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                incommingInvoiceActionPerformed(evt);
            }
        });
        toolBar.add(incommingInvoice);
        incommingInvoice.getAccessibleContext().setAccessibleName(bundle.getString("INVOICE_INCOMMING_INVOICE"));

        clone.setIcon(TangoIcon.get("actions/clone", 32));
        clone.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CLONE_KEY")).getKeyCode());
        clone.setToolTipText(bundle.getString("CLONE") + " " + MnemonicUtils.getTooltip(edit));
        clone.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        clone.setFocusable(false);
        clone.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        clone.setMaximumSize(new java.awt.Dimension(44, 44));
        clone.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        clone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cloneActionPerformed(evt);
            }
        });
        toolBar.add(clone);
        clone.getAccessibleContext().setAccessibleName(bundle.getString("CLONE"));

        edit.setIcon(OnebitIcon.get("onebit_20", 32));
        edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("INVOICE_EDIT_KEY")).getKeyCode());
        edit.setToolTipText(bundle.getString("INVOICE_EDIT_INVOICE") + " " + MnemonicUtils.getTooltip(edit));
        edit.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        edit.setMaximumSize(new java.awt.Dimension(44, 44));
        edit.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);
        edit.getAccessibleContext().setAccessibleName(bundle.getString("INVOICE_EDIT"));

        cancelDeleteClose.setIcon(OnebitIcon.get("onebit_33", 32));
        cancelDeleteClose.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("INVOICE_CANCEL_KEY")).getKeyCode());
        cancelDeleteClose.setToolTipText(bundle.getString("INVOICE_CANCEL_INVOICE") + " " + MnemonicUtils.getTooltip(edit));
        cancelDeleteClose.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        cancelDeleteClose.setFocusable(false);
        cancelDeleteClose.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cancelDeleteClose.setMaximumSize(new java.awt.Dimension(44, 44));
        cancelDeleteClose.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        cancelDeleteClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelDeleteCloseActionPerformed(evt);
            }
        });
        toolBar.add(cancelDeleteClose);
        cancelDeleteClose.getAccessibleContext().setAccessibleName(bundle.getString("INVOICE_CANCEL"));

        print.setIcon(TangoIcon.get("actions/print", 32));
        print.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("INVOICE_PRINT_KEY")).getKeyCode());
        print.setToolTipText(bundle.getString("INVOICE_PRINT") + " " + MnemonicUtils.getTooltip(print));
        print.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        print.setFocusable(false);
        print.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        print.setMaximumSize(new java.awt.Dimension(44, 44));
        print.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printActionPerformed(evt);
            }
        });
        toolBar.add(print);
        print.getAccessibleContext().setAccessibleName(bundle.getString("INVOICE_PRINT"));

        save.setIcon(TangoIcon.get("actions/document-save", 32));
        save.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("INVOICE_SAVE_TO_FILE_KEY")).getKeyCode());
        save.setToolTipText(bundle.getString("INVOICE_SAVE_TO_FILE") + " " + MnemonicUtils.getTooltip(save));
        save.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        save.setFocusable(false);
        save.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        save.setMaximumSize(new java.awt.Dimension(44, 44));
        save.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        save.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveActionPerformed(evt);
            }
        });
        toolBar.add(save);
        save.getAccessibleContext().setAccessibleName(bundle.getString("INVOICE_SAVE"));

        cash.setIcon(TangoIcon.get("actions/cash-certificate", 32));
        cash.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("INVOICE_SAVE_TO_FILE_KEY")).getKeyCode());
        cash.setToolTipText(bundle.getString("PRINT_CASH_CERTIFICATE") + " " + MnemonicUtils.getTooltip(save));
        cash.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        cash.setFocusable(false);
        cash.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cash.setMaximumSize(new java.awt.Dimension(44, 44));
        cash.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        cash.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cashActionPerformed(evt);
            }
        });
        toolBar.add(cash);
        cash.getAccessibleContext().setAccessibleName("Cash");

        separatorPanel2.setOpaque(false);
        separator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator2.setMinimumSize(new java.awt.Dimension(6, 32));
        separator2.setOpaque(true);
        separator2.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel2.add(separator2);

        toolBar.add(separatorPanel2);

        openInTab.setIcon(TangoIcon.get("actions/tab-new", 32));
        openInTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("INVOICE_OPEN_IN_NEW_TAB_KEY")).getKeyCode());
        openInTab.setToolTipText(bundle.getString("INVOICE_OPEN_IN_NEW_TAB") + " " + MnemonicUtils.getTooltip(openInTab));
        openInTab.setFocusable(false);
        openInTab.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        openInTab.setMaximumSize(new java.awt.Dimension(44, 44));
        openInTab.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        openInTab.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openInTabActionPerformed(evt);
            }
        });
        toolBar.add(openInTab);
        openInTab.getAccessibleContext().setAccessibleName(bundle.getString("INVOICE_OPEN_IN_NEW_TAB"));

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 32));
        openInWindow.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("INVOICE_OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
        openInWindow.setToolTipText(bundle.getString("INVOICE_OPEN_IN_NEW_WINDOW") + " " + MnemonicUtils.getTooltip(openInWindow));
        openInWindow.setFocusable(false);
        openInWindow.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        openInWindow.setMaximumSize(new java.awt.Dimension(44, 44));
        openInWindow.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        openInWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openInWindowActionPerformed(evt);
            }
        });
        toolBar.add(openInWindow);
        openInWindow.getAccessibleContext().setAccessibleName(bundle.getString("INVOICE_OPEN_IN_NEW_WINDOW"));

        separatorPanel3.setOpaque(false);
        separator3.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator3.setMinimumSize(new java.awt.Dimension(6, 32));
        separator3.setOpaque(true);
        separator3.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel3.add(separator3);

        toolBar.add(separatorPanel3);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 32));
        copyToClipboard.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("INVOICE_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
        copyToClipboard.setToolTipText(bundle.getString("INVOICE_COPY_TO_CLIPBOARD") + " " + MnemonicUtils.getTooltip(copyToClipboard));
        copyToClipboard.setFocusable(false);
        copyToClipboard.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        copyToClipboard.setMaximumSize(new java.awt.Dimension(44, 44));
        copyToClipboard.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        copyToClipboard.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyToClipboardActionPerformed(evt);
            }
        });
        toolBar.add(copyToClipboard);
        copyToClipboard.getAccessibleContext().setAccessibleName(bundle.getString("INVOICE_COPY"));

        // toolBar takes the first grid column and shares spare width with the connector bar (both
        // weight 0.5), leaving taxBalance and toolBar2 at their preferred widths at the right end.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        menuPanel.add(toolBar, gridBagConstraints);

        toolBar2.setFloatable(false);
        toolBar2.setRollover(true);
        toolBar2.setBorderPainted(false);
        toolBar2.setOpaque(false);

        settings.setIcon(TangoIcon.get("emblems/emblem-system", 32));
        settings.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("INVOICE_SETTINGS_KEY")).getKeyCode());
        settings.setToolTipText(bundle.getString("INVOICE_SETTINGS") + " " + MnemonicUtils.getTooltip(settings));
        settings.setFocusable(false);
        settings.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        settings.setMaximumSize(new java.awt.Dimension(32, 44));
        settings.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        settings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settingsActionPerformed(evt);
            }
        });
        toolBar2.add(settings);
        settings.getAccessibleContext().setAccessibleName(bundle.getString("INVOICE_SETTINGS"));

        fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 32));
        fullScreen.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("INVOICE_FULL_SCREEN_KEY")).getKeyCode());
        fullScreen.setToolTipText(bundle.getString("INVOICE_FULL_SCREEN") + " " + MnemonicUtils.getTooltip(fullScreen));
        fullScreen.setFocusable(false);
        fullScreen.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        fullScreen.setMaximumSize(new java.awt.Dimension(32, 32));
        fullScreen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        fullScreen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fullScreenActionPerformed(evt);
            }
        });
        toolBar2.add(fullScreen);
        fullScreen.getAccessibleContext().setAccessibleName(bundle.getString("INVOICE_FULL_SCREEN"));

        mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 32));
        mnemonics.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("INVOICE_SHORTCUTS_KEY")).getKeyCode());
        mnemonics.setToolTipText(bundle.getString("INVOICE_SHORTCUTS") + " " + MnemonicUtils.getTooltip(mnemonics));
        mnemonics.setFocusable(false);
        mnemonics.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        mnemonics.setMaximumSize(new java.awt.Dimension(32, 32));
        mnemonics.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        mnemonics.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnemonicsActionPerformed(evt);
            }
        });
        toolBar2.add(mnemonics);
        mnemonics.getAccessibleContext().setAccessibleName(bundle.getString("INVOICE_SHORTCUTS"));

        help.setIcon(OnebitIcon.get("onebit_37", 32));
        help.setMnemonic(KeyStroke.getKeyStroke(AiChatBundle.getString("HELP_KEY")).getKeyCode());
        help.setToolTipText(AiChatBundle.getString("HELP")+ " " + MnemonicUtils.getTooltip(help));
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
        help.getAccessibleContext().setAccessibleName(AiChatBundle.getString("HELP"));

        // Column 3, the far right of the menu row, holds the settings, full screen, shortcuts and
        // help buttons.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        menuPanel.add(toolBar2, gridBagConstraints);

        taxBalance.setRollover(true);
        // The tax balance bar sits in column 2 with a 10-pixel right gap before the second
        // toolbar.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        menuPanel.add(taxBalance, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        // Column 1 holds the connector toolbar, stretched vertically and aligned to the line end.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.weightx = 0.5;
        menuPanel.add(connectorToolbar, gridBagConstraints);

        add(menuPanel, java.awt.BorderLayout.NORTH);
        add(verticalSidePane, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void newTabActionPerformed(ActionEvent evt) {//GEN-FIRST:event_newTabActionPerformed
        // The popup lists the table tabs and opens just below the button. The items tab appears
        // only with authentication on and VIEW_COST_PRICES held, the same rule as the
        // incoming-invoice menu entry.
        Point p = newTab.getLocation();
        JPopupMenu popup = new JPopupMenu();
        tabbedPane.addPopupItem(popup, popup, InvoiceTabs.ALL_INVOICES_TAB);
        tabbedPane.addPopupItem(popup, popup, InvoiceTabs.INCOMMING_INVOICES_TAB);
        tabbedPane.addPopupItem(popup, popup, InvoiceTabs.OUTGOING_INVOICES_TAB);
        if (DatabaseConfiguration.isAuthenticationEnabled() && Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES))
            tabbedPane.addPopupItem(popup, popup, InvoiceTabs.ALL_ITEMS_TAB);
        tabbedPane.addPopupItem(popup, popup, InvoiceTabs.ALL_RANGES_TAB);
        popup.show(toolBar, p.x, p.y+newTab.getHeight());
    }//GEN-LAST:event_newTabActionPerformed

    /**
     * Picks the tab for a changed object: incoming invoices go to the incoming tab, other invoices
     * to the outgoing tab, each passed together with the all-invoices tab, and ranges to the
     * ranges tab; null or other types change nothing.
     */
    private void selectTable(DatabaseObjectInterface object) {
        if (object == null)
            return;
        if (object instanceof Invoice) {
            if (((Invoice)object).type == InvoiceType.INCOMMING_INVOICE)
                tabbedPane.selectTab(true, InvoiceTabs.INCOMMING_INVOICES_TAB, InvoiceTabs.ALL_INVOICES_TAB);
            else
                tabbedPane.selectTab(true, InvoiceTabs.OUTGOING_INVOICES_TAB, InvoiceTabs.ALL_INVOICES_TAB);
        } else if (object instanceof InvoiceRange)
            tabbedPane.selectTab(true, InvoiceTabs.ALL_RANGES_TAB);
    }
    
    /**
     * Refills the visible table and, for a plain table tab, reselects the given object; an online
     * invoice panel is only refilled, without reselection.
     */
    private void refill(AbstractDatabaseObject object, boolean select) {
        Component selected = tabbedPane.getSelectedComponent();
        if (selected instanceof IntegratedTable) {
            ((IntegratedTable)selected).refill();
            if (select)
                ((IntegratedTable)selected).selectObject(object);
        } else if (selected instanceof OnlineInvoiceTablePanel)
            ((OnlineInvoiceTablePanel)selected).getTable().refill();
    }

    /**
     * Invoice variant: refills the visible invoice table, plain or wrapped, and reselects the
     * invoice by id; a null invoice or select false just refills.
     */
    private void refill(Invoice invoice, boolean select) {
        Component selected = tabbedPane.getSelectedComponent();
        if (selected instanceof InvoiceTablePanel) {
            InvoiceTablePanel t = (InvoiceTablePanel)selected;
            t.refill();
            if (select && invoice != null && t.selectId(invoice.getId()))
                return;
        } else if (selected instanceof OnlineInvoiceTablePanel) {
            IntegratedTable t = ((OnlineInvoiceTablePanel)selected).getTable();
            t.refill();
            if (select && invoice != null && t.selectId(invoice.getId()))
                return;
        }
    }
    
    /**
     * Sets the shared cash manager for all instances; the cash button's visibility picks it up at
     * the next initialize().
     */
    public static void setManager(InvoiceCashManager manager) {
        cashManager = manager;
    }
    
    public static InvoiceCashManager getCashManager() {
        return cashManager;
    }
    
    private void printActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printActionPerformed
        // The whole selected tab component is passed to print, not only selectedInvoice; the
        // invoice check here just decides between printing and the hint message.
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
            update();
        try {
            if (selectedInvoice != null) {
                Component component = tabbedPane.getSelectedComponent();
                Database.getInstance().getUserEntityHandler().print((AutoCloseableIteratorProvider<AbstractDatabaseObject>)component);
            } else
                Io.showInfoMessage(bundle.getString("INVOICE_PRINT_INVOICE"), bundle.getString("INVOICE_SELECT_FOR_PRINT"));
        } catch (Exception pe) {
            // Failures are logged and shown as a localised error instead of leaving the action
            // silently.
            Log.error("Print invoice PDF page.", pe);
            Io.showErrorMessage(bundle.getString("INVOICE_PRINT_INVOICE"), bundle.getString("INVOICE_ERROR_BY_PRINTING"));
        }
    }//GEN-LAST:event_printActionPerformed

    private void openInTabActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openInTabActionPerformed
        try {
            // Opens the selected invoice, or an item's parent invoice, in its own tab, or selects
            // the existing tab with the same id.
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
                update();
            if (selectedInvoice != null)
                addObjectTab(selectedInvoice); 
        } catch (Exception e) {
            Log.error("Open in tab.", e);
            Io.showErrorMessage(bundle.getString("INVOICE_OPEN_INVOICE"), bundle.getString("INVOICE_ERROR_BY_OPENING"));
        }
    }//GEN-LAST:event_openInTabActionPerformed

    private void openInWindowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openInWindowActionPerformed
        try {
            // Refreshes the selection outside embedded mode, then opens the selected invoice in a
            // new window; errors are only logged.
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
                update();
            if (selectedInvoice != null)
                Database.getInstance().getUserEntityHandler().openInNewWindow(selectedInvoice);
        } catch (Exception e) {
            Log.error("Open customer in window.", e);
        }
    }//GEN-LAST:event_openInWindowActionPerformed

    private void copyToClipboardActionPerformed(ActionEvent evt) {//GEN-FIRST:event_copyToClipboardActionPerformed
        try {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
                update();
            Component component = tabbedPane.getSelectedComponent();
            // Copy popup anchored on the copy button, dropping down from its bottom edge, with
            // 22-pixel icons.
            Database.getInstance().getUserEntityHandler().copy(copyToClipboard, (AutoCloseableIteratorProvider<AbstractDatabaseObject>)component, this, 22, 0, copyToClipboard.getHeight());
        } catch (Exception e) {
            Log.error("Copy invoice.", e);
        }
    }//GEN-LAST:event_copyToClipboardActionPerformed

    private void mnemonicsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnemonicsActionPerformed
            
    }//GEN-LAST:event_mnemonicsActionPerformed

    private void fullScreenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fullScreenActionPerformed
        // The icon shows the state being switched to, small screen when entering full screen, and
        // is set before the window is toggled.
        boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
        fullScreen.setIcon(targetFullScreen ? TangoIcon.get("actions/view-smallscreen", 32) : TangoIcon.get("actions/view-fullscreen", 32));
        MainWindow.getInstance().setFullScreen(targetFullScreen);
    }//GEN-LAST:event_fullScreenActionPerformed

    private void createActionPerformed(ActionEvent evt) {//GEN-FIRST:event_createActionPerformed
        try {
            // The menu drops down from the bottom edge of the create button.
            createNewMenuPopup().show(create, 0, create.getHeight());
        } catch (Exception e) {
            Log.error("Create invoice.", e);
        }
    }//GEN-LAST:event_createActionPerformed

    private void editActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
            update();
        // In a viewer tab the invoice is reloaded from the database before editing, and the edit
        // report is not used. In any other tab the tab's selected object is edited and a performed
        // edit refreshes the tree, the tab and the selection.
        if (selectedInvoice != null && tabbedPane.getSelectedComponent() instanceof InvoiceViewerPanel) {
            Invoice invoice = ((InvoiceViewerPanel)tabbedPane.getSelectedComponent()).getInvoice();
            Database.getInstance().getEntityHandler().load(invoice);
            Database.getInstance().getUserEntityHandler().edit(invoice);
        } else {
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider<AbstractDatabaseObject>)(tabbedPane.getSelectedComponent());
            UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(objects.getSelectedObject());
            if (report.performed) {
                updateCategories();
                selectTable(report.object);
                refill((AbstractDatabaseObject)report.object, true);
            }
        }
    }//GEN-LAST:event_editActionPerformed

    private void settingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_settingsActionPerformed
        // Settings change only after authorisation for MODIFY_SETTINGS succeeds; then the dialog
        // runs, settings are stored and the panel restarts so the new values take effect.
        if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().authorize(InvoicePrivilege.MODIFY_SETTINGS).isAuthorized())
            return;
        InvoiceSettingsDialog d = new InvoiceSettingsDialog();
        d.initialize();
        SuperDialog sd = new SuperDialog(d);
        sd.showDialog();
        d.deinitialize();
        Settings.getInstance().store();
        reinitialize();
    }//GEN-LAST:event_settingsActionPerformed

    private void saveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveActionPerformed
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
            update();
        try {
            // Saves only selectedInvoice as PDF; without a selection a hint is shown.
            if (selectedInvoice != null)
                selectedInvoice.saveAsPDF();
            else
                Io.showInfoMessage(bundle.getString("INVOICE_SAVE_AS_PDF"), bundle.getString("INVOICE_SELECT_INVOICE_TO_SAVE"));
        } catch (Exception pe) {
            Log.error("Save invoice to PDF file.", pe);
            Io.showErrorMessage(bundle.getString("INVOICE_SAVE_AS_PDF"), bundle.getString("INVOICE_ERROR_BY_SAVING"));
        }
    }//GEN-LAST:event_saveActionPerformed

    private void cancelDeleteCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelDeleteCloseActionPerformed
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
            update();
        // Four cases: an incoming invoice is deleted, another invoice is cancelled, an unused
        // range is deleted, and a used range is closed after confirmation and authorisation.
        if (selectedInvoice != null) {
            if (selectedInvoice.getType() == InvoiceType.INCOMMING_INVOICE) {
                AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider<AbstractDatabaseObject>)(tabbedPane.getSelectedComponent());
                // Deletion goes through the tab's provider, so it works on the rows the tab
                // reports as selected.
                UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
                if (report.performed) {
                    updateCategories();
                    selectTable(report.object);
                    refill((AbstractDatabaseObject)report.object, true);
                }
            } else {
                AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider<AbstractDatabaseObject>)(tabbedPane.getSelectedComponent());
                UserEntityReport report = Database.getInstance().getUserEntityHandler().cancel(objects.getSelectedObject());
                if (report.performed) {
                    updateCategories();
                    selectTable(report.object);
                    refill((AbstractDatabaseObject)report.object, true);
                }
            }
        } else if (selectedRange != null) {
            // A range with no used numbers is deleted outright instead of closed.
            if (selectedRange.getUsed() == 0) {
                AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider<AbstractDatabaseObject>)(tabbedPane.getSelectedComponent());
                UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
                if (report.performed) {
                    updateCategories();
                    selectTable(report.object);
                    refill((AbstractDatabaseObject)report.object, true);
                }                
            } else {
                // Closing asks first and then checks CLOSE_INVOICE_RANGE; a refusal at either step
                // leaves the range open and the table unchanged.
                if (Io.showQuestionDialog(bundle.getString("INVOICE_CLOSE_RANGE"), bundle.getString("INVOICE_CLOSE_RANGE_WARNING"))) {
                    if (!Database.getInstance().getAuthorizationHandler().authorizeEditData().authorize(InvoicePrivilege.CLOSE_INVOICE_RANGE).isAuthorized())
                        return;
                    selectedRange.close();
                    reload();
                    update();
                }                
            }
        }
    }//GEN-LAST:event_cancelDeleteCloseActionPerformed

    private void outgoingInvoiceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_outgoingInvoiceActionPerformed
        try {
            // Unlike the menu entry, a performed create here does not rebuild the side tree; a
            // data structure change restarts the panel before the new invoice is selected.
            UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Invoice.class, InvoiceType.NORMAL);
            if (report.dataStructureChanged)
                reinitialize();
            if (report.performed) {
                selectTable((Invoice)report.object);
                refill((Invoice)report.object, true);
            }
        } catch (Exception e) {
            Log.error("Create new outgoing invoice.", e);
        }
    }//GEN-LAST:event_outgoingInvoiceActionPerformed

    private void incommingInvoiceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_incommingInvoiceActionPerformed
        createIncommingInvoice();
    }//GEN-LAST:event_incommingInvoiceActionPerformed

    private void cloneActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cloneActionPerformed
        // Clones the tab's selected object; a performed clone refreshes the tree and moves the
        // selection to the copy.
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
            update();
        AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider<AbstractDatabaseObject>)(tabbedPane.getSelectedComponent());
        UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(objects.getSelectedObject());
        if (report.performed) {
            updateCategories();
            selectTable(report.object);
            refill((AbstractDatabaseObject)report.object, true);
        }
    }//GEN-LAST:event_cloneActionPerformed

    private void cashActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cashActionPerformed
        // Does nothing without a cash manager or without a selected invoice; otherwise the
        // selected invoice is passed to the manager with true.
        if (cashManager == null)
            return;
        if (selectedInvoice == null)
            return;
        cashManager.manage(selectedInvoice, true);
    }//GEN-LAST:event_cashActionPerformed

    private void helpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_helpActionPerformed
        // Opens the AI chat with a fixed system message about the invoice module, without the
        // dialog's own buttons.
        AiChatDialog dialog = new AiChatDialog();
        dialog.addSystemMessage("A felhasználó a Számla modulban rákattintott a Segítség gombra, hogy segítséget kérjen tőled a szoftver használatával vagy más dologgal kapcsolatban.");
        SuperDialog sd = new SuperDialog(dialog);
        sd.setButtonsVisible(false);
        sd.showDialog();
    }//GEN-LAST:event_helpActionPerformed

    private void settlementActionPerformed(ActionEvent evt) {//GEN-FIRST:event_settlementActionPerformed
        // After the bank statement settlement the visible table is refilled so the settled
        // invoices show their new state.
        InvoiceUserEntityHandler.SettlementBasedOnBankStatement();
        refill(null,true);
    }//GEN-LAST:event_settlementActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelDeleteClose;
    /**
     * Hidden at initialize() when no cash manager is set, disabled by updateMenu when no invoice
     * is selected.
     */
    private javax.swing.JButton cash;
    private javax.swing.JButton clone;
    private MasterConnectorToolbar connectorToolbar;
    private javax.swing.JButton copyToClipboard;
    private javax.swing.JButton create;
    private javax.swing.JButton edit;
    /**
     * Footer below the tabs that shows the objects and selected indices passed by update().
     */
    private net.norvoto.ws.module.footer.FooterContainer footPanel;
    private javax.swing.JButton fullScreen;
    private javax.swing.JButton help;
    private net.norvoto.ws.swings.HorizontalSidePane horizontalSidePane;
    private javax.swing.JButton incommingInvoice;
    private javax.swing.JPanel menuPanel;
    private javax.swing.JButton mnemonics;
    private javax.swing.JButton newTab;
    private javax.swing.JButton openInTab;
    private javax.swing.JButton openInWindow;
    private javax.swing.JButton outgoingInvoice;
    private javax.swing.JButton print;
    private javax.swing.JButton save;
    private javax.swing.JSeparator separator1;
    private javax.swing.JSeparator separator2;
    private javax.swing.JSeparator separator3;
    private javax.swing.JPanel separatorPanel1;
    private javax.swing.JPanel separatorPanel2;
    private javax.swing.JPanel separatorPanel3;
    private javax.swing.JButton settings;
    private javax.swing.JButton settlement;
    /**
     * Category tree whose selected time interval filters the invoice and item tables.
     */
    private net.norvoto.ws.invoice.surface.user.InvoiceSideTree sidePanel;
    /**
     * Holds the table, viewer and HTML tabs; its selected component drives reload, update and most
     * button handlers.
     */
    private net.norvoto.ws.tab.ExtendedTabbedPane tabbedPane;
    private net.norvoto.ws.invoice.surface.user.TaxBalanceToolbar taxBalance;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JToolBar toolBar2;
    /**
     * Outer pane whose side object is set from the current selection and cleared on each update().
     */
    private net.norvoto.ws.swings.VerticalSidePane verticalSidePane;
    // End of variables declaration//GEN-END:variables

}
