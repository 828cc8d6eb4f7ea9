/*
 * Builds the cash register module's Swing panel: a toolbar of actions sits above a side pane that
 * holds a tabbed area of record tables or certificate displays, with a footer of detail panels
 * beside it. Tabs are opened from the tables popup or rebuilt from saved tab data through
 * extendedTabAction. Selection changes, tab switches and action events all end in reload, which
 * refreshes the visible table or display, and update, which stores the selected row in one of the
 * selected* fields and feeds it to the footer, side pane and embedded buttons. updateMenu then
 * sets button visibility from the tab's panel class and button enablement from whichever selected*
 * field is set. Create, edit, cancel, clone and delete go through the database's user entity
 * handler and refresh the view only when its report says performed; tab-change events do nothing
 * until initialize has run.
 */
package net.norvoto.ws3.cashregister.surface.user;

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
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.user.AiChatDialog;
import net.norvoto.ws.aichat.user.AiChatModule;
import net.norvoto.ws.attachement.AttachementTableSaverButton;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerFootPanel;
import net.norvoto.ws.customer.surface.user.CustomerHTMLPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.numberrange.logic.NumberRangeLogic;
import net.norvoto.ws.numberrange.logic.NumberRangeUtils;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws.numberrange.structure.NumberRangeCategory;
import net.norvoto.ws.numberrange.surface.user.NumberRangeFootPanel;
import net.norvoto.ws.numberrange.surface.user.NumberRangeTablePanel;
import net.norvoto.ws.numberrange.surface.user.NumberRangeUserLogic;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabEvent;
import net.norvoto.ws.tab.ExtendedTabEventListener;
import net.norvoto.ws.tab.ExtendedTabList;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableRecordAction;
import net.norvoto.ws.units.CurrencyDisplay;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashTitleLogic;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashCertificateState;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.structure.CashItem;
import net.norvoto.ws3.cashregister.structure.CashRegisterPrivilege;
import net.norvoto.ws3.cashregister.structure.CashReport;
import net.norvoto.ws3.cashregister.structure.CashTitle;

/**
 * Pénztár modul kezelő komponenst tartalmazó osztály.
 */
public class CashRegisterModuleComponent extends javax.swing.JPanel implements Reinitializer, CommonComponentListener, ExtendedTabEventListener, ActionListener, ListSelectionListener, ChangeListener {

    /** A modulhoz tartozó nyelvi komponenseket tartalmazó ResourceBundle. */
    private static final ResourceBundle bundle = CashRegisterBundle.getResource();

    /** A modulhoz tartozó kulcs. */
    public static final String KEY = "cashRegister";

    /** Ha true értékű, akkor a komponens inicializálva van. */
    private boolean initialized = false;

    /** A kiválasztott partner. */
    private Customer selectedCustomer;
    /** A kiválasztott pénztárjelentés. */
    private CashReport selectedReport;

    /** A kiválasztott pénztárbizonylat. */
    private CashCertificate selectedCertificate;

    /** A kiválasztott pénztári jogcím. */
    private CashTitle selectedTitle;
    /** A kiválasztott készpénz tétel. */
    private CashItem selectedCashItem;

    /** A kiválasztott sorszám intervallum. */
    private NumberRange selectedNumberRange;

    /**
     * Buttons registered through addEmbeddedButton. Each one gets refreshVisibility in initialize
     * and reinitialize, and setComponent with the current tab's component at the end of every
     * update.
     */
    private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<>();

    /**
     * Built with this component as the listener; tables and display editor panes passed to
     * addComponent are watched for it, and their mouse and key events reach the mouse and key
     * callbacks defined below.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);

    /** Létrehozza az új CashRegisterModuleComponent példányt. */
    public CashRegisterModuleComponent() {
        // Must run first: every toolbar button, the tab pane, the footer and the side pane are
        // created there, so every call below would fail on a null field without it.
        initComponents();

        // KEY is shared with the side pane and also prefixes each table's key in addTableTab, so
        // every part of the module is keyed under the same root.
        tabbedPane.setKey(KEY);
        tabbedPane.setDefaultTabs(new CashRegisterTabs());
        // Tab events come back to extendedTabAction, tab switches reach stateChanged, and the tab
        // pane's own action events reach actionPerformed, where a background click opens the tab
        // popup.
        tabbedPane.setExtendedTabEventListener(this);
        tabbedPane.addChangeListener(this);
        tabbedPane.setBackgroundLabel(bundle.getString("CASH_OPEN_TABLE"));
        tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
        tabbedPane.getActionListenerSet().addActionListener(this);

        // update hands these panels the selected object, plus the certificate's customer when
        // there is one, through footPanel.setObjects; the first five are registered with true and
        // the last two with false.
        footPanel.addFooterComponent(new CashCertificateFootPanel(), true);
        footPanel.addFooterComponent(new CustomerFootPanel(), true);
        footPanel.addFooterComponent(new CashReportFootPanel(), true);
        footPanel.addFooterComponent(new CashTitleFootPanel(), true);
        footPanel.addFooterComponent(new NumberRangeFootPanel(), true);
        footPanel.addFooterComponent(new CashItemsFootPanel(), false);
        footPanel.addFooterComponent(new CashCertificatesFootPanel(false), false);

        // Added through addEmbeddedButton rather than straight to the toolbar, so it also gets
        // this component as its action listener; being the first button, it is preceded by a
        // separator.
        addEmbeddedButton(new AttachementTableSaverButton(32, false));

        // The side pane shows the tab pane as its main component and the footer as its side
        // component; update clears it and then passes it the main selected object.
        verticalSidePane.setKey(KEY);
        verticalSidePane.setMainComponent(tabbedPane);
        verticalSidePane.setSideComponent(footPanel);
    }

