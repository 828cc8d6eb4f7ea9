/*
 * Builds the Swing panel for the tire register module: a top toolbar of action buttons, a tabbed
 * pane holding tire tables or single-tire HTML views, and a footer side panel showing the selected
 * tire with its linked thing and customer. Table selection changes (valueChanged), tab switches
 * (stateChanged) and action events from the footer, tables, tab pane and embedded buttons all end
 * in reload() and update(). Those two methods recompute selectedTire, selectedCustomer and
 * selectedThing and push them to the footer, side pane, embedded buttons and toolbar enable state.
 * The initialized flag makes stateChanged and actionPerformed ignore events before initialize()
 * and after deinitialize(). Toolbar actions delegate to the database's user entity handler and
 * then refill or reload the current tab.
 */
package net.norvoto.ws3.tireregister;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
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
import net.norvoto.commons.html.HTMLMnemonicsTips;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.swings.HelpButton;
import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.user.AiChatDialog;
import net.norvoto.ws.aichat.user.AiChatModule;
import net.norvoto.ws.attachement.AttachementTableSaverButton;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerFootPanel;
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
import net.norvoto.ws.module.footer.FooterContainer;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.swings.VerticalSidePane;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabEvent;
import net.norvoto.ws.tab.ExtendedTabEventListener;
import net.norvoto.ws.tab.ExtendedTabList;
import net.norvoto.ws.tab.ExtendedTabbedPane;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableRecordAction;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.user.surface.ThingFootPanel;
import net.norvoto.ws3.cashregister.surface.user.CashCertificatesFootPanel;
import net.norvoto.ws3.tireregister.integration.TireCashButton;
import net.norvoto.ws3.tireregister.integration.TireInvoiceButton;

public final class TireRegisterModuleComponent extends javax.swing.JPanel implements Reinitializer, ListSelectionListener, ExtendedTabEventListener, ChangeListener, ActionListener, CommonComponentListener {

    /**
     * Supplies every label, tooltip, empty message and mnemonic key string used by this panel.
     */
    private final static ResourceBundle bundle = TireRegisterBundle.getResource();

    /**
     * Shared key for the footer and the tabbed pane, and the prefix of each table key: a tab whose
     * data value is 1 gets the table key "tireHotel.1".
     */
    public static final String KEY = "tireHotel";

    /**
     * Set true only as the last step of initialize() and cleared as the first step of
     * deinitialize(); stateChanged and actionPerformed do nothing while it is false.
     */
    private boolean initialized = false;

    /**
     * Holds the email, attachment saver, invoice and cash buttons plus any added through
     * addEmbeddedButton; update() points each one at the current tab component, and
     * initialize/reinitialize refresh their visibility. Being a set, adding the same button twice
     * keeps one entry.
     */
    private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<EmbeddedButtonInterface>();

    /**
     * Recomputed by every update() call; null when nothing valid is selected, which disables the
     * selection-dependent toolbar buttons in updateMenu.
     */
    private Tire selectedTire;
    /**
     * Loaded from the tire's customer id, then replaced by the linked thing's customer when that
     * thing has one.
     */
    private Customer selectedCustomer;
    private Thing selectedThing;

    /**
     * Assigned once in the constructor when the email button is created and registered.
     */
    private final EmailButton emailButton;
    /**
     * Built with this panel as its CommonComponentListener; every table and HTML editor pane
     * created by this class is registered with it.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);

    /**
     * initComponents must run first because every widget used below, including the toolbar that
     * addEmbeddedButton fills, is created there.
     */
    public TireRegisterModuleComponent() {
        initComponents();

        // The side pane wraps the tabbed pane as its main component and the footer container as
        // its side component.
        verticalSidePane.setKey("tire");
        verticalSidePane.setMainComponent(tabbedPane);
        verticalSidePane.setSideComponent(footPanel);

        // email button:
        this.addEmbeddedButton(emailButton = new EmailButton("tire", 32, true, true, new TireHTMLPage()));
        // The email button added just above was the first entry, so addEmbeddedButton put the
        // separator panel before it; this attachment button arrives at set size two and gets no
        // separator.
        this.addEmbeddedButton(new AttachementTableSaverButton(32, false));
        // invoice and cash buttons:
        embeddedButtons.add(invoice);
        // Invoice and cash go straight into the set instead of through addEmbeddedButton, so this
        // class does not listen to their actions and they are not added to the toolbar a second
        // time; initComponents has already placed them.
        embeddedButtons.add(cash);

        // footer:
        footPanel.setKey(KEY);
        // Shown by the footer when update() passes no selected tire; upper-cased before display.
        footPanel.setEmptyMessage(bundle.getString("TIRE_REGISTER_NO_SELECTED_TIRE").toUpperCase());
        // The boolean is the border flag passed through to the footer; the cash certificates panel
        // is the only one added without a border.
        footPanel.addFooterComponent(new TireFootPanel(), true);
        footPanel.addFooterComponent(new ThingFootPanel(), true);
        footPanel.addFooterComponent(new CustomerFootPanel(), true);
        footPanel.addFooterComponent(new CashCertificatesFootPanel(false, Tire.class), false);
        // Footer actions reach actionPerformed, where the "update" command reinitializes the panel
        // and reselects the previous tire.
        footPanel.getActionListenerSet().addActionListener(this);

        tabbedPane.setKey(KEY);
        // These default tabs are what loadDefaultTab, findTab and the TireRegisterTabs comparisons
        // in addTableTab resolve against.
        tabbedPane.setDefaultTabs(new TireRegisterTabs());
        // The pane calls extendedTabAction to rebuild a tab from stored ExtendedTabData, for table
        // tabs and single-tire views alike.
        tabbedPane.setExtendedTabEventListener(this);
        // Switching tabs triggers stateChanged, which reloads and reselects once the panel is
        // initialized.
        tabbedPane.addChangeListener(this);
        tabbedPane.setBackgroundLabel(bundle.getString("TIRE_REGISTER_OPEN_TABLE_CAPITAL"));
        tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
        // Background clicks on the tab pane arrive in actionPerformed with the pane as source and
        // open the new-tab popup there.
        tabbedPane.getActionListenerSet().addActionListener(this);

        // Runs after all buttons exist, because the tip reads each button's mnemonic.
        this.setMnemonicsTip();
    }

