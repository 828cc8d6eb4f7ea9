/*
 * Hosts the Thing module screen: a toolbar, a tabbed pane of Thing tables and per-record HTML
 * views, and a footer with details of the selected record and its customer. Selection and tab
 * changes reach the listener methods, which call reload to refresh the visible tab and update to
 * recompute selectedThing and selectedCustomer. From those two fields update drives menu
 * enablement, the embedded buttons, the footer and the side pane. Toolbar actions go through the
 * database user entity handler and then refill or reload the view. The host must call initialize
 * before use and deinitialize on teardown, and stateChanged does nothing until initialize has
 * finished.
 */
package net.norvoto.ws.thing.user.surface;

import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.html.HTMLMnemonicsTips;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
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
import net.norvoto.ws.table.TableRecordAction;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.structure.ThingPrivilege;

/**
 * Table for all objects view and components.
 * 
 */
public class ThingModuleComponent extends JPanel implements Reinitializer, ListSelectionListener,
  ExtendedTabEventListener, ChangeListener, ActionListener, CommonComponentListener {
  
  /**
   * Strings for labels, tooltips and key strokes; initComponents reads the same keys from a local
   * bundle with the same base path.
   */
  private final static ResourceBundle bundle = ThingBundle.getResource();
  /**
   * Buttons added through addEmbeddedButton; update hands each one the selected tab component, and
   * initialize and reinitialize refresh their visibility.
   */
  private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<>();
  public final static String KEY = "thing";
  /**
   * Set to true only at the end of initialize, so stateChanged ignores tab change events fired
   * while tabs are being built or restored.
   */
  private boolean initialized = false;
  /**
   * Recomputed by update from the selected tab; null when no row is selected, when the tab is
   * neither a Thing table nor a display, or when the displayed Thing has no id.
   */
  private Thing selectedThing;
  /**
   * Loaded by update from selectedThing's customer id; null whenever selectedThing is null or has
   * no customer id.
   */
  private Customer selectedCustomer;
  private final EmailButton emailButton;
  /**
   * Routes mouse and key events from registered tables and editor panes to this component's
   * mouseRightClicked, mouseDoubleClicked and key handlers.
   */
  private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);
  /**
   * Creates new component.
   */
  public ThingModuleComponent() {
    // Must run first, because every Swing field used below is created here.
    initComponents();
    verticalSidePane.setKey("object");
    // The side pane shows the tabbed pane as its main area and the footer container beside it.
    verticalSidePane.setMainComponent(tabbedPane);
    verticalSidePane.setSideComponent(footPanel);
    // The email button is added first, so it is the one that triggers the separator in
    // addEmbeddedButton if it is a Component, and it sits right after the copy button on the left
    // toolbar.
    this.addEmbeddedButton(emailButton = new EmailButton(ThingModuleComponent.KEY, 32, true, true, new ThingHTMLPage()));
    this.addEmbeddedButton(new AttachementTableSaverButton(32, false));
    footPanel.setKey(ThingModuleComponent.KEY);
    footPanel.setEmptyMessage(bundle.getString("THING_NO_SELECTED_THING_CAPITAL"));
    footPanel.addFooterComponent(new ThingFootPanel(), true);
    footPanel.addFooterComponent(new CustomerFootPanel(), true);
    // Footer actions come back to actionPerformed, where an "update" command reinitializes the
    // screen and reselects the previous Thing.
    footPanel.getActionListenerSet().addActionListener(this);
    tabbedPane.setKey(ThingModuleComponent.KEY);
    // ThingTabs supplies the default tabs, including ALL_TAB, which is the only table tab this
    // class can create.
    tabbedPane.setDefaultTabs(new ThingTabs());
    // Restoring stored tabs calls back into extendedTabAction, which rebuilds table and display
    // tabs from their saved data.
    tabbedPane.setExtendedTabEventListener(this);
    tabbedPane.addChangeListener(this);
    tabbedPane.setBackgroundLabel(bundle.getString("THING_OPEN_TABLE_CAPITAL"));
    tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
    // Any action from the tabbed pane opens or selects the all-things table, as handled in
    // actionPerformed.
    tabbedPane.getActionListenerSet().addActionListener(this);
    // Built after initComponents because it reads the mnemonics that initComponents set on the
    // buttons.
    setMnemonicsTip();
  }
  /**
   * Must called after changed language and in comes components handle after every
   * component after calling it's defaults table. Order is not important.
   */
  @Override
  public void initialize() {
    // Runs before the tabs load so that setOnlyDefaultTabsEnabled already holds when the stored
    // tabs are restored.
    updateSimplicity();
    verticalSidePane.initialize();
    // Restores the stored tabs. Change events fired here are skipped because initialized is still
    // false; reload and update below cover the result once.
    tabbedPane.load();
    footPanel.initialize();
    for (EmbeddedButtonInterface b : embeddedButtons) {
      b.refreshVisibility();
    }
    // Refills the selected table or refreshes the selected display, then update derives the
    // selection from it.
    reload();
    update();
    Component c = tabbedPane.getSelectedComponent();
    if (c != null) {
      c.requestFocusInWindow();
    }
    // The help button is shown only when the AI chat module is active; reinitialize repeats this
    // check.
    help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
    // Set last, so later tab changes trigger reload and update through stateChanged.
    initialized = true;
  }
  
  /**
   * Switches the toolbar between full and simple mode as WsConfig.simple says; every toggled
   * control gets an explicit value, so calling this again after the flag changes brings the UI in
   * line.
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
    // The flag is passed straight on; its effect on how the buttons render is decided inside
    // ToolbarTools.
    ToolbarTools.setToolbarVerbose(toolBar, WsConfig.simple);
    ToolbarTools.setToolbarVerbose(toolBar2, WsConfig.simple);
    // In simple mode only the default tabs stay enabled, which matches hiding the new-tab button
    // above.
    tabbedPane.setOnlyDefaultTabsEnabled(WsConfig.simple);
  }
  /**
   * Must called before changed language and out comes components handle first
   * component before calling it's destructor. Order is important.
   */
  @Override
  public void deinitialize() {
    // The footer is torn down first, then the side pane, and the tab layout is stored last so it
    // can be restored by tabbedPane.load on the next initialize.
    footPanel.deinitialize();
    verticalSidePane.deinitialize();
    tabbedPane.store();
  }
  /**
   * If data structure changed reinitialize need, this function can called.
   */
  @Override
  public void reinitialize() {
    // The footer is torn down around the tab reinitialization and set up again after it, so it is
    // rebuilt against the new data structure.
    footPanel.deinitialize();
    tabbedPane.reinitialize();
    footPanel.initialize();
    for (EmbeddedButtonInterface b : embeddedButtons) {
      b.refreshVisibility();
    }
    help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
    // Unlike initialize, this does not touch the initialized flag, so tab change events keep being
    // handled during the rebuild.
    reload();
    update();
  }
  /**
   * Create popup menu of selected tab integrated table. Not relevant, if not
   * integrated table selected.
   * @param e
   */
  @Override
  public void mouseRightClicked(MouseEvent e) {
    // The selected tab is cast to an iterator provider without a type check; a menu from the table
    // is added only when the tab is an IntegratedTable.
    Component component = tabbedPane.getSelectedComponent();
    // The popup opens at the mouse position relative to the component that raised the event; 22 is
    // the icon size used for the menu entries.
    Database.getInstance().getUserEntityHandler().popup((Component)e.getSource(),
      (AutoCloseableIteratorProvider)component, this, 22, e.getX(), e.getY(),
      component instanceof IntegratedTable
      ? ((IntegratedTable)component).createMenu(22) : null);
  }
  /**
   * Perform edit or open in another tab. It's depend on configuration.
   * @param e
   */
  @Override
  public void mouseDoubleClicked(MouseEvent e) {
    // The configured double-click action picks one of the three handlers; any other value leaves
    // the click unhandled.
    TableRecordAction a = TableRecordAction.actionByDoubleClick();
    if (a == TableRecordAction.EDIT) {
      // A null event is passed because the handlers never read their event argument.
      editActionPerformed(null);
    } else if (a == TableRecordAction.OPEN_IN_NEW_TAB) {
      openInTabActionPerformed(null);
    } else if (a == TableRecordAction.OPEN_IN_NEW_WINDOW) {
      openInWindowActionPerformed(null);
    }
  }
  /**
   * Perform edit or open in another tab. It's depend on configuration.
   * @param e 
   */
  @Override
  public void enterKeyPressed(KeyEvent e) {
    // Same dispatch as mouseDoubleClicked, but reading the action configured for the Enter key.
    TableRecordAction a = TableRecordAction.actionByEnter();
    if (a == TableRecordAction.EDIT) {
      editActionPerformed(null);
    } else if (a == TableRecordAction.OPEN_IN_NEW_TAB) {
      openInTabActionPerformed(null);
    } else if (a == TableRecordAction.OPEN_IN_NEW_WINDOW) {
      openInWindowActionPerformed(null);
    }
  }
  /**
   * Delete record.
   * @param e 
   */
  @Override
  public void deleteKeyPressed(KeyEvent e) {
    // Deletes the selection of the current tab through the same path as the delete button, then
    // refreshes button enablement.
    deleteActionPerformed(null);
    updateMenu();
  }
  /**
   * Create popup menu of selected tab integrated table. Not relevant, if not
   * integrated table selected.
   * @param e
   * @param p 
   */
  @Override
  public void contextKeyPressed(KeyEvent e, Point p) {
    // Keyboard variant of mouseRightClicked; the menu is anchored to the selected tab component at
    // the supplied point instead of the mouse position.
    Component component = tabbedPane.getSelectedComponent();
    Database.getInstance().getUserEntityHandler().popup(tabbedPane.getSelectedComponent(),
    (AutoCloseableIteratorProvider)component, this, 22, p.x, p.y,
     component instanceof IntegratedTable
     ? ((IntegratedTable)component).createMenu(22) : null);
  }
  /**
   * Add foot panel component.
   * @param f
   * @param border 
   */
  public void addFooterComponent(FooterTabInterface f, boolean border) {
    // Passes straight through to the footer container; the constructor uses the same call for the
    // Thing and customer panels.
    footPanel.addFooterComponent(f, border);
  }
  /**
   * Execute tab add and remove data stored by extended tab. For default and
   * object indicator.
   * @param e
   * @return 
   */
  @Override
  public ExtendedTab extendedTabAction(ExtendedTabEvent e) {
    // Called while stored tabs are restored. Table data is turned into a default tab, and display
    // data holding an Integer id is turned into a record tab.
    ExtendedTabData data = e.getData();
    if (Objects.equals(data.getType(), ExtendedTabList.TABLE_TYPE)) {
      // addTableTab only creates ALL_TAB; any other restored default table is selected only if it
      // is already present.
      addTableTab(tabbedPane.loadDefaultTab(data));
    } else if (Objects.equals(data.getType(), ExtendedTabList.DISPLAY_TYPE)
      && data.getValue() instanceof Integer) {
      // A Thing shell carrying only the stored id is loaded from the database before its display
      // tab is rebuilt.
      Thing x = new Thing();
      x.setId((Integer)data.getValue());
      Database.getInstance().getEntityHandler().load(x);
      // The tab is rebuilt only when the id is still set after loading; otherwise nothing is
      // restored for this entry.
      if (x.getId() != null) addObjectTab(x);
    }
    // The tab is always added here directly, never returned, so the caller receives null.
    return null;
  }
  /**
   * Update selected object. Not relevant, while not iniitialized.
   * @param e 
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    // Tab switches before initialize has finished are ignored; after that, each switch refreshes
    // the new tab and recomputes the selection.
    if (initialized) {
      reload();
      update();
    }
  }
  /**
   * Handle actions of tables, foot panel, tabbed pane and embedded buttons.
   * @param e 
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Tables send "refill" after reloading their data; only the selection needs recomputing then,
    // not another refill.
    if (e.getSource() instanceof IntegratedTable) {
      if (e.getActionCommand().equals("refill")) {
        update();
      }
    } else if (e.getSource() == footPanel) {
      if (e.getActionCommand().equals("update")) {
        // The selection is saved first, because reinitialize runs update and may clear
        // selectedThing.
        Thing x = selectedThing;
        reinitialize();
        Component c = tabbedPane.getSelectedComponent();
        if (c instanceof IntegratedTable) {
          // After the rebuild the saved Thing is reselected in the table, so the user keeps their
          // place; a display tab is left as reinitialize left it.
          refill(x, true);
        }
      }
    } else if (e.getSource() == tabbedPane) {
      // Any command from the tabbed pane is treated as a request for the all-things table.
      addTableTab(ThingTabs.ALL_TAB);
    } else {
      // All remaining sources, including the embedded buttons registered in addEmbeddedButton,
      // cause a full refresh.
      reload();
      update();
    }
  }
  /**
   * Add embedded button to toolbar.
   * @param b 
   */
  public void addEmbeddedButton(EmbeddedButtonInterface b) {
    // The set is a HashSet, so adding the same button twice stores it once.
    embeddedButtons.add(b);
    // The button's actions come back to actionPerformed and fall through to its final branch,
    // which reloads and updates.
    b.getActionListenerSet().addActionListener(this);
    if (b instanceof Component) {
      // A separator panel is placed before the first embedded button only. It is checked by set
      // size, so it appears only when the button that makes the size one is itself a Component.
      if (embeddedButtons.size() == 1) {
        // Sized 16 by 42 so the 6 by 32 vertical separator inside it lines up with the 44 pixel
        // high toolbar buttons.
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
      // Added after the generated buttons, so embedded buttons always appear at the right end of
      // the left toolbar.
      toolBar.add((Component)b);
    }
  }
  /**
   * Updates selected object, when selection changed. Not relevant, while
   * value is adjusting.
   * @param e
   */
  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Reacts only once a selection gesture is complete, so dragging across rows runs update once
    // rather than for every intermediate row.
    if (!e.getValueIsAdjusting()) {
      update();
    }
  }
  /**
   * Set keyboard shortcuts of current component.
   */
  private void setMnemonicsTip() {
    // Builds an HTML shortcut list and shows it as the tooltip of the shortcuts button; the
    // entries are grouped by the separators added in between.
    HTMLMnemonicsTips tips = new HTMLMnemonicsTips(bundle.getString("THING_SHORTCUTS"), mnemonics);
    tips.addSeparator();
    tips.addMnemonic(bundle.getString("THING_TABLES"), newTab);
    tips.addMnemonic(bundle.getString("THING_ADD"), add);
    tips.addMnemonic(bundle.getString("THING_EDIT"), edit);
    tips.addMnemonic(bundle.getString("THING_DELETE"), delete);
    tips.addMnemonic(bundle.getString("THING_PRINT"), print);
    tips.addMnemonic(bundle.getString("THING_OPEN_IN_NEW_TAB"), openInTab);
    tips.addMnemonic(bundle.getString("THING_OPEN_IN_NEW_WINDOW"), openInWindow);
    tips.addMnemonic(bundle.getString("THING_COPY_TO_CLIPBOARD"), copyToClipboard);
    // Save to file and invoice have no button on this screen, so their key codes are parsed from
    // key stroke strings in the bundle.
    tips.addMnemonic(bundle.getString("THING_SAVE_TO_FILE"), javax.swing.KeyStroke.
      getKeyStroke(bundle.getString("THING_SAVE_TO_FILE_KEY")).getKeyCode());
    tips.addMnemonic(bundle.getString("THING_INVOICE"), javax.swing.KeyStroke.
      getKeyStroke(bundle.getString("THING_INVOICE_KEY")).getKeyCode());
    tips.addSeparator();
    tips.addMnemonic(bundle.getString("THING_SETTINGS"), settings);
    tips.addMnemonic(bundle.getString("THING_FULL_SCREEN"), fullScreen);
    tips.addMnemonic(bundle.getString("THING_SHORTCUTS"), mnemonics);
    tips.addSeparator();
    // Extra key combinations tied to existing buttons: the Thing name with the new-tab button, and
    // the datasheet with the print button.
    tips.addMnemonic(Thing.getName(), newTab, javax.swing.KeyStroke.
      getKeyStroke(bundle.getString("THING_ALL_THING_KEY")).getKeyCode());
    tips.addSeparator();
    tips.addMnemonic(bundle.getString("THING_DATASHEET"), print,javax.swing.KeyStroke.
      getKeyStroke(bundle.getString("THING_DATASHEET_KEY")).getKeyCode());
    // Replaces the plain tooltip that initComponents gave this button.
    mnemonics.setToolTipText(tips.getSource(true, true));
  }
  /**
   * Reload components. Not relevant, while tables not initialized.
   */
  public void reload() {
    // Only table and display tabs are refreshed; any other tab component is left unchanged.
    Component c = tabbedPane.getSelectedComponent();
    if (c instanceof IntegratedTable) {
      ((IntegratedTable)c).refill();
    } else if (c instanceof HTMLDisplay) {
      ((HTMLDisplay)c).refresh();
    }
  }
  /**
   * Update selected thing. Not relevant, while not initialized.
   */
  private void update() {
    try {
      // All derived state is cleared first, so any tab that is neither a Thing table nor a display
      // leaves no selection behind.
      selectedThing = null;
      selectedCustomer = null;
      verticalSidePane.clear();
      Collection<Integer> indices = null;
      Component c = tabbedPane.getSelectedComponent();
      if (c instanceof ThingTablePanel) {
        ThingTablePanel t = (ThingTablePanel)c;
        selectedThing = t.getSelectedObject();
        if (selectedThing != null) {
          // Database indices are collected only when a row is selected; otherwise null is passed
          // to the footer.
          indices = t.getSelectedDbIndices();
        }
      } else if (c instanceof HTMLDisplay) {
        // A display tab always yields its object. If its id is null, the tab is closed and nothing
        // is selected.
        selectedThing = (Thing)((HTMLDisplay)c).getObject();
        if (selectedThing.getId() != null) {
          indices = Arrays.asList(selectedThing.getId());
        } else {
          selectedThing = null;
          // Removing the tab can change the selected tab; stateChanged then runs reload and update
          // again for the new one.
          tabbedPane.remove(c);
        }
      }
      if (selectedThing != null && selectedThing.getCustomerId() != null) {
        // The customer is loaded fresh from the database on every update, using only the id stored
        // on the Thing.
        selectedCustomer = new Customer();
        selectedCustomer.setId(selectedThing.getCustomerId());
        Database.getInstance().getEntityHandler().load(selectedCustomer);
      }
      updateMenu();
      // The footer always receives a two-element list, Thing then customer, and either element may
      // be null.
      List objects = Arrays.asList(new AbstractDatabaseObject[] {selectedThing, selectedCustomer});
      for (EmbeddedButtonInterface b : embeddedButtons) {
        // Each embedded button is given the current tab component, which may be null when no tab
        // is open.
        b.setComponent(c);
      }
      footPanel.setObjects(objects, indices);
      verticalSidePane.setObject(selectedThing);
    } catch (Exception e) {
      // Failures are logged and not rethrown, so a listener calling this never sees an exception;
      // the fields keep whatever was set before the failure.
      Log.error("Update selected.", e);
    }
  }
  /**
   * Update thing depended menus depend on thing selected, or not selected.
   */
  void updateMenu() {
    // Only the record-level actions depend on a selection; add, new tab, copy, settings and the
    // other controls stay enabled regardless.
    boolean e = selectedThing != null;
    clone.setEnabled(e);
    delete.setEnabled(e);
    print.setEnabled(e);
    separatorPanel2.setEnabled(e);
    openInTab.setEnabled(e);
    openInWindow.setEnabled(e);
    separatorPanel3.setEnabled(e);
    // Same rule as the buttons above, written out as an if-else.
    if (selectedThing != null) {
      edit.setEnabled(true);
    } else {
      edit.setEnabled(false);
    }
  }
  /**
   * Add table tab. If already created and added to table, just selected.
   * @param tab 
   */
  void addTableTab(ExtendedTab tab) {
    // Tabs are matched by title, so a tab already open is only brought to front and never
    // duplicated.
    int i = tabbedPane.indexOfTab(tab.getTitle());
    if (i != -1) {
      tabbedPane.setSelectedIndex(i);
    } else if (tab == ThingTabs.ALL_TAB) {
      addThingTab(tab);
    }
  }
  /**
   * Add thing table tab.
   * @param tab 
   */
  private void addThingTab(ExtendedTab tab) {
    ThingTablePanel table = new ThingTablePanel();
    // The table key is "thing." followed by the tab data value, so each table tab keeps its own
    // stored settings.
    table.setKey("thing." + tab.getData().getValue());
    table.setType(IntegratedTable.DATABASE_TYPE);
    table.setFocusStoreEnabled(true);
    // Registering the inner table sends its mouse and key events to this component's handlers
    // through the adaptor.
    componentListenerAdaptor.addComponent(table.getTable());
    // Row selection changes reach valueChanged, which runs update once the selection settles.
    table.getTable().getSelectionModel().addListSelectionListener(this);
    tab.setPaneComponent(table);
    tabbedPane.addTab(tab);
    // Selecting the new tab fires stateChanged, which reloads and updates once initialization is
    // done.
    tabbedPane.setSelectedComponent(tab.getPaneComponent());    
  }
  /**
   * Add selected thing into tabbed tab.
   * @param x 
   */
  public void addObjectTab(Thing x) {
    // A null Thing is ignored.
    if (x != null) {
      // The title doubles as the duplicate check; for example, a Thing with id 42 gets the name
      // from Thing.getName(), then ": 42", and a second request for id 42 only selects the
      // existing tab.
      String title = Thing.getName() + ": " + x.getId();
      int i = tabbedPane.indexOfTab(title);
      if (i != -1) {
        tabbedPane.setSelectedIndex(i);
      } else {
        ExtendedTab tab = new ExtendedTab();
        tab.setTitle(title);
        tab.setIcon(Thing.getIcon(22));
        // Each record tab gets its own HTML page renderer holding the Thing that is passed in.
        HTMLDisplay display = new HTMLDisplay(new ThingHTMLPage());
        componentListenerAdaptor.addComponent(display.getEditorPane());
        display.setObject(x);
        tab.setPaneComponent(display);
        // The display type and id stored here are what extendedTabAction reads back to restore
        // this tab.
        tab.setData(new ExtendedTabData(ExtendedTabList.DISPLAY_TYPE, x.getId()));
        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
        // Called right away so the record buttons match the new tab before any change event is
        // processed.
        updateMenu();
      }
    }
  }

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
    verticalSidePane = new net.norvoto.ws.swings.VerticalSidePane();

    // Generated layout: the toolbar panel sits in the north and the side pane with tabs and footer
    // fills the center.
    setLayout(new java.awt.BorderLayout());

    menuPanel.setOpaque(false);
    menuPanel.setLayout(new java.awt.BorderLayout());

    toolBar.setFloatable(false);
    toolBar.setRollover(true);
    toolBar.setBorderPainted(false);
    toolBar.setOpaque(false);

    newTab.setIcon(icon.tango.TangoIcon.get("actions/table", 32));
    newTab.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("THING_TABLES_KEY")).getKeyCode());
    newTab.setToolTipText(bundle.getString("THING_TABLES") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(newTab));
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
    // A local bundle with the same base path shadows the static field for the rest of this method.
    java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("net/norvoto/ws/thing/Bundle"); // NOI18N
    newTab.getAccessibleContext().setAccessibleName(bundle.getString("THING_TABLES")); // NOI18N

    separatorPanel1.setOpaque(false);

    separator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
    separator1.setMinimumSize(new java.awt.Dimension(6, 32));
    separator1.setOpaque(true);
    separator1.setPreferredSize(new java.awt.Dimension(6, 32));
    separatorPanel1.add(separator1);

    toolBar.add(separatorPanel1);

    add.setIcon(icon.tango.TangoIcon.get("actions/list-add", 32));
    add.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("THING_ADD_KEY")).getKeyCode());
    add.setToolTipText(bundle.getString("THING_ADD") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(add));
    add.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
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
    add.getAccessibleContext().setAccessibleName(bundle.getString("THING_ADD")); // NOI18N

    clone.setIcon(icon.tango.TangoIcon.get("actions/clone", 32));
    clone.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("THING_CLONE_KEY")).getKeyCode());
    clone.setToolTipText(bundle.getString("THING_CLONE") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(clone));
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
    clone.getAccessibleContext().setAccessibleName(bundle.getString("THING_CLONE")); // NOI18N

    edit.setIcon(icon.onebit.OnebitIcon.get("onebit_20", 32));
    edit.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("THING_EDIT_KEY")).getKeyCode());
    edit.setToolTipText(bundle.getString("THING_EDIT") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(edit));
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
    edit.getAccessibleContext().setAccessibleName(bundle.getString("THING_EDIT")); // NOI18N

    delete.setIcon(icon.tango.TangoIcon.get("actions/edit-delete", 32));
    delete.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("THING_DELETE_KEY")).getKeyCode());
    delete.setToolTipText(bundle.getString("THING_DELETE") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(delete));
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
    delete.getAccessibleContext().setAccessibleName(bundle.getString("THING_DELETE")); // NOI18N

    print.setIcon(icon.tango.TangoIcon.get("actions/print", 32));
    print.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("THING_PRINT_KEY")).getKeyCode());
    print.setToolTipText(bundle.getString("THING_PRINT") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(print));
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
    print.getAccessibleContext().setAccessibleName(bundle.getString("THING_PRINT")); // NOI18N

    separatorPanel2.setOpaque(false);

    separator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
    separator2.setMinimumSize(new java.awt.Dimension(6, 32));
    separator2.setOpaque(true);
    separator2.setPreferredSize(new java.awt.Dimension(6, 32));
    separatorPanel2.add(separator2);

    toolBar.add(separatorPanel2);

    openInTab.setIcon(icon.tango.TangoIcon.get("actions/tab-new", 32));
    openInTab.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("THING_OPEN_IN_NEW_TAB_KEY")).getKeyCode());
    openInTab.setToolTipText(bundle.getString("THING_OPEN_IN_NEW_TAB") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(openInTab));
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
    openInTab.getAccessibleContext().setAccessibleName(bundle.getString("THING_OPEN_IN_NEW_TAB")); // NOI18N

    openInWindow.setIcon(icon.tango.TangoIcon.get("actions/window-new", 32));
    openInWindow.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("THING_OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
    openInWindow.setToolTipText(bundle.getString("THING_OPEN_IN_NEW_WINDOW") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(openInWindow));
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
    openInWindow.getAccessibleContext().setAccessibleName(bundle.getString("THING_OPEN_IN_NEW_WINDOW")); // NOI18N

    separatorPanel3.setOpaque(false);

    separator3.setOrientation(javax.swing.SwingConstants.VERTICAL);
    separator3.setMinimumSize(new java.awt.Dimension(6, 32));
    separator3.setOpaque(true);
    separator3.setPreferredSize(new java.awt.Dimension(6, 32));
    separatorPanel3.add(separator3);

    toolBar.add(separatorPanel3);

    copyToClipboard.setIcon(icon.tango.TangoIcon.get("actions/edit-copy", 32));
    copyToClipboard.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("THING_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
    copyToClipboard.setToolTipText(bundle.getString("THING_COPY_TO_CLIPBOARD") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(copyToClipboard));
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
    copyToClipboard.getAccessibleContext().setAccessibleName(bundle.getString("COPY")); // NOI18N

    // The action toolbar is placed on the west of the menu panel and the settings toolbar on the
    // east.
    menuPanel.add(toolBar, java.awt.BorderLayout.WEST);

    toolBar2.setFloatable(false);
    toolBar2.setRollover(true);
    toolBar2.setBorderPainted(false);
    toolBar2.setOpaque(false);

    settings.setIcon(icon.tango.TangoIcon.get("emblems/emblem-system", 32));
    settings.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("THING_SETTINGS_KEY")).getKeyCode());
    settings.setToolTipText(bundle.getString("THING_SETTINGS") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(settings));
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
    settings.getAccessibleContext().setAccessibleName(bundle.getString("THING_SETTINGS")); // NOI18N

    fullScreen.setIcon(icon.tango.TangoIcon.get("actions/view-fullscreen", 32));
    fullScreen.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("THING_FULL_SCREEN_KEY")).getKeyCode());
    fullScreen.setToolTipText(bundle.getString("THING_FULL_SCREEN") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(fullScreen));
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
    fullScreen.getAccessibleContext().setAccessibleName(bundle.getString("THING_FULL_SCREEN")); // NOI18N

    mnemonics.setIcon(icon.tango.TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 32));
    mnemonics.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("THING_SHORTCUTS_KEY")).getKeyCode());
    mnemonics.setToolTipText(bundle.getString("THING_SHORTCUTS") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(mnemonics));
    mnemonics.setFocusable(false);
    mnemonics.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    mnemonics.setMaximumSize(new java.awt.Dimension(44, 44));
    mnemonics.setMinimumSize(new java.awt.Dimension(44, 44));
    mnemonics.setPreferredSize(new java.awt.Dimension(44, 44));
    mnemonics.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    mnemonics.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mnemonicsActionPerformed(evt);
      }
    });
    toolBar2.add(mnemonics);
    mnemonics.getAccessibleContext().setAccessibleName(bundle.getString("THING_SHORTCUTS")); // NOI18N

    help.setIcon(icon.onebit.OnebitIcon.get("onebit_37", 32));
    // The help button's key and tooltip come from the AI chat bundle, not the Thing bundle.
    help.setMnemonic(javax.swing.KeyStroke.getKeyStroke(net.norvoto.ws.aichat.AiChatBundle.getString("HELP_KEY")).getKeyCode());
    help.setToolTipText(net.norvoto.ws.aichat.AiChatBundle.getString("HELP") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(help));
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
    help.getAccessibleContext().setAccessibleName(bundle.getString("HELP")); // NOI18N

    menuPanel.add(toolBar2, java.awt.BorderLayout.EAST);

    add(menuPanel, java.awt.BorderLayout.NORTH);
    add(verticalSidePane, java.awt.BorderLayout.CENTER);
  }// </editor-fold>//GEN-END:initComponents

  private void newTabActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newTabActionPerformed
    // Opens the all-things table, or brings it to front if it is already open.
    addTableTab(ThingTabs.ALL_TAB);
  }//GEN-LAST:event_newTabActionPerformed
  
  /**
   * Select table.
   * @param x 
   */
  private void selectTable(Thing x) {
    // A failed or cancelled creation gives no object; nothing is selected then.
    if (x == null) return;
    // Brings the all-things table to front so the refill that follows targets it.
    tabbedPane.selectTab(true, new ExtendedTab[] {ThingTabs.ALL_TAB});
  }  
  /**
   * Reload table data.
   */
  private void refill(Thing x, boolean select) {
    // Acts on whichever tab is selected after selectTable or reinitialize has run.
    Component selected = tabbedPane.getSelectedComponent();
    if (selected instanceof HTMLDisplay) {
      HTMLDisplay d = (HTMLDisplay)selected;
      // A display holding a database object is refreshed in place, and update recomputes the
      // selection from it; the table branch is skipped.
      if (d.getObject() instanceof DatabaseObjectInterface) {
        d.refresh();
        update();
        return;
      }
    }
    if (selected instanceof IntegratedTable) {
      IntegratedTable t = (IntegratedTable)selected;
      // The table is reloaded before the select, so a record that was just created or cloned is
      // present when selectId looks for it.
      t.refill();
      if (select && x != null) {
        // Selecting the row by id fires the selection listener, which makes the new record the
        // current selection.
        if (t.selectId(x.getId())) {
          return;
        }
      }
    }
  }
  
  private void addActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
    try {
      // The handler opens the creation flow; the report says whether a record was saved and
      // whether the data structure changed.
      UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Thing.class, new Object[0]);
      // A structure change rebuilds the tabs and footer before the new record is shown.
      if (report.dataStructureChanged) reinitialize();
      if (report.performed) {
        selectTable((Thing)report.object);
        // Shows the new record in the all-things table with its row selected.
        refill((Thing)report.object, true);
      }
    } catch (Exception e) {
      Log.error("Create new customer.", e);
    }
  }//GEN-LAST:event_addActionPerformed
  
  private void editActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
    try {
      // Outside embedded mode the selection is recomputed first, so the action works on the
      // current row rather than on a stale one.
      if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
        update();
      }
      // The selected tab must provide objects; its selected object is what gets edited.
      AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider)tabbedPane.getSelectedComponent();
      UserEntityReport report = Database.getInstance().getUserEntityHandler().edit((DatabaseObjectInterface)objects.getSelectedObject());
      if (report.performed) {
        // After a saved edit, the tab is refreshed and the selection recomputed so the footer
        // shows the new values.
        reload();
        update();
      }
    } catch (Exception e) {
      Log.error("Edit thing.", e);
    }
  }//GEN-LAST:event_editActionPerformed
  
  /**
   * Closes every display tab whose Thing has lost its id, which is how records removed by a mass
   * delete are detected here.
   */
  private void removeDeleted() {
    for (Component c : tabbedPane.getComponents()) {
      if (c instanceof HTMLDisplay) {
        HTMLDisplay d = (HTMLDisplay)c;
        Thing x = (Thing)d.getObject();
        if (x.getId() == null) {
          tabbedPane.remove(c);
        }
      }
    }
  }
  
  private void deleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteActionPerformed
    try {
      if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
        update();
      }
      AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider)tabbedPane.getSelectedComponent();
      // The whole selection of the current tab is deleted through the provider; the first argument
      // is passed as true.
      UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
      if (report.performed) {
        reload();
        update();
        // Runs after reload and update, so display tabs for deleted records are closed even when
        // they are not the selected tab.
        removeDeleted();
      }
    } catch (Exception e) {
      Log.error("Delete thing.", e);
    }
  }//GEN-LAST:event_deleteActionPerformed
  
  private void printActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printActionPerformed
    try {
      if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
        update();
      }
      Component component = tabbedPane.getSelectedComponent();
      // The print menu opens at x 0 and at the button's height, which places it just below the
      // print button.
      Database.getInstance().getUserEntityHandler().print(print,
        (AutoCloseableIteratorProvider)component, this, 22, 0, print.getHeight());
    } catch (Exception e) {
      Log.error("Print thing.", e);
    }
  }//GEN-LAST:event_printActionPerformed
  
  private void openInTabActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openInTabActionPerformed
    // Same refresh-first rule as edit; without a selected Thing nothing opens.
    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
      update();
    }
    if (selectedThing != null) {
      addObjectTab(selectedThing);
    }
  }//GEN-LAST:event_openInTabActionPerformed
  
  private void openInWindowActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openInWindowActionPerformed
    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
      update();
    }
    if (selectedThing != null) {
      // Opening in a new window is left entirely to the user entity handler.
      Database.getInstance().getUserEntityHandler().openInNewWindow(selectedThing);
    }
  }//GEN-LAST:event_openInWindowActionPerformed
  
  private void copyToClipboardActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_copyToClipboardActionPerformed
    try {
      if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
        update();
      }
      Component component = tabbedPane.getSelectedComponent();
      // Like print, the copy menu is anchored just below its own button.
      Database.getInstance().getUserEntityHandler().copy(copyToClipboard,
        (AutoCloseableIteratorProvider)component, this, 22, 0, copyToClipboard.getHeight());
    } catch (Exception e) {
      Log.error("Copy thing.", e);
    }
  }//GEN-LAST:event_copyToClipboardActionPerformed
  
  private void mnemonicsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnemonicsActionPerformed
  }//GEN-LAST:event_mnemonicsActionPerformed
  
  private void fullScreenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fullScreenActionPerformed
    // Reads the current state and flips it. The icon is set to the reverse action, so in full
    // screen the button offers the small-screen view.
    boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
    fullScreen.setIcon(targetFullScreen
      ? TangoIcon.get("actions/view-smallscreen", 32)
      : TangoIcon.get("actions/view-fullscreen", 32)
    );
    MainWindow.getInstance().setFullScreen(targetFullScreen);
  }//GEN-LAST:event_fullScreenActionPerformed
  
  private void settingsActionPerformed(java.awt.event.ActionEvent evt) {

    // The dialog opens only when changing settings is authorized for the module's modify
    // privilege; otherwise the method returns without any feedback here.
    if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings()
       .authorize(ThingPrivilege.MODIFY_SETTINGS).isAuthorized()) {
      return;
    }
    
    ThingSettingsDialog d = new ThingSettingsDialog();
    // The settings dialog must be initialized before it is shown.
    d.initialize();
    SuperDialog sd = new SuperDialog(d);
    if (sd.showDialog()) {
      // The dialog's values are applied and the settings stored only when the dialog is confirmed.
      d.deinitialize();
      Settings.getInstance().store();
    }
    // The main window is updated even when the dialog was cancelled.
    MainWindow.getInstance().update(true);
  }
  
  private void cloneActionPerformed(java.awt.event.ActionEvent evt) {

    // Same refresh-first rule as edit, so the clone is made from the current row.
    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
      update();
    }
    if (selectedThing != null) {
      UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(selectedThing);
      // As in add, a data structure change rebuilds the screen before the clone is shown.
      if (report.dataStructureChanged) reinitialize();
      if (report.performed) {
        // Refills the current tab and selects the clone by its id when the tab is a table.
        refill((Thing)report.object, true);
      }
    }
  }

  private void helpActionPerformed(java.awt.event.ActionEvent evt) {

    AiChatDialog d = new AiChatDialog();
    // A fixed system message tells the chat which module the help request came from.
    d.addSystemMessage("A felhasználó a Tárgy modulban rákattintott a Segítség gombra, hogy segítséget kérjen tőled a szoftver használatával vagy más dologgal kapcsolatban.");
    SuperDialog sd = new SuperDialog(d);
    // The chat dialog is shown without the standard dialog buttons, and its result is not used.
    sd.setButtonsVisible(false);
    sd.showDialog();
  }
  
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:variables
  private javax.swing.JButton add;
  /**
   * Enabled only while a Thing is selected, as set in updateMenu.
   */
  private javax.swing.JButton clone;
  private javax.swing.JButton copyToClipboard;
  private javax.swing.JButton delete;
  private javax.swing.JButton edit;
  /**
   * Holds the Thing and customer footer panels and receives the objects that update selects.
   */
  private net.norvoto.ws.module.footer.FooterContainer footPanel;
  private javax.swing.JButton fullScreen;
  /**
   * Visible only while the AI chat module is active.
   */
  private javax.swing.JButton help;
  private javax.swing.JPanel menuPanel;
  /**
   * Its tooltip holds the shortcut list built in setMnemonicsTip.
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
  /**
   * Enabled together with the record buttons in updateMenu.
   */
  private javax.swing.JPanel separatorPanel3;
  private javax.swing.JButton settings;
  /**
   * Holds the table and record tabs; its selected component is the source every action reads.
   */
  private net.norvoto.ws.tab.ExtendedTabbedPane tabbedPane;
  private javax.swing.JToolBar toolBar;
  private javax.swing.JToolBar toolBar2;
  /**
   * Combines the tabbed pane and footer and also shows the selected Thing, as set in update.
   */
  private net.norvoto.ws.swings.VerticalSidePane verticalSidePane;
  // End of variables declaration//GEN-END:variables
// </editor-fold>
}