    /**
     * Inicializálja a komponenst.
     */
    public void initialize() {
        // The side pane and the saved tabs are restored before reload and update run, so both act
        // on the restored selected tab. The initialized flag is set only at the very end, so
        // tab-change events fired while tabs load are ignored by stateChanged; the single reload
        // and update here take their place.
        verticalSidePane.initialize();
        tabbedPane.load();
        footPanel.initialize();
        for (EmbeddedButtonInterface b : embeddedButtons)
            b.refreshVisibility();
        reload();
        update();
        // The help button is shown only while the AI chat module is active; reinitialize checks
        // this again because module activity can change at run time.
        help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
        // Focus goes to the restored tab's component if there is one; when no tab is open,
        // getSelectedComponent returns null and focus is left alone.
        Component c = tabbedPane.getSelectedComponent();
        if (c != null) c.requestFocusInWindow();
        initialized = true;
    }

    /**
     * Deinnicializálja a komponenst.
     */
    public void deinitialize() {
        // Tab state is stored before the flag is cleared; from then on stateChanged ignores tab
        // switches until initialize runs again.
        footPanel.deinitialize();
        tabbedPane.store();
        initialized = false;
    }

    /**
     * Újra inicializálja a komponenst és végrehajtja a reload és update metódusokat.
     */
    @Override
    public void reinitialize() {
        // Leaves the initialized flag as it is. It is also called when a create report says the
        // data structure changed and after the settings dialog is accepted, and it ends with
        // reload and update so the buttons match the refreshed tabs.
        tabbedPane.reinitialize();
        for (EmbeddedButtonInterface b : embeddedButtons)
            b.refreshVisibility();
        help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
        reload();
        update();
    }

    /**
     * Opens the entity popup at the click point, relative to the clicked component. The selected
     * tab component is cast to AutoCloseableIteratorProvider, so any tab open at that time must
     * implement it. When that component is an IntegratedTable, its own menu, built at size 22, is
     * passed as extra content; for other components null is passed.
     */
    @Override
    public void mouseRightClicked(MouseEvent e) {
        Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().popup(
                (Component) e.getSource(),
                (AutoCloseableIteratorProvider) component,
                this,
                22,
                e.getX(),
                e.getY(),
                component instanceof IntegratedTable ? ((IntegratedTable) component).createMenu(22) : null
        );
    }

    /**
     * The double-click behaviour comes from TableRecordAction.actionByDoubleClick; only the EDIT
     * result does anything here, so any other configured action leaves a double click without
     * effect in this module.
     */
    @Override
    public void mouseDoubleClicked(MouseEvent e) {
        TableRecordAction a = TableRecordAction.actionByDoubleClick();
        if (a == TableRecordAction.EDIT)
            editActionPerformed(null);
    }

    /**
     * Enter follows the same rule as a double click, but reads the configured action from
     * actionByEnter.
     */
    @Override
    public void enterKeyPressed(KeyEvent e) {
        TableRecordAction a = TableRecordAction.actionByEnter();
        if (a == TableRecordAction.EDIT)
            editActionPerformed(null);
    }

    /**
     * updateMenu runs after the delete attempt even when nothing was deleted, so the buttons are
     * brought back in line with the current selected* fields in every case.
     */
    @Override
    public void deleteKeyPressed(KeyEvent e) {
        deleteActionPerformed(null);
        updateMenu();
    }

    /**
     * Works like mouseRightClicked, but the popup is anchored to the selected tab component at the
     * point supplied with the key event instead of at the event source.
     */
    @Override
    public void contextKeyPressed(KeyEvent e, Point p) {
        Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().popup(
                tabbedPane.getSelectedComponent(),
                (AutoCloseableIteratorProvider) component,
                this,
                22,
                p.x,
                p.y,
                component instanceof IntegratedTable ? ((IntegratedTable) component).createMenu(22) : null
        );
    }

    /**
     * Újra tölti a tábla aktuális állapotát.
     *
     * @param x kiválasztandó objektum, ha select = true
     * @param select Ha true értékű, akkor kiválasztja az x objektumnak megfelelő sort a táblán, ha lehetséges.
     */
    private void refill(AbstractDatabaseObject x, boolean select) {
        // After the table refills, the row for x is selected by id. When selectId returns true the
        // method returns without calling update here; when it fails, when x is null or select is
        // false, or when the tab is not a table, update rebuilds the selection state and buttons.
        Component selected = tabbedPane.getSelectedComponent();
        if (selected instanceof IntegratedTable t) {
            t.refill();
            if (select && (x != null) && t.selectId(x.getId()))
                return;
        }
        update();
    }

    /**
     * An already open tab with the same title is selected instead of opened twice. Otherwise the
     * panel is chosen by comparing tab against the CashRegisterTabs constants; a tab that matches
     * none of them adds nothing.
     */
    private void addTableTab(ExtendedTab tab) {
        // indexOfTab returns -1 when no tab has that title, and that case is the only one that
        // builds a new panel.
        int i = tabbedPane.indexOfTab(tab.getTitle());
        if (i != -1) tabbedPane.setSelectedIndex(i);
        else if (tab == CashRegisterTabs.REPORTS_TAB)
            addTableTab(tab, new CashReportTablePanel());
        else if (tab == CashRegisterTabs.CERTIFICATES_TAB)
            addCertificateTableTab(tab);
        else if (tab == CashRegisterTabs.ITEMS_TAB)
            addTableTab(tab, new CashCertificateItemsTablePanel());
        else if (tab == CashRegisterTabs.TITLES_TAB)
            addTableTab(tab, new CashTitleTablePanel());
        else if (tab == CashRegisterTabs.NUMBER_RANGES_TAB)
            addTableTab(tab, new NumberRangeTablePanel(new NumberRangeCategory[]{
                    CashCertificateNumberRangeCategory.getInstance(),
                    CashReportNumberRangeCategory.getInstance(),
            }));
    }

    /**
     * Builds the certificates table and passes it to the shared table setup.
     */
    private void addCertificateTableTab(ExtendedTab tab) {
        CashCertificateTablePanel table = new CashCertificateTablePanel();
        addTableTab(tab, table);
    }

    /**
     * Common setup for every table tab. Its key is KEY, a dot and the tab data's value, so a tab
     * whose value is v gets the key cashRegister.v. Selection changes reach valueChanged and table
     * actions reach actionPerformed, so both end in update. The new tab is then added and
     * selected.
     */
    private void addTableTab(ExtendedTab tab, IntegratedTable table) {
        table.setFocusStoreEnabled(true);
        table.setType(IntegratedTable.DATABASE_TYPE);
        table.setKey(KEY + "." + tab.getData().getValue());
        componentListenerAdaptor.addComponent(table.getTable());
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getActionListenerSet().addActionListener(this);
        tab.setPaneComponent(table);
        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }

    /**
     * Nyit egy új fület a pénztárbizonylat adatlappal.
     * Ha az adatlap fül már meg volt nyitva, akkor azt jeleníti meg.
     *
     * @param c Az adatlapra vonatkozó bizonylat vagy null.
     */
    void addObjectTab(CashCertificate c) {
        // A null certificate is ignored. The title is the localized label, a colon and the
        // certificate id, and it is the only thing used to find an already open display tab, so
        // each certificate id gets at most one display tab.
        if (c == null) return;
        String title = bundle.getString("CASH_CERTIFICATE") + ": " + c.getId();
        int i = tabbedPane.indexOfTab(title);
        if (i != -1) tabbedPane.setSelectedIndex(i);
        else {
            ExtendedTab tab = new ExtendedTab();
            tab.setTitle(title);
            // The editor pane is registered with the adaptor so that mouse and key events on the
            // display also reach this component's callbacks.
            HTMLDisplay display = new HTMLDisplay(new CustomerHTMLPage());
            componentListenerAdaptor.addComponent(display.getEditorPane());
            tab.setIcon(Customer.getIcon(22));
            display.setObject(c);
            tab.setPaneComponent(display);
            // The data holds DISPLAY_TYPE and the certificate id; extendedTabAction uses exactly
            // this pair to reload the certificate and reopen the tab.
            tab.setData(new ExtendedTabData(ExtendedTabList.DISPLAY_TYPE, c.getId()));
            tabbedPane.addTab(tab);
            tabbedPane.setSelectedComponent(tab.getPaneComponent());
            // Only updateMenu runs here, so the selected* fields keep whatever values they had
            // before this tab opened.
            updateMenu();
        }
    }

    /**
     * Rebuilds a tab from its saved data. TABLE_TYPE data is turned back into a default tab and
     * opened through addTableTab. DISPLAY_TYPE data with an Integer value loads that certificate
     * by id and opens its display, but only if the id is still non-null after the load. Tabs are
     * added to the pane directly, and null is returned in every case.
     */
    @Override
    public ExtendedTab extendedTabAction(ExtendedTabEvent e) {
        ExtendedTabData data = e.getData();
        // 0: alapértelmezett táblázat fül, 1: bizonylat adatlap fül
        if (Objects.equals(data.getType(), ExtendedTabList.TABLE_TYPE))
            addTableTab(tabbedPane.loadDefaultTab(data));
        else if (Objects.equals(data.getType(), ExtendedTabList.DISPLAY_TYPE) && (data.getValue() instanceof Integer)) {
            CashCertificate c = new CashCertificate();
            c.setId((Integer) data.getValue());
            Database.getInstance().getEntityHandler().load(c);
            if (c.getId() != null)
                addObjectTab(c);
        }
        return null;
    }

    /**
     * Three sources are told apart. The tab pane itself opens its popup at the last background
     * click point. An IntegratedTable only triggers update, and only for its "refill" command,
     * because the table has already refreshed its rows. Any other source, such as an embedded
     * button, gets a full reload and update.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == tabbedPane) {
            Point p = tabbedPane.getLastBackgroundClickLocation();
            JPopupMenu popup = new JPopupMenu();
            tabbedPane.addPopupItems(popup, popup);
            popup.show(tabbedPane, p.x, p.y);
        }
        else if (e.getSource() instanceof IntegratedTable) {
            if (e.getActionCommand().equals("refill")) {
                update();
            }
        }
        else {
            reload();
            update();
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // While a selection is still adjusting, such as during a mouse drag, nothing happens;
        // update runs once the selection settles, which avoids reloading the customer for every
        // row passed over.
        if (!e.getValueIsAdjusting()) {
            update();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Ignored until initialize has finished, so the tab switches made while tabs are restored
        // or added during setup trigger no reloads.
        if (initialized) {
            reload();
            update();
        }
    }

    /**
     * Refreshes only the visible component: a table refills from the database and a display
     * redraws its object. Other tabs stay as they were until they are selected, when stateChanged
     * reloads them.
     */
    private void reload() {
        Component c = tabbedPane.getSelectedComponent();
        if (c instanceof IntegratedTable) {
            ((IntegratedTable) c).refill();
        } else if (c instanceof HTMLDisplay) {
            HTMLDisplay d = (HTMLDisplay) c;
            d.refresh();
        }
    }

