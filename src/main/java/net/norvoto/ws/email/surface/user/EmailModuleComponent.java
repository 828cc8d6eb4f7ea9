/*
 * Builds and drives the e-mail module's main panel: a toolbar of record actions, a tabbed pane
 * holding template, e-mail and address tables or single-record HTML viewers, and a side pane and
 * footer that show the current record. Table selection, tab changes and table actions all end in
 * update(). update() reloads the selected row from the database into at most one of
 * selectedTemplate, selectedEmail or selectedAddress, then updates the buttons, footer, side pane
 * and embedded buttons. Toolbar actions pass the selected tab component to the database's user
 * entity handler, then reload and reselect. The constructor builds the widgets, and initialize()
 * must run before tab changes trigger reloads.
 */
package net.norvoto.ws.email.surface.user;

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
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.logic.EmailLogic;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddress;
import net.norvoto.ws.email.structure.EmailInterface;
import net.norvoto.ws.email.structure.EmailPrivilege;
import net.norvoto.ws.email.structure.EmailSettings;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.email.structure.EmailType;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.swings.ToolbarTools;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabEvent;
import net.norvoto.ws.tab.ExtendedTabEventListener;
import net.norvoto.ws.tab.ExtendedTabList;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableRecordAction;

/**
 * The panel is its own listener for tab changes, tab-restore events, row selection in every table
 * it adds, actions from the footer, tables, tab pane and embedded buttons, and the mouse and key
 * callbacks of CommonComponentListener.
 */