    /**
     * The current tab component is cast to AutoCloseableIteratorProvider, so a component that does
     * not implement it causes a ClassCastException. A table also contributes its own menu; an HTML
     * view passes null.
     */
    @Override
    public void mouseRightClicked(MouseEvent e) {
        final Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().popup((Component) e.getSource(), (AutoCloseableIteratorProvider) component, this, 22, e.getX(), e.getY(),
                component instanceof IntegratedTable ? ((IntegratedTable) component).createMenu(22) : null);
    }

    /**
     * TableRecordAction decides what a double click means; any value other than the three handled
     * ones does nothing. The handlers are called with a null event, which none of them read.
     */
    @Override
    public void mouseDoubleClicked(MouseEvent e) {
        final TableRecordAction a = TableRecordAction.actionByDoubleClick();
        if (a == TableRecordAction.EDIT) {
            editActionPerformed(null);
        } else if (a == TableRecordAction.OPEN_IN_NEW_TAB) {
            openInTabActionPerformed(null);
        } else if (a == TableRecordAction.OPEN_IN_NEW_WINDOW) {
            openInWindowActionPerformed(null);
        }
    }

    /**
     * Same dispatch as a double click, but the chosen action comes from actionByEnter.
     */
    @Override
    public void enterKeyPressed(KeyEvent e) {
        final TableRecordAction a = TableRecordAction.actionByEnter();
        if (a == TableRecordAction.EDIT) {
            editActionPerformed(null);
        } else if (a == TableRecordAction.OPEN_IN_NEW_TAB) {
            openInTabActionPerformed(null);
        } else if (a == TableRecordAction.OPEN_IN_NEW_WINDOW) {
            openInWindowActionPerformed(null);
        }
    }

    /**
     * updateMenu runs afterwards so the toolbar reflects the selection left after the delete.
     */
    @Override
    public void deleteKeyPressed(KeyEvent e) {
        deleteActionPerformed(null);
        updateMenu();
    }

    /**
     * Uses the point supplied with the key event instead of a mouse position, and anchors the
     * popup on the selected tab component.
     */
    @Override
    public void contextKeyPressed(KeyEvent e, Point p) {
        final Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().popup(tabbedPane.getSelectedComponent(), (AutoCloseableIteratorProvider) component, this, 22, p.x, p.y,
                component instanceof IntegratedTable ? ((IntegratedTable) component).createMenu(22) : null);
    }

    /**
     * Lets other code append further footer tabs after construction; the border flag is passed
     * through unchanged.
     */
    public void addFooterComponent(FooterTabInterface f, boolean border) {
        footPanel.addFooterComponent(f, border);
    }

    /**
     * Events fired while a selection is still being dragged are skipped, so update(), with its
     * database loads, runs once for the final selection.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            update();
        }
    }

    /**
     * Rebuilds a stored tab: table data goes through loadDefaultTab and addTableTab, while display
     * data whose value is an Integer opens that tire id as an object tab. Always returns null
     * because the tab is added here directly.
     */
    @Override
    public ExtendedTab extendedTabAction(ExtendedTabEvent e) {
        final ExtendedTabData data = e.getData();

        // table tab:
        if (Objects.equals(data.getType(), ExtendedTabList.TABLE_TYPE)) {
            this.addTableTab(tabbedPane.loadDefaultTab(data));
        }
        // single object:
        else if (Objects.equals(data.getType(), ExtendedTabList.DISPLAY_TYPE) && data.getValue() instanceof Integer) {
            final Tire x = new Tire();
            x.setId((Integer) data.getValue());
            // Opens the view only when the id actually ended up set on the new tire.
            if (x.getId() != null) {
                this.addObjectTab(x);
            }
        }
        return null;
    }

    /**
     * A tab switch refreshes the newly shown table or view first, then recomputes the selection
     * from it.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        if (initialized) {
            reload();
            update();
        }
    }

    /**
     * Routes by event source. The footer and tables act only on the commands "update" and
     * "refill", the tab pane opens a popup, and any other source, such as an embedded button,
     * reloads and reselects.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (initialized) {
            if (e.getSource() == footPanel) {
                if (e.getActionCommand().equals("update")) {
                    // The tire is captured before reinitialize because reinitialize reloads the
                    // tab and may reset selectedTire; refill then reselects it by id when a table
                    // is showing.
                    final Tire x = selectedTire;
                    this.reinitialize();
                    final Component c = tabbedPane.getSelectedComponent();
                    if (c instanceof IntegratedTable) {
                        refill(x, true);
                    }
                }
            } else if (e.getSource() instanceof IntegratedTable) {
                if (e.getActionCommand().equals("refill")) {
                    update();
                }
            } else if (e.getSource() == tabbedPane) {
                // The popup appears where the pane's empty background was last clicked and offers
                // the same items as the new-tab button.
                final Point p = tabbedPane.getLastBackgroundClickLocation();
                final JPopupMenu popup = new JPopupMenu();
                tabbedPane.addPopupItems(popup, popup);
                popup.show(tabbedPane, p.x, p.y);
            } else {
                reload();
                update();
            }
        }
    }

    /**
     * Every button gets this panel as an action listener, but only buttons that are Components are
     * placed on the toolbar.
     */
    public void addEmbeddedButton(EmbeddedButtonInterface b) {
        embeddedButtons.add(b);
        b.getActionListenerSet().addActionListener(this);

        if (b instanceof Component) {
            // add separator if new block starts:
            if (embeddedButtons.size() == 1) {
                Dimension d = new Dimension(16, 42);
                final JPanel p = new JPanel();
                p.setOpaque(false);
                p.setLayout(new FlowLayout());
                p.setMinimumSize(d);
                p.setPreferredSize(d);
                final JSeparator s = new JSeparator();
                s.setOrientation(JSeparator.VERTICAL);
                d = new Dimension(6, 32);
                s.setPreferredSize(d);
                s.setMinimumSize(d);
                p.add(s);
                toolBar.add(p);
            }
            toolBar.add((Component) b);
        }
    }