    private void update() {
        // All selected fields are cleared first, so after update at most one of report,
        // certificate, title, item and number range is set; updateMenu's chain of else-if branches
        // relies on this.
        selectedCustomer = null;
        selectedReport = null;
        selectedCertificate = null;
        selectedTitle = null;
        selectedCashItem = null;
        selectedNumberRange = null;
        verticalSidePane.clear();
        List<Object> objects = new ArrayList<>();
        Object mainObject = null;
        Collection<Integer> indices = null;
        Component c = tabbedPane.getSelectedComponent();
        // Each branch takes the panel's selected object as the main object and as the first footer
        // object, and takes the panel's selected database indices for the footer. A display tab or
        // an empty tab area matches no branch, leaving the list empty, the indices null and every
        // selected field null.
        if (c instanceof CashReportTablePanel) {
            CashReportTablePanel t = (CashReportTablePanel) c;
            CashReport selectedObject = t.getSelectedObject();
            mainObject = selectedReport = selectedObject;
            objects.add(selectedObject);
            indices = t.getSelectedDbIndices();
        }
        else if (c instanceof CashCertificateTablePanel) {
            CashCertificateTablePanel t = (CashCertificateTablePanel) c;
            CashCertificate selectedObject = t.getSelectedObject();
            selectedCertificate = selectedObject;
            mainObject = selectedObject;
            objects.add(selectedObject);
            indices = t.getSelectedDbIndices();
        }
        else if (c instanceof CashTitleTablePanel) {
            CashTitleTablePanel t = (CashTitleTablePanel) c;
            CashTitle selectedObject = t.getSelectedObject();
            selectedTitle = selectedObject;
            mainObject = selectedObject;
            objects.add(selectedObject);
            indices = t.getSelectedDbIndices();
        }
        else if (c instanceof CashCertificateItemsTablePanel) {
            CashCertificateItemsTablePanel t = (CashCertificateItemsTablePanel) c;
            CashItem selectedObject = t.getSelectedObject();
            selectedCashItem = selectedObject;
            mainObject = selectedObject;
            objects.add(selectedObject);
            indices = t.getSelectedDbIndices();
        }
        else if (c instanceof NumberRangeTablePanel) {
            NumberRangeTablePanel t = (NumberRangeTablePanel) c;
            NumberRange selectedObject = t.getSelectedObject();
            selectedNumberRange = selectedObject;
            mainObject = selectedObject;
            objects.add(selectedObject);
            indices = t.getSelectedDbIndices();
        }
        // The customer is loaded from the database on every update for a certificate that has a
        // customer id. For example, a certificate with customerId 7 yields a Customer with id 7
        // loaded by the entity handler, and the footer then receives the certificate followed by
        // that customer.
        if ((selectedCertificate != null) && (selectedCertificate.customerId != null)) {
            selectedCustomer = new Customer();
            selectedCustomer.setId(selectedCertificate.customerId);
            Database.getInstance().getEntityHandler().load(selectedCustomer);
            objects.add(selectedCustomer);
        }
        // updateMenu runs after the selected fields are set, because its enablement rules read
        // them.
        updateMenu();
        footPanel.setObjects(objects, indices);
        verticalSidePane.setObject(mainObject);
        for (EmbeddedButtonInterface b : embeddedButtons)
            b.setComponent(c);
        // The balance is fetched again on every update, so after a create, delete or cancel it
        // changes as soon as update runs.
        balance.setValue(CashCertificateUserEntityHandler.getBalance());
    }

    /**
     * Works in two steps. Visibility of clone, edit, cancel and close follows the panel class of
     * the current tab; for a display tab or no tab, their visibility is left as it was.
     * Enablement, and the visibility of delete, then follow whichever selected field is set, with
     * every button disabled when none is.
     */
    private void updateMenu() {
        Component c = tabbedPane.getSelectedComponent();
        if (c instanceof CashReportTablePanel) {
            clone.setVisible(false);
            edit.setVisible(false);
            cancel.setVisible(false);
            close.setVisible(false);
        }
        else if (c instanceof CashCertificateTablePanel) {
            clone.setVisible(true);
            edit.setVisible(true);
            cancel.setVisible(true);
            close.setVisible(false);
        }
        else if (c instanceof CashTitleTablePanel) {
            clone.setVisible(false);
            edit.setVisible(true);
            cancel.setVisible(false);
            close.setVisible(false);
        }
        else if (c instanceof CashCertificateItemsTablePanel) {
            clone.setVisible(false);
            edit.setVisible(false);
            cancel.setVisible(false);
            close.setVisible(false);
        }
        else if (c instanceof NumberRangeTablePanel) {
            clone.setVisible(false);
            edit.setVisible(false);
            cancel.setVisible(false);
            close.setVisible(true);
        }

        if (selectedReport != null) {
            clone.setEnabled(false);
            edit.setEnabled(false);
            delete.setVisible(true);
            delete.setEnabled(true);
            print.setEnabled(true);
        }
        else if (selectedCertificate != null) {
            clone.setEnabled(true);
            edit.setEnabled(
                    selectedCertificate.state == CashCertificateState.NORMAL
                    && selectedCertificate.reportId == null
            );
            cancel.setEnabled(selectedCertificate.state == CashCertificateState.NORMAL);
            delete.setVisible(true);
            delete.setEnabled(!selectedCertificate.isClosed());
            close.setEnabled(false);
            print.setEnabled(true);
        }
        else if (selectedTitle != null) {
            clone.setEnabled(false);
            edit.setEnabled(true);
            cancel.setEnabled(false);
            delete.setVisible(true);
            delete.setEnabled(true);
            close.setEnabled(false);
            print.setEnabled(false);
        }
        else if (selectedCashItem != null) {
            clone.setEnabled(false);
            edit.setEnabled(false);
            cancel.setEnabled(false);
            delete.setVisible(false);
            delete.setEnabled(false);
            close.setEnabled(false);
            print.setEnabled(false);
        }
        else if (selectedNumberRange != null) {
            clone.setEnabled(false);
            edit.setEnabled(false);
            cancel.setEnabled(false);
            delete.setVisible(true);
            // Whether a number range can be deleted or closed is decided by NumberRangeUtils for
            // the selected range; the close button is shown only on the number range tab.
            delete.setEnabled(NumberRangeUtils.isNumberRangeDeletable(selectedNumberRange));
            close.setEnabled(NumberRangeUtils.isNumberRangeClosable(selectedNumberRange));
            print.setEnabled(false);
        }
        else {
            clone.setEnabled(false);
            edit.setEnabled(false);
            cancel.setEnabled(false);
            delete.setVisible(false);
            delete.setEnabled(false);
            close.setEnabled(false);
            print.setEnabled(false);
        }
    }

