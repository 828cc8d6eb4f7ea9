/*
 * Builds the worksheet module's main screen: two toolbars above a side pane that holds a tabbed
 * pane of worksheet tables, item and problem lists and single-worksheet HTML pages, beside a
 * footer of detail panels. Selection changes, tab changes and toolbar results end in update, which
 * rebuilds the selected* fields from the visible tab component and loads the worksheet's thing,
 * customer and tire. It then passes them to the side pane, footer and embedded buttons; reload
 * refreshes only the visible tab. Record actions hand the current tab to the database's user
 * entity handler. Item and problem lists are saved as comma-separated id lists in tab data and
 * rebuilt by extendedTabAction.
 */
package net.norvoto.worksheet.worksheet;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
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
import net.norvoto.commons.html.HTMLMnemonicsTips;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.swings.HelpButton;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.integration.WorksheetCashButton;
import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.user.AiChatDialog;
import net.norvoto.ws.aichat.user.AiChatModule;
import net.norvoto.ws.attachement.AttachementTableSaverButton;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerFootPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.email.surface.user.EmailButton;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.surface.user.InvoiceModule;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.surface.user.ItemModule;
import net.norvoto.ws.item.surface.user.ItemsFootPanel;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.FooterContainer;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.problem.logic.ProblemLogic;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.surface.user.ProblemsFootPanel;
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
import net.norvoto.ws3.tireregister.Tire;
import net.norvoto.ws3.tireregister.TireFootPanel;

/**
 * Acts as the single listener for everything it builds: table selection models reach valueChanged,
 * tab pane events reach extendedTabAction, tab switches reach stateChanged, and the action sets of
 * tables, footer, tab pane and embedded buttons reach actionPerformed. Mouse and key events from
 * registered tables and pages arrive through componentListenerAdaptor as the
 * CommonComponentListener callbacks.
 */