    /**
     * Re-reads data for the current tab only: tables refill from the database and HTML views
     * refresh; any other component is left untouched.
     */
    public void reload() {
        final Component c = tabbedPane.getSelectedComponent();
        if (c instanceof IntegratedTable) {
            ((IntegratedTable) c).refill();
        } else if (c instanceof HTMLDisplay) {
            ((HTMLDisplay) c).refresh();
        }
    }

    /**
     * All three selections and the side pane are cleared first, so when nothing valid is selected
     * no stale tire, thing or customer remains.
     */
    private void update() {
        selectedTire = null;
        selectedCustomer = null;
        selectedThing = null;
        verticalSidePane.clear();
        Collection<Integer> indices = null;
        final Component c = tabbedPane.getSelectedComponent();
        // get selected:
        if (c instanceof TireTable) {
            final TireTable t = (TireTable) c;
            selectedTire = t.getSelectedObject();
            if (selectedTire != null) {
                // Database row indices are collected only when a tire is selected, and are passed
                // to the footer along with the objects.
                indices = t.getSelectedDbIndices();
            }
        } else if (c instanceof HTMLDisplay) {
            // An HTML view's object is cast to Tire. An id of null marks a tire that is no longer
            // valid, so its tab is removed and the selection stays empty.
            selectedTire = (Tire) ((HTMLDisplay) c).getObject();
            // only if object is valid:
            if (selectedTire.id != null) {
                indices = Arrays.asList(selectedTire.getId());
            } // remove invalid:
            else {
                selectedTire = null;
                tabbedPane.remove(c);
            }
        }
        // load other objects:
        if (selectedTire != null) {
            if (selectedTire.getCustomerId() != null) {
                selectedCustomer = new Customer();
                selectedCustomer.setId(selectedTire.getCustomerId());
                Database.getInstance().getEntityHandler().load(selectedCustomer);
            }
            if (selectedTire.getThingId() != null) {
                selectedThing = new Thing();
                selectedThing.setId(selectedTire.getThingId());
                Database.getInstance().getEntityHandler().load(selectedThing);
                if (selectedThing.getCustomerId() != null) {
                    selectedCustomer = new Customer();
                    selectedCustomer.setId(selectedThing.getCustomerId());
                    Database.getInstance().getEntityHandler().load(selectedCustomer);
                }
            }
        }
        // Button states are set before the other components are notified, from the freshly
        // computed selectedTire.
        this.updateMenu();

        // update other components:
        final List<DatabaseObjectInterface<?>> objects = new ArrayList<DatabaseObjectInterface<?>>();
        objects.add(selectedTire);
        if (selectedThing != null) {
            objects.add(selectedThing);
        }
        if (selectedCustomer != null) {
            objects.add(selectedCustomer);
        }
        verticalSidePane.setObject(selectedTire);
        footPanel.setObjects(objects, indices);
        // Each embedded button is given the current tab component, whether a table, an HTML view
        // or none.
        for (final EmbeddedButtonInterface b : embeddedButtons) {
            b.setComponent(c);
        }
        // The capacity display is refreshed on every selection change.
        capacity.update();
    }

    /**
     * Print, open in tab, open in window, delete, clone and change require a selected tire; add
     * and edit stay enabled in both branches.
     */
    void updateMenu() {
        final boolean e = selectedTire != null;
        print.setEnabled(e);
        openInTab.setEnabled(e);
        openInWindow.setEnabled(e);
        delete.setEnabled(e);
        clone.setEnabled(e);

        if (e) {
            add.setEnabled(true);
            edit.setEnabled(true);
            change.setEnabled(true);
        } else {
            add.setEnabled(true);
            edit.setEnabled(true);
            change.setEnabled(false);
        }
    }

    /**
     * The tab title serves as its identity, so an existing tab is selected rather than duplicated.
     * State tabs filter on their data value, so a value of 2 gives the filter "T.STATE=2"; ALL_TAB
     * has no filter, and any other tab is ignored.
     */
    void addTableTab(ExtendedTab tab) {
        // check existing tab:
        final int i = tabbedPane.indexOfTab(tab.getTitle());
        if (i != -1) {
            tabbedPane.setSelectedIndex(i);
        } // add new tab:
        else if (tab == TireRegisterTabs.IN_HOTEL_TAB || tab == TireRegisterTabs.OUT_HOTEL_TAB || tab == TireRegisterTabs.CANCELLED_TAB || tab == TireRegisterTabs.SORTED_OUT_TAB) {
            // The cast requires the data value of these four tabs to be an Integer, otherwise a
            // ClassCastException is thrown.
            addTireTab(tab, "T.STATE=" + (Integer) tab.getData().getValue());
        } else if (tab == TireRegisterTabs.ALL_TAB) {
            addTireTab(tab, null);
        }
    }

    /**
     * Each state tab shows its own time column by default: give-out, sort-out or cancellation.
     * ALL_TAB and IN_HOTEL_TAB keep the table defaults.
     */
    private void setDefaultVisibility(ExtendedTab tab, TireTable table) {
        if (tab == TireRegisterTabs.OUT_HOTEL_TAB) {
            table.setDefaultVisibility(TireTable.COLUMNS.GIVE_OUT_TIME, true);
        }
        if (tab == TireRegisterTabs.SORTED_OUT_TAB) {
            table.setDefaultVisibility(TireTable.COLUMNS.SORT_OUT_TIME, true);
        }
        if (tab == TireRegisterTabs.CANCELLED_TAB) {
            table.setDefaultVisibility(TireTable.COLUMNS.CANCELLATION_TIME, true);
        }
    }