    /** Létrehozza az új tétel popup menüt. */
    private JPopupMenu createNewMenuPopup() {
        // The popup has four entries: take-out and take-in certificates, then a cash title, then a
        // number range, with separators between the groups. Every entry has 10-pixel side padding
        // and a 32-pixel icon, and each one calls the matching create method.
        Border border = BorderFactory.createEmptyBorder(0, 10, 0, 10);
        int iconSize = 32;

        JPopupMenu popup = new JPopupMenu();
        JMenuItem menuItem;

        menuItem = new JMenuItem(bundle.getString("CASH_NEW_TAKE_OUT_CERTIFICATE"));
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(CashCertificateType.TAKE_OUT.getIcon(iconSize));
        menuItem.setBorder(border);
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                createNewtakeOutCertificate();
            }
        });
        popup.add(menuItem);

        menuItem = new JMenuItem(bundle.getString("CASH_NEW_TAKE_IN_CERTIFICATE"));
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(CashCertificateType.TAKE_IN.getIcon(iconSize));
        menuItem.setBorder(border);
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                createNewtakeInCertificate();
            }
        });
        popup.add(menuItem);

        popup.addSeparator();

        menuItem = new JMenuItem(bundle.getString("CASH_NEW_TITLE"));
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(CashTitleLogic.getIcon(iconSize));
        menuItem.setBorder(border);
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                createNewTitle();
            }
        });
        popup.add(menuItem);

        popup.addSeparator();

        menuItem = new JMenuItem(bundle.getString("NEW_NUMBER_RANGE"));
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(NumberRangeLogic.getIcon(iconSize));
        menuItem.setBorder(border);
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                createNewNumberRange();
            }
        });
        popup.add(menuItem);

        return popup;
    }

    /**
     * The create call is given the TAKE_IN type. If the data structure changed, reinitialize runs
     * before anything else so the tabs are rebuilt first. On success the certificates tab is
     * selected before refill, because refill works on whichever component is selected at that
     * moment, so the new certificate's row is then selected.
     */
    private void createNewtakeInCertificate() {
        UserEntityReport r = Database.getInstance().getUserEntityHandler().create(CashCertificate.class, CashCertificateType.TAKE_IN);
        if (r.dataStructureChanged) reinitialize();
        if (r.performed) {
            selectTable(r.object);
            refill(r.object, true);
        }
    }

    /**
     * Same sequence as the take-in case, with the TAKE_OUT type passed to create.
     */
    private void createNewtakeOutCertificate() {
        UserEntityReport r = Database.getInstance().getUserEntityHandler().create(CashCertificate.class, CashCertificateType.TAKE_OUT);
        if (r.dataStructureChanged) reinitialize();
        if (r.performed) {
            selectTable(r.object);
            refill(r.object, true);
        }
    }

    /**
     * Same sequence for a cash report; selectTable switches to the reports tab before the new
     * report's row is looked up.
     */
    private void createNewReport() {
        UserEntityReport r = Database.getInstance().getUserEntityHandler().create(CashReport.class);
        if (r.dataStructureChanged) reinitialize();
        if (r.performed) {
            selectTable(r.object);
            refill(r.object, true);
        }
    }

    /**
     * Any exception during creation is logged and swallowed, so a failing create leaves the module
     * as it was instead of stopping the menu action.
     */
    private void createNewTitle() {
        try {
            UserEntityReport report = Database.getInstance().getUserEntityHandler().create(CashTitle.class);
            if (report.dataStructureChanged) reinitialize();
            if (report.performed) {
                selectTable((CashTitle) report.object);
                refill((CashTitle) report.object, true);
            }
        } catch (Exception e) {
            Log.error("Create new cash title.", e);
        }
    }

    /**
     * NumberRangeUserLogic.create is given the same two categories as the number range tab and
     * returns null when nothing was created; only a non-null range selects a tab and refreshes the
     * view.
     */
    private void createNewNumberRange() {
        NumberRange r;
        if ((r = NumberRangeUserLogic.create(true, new NumberRangeCategory[]{
                CashCertificateNumberRangeCategory.getInstance(),
                CashReportNumberRangeCategory.getInstance(),
        })) != null) {
            selectTable((DatabaseObjectInterface) r);
            refill((AbstractDatabaseObject) r, true);
        }
    }

    /**
     * Kiválasztja x típusának megfelelő fület.
     *
     * @param x Az objektum aminak az típsuát véve vezérli a kiválasztást.
     */
    private void selectTable(DatabaseObjectInterface x) {
        // A null object is ignored. The tab is chosen from the object's class, and an object of
        // any other class leaves the current tab as it is.
        if (x == null) return;
        if (x instanceof CashReport)
            tabbedPane.selectTab(true, CashRegisterTabs.REPORTS_TAB);
        else if (x instanceof CashCertificate)
            tabbedPane.selectTab(true, CashRegisterTabs.CERTIFICATES_TAB);
        else if (x instanceof CashTitle)
            tabbedPane.selectTab(true, CashRegisterTabs.TITLES_TAB);
        else if (x instanceof CashItem)
            tabbedPane.selectTab(true, CashRegisterTabs.ITEMS_TAB);
    }

    /**
     * Every button gets this component as its action listener, so its actions take the
     * reload-and-update branch of actionPerformed. Only buttons that are Components are placed on
     * the toolbar after the fixed buttons. The 16x42 panel holding a 6x32 vertical separator is
     * added only when this call brings the set to exactly one entry.
     */
    public void addEmbeddedButton(EmbeddedButtonInterface b) {
        embeddedButtons.add(b);
        b.getActionListenerSet().addActionListener(this);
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
            toolBar.add((Component) b);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every field is created before any layout or listener code below uses it. The add calls
        // that follow fix the order left to right: the table button, a separator, then add, the
        // two certificate buttons, report, clone, edit, cancel, delete, close and print. Embedded
        // buttons are appended after these later on.
        footPanel = new net.norvoto.ws.module.footer.FooterContainer();
        tabbedPane = new net.norvoto.ws.tab.ExtendedTabbedPane();
        menuPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JToolBar();
        newTab = new javax.swing.JButton();
        separatorPanel1 = new javax.swing.JPanel();
        separator1 = new javax.swing.JSeparator();
        add = new javax.swing.JButton();
        newOutCertificate = new javax.swing.JButton();
        newInCertificate = new javax.swing.JButton();
        newReport = new javax.swing.JButton();
        clone = new javax.swing.JButton();
        edit = new javax.swing.JButton();
        cancel = new javax.swing.JButton();
        delete = new javax.swing.JButton();
        close = new javax.swing.JButton();
        print = new javax.swing.JButton();
        toolBar2 = new javax.swing.JToolBar();
        balanceLabel = new javax.swing.JLabel();
        balance = new CurrencyDisplay();
        separatorPanel2 = new javax.swing.JPanel();
        separator2 = new javax.swing.JSeparator();
        settings = new javax.swing.JButton();
        fullScreen = new javax.swing.JButton();
        mnemonics = new net.norvoto.ws.swings.HelpButton();
        help = new javax.swing.JButton();
        verticalSidePane = new net.norvoto.ws.swings.VerticalSidePane();

        setLayout(new java.awt.BorderLayout());

        menuPanel.setOpaque(false);
        menuPanel.setLayout(new java.awt.BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        newTab.setIcon(TangoIcon.get("actions/table", 32));
        // Each mnemonic is read from a bundle string parsed by KeyStroke.getKeyStroke, which
        // returns null for a string it cannot parse, so every such bundle value must be a valid
        // keystroke description.
        newTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CASH_TABLES_KEY")).getKeyCode());
        newTab.setToolTipText(bundle.getString("CASH_TABLES") + " " + MnemonicUtils.getTooltip(newTab));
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

        separatorPanel1.setOpaque(false);

        separator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator1.setMinimumSize(new java.awt.Dimension(6, 32));
        separator1.setOpaque(true);
        separator1.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel1.add(separator1);

        toolBar.add(separatorPanel1);

        add.setIcon(TangoIcon.get("actions/list-add", 32));
        add.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CASH_MODULE_NEW_KEY")).getKeyCode());
        add.setToolTipText(bundle.getString("CASH_MODULE_NEW") + " " + MnemonicUtils.getTooltip(add));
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

        newOutCertificate.setIcon(TangoIcon.get("actions/cash-out", 32));
        // The take-out, take-in and report buttons use the same CASH_MODULE_NEW_KEY mnemonic as
        // the add button, and they get plain tooltips with no mnemonic hint added.
        newOutCertificate.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CASH_MODULE_NEW_KEY")).getKeyCode());
        newOutCertificate.setToolTipText(bundle.getString("CASH_NEW_TAKE_OUT_CERTIFICATE"));
        newOutCertificate.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        newOutCertificate.setFocusable(false);
        newOutCertificate.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        newOutCertificate.setMaximumSize(new java.awt.Dimension(44, 44));
        newOutCertificate.setMinimumSize(new java.awt.Dimension(44, 44));
        newOutCertificate.setPreferredSize(new java.awt.Dimension(44, 44));
        newOutCertificate.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        newOutCertificate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newOutCertificateActionPerformed(evt);
            }
        });
        toolBar.add(newOutCertificate);

        newInCertificate.setIcon(TangoIcon.get("actions/cash-in", 32));
        newInCertificate.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CASH_MODULE_NEW_KEY")).getKeyCode());
        newInCertificate.setToolTipText(bundle.getString("CASH_NEW_TAKE_IN_CERTIFICATE"));
        newInCertificate.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        newInCertificate.setFocusable(false);
        newInCertificate.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        newInCertificate.setMaximumSize(new java.awt.Dimension(44, 44));
        newInCertificate.setMinimumSize(new java.awt.Dimension(44, 44));
        newInCertificate.setPreferredSize(new java.awt.Dimension(44, 44));
        newInCertificate.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        newInCertificate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newInCertificateActionPerformed(evt);
            }
        });
        toolBar.add(newInCertificate);

        newReport.setIcon(TangoIcon.get("actions/cash-report", 32));
        newReport.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CASH_MODULE_NEW_KEY")).getKeyCode());
        newReport.setToolTipText(bundle.getString("NEW_REPORT"));
        newReport.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        newReport.setFocusable(false);
        newReport.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        newReport.setMaximumSize(new java.awt.Dimension(44, 44));
        newReport.setMinimumSize(new java.awt.Dimension(44, 44));
        newReport.setPreferredSize(new java.awt.Dimension(44, 44));
        newReport.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        newReport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newReportActionPerformed(evt);
            }
        });
        toolBar.add(newReport);

        clone.setIcon(TangoIcon.get("actions/clone", 32));
        clone.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CLONE_KEY")).getKeyCode());
        clone.setToolTipText(bundle.getString("CLONE") + " " + MnemonicUtils.getTooltip(clone)
        );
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

        edit.setIcon(OnebitIcon.get("onebit_20", 32));
        edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CASH_EDIT_KEY")).getKeyCode());
        edit.setToolTipText(bundle.getString("CASH_EDIT") + " " + MnemonicUtils.getTooltip(edit));
        edit.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        edit.setMaximumSize(new java.awt.Dimension(44, 44));
        edit.setMinimumSize(new java.awt.Dimension(44, 44));
        edit.setPreferredSize(new java.awt.Dimension(44, 44));
        edit.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        cancel.setIcon(OnebitIcon.get("onebit_33", 32));
        cancel.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CASH_DELETE_KEY")).getKeyCode());
        cancel.setToolTipText(bundle.getString("CASH_CANCEL") + " " + MnemonicUtils.getTooltip(delete));
        cancel.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        cancel.setFocusable(false);
        cancel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cancel.setMaximumSize(new java.awt.Dimension(44, 44));
        cancel.setMinimumSize(new java.awt.Dimension(44, 44));
        cancel.setPreferredSize(new java.awt.Dimension(44, 44));
        cancel.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelActionPerformed(evt);
            }
        });
        toolBar.add(cancel);

        delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
        delete.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CASH_DELETE_KEY")).getKeyCode());
        delete.setToolTipText(bundle.getString("CASH_DELETE") + " " + MnemonicUtils.getTooltip(delete));
        delete.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        delete.setFocusable(false);
        delete.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        delete.setMaximumSize(new java.awt.Dimension(44, 44));
        delete.setMinimumSize(new java.awt.Dimension(44, 44));
        delete.setPreferredSize(new java.awt.Dimension(44, 44));
        delete.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteActionPerformed(evt);
            }
        });
        toolBar.add(delete);

        // The close button's icon and tooltip come from NumberRangeLogic and the CLOSE bundle key,
        // since it acts only on a selected number range.
        close.setIcon(NumberRangeLogic.getCloseIcon(32));
        close.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CASH_DELETE_KEY")).getKeyCode());
        close.setToolTipText(bundle.getString("CLOSE") + " " + MnemonicUtils.getTooltip(delete));
        close.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        close.setFocusable(false);
        close.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        close.setMaximumSize(new java.awt.Dimension(44, 44));
        close.setMinimumSize(new java.awt.Dimension(44, 44));
        close.setPreferredSize(new java.awt.Dimension(44, 44));
        close.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        close.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeActionPerformed(evt);
            }
        });
        toolBar.add(close);

        print.setIcon(TangoIcon.get("actions/print", 32));
        print.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("PRINT_KEY")).getKeyCode());
        print.setToolTipText(bundle.getString("PRINT") + " " + MnemonicUtils.getTooltip(print));
        print.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        print.setFocusable(false);
        print.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        print.setMaximumSize(new java.awt.Dimension(44, 44));
        print.setMinimumSize(new java.awt.Dimension(44, 44));
        print.setPreferredSize(new java.awt.Dimension(44, 44));
        print.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        print.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printActionPerformed(evt);
            }
        });
        toolBar.add(print);

        menuPanel.add(toolBar, java.awt.BorderLayout.WEST);

        toolBar2.setFloatable(false);
        toolBar2.setRollover(true);
        toolBar2.setBorderPainted(false);
        toolBar2.setOpaque(false);

        // The label font is made 4 points larger than the current one, so a 12-point font becomes
        // 16 points; the balance display below gets the same increase.
        balanceLabel.setFont(balanceLabel.getFont().deriveFont(balanceLabel.getFont().getSize()+(float)4));
        balanceLabel.setText(bundle.getString("BALANCE") + ":");
        balanceLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 10));
        toolBar2.add(balanceLabel);

        balance.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 10));
        balance.setFont(balance.getFont().deriveFont(balance.getFont().getSize()+(float)4));
        toolBar2.add(balance);

        separatorPanel2.setOpaque(false);

        separator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator2.setMinimumSize(new java.awt.Dimension(6, 32));
        separator2.setOpaque(true);
        separator2.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel2.add(separator2);

        toolBar2.add(separatorPanel2);

        settings.setIcon(TangoIcon.get("emblems/emblem-system", 32));
        settings.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CASH_SETTINGS_KEY")).getKeyCode());
        settings.setToolTipText(bundle.getString("CASH_SETTINGS") + " " + MnemonicUtils.getTooltip(settings));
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

        fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 32));
        fullScreen.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CASH_FULL_SCREEN_KEY")).getKeyCode());
        fullScreen.setToolTipText(bundle.getString("CASH_FULL_SCREEN") + " " + MnemonicUtils.getTooltip(fullScreen)
        );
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

        mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 32));
        mnemonics.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CASH_SHORTCUTS_KEY")).getKeyCode());
        mnemonics.setToolTipText(bundle.getString("CASH_SHORTCUTS") + " " + MnemonicUtils.getTooltip(mnemonics)
        );
        mnemonics.setFocusable(false);
        mnemonics.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        mnemonics.setMaximumSize(new java.awt.Dimension(44, 44));
        mnemonics.setMinimumSize(new java.awt.Dimension(44, 44));
        mnemonics.setPreferredSize(new java.awt.Dimension(44, 44));
        mnemonics.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar2.add(mnemonics);

        help.setIcon(OnebitIcon.get("onebit_37", 32));
        help.setMnemonic(KeyStroke.getKeyStroke(AiChatBundle.getString("HELP_KEY")).getKeyCode());
        help.setToolTipText(AiChatBundle.getString("HELP") + " " + MnemonicUtils.getTooltip(help)
        );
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

        // The right toolbar holds the balance, a separator, settings, full screen, shortcuts and
        // help, aligned to the east side of the menu panel.
        menuPanel.add(toolBar2, java.awt.BorderLayout.EAST);

        // The toolbar row goes to the north and the side pane, which holds the tabs and the
        // footer, fills the centre.
        add(menuPanel, java.awt.BorderLayout.NORTH);
        add(verticalSidePane, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Lists the five table tabs in a fixed order, with separators around the title group. newTab's
     * location is in toolBar coordinates, so adding its height places the popup just below the
     * button.
     */
    private void newTabActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newTabActionPerformed
        Point p = newTab.getLocation();
        JPopupMenu popup = new JPopupMenu();
        tabbedPane.addPopupItem(popup, popup, CashRegisterTabs.CERTIFICATES_TAB);
        tabbedPane.addPopupItem(popup, popup, CashRegisterTabs.ITEMS_TAB);
        tabbedPane.addPopupItem(popup, popup, CashRegisterTabs.REPORTS_TAB);
        popup.addSeparator();
        tabbedPane.addPopupItem(popup, popup, CashRegisterTabs.TITLES_TAB);
        popup.addSeparator();
        tabbedPane.addPopupItem(popup, popup, CashRegisterTabs.NUMBER_RANGES_TAB);
        popup.show(toolBar, p.x, p.y + newTab.getHeight());
    }//GEN-LAST:event_newTabActionPerformed

    private void settingsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_settingsActionPerformed
        // The dialog opens only when changing settings is authorized for MODIFY_SETTINGS;
        // otherwise the method returns with no message of its own.
        if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings()
                .authorize(CashRegisterPrivilege.MODIFY_SETTINGS).isAuthorized()
        ) return;
        CashRegisterSettingsDialog d = new CashRegisterSettingsDialog();
        d.initialize();
        SuperDialog sd = new SuperDialog(d);
        if (sd.showDialog()) {
            // The selection is copied before reinitialize, because reinitialize ends in update,
            // which clears every selected field. Afterwards refill selects the same certificate,
            // title or item again; a selected report or number range is not restored.
            CashCertificate certificate = selectedCertificate;
            CashTitle title = selectedTitle;
            CashItem cashItem = selectedCashItem;
            d.deinitialize();
            reinitialize();
            if (certificate != null) refill(certificate, true);
            else if (title != null) refill(title, true);
            else if (cashItem != null) refill(cashItem, true);
        }
    }//GEN-LAST:event_settingsActionPerformed

    private void fullScreenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fullScreenActionPerformed
        // The icon is set for the target state before switching, so it shows the small-screen
        // image while full screen is on and the full-screen image while it is off.
        boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
        fullScreen.setIcon(targetFullScreen ? TangoIcon.get("actions/view-smallscreen", 32) : TangoIcon.get("actions/view-fullscreen", 32));
        MainWindow.getInstance().setFullScreen(targetFullScreen);
    }//GEN-LAST:event_fullScreenActionPerformed

    private void addActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
        try {
            // The popup opens just below the add button; any failure while building or showing it
            // is logged rather than passed on.
            createNewMenuPopup().show(add, 0, add.getHeight());
        } catch (Exception e) {
            Log.error("Create new record.", e);
        }
    }//GEN-LAST:event_addActionPerformed

    private void editActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
        try {
            // In every mode except EMBEDDED_MODE, update runs first so the selection state is read
            // again from the table. The selected tab component is cast to a provider whose
            // selected object is edited; on success the view is reloaded and updated, and any
            // exception, including a failed cast on a display tab, is logged.
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) update();
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider) tabbedPane.getSelectedComponent();
            UserEntityReport report = Database.getInstance().getUserEntityHandler().edit((DatabaseObjectInterface) objects.getSelectedObject());
            if (report.performed) {
                reload();
                update();
            }
        } catch (Exception e) {
            Log.error("Edit cash object.", e);
        }
    }//GEN-LAST:event_editActionPerformed

    private void deleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteActionPerformed
        try {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) update();
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider) tabbedPane.getSelectedComponent();
            // Unlike edit, cancel and clone, delete passes the whole provider to massDelete rather
            // than a single selected object, together with the flag true.
            UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
            if (report.performed) {
                reload();
                update();
            }
        } catch (Exception e) {
            Log.error("Delete cash object.", e);
        }
    }//GEN-LAST:event_deleteActionPerformed

    private void newInCertificateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newInCertificateActionPerformed
        createNewtakeInCertificate();
    }//GEN-LAST:event_newInCertificateActionPerformed

    private void newOutCertificateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newOutCertificateActionPerformed
        createNewtakeOutCertificate();
    }//GEN-LAST:event_newOutCertificateActionPerformed

    private void cancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelActionPerformed
        try {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) update();
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider) tabbedPane.getSelectedComponent();
            // Follows the same pattern as edit, but sends the selected object to the entity
            // handler's cancel.
            UserEntityReport report = Database.getInstance().getUserEntityHandler().cancel((DatabaseObjectInterface) objects.getSelectedObject());
            if (report.performed) {
                reload();
                update();
            }
        } catch (Exception e) {
            Log.error("Cancel cash object.", e);
        }
    }//GEN-LAST:event_cancelActionPerformed

    private void closeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeActionPerformed
        // Runs only when a number range is selected and NumberRangeUserLogic.close returns true;
        // only then is the view reloaded and updated.
        if ((selectedNumberRange != null) && NumberRangeUserLogic.close(selectedNumberRange)) {
            reload();
            update();
        }
    }//GEN-LAST:event_closeActionPerformed

    private void newReportActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newReportActionPerformed
        createNewReport();
    }//GEN-LAST:event_newReportActionPerformed

    private void printActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printActionPerformed
        // Both the certificate and the report are passed, and after update at most one of them is
        // non-null. The popup opens below the print button with size 22.
        new CashPrintPopup(22, selectedCertificate, selectedReport).show(print, 0, print.getHeight());
    }//GEN-LAST:event_printActionPerformed

    private void cloneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cloneActionPerformed
        try {
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) update();
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider) tabbedPane.getSelectedComponent();
            // Follows the same pattern as edit, but sends the selected object to the entity
            // handler's clone.
            UserEntityReport report = Database.getInstance().getUserEntityHandler().clone((DatabaseObjectInterface) objects.getSelectedObject());
            if (report.performed) {
                reload();
                update();
            }
        } catch (Exception e) {
            Log.error("Clone cash object.", e);
        }
    }//GEN-LAST:event_cloneActionPerformed

    private void helpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_helpActionPerformed
        // Opens a chat dialog seeded with a fixed system message that describes where the request
        // came from. It is shown without dialog buttons, and its result is ignored.
        AiChatDialog dialog = new AiChatDialog();
        dialog.addSystemMessage("A felhasználó a Házipénztár modulban rákattintott a Segítség gombra, hogy segítséget kérjen tőled a szoftver használatával vagy más dologgal kapcsolatban.");
        SuperDialog sd = new SuperDialog(dialog);
        sd.setButtonsVisible(false);
        sd.showDialog();
    }//GEN-LAST:event_helpActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton add;
    private javax.swing.JLabel balanceLabel;
    /**
     * Shows the value of CashCertificateUserEntityHandler.getBalance, set at the end of every
     * update.
     */
    private net.norvoto.ws.units.CurrencyDisplay balance;
    private javax.swing.JButton cancel;
    private javax.swing.JButton clone;
    private javax.swing.JButton close;
    private javax.swing.JButton delete;
    private javax.swing.JButton edit;
    /**
     * Holds the detail panels registered in the constructor; update replaces their objects on
     * every selection change.
     */
    private net.norvoto.ws.module.footer.FooterContainer footPanel;
    private javax.swing.JButton fullScreen;
    /**
     * Visible only while the AI chat module is active, which initialize and reinitialize check
     * each time they run.
     */
    private javax.swing.JButton help;
    private javax.swing.JPanel menuPanel;
    private javax.swing.JButton mnemonics;
    private javax.swing.JButton newInCertificate;
    private javax.swing.JButton newOutCertificate;
    private javax.swing.JButton newReport;
    private javax.swing.JButton newTab;
    private javax.swing.JButton print;
    private javax.swing.JSeparator separator1;
    private javax.swing.JSeparator separator2;
    private javax.swing.JPanel separatorPanel1;
    private javax.swing.JPanel separatorPanel2;
    private javax.swing.JButton settings;
    /**
     * Central state of the module: its selected component decides what reload refreshes, which
     * branch update takes and which buttons updateMenu shows.
     */
    private net.norvoto.ws.tab.ExtendedTabbedPane tabbedPane;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JToolBar toolBar2;
    /**
     * Holds the tab pane and the footer; update clears it and then sets the main selected object,
     * which may be null.
     */
    private net.norvoto.ws.swings.VerticalSidePane verticalSidePane;
    // End of variables declaration//GEN-END:variables

}