public final class WorksheetModuleComponent extends JPanel implements Reinitializer, ListSelectionListener, ExtendedTabEventListener, 
                                                            ChangeListener, ActionListener, CommonComponentListener {
    /**
     * Shared by all instances and read for every label, tooltip and *_KEY mnemonic;
     * ResourceBundle.getString throws MissingResourceException for an absent key, so a missing
     * entry used in the constructor stops construction.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();

    /**
     * Prefix for the module's persisted keys: the side pane, footer, tab pane and email button get
     * it as is, while tables append a suffix, such as "worksheet.items" for item lists or
     * "worksheet." plus the tab's data value for default tabs.
     */
    public static final String KEY = "worksheet";
    
    /**
     * Stays false until the last step of initialize, so tab switches fired while the pane is still
     * being loaded do not reach reload and update.
     */
    private boolean initialized = false;

    /**
     * A HashSet, so registering the same button twice keeps one entry; its iteration order is not
     * fixed, so refreshVisibility and setComponent reach the buttons in no set order.
     */
    private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<>();

    /**
     * Set only while a WorksheetItemTable or WorksheetProblemTable row is selected; actions that
     * refill after a change check the problem row, then the item row, then the worksheet, to
     * decide what to reselect.
     */
    private WorksheetItem selectedWorksheetItem;
    private WorksheetProblem selectedWorksheetProblem;
    /**
     * Set from the first selected row of an item or problem panel and read only right after, to
     * find that row's worksheet through its connection id.
     */
    private Item selectedItem;
    private Problem selectedProblem;
    /**
     * The one worksheet the toolbar acts on; null disables every selection-dependent button in
     * updateMenu and makes openInTab and openInWindow do nothing.
     */
    private Worksheet selectedWorksheet;
    /**
     * Loaded by update from the thing, customer and tire ids on selectedWorksheet; each is left
     * null when its id is null or no worksheet is selected.
     */
    private Tire selectedTire;
    private Thing selectedThing;
    private Customer selectedCustomer;
    
    /**
     * Wraps this component as listener; each table and editor pane passed to addComponent sends
     * its right clicks, double clicks and Enter, Delete and context keys to the matching callbacks
     * below.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor;

    public WorksheetModuleComponent() {
        componentListenerAdaptor = new CommonComponentListenerAdaptor(this);

        // Creates every field used below, so it must run before any of the wiring in this
        // constructor.
        initComponents();
        
        verticalSidePane.setKey(KEY);
        // The tab pane fills the main area and the footer the side area; both, like the side pane,
        // keep their persisted state under KEY.
        verticalSidePane.setMainComponent(tabbedPane);
        verticalSidePane.setSideComponent(footPanel);
        
        footPanel.setKey(KEY);
        footPanel.setEmptyMessage(bundle.getString("WORKSHEET_NO_SELECTED_WORKSHEET"));
        // The panels for worksheet, thing, tire and customer come first and are added with true as
        // the second argument; the list panels that follow are added with false.
        footPanel.addFooterComponent(new WorksheetFootPanel(), true);
        footPanel.addFooterComponent(new ThingFootPanel(), true);
        footPanel.addFooterComponent(new TireFootPanel(), true);
        footPanel.addFooterComponent(new CustomerFootPanel(), true);
        footPanel.addFooterComponent(new ProblemsFootPanel(), false);
        // Three item panels: one with a null ItemType and one each for services and products, all
        // created with the same false flags.
        footPanel.addFooterComponent(new ItemsFootPanel(null, false, false), false);
        footPanel.addFooterComponent(new ItemsFootPanel(ItemType.SERVICE, false, false), false);
        footPanel.addFooterComponent(new ItemsFootPanel(ItemType.PRODUCT, false, false), false);
        footPanel.addFooterComponent(new WorksheetInvoicesFootPanel(), false);
        footPanel.addFooterComponent(new CashCertificatesFootPanel(false, Worksheet.class), false);
        // The footer's actions reach actionPerformed, where only its "update" command is acted on.
        footPanel.getActionListenerSet().addActionListener(this);
        
        // cash is put in the set before the other buttons; addEmbeddedButton adds it again below,
        // which leaves the set unchanged but adds it to the toolbar.
        embeddedButtons.add(cash);
        // The email button gets its own WorksheetHTMLPage, separate from the pages shown in HTML
        // tabs, and icon size 32 like the other toolbar buttons.
        addEmbeddedButton(new EmailButton(KEY, 32, true, true, new WorksheetHTMLPage()));
        addEmbeddedButton(new AttachementTableSaverButton(32, false));
        // invoice is placed between the attachment button and cash on the toolbar.
        toolBar.add(invoice);
        addEmbeddedButton(cash);
        
        tabbedPane.setKey(KEY);
        // WorksheetTabs supplies the tab list that findTab and loadDefaultTab search; the newTab
        // popup offers the same WorksheetTabs constants.
        tabbedPane.setDefaultTabs(new WorksheetTabs());
        // Events from the pane come to extendedTabAction, which acts only on the "load" command.
        tabbedPane.setExtendedTabEventListener(this);
        // Every tab switch calls stateChanged, which refreshes the tab and rereads the selection
        // once initialize has finished.
        tabbedPane.addChangeListener(this);
        tabbedPane.setBackgroundLabel(bundle.getString("WORKSHEET_OPEN_TABLE_CAPITAL"));
        tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
        // Clicks on the empty pane background arrive in actionPerformed, which opens the pane's
        // own tab popup at the click point.
        tabbedPane.getActionListenerSet().addActionListener(this);
        
        // Must run after initComponents, since it passes the created buttons to the tip builder
        // and writes the mnemonics button's tooltip.
        setMnemonicsTip();
    }
    
    @Override
    public void mouseRightClicked(MouseEvent e) {
        // The selected tab component is cast to an iterator provider, so every tab placed in this
        // pane must implement it.
        Component component = tabbedPane.getSelectedComponent();
        // For an IntegratedTable its own menu is passed as extra entries; any other tab component
        // passes null. The popup opens on the clicked component at the mouse position.
        Database.getInstance().getUserEntityHandler().popup((Component)e.getSource(), (AutoCloseableIteratorProvider)component, this, 
                                                             22, e.getX(), e.getY(), component instanceof IntegratedTable ? ((IntegratedTable)component).createMenu(22) : null);
    }
    
    @Override
    public void mouseDoubleClicked(MouseEvent e) {
        // The action is read from TableRecordAction on each double click, so a changed preference
        // applies at once; a result other than the three listed does nothing. The handlers are
        // called with a null event, which none of them reads.
        TableRecordAction action = TableRecordAction.actionByDoubleClick();
        if(action == TableRecordAction.EDIT)
            editActionPerformed(null);
        else
        if(action == TableRecordAction.OPEN_IN_NEW_TAB)
            openInTabActionPerformed(null);
        else
        if(action == TableRecordAction.OPEN_IN_NEW_WINDOW)
            openInWindowActionPerformed(null);
    }

    @Override
    public void enterKeyPressed(KeyEvent e) {
        // Same dispatch as a double click, but the action comes from actionByEnter, so Enter and
        // double click can be set to different actions.
        TableRecordAction action = TableRecordAction.actionByEnter();
        if(action == TableRecordAction.EDIT)
            editActionPerformed(null);
        else
        if(action == TableRecordAction.OPEN_IN_NEW_TAB)
            openInTabActionPerformed(null);
        else
        if(action == TableRecordAction.OPEN_IN_NEW_WINDOW)
            openInWindowActionPerformed(null);
    }
    
    @Override
    public void deleteKeyPressed(KeyEvent e) {
        // The menu is refreshed after deleting because the selection may now be empty.
        deleteActionPerformed(null);
        updateMenu();
    }
    
    @Override
    public void contextKeyPressed(KeyEvent e, Point p) {
        // Unlike the mouse case, the popup is anchored on the selected tab component itself at
        // point p, not on the event source.
        Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().popup(tabbedPane.getSelectedComponent(), (AutoCloseableIteratorProvider)component, this, 
                                                             22, p.x, p.y, component instanceof IntegratedTable ? ((IntegratedTable)component).createMenu(22) : null);
    }
    
    public void addFooterComponent(FooterTabInterface f, boolean border) {
        // Lets other code add footer panels after construction; they join the same footer
        // container as the panels added in the constructor.
        footPanel.addFooterComponent(f, border);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events with getValueIsAdjusting true, such as those sent while a drag selection is still
        // moving, are skipped, so the thing, customer and tire are loaded once per finished
        // selection.
        if(!e.getValueIsAdjusting())
            update();
    }

    /**
     * Restores stored tabs by the type byte of their data: 0 is a default table tab, 1 opens one
     * worksheet by id, and 3 and 4 rebuild item and problem tables from a comma-separated id list
     * such as "12,15,20". Other commands and types are ignored, and the method always returns
     * null.
     */
    @Override
    public ExtendedTab extendedTabAction(ExtendedTabEvent e) {
        if(e.getCommand().equals("load")) {
            ExtendedTabData data = e.getData();
            // Objects.equals keeps a null type from throwing; data of an unknown type falls
            // through every branch and adds no tab.
            if(Objects.equals(data.getType(), ExtendedTabList.TABLE_TYPE)) {
                // loadDefaultTab maps the stored data back to one of the default tabs, and
                // addTableTab builds its table or selects an existing tab with the same title.
                addTableTab(tabbedPane.loadDefaultTab(data));
            }
            else if(Objects.equals(data.getType(), ExtendedTabList.DISPLAY_TYPE)) {
                if(data.getValue() instanceof Integer) {
                    // Only the id is set on this worksheet; it is not loaded in this method before
                    // being handed to addObjectTab.
                    Worksheet x = new Worksheet();
                    x.setId((Integer)data.getValue());
                    
                    // Only an Integer value is accepted, so the tab is added only when an id was
                    // set.
                    if(x.getId() != null)
                        addObjectTab(x);
                }
            }
            else if(Objects.equals(data.getType(), WorksheetTabs.ITEM_TABLE_TYPE)) {
                if(data.getValue() instanceof String) {
                    String s = (String)data.getValue();
                    String[] strs = s.split(",");
                    List<Worksheet> worksheets = new ArrayList<>();
                    for(String st : strs) {
                        // Empty parts are skipped, so a trailing comma or an empty string yields
                        // no worksheet; an empty list still reaches addWorksheetItemTable and
                        // shows the "no items" message.
                        if(st.length() > 0) {
                            Worksheet x = new Worksheet();
                            // A part that is not a number throws NumberFormatException here, and
                            // the restore stops.
                            x.setId(Integer.valueOf(st));
                            // Each worksheet is loaded in full because createWorksheetItems reads
                            // its customer and thing ids, not just its id.
                            Database.getInstance().getEntityHandler().load(x);
                            worksheets.add(x);
                        }
                    }
                    
                    addWorksheetItemTable(worksheets);
                }
            }
            else if(Objects.equals(data.getType(), WorksheetTabs.PROBLEM_TABLE_TYPE)) {
                if(data.getValue() instanceof String) {
                    String s = (String)data.getValue();
                    String[] strs = s.split(",");
                    List<Worksheet> worksheets = new ArrayList<>();
                    for(String st : strs) {
                        if(st.length() > 0) {
                            Worksheet x = new Worksheet();
                            x.setId(Integer.valueOf(st));
                            Database.getInstance().getEntityHandler().load(x);
                            worksheets.add(x);
                        }
                    }
                    
                    addWorksheetProblemTable(worksheets);
                }
            }
        }
        
        // Tabs are added here through the tab pane directly, so the caller always gets null back.
        return null;
    }

    /**
     * Tab changes during setup are ignored until initialize sets initialized, so nothing is
     * reloaded before the tab pane has been loaded.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        if(initialized) {
            // reload runs before update so the selection is read from the freshly filled table of
            // the newly shown tab.
            reload();
            update();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // After a footer update the selection is captured first because reinitialize rebuilds tabs
        // and clears it, and it is then reselected in the refilled table.
        if(e.getSource() == footPanel) {
            if(e.getActionCommand().equals("update")) {
                WorksheetItem worksheetItem = selectedWorksheetItem;
                Worksheet x = selectedWorksheet;
                
                reinitialize();
                
                Component c = tabbedPane.getSelectedComponent();
                if(c instanceof IntegratedTable) {
                    // The item row is reselected when one was chosen, otherwise the worksheet.
                    // With nothing selected x is null, which refill still refills but cannot
                    // reselect because null fails every instanceof check.
                    if(worksheetItem != null)
                        refill(worksheetItem, true);
                    else
                        refill(x, true);
                }
            }
        }
        else if(e.getSource() instanceof IntegratedTable) {
            if(e.getActionCommand().equals("refill")) {
                // A table that refilled itself only needs the selection read again; other table
                // commands are ignored.
                update();
            }
        }
        else if(e.getSource() == tabbedPane) {
            Point p = tabbedPane.getLastBackgroundClickLocation();
            JPopupMenu popup = new JPopupMenu();
            // addPopupItems fills the menu with the pane's tab entries; it is shown at the last
            // background click point.
            tabbedPane.addPopupItems(popup, popup);
            popup.show(tabbedPane, p.x, p.y);
        }
        else {
            // Reached by embedded buttons and any source not matched above; footer commands other
            // than "update" and table commands other than "refill" stop in their own branches and
            // do nothing.
            reload();
            update();
        }
    }
    
    /**
     * Builds the HTML tooltip of the mnemonics button in three sections split by separators, each
     * adding two blocks through addBlocks: toolbar actions beside the tab shortcuts, right-hand
     * buttons beside the copy formats, and the print documents in two halves.
     */
    private void setMnemonicsTip() {
        HTMLMnemonicsTips tips = new HTMLMnemonicsTips(bundle.getString("WORKSHEET_SHORTCUTS"), mnemonics);
        tips.addSeparator();
        
        HTMLMnemonicsTips toolBarTips1 = new HTMLMnemonicsTips();
        toolBarTips1.addMnemonic(bundle.getString("WORKSHEET_TABLES"), newTab);
        toolBarTips1.addMnemonic(bundle.getString("WORKSHEET_NEW"), add);
        toolBarTips1.addMnemonic(bundle.getString("WORKSHEET_EDIT"), edit);
        toolBarTips1.addMnemonic(bundle.getString("WORKSHEET_DELETE"), delete);
        toolBarTips1.addMnemonic(bundle.getString("WORKSHEET_PRINT"), print);
        toolBarTips1.addMnemonic(bundle.getString("WORKSHEET_OPEN_IN_NEW_TAB"), openInTab);
        toolBarTips1.addMnemonic(bundle.getString("WORKSHEET_OPEN_IN_NEW_WINDOW"), openInWindow);
        toolBarTips1.addMnemonic(bundle.getString("WORKSHEET_COPY_TO_CLIPBOARD"), copyToClipboard);
        // Save to file and invoice are listed with fixed key codes from the letters E and P rather
        // than from bundle keys.
        toolBarTips1.addMnemonic(bundle.getString("WORKSHEET_SAVE_TO_FILE"), KeyStroke.getKeyStroke("E").getKeyCode());
        toolBarTips1.addMnemonic(bundle.getString("WORKSHEET_INVOICE"), KeyStroke.getKeyStroke("P").getKeyCode());
        
        HTMLMnemonicsTips toolBarTips2 = new HTMLMnemonicsTips();
        // Each entry pairs the newTab button with a tab's own mnemonic; the bid and template tabs
        // offered by the newTab popup are not listed.
        toolBarTips2.addMnemonic(WorksheetTabs.ALL_WORKSHEETS_TAB.getTitle(), newTab, WorksheetTabs.ALL_WORKSHEETS_TAB.getMnemonic());
        toolBarTips2.addMnemonic(WorksheetTabs.REPORTED_WORKSHEET_TAB.getTitle(), newTab, WorksheetTabs.REPORTED_WORKSHEET_TAB.getMnemonic());
        toolBarTips2.addMnemonic(WorksheetTabs.PENDING_WORKSHEET_TAB.getTitle(), newTab, WorksheetTabs.PENDING_WORKSHEET_TAB.getMnemonic());
        toolBarTips2.addMnemonic(WorksheetTabs.OPENED_WORKSHEET_TAB.getTitle(), newTab, WorksheetTabs.OPENED_WORKSHEET_TAB.getMnemonic());
        toolBarTips2.addMnemonic(WorksheetTabs.COMPLETED_WORKSHEET_TAB.getTitle(), newTab, WorksheetTabs.COMPLETED_WORKSHEET_TAB.getMnemonic());
        toolBarTips2.addMnemonic(WorksheetTabs.CLOSED_WORKSHEET_TAB.getTitle(), newTab, WorksheetTabs.CLOSED_WORKSHEET_TAB.getMnemonic());
        toolBarTips2.addMnemonic(WorksheetTabs.CANCELLED_WORKSHEET_TAB.getTitle(), newTab, WorksheetTabs.CANCELLED_WORKSHEET_TAB.getMnemonic());
        
        tips.addBlocks(toolBarTips1, toolBarTips2);
        
        tips.addSeparator();
        
        HTMLMnemonicsTips toolBarTips3 = new HTMLMnemonicsTips();
        toolBarTips3.addMnemonic(bundle.getString("WORKSHEET_SETTINGS"), settings);
        toolBarTips3.addMnemonic(bundle.getString("WORKSHEET_FULL_SCREEN"), fullScreen);
        toolBarTips3.addMnemonic(bundle.getString("WORKSHEET_SHORTCUTS"), mnemonics);
        
        HTMLMnemonicsTips toolBarTips4 = new HTMLMnemonicsTips();
        // The copy formats pair the copyToClipboard button with a second key read from the bundle.
        toolBarTips4.addMnemonic(bundle.getString("WORKSHEET_COPY_AS_TEXT"), copyToClipboard, KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_COPY_AS_TEXT_KEY")).getKeyCode());
        toolBarTips4.addMnemonic(bundle.getString("WORKSHEET_COPY_AS_HTML"), copyToClipboard, KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_COPY_AS_HTML_KEY")).getKeyCode());
        tips.addBlocks(toolBarTips3, toolBarTips4);
        
        tips.addSeparator();
        
        HTMLMnemonicsTips exportTips1 = new HTMLMnemonicsTips();
        // The print entries pair the print button with the key of each document, read from the
        // bundle.
        exportTips1.addMnemonic(bundle.getString("WORKSHEET_DATASHEET"), print, KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_DATASHEET_KEY")).getKeyCode());
        exportTips1.addMnemonic(bundle.getString("WORKSHEET_WORK_ORDER"), print, KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_WORK_ORDER_KEY")).getKeyCode());
        exportTips1.addMnemonic(bundle.getString("WORKSHEET_BID"), print, KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_BID_KEY")).getKeyCode());
        exportTips1.addMnemonic(bundle.getString("WORKSHEET_ACK_OF_RECEIPT_TAKEOVER"), print, KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_ACK_OF_RECEIPT_TAKEOVER_KEY")).getKeyCode());
        exportTips1.addMnemonic(bundle.getString("WORKSHEET_ACK_OF_RECEIPT_HANDOVER"), print, KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_ACK_OF_RECEIPT_HANDOVER_KEY")).getKeyCode());
        
        HTMLMnemonicsTips exportTips2 = new HTMLMnemonicsTips();
        exportTips2.addMnemonic(bundle.getString("WORKSHEET_WARRANTY"), print, KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_WARRANTY_KEY")).getKeyCode());
        exportTips2.addMnemonic(bundle.getString("WORKSHEET"), print, KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_KEY")).getKeyCode());
        exportTips2.addMnemonic(bundle.getString("WORKSHEET_BLANK_WORKSHEET"), print, KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_BLANK_WORKSHEET_KEY")).getKeyCode());
        exportTips2.addMnemonic(bundle.getString("WORKSHEET_TEMPLATE_WORKSHEET"), print, KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_TEMPLATE_WORKSHEET_KEY")).getKeyCode());
        tips.addBlocks(exportTips1, exportTips2);
        
        // The finished HTML replaces the plain tooltip that initComponents set on the mnemonics
        // button.
        mnemonics.setToolTipText(tips.getSource(true, true));
    }
    
    /**
     * Order matters: the tabs must be loaded before reload and update read the selected component,
     * and initialized is set last so stateChanged does nothing during the load.
     */
    @Override
    public void initialize() {
        verticalSidePane.initialize();
        
        tabbedPane.load();
        
        footPanel.initialize();
        
        // The items list button is shown only when the item module is active.
        items.setVisible(Modules.getInstance().isModuleActive(ItemModule.class));
        
        // Each embedded button decides its own visibility here, before update hands it the current
        // component.
        for(EmbeddedButtonInterface b : embeddedButtons)
            b.refreshVisibility();
        
        reload();
        update();
        
        Component c = tabbedPane.getSelectedComponent();
        // Gives keyboard focus to the restored tab so Enter, Delete and the context key reach it
        // right away; with no tab open nothing is focused.
        if(c != null)
            c.requestFocusInWindow();
        
        // The invoice and help buttons follow module activation; reinitialize repeats both checks
        // so a module switched on or off later is reflected.
        invoice.setVisible(Modules.getInstance().isModuleActive(InvoiceModule.class));
        
        help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
        
        initialized = true;
    }
    
    @Override
    public void deinitialize() {
        verticalSidePane.deinitialize();
        
        footPanel.deinitialize();
        
        // Stores the tab pane's state so the next initialize can load it.
        tabbedPane.store();
    }
    
    /**
     * Rebuilds the tabs between footer deinitialize and initialize, then refreshes
     * module-dependent button visibility. It drops the current selection, so callers that need it
     * must save it first.
     */
    @Override
    public void reinitialize() {
        footPanel.deinitialize();
        
        tabbedPane.reinitialize();
        
        footPanel.initialize();
        
        // Visibility is refreshed again because this method runs after settings changes, footer
        // updates and clones that change the data structure.
        for(EmbeddedButtonInterface b : embeddedButtons)
            b.refreshVisibility();
        
        help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
        
        invoice.setVisible(Modules.getInstance().isModuleActive(InvoiceModule.class));
        
        // reload and update run last so buttons and footer reflect the rebuilt tabs.
        reload();
        update();
    }
    
    /**
     * Every selection-dependent button requires a selected worksheet, and invoicing is also
     * disabled for templates.
     */
    void updateMenu() {
        // e is true exactly when update found a worksheet, including one reached through an item
        // or problem row or an HTML page.
        boolean e = (selectedWorksheet != null);
        clone.setEnabled(e);
        openInTab.setEnabled(e);
        openInWindow.setEnabled(e);
        delete.setEnabled(e);
        
        items.setEnabled(e);
        
        if(e) {
            edit.setEnabled(true);
            
            edit.setEnabled(true);
            
            if(selectedWorksheet.getState() == WorksheetState.TEMPLATE)
                invoice.setEnabled(false);
            else
                invoice.setEnabled(true);
        }
        else {
            edit.setEnabled(false);
            
            invoice.setEnabled(false);
        }
    }
    
    /**
     * Rebuilds the selection state from the selected tab and pushes it to the side pane, the
     * footer and the embedded buttons. All selected* fields except selectedItem and
     * selectedProblem are cleared first, so those two keep their last value when another tab type
     * is shown.
     */
    private void update() {
        selectedWorksheetItem = null;
        selectedWorksheetProblem = null;
        selectedWorksheet = null;
        selectedThing = null;
        selectedCustomer = null;
        selectedTire = null;

        // The side pane is cleared first, so when no worksheet is found it shows nothing instead
        // of the previous worksheet.
        verticalSidePane.clear();

        // indices holds the database ids of the selected worksheets for the footer; it stays null
        // when nothing is selected.
        Collection<Integer> indices = null;

        Component c = tabbedPane.getSelectedComponent();
        if(c instanceof WorksheetTable) {
            WorksheetTable table = (WorksheetTable)c;
            // A worksheet table gives the single selected worksheet from getSelectedObject and the
            // ids of all selected rows from getSelectedDbIndices.
            selectedWorksheet = table.getSelectedObject();
            
            if(selectedWorksheet != null)
                indices = table.getSelectedDbIndices();
        }
        else
        if(c instanceof WorksheetItemTable) {
            WorksheetItemTable worksheetItemTable = (WorksheetItemTable)c;
            List<WorksheetItem> worksheetItems = worksheetItemTable.getSelectedObjects();
            if(!worksheetItems.isEmpty()) {
                // The first selected row decides the single selected worksheet, while indices
                // lists the worksheets of every selected row.
                selectedWorksheetItem = worksheetItems.get(0);
                selectedWorksheet = selectedWorksheetItem.getWorksheet();
                indices = new ArrayList<>();
                for(WorksheetItem item : worksheetItems) {
                    // indices is an ArrayList here, so several items of one worksheet repeat its
                    // id. Example: two items of worksheet 5 and one of worksheet 8 give [5, 5, 8],
                    // while the panels below would give [5, 8].
                    Worksheet w = item.getWorksheet();
                    indices.add(w.getId());
                }
            }
        }
        else
        if(c instanceof WorksheetProblemTable) {
            WorksheetProblemTable worksheetProblemTable = (WorksheetProblemTable)c;
            List<WorksheetProblem> worksheetProblems = worksheetProblemTable.getSelectedObjects();
            if(!worksheetProblems.isEmpty()) {
                // Same as the item table: the first problem row gives the worksheet, and every
                // selected row adds its worksheet id, duplicates included.
                selectedWorksheetProblem = worksheetProblems.get(0);
                selectedWorksheet = selectedWorksheetProblem.getWorksheet();
                indices = new ArrayList<>();
                for(WorksheetProblem item : worksheetProblems) {
                    Worksheet w = item.getWorksheet();
                    indices.add(w.getId());
                }
            }
        }
        else
        if(c instanceof WorksheetItemTablePanel) {
            WorksheetItemTablePanel worksheetItemTablePanel = (WorksheetItemTablePanel)c;
            List<Item> worksheetItems = worksheetItemTablePanel.getSelectedObjects();
            if(!worksheetItems.isEmpty()) {
                selectedItem = worksheetItems.get(0);
                
                // Item and problem panels hold connections, not worksheets, so the worksheet is
                // loaded by the connection id of the first selected row.
                selectedWorksheet = new Worksheet();
                selectedWorksheet.setId(selectedItem.connection.getId());
                Database.getInstance().getEntityHandler().load(selectedWorksheet);
                
                // A LinkedHashSet drops duplicate ids when several selected rows belong to the
                // same worksheet and keeps selection order. Example: items on worksheets 7, 7 and
                // 9 give [7, 9].
                indices = new LinkedHashSet<>();
                for(Item item : worksheetItems)
                    indices.add(item.connection.getId());
            }
        }
        else
        if(c instanceof WorksheetProblemTablePanel) {
            WorksheetProblemTablePanel worksheetProblemTablePanel = (WorksheetProblemTablePanel)c;
            List<Problem> worksheetProblems = worksheetProblemTablePanel.getSelectedObjects();
            if(!worksheetProblems.isEmpty()) {
                // The first problem row's connection id names its worksheet, which is loaded fresh
                // from the database.
                selectedProblem = worksheetProblems.get(0);
                
                selectedWorksheet = new Worksheet();
                selectedWorksheet.setId(selectedProblem.connection.getId());
                Database.getInstance().getEntityHandler().load(selectedWorksheet);
                
                indices = new LinkedHashSet<>();
                for(Problem problem : worksheetProblems)
                    indices.add(problem.connection.getId());
            }
        }
        else 
        if(c instanceof HTMLDisplay) {
            HTMLDisplay htmlDisplay = (HTMLDisplay)c;
            // The page's object is cast to Worksheet, so every HTML tab in this pane must show
            // one.
            selectedWorksheet = (Worksheet)htmlDisplay.getObject();
            // A displayed worksheet with a null id is treated as deleted, and its tab is closed.
            if(selectedWorksheet.id != null)
                indices = Arrays.asList(selectedWorksheet.getId());
            else {
                selectedWorksheet = null;
                tabbedPane.remove(c);
            }
        }
        
        // The thing, customer and tire are loaded fresh for each selection, so the footer panels
        // see current data.
        if(selectedWorksheet != null) {
            if(selectedWorksheet.getThingId() != null) {
                selectedThing = new Thing();
                selectedThing.setId(selectedWorksheet.getThingId());
                Database.getInstance().getEntityHandler().load(selectedThing);
            }
            
            if(selectedWorksheet.getCustomerId() != null) {
                selectedCustomer = new Customer();
                selectedCustomer.setId(selectedWorksheet.getCustomerId());
                Database.getInstance().getEntityHandler().load(selectedCustomer);
            }
            
            if(selectedWorksheet.getTireId() != null) {
                selectedTire = new Tire();
                selectedTire.setId(selectedWorksheet.getTireId());
                Database.getInstance().getEntityHandler().load(selectedTire);
            }
        }
        
        // Runs after the selection fields are final, since it enables buttons from
        // selectedWorksheet alone.
        updateMenu();

        // The order worksheet, thing, customer, tire is what the footer receives; entries may be
        // null.
        List objects = Arrays.asList(selectedWorksheet, selectedThing, selectedCustomer, selectedTire);
        
        verticalSidePane.setObject(selectedWorksheet);
        
        // The object list always has four entries, some possibly null, and goes to the footer
        // together with the id collection.
        footPanel.setObjects(objects, indices);
        
        // Each embedded button gets the visible tab component, which is null when no tab is open.
        for(EmbeddedButtonInterface b : embeddedButtons)
            b.setComponent(c);
    }
    
    /**
     * Refreshes only the selected tab, either by refilling a table or by redrawing an HTML page;
     * other tabs update when they are selected.
     */
    public void reload() {
        Component c = tabbedPane.getSelectedComponent();
        // Tables reload their rows and HTML pages are redrawn; any other component type is left as
        // it is.
        if(c instanceof IntegratedTable) {
            IntegratedTable table = (IntegratedTable)c;
            table.refill();
        }
        else
        if(c instanceof HTMLDisplay) {
            final HTMLDisplay htmlDisplay = (HTMLDisplay)c;
            htmlDisplay.refresh();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The components are created first, then each button is configured the same way: an icon,
        // a mnemonic from the bundle's *_KEY entry, a tooltip of the label plus the mnemonic hint,
        // no focus, and a fixed 44 by 44 size, added to the toolbars in display order.
        footPanel = new FooterContainer();
        tabbedPane = new ExtendedTabbedPane();
        cash = new WorksheetCashButton();
        // invoice and cash are created here but placed on the toolbar by the constructor, after
        // the email and attachment buttons.
        invoice = new JButton();
        menuPanel = new JPanel();
        toolBar = new JToolBar();
        newTab = new JButton();
        separatorPanel1 = new JPanel();
        separator1 = new JSeparator();
        add = new JButton();
        clone = new JButton();
        edit = new JButton();
        delete = new JButton();
        items = new JButton();
        print = new JButton();
        separatorPanel2 = new JPanel();
        separator2 = new JSeparator();
        openInTab = new JButton();
        openInWindow = new JButton();
        separatorPanel3 = new JPanel();
        separator3 = new JSeparator();
        copyToClipboard = new JButton();
        separatorPanel4 = new JPanel();
        separator4 = new JSeparator();
        toolBar2 = new JToolBar();
        settings = new JButton();
        fullScreen = new JButton();
        mnemonics = new HelpButton();
        help = new JButton();
        verticalSidePane = new VerticalSidePane();

        cash.setHorizontalTextPosition(SwingConstants.CENTER);
        cash.setVerticalTextPosition(SwingConstants.BOTTOM);

        invoice.setIcon(Invoice.getIcon(32));
        // KeyStroke.getKeyStroke returns null for a string it cannot parse, so every *_KEY entry
        // must be a valid key stroke such as a single letter, or getKeyCode fails here.
        invoice.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_INVOICE_KEY")).getKeyCode());
        invoice.setToolTipText(bundle.getString("WORKSHEET_INVOICE") + " " + MnemonicUtils.getTooltip(invoice));
        // Toolbar buttons are not focusable, so clicking one leaves keyboard focus in the table
        // and its Enter and Delete handling keeps working.
        invoice.setFocusable(false);
        invoice.setHorizontalTextPosition(SwingConstants.CENTER);
        invoice.setMaximumSize(new Dimension(44, 44));
        invoice.setMinimumSize(new Dimension(44, 44));
        invoice.setPreferredSize(new Dimension(44, 44));
        invoice.setVerticalTextPosition(SwingConstants.BOTTOM);
        invoice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                invoiceActionPerformed(evt);
            }
        });

        // The menu row goes to the north and the side pane to the center, so the tabs and footer
        // take all remaining space.
        setLayout(new BorderLayout());

        menuPanel.setOpaque(false);
        menuPanel.setLayout(new BorderLayout());

        // Both toolbars are fixed, borderless and transparent so the panel background shows
        // through.
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        newTab.setIcon(TangoIcon.get("actions/table", 32));
        newTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_TABLES_KEY")).getKeyCode());
        newTab.setToolTipText(bundle.getString("WORKSHEET_TABLES") + " " + MnemonicUtils.getTooltip(newTab));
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

        // Each separator is a vertical JSeparator of fixed 6 by 32 size, wrapped in a transparent
        // panel before going on the toolbar.
        separatorPanel1.setOpaque(false);

        separator1.setOrientation(SwingConstants.VERTICAL);
        separator1.setMinimumSize(new Dimension(6, 32));
        separator1.setOpaque(true);
        separator1.setPreferredSize(new Dimension(6, 32));
        separatorPanel1.add(separator1);

        toolBar.add(separatorPanel1);

        add.setIcon(TangoIcon.get("actions/list-add", 32));
        add.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_NEW_KEY")).getKeyCode());
        add.setToolTipText(bundle.getString("WORKSHEET_NEW") + " " + MnemonicUtils.getTooltip(add));
        add.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add.setFocusable(false);
        add.setHorizontalTextPosition(SwingConstants.TRAILING);
        add.setMaximumSize(new Dimension(44, 44));
        add.setMinimumSize(new Dimension(44, 44));
        add.setPreferredSize(new Dimension(44, 44));
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        toolBar.add(add);

        clone.setIcon(TangoIcon.get("actions/clone", 32));
        clone.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_CLONE_KEY")).getKeyCode());
        clone.setToolTipText(bundle.getString("WORKSHEET_CLONE") + " " + MnemonicUtils.getTooltip(clone));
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

        edit.setIcon(OnebitIcon.get("onebit_20", 32));
        edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_EDIT_KEY")).getKeyCode());
        edit.setToolTipText(bundle.getString("WORKSHEET_EDIT") + " " + MnemonicUtils.getTooltip(edit));
        edit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(SwingConstants.TRAILING);
        edit.setMaximumSize(new Dimension(44, 44));
        edit.setMinimumSize(new Dimension(44, 44));
        edit.setPreferredSize(new Dimension(44, 44));
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
        delete.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_DELETE_KEY")).getKeyCode());
        delete.setToolTipText(bundle.getString("WORKSHEET_DELETE") + " " + MnemonicUtils.getTooltip(delete));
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

        items.setIcon(TangoIcon.get("actions/items", 32));
        items.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_LIST_KEY")).getKeyCode());
        items.setToolTipText(bundle.getString("WORKSHEET_LIST") + " " + MnemonicUtils.getTooltip(items));
        items.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        items.setFocusable(false);
        items.setHorizontalTextPosition(SwingConstants.CENTER);
        items.setMaximumSize(new Dimension(44, 44));
        items.setMinimumSize(new Dimension(44, 44));
        items.setPreferredSize(new Dimension(44, 44));
        items.setVerticalTextPosition(SwingConstants.BOTTOM);
        items.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itemsActionPerformed(evt);
            }
        });
        toolBar.add(items);

        print.setIcon(TangoIcon.get("actions/print", 32));
        print.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_PRINT_KEY")).getKeyCode());
        print.setToolTipText(bundle.getString("WORKSHEET_PRINT") + " " + MnemonicUtils.getTooltip(print));
        print.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        print.setFocusable(false);
        print.setHorizontalTextPosition(SwingConstants.TRAILING);
        print.setMaximumSize(new Dimension(44, 44));
        print.setMinimumSize(new Dimension(44, 44));
        print.setPreferredSize(new Dimension(44, 44));
        print.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printActionPerformed(evt);
            }
        });
        toolBar.add(print);

        separatorPanel2.setOpaque(false);

        separator2.setOrientation(SwingConstants.VERTICAL);
        separator2.setMinimumSize(new Dimension(6, 32));
        separator2.setOpaque(true);
        separator2.setPreferredSize(new Dimension(6, 32));
        separatorPanel2.add(separator2);

        toolBar.add(separatorPanel2);

        openInTab.setIcon(TangoIcon.get("actions/tab-new", 32));
        openInTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_OPEN_IN_NEW_TAB_KEY")).getKeyCode());
        openInTab.setToolTipText(bundle.getString("WORKSHEET_OPEN_IN_NEW_TAB") + " " + MnemonicUtils.getTooltip(openInTab));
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

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 32));
        openInWindow.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
        openInWindow.setToolTipText(bundle.getString("WORKSHEET_OPEN_IN_NEW_WINDOW") + " " + MnemonicUtils.getTooltip(openInWindow));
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

        separatorPanel3.setOpaque(false);

        separator3.setOrientation(SwingConstants.VERTICAL);
        separator3.setMinimumSize(new Dimension(6, 32));
        separator3.setOpaque(true);
        separator3.setPreferredSize(new Dimension(6, 32));
        separatorPanel3.add(separator3);

        toolBar.add(separatorPanel3);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 32));
        copyToClipboard.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
        copyToClipboard.setToolTipText(bundle.getString("WORKSHEET_COPY_TO_CLIPBOARD") + " " + MnemonicUtils.getTooltip(copyToClipboard));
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

        separatorPanel4.setOpaque(false);

        separator4.setOrientation(SwingConstants.VERTICAL);
        separator4.setMinimumSize(new Dimension(6, 32));
        separator4.setOpaque(true);
        separator4.setPreferredSize(new Dimension(6, 32));
        separatorPanel4.add(separator4);

        toolBar.add(separatorPanel4);

        // The left toolbar holds the record actions; the right one holds settings, full screen,
        // shortcuts and help.
        menuPanel.add(toolBar, BorderLayout.WEST);

        toolBar2.setFloatable(false);
        toolBar2.setRollover(true);
        toolBar2.setBorderPainted(false);
        toolBar2.setOpaque(false);

        settings.setIcon(TangoIcon.get("emblems/emblem-system", 32));
        settings.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_SETTINGS_KEY")).getKeyCode());
        settings.setToolTipText(bundle.getString("WORKSHEET_SETTINGS") + " " + MnemonicUtils.getTooltip(settings));
        settings.setFocusable(false);
        settings.setHorizontalTextPosition(SwingConstants.CENTER);
        settings.setMaximumSize(new Dimension(44, 44));
        settings.setMinimumSize(new Dimension(44, 44));
        settings.setPreferredSize(new Dimension(44, 44));
        settings.setVerticalTextPosition(SwingConstants.BOTTOM);
        settings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                settingsActionPerformed(evt);
            }
        });
        toolBar2.add(settings);

        fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 32));
        fullScreen.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_FULL_SCREEN_KEY")).getKeyCode());
        fullScreen.setToolTipText(bundle.getString("WORKSHEET_FULL_SCREEN") + " " + MnemonicUtils.getTooltip(fullScreen));
        fullScreen.setFocusable(false);
        fullScreen.setHorizontalTextPosition(SwingConstants.CENTER);
        fullScreen.setMaximumSize(new Dimension(44, 44));
        fullScreen.setMinimumSize(new Dimension(44, 44));
        fullScreen.setPreferredSize(new Dimension(44, 44));
        fullScreen.setVerticalTextPosition(SwingConstants.BOTTOM);
        fullScreen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fullScreenActionPerformed(evt);
            }
        });
        toolBar2.add(fullScreen);

        // mnemonics gets no action listener; it only carries the shortcuts tooltip built by
        // setMnemonicsTip.
        mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 32));
        mnemonics.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("WORKSHEET_SHORTCUTS_KEY")).getKeyCode());
        mnemonics.setToolTipText(bundle.getString("WORKSHEET_SHORTCUTS") + " " + MnemonicUtils.getTooltip(mnemonics));
        mnemonics.setFocusable(false);
        mnemonics.setHorizontalTextPosition(SwingConstants.CENTER);
        mnemonics.setMaximumSize(new Dimension(44, 44));
        mnemonics.setMinimumSize(new Dimension(44, 44));
        mnemonics.setPreferredSize(new Dimension(44, 44));
        mnemonics.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar2.add(mnemonics);

        // help takes its label and key from AiChatBundle rather than the worksheet bundle.
        help.setIcon(OnebitIcon.get("onebit_37", 32));
        help.setMnemonic(KeyStroke.getKeyStroke(AiChatBundle.getString("HELP_KEY")).getKeyCode());
        help.setToolTipText(AiChatBundle.getString("HELP") + " " + MnemonicUtils.getTooltip(help));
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
        add(verticalSidePane, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents
    
    /**
     * Switches to the default tab for the worksheet's state, so a new worksheet becomes visible,
     * unless the all-worksheets tab is already showing it. Worksheets with no state are left where
     * they are.
     */
    private void selectTable(Worksheet x) {
        if(x == null || x.getState() == null)
            return;
        
        if(tabbedPane.getSelectedTab() != WorksheetTabs.ALL_WORKSHEETS_TAB)
            tabbedPane.selectTab(true, tabbedPane.getDefaultTabs().findTab(ExtendedTabList.TABLE_TYPE, x.getState().getId()), WorksheetTabs.ALL_WORKSHEETS_TAB);
    }
    
    /**
     * For an HTML page the page is simply redrawn. For a table it is refilled, and the row with
     * x's id is reselected only when x's type matches the kind of table, because ids of other
     * types would select the wrong row.
     */
    private void refill(DatabaseObjectInterface x, boolean select) {
        Component selected = tabbedPane.getSelectedComponent();
        if(selected instanceof HTMLDisplay) {
            HTMLDisplay htmlDisplay = (HTMLDisplay)selected;
            // Pages whose object is not a database object are neither redrawn nor followed by
            // update.
            if(htmlDisplay.getObject() instanceof DatabaseObjectInterface) {
                htmlDisplay.refresh();
                // update runs after the redraw so the footer and buttons match the page's current
                // data.
                update();
                return;
            }
        }
        else
        if(selected instanceof IntegratedTable) {
            IntegratedTable table = (IntegratedTable)selected;
            table.refill();
            
            if(select) {
                // WorksheetProblemTable has no pairing in this condition, so refilling with a
                // WorksheetProblem refills the table without selecting a row.
                if((selected instanceof WorksheetTable && x instanceof Worksheet) || 
                   (selected instanceof WorksheetItemTable && x instanceof WorksheetItem) || 
                   (selected instanceof WorksheetItemTablePanel && x instanceof Item) || 
                   (selected instanceof WorksheetProblemTablePanel && x instanceof Problem))
                    if(table.selectId(x.getId()))
                        return;
            }
        }
    }
    
    /**
     * A change in data structure means the table columns may have changed, so the whole component
     * is torn down and set up again before the new record is selected.
     */
    private void addActionPerformed(ActionEvent evt) {
        try {
            // create returns a report whose performed, dataStructureChanged and object fields
            // drive the steps below.
            UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Worksheet.class);
            if(report.dataStructureChanged) {
                deinitialize();
                initialize();
            }
            if(report.performed) {
                // The tab for the new state is chosen before refill, so the refill and the
                // selectId search run on the table that can hold the new worksheet.
                selectTable((Worksheet)report.object);
                refill((Worksheet)report.object, true);
            }
        }
        catch(Exception e) {
            Log.error("Create new worksheet.", e);
        }
    }
    
    private void editActionPerformed(ActionEvent evt) {
        try {
            // Outside embedded mode the selection is read again before acting, since the data may
            // have changed since the last list event.
            if(Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
                update();

            // The selected tab must be an iterator provider; its single selected object is what
            // gets edited.
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider)tabbedPane.getSelectedComponent();
            UserEntityReport report = Database.getInstance().getUserEntityHandler().edit((DatabaseObjectInterface)objects.getSelectedObject());
            if(report.performed) {
                // Only a completed edit refreshes the tab and the selection.
                reload();
                update();
            }
        }
        catch(Exception e) {
            Log.error("Edit worksheet.", e);
        }
    }
    
    private void printActionPerformed(ActionEvent evt) {
        try {
            if(Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
                update();
            
            Component component = tabbedPane.getSelectedComponent();
            // The print menu opens on the print button, directly below it at x 0 and y equal to
            // its height.
            Database.getInstance().getUserEntityHandler().print(print, (AutoCloseableIteratorProvider)component, this, 
                                                                 22, 0, print.getHeight());
        }
        catch(Exception e) {
            Log.error("Print worksheet.", e);
        }
    }
    
    /**
     * An existing tab with the same title is selected instead of being added again. State tabs
     * filter on the state id stored in their data. Example: a tab whose data value is 3 gets the
     * filter "T.STATE=3".
     */
    void addTableTab(ExtendedTab tab) {
        // indexOfTab returns -1 when no tab has this title.
        int i = tabbedPane.indexOfTab(tab.getTitle());
        // Tabs not yet open are matched by identity: state tabs cast their data value to Integer,
        // so another value type throws ClassCastException, item and problem tabs get
        // database-backed panels, and a tab not listed adds nothing.
        if(i != -1)
            tabbedPane.setSelectedIndex(i);
        else if(tab == WorksheetTabs.ALL_WORKSHEETS_TAB)
            addWorksheetTableTab(tab, null);
        else if(tab == WorksheetTabs.REPORTED_WORKSHEET_TAB ||
                tab == WorksheetTabs.BID_WORKSHEET_TAB ||
                tab == WorksheetTabs.TEMPLATE_WORKSHEET_TAB ||
                tab == WorksheetTabs.PENDING_WORKSHEET_TAB ||
                tab == WorksheetTabs.OPENED_WORKSHEET_TAB ||
                tab == WorksheetTabs.COMPLETED_WORKSHEET_TAB ||
                tab == WorksheetTabs.CLOSED_WORKSHEET_TAB ||
                tab == WorksheetTabs.CANCELLED_WORKSHEET_TAB)
            addWorksheetTableTab(tab, "T.STATE=" + (Integer)tab.getData().getValue());
        else 
        if(tab == WorksheetTabs.ITEMS_TAB)
            addWorksheetItemsTableTab(tab);
        else
        if(tab == WorksheetTabs.PROBLEMS_TAB)
            addWorksheetProblemsTableTab(tab);
    }
    
    private void addWorksheetTableTab(ExtendedTab tab, String filter) {
        WorksheetTable table = new WorksheetTable();
        // The table key includes the tab's data value, so each tab keeps its own column and focus
        // settings.
        table.setKey(KEY + "." + tab.getData().getValue());
        table.setDatabaseSource(true);
        table.setFocusStoreEnabled(true);
        if(tab == WorksheetTabs.TEMPLATE_WORKSHEET_TAB)
            table.setTemplate(true);
        // Closing time is hidden by default on tabs for worksheets that are not yet closed, and
        // completion time also on tabs for worksheets that are not yet completed.
        if(tab == WorksheetTabs.REPORTED_WORKSHEET_TAB || 
                tab == WorksheetTabs.PENDING_WORKSHEET_TAB ||
                tab == WorksheetTabs.OPENED_WORKSHEET_TAB ||
                tab == WorksheetTabs.COMPLETED_WORKSHEET_TAB)
            table.setDefaultVisibility(WorksheetTable.COLUMNS.CLOSING_TIME, false);
        if(tab == WorksheetTabs.REPORTED_WORKSHEET_TAB || 
                tab == WorksheetTabs.PENDING_WORKSHEET_TAB ||
                tab == WorksheetTabs.OPENED_WORKSHEET_TAB)
            table.setDefaultVisibility(WorksheetTable.COLUMNS.COMPLETION_TIME, false);
        // Registering with the adaptor, the selection model and the action set sends this table's
        // mouse and key events, selection changes and action reports to this class.
        componentListenerAdaptor.addComponent(table.getTable());
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getActionListenerSet().addActionListener(this);
        table.setExtraFilter(filter);
        tab.setPaneComponent(table);
        tabbedPane.addTab(tab);
        // Selecting the new tab fires stateChanged, which refills it and reads its selection once
        // initialize is done.
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }
    
    private void addWorksheetItemsTableTab(ExtendedTab tab) {
        WorksheetItemTablePanel table = new WorksheetItemTablePanel();
        // The key carries the tab's data value, so the items panel keeps its settings apart from
        // the worksheet tables.
        table.setKey(KEY + "." + tab.getData().getValue());
        table.setDatabaseSource(true);
        table.setFocusStoreEnabled(true);
        componentListenerAdaptor.addComponent(table.getTable());
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getActionListenerSet().addActionListener(this);
        table.setTemplate(false);
        // Only items connected to worksheets are listed.
        table.setExtraFilter("CONNECTION_KEY='WORKSHEET'");
        tab.setPaneComponent(table);
        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }
    
    private void addWorksheetProblemsTableTab(ExtendedTab tab) {
        WorksheetProblemTablePanel table = new WorksheetProblemTablePanel();
        table.setKey(KEY + "." + tab.getData().getValue());
        table.setDatabaseSource(true);
        table.setFocusStoreEnabled(true);
        componentListenerAdaptor.addComponent(table.getTable());
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getActionListenerSet().addActionListener(this);
        table.setTemplate(false);
        table.setExtraFilter("CONNECTION_KEY='WORKSHEET'");
        tab.setPaneComponent(table);
        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }
    
    void addObjectTab(Worksheet w) {
        if(w != null) {
            // The title contains the worksheet id and is used to find an existing tab, so the same
            // worksheet never opens twice.
            String title = bundle.getString("WORKSHEET") + ": " + w.getId();
            int i = tabbedPane.indexOfTab(title);
            if(i != -1)
                tabbedPane.setSelectedIndex(i);
            else {
                ExtendedTab tab = new ExtendedTab();
                tab.setTitle(title);
                tab.setIcon(TangoIcon.get("actions/worksheet", 22));
                // Each page gets its own WorksheetHTMLPage, and its editor pane is registered with
                // the adaptor so right clicks and keys on the page reach this class.
                HTMLDisplay display = new HTMLDisplay(new WorksheetHTMLPage());
                componentListenerAdaptor.addComponent(display.getEditorPane());
                display.setObject(w);
                tab.setPaneComponent(display);
                // Type 1 data lets extendedTabAction reopen this page from the id when the tabs
                // are restored.
                tab.setData(new ExtendedTabData(ExtendedTabList.DISPLAY_TYPE, w.getId()));
                tabbedPane.addTab(tab);
                tabbedPane.setSelectedComponent(tab.getPaneComponent());
            }
        }
    }

    /**
     * Every embedded button reports to this component's actionPerformed, which reloads the data.
     * Only buttons that are Swing components are placed on the toolbar.
     */
    public void addEmbeddedButton(EmbeddedButtonInterface b) {
        embeddedButtons.add(b);
        b.getActionListenerSet().addActionListener(this);
        if(b instanceof Component)
            toolBar.add((Component)b);
    }

    private void openInTabActionPerformed(ActionEvent evt) {
        // Uses the selection as last set by update, without reading it again first as edit does.
        addObjectTab(selectedWorksheet);
    }

    private void openInWindowActionPerformed(ActionEvent evt) {
        // With no worksheet selected nothing opens.
        if(selectedWorksheet != null)
            Database.getInstance().getUserEntityHandler().openInNewWindow(selectedWorksheet);
    }

    private void copyToClipboardActionPerformed(ActionEvent evt) {
        try {
            if(Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
                update();
            
            Component component = tabbedPane.getSelectedComponent();
            // The copy menu opens directly below the copy button, like the print menu.
            Database.getInstance().getUserEntityHandler().copy(copyToClipboard, (AutoCloseableIteratorProvider)component, this, 
                                                                22, 0, copyToClipboard.getHeight());
        }
        catch(Exception e) {
            Log.error("Copy worksheet.", e);
        }
    }

    private void fullScreenActionPerformed(ActionEvent evt) {
        // The icon shows the opposite of the new mode, so it offers the way back.
        boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
        fullScreen.setIcon(targetFullScreen ? TangoIcon.get("actions/view-smallscreen", 32) : TangoIcon.get("actions/view-fullscreen", 32));
        MainWindow.getInstance().setFullScreen(targetFullScreen);
    }

    private void newTabActionPerformed(ActionEvent evt) {
        // getLocation is relative to the toolbar, so showing the popup on the toolbar at y plus
        // the button height puts it right under newTab.
        Point p = newTab.getLocation();
        JPopupMenu popup = new JPopupMenu();
        // The popup lists every default table tab in a fixed order, with a separator before the
        // item and problem lists.
        tabbedPane.addPopupItem(popup, popup, WorksheetTabs.ALL_WORKSHEETS_TAB);
        tabbedPane.addPopupItem(popup, popup, WorksheetTabs.REPORTED_WORKSHEET_TAB);
        tabbedPane.addPopupItem(popup, popup, WorksheetTabs.BID_WORKSHEET_TAB);
        tabbedPane.addPopupItem(popup, popup, WorksheetTabs.TEMPLATE_WORKSHEET_TAB);
        tabbedPane.addPopupItem(popup, popup, WorksheetTabs.PENDING_WORKSHEET_TAB);
        tabbedPane.addPopupItem(popup, popup, WorksheetTabs.OPENED_WORKSHEET_TAB);
        tabbedPane.addPopupItem(popup, popup, WorksheetTabs.COMPLETED_WORKSHEET_TAB);
        tabbedPane.addPopupItem(popup, popup, WorksheetTabs.CLOSED_WORKSHEET_TAB);
        tabbedPane.addPopupItem(popup, popup, WorksheetTabs.CANCELLED_WORKSHEET_TAB);
        popup.addSeparator();
        tabbedPane.addPopupItem(popup, popup, WorksheetTabs.ITEMS_TAB);
        tabbedPane.addPopupItem(popup, popup, WorksheetTabs.PROBLEMS_TAB);

        popup.show(toolBar, p.x, p.y + newTab.getHeight());
    }
    
    /**
     * The settings dialog requires the modify-settings privilege. After it closes, whether or not
     * it was confirmed, the tabs are rebuilt and the previous selection restored, with problem row
     * first, then item row, then worksheet.
     */
    private void settingsActionPerformed(ActionEvent evt) {
        if(!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().authorize(WorksheetPrivilege.MODIFY_SETTINGS).isAuthorized())
            return;
        
        WorksheetSettingsDialog d = new WorksheetSettingsDialog();
        // The dialog is initialized before showing; deinitialize and Settings.store run only when
        // it is confirmed, so a cancel stores nothing.
        d.initialize();
        SuperDialog sd = new SuperDialog(d);
        if(sd.showDialog()) {
            d.deinitialize();
            Settings.getInstance().store();
        }
        
        WorksheetProblem worksheetProblem = selectedWorksheetProblem;
        WorksheetItem worksheetItem = selectedWorksheetItem;
        Worksheet x = selectedWorksheet;

        reinitialize();

        if(worksheetProblem != null)
            refill(worksheetProblem, true);
        else
        if(worksheetItem != null)
            refill(worksheetItem, true);
        else
            refill(x, true);
    }
    
    /**
     * Several selected worksheets are invoiced together at once. With a single worksheet, a
     * deposit invoice is tried first, and a final invoice is made only for completed or closed
     * worksheets.
     */
    private void invoiceActionPerformed(ActionEvent evt) {
        // With no selection at all, only an info message is shown.
        if(selectedWorksheet == null && selectedWorksheetItem == null && selectedWorksheetProblem == null)
            Io.showInfoMessage(bundle.getString("WORKSHEET_CREATE_WORKSHEET_INVOICE"), bundle.getString("WORKSHEET_SELECT_WORKSHEET_TO_INVOICE"));
        else {
            Component c = tabbedPane.getSelectedComponent();
            List<Worksheet> selection = null;
            if(c instanceof WorksheetTable) {
                IntegratedTable integratedTable = (IntegratedTable)c;
                // With more than one worksheet selected, the combined invoice is made and the
                // method returns without refilling any table.
                selection = integratedTable.getSelectedObjects();
                if(selection.size() > 1) {
                    WorksheetInvoiceFactory.createInvoice(selection);
                    return;
                }
            }
            else if(c instanceof WorksheetItemTable) {
                WorksheetItemTable worksheetItemTable = (WorksheetItemTable)c;
                selection = worksheetItemTable.getSelectedWorksheets();
                if(selection.size() > 1) {
                    WorksheetInvoiceFactory.createInvoice(selection);
                    return;
                }
            }
            else if(c instanceof WorksheetProblemTable) {
                WorksheetProblemTable worksheetProblemTable = (WorksheetProblemTable)c;
                selection = worksheetProblemTable.getSelectedWorksheets();
                if(selection.size() > 1) {
                    WorksheetInvoiceFactory.createInvoice(selection);
                    return;
                }
            }
            else if(c instanceof WorksheetItemTablePanel) {
                WorksheetItemTablePanel worksheetItemTablePanel = (WorksheetItemTablePanel)c;
                selection = worksheetItemTablePanel.getSelectedWorksheets();
                if(selection.size() > 1) {
                    WorksheetInvoiceFactory.createInvoice(selection);
                    return;
                }
            }
            else if(c instanceof WorksheetProblemTablePanel) {
                WorksheetProblemTablePanel worksheetProblemTablePanel = (WorksheetProblemTablePanel)c;
                selection = worksheetProblemTablePanel.getSelectedWorksheets();
                if(selection.size() > 1) {
                    WorksheetInvoiceFactory.createInvoice(selection);
                    return;
                }
            }
            
            // Relies on selectedWorksheet being set whenever an item or problem row is selected,
            // which update ensures.
            if(!createDepositInvoice()) {
                WorksheetItem worksheetItem = selectedWorksheetItem;
                WorksheetProblem worksheetProblem = selectedWorksheetProblem;
                Worksheet x;

                // The worksheet comes from the item row, then the problem row, then the plain
                // selection.
                if(selectedWorksheetItem != null)
                    x = selectedWorksheetItem.getWorksheet();
                else
                if(selectedWorksheetProblem != null)
                    x = selectedWorksheetProblem.getWorksheet();
                else
                    x = selectedWorksheet;
                
                // Other states create no final invoice. Example: a pending worksheet without a
                // deposit already got a warning in createDepositInvoice and ends here with nothing
                // created.
                if(x.getState() == WorksheetState.COMPLETED || x.getState() == WorksheetState.CLOSED) {
                    // Only a successful invoice refreshes the tab, reselecting the row that was
                    // selected before.
                    if(WorksheetInvoiceFactory.createInvoice(x, true)) {
                        if(worksheetProblem != null)
                            refill(worksheetProblem, true);
                        else
                        if(worksheetItem != null)
                            refill(worksheetItem, true);
                        else
                            refill(x, true);
                    }
                }
            }
        }
    }
    
    /**
     * Returns true only when a deposit invoice was created for a reported, pending, opened or
     * completed worksheet. Open states without a deposit show a warning, while a completed one
     * without a deposit returns false so the normal invoice is made.
     */
    private boolean createDepositInvoice() {
        // Worksheets in any other state return false at once without a message.
        if(selectedWorksheet.getState() == WorksheetState.REPORTED || selectedWorksheet.getState() == WorksheetState.PENDING || 
                selectedWorksheet.getState() == WorksheetState.OPENED || selectedWorksheet.getState() == WorksheetState.COMPLETED) {
            WorksheetProblem worksheetProblem = selectedWorksheetProblem;
            WorksheetItem worksheetItem = selectedWorksheetItem;
            Worksheet x = selectedWorksheet;

            if(selectedWorksheet.hasDepositToInvoice()) {
                DepositInvoiceCreator depositInvoiceCreator = new DepositInvoiceCreator(selectedWorksheet);
                // When the creator makes no invoice, control falls through to false, so a
                // completed worksheet then goes on to a final invoice in invoiceActionPerformed.
                if(depositInvoiceCreator.createDepositInvoice()) {
                    if(worksheetProblem != null)
                        refill(worksheetProblem, true);
                    else if(worksheetItem != null)
                        refill(worksheetItem, true);
                    else
                        refill(x, true);
                    return true;
                }
            }
            else if(selectedWorksheet.getState() == WorksheetState.REPORTED || selectedWorksheet.getState() == WorksheetState.PENDING || selectedWorksheet.getState() == WorksheetState.OPENED)
                Io.showInfoMessage(bundle.getString("WORKSHEET_CREATE_WORKSHEET_INVOICE"), bundle.getString("WORKSHEET_CREATE_WORKSHEET_INVOICE_WARNING"));
        }
        
        return false;
    }
    
    /**
     * Closes HTML tabs whose worksheet lost its id, which is how deleted worksheets show here. It
     * assumes every HTML page in this pane shows a Worksheet.
     */
    private void removeDeleted() {
        // Container.getComponents returns a copy of the child array, so removing tabs inside the
        // loop does not skip any.
        for(Component c : tabbedPane.getComponents()) {
            if(c instanceof HTMLDisplay && ((Worksheet)(((HTMLDisplay)c).getObject())).getId() == null)
                tabbedPane.remove(c);
        }
    }

    /**
     * massDelete works on the whole selection of the current tab, and open pages of deleted
     * worksheets are closed afterwards.
     */
    private void deleteActionPerformed(ActionEvent evt) {
        try {
            if(Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
                update();
            
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider)tabbedPane.getSelectedComponent();
            UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
            if(report.performed) {
                reload();
                // update runs before removeDeleted; if the selected tab is a deleted page, update
                // already closes it, and removeDeleted then closes the rest.
                update();
                removeDeleted();
            }
        }
        catch(Exception e) {
            Log.error("Delete worksheet.", e);
        }
    }
    
    /**
     * Returns the worksheets behind the current selection for any tab type, or null for an unknown
     * component.
     */
    private List<Worksheet> getWorksheetList() {
        Component selected = tabbedPane.getSelectedComponent();
        List<Worksheet> worksheets = null;

        if(selected instanceof WorksheetTable) {
            WorksheetTable table = (WorksheetTable)selected;
            worksheets = table.getSelectedObjects();
        }
        else if(selected instanceof WorksheetItemTable) {
            worksheets = ((WorksheetItemTable)selected).getSelectedWorksheets();
        }
        else if(selected instanceof WorksheetProblemTable) {
            worksheets = ((WorksheetProblemTable)selected).getSelectedWorksheets();
        }
        else if(selected instanceof WorksheetItemTablePanel) {
            worksheets = ((WorksheetItemTablePanel)selected).getSelectedWorksheets();
        }
        else if(selected instanceof WorksheetProblemTablePanel) {
            worksheets = ((WorksheetProblemTablePanel)selected).getSelectedWorksheets();
        }
        else if(selected instanceof HTMLDisplay) {
            // An HTML page yields a one-element list holding its worksheet.
            worksheets = Arrays.asList(((Worksheet)((HTMLDisplay)selected).getObject()));
        }

        return worksheets;
    }
    
    private void itemsActionPerformed(ActionEvent evt) {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem(bundle.getString("WORKSHEET_ITEM_LIST"));
        menuItem.setIcon(TangoIcon.get("categories/product-service", 22));
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The selection is read when the menu entry is clicked, not when the popup opens.
                List<Worksheet> worksheets = getWorksheetList();
                if(worksheets != null) {
                    // Lists are limited to fewer than 100 worksheets; the 100-worksheet limit for
                    // tab data is never reached from this path.
                    if(worksheets.size() < 100)
                        addWorksheetItemTable(worksheets);
                    else
                        Io.showInfoMessage(bundle.getString("WORKSHEET_ITEM_LIST"), bundle.getString("WORKSHEET_TOO_MUCH_FOR_ITEM_TABLE"));
                }
            }
        });
        popup.add(menuItem);
        
        menuItem = new JMenuItem(bundle.getString("WORKSHEET_PROBLEM_LIST"));
        menuItem.setIcon(TangoIcon.get("emblems/emblem-importants", 22));
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                List<Worksheet> worksheets = getWorksheetList();
                if(worksheets != null) {
                    if(worksheets.size() < 100)
                        addWorksheetProblemTable(worksheets);
                    else
                        Io.showInfoMessage(bundle.getString("WORKSHEET_PROBLEM_LIST"), bundle.getString("WORKSHEET_TOO_MUCH_FOR_ITEM_TABLE"));
                }
            }
        });
        popup.add(menuItem);
        
        // The popup opens directly below the items button.
        popup.show(items, 0, items.getHeight());
    }

    /**
     * Outside embedded mode the selection is read again first. When an item or problem row was
     * selected, that view is refilled, and the clone is not selected in it.
     */
    private void cloneActionPerformed(ActionEvent evt) {
        if(Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
            update();

        if(selectedWorksheet != null) {
            WorksheetProblem worksheetProblem = selectedWorksheetProblem;
            WorksheetItem worksheetItem = selectedWorksheetItem;
            // dataStructureChanged and performed are checked only when neither an item row nor a
            // problem row was selected; otherwise the previous row is refilled.
            UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(selectedWorksheet);
            if(worksheetProblem != null)
                refill(worksheetProblem, true);
            else
            if(worksheetItem != null)
                refill(worksheetItem, true);
            else {
                if(report.dataStructureChanged)
                    reinitialize();
                if(report.performed)
                    refill((Worksheet)report.object, true);
            }
        }
    }

    private void helpActionPerformed(ActionEvent evt) {
        // The chat dialog opens with a fixed system message added first; its buttons are hidden
        // and the result of showDialog is not used.
        AiChatDialog dialog = new AiChatDialog();
        dialog.addSystemMessage("A felhasználó a Munkalap modulban rákattintott a Segítség gombra, hogy segítséget kérjen tőled a szoftver használatával vagy más dologgal kapcsolatban.");
        SuperDialog sd = new SuperDialog(dialog);
        sd.setButtonsVisible(false);
        sd.showDialog();
    }
    
    /**
     * Appends one WorksheetItem per item attached to w, numbered on from the list's current size,
     * so rows stay numbered 1..n across several worksheets. t and c are reused between calls and
     * reloaded only when the id changes, which saves database reads for runs of worksheets with
     * the same thing or customer.
     */
    private void createWorksheetItems(List<WorksheetItem> worksheetItems, Worksheet w, Thing t, Customer c, RecordConnection connection) {
        // Worksheets without an id add nothing.
        if(w.getId() != null) {
            // The shared connection is pointed at this worksheet before ItemLogic.loadList reads
            // its items.
            connection.setId(w.getId());
            Address mainAddress;
            if(w.getCustomerId() != null) {
                // c is reloaded only when the worksheet names a different customer than the one
                // already loaded. Example: worksheets with customers 5, 5 and 8 load customer 5
                // once and customer 8 once.
                if(!Objects.equals(w.getCustomerId(), c.getId())) {
                    c.setId(w.getCustomerId());
                    Database.getInstance().getEntityHandler().load(c);
                }
                
                Address address = c.getAddresses() == null ? null : c.getAddresses().getCentralAddress();
            }
            // The address given to the rows comes only from this thing branch, so a worksheet with
            // a customer but no thing gets a null address.
            if(w.getThingId() != null) {
                if(!Objects.equals(t.getId(), w.getThingId())) {
                    t.setId(w.getThingId());
                    Database.getInstance().getEntityHandler().load(t);
                }

                // When the worksheet has no customer of its own, or the thing belongs to another
                // customer than the one loaded, the thing's customer is loaded so the address
                // matches the thing.
                if(w.getCustomerId() == null || (!Objects.equals(w.getCustomerId(), t.getCustomerId()) && !Objects.equals(t.getCustomerId(), c.getId()))) {
                    c.setId(t.getCustomerId());
                    Database.getInstance().getEntityHandler().load(c);
                }
                
                // getAddresses may return null, which gives a null address instead of an
                // exception.
                mainAddress = c.getAddresses() == null ? null : c.getAddresses().getCentralAddress();
            }
            else mainAddress = null;

            // loadList reads the items of the worksheet whose id was just put on the connection.
            List<Item> itemList = ItemLogic.loadList(connection);
            for(Item item : itemList) {
                // t may still hold the previous worksheet's thing when this worksheet has none, so
                // no denomination is passed in that case.
                WorksheetItem worksheetItem = new WorksheetItem(worksheetItems.size() + 1, w, mainAddress, w.getThingId() == null ? null : t.getDenomination(), item);
                worksheetItems.add(worksheetItem);
            }
        }
    }
    
    /**
     * Same as createWorksheetItems, but builds WorksheetProblem rows from the problems attached to
     * each worksheet; t and c are reused and reloaded only when their id changes.
     */
    private void createWorksheetProblems(List<WorksheetProblem> worksheetProblems, Worksheet w, Thing t, Customer c, RecordConnection connection) {
        if(w.getId() != null) {
            // As for items, the shared connection is pointed at this worksheet before its problems
            // are read.
            connection.setId(w.getId());
            Address mainAddress;
            if(w.getCustomerId() != null) {
                if(!Objects.equals(w.getCustomerId(), c.getId())) {
                    c.setId(w.getCustomerId());
                    Database.getInstance().getEntityHandler().load(c);
                }
                
                Address address = c.getAddresses() == null ? null : c.getAddresses().getCentralAddress();
            }
            if(w.getThingId() != null) {
                if(!Objects.equals(t.getId(), w.getThingId())) {
                    t.setId(w.getThingId());
                    Database.getInstance().getEntityHandler().load(t);
                }

                // Same rule as for items: the thing's customer replaces c when the worksheet has
                // no customer, or names a customer other than the thing's while c holds yet
                // another one.
                if(w.getCustomerId() == null || (!Objects.equals(w.getCustomerId(), t.getCustomerId()) && !Objects.equals(t.getCustomerId(), c.getId()))) {
                    c.setId(t.getCustomerId());
                    Database.getInstance().getEntityHandler().load(c);
                }
                
                mainAddress = c.getAddresses() == null ? null : c.getAddresses().getCentralAddress();
            }
            else mainAddress = null;
                
            // Problems are loaded with no extra filters, so every problem on the worksheet is
            // listed.
            List<Problem> problems = ProblemLogic.loadList(connection, null, null);
            for(Problem p : problems) {
                // Problem rows are numbered on from the list size, like item rows.
                WorksheetProblem problem = new WorksheetProblem(worksheetProblems.size() + 1, w, mainAddress, w.getThingId() == null ? null : t.getDenomination(), p);
                worksheetProblems.add(problem);
            }
        }
    }
    
    private void addWorksheetItemTable(List<Worksheet> worksheets) {
        // A null list, as getWorksheetList returns for an unknown tab, does nothing.
        if(worksheets != null) {
            // One connection with the WORKSHEET key serves all worksheets; createWorksheetItems
            // sets its id for each one.
            RecordConnection connection = new RecordConnection("WORKSHEET", null);
            
            List<WorksheetItem> worksheetItems = new ArrayList<>();
            
            // c and t start with null ids, so the first worksheet with a customer or thing always
            // loads it.
            Customer c = new Customer();
            Thing t = new Thing();
            
            // Load in the foreground for a short while, the rest behind a working dialog
            int i = 0;
            long start = System.currentTimeMillis();
            // For the first 1500 ms, worksheets are expanded on the calling thread; if all finish
            // in time, no working dialog is shown at all. Example: with 40 worksheets and 1500 ms
            // used after 12 of them, i stops at 12 and the rest continue from index 12 in the
            // background.
            for(; i < worksheets.size() && System.currentTimeMillis() - start < 1500L; i++)
                createWorksheetItems(worksheetItems, worksheets.get(i), t, c, connection);
            
            if(i < worksheets.size()) {
                // Captured as final so the background task can resume from the first worksheet the
                // foreground loop did not reach.
                final int n = i;
                WorkingDialog wd = new WorkingDialog(bundle.getString("WORKSHEET_LIST_WORKSHEETS") + "...");
                wd.showDialog(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Future f = Database.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    // This loop runs on the database executor and writes into the
                                    // same list, thing and customer objects as the foreground
                                    // loop, which finished before it was submitted.
                                    for(int i = n; i < worksheets.size(); i++)
                                        createWorksheetItems(worksheetItems, worksheets.get(i), t, c, connection);
                                }
                            });
                            // Blocks until the background loop finishes, so the dialog stays up
                            // for the whole load and a failure is logged here instead of being
                            // lost in the executor.
                            f.get();
                        }
                        catch(Exception ex) {
                            Log.error("List worksheets for items.", ex);
                        }
                    }
                });
            }
            
            // An empty result covers both worksheets with no items and a background load that
            // failed partway; either case shows the "no items" message instead of opening an empty
            // tab.
            if(!worksheetItems.isEmpty()) {
                String title, defaultFileName;
                // A single worksheet gives a title of the label plus its id, such as ": 12";
                // several give the first and last ids, such as ": 12-20".
                if(worksheets.size() == 1) {
                    title = bundle.getString("WORKSHEET_ITEMS") + ": " + worksheets.get(0).getId();
                    defaultFileName = bundle.getString("WORKSHEET_WORKSHEET_ITEMS") + " " + worksheets.get(0).getId();
                }
                else {
                    // The title uses the first and last ids in list order, not the smallest and
                    // largest, so the same set selected in another order gives a different title
                    // and a new tab.
                    title = bundle.getString("WORKSHEET_ITEMS") + ": " + worksheets.get(0).getId() + "-" + worksheets.get(worksheets.size() - 1).getId();
                    defaultFileName = bundle.getString("WORKSHEET_WORKSHEET_ITEMS") + " " + worksheets.get(0).getId() + " - " + worksheets.get(worksheets.size() - 1).getId();
                }
                
                // A tab with the same title is reused, so reopening the same selection only
                // switches to the existing tab.
                int index = tabbedPane.indexOfTab(title);
                if(index != -1)
                    tabbedPane.setSelectedIndex(index);
                else {
                    // The table is filled from the built rows and keeps them, rather than querying
                    // the database.
                    WorksheetItemTable table = new WorksheetItemTable();
                    ExtendedTab tab = new ExtendedTab();
                    tab.setTitle(title);
                    table.setDefaultFileName(defaultFileName);
                    tab.setIcon(TangoIcon.get("actions/items", 22));
                    // All item list tabs share this key, so they share the settings stored under
                    // it.
                    table.setKey(KEY + ".items");
                    table.setDatabaseSource(false);
                    table.setStoreObjects(true);
                    componentListenerAdaptor.addComponent(table.getTable());
                    table.getTable().getSelectionModel().addListSelectionListener(this);
                    table.getActionListenerSet().addActionListener(this);
                    table.addObjects(worksheetItems);
                    tab.setPaneComponent(table);
                    // Only selections of up to 100 worksheets get a tab, because the comma-joined
                    // ids are stored as type 3 tab data and reloaded by extendedTabAction; larger
                    // sets only show the message.
                    if(worksheets.size() <= 100) {
                        StringBuilder b = new StringBuilder();
                        for(Worksheet w : worksheets) {
                            if(w.getId() != null) {
                                // Worksheets without an id are skipped, so the stored list
                                // contains only ids that can be loaded again.
                                if(b.length() > 0) b.append(",");
                                b.append(w.getId());
                            }
                        }
                        // Example: worksheets 12, 15 and 20 store "12,15,20", which
                        // extendedTabAction splits and loads again when tabs are restored.
                        tab.setData(new ExtendedTabData(WorksheetTabs.ITEM_TABLE_TYPE, b.toString()));
                        tabbedPane.addTab(tab);
                        tabbedPane.setSelectedComponent(tab.getPaneComponent());
                    }
                    else
                        Io.showInfoMessage(bundle.getString("WORKSHEET_ITEM_LIST"), bundle.getString("WORKSHEET_TOO_MUCH_FOR_ITEM_TABLE"));
                }
            }
            else
                Io.showInfoMessage(bundle.getString("WORKSHEET_ITEM_LIST"), bundle.getString("WORKSHEET_SELECTED_WORKSHEET_HAS_NO_ITEMS"));
        }
    }
    
    private void addWorksheetProblemTable(List<Worksheet> worksheets) {
        if(worksheets != null) {
            // Problem lists follow the same steps as item lists, with their own key, title label
            // and tab data type.
            RecordConnection connection = new RecordConnection("WORKSHEET", null);
            
            List<WorksheetProblem> worksheetProblems = new ArrayList<>();
            
            Customer c = new Customer();
            Thing t = new Thing();
            
            // Load in the foreground for a short while, the rest behind a working dialog
            int i = 0;
            long start = System.currentTimeMillis();
            // The same 1500 ms foreground budget as for items applies before the working dialog is
            // shown.
            for(; i < worksheets.size() && System.currentTimeMillis() - start < 1500L; i++)
                createWorksheetProblems(worksheetProblems, worksheets.get(i), t, c, connection);
            
            if(i < worksheets.size()) {
                final int n = i;
                WorkingDialog wd = new WorkingDialog(bundle.getString("WORKSHEET_LIST_WORKSHEETS") + "...");
                wd.showDialog(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Future f = Database.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    for(int i = n; i < worksheets.size(); i++)
                                        createWorksheetProblems(worksheetProblems, worksheets.get(i), t, c, connection);
                                }
                            });
                            // Waits so worksheetProblems is complete before the tab is built
                            // below.
                            f.get();
                        }
                        catch(Exception ex) {
                            Log.error("List worksheets for problems.", ex);
                        }
                    }
                });
            }
            
            if(!worksheetProblems.isEmpty()) {
                String title, defaultFileName;
                if(worksheets.size() == 1) {
                    // Title and default file name both start with the problems label.
                    title = bundle.getString("WORKSHEET_PROBLEMS") + ": " + worksheets.get(0).getId();
                    defaultFileName = bundle.getString("WORKSHEET_PROBLEMS") + " " + worksheets.get(0).getId();
                }
                else {
                    title = bundle.getString("WORKSHEET_PROBLEMS") + ": " + worksheets.get(0).getId() + "-" + worksheets.get(worksheets.size() - 1).getId();
                    defaultFileName = bundle.getString("WORKSHEET_PROBLEMS") + " " + worksheets.get(0).getId() + " - " + worksheets.get(worksheets.size() - 1).getId();
                }
                
                int index = tabbedPane.indexOfTab(title);
                if(index != -1)
                    tabbedPane.setSelectedIndex(index);
                else {
                    WorksheetProblemTable table = new WorksheetProblemTable();
                    ExtendedTab tab = new ExtendedTab();
                    tab.setTitle(title);
                    table.setDefaultFileName(defaultFileName);
                    tab.setIcon(TangoIcon.get("actions/items", 22));
                    // All problem list tabs share this key, which differs from the one used by
                    // item lists.
                    table.setKey(KEY + ".problems");
                    table.setDatabaseSource(false);
                    table.setStoreObjects(true);
                    componentListenerAdaptor.addComponent(table.getTable());
                    table.getTable().getSelectionModel().addListSelectionListener(this);
                    table.getActionListenerSet().addActionListener(this);
                    table.addObjects(worksheetProblems);
                    tab.setPaneComponent(table);
                    // Up to 100 worksheets are stored as type 4 tab data, which extendedTabAction
                    // turns back into a problem table.
                    if(worksheets.size() <= 100) {
                        StringBuilder b = new StringBuilder();
                        for(Worksheet w : worksheets) {
                            if(w.getId() != null) {
                                if(b.length() > 0) b.append(",");
                                b.append(w.getId());
                            }
                        }
                        tab.setData(new ExtendedTabData(WorksheetTabs.PROBLEM_TABLE_TYPE, b.toString()));
                        tabbedPane.addTab(tab);
                        tabbedPane.setSelectedComponent(tab.getPaneComponent());
                    }
                    else
                        Io.showInfoMessage(bundle.getString("WORKSHEET_PROBLEM_LIST"), bundle.getString("WORKSHEET_TOO_MUCH_FOR_ITEM_TABLE"));
                }
            }
            else
                Io.showInfoMessage(bundle.getString("WORKSHEET_PROBLEM_LIST"), bundle.getString("WORKSHEET_SELECTED_WORKSHEET_HAS_NO_ITEMS"));
        }
    }
    
    
    // <editor-fold defaultstate="collapsed" desc="Variables">//GEN-BEGIN:variables
    private JButton add;
    /**
     * Put in embeddedButtons by the constructor and added to the toolbar last.
     */
    private WorksheetCashButton cash;
    private JButton clone;
    private JButton copyToClipboard;
    private JButton delete;
    private JButton edit;
    /**
     * Footer of detail panels; update sends it the selected objects and worksheet ids.
     */
    private FooterContainer footPanel;
    private JButton fullScreen;
    private JButton help;
    /**
     * Placed on the toolbar by the constructor; visibility follows the invoice module and enabled
     * state is set by updateMenu.
     */
    private JButton invoice;
    private JButton items;
    private JPanel menuPanel;
    /**
     * Declared as JButton but created as a HelpButton.
     */
    private JButton mnemonics;
    private JButton newTab;
    private JButton openInTab;
    private JButton openInWindow;
    private JButton print;
    private JSeparator separator1;
    private JSeparator separator2;
    private JSeparator separator3;
    private JSeparator separator4;
    private JPanel separatorPanel1;
    private JPanel separatorPanel2;
    private JPanel separatorPanel3;
    private JPanel separatorPanel4;
    private JButton settings;
    /**
     * Its selected component drives every selection, refresh and record action in this class.
     */
    private ExtendedTabbedPane tabbedPane;
    private JToolBar toolBar;
    private JToolBar toolBar2;
    /**
     * Holds tabbedPane as main component and footPanel as side component.
     */
    private VerticalSidePane verticalSidePane;
    // End of variables declaration//GEN-END:variables
}