    /**
     * Builds a database-backed tire table whose key includes the tab's data value, so each tab
     * keeps its own stored settings. The table is wired to the listener adaptor, to selection
     * events and to action events before the tab is added and selected.
     */
    private void addTireTab(ExtendedTab tab, String filter) {
        final TireTable table = new TireTable();
        table.setKey(KEY + "." + tab.getData().getValue());
        table.setType(IntegratedTable.DATABASE_TYPE);
        table.setFocusStoreEnabled(true);
        if (filter != null) {
            table.setExtraFilter(filter);
        }
        // Registers the inner table so its mouse and key events come through the adaptor.
        componentListenerAdaptor.addComponent(table.getTable());
        // Selection changes in this table trigger valueChanged and then update().
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getActionListenerSet().addActionListener(this);
        setDefaultVisibility(tab, table);
        tab.setPaneComponent(table);
        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }

    /**
     * The title is a fixed prefix plus the id, for example "Gumi: 42", and it is the key used to
     * find an already open view. The stored data records DISPLAY_TYPE and the id, so
     * extendedTabAction can reopen the view later.
     */
    void addObjectTab(Tire x) {
        if (x != null) {
            final String title = "Gumi: " + x.getId();
            final int i = tabbedPane.indexOfTab(title);
            // check existing tab:
            if (i != -1) {
                tabbedPane.setSelectedIndex(i);
            } // add new tab:
            else {
                final ExtendedTab tab = new ExtendedTab();
                tab.setTitle(title);
                tab.setIcon(Tire.getIcon(22));
                final HTMLDisplay display = new HTMLDisplay(new TireHTMLPage());
                componentListenerAdaptor.addComponent(display.getEditorPane());
                display.setObject(x);
                tab.setPaneComponent(display);
                tab.setData(new ExtendedTabData(ExtendedTabList.DISPLAY_TYPE, x.getId()));
                tabbedPane.addTab(tab);
                tabbedPane.setSelectedComponent(tab.getPaneComponent());
                // Refreshes the toolbar after the new view tab is selected.
                updateMenu();
            }
        }
    }

    /**
     * Order matters: tabs are loaded (which may call extendedTabAction) before the footer starts,
     * then the current tab is reloaded and focused. The help button appears only when the AI chat
     * module is active. initialized is set last, so change and action events fired during loading
     * are ignored.
     */
    @Override
    public void initialize() {
        verticalSidePane.initialize();
        tabbedPane.load();
        footPanel.initialize();
        for (final EmbeddedButtonInterface b : embeddedButtons) {
            b.refreshVisibility();
        }
        reload();
        capacity.update();
        final Component c = tabbedPane.getSelectedComponent();
        if (c != null) {
            c.requestFocusInWindow();
        }
        help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
        initialized = true;
    }

    /**
     * The flag is cleared first, so tab changes fired while the pane stores its state do not
     * trigger reload or update.
     */
    @Override
    public void deinitialize() {
        initialized = false;
        verticalSidePane.deinitialize();
        footPanel.deinitialize();
        tabbedPane.store();
    }

    /**
     * Unlike initialize, this leaves the side pane and the initialized flag alone: it tears down
     * and rebuilds the footer around the tab pane's own reinitialization, then refreshes buttons,
     * the current tab and capacity.
     */
    @Override
    public void reinitialize() {
        footPanel.deinitialize();
        tabbedPane.reinitialize();
        footPanel.initialize();
        for (final EmbeddedButtonInterface b : embeddedButtons) {
            b.refreshVisibility();
        }
        help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
        reload();
        capacity.update();
    }

    /**
     * Builds the HTML tooltip of the shortcuts button. The first group lists the toolbar
     * mnemonics; the second pairs tab titles and the datasheet print with the letter keys H, K, O
     * and A.
     */
    private void setMnemonicsTip() {
        final HTMLMnemonicsTips tips = new HTMLMnemonicsTips(bundle.getString("TIRE_REGISTER_SHORTCUTS"), mnemonics);
        tips.addSeparator();
        tips.addMnemonic(bundle.getString("TIRE_REGISTER_TABLES"), newTab);
        tips.addMnemonic(bundle.getString("TIRE_REGISTER_NEW"), add);
        tips.addMnemonic(bundle.getString("TIRE_REGISTER_EDIT"), edit);
        tips.addMnemonic(bundle.getString("TIRE_REGISTER_DELETE"), delete);
        tips.addMnemonic(bundle.getString("TIRE_REGISTER_PRINT"), print);
        tips.addMnemonic(bundle.getString("TIRE_REGISTER_COPY_TO_CLIPBOARD"), copyToClipboard);
        tips.addMnemonic(bundle.getString("TIRE_REGISTER_FULL_SCREEN"), fullScreen);
        tips.addSeparator();
        tips.addMnemonic(TireRegisterTabs.IN_HOTEL_TAB.getTitle(), newTab, KeyStroke.getKeyStroke("H").getKeyCode());
        tips.addMnemonic(TireRegisterTabs.OUT_HOTEL_TAB.getTitle(), newTab, KeyStroke.getKeyStroke("K").getKeyCode());
        tips.addMnemonic(TireRegisterTabs.ALL_TAB.getTitle(), newTab, KeyStroke.getKeyStroke("O").getKeyCode());
        tips.addSeparator();
        tips.addMnemonic(bundle.getString("TIRE_REGISTER_PRINT_DATASHEET"), print, KeyStroke.getKeyStroke("A").getKeyCode());
        mnemonics.setToolTipText(tips.getSource(true, true));
    }