public final class EmailModuleComponent extends JPanel
    implements Reinitializer, ActionListener, ListSelectionListener, ChangeListener, ExtendedTabEventListener, CommonComponentListener
{
    /**
     * Shared localized strings for labels, tooltips, mnemonic keys and status messages; every
     * EMAIL_* key looked up below must exist in it or getString throws.
     */
    private final static ResourceBundle bundle = EmailBundle.getResource();
    
    /**
     * Extra toolbar buttons. Each one gets this panel as action listener, a visibility refresh on
     * (re)initialization and the selected tab component on every update().
     */
    private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<>();
    
    /**
     * Stays false until the end of initialize(), so tab changes during construction and tab
     * loading do not call reload() or update(); deinitialize() never resets it.
     */
    private boolean initialized = false;
    
    /**
     * These three fields are set only in update(), which first clears all of them and then fills
     * at most one. They therefore also decide which branch updateMenu() takes.
     */
    private Email selectedEmail;
    
    private EmailTemplate selectedTemplate;
    
    private EmailAddress selectedAddress;
    
    /**
     * Tables and viewer editor panes are registered with this adaptor in addTermplateTable,
     * addEmailTable and the addObjectTab methods; it was built with this panel as its listener.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);
    
    /**
     * Creates new form EmailModuleComponent
     */
    public EmailModuleComponent() {
        // Must come first: every widget field used below, including tabbedPane, footPanel and
        // verticalSidePane, is created inside initComponents().
        initComponents();
        
        verticalSidePane.setKey("email");
        // The tabbed pane and footer are placed inside the side pane here rather than in
        // initComponents(), which only adds verticalSidePane to the center.
        verticalSidePane.setMainComponent(tabbedPane);
        verticalSidePane.setSideComponent(footPanel);
        
        // Adding it here, before any other embedded button, makes it the one that triggers the
        // separator added in addEmbeddedButton.
        addEmbeddedButton(new AttachementTableSaverButton(32, false));
        
        footPanel.setKey("email");
        footPanel.setEmptyMessage("NINCS KIVÁLASZTOTT E-MAIL");
        footPanel.addFooterComponent(new EmailTemplateFootPanel(), false);
        footPanel.addFooterComponent(new EmailFootPanel(), false);
        // Footer actions reach actionPerformed, where the "update" command rebuilds the module and
        // reselects the edited record.
        footPanel.getActionListenerSet().addActionListener(this);
        
        tabbedPane.setKey("email");
        // The EmailTabs set is what loadDefaultTab and findTab look up when a table tab is opened
        // or restored.
        tabbedPane.setDefaultTabs(new EmailTabs());
        // Restoring or opening a tab calls extendedTabAction, which builds the actual table or
        // viewer for the tab data.
        tabbedPane.setExtendedTabEventListener(this);
        tabbedPane.addChangeListener(this);
        tabbedPane.setBackgroundLabel(bundle.getString("EMAIL_OPEN_TABLE_CAPITAL"));
        tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
        // Actions from the tab pane itself open the background-click popup in actionPerformed.
        tabbedPane.getActionListenerSet().addActionListener(this);
        
        setMnemonicsTip();
    }
    
    public void initialize() {
        // Sets button visibility and tab restrictions before tabs are loaded, so the restored tabs
        // already obey the simple-mode setting.
        updateSimplicity();
        
        verticalSidePane.initialize();
        // Tabs restored here go through extendedTabAction; initialized is still false, so the tab
        // selections this causes do not yet call stateChanged's reload.
        tabbedPane.load();
        footPanel.initialize();
        
        for (EmbeddedButtonInterface b : embeddedButtons) {
            b.refreshVisibility();
        }
        
        // reload() refills the table on the visible tab before update() reads its selected row, so
        // the footer and buttons start from fresh data.
        reload();
        update();
        
        // focus
        final Component c = tabbedPane.getSelectedComponent();
        if (c != null) c.requestFocusInWindow();
        
        // The help button opens an AI chat dialog, so it is shown only while the AiChatModule is
        // active.
        help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
        
        // Set last, so that from here on a tab change reloads and updates.
        initialized = true;
    }
    
    /**
     * In simple mode the tab-opening button, the open-in-tab and open-in-window buttons and two
     * separators are hidden, both toolbars are set to verbose via ToolbarTools, and the tab pane
     * allows only the default tabs. Otherwise all of these are shown again, so calling it
     * repeatedly after a config change is consistent.
     */
    private void updateSimplicity() {
        if (WsConfig.simple) {
            newTab.setVisible(false);
            separatorPanel1.setVisible(false);
            openInTab.setVisible(false);
            openInWindow.setVisible(false);
            separatorPanel2.setVisible(false);
        } else {
            newTab.setVisible(true);
            separatorPanel1.setVisible(true);
            openInTab.setVisible(true);
            openInWindow.setVisible(true);
            separatorPanel2.setVisible(true);
        }
        
        ToolbarTools.setToolbarVerbose(toolBar, WsConfig.simple);
        ToolbarTools.setToolbarVerbose(toolBar2, WsConfig.simple);
        tabbedPane.setOnlyDefaultTabsEnabled(WsConfig.simple);
    }
    
    /**
     * Tears down the side pane and footer and persists the open tabs with store(), counterpart to
     * the load() in initialize().
     */
    public void deinitialize() {
        verticalSidePane.deinitialize();
        footPanel.deinitialize();
        tabbedPane.store();
    }
    
    /**
     * Rebuilds the footer around a tab pane reinitialization and refreshes help and
     * embedded-button visibility, then reloads and updates. The side pane is not reinitialized
     * here. actionPerformed calls this after a footer update, which is why it saves the selection
     * first.
     */
    @Override
    public void reinitialize() {
        footPanel.deinitialize();
        tabbedPane.reinitialize();
        footPanel.initialize();
        
        help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
        
        for (EmbeddedButtonInterface b : embeddedButtons) {
            b.refreshVisibility();
        }
        
        reload();
        update();
    }
    
    /**
     * Tabs are matched by title, so opening an already open table just selects it. A new tab is
     * built only for the four EmailTabs constants, compared by identity. Any other tab leaves the
     * pane unchanged.
     */
    void addTableTab(ExtendedTab tab) {
        final int i = tabbedPane.indexOfTab(tab.getTitle());
        if (i != -1) {
            tabbedPane.setSelectedIndex(i);
        } else {
            if (tab == EmailTabs.TEMPLATES_TAB) {
                addTermplateTable(tab);
            } else if (tab == EmailTabs.DRAFTS_TAB) {
                addEmailTable(tab, EmailType.DRAFT_TYPE);
            } else if (tab == EmailTabs.SENT_TAB) {
                addEmailTable(tab, EmailType.SENT_TYPE);
            } else if (tab == EmailTabs.UNSENT_TAB) {
                addEmailTable(tab, EmailType.UNSENT_TYPE);
            }
        }
    }
    
    /**
     * Creates a template table backed by the database. Its persisted settings key is "email." plus
     * the tab data value, so each tab keeps its own column and filter state.
     */
    private void addTermplateTable(ExtendedTab tab) {
        EmailTemplateTable table = new EmailTemplateTable();
        table.setType(IntegratedTable.DATABASE_TYPE);
        table.setKey("email."+tab.getData().getValue());
        componentListenerAdaptor.addComponent(table.getTable());
        // Row selection reaches valueChanged, which calls update() once the selection settles.
        table.getTable().getSelectionModel().addListSelectionListener(this);
        // The table's "refill" action also triggers update(), so the side pane follows a reload of
        // the table.
        table.getActionListenerSet().addActionListener(this);

        tab.setPaneComponent(table);

        tabbedPane.addTab(tab);
        // Selecting the new tab fires stateChanged, which after initialization reloads it and
        // reads its selection.
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }
    
    /**
     * Same wiring as the template table, plus a type filter. For example, a type whose getId() is
     * 3 yields the extra filter "T.TYPE=3". A null type adds no filter and the table shows all
     * e-mails.
     */
    private void addEmailTable(ExtendedTab tab, EmailType type) {
        EmailTable table = new EmailTable();
        table.setType(IntegratedTable.DATABASE_TYPE);
        if (type != null) table.setExtraFilter("T.TYPE="+type.getId());
        table.setKey("email."+tab.getData().getValue());
        componentListenerAdaptor.addComponent(table.getTable());
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getActionListenerSet().addActionListener(this);

        tab.setPaneComponent(table);

        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }

    private void setMnemonicsTip() {
    }

    /**
     * Registers the button, routes its actions to actionPerformed (which reloads and updates), and
     * puts it on the main toolbar if it is a Swing component. Buttons that are not Components are
     * still tracked and receive setComponent calls.
     */
    public void addEmbeddedButton(EmbeddedButtonInterface b) {
        embeddedButtons.add(b);

        b.getActionListenerSet().addActionListener(this);

        if (b instanceof Component) {
            // a separator goes before the first embedded button
            if (embeddedButtons.size() == 1) {
                // A 16×42 transparent holder keeps the 6×32 vertical separator centered at the
                // height of the 44-pixel toolbar buttons.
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
     * The branch order mirrors update(): a template or an e-mail enables every record button. An
     * address disables print, both open buttons and send, but keeps delete, copy, edit and clone.
     * With nothing selected, every record button is off.
     */
    void updateMenu() {
        if (selectedTemplate != null) {
            delete.setEnabled(true);
            print.setEnabled(true);
            openInTab.setEnabled(true);
            openInWindow.setEnabled(true);
            copyToClipboard.setEnabled(true);
            edit.setEnabled(true);
            send.setEnabled(true);
            clone.setEnabled(true);
        } else if (selectedEmail != null) {
            delete.setEnabled(true);
            print.setEnabled(true);
            openInTab.setEnabled(true);
            openInWindow.setEnabled(true);
            copyToClipboard.setEnabled(true);
            edit.setEnabled(true);
            send.setEnabled(true);
            clone.setEnabled(true);
        } else if (selectedAddress != null) {
            delete.setEnabled(true);
            print.setEnabled(false);
            openInTab.setEnabled(false);
            openInWindow.setEnabled(false);
            copyToClipboard.setEnabled(true);
            edit.setEnabled(true);
            send.setEnabled(false);
            clone.setEnabled(true);
        } else {
            delete.setEnabled(false);
            print.setEnabled(false);
            openInTab.setEnabled(false);
            openInWindow.setEnabled(false);
            copyToClipboard.setEnabled(false);
            edit.setEnabled(false);
            send.setEnabled(false);
            clone.setEnabled(false);
        }
    }
    
    /**
     * Clearing all three fields and the side pane first means a failed or empty lookup leaves
     * nothing stale selected. The branch chosen depends on the class of the visible tab component.
     */
    void update() {
        try {
            selectedTemplate = null;
            selectedEmail = null;
            selectedAddress = null;
            verticalSidePane.clear();
            List<Object> objects = new ArrayList<>();
            
            Object object = null;
            Collection<Integer> indices = null;
            
            Component c = tabbedPane.getSelectedComponent();
            if (c instanceof EmailTemplateTable) {
                EmailTemplateTable t = (EmailTemplateTable)c;
                // getDbIndex maps the selected view row to a database id; a null id leaves every
                // selection field null, so updateMenu disables the record buttons.
                Integer i = t.getDbIndex(t.getTable().getSelectedRow());
                if (i != null) {
                    selectedTemplate = new EmailTemplate();
                    selectedTemplate.setId(i);
                    // Loading by id refreshes the object from the database. A null id afterwards
                    // means the row was deleted elsewhere, so the table is refilled and a warning
                    // is shown instead of a selection.
                    Database.getInstance().getEntityHandler().load(selectedTemplate);
                    if (selectedTemplate.getId() != null) {
                        objects.add(selectedTemplate);
                        object = selectedTemplate;
                        // The footer receives all selected ids, while the side pane and buttons
                        // work from the one row under the lead selection.
                        indices = t.getSelectedDbIndices();
                    } else {
                        selectedTemplate = null;
                        reload();
                        StatusBar.getInstance().setWarningMessage(bundle.getString("EMAIL_RECORDS_DELETED_OPERATION_FAILED"));
                    }
                }
            } else if (c instanceof EmailTable) {
                EmailTable t = (EmailTable)c;
                Integer i = t.getDbIndex(t.getTable().getSelectedRow());
                if (i != null) {
                    selectedEmail = new Email();
                    selectedEmail.setId(i);
                    Database.getInstance().getEntityHandler().load(selectedEmail);
                    if (selectedEmail.getId() != null) {
                        objects.add(selectedEmail);
                        object = selectedEmail;
                        indices = t.getSelectedDbIndices();
                    } else {
                        selectedEmail = null;
                        reload();
                        StatusBar.getInstance().setWarningMessage(bundle.getString("EMAIL_RECORDS_DELETED_OPERATION_FAILED"));
                    }
                }
            } else if (c instanceof HTMLDisplay && ((HTMLDisplay)c).getObject() instanceof EmailTemplate) {
                selectedTemplate = (EmailTemplate)((HTMLDisplay)c).getObject();
                objects.add(selectedTemplate);
                object = selectedTemplate;
                indices = Arrays.asList(selectedTemplate.getId());
            } else if (c instanceof HTMLDisplay) {
                HTMLDisplay d = (HTMLDisplay)c;
                selectedEmail = (Email)d.getObject();
                // Outside embedded mode the e-mail behind a viewer tab is checked for existence.
                // If it has been deleted, its tab is closed and a warning replaces the selection.
                if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE && !Database.getInstance().checkRecordExistance("EMAIL", selectedEmail.getId())) {
                    selectedEmail = null;
                    tabbedPane.remove(c);
                    StatusBar.getInstance().setWarningMessage(bundle.getString("EMAIL_TAB_RECORD_DELETED"));
                } else {
                    objects.add(selectedEmail);
                    object = selectedEmail;
                    // A viewer shows a single record, so its own id is the only index passed to
                    // the footer.
                    indices = Arrays.asList(selectedEmail.getId());
                }
            } else if (c instanceof EmailAddressTable) {
                EmailAddressTable t = (EmailAddressTable)c;
                Integer i = t.getDbIndex(t.getTable().getSelectedRow());
                if (i != null) {
                    selectedAddress = new EmailAddress();
                    selectedAddress.setId(i);
                    Database.getInstance().getEntityHandler().load(selectedAddress);
                    // Addresses follow the same load-and-verify path as templates and e-mails; a
                    // vanished address refills the table and warns.
                    if (selectedAddress.getId() != null) {
                        objects.add(selectedAddress);
                        object = selectedAddress;
                        indices = t.getSelectedDbIndices();
                    } else {
                        selectedAddress = null;
                        reload();
                        StatusBar.getInstance().setWarningMessage(bundle.getString("EMAIL_RECORDS_DELETED_OPERATION_FAILED"));
                    }
                }
            }
            // Runs even when no branch matched, so a tab of another kind leaves all record buttons
            // disabled.
            updateMenu();
            // objects holds zero or one record; the footer shows its empty message when it is
            // empty.
            footPanel.setObjects(objects, indices);
            verticalSidePane.setObject(object);
            
            // embedded buttons
            for (EmbeddedButtonInterface b : embeddedButtons)
                b.setComponent(c);
        } catch (Exception e) {
            // Any failure during loading is only logged, so the fields may be left partly set, for
            // example a template id set but its table not refilled.
            Log.error("Update selected.",e);
        }
    }
    
    /**
     * Only the visible tab is refreshed: tables are refilled from the database and viewers
     * re-render their object; other components are left alone.
     */
    public void reload() {
        Component c = tabbedPane.getSelectedComponent();
        if (c instanceof IntegratedTable) {
            IntegratedTable t = (IntegratedTable)c;
            t.refill();
        } else if (c instanceof HTMLDisplay) {
            HTMLDisplay d = (HTMLDisplay)c;
            d.refresh();
        }
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        if (initialized) {
            reload();
            update();
        }
    }
    
    @Override
    public ExtendedTab extendedTabAction(ExtendedTabEvent e) {
        ExtendedTabData data = e.getData();
        if (Objects.equals(data.getType(), ExtendedTabList.TABLE_TYPE)) {
            addTableTab(tabbedPane.loadDefaultTab(data));
        } else if (Objects.equals(data.getType(), ExtendedTabList.DISPLAY_TYPE) && data.getValue() instanceof Integer) {
            Email x = new Email();
            x.setId((Integer)data.getValue());
            // The tab page is rendered at once, so the record is loaded first; a null id after
            // loading means it no longer exists, and no tab is added.
            Database.getInstance().getEntityHandler().load(x);
            if (x.getId() != null) addObjectTab(x);
        } else if (Objects.equals(data.getType(), EmailTabs.TEMPLATE_TYPE) && data.getValue() instanceof Integer) {
            EmailTemplate x = new EmailTemplate();
            x.setId((Integer)data.getValue());
            // Templates are loaded the same way as e-mails, and a missing template silently yields
            // no tab.
            Database.getInstance().getEntityHandler().load(x);
            if (x.getId() != null) addObjectTab(x);
        }
        return null;
    }
    
    /**
     * The title combines the localized label and the id, for example id 42 gives the label text
     * followed by ": 42". Because tabs are matched by title, opening the same e-mail twice only
     * reselects its tab. A null argument does nothing.
     */
    void addObjectTab(Email x) {
        if (x != null) {
            final String title = bundle.getString("EMAIL_EMAIL")+": "+x.getId();
            final int i = tabbedPane.indexOfTab(title);
            if (i != -1) {
                tabbedPane.setSelectedIndex(i);
            } else {
                // open new tab
                ExtendedTab tab = new ExtendedTab();
                tab.setTitle(title);
                // object viewer
                HTMLDisplay display = new HTMLDisplay(new EmailHTMLPage());
                // Registering the editor pane lets right-clicks, double-clicks and keys inside the
                // viewer reach the same handlers as table rows.
                componentListenerAdaptor.addComponent(display.getEditorPane());
                tab.setIcon(Email.getIcon(22));
                display.setObject(x);
                tab.setPaneComponent(display);
                // data
                tab.setData(new ExtendedTabData(ExtendedTabList.DISPLAY_TYPE, x.getId()));
                // add tab
                tabbedPane.addTab(tab);
                // Selecting the new tab triggers stateChanged, which after initialization
                // refreshes the viewer and reruns update().
                tabbedPane.setSelectedComponent(tab.getPaneComponent());
                // update
                updateMenu();
            }
        }
    }
    
    /**
     * Same as the Email version, but with the template page, icon and tab data type. The title
     * prefix differs, so an e-mail and a template with equal ids get separate tabs.
     */
    void addObjectTab(EmailTemplate x) {
        if (x != null) {
            final String title = bundle.getString("EMAIL_TEMPLATE")+": "+x.getId();
            final int i = tabbedPane.indexOfTab(title);
            if (i != -1) {
                tabbedPane.setSelectedIndex(i);
            } else {
                // open new tab
                ExtendedTab tab = new ExtendedTab();
                tab.setTitle(title);
                // object viewer
                HTMLDisplay display = new HTMLDisplay(new EmailTemplateHTMLPage());
                // As in the e-mail version, the viewer's editor pane joins the shared mouse and
                // key handling.
                componentListenerAdaptor.addComponent(display.getEditorPane());
                tab.setIcon(EmailTemplate.getIcon(22));
                display.setObject(x);
                tab.setPaneComponent(display);
                // data
                tab.setData(new ExtendedTabData(EmailTabs.TEMPLATE_TYPE, x.getId()));
                // add tab
                tabbedPane.addTab(tab);
                tabbedPane.setSelectedComponent(tab.getPaneComponent());
                // update
                updateMenu();
            }
        }
    }
    
    @Override
    public void mouseRightClicked(MouseEvent e) {
        Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().popup(
            (Component)e.getSource(), (AutoCloseableIteratorProvider)component, this, 22, e.getX(), e.getY(), component instanceof IntegratedTable ? ((IntegratedTable)component).createMenu(22) : null
        );
    }
    
    @Override
    public void mouseDoubleClicked(MouseEvent e) {
        TableRecordAction a = TableRecordAction.actionByDoubleClick();
        if (a == TableRecordAction.EDIT) editActionPerformed(null);
        else if (a == TableRecordAction.OPEN_IN_NEW_TAB) openInTabActionPerformed(null);
        else if (a == TableRecordAction.OPEN_IN_NEW_WINDOW) openInWindowActionPerformed(null);
    }
    
    @Override
    public void enterKeyPressed(KeyEvent e) {
        // Enter follows its own TableRecordAction setting, separate from the double-click one.
        TableRecordAction a = TableRecordAction.actionByEnter();
        if (a == TableRecordAction.EDIT) editActionPerformed(null);
        else if (a == TableRecordAction.OPEN_IN_NEW_TAB) openInTabActionPerformed(null);
        else if (a == TableRecordAction.OPEN_IN_NEW_WINDOW) openInWindowActionPerformed(null);
    }
    
    @Override
    public void deleteKeyPressed(KeyEvent e) {
        // Deletes through the same path as the toolbar button, then refreshes the button states.
        deleteActionPerformed(null);
        updateMenu();
    }
    
    @Override
    public void contextKeyPressed(KeyEvent e, Point p) {
        Component component = tabbedPane.getSelectedComponent();
        // Opens the same popup as a right-click, but at the point supplied by the context key and
        // anchored to the selected tab component.
        Database.getInstance().getUserEntityHandler().popup(
            tabbedPane.getSelectedComponent(), (AutoCloseableIteratorProvider)component, this, 22, p.x, p.y, component instanceof IntegratedTable ? ((IntegratedTable)component).createMenu(22) : null
        );
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == footPanel) {
            if (e.getActionCommand().equals("update")) {
                // The selection is copied before reinitialize() because its update() clears the
                // fields. The copy lets refill reselect the edited record's row afterwards. An
                // address selection takes neither branch, so a footer update of an address does
                // nothing here.
                if (selectedTemplate != null) {
                    EmailTemplate x = selectedTemplate;
                    reinitialize();
                    Component c = tabbedPane.getSelectedComponent();
                    if (c instanceof IntegratedTable<?>)
                        refill(x, true);
                } else if (selectedEmail != null) {
                    Email x = selectedEmail;
                    reinitialize();
                    Component c = tabbedPane.getSelectedComponent();
                    if (c instanceof IntegratedTable<?>)
                        refill(x, true);
                }
            }
        } else if (e.getSource() instanceof IntegratedTable) {
            if (e.getActionCommand().equals("refill")) {
                // A table reports "refill" after reloading its rows, and update() then rereads the
                // selected row.
                update();
            }
        } else if (e.getSource() == tabbedPane) {
            // The popup is shown where the tab pane background was last clicked and lists the tab
            // pane's own items.
            Point p = tabbedPane.getLastBackgroundClickLocation();

            JPopupMenu popup = new JPopupMenu();

            tabbedPane.addPopupItems(popup, popup);

            popup.show(tabbedPane, p.x, p.y);
        } else {
            // Embedded-button actions and any other source refresh the visible tab and the
            // selection.
            reload();
            update();
        }
    }
    
    /**
     * Switches to the table tab that should contain a newly created record. E-mails are matched by
     * their type id, with the drafts tab used for drafts and the sent tab otherwise. Templates use
     * the table with data value 0. Null does nothing.
     */
    private void selectTable(AbstractDatabaseObject x) {
        if (x == null) return;

        if (x instanceof Email) {
            tabbedPane.selectTab(true, tabbedPane.getDefaultTabs().findTab(ExtendedTabList.TABLE_TYPE, ((Email)x).getType().getId()), ((Email)x).getType() == EmailType.DRAFT_TYPE ? EmailTabs.DRAFTS_TAB : EmailTabs.SENT_TAB);
        } else if (x instanceof EmailTemplate) {
            tabbedPane.selectTab(true, tabbedPane.getDefaultTabs().findTab(ExtendedTabList.TABLE_TYPE, 0), EmailTabs.TEMPLATES_TAB);
        }
    }
    
    /**
     * On a viewer tab it refreshes the viewer and reruns reload and update. On a table tab it
     * refills the rows and, when refill is true and x is non-null, selects the row with x's id.
     * Any other tab is left unchanged.
     */
    private void refill(EmailInterface x, boolean refill) {
        Component selected = tabbedPane.getSelectedComponent();
        if (selected instanceof HTMLDisplay && ((HTMLDisplay)selected).getObject() instanceof DatabaseObjectInterface) {
            HTMLDisplay d = (HTMLDisplay)selected;
            d.refresh();
            reload();
            update();
            return;
        }
        if (selected instanceof IntegratedTable) {
            IntegratedTable t = (IntegratedTable)selected;
            t.refill();
            if (refill && x != null && t.selectId(x.getId())) return;
        }
    }
    
    /**
     * The address counterpart of refill: it refills only when an address table is visible and, if
     * asked, selects the row of the given address.
     */
    private void refill(EmailAddress x, boolean refill) {
        Component selected = tabbedPane.getSelectedComponent();
        if (selected instanceof EmailAddressTable) {
            EmailAddressTable t = (EmailAddressTable)selected;
            t.refill();
            if (refill && x != null && t.selectId(x.getId())) return;
        }
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events during a drag or a key-held change are skipped, so the record is
        // loaded once when the selection settles.
        if (!e.getValueIsAdjusting()) {
            update();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        footPanel = new net.norvoto.ws.module.footer.FooterContainer();
        tabbedPane = new net.norvoto.ws.tab.ExtendedTabbedPane();
        menuPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JToolBar();
        newTab = new javax.swing.JButton();
        separatorPanel1 = new javax.swing.JPanel();
        separator1 = new javax.swing.JSeparator();
        add = new javax.swing.JButton();
        clone = new javax.swing.JButton();
        edit = new javax.swing.JButton();
        send = new javax.swing.JButton();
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
        help = new javax.swing.JButton();
        verticalSidePane = new net.norvoto.ws.swings.VerticalSidePane();

        // The panel uses a BorderLayout with the toolbars on top and the side pane, which holds
        // the tabs and footer, in the center.
        setLayout(new java.awt.BorderLayout());

        menuPanel.setOpaque(false);
        menuPanel.setLayout(new java.awt.BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        newTab.setIcon(TangoIcon.get("actions/table", 32));
        // Each mnemonic is parsed from a bundle *_KEY string with KeyStroke.getKeyStroke, so those
        // strings must be valid keystroke descriptions for the key code to be read.
        newTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EMAIL_TABLES_KEY")).getKeyCode());
        newTab.setToolTipText(bundle.getString("EMAIL_TABLES")+" "+MnemonicUtils.getTooltip(newTab));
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
        newTab.getAccessibleContext().setAccessibleName(bundle.getString("EMAIL_TABLES"));

        separatorPanel1.setOpaque(false);

        separator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator1.setMinimumSize(new java.awt.Dimension(6, 32));
        separator1.setOpaque(true);
        separator1.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel1.add(separator1);

        toolBar.add(separatorPanel1);

        add.setIcon(TangoIcon.get("actions/list-add", 32));
        add.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EMAIL_NEW_KEY")).getKeyCode());
        add.setToolTipText(bundle.getString("EMAIL_NEW")+" "+MnemonicUtils.getTooltip(add));
        // The record buttons get a 4-pixel empty border and, like all toolbar buttons, a fixed
        // 44×44 size, which the embedded-button separator height matches.
        add.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add.setFocusable(false);
        add.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        add.setMaximumSize(new java.awt.Dimension(44, 44));
        add.setMinimumSize(new java.awt.Dimension(44, 44));
        add.setPreferredSize(new java.awt.Dimension(44, 44));
        add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        toolBar.add(add);
        add.getAccessibleContext().setAccessibleName(bundle.getString("EMAIL_NEW"));

        clone.setIcon(TangoIcon.get("actions/clone", 32));
        clone.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EMAIL_CLONE_KEY")).getKeyCode());
        clone.setToolTipText(bundle.getString("EMAIL_CLONE")+" "+MnemonicUtils.getTooltip(clone));
        clone.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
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
        clone.getAccessibleContext().setAccessibleName(bundle.getString("EMAIL_CLONE"));

        edit.setIcon(OnebitIcon.get("onebit_20", 32));
        edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EMAIL_EDIT_KEY")).getKeyCode());
        edit.setToolTipText(bundle.getString("EMAIL_EDIT")+" "+MnemonicUtils.getTooltip(edit));
        edit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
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
        edit.getAccessibleContext().setAccessibleName(bundle.getString("EMAIL_EDIT"));

        send.setIcon(TangoIcon.get("actions/mail-send-receive", 32));
        send.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EMAIL_SEND_KEY")).getKeyCode());
        send.setToolTipText(bundle.getString("EMAIL_SEND")+" "+MnemonicUtils.getTooltip(send));
        send.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        send.setFocusable(false);
        send.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        send.setMaximumSize(new java.awt.Dimension(44, 44));
        send.setMinimumSize(new java.awt.Dimension(44, 44));
        send.setPreferredSize(new java.awt.Dimension(44, 44));
        send.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        send.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sendActionPerformed(evt);
            }
        });
        toolBar.add(send);
        send.getAccessibleContext().setAccessibleName(bundle.getString("EMAIL_SEND"));

        delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
        delete.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EMAIL_DELETE_KEY")).getKeyCode());
        delete.setToolTipText(bundle.getString("EMAIL_DELETE")+" "+MnemonicUtils.getTooltip(delete));
        delete.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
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
        delete.getAccessibleContext().setAccessibleName(bundle.getString("EMAIL_DELETE"));

        print.setIcon(TangoIcon.get("actions/print", 32));
        print.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EMAIL_PRINT_KEY")).getKeyCode());
        print.setToolTipText(bundle.getString("EMAIL_PRINT")+" "+MnemonicUtils.getTooltip(print));
        print.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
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
        print.getAccessibleContext().setAccessibleName(bundle.getString("EMAIL_PRINT"));

        separatorPanel2.setOpaque(false);

        separator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator2.setMinimumSize(new java.awt.Dimension(6, 32));
        separator2.setOpaque(true);
        separator2.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel2.add(separator2);

        toolBar.add(separatorPanel2);

        openInTab.setIcon(TangoIcon.get("actions/tab-new", 32));
        openInTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EMAIL_OPEN_IN_NEW_TAB_KEY")).getKeyCode());
        openInTab.setToolTipText(bundle.getString("EMAIL_OPEN_IN_NEW_TAB")+" "+MnemonicUtils.getTooltip(openInTab));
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
        openInTab.getAccessibleContext().setAccessibleName(bundle.getString("EMAIL_OPEN_IN_NEW_TAB"));

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 32));
        openInWindow.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EMAIL_OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
        openInWindow.setToolTipText(bundle.getString("EMAIL_OPEN_IN_NEW_WINDOW")+" "+MnemonicUtils.getTooltip(openInWindow));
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
        openInWindow.getAccessibleContext().setAccessibleName(bundle.getString("EMAIL_OPEN_IN_NEW_WINDOW"));

        separatorPanel3.setOpaque(false);

        separator3.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator3.setMinimumSize(new java.awt.Dimension(6, 32));
        separator3.setOpaque(true);
        separator3.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel3.add(separator3);

        toolBar.add(separatorPanel3);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 32));
        copyToClipboard.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EMAIL_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
        copyToClipboard.setToolTipText(bundle.getString("EMAIL_COPY_TO_CLIPBOARD")+" "+MnemonicUtils.getTooltip(copyToClipboard));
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

        // Record actions sit on the left toolbar; settings, full screen and help go on a second
        // toolbar docked right.
        menuPanel.add(toolBar, java.awt.BorderLayout.WEST);

        toolBar2.setFloatable(false);
        toolBar2.setRollover(true);
        toolBar2.setBorderPainted(false);
        toolBar2.setOpaque(false);

        settings.setIcon(TangoIcon.get("emblems/emblem-system", 32));
        settings.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EMAIL_SETTINGS_KEY")).getKeyCode());
        settings.setToolTipText(bundle.getString("EMAIL_SETTINGS")+" "+MnemonicUtils.getTooltip(settings));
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
        settings.getAccessibleContext().setAccessibleName(bundle.getString("EMAIL_SETTINGS"));

        fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 32));
        fullScreen.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EMAIL_FULL_SCREEN_KEY")).getKeyCode());
        fullScreen.setToolTipText(bundle.getString("EMAIL_FULL_SCREEN")+" "+MnemonicUtils.getTooltip(fullScreen));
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
        fullScreen.getAccessibleContext().setAccessibleName(bundle.getString("EMAIL_FULL_SCREEN"));

        help.setIcon(OnebitIcon.get("onebit_37", 32));
        // The help button takes its label and mnemonic from the AI chat bundle, not the e-mail
        // bundle.
        help.setMnemonic(KeyStroke.getKeyStroke(AiChatBundle.getString("HELP_KEY")).getKeyCode());
        help.setToolTipText(AiChatBundle.getString("HELP")+" "+MnemonicUtils.getTooltip(help));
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

        menuPanel.add(toolBar2, java.awt.BorderLayout.EAST);

        add(menuPanel, java.awt.BorderLayout.NORTH);
        // Only the side pane is added here; the tab pane and footer are attached to it in the
        // constructor.
        add(verticalSidePane, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * newTab's location is relative to the toolbar, so showing the popup on toolBar at y plus the
     * button height places it just below the button.
     */
    private void newTabActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newTabActionPerformed
        // popup menu
        final Point p = newTab.getLocation();
        final JPopupMenu popup = new JPopupMenu();
        tabbedPane.addPopupItems(popup, popup);
        popup.show(toolBar, p.x, p.y+newTab.getHeight());
    }//GEN-LAST:event_newTabActionPerformed

    /**
     * Offers two creation items under the add button. Each creates a record through the user
     * entity handler and, if the dialog was completed, switches to the matching table tab and
     * selects the new row. Errors while building the menu are logged.
     */
    private void addActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
            try {
                // border
                Border border = BorderFactory.createEmptyBorder(0, 10, 0, 10);
                int iconSize = 22;
                // popup menu
                final JPopupMenu popup = new JPopupMenu();
                // create e-mail
                JMenuItem menuItem = new JMenuItem(bundle.getString("EMAIL_NEW_EMAIL"));
                // The item mnemonics are fixed letters rather than bundle keys.
                menuItem.setMnemonic(KeyStroke.getKeyStroke("E").getKeyCode());
                menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
                menuItem.setIcon(Email.getSentIcon(iconSize));
                menuItem.setBorder(border);
                menuItem.addActionListener(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Email.class);
                        // performed is false when creation was not completed, and then the tabs
                        // and selection stay as they were.
                        if (report.performed) {
                            // selectTable comes first so that refill runs on the table that should
                            // now contain the new record.
                            selectTable(report.object);
                            refill((EmailInterface)report.object, true);
                        }
                    }
                });
                popup.add(menuItem);
                // create template
                menuItem = new JMenuItem(bundle.getString("EMAIL_NEW_TEMPLATE"));
                menuItem.setMnemonic(KeyStroke.getKeyStroke("T").getKeyCode());
                menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
                menuItem.setIcon(Email.getTemplateIcon(iconSize));
                menuItem.setBorder(border);
                menuItem.addActionListener(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        UserEntityReport report = Database.getInstance().getUserEntityHandler().create(EmailTemplate.class);
                        if (report.performed) {
                            selectTable(report.object);
                            refill((EmailInterface)report.object, true);
                        }
                    }
                });
                popup.add(menuItem);
                // show popup menu
                popup.show(add, 0, add.getHeight());
            } catch (Exception e) {
                Log.error("Create.", e);
            }
    }//GEN-LAST:event_addActionPerformed

    /**
     * Outside embedded mode update() runs first, so a record deleted elsewhere is dropped from the
     * selection before it is edited. The selected object comes from the visible tab component,
     * which must be an AutoCloseableIteratorProvider. After a completed edit, refill reselects the
     * record.
     */
    private void editActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
        // refresh the selection unless in embedded mode
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) update();
        // Edit
        AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider)tabbedPane.getSelectedComponent();
        UserEntityReport report = Database.getInstance().getUserEntityHandler().edit((DatabaseObjectInterface<AbstractDatabaseObject>)objects.getSelectedObject());
        if (report.performed) {
            refill((EmailInterface)report.object, true);
        }
    }//GEN-LAST:event_editActionPerformed

    /**
     * Closes object tabs whose e-mail or template lost its id.
     */
    private void removeDeleted() {
        // getComponents returns an array, so tabs can be removed while looping. Only viewers whose
        // object is an EmailInterface with a null id are closed.
        for (Component c : tabbedPane.getComponents()) {
            if (c instanceof HTMLDisplay && ((HTMLDisplay)c).getObject() instanceof EmailInterface && ((EmailInterface)((HTMLDisplay)c).getObject()).getId() == null) {
                tabbedPane.remove(c);
            }
        }
    }

    /**
     * Deletes all selected records of the visible tab through the user entity handler. After
     * success it refills the tab, rereads the selection and closes viewers whose record lost its
     * id; this is the only cleanup of stale viewer tabs apart from update().
     */
    private void deleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteActionPerformed
        // refresh the selection unless in embedded mode
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) update();
        // Mass-delete
        AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider)tabbedPane.getSelectedComponent();
        UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
        if (report.performed) {
            reload();
            update();
            // Runs after reload and update, so it only sees ids already cleared by the delete.
            removeDeleted();
        }
    }//GEN-LAST:event_deleteActionPerformed

    /**
     * Print options appear in a popup anchored to the print button, offset down by
     * copyToClipboard's height, which is also 44 pixels.
     */
    private void printActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printActionPerformed
        // refresh the selection unless in embedded mode
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) update();
        // Print
        AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider)tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().print(print, objects, null, 22, 0, copyToClipboard.getHeight());
    }//GEN-LAST:event_printActionPerformed

    /**
     * Outside embedded mode the selection is refreshed first. An e-mail is checked before a
     * template, and since update() sets at most one of them, only one tab opens. Addresses have no
     * viewer, so nothing opens for them.
     */
    private void openInTabActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openInTabActionPerformed
        // refresh the selection unless in embedded mode
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) update();
        // open in new tab
        if (selectedEmail != null) addObjectTab(selectedEmail);
        else if (selectedTemplate != null) addObjectTab(selectedTemplate);
    }//GEN-LAST:event_openInTabActionPerformed

    /**
     * Same choice as opening in a tab, but the record is handed to the user entity handler's
     * separate window.
     */
    private void openInWindowActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openInWindowActionPerformed
        // refresh the selection unless in embedded mode
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) update();
        // open in new window
        if (selectedEmail != null) Database.getInstance().getUserEntityHandler().openInNewWindow(selectedEmail);
        else if (selectedTemplate != null) Database.getInstance().getUserEntityHandler().openInNewWindow(selectedTemplate);
    }//GEN-LAST:event_openInWindowActionPerformed

    /**
     * Copies the visible tab's selection through a popup of options anchored below the copy
     * button.
     */
    private void copyToClipboardActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_copyToClipboardActionPerformed
        // refresh the selection unless in embedded mode
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) update();
        // Copy to clipboard
        AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider)tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().copy(copyToClipboard, objects, null, 22, 0, copyToClipboard.getHeight());
    }//GEN-LAST:event_copyToClipboardActionPerformed

    private void settingsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_settingsActionPerformed
        // check privilege
        if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().authorize(EmailPrivilege.MODIFY_SETTINGS).isAuthorized()) return;
        // show settings dialog
        EmailSettings.showSettingsDialog();
    }//GEN-LAST:event_settingsActionPerformed

    private void fullScreenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fullScreenActionPerformed
        // The icon is switched to show the state being entered, small-screen when going full
        // screen, before the main window changes mode.
        final boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
        fullScreen.setIcon(targetFullScreen ? TangoIcon.get("actions/view-smallscreen", 32) : TangoIcon.get("actions/view-fullscreen", 32));
        MainWindow.getInstance().setFullScreen(targetFullScreen);
    }//GEN-LAST:event_fullScreenActionPerformed

    /**
     * Outside embedded mode the selection is refreshed first, so a clone is made from current
     * data. A completed clone is then selected in the visible table by its id.
     */
    private void cloneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cloneActionPerformed
        // refresh the selection unless in embedded mode
        if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) update();
        // Clone
        AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider)tabbedPane.getSelectedComponent();
        UserEntityReport report = Database.getInstance().getUserEntityHandler().clone((DatabaseObjectInterface<AbstractDatabaseObject>)objects.getSelectedObject());
        if (report.performed) {
            refill((EmailInterface)report.object, true);
        }
    }

    private void sendActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sendActionPerformed
        // A template is sent by first copying it into a fresh Email, with the template passed
        // along. An e-mail is sent as it is, with no template. Both paths then refresh the tab and
        // selection. update() leaves at most one of the two fields set, so at most one send runs.
        if (selectedTemplate != null) {
            Email email = new Email();
            email.set(selectedTemplate);
            EmailLogic.send(email, selectedTemplate);
            reload();
            update();
        }
        if (selectedEmail != null) {
            EmailLogic.send(selectedEmail, null);
            reload();
            update();
        }
    }//GEN-LAST:event_sendActionPerformed

    private void helpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_helpActionPerformed
        AiChatDialog dialog = new AiChatDialog();
        // The system message is given to the chat before it is shown, so the assistant knows the
        // request came from this module's help button.
        dialog.addSystemMessage("A felhasználó az Email modulban rákattintott a Segítség gombra, hogy segítséget kérjen tőled a szoftver használatával vagy más dologgal kapcsolatban.");
        SuperDialog sd = new SuperDialog(dialog);
        // The wrapping dialog hides its buttons because the chat dialog is closed through its own
        // controls.
        sd.setButtonsVisible(false);
        sd.showDialog();
    }//GEN-LAST:event_helpActionPerformed

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton add;
    private javax.swing.JButton clone;
    private javax.swing.JButton copyToClipboard;
    private javax.swing.JButton delete;
    private javax.swing.JButton edit;
    /**
     * The footer is shown beside the tabs inside the side pane, gets the selected records from
     * update(), and sends its "update" action back to actionPerformed.
     */
    private net.norvoto.ws.module.footer.FooterContainer footPanel;
    private javax.swing.JButton fullScreen;
    private javax.swing.JButton help;
    private javax.swing.JPanel menuPanel;
    private javax.swing.JButton newTab;
    private javax.swing.JButton openInTab;
    private javax.swing.JButton openInWindow;
    private javax.swing.JButton print;
    private javax.swing.JButton send;
    private javax.swing.JSeparator separator1;
    private javax.swing.JSeparator separator2;
    private javax.swing.JSeparator separator3;
    private javax.swing.JPanel separatorPanel1;
    private javax.swing.JPanel separatorPanel2;
    private javax.swing.JPanel separatorPanel3;
    private javax.swing.JButton settings;
    /**
     * Its selected component is the single source for which records every toolbar action affects.
     */
    private net.norvoto.ws.tab.ExtendedTabbedPane tabbedPane;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JToolBar toolBar2;
    /**
     * It shows the selected record next to the tabs and is cleared at the start of every update().
     */
    private net.norvoto.ws.swings.VerticalSidePane verticalSidePane;
    // End of variables declaration//GEN-END:variables
}