    /**
     * Scans every component of the tab pane and drops HTML views whose tire id has become null;
     * called after a successful mass delete.
     */
    private void removeDeleted() {
        for (final Component c : tabbedPane.getComponents()) {
            if ((c instanceof HTMLDisplay) && ((Tire) ((HTMLDisplay) c).getObject()).getId() == null) {
                tabbedPane.remove(c);
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Creates every widget before any layout so that the panels and buttons wired below
        // already exist; the constructor depends on these fields.
        footPanel = new FooterContainer();
        tabbedPane = new ExtendedTabbedPane();
        verticalSidePane = new VerticalSidePane();
        menuPanel = new JPanel();
        toolBar = new JToolBar();
        newTab = new JButton();
        separatorPanel2 = new JPanel();
        separator2 = new JSeparator();
        add = new JButton();
        clone = new JButton();
        edit = new JButton();
        change = new JButton();
        delete = new JButton();
        separatorPanel1 = new JPanel();
        separator1 = new JSeparator();
        print = new JButton();
        separatorPanel3 = new JPanel();
        separator3 = new JSeparator();
        openInTab = new JButton();
        openInWindow = new JButton();
        separatorPanel4 = new JPanel();
        separator5 = new JSeparator();
        copyToClipboard = new JButton();
        separatorPanel5 = new JPanel();
        separator6 = new JSeparator();
        invoice = new TireInvoiceButton();
        cash = new TireCashButton();
        toolBar2 = new JToolBar();
        capacity = new TireRegisterCapacityDisplayer();
        settings = new JButton();
        fullScreen = new JButton();
        mnemonics = new HelpButton();
        help = new JButton();

        // The side pane, which contains the tabs and footer, fills the center, and menuPanel with
        // both toolbars sits on top.
        setLayout(new BorderLayout());
        add(verticalSidePane, BorderLayout.CENTER);

        menuPanel.setOpaque(false);
        menuPanel.setLayout(new BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        newTab.setIcon(TangoIcon.get("actions/table", 32)
        );
        // Each toolbar mnemonic comes from a bundle key string parsed by KeyStroke; the tooltip
        // then appends the mnemonic text from MnemonicUtils.
        newTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TIRE_REGISTER_TABLES_KEY")).getKeyCode());
        newTab.setToolTipText(bundle.getString("TIRE_REGISTER_TABLES") + " " + MnemonicUtils.getTooltip(newTab)
        );
        // Toolbar buttons are not focusable, so clicking them leaves keyboard focus in the current
        // table.
        newTab.setFocusable(false);
        newTab.setHorizontalTextPosition(SwingConstants.CENTER);
        newTab.setMaximumSize(new Dimension(44, 44));
        newTab.setMinimumSize(new Dimension(44, 44));
        newTab.setPreferredSize(new Dimension(44, 44));
        newTab.setVerticalTextPosition(SwingConstants.BOTTOM);
        newTab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newTabActionPerformed(evt);
            }
        });
        toolBar.add(newTab);

        separatorPanel2.setOpaque(false);

        // The same 6x32 vertical separator inside a transparent panel separates each group of
        // buttons.
        separator2.setOrientation(SwingConstants.VERTICAL);
        separator2.setMinimumSize(new Dimension(6, 32));
        separator2.setOpaque(true);
        separator2.setPreferredSize(new Dimension(6, 32));
        separatorPanel2.add(separator2);

        toolBar.add(separatorPanel2);

        add.setIcon(TangoIcon.get("actions/list-add", 32)
        );
        add.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TIRE_REGISTER_NEW_KEY")).getKeyCode());
        add.setToolTipText(bundle.getString("TIRE_REGISTER_NEW") + " " + MnemonicUtils.getTooltip(add)
        );
        add.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add.setFocusable(false);
        add.setHorizontalTextPosition(SwingConstants.CENTER);
        add.setMaximumSize(new Dimension(44, 44));
        add.setMinimumSize(new Dimension(44, 44));
        add.setPreferredSize(new Dimension(44, 44));
        add.setVerticalTextPosition(SwingConstants.BOTTOM);
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        toolBar.add(add);

        clone.setIcon(TangoIcon.get("actions/clone", 32)
        );
        clone.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TIRE_REGISTER_CLONE_KEY")).getKeyCode());
        clone.setToolTipText(bundle.getString("TIRE_REGISTER_CLONE") + " " + MnemonicUtils.getTooltip(clone)
        );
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

        edit.setIcon(OnebitIcon.get("onebit_20", 32)
        );
        edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TIRE_REGISTER_EDIT_KEY")).getKeyCode());
        edit.setToolTipText(bundle.getString("TIRE_REGISTER_EDIT") + " " + MnemonicUtils.getTooltip(edit)
        );
        edit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(SwingConstants.CENTER);
        edit.setMaximumSize(new Dimension(44, 44));
        edit.setMinimumSize(new Dimension(44, 44));
        edit.setPreferredSize(new Dimension(44, 44));
        edit.setVerticalTextPosition(SwingConstants.BOTTOM);
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        change.setIcon(TangoIcon.get("actions/change", 32)
        );
        change.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TIRE_REGISTER_CHANGE_KEY")).getKeyCode());
        change.setToolTipText(bundle.getString("TIRE_REGISTER_CHANGE") + " " + MnemonicUtils.getTooltip(change)
        );
        change.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        change.setFocusable(false);
        change.setHorizontalTextPosition(SwingConstants.CENTER);
        change.setMaximumSize(new Dimension(44, 44));
        change.setMinimumSize(new Dimension(44, 44));
        change.setPreferredSize(new Dimension(44, 44));
        change.setVerticalTextPosition(SwingConstants.BOTTOM);
        change.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changeActionPerformed(evt);
            }
        });
        toolBar.add(change);

        delete.setIcon(TangoIcon.get("actions/edit-delete", 32)
        );
        delete.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TIRE_REGISTER_DELETE_KEY")).getKeyCode());
        delete.setToolTipText(bundle.getString("TIRE_REGISTER_DELETE") + " " + MnemonicUtils.getTooltip(delete)
        );
        delete.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        delete.setFocusable(false);
        delete.setHorizontalTextPosition(SwingConstants.CENTER);
        delete.setMaximumSize(new Dimension(44, 44));
        delete.setMinimumSize(new Dimension(44, 44));
        delete.setPreferredSize(new Dimension(44, 44));
        delete.setVerticalTextPosition(SwingConstants.BOTTOM);
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteActionPerformed(evt);
            }
        });
        toolBar.add(delete);

        separatorPanel1.setOpaque(false);

        separator1.setOrientation(SwingConstants.VERTICAL);
        separator1.setMinimumSize(new Dimension(6, 32));
        separator1.setOpaque(true);
        separator1.setPreferredSize(new Dimension(6, 32));
        separatorPanel1.add(separator1);

        toolBar.add(separatorPanel1);

        print.setIcon(TangoIcon.get("actions/print", 32)
        );
        print.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TIRE_REGISTER_PRINT_KEY")).getKeyCode());
        print.setToolTipText(bundle.getString("TIRE_REGISTER_PRINT") + " " + MnemonicUtils.getTooltip(print)
        );
        print.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        print.setFocusable(false);
        print.setHorizontalTextPosition(SwingConstants.RIGHT);
        print.setMaximumSize(new Dimension(44, 44));
        print.setMinimumSize(new Dimension(44, 44));
        print.setPreferredSize(new Dimension(44, 44));
        // Unlike the other 44x44 buttons, print sets its text to the right and sets no vertical
        // text position.
        print.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printActionPerformed(evt);
            }
        });
        toolBar.add(print);

        separatorPanel3.setOpaque(false);

        separator3.setOrientation(SwingConstants.VERTICAL);
        separator3.setMinimumSize(new Dimension(6, 32));
        separator3.setOpaque(true);
        separator3.setPreferredSize(new Dimension(6, 32));
        separatorPanel3.add(separator3);

        toolBar.add(separatorPanel3);

        openInTab.setIcon(TangoIcon.get("actions/tab-new", 32)
        );
        openInTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TIRE_REGISTER_OPEN_IN_NEW_TAB_KEY")).getKeyCode());
        openInTab.setToolTipText(bundle.getString("TIRE_REGISTER_OPEN_IN_NEW_TAB") + " " + MnemonicUtils.getTooltip(openInTab)
        );
        openInTab.setFocusable(false);
        openInTab.setHorizontalTextPosition(SwingConstants.CENTER);
        openInTab.setMaximumSize(new Dimension(44, 44));
        openInTab.setMinimumSize(new Dimension(44, 44));
        openInTab.setPreferredSize(new Dimension(44, 44));
        openInTab.setVerticalTextPosition(SwingConstants.BOTTOM);
        openInTab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openInTabActionPerformed(evt);
            }
        });
        toolBar.add(openInTab);

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 32)
        );
        openInWindow.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TIRE_REGISTER_OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
        openInWindow.setToolTipText(bundle.getString("TIRE_REGISTER_OPEN_IN_NEW_WINDOW") + " " + MnemonicUtils.getTooltip(openInWindow)
        );
        openInWindow.setFocusable(false);
        openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
        openInWindow.setMaximumSize(new Dimension(44, 44));
        openInWindow.setMinimumSize(new Dimension(44, 44));
        openInWindow.setPreferredSize(new Dimension(44, 44));
        openInWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
        openInWindow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openInWindowActionPerformed(evt);
            }
        });
        toolBar.add(openInWindow);

        separatorPanel4.setOpaque(false);

        separator5.setOrientation(SwingConstants.VERTICAL);
        separator5.setMinimumSize(new Dimension(6, 32));
        separator5.setOpaque(true);
        separator5.setPreferredSize(new Dimension(6, 32));
        separatorPanel4.add(separator5);

        toolBar.add(separatorPanel4);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 32)
        );
        copyToClipboard.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TIRE_REGISTER_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
        copyToClipboard.setToolTipText(bundle.getString("TIRE_REGISTER_COPY_TO_CLIPBOARD") + " " + MnemonicUtils.getTooltip(copyToClipboard)
        );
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

        separatorPanel5.setOpaque(false);

        separator6.setOrientation(SwingConstants.VERTICAL);
        separator6.setMinimumSize(new Dimension(6, 32));
        separator6.setOpaque(true);
        separator6.setPreferredSize(new Dimension(6, 32));
        separatorPanel5.add(separator6);

        toolBar.add(separatorPanel5);

        // Invoice and cash only get their text positions set here; their behavior comes from their
        // own classes.
        invoice.setHorizontalTextPosition(SwingConstants.CENTER);
        invoice.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar.add(invoice);

        cash.setHorizontalTextPosition(SwingConstants.CENTER);
        cash.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar.add(cash);

        // The action toolbar is placed on the west of the menu panel, and toolBar2 with capacity,
        // settings, full screen, shortcuts and help on the east.
        menuPanel.add(toolBar, BorderLayout.WEST);

        toolBar2.setFloatable(false);
        toolBar2.setRollover(true);
        toolBar2.setBorderPainted(false);
        toolBar2.setOpaque(false);

        capacity.setBorder(BorderFactory.createEmptyBorder(1, 10, 1, 10));
        toolBar2.add(capacity);

        settings.setIcon(TangoIcon.get("emblems/emblem-system", 22)
        );
        settings.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TIRE_REGISTER_SETTINGS_KEY")).getKeyCode());
        settings.setToolTipText(bundle.getString("TIRE_REGISTER_SETTINGS") + " " + MnemonicUtils.getTooltip(settings)
        );
        settings.setFocusable(false);
        settings.setHorizontalTextPosition(SwingConstants.CENTER);
        // Settings may grow to 44 pixels wide, while its minimum and preferred sizes are 32x32.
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

        fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 22)
        );
        fullScreen.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TIRE_REGISTER_FULL_SCREEN_KEY")).getKeyCode());
        fullScreen.setToolTipText(bundle.getString("TIRE_REGISTER_FULL_SCREEN") + " " + MnemonicUtils.getTooltip(fullScreen)
        );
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

        mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 22)
        );
        mnemonics.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TIRE_REGISTER_SHORTCUTS_KEY")).getKeyCode());
        mnemonics.setToolTipText(bundle.getString("TIRE_REGISTER_SHORTCUTS") + " " + MnemonicUtils.getTooltip(mnemonics)
        );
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

        // Visibility is set later by initialize and reinitialize according to whether the AI chat
        // module is active.
        help.setIcon(OnebitIcon.get("onebit_37", 32)
        );
        // The help button's label and mnemonic come from the AI chat bundle, not from this
        // module's bundle.
        help.setMnemonic(KeyStroke.getKeyStroke(AiChatBundle.getString("HELP_KEY")).getKeyCode());
        help.setToolTipText(AiChatBundle.getString("HELP") + " " + MnemonicUtils.getTooltip(help)
        );
        help.setFocusable(false);
        help.setHorizontalTextPosition(SwingConstants.CENTER);
        help.setMaximumSize(new Dimension(44, 44));
        help.setMinimumSize(new Dimension(44, 44));
        help.setPreferredSize(new Dimension(44, 44));
        help.setVerticalTextPosition(SwingConstants.BOTTOM);
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                helpActionPerformed(evt);
            }
        });
        toolBar2.add(help);

        menuPanel.add(toolBar2, BorderLayout.EAST);

        add(menuPanel, BorderLayout.NORTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The popup is positioned relative to the toolbar, just below the button: at its x and at its
     * y plus its height.
     */
    private void newTabActionPerformed(ActionEvent evt) {
        final Point p = newTab.getLocation();
        final JPopupMenu popup = new JPopupMenu();
        tabbedPane.addPopupItems(popup, popup);
        popup.show(toolBar, p.x, p.y + newTab.getHeight());
    }

    /**
     * After a create, switches to the state tab matching the tire's state id unless ALL_TAB is
     * showing; ALL_TAB has no filter, so it already includes the new tire.
     */
    private void selectTable(Tire x) {
        if (x == null) {
            return;
        }
        // switch selected table:
        if (tabbedPane.getSelectedTab() != TireRegisterTabs.ALL_TAB) {
            // findTab looks up the default table tab whose value equals the tire's state id, and
            // selectTab receives ALL_TAB as its last argument.
            tabbedPane.selectTab(true, tabbedPane.getDefaultTabs().findTab(ExtendedTabList.TABLE_TYPE, x.getState().getId()), TireRegisterTabs.ALL_TAB);
        }
    }

    /**
     * An HTML view of a database object is refreshed and the selection recomputed. A tire table is
     * refilled and, when requested, the given tire is selected by id; this table path does not
     * call update() itself.
     */
    private void refill(Tire x, boolean select) {
        final Component selected = tabbedPane.getSelectedComponent();
        // object view: refresh:
        if (selected instanceof HTMLDisplay) {
            final HTMLDisplay d = (HTMLDisplay) selected;
            if (d.getObject() instanceof DatabaseObjectInterface) {
                d.refresh();
                reload();
                update();
                return;
            }
        }
        // tables: refill:
        if ((selected instanceof TireTable)) {
            final TireTable t = (TireTable) selected;
            t.refill();
            // select object:
            if (select && x != null) {
                if (t.selectId(x.getId())) {
                    return;
                }
            }
        }
    }

    /**
     * Outside embedded database mode, update() runs first so the selection and linked objects are
     * re-read before printing. Any exception is logged rather than propagated.
     */
    private void printActionPerformed(ActionEvent evt) {
        try {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
                update();
            }
            final Component component = tabbedPane.getSelectedComponent();
            Database.getInstance().getUserEntityHandler().print(this.print, (AutoCloseableIteratorProvider) component, this, 22, 0, this.print.getHeight());
        } catch (Exception e) {
            Log.error("Print tire.", e);
        }
    }

    /**
     * Same steps as printing, with the popup anchored below the copy button.
     */
    private void copyToClipboardActionPerformed(ActionEvent evt) {
        try {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
                update();
            }
            final Component component = tabbedPane.getSelectedComponent();
            Database.getInstance().getUserEntityHandler().copy(this.copyToClipboard, (AutoCloseableIteratorProvider) component, this, 22, 0, this.copyToClipboard.getHeight());
        } catch (Exception e) {
            Log.error("Copy tire.", e);
        }
    }

    private void mnemonicsActionPerformed(ActionEvent evt) {
    }

    /**
     * The icon shows the state being switched to, and the main window then toggles full screen.
     */
    private void fullScreenActionPerformed(ActionEvent evt) {
        final boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
        fullScreen.setIcon(targetFullScreen ? TangoIcon.get("actions/view-smallscreen", 32) : TangoIcon.get("actions/view-fullscreen", 32));
        MainWindow.getInstance().setFullScreen(targetFullScreen);
    }

    /**
     * Opens the selected tire as an HTML view tab, or reuses its existing tab.
     */
    private void openInTabActionPerformed(ActionEvent evt) {
        if (selectedTire != null) {
            this.addObjectTab(selectedTire);
        }
    }

    /**
     * Does nothing without a selected tire, as the button is also disabled then.
     */
    private void openInWindowActionPerformed(ActionEvent evt) {
        if (selectedTire != null) {
            Database.getInstance().getUserEntityHandler().openInNewWindow(selectedTire);
        }
    }

    /**
     * Returns early when the settings privilege is not granted. Dialog values are written and
     * Settings stored only on confirm, but the panel is reinitialized and the previous tire
     * reselected either way.
     */
    private void settingsActionPerformed(ActionEvent evt) {
        if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().authorize(TireRegisterPrivilege.MODIFY_SETTINGS).isAuthorized()) {
            return;
        }
        final TireRegisterSettingsDialog d = new TireRegisterSettingsDialog();
        d.initialize();
        final SuperDialog sd = new SuperDialog(d);
        if (sd.showDialog()) {
            d.deinitialize();
            Settings.getInstance().store();
        }
        final Tire selected = selectedTire;
        this.reinitialize();
        refill(selected, true);
        capacity.update();
    }

    /**
     * The current tab component must be an AutoCloseableIteratorProvider; massDelete works on its
     * selection. After a delete is performed, the tab is reloaded and the selection recomputed,
     * and then views of deleted tires are closed.
     */
    private void deleteActionPerformed(ActionEvent evt) {
        try {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
                update();
            }
            final AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider<AbstractDatabaseObject>) tabbedPane.getSelectedComponent();
            final UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
            if (report.performed) {
                this.reload();
                this.update();
                this.removeDeleted();
            }
        } catch (Exception e) {
            Log.error("Delete tire.", e);
        }
    }

    /**
     * A structure change means a full deinitialize/initialize, not just reinitialize. The new tire
     * is then shown by switching to its state tab and selecting it.
     */
    private void addActionPerformed(ActionEvent evt) {
        try {
            final UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Tire.class);
            if (report.dataStructureChanged) {
                this.deinitialize();
                this.initialize();
            }
            if (report.performed) {
                this.selectTable((Tire) report.object);
                this.refill((Tire) report.object, true);
            }
        } catch (Exception e) {
            Log.error("Create new tire.", e);
        }
    }

    /**
     * Edits the object the current component reports as selected; a performed edit reloads the tab
     * and recomputes the selection.
     */
    private void editActionPerformed(ActionEvent evt) {
        try {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
                update();
            }
            final AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider<AbstractDatabaseObject>) tabbedPane.getSelectedComponent();
            final UserEntityReport report = Database.getInstance().getUserEntityHandler().edit((DatabaseObjectInterface<?>) objects.getSelectedObject());
            if (report.performed) {
                this.reload();
                this.update();
            }
        } catch (Exception e) {
            Log.error("Edit tire.", e);
        }
    }

    /**
     * Does nothing without a selection. A structure change reinitializes the panel, and a
     * performed clone is selected in the refilled table.
     */
    private void cloneActionPerformed(ActionEvent evt) {
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
            update();
        }
        if (selectedTire != null) {
            final UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(selectedTire);
            if (report.dataStructureChanged) {
                this.reinitialize();
            }
            if (report.performed) {
                this.refill((Tire) report.object, true);
            }
        }
    }

    /**
     * Only tires in the IN_HOTEL state may be changed; other states, or no selection at all, just
     * show an information message.
     */
    private void changeActionPerformed(ActionEvent evt) {
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
            update();
        }
        if (selectedTire != null) {
            if (selectedTire.getState() != TireState.IN_HOTEL) {
                Io.showInfoMessage(bundle.getString("TIRE_REGISTER_CHANGE_TIRE"),
                        bundle.getString("TIRE_REGISTER_TIRES_IN_HOTEL_CAN_BE_CHANGED")
                );
                return;
            }
            final TireModificationReport r = selectedTire.change();
            if (r.isDataStructureChanged()) {
                this.reinitialize();
            }
            if (r.isPerformed()) {
                // Refills the current tab without selecting the changed tire.
                this.refill(r.getObject(), false);
            }
        } else {
            Io.showInfoMessage(bundle.getString("TIRE_REGISTER_EDIT_TIRE"),
                    bundle.getString("TIRE_REGISTER_SELECT_TO_EDIT")
            );
        }
    }//GEN-LAST:event_changeActionPerformed


    /**
     * Opens the AI chat dialog seeded with a fixed system message, hides the dialog's buttons and
     * ignores the result.
     */
    private void helpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_helpActionPerformed
        final AiChatDialog dialog = new AiChatDialog();
        dialog.addSystemMessage(
                "A felhasználó a Gumihotel modulban rákattintott a Segítség gombra, "
                + "hogy segítséget kérjen tőled a szoftver használatával vagy más dologgal kapcsolatban."
        );
        final SuperDialog sd = new SuperDialog(dialog);
        sd.setButtonsVisible(false);
        sd.showDialog();
    }//GEN-LAST:event_helpActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton add;
    /**
     * Refreshed by update, initialize, reinitialize and the settings action.
     */
    private TireRegisterCapacityDisplayer capacity;
    private TireCashButton cash;
    private JButton change;
    private JButton clone;
    private JButton copyToClipboard;
    private JButton delete;
    private JButton edit;
    /**
     * Side component of verticalSidePane; receives the selected objects and indices from update().
     */
    private FooterContainer footPanel;
    private JButton fullScreen;
    private JButton help;
    private TireInvoiceButton invoice;
    private JPanel menuPanel;
    private JButton mnemonics;
    private JButton newTab;
    private JButton openInTab;
    private JButton openInWindow;
    private JButton print;
    private JSeparator separator1;
    private JSeparator separator2;
    private JSeparator separator3;
    private JSeparator separator5;
    private JSeparator separator6;
    private JPanel separatorPanel1;
    private JPanel separatorPanel2;
    private JPanel separatorPanel3;
    private JPanel separatorPanel4;
    private JPanel separatorPanel5;
    private JButton settings;
    /**
     * Holds the table tabs and HTML views; its selected component drives every action in this
     * class.
     */
    private ExtendedTabbedPane tabbedPane;
    /**
     * Left-hand toolbar; addEmbeddedButton appends further buttons and separators after the ones
     * created in initComponents.
     */
    private JToolBar toolBar;
    private JToolBar toolBar2;
    private VerticalSidePane verticalSidePane;
    // End of variables declaration//GEN-END:variables
}
