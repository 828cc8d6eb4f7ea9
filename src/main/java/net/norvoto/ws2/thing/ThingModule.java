/*
 * Builds a Swing module panel for Thing records: a toolbar of actions sits above a vertical side
 * pane that pairs a tabbed pane of record tables or single-record HTML views with a footer of
 * detail panels. Selection changes, tab switches and footer or button events all lead to reload()
 * and update(). reload() refreshes the visible tab, and update() then works out the selected
 * Thing, its Customer, which buttons are enabled and what the footer shows. Startup runs in
 * stages: doBeforeStart registers the data structure, importer and settings page, start adds a
 * deadline type, and doAfterStart may schedule a repeating deadline notification task. Tab changes
 * only trigger refreshes once initialize has finished.
 */
package net.norvoto.ws2.thing;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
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
import net.norvoto.ws.swings.HelpButton;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerFootPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.importer.Importer;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableUtils;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.surface.user.EmailButton;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.module.ModulePanelAdapter;
import net.norvoto.ws.module.footer.FooterContainer;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.status.Notification;
import net.norvoto.ws.status.NotificationActionListener;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.swings.VerticalSidePane;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabEvent;
import net.norvoto.ws.tab.ExtendedTabEventListener;
import net.norvoto.ws.tab.ExtendedTabbedPane;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.deadline.DeadlineIntegrationOperation;
import net.norvoto.ws.table.deadline.DeadlineType;
import net.norvoto.ws.table.deadline.DeadlineTypes;
import net.norvoto.ws.table.saver.TableSaverButton;

//-----------------------------------------------------------------------------
public final class ThingModule extends ModulePanelAdapter
    implements Reinitializer, ListSelectionListener, NotificationActionListener,
    ExtendedTabEventListener, ChangeListener, ActionListener, CommonComponentListener {
  //---------------------------------------------------------------------------
  private final static ResourceBundle bundle = ThingBundle.getResource();
  /**
   * Buttons added through addEmbeddedButton. Each one reports its actions to this module, and
   * every update() gives it the component of the current tab.
   */
  private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<>();
  
  /**
   * Used as the module key, the footer and tabbed pane key, and the prefix of each table key built
   * in addThingTab.
   */
  public static final String
        KEY = "thing";
  
  /**
   * Stays false until initialize() finishes, so stateChanged ignores the tab changes caused by
   * loading stored tabs.
   */
  private boolean initialized = false;
  /**
   * Worked out again by each update() from the current tab, and null when nothing is selected;
   * action() sets it directly after a notification.
   */
  private Thing selectedThing;
  /**
   * Loaded from the customer id of selectedThing, and null when there is no selected Thing or it
   * has no customer id.
   */
  private Customer selectedCustomer;
  private final EmailButton emailButton;
  /**
   * Runs notificationTask on its own thread, not on the Swing event thread.
   */
  private final Timer timer = new Timer();
  /**
   * Null until doAfterStart schedules it; the null check there stops the task being scheduled a
   * second time.
   */
  private TimerTask notificationTask;
  /**
   * Times in milliseconds: the first run comes 8 * 1000 = 8 000 ms after scheduling, and later
   * runs come every 30 * 60 * 1000 = 1 800 000 ms, which is 30 minutes.
   */
  private final static long
        NOTIFICATION_START_DELAY = 8 * 1000,
        NOTIFICATION_UPDATE_PERIOD = 30 * 60 * 1000;
  /**
   * Built with this module as its CommonComponentListener; addThingTab and addObjectTab register
   * the tables and editor panes whose events reach the mouse and key callbacks below.
   */
  private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);
  //---------------------------------------------------------------------------
  public ThingModule() {
    // Must run first, because every Swing field used below, such as tabbedPane, footPanel and
    // toolBar, is created there.
    initComponents();
    
    setKey(KEY);
    // The tabbed pane is the main area and the footer is the side area of the split view.
    verticalSidePane.setKey("object");
    verticalSidePane.setMainComponent(tabbedPane);
    verticalSidePane.setSideComponent(footPanel);
    
    //emailButton
    addEmbeddedButton((emailButton = new EmailButton(
          KEY, 32, true, true, new ThingHTMLPage(), true))
    );
    // Embedded buttons go on the toolbar after the built-in ones, in the order they are added
    // here.
    addEmbeddedButton(new TableSaverButton(32, true));
    
    footPanel.setKey(KEY);
    // Shown in the footer when update() finds no selected Thing.
    footPanel.setEmptyMessage(bundle.getString("THING_NO_SELECTED_THING_CAPITAL"));
    // The Thing panel and the Customer panel match the two-element list that update() passes to
    // setObjects, with the Thing first and the Customer second.
    footPanel.addFooterComponent(new ThingFootPanel(), true);
    footPanel.addFooterComponent(new CustomerFootPanel(), true);
    // The footer's "update" command is handled in actionPerformed.
    footPanel.getActionListenerSet().addActionListener(this);
    
    tabbedPane.setKey(KEY);
    // Only the default tabs from ThingTabs are offered.
    tabbedPane.setOnlyDefaultTabsEnabled(true);
    tabbedPane.setDefaultTabs(new ThingTabs());
    // extendedTabAction is called back to rebuild each stored tab from its saved data.
    tabbedPane.setExtendedTabEventListener(this);
    // Switching tabs calls stateChanged, which refreshes the view once the module is initialized.
    tabbedPane.addChangeListener(this);
    tabbedPane.setBackgroundLabel(bundle.getString("THING_OPEN_TABLE_CAPITAL"));
    tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
    // Actions from the tabbed pane open the all-records tab (see actionPerformed).
    tabbedPane.getActionListenerSet().addActionListener(this);
    
    // Must come after initComponents, because the tooltip is built from the mnemonics of the
    // buttons created there.
    setMnemonicsTip();
  }
  //---------------------------------------------------------------------------
  @Override
  public void mouseRightClicked(final MouseEvent e) {
    // The selected tab component is cast to AutoCloseableIteratorProvider, so every component
    // placed in a tab must implement it; the popup opens at the click point on the clicked
    // component.
    final Component component = tabbedPane.getSelectedComponent();
    Database.getInstance().getUserEntityHandler().popup((Component)e.getSource(), (AutoCloseableIteratorProvider)component, this, 22, e.getX(), e.getY());
  }
  //---------------------------------------------------------------------------
  @Override
  public void mouseDoubleClicked(MouseEvent e) {
    // A double click and the Enter key both open the editor for the object selected in the current
    // tab.
    editActionPerformed(null);
  }
  //---------------------------------------------------------------------------
  @Override
  public void enterKeyPressed(KeyEvent e) {
    editActionPerformed(null);
  }
  //---------------------------------------------------------------------------
  @Override
  public void deleteKeyPressed(KeyEvent e) {
    // The Delete key takes the same path as the delete button, working on the current tab's
    // objects.
    deleteActionPerformed(null);
  }
  //---------------------------------------------------------------------------
  @Override
  public void contextKeyPressed(KeyEvent e, Point p) {
    final Component component = tabbedPane.getSelectedComponent();
    // The context-menu key opens the same popup as a right click, but anchored on the tab
    // component at point p.
    Database.getInstance().getUserEntityHandler().popup(tabbedPane.getSelectedComponent(), (AutoCloseableIteratorProvider)component, this, 22, p.x, p.y);
  }
  //---------------------------------------------------------------------------
  @Override
  public String getDescription() {
    // Used as the module description, for example the Thing display name followed by the localized
    // word for module.
    return Thing.getName() + " " + bundle.getString("THING_MODULE");
  }
  //---------------------------------------------------------------------------
  @Override
  public String getToolbarTitle() {
    return Thing.getName();
  }
  //---------------------------------------------------------------------------
  public void addFooterComponent(FooterTabInterface f, boolean border) {
    // Adds further footer tabs after the built-in Thing and Customer panels.
    footPanel.addFooterComponent(f, border);
  }
  //---------------------------------------------------------------------------
  @Override
  public ExtendedTab extendedTabAction(ExtendedTabEvent e) {
    // Rebuilds a stored tab from its data. Type 0 is a default table tab, and type 1 is a
    // single-record tab whose value is the Thing id saved by addObjectTab. The tab is added
    // directly, so the method always returns null.
    final ExtendedTabData data = e.getData();
    if(Objects.equals(data.getType(), Byte.valueOf((byte)0))) {
      addTableTab(tabbedPane.loadDefaultTab(data));
    } else if(Objects.equals(data.getType(), Byte.valueOf((byte)1))) {
      if(data.getValue() instanceof Integer) {
        final Thing x = new Thing();
        x.setId((Integer)data.getValue());
        // After loading, a null id is treated as a missing record and no tab is opened; a value
        // that is not an Integer is skipped too.
        Database.getInstance().getEntityHandler().load(x);
        if(x.getId()!= null) addObjectTab(x);
      }
    }
    return null;
  }
  //---------------------------------------------------------------------------
  @Override
  public void stateChanged(ChangeEvent e) {
    // Ignored before initialize() completes, so loading the stored tabs does not trigger repeated
    // refreshes.
    if(initialized) {
      reload();
      update();
    }
  }
  //---------------------------------------------------------------------------
  @Override
  public void actionPerformed(ActionEvent e) {
    // Chooses by event source. A footer "update" reinitializes the module and restores the
    // selection, a table "refill" recomputes the selection, an action from the tabbed pane opens
    // the all-records tab, and any other source, such as an embedded button, reloads and updates.
    if(e.getSource() == footPanel) {
      if(e.getActionCommand().equals("update")) {
        // The selection is saved first because reinitialize() runs update(), which resets
        // selectedThing.
        final Thing x = selectedThing;
        reinitialize();
        final Component c = tabbedPane.getSelectedComponent();
        // Only a table can re-select the saved Thing by id after the rebuild.
        if(c instanceof IntegratedTable)
          refill(x, true);
      }
    } else if(e.getSource() instanceof IntegratedTable) {
      //integrated table
      if(e.getActionCommand().equals("refill")) {
        update();
      }
    } else if(e.getSource() == tabbedPane) {
      //tabbed pane
      addTableTab(ThingTabs.ALL_TAB);
    } else {
      reload();
      update();
    }
  }
  //---------------------------------------------------------------------------
  public void addEmbeddedButton(EmbeddedButtonInterface b) {
    // Every button gets this module as its action listener, but only buttons that are Components
    // are placed on the toolbar, with the same 60x60 minimum size as the built-in buttons.
    embeddedButtons.add(b);
    b.getActionListenerSet().addActionListener(this);
    if(b instanceof Component) {
      final Component c = (Component)b;
      c.setMinimumSize(new Dimension(60, 60));
      toolBar.add(c);
    }
  }
  //---------------------------------------------------------------------------
  @Override
  public Icon getIcon(int size) {
    return Thing.getIcon(size);
  }
  //---------------------------------------------------------------------------
  @Override
  public void doBeforeStart() {
    // Runs before start(): it registers the THING data structure and importer table and adds a
    // settings page for the module.
    Database.getInstance().registerDataStructure(ThingDataStructure.class);
    Importer.getInstance().registerImporterTable(ThingImporterTable.class);
    
    SettingsComponent c = new SettingsComponent(ThingSettingsDialog.class, Thing.getName(), Thing.getIcon(22));
    Settings.getInstance().getSettingsDialog().addModuleSettingsComponent(c);
  }
  //---------------------------------------------------------------------------
  @Override
  public void start() {
    super.start();
    
    //Deadline integration.
    DeadlineTypes.INTEGRATIONS.add((DeadlineIntegrationOperation) () -> {
      // Each call builds a new DeadlineType for the THING table. The fields are derived from the
      // filled-in type, so createDeadlineFields must be called after the other values are set.
      DeadlineType deadlineType = new DeadlineType();
      deadlineType.name = ThingBundle.getString("THINGS");
      deadlineType.objectName = ThingBundle.getString("THING");
      deadlineType.icon = Thing.getIcon(22);
      deadlineType.table = "THING";
      deadlineType.objectClass = Thing.class;
      deadlineType.fields = DataTableUtils.createDeadlineFields(deadlineType);
      return deadlineType;
    });
  }
  //---------------------------------------------------------------------------
  @Override
  public void doAfterStart() {
    super.doAfterStart();
    
    // Tab definitions are refreshed once start-up is complete.
    ThingTabs.update();
    //Deadline notification task.
    if(notificationTask == null && Settings.getInstance().<Boolean>get("status.notificationsEnabled", false)) {
      // Scheduled only when the setting "status.notificationsEnabled" is true (it defaults to
      // false) and no task has been scheduled yet.
      notificationTask = new TimerTask() {
        @Override
        public void run() {
          // Runs on the timer thread and skips a cycle while the database is stopped or busy; the
          // next try comes one period later.
          if(!Database.getInstance().isRunning() || Database.getInstance().isBusy()) return;
          DataTable dataTable = new DataTable("THING");
          // Deadline notifications are built for the THING table and point back to this module, so
          // clicking one calls action().
          dataTable.createDeadlineNotifications(Thing.class, ThingModule.this);
        }
      };
      // The task repeats for as long as the timer lives; nothing in this class cancels it.
      timer.schedule(notificationTask, NOTIFICATION_START_DELAY, NOTIFICATION_UPDATE_PERIOD);
    }
  }
  //---------------------------------------------------------------------------
  @Override
  public void action(Notification n) {
    // Brings this module to the front. For a Thing notification it then reloads the record, shows
    // the all-records tab, selects the record's row, opens the editor, and finally hides and
    // removes the notification.
    MainWindow.getInstance().getMainToolBar().showModule(this);
    if(n.getUserObject() instanceof Thing) {
      final Thing o = (Thing)n.getUserObject();
      Database.getInstance().getEntityHandler().load(o);
      // The record is looked for in the all-records table, whichever tab was showing before.
      tabbedPane.selectTab(true, new ExtendedTab[]{ThingTabs.ALL_TAB});
      refill(o, true);
      // Set directly so that selectedThing names the notified record when the editor opens.
      selectedThing = o;
      editActionPerformed(null);
      StatusBar.getInstance().hideNotifications();
      StatusBar.getInstance().removeNotification(n);
    }
  }
  //---------------------------------------------------------------------------
  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Skips the in-between events fired while a selection is still being dragged, so update() runs
    // once per final selection.
    if(!e.getValueIsAdjusting()) update();
  }
  //___________________________________________________________________________
  private void setMnemonicsTip() {
    // Builds the HTML tooltip for the shortcuts button, with groups separated by dividers. The
    // save-to-file and invoice entries use key codes read from bundle strings, because none of
    // this class's own buttons carry those shortcuts.
    HTMLMnemonicsTips tips = new HTMLMnemonicsTips(bundle.getString("THING_SHORTCUTS"), mnemonics);
    tips.addSeparator();
    tips.addMnemonic(bundle.getString("THING_ADD"), add);
    tips.addMnemonic(bundle.getString("THING_EDIT"), edit);
    tips.addMnemonic(bundle.getString("THING_TRASH_OR_DELETE"), delete);
    tips.addMnemonic(bundle.getString("THING_PRINT"), print);
    tips.addMnemonic(bundle.getString("THING_COPY_TO_CLIPBOARD"), copyToClipboard);
    tips.addMnemonic(bundle.getString("THING_SAVE_TO_FILE"),
          KeyStroke.getKeyStroke(bundle.getString("THING_SAVE_TO_FILE_KEY")).getKeyCode()
    );
    tips.addMnemonic(bundle.getString("THING_INVOICE"),
          KeyStroke.getKeyStroke(bundle.getString("THING_INVOICE_KEY")).getKeyCode()
    );
    tips.addSeparator();
    tips.addMnemonic(bundle.getString("THING_SETTINGS"), settings);
    tips.addMnemonic(bundle.getString("THING_FULL_SCREEN"), fullScreen);
    tips.addMnemonic(bundle.getString("THING_SHORTCUTS"), mnemonics);
    tips.addSeparator();
    // The datasheet entry pairs the print button with an extra key read from the bundle.
    tips.addMnemonic(bundle.getString("THING_DATASHEET"), print,
          KeyStroke.getKeyStroke(bundle.getString("THING_DATASHEET_KEY")).getKeyCode()
    );
    // The tooltip is set once, from the bundle texts loaded at construction.
    mnemonics.setToolTipText(tips.getSource(true, true));
  }
  //---------------------------------------------------------------------------
  public void reload() {
    // Refreshes only the visible tab: a table is refilled and an HTML view is re-rendered, while
    // any other component is left alone.
    final Component c = tabbedPane.getSelectedComponent();
    if(c instanceof IntegratedTable) {
      final IntegratedTable t = (IntegratedTable)c;
      t.refill();
    } else if(c instanceof HTMLDisplay) {
      HTMLDisplay d = (HTMLDisplay)c;
      d.refresh();
    }
  }
  //---------------------------------------------------------------------------
  private void update() {
    try {
      // Selection state and the side pane are cleared first, so a tab with no selection leaves no
      // earlier Thing or Customer behind.
      selectedThing = null;
      selectedCustomer = null;
      verticalSidePane.clear();

      // Stays null when the current tab is neither a ThingTable nor an HTMLDisplay.
      Collection<Integer> indices = null;
      final Component c = tabbedPane.getSelectedComponent();
      if(c instanceof ThingTable) {
        final ThingTable t = (ThingTable)c;
        selectedThing = (Thing)t.getSelectedObject();
        indices = t.getSelectedDbIndices();
      } else if(c instanceof HTMLDisplay) {
        selectedThing = (Thing)((HTMLDisplay)c).getObject();
        // A single-record view always yields a one-element index list holding that record's id.
        indices = Arrays.asList(new Integer[]{selectedThing.getId()});
      }
      
      // The Customer is loaded fresh from the database on every update().
      if(selectedThing != null && selectedThing.getCustomerId() != null) {
        selectedCustomer = new Customer();
        selectedCustomer.setId(selectedThing.getCustomerId());
        Database.getInstance().getEntityHandler().load(selectedCustomer);
      }
      // Runs before the footer is filled, so the button states already match the new selection.
      updateMenu();
      
      // The order Thing then Customer matches the footer panels added in the constructor; either
      // entry may be null.
      List<AbstractDatabaseObject> objects = Arrays.asList(new AbstractDatabaseObject[]{
        selectedThing,
        selectedCustomer
      });
      // Buttons get the current component even when nothing is selected, so they can judge the new
      // state for themselves.
      for(EmbeddedButtonInterface b : embeddedButtons) {
        b.setComponent(c);
      }
      
      footPanel.setObjects(objects, indices);
      verticalSidePane.setObject(selectedThing);
    } catch (Exception e) {
      // Any exception is logged and swallowed, so the fields keep whatever values they held when
      // it was thrown.
      Log.error("Update selected.", e);
    }
  }
  //---------------------------------------------------------------------------
  void updateMenu() {
    // Clone, delete, print and edit are enabled only while a Thing is selected; the add button is
    // never disabled here.
    final boolean e = (selectedThing != null);
    clone.setEnabled(e);
    delete.setEnabled(e);
    print.setEnabled(e);
    if(selectedThing != null) {
      edit.setEnabled(true);
    } else
      edit.setEnabled(false);
  }
  //---------------------------------------------------------------------------
  void addTableTab(ExtendedTab tab) {
    // Tabs are matched by title. An open tab is simply selected; otherwise only ThingTabs.ALL_TAB
    // is built, and any other tab that is not yet open is ignored.
    final int i = tabbedPane.indexOfTab(tab.getTitle());
    if(i != -1) {
      tabbedPane.setSelectedIndex(i);
    } else {
      if(tab == ThingTabs.ALL_TAB)
        addThingTab(tab);
    }
  }
  //---------------------------------------------------------------------------
  private void addThingTab(ExtendedTab tab) {
    // Builds a ThingTable for the tab. Its key combines KEY with the tab's data value, so
    // different tabs store their settings under different keys.
    final ThingTable table = new ThingTable();
    table.setKey(KEY + "." + tab.getData().getValue());
    table.setType(0);
    table.setFocusStoreEnabled(true);
    // Registering the inner table routes its mouse and key events to this module's callbacks.
    componentListenerAdaptor.addComponent(table.getTable());
    
    // Row selection changes reach valueChanged, which runs update().
    table.getTable().getSelectionModel().addListSelectionListener(this);
    tab.setPaneComponent(table);
    tabbedPane.addTab(tab);
    // Selecting the new tab fires stateChanged, which reloads and updates once the module is
    // initialized.
    tabbedPane.setSelectedComponent(tab.getPaneComponent());
  }
  //---------------------------------------------------------------------------
  void addObjectTab(Thing x) {
    if(x != null) {
      // For a Thing with id 42 the title is the Thing name followed by ": 42". The title is the
      // lookup key, so each record opens in at most one tab.
      final String title = Thing.getName() + ": " + x.getId();
      final int i = tabbedPane.indexOfTab(title);
      if(i != -1) {
        tabbedPane.setSelectedIndex(i);
      } else {
        final ExtendedTab tab = new ExtendedTab();
        tab.setTitle(title);
        tab.setIcon(Thing.getIcon(22));
        
        final HTMLDisplay display = new HTMLDisplay(new ThingHTMLPage());
        componentListenerAdaptor.addComponent(display.getEditorPane());
        display.setObject(x);
        tab.setPaneComponent(display);
        // Type 1 with the id lets extendedTabAction reopen this tab the next time stored tabs are
        // loaded.
        tab.setData(new ExtendedTabData((byte)1, x.getId()));
        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
        // Button states are refreshed here so they are correct before the next update() runs.
        updateMenu();
      }
    }
  }
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    footPanel = new FooterContainer();
    tabbedPane = new ExtendedTabbedPane();
    menuPanel = new JPanel();
    toolBar = new JToolBar();
    add = new JButton();
    clone = new JButton();
    edit = new JButton();
    delete = new JButton();
    print = new JButton();
    copyToClipboard = new JButton();
    toolBar2 = new JToolBar();
    settings = new JButton();
    fullScreen = new JToggleButton();
    mnemonics = new HelpButton();
    verticalSidePane = new VerticalSidePane();

    // The toolbar panel sits at the top, and the side pane holding the tabs and footer fills the
    // rest of the area.
    setLayout(new BorderLayout());

    menuPanel.setOpaque(false);
    menuPanel.setLayout(new GridBagLayout());

    toolBar.setFloatable(false);
    toolBar.setRollover(true);
    toolBar.setBorderPainted(false);
    toolBar.setOpaque(false);

    // Each toolbar button uses a font one point smaller than its default, with its text placed
    // under the icon.
    add.setFont(add.getFont().deriveFont(add.getFont().getSize()-1f));
    add.setIcon(TangoIcon.get("actions/list-add", 32));
    // Mnemonics are read from bundle strings through KeyStroke.getKeyStroke, so a missing or badly
    // formed key string fails here during construction.
    add.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("THING_ADD_KEY")).getKeyCode());
    add.setText(bundle.getString("NEW"));
    add.setToolTipText(MnemonicUtils.getTooltip(add));
    add.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    add.setFocusable(false);
    add.setHorizontalTextPosition(JButton.CENTER);
    add.setMinimumSize(new Dimension(60, 60));
    add.setVerticalTextPosition(JButton.BOTTOM);
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        addActionPerformed(evt);
      }
    });
    toolBar.add(add);
    add.getAccessibleContext().setAccessibleName(bundle.getString("NEW"));

    clone.setFont(clone.getFont().deriveFont(clone.getFont().getSize()-1f));
    clone.setIcon(TangoIcon.get("actions/clone", 32));
    clone.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("THING_CLONE_KEY")).getKeyCode());
    clone.setText(bundle.getString("THING_CLONE"));
    clone.setToolTipText(MnemonicUtils.getTooltip(clone));
    clone.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    clone.setFocusable(false);
    clone.setHorizontalTextPosition(JButton.CENTER);
    clone.setMinimumSize(new Dimension(60, 60));
    clone.setVerticalTextPosition(JButton.BOTTOM);
    clone.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cloneActionPerformed(evt);
      }
    });
    toolBar.add(clone);

    edit.setFont(edit.getFont().deriveFont(edit.getFont().getSize()-1f));
    edit.setIcon(OnebitIcon.get("onebit_20", 32));
    edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("THING_EDIT_KEY")).getKeyCode());
    edit.setText(bundle.getString("THING_EDIT"));
    edit.setToolTipText(MnemonicUtils.getTooltip(edit));
    edit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    edit.setFocusable(false);
    edit.setHorizontalTextPosition(JButton.CENTER);
    edit.setMinimumSize(new Dimension(60, 60));
    edit.setVerticalTextPosition(JButton.BOTTOM);
    edit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        editActionPerformed(evt);
      }
    });
    toolBar.add(edit);

    delete.setFont(delete.getFont().deriveFont(delete.getFont().getSize()-1f));
    delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
    delete.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("THING_DELETE_KEY")).getKeyCode());
    delete.setText(bundle.getString("THING_DELETE"));
    delete.setToolTipText(MnemonicUtils.getTooltip(delete));
    delete.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    delete.setFocusable(false);
    delete.setHorizontalTextPosition(JButton.CENTER);
    delete.setMinimumSize(new Dimension(60, 60));
    delete.setVerticalTextPosition(JButton.BOTTOM);
    delete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        deleteActionPerformed(evt);
      }
    });
    toolBar.add(delete);

    print.setFont(print.getFont().deriveFont(print.getFont().getSize()-1f));
    print.setIcon(TangoIcon.get("actions/print", 32));
    print.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("THING_PRINT_KEY")).getKeyCode());
    print.setText(bundle.getString("THING_PRINT"));
    print.setToolTipText(MnemonicUtils.getTooltip(print));
    print.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    print.setFocusable(false);
    print.setHorizontalTextPosition(JButton.CENTER);
    print.setMinimumSize(new Dimension(60, 60));
    print.setVerticalTextPosition(JButton.BOTTOM);
    print.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        printActionPerformed(evt);
      }
    });
    toolBar.add(print);

    copyToClipboard.setFont(copyToClipboard.getFont().deriveFont(copyToClipboard.getFont().getSize()-1f));
    copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 32));
    copyToClipboard.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("THING_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
    copyToClipboard.setText(bundle.getString("THING_CLIPBOARD"));
    copyToClipboard.setToolTipText(MnemonicUtils.getTooltip(copyToClipboard));
    copyToClipboard.setFocusable(false);
    copyToClipboard.setHorizontalTextPosition(JButton.CENTER);
    copyToClipboard.setMinimumSize(new Dimension(60, 60));
    copyToClipboard.setVerticalTextPosition(JButton.BOTTOM);
    copyToClipboard.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        copyToClipboardActionPerformed(evt);
      }
    });
    toolBar.add(copyToClipboard);

    // The first toolbar gets horizontal weight and is anchored to the start of the line; the
    // second toolbar has no weight and is anchored to the end, which pushes it to the opposite
    // side.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 0.5;
    menuPanel.add(toolBar, gridBagConstraints);

    toolBar2.setFloatable(false);
    toolBar2.setRollover(true);
    toolBar2.setBorderPainted(false);
    toolBar2.setOpaque(false);

    settings.setFont(settings.getFont().deriveFont(settings.getFont().getSize()-1f));
    settings.setIcon(TangoIcon.get("emblems/emblem-system", 32));
    settings.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("THING_SETTINGS_KEY")).getKeyCode());
    settings.setText(bundle.getString("THING_SETTINGS"));
    settings.setToolTipText(MnemonicUtils.getTooltip(settings));
    settings.setFocusable(false);
    settings.setHorizontalTextPosition(JButton.CENTER);
    settings.setVerticalTextPosition(JButton.BOTTOM);
    settings.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        settingsActionPerformed(evt);
      }
    });
    toolBar2.add(settings);

    fullScreen.setFont(fullScreen.getFont().deriveFont(fullScreen.getFont().getSize()-1f));
    fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 32));
    fullScreen.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("THING_FULL_SCREEN_KEY")).getKeyCode());
    fullScreen.setText(bundle.getString("THING_FULL_SCREEN"));
    fullScreen.setToolTipText(MnemonicUtils.getTooltip(fullScreen));
    fullScreen.setFocusable(false);
    fullScreen.setHorizontalTextPosition(JToggleButton.CENTER);
    fullScreen.setVerticalTextPosition(JToggleButton.BOTTOM);
    fullScreen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        fullScreenActionPerformed(evt);
      }
    });
    toolBar2.add(fullScreen);

    mnemonics.setFont(mnemonics.getFont().deriveFont(mnemonics.getFont().getSize()-1f));
    mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 32));
    mnemonics.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("THING_SHORTCUTS_KEY")).getKeyCode());
    mnemonics.setText(bundle.getString("THING_SHORTCUTS"));
    mnemonics.setToolTipText(MnemonicUtils.getTooltip(mnemonics));
    mnemonics.setFocusable(false);
    mnemonics.setHorizontalTextPosition(JButton.CENTER);
    mnemonics.setVerticalTextPosition(JButton.BOTTOM);
    mnemonics.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        mnemonicsActionPerformed(evt);
      }
    });
    toolBar2.add(mnemonics);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    menuPanel.add(toolBar2, gridBagConstraints);

    add(menuPanel, BorderLayout.NORTH);
    add(verticalSidePane, BorderLayout.CENTER);
  }// </editor-fold>//GEN-END:initComponents

  /**
   * For an HTML view of a database object, the view is refreshed and update() runs. For a table,
   * the rows are refilled and, when select is true and x is not null, the row with x's id is
   * selected.
   */
  private void refill(Thing x, boolean select) {
    final Component selected = tabbedPane.getSelectedComponent();
    if(selected instanceof HTMLDisplay) {
      HTMLDisplay d = (HTMLDisplay)selected;
      if(d.getObject() instanceof DatabaseObjectInterface) {
        d.refresh();
        update();
        return;
      }
    }
    if(selected instanceof IntegratedTable) {
      final IntegratedTable t = (IntegratedTable)selected;
      t.refill();
      if(select && x != null && t.selectId(x.getId()))
        return;
    }
  }
  
  private void addActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
    // Opens the create flow for a new Thing. If the data structure changed, the module is
    // reinitialized first, so the rebuilt table can select the new object.
    UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Thing.class);
    if(report.dataStructureChanged)
      reinitialize();
    if(report.performed)
      refill((Thing)report.object, true);
  }//GEN-LAST:event_addActionPerformed

  private void editActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
    // The current tab component is cast to a provider of objects, and its selected object is
    // passed to the editor.
    @SuppressWarnings("unchecked")
    AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider)tabbedPane.getSelectedComponent();
    UserEntityReport report = Database.getInstance().getUserEntityHandler().edit((DatabaseObjectInterface)objects.getSelectedObject());
    // Views are refreshed only when the edit was actually carried out.
    if(report.performed) {
      reload();
      update();
    }
  }//GEN-LAST:event_editActionPerformed

  private void removeDeleted() {
    // Closes single-record tabs whose Thing has a null id, which is how this code recognizes a
    // record deleted from the database.
    for(Component c : tabbedPane.getComponents()) {
      if(c instanceof HTMLDisplay) {
        if(((Thing)((HTMLDisplay)c).getObject()).getId() == null)
          tabbedPane.remove(c);
      }
    }
  }
  
  private void deleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteActionPerformed
    @SuppressWarnings("unchecked")
    AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider)tabbedPane.getSelectedComponent();
    // Deletes the objects offered by the current tab's provider; the handler's report decides
    // whether the views are refreshed.
    UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
    if(report.performed) {
      reload();
      update();
      // Runs after reload() and update(), so the tables are up to date before stale record tabs
      // are closed.
      removeDeleted();
    }
  }//GEN-LAST:event_deleteActionPerformed

  private void printActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printActionPerformed
    final Component component = tabbedPane.getSelectedComponent();
    // The print menu opens just below the print button, at y equal to the button's height.
    Database.getInstance().getUserEntityHandler().print(print, (AutoCloseableIteratorProvider)component, this, 22, 0, print.getHeight());
  }//GEN-LAST:event_printActionPerformed

  private void copyToClipboardActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_copyToClipboardActionPerformed
    final Component component = tabbedPane.getSelectedComponent();
    // The copy menu is anchored below the copy button in the same way as the print menu.
    Database.getInstance().getUserEntityHandler().copy(copyToClipboard, (AutoCloseableIteratorProvider)component, this, 22, 0, copyToClipboard.getHeight());
  }//GEN-LAST:event_copyToClipboardActionPerformed

  private void mnemonicsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnemonicsActionPerformed

  }//GEN-LAST:event_mnemonicsActionPerformed

  private void settingsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_settingsActionPerformed
    // The dialog is not opened if the user lacks permission to change settings.
    if(!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized()) {
      return;
    }
    final ThingSettingsDialog d = new ThingSettingsDialog();
    d.initialize();
    SuperDialog sd = new SuperDialog(d);
    // Only a confirmed dialog is applied. deinitialize runs before Settings.store, so whatever it
    // writes into Settings is saved, and the main window is then refreshed.
    if(sd.showDialog()) {
      d.deinitialize();
      Settings.getInstance().store();
      MainWindow.getInstance().update(true);
    }
  }//GEN-LAST:event_settingsActionPerformed

  private void cloneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cloneActionPerformed
    @SuppressWarnings("unchecked")
    AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider)tabbedPane.getSelectedComponent();
    UserEntityReport report =
            Database.getInstance().getUserEntityHandler().clone((DatabaseObjectInterface)objects.getSelectedObject());
    if(report.performed) {
      reload();
      update();
    }
  }//GEN-LAST:event_cloneActionPerformed

  private void fullScreenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fullScreenActionPerformed
    // The target mode is taken from the window's current state rather than from the toggle button,
    // and the icon shows the mode that clicking again would switch to.
    boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
    fullScreen.setIcon(targetFullScreen ? TangoIcon.get("actions/view-smallscreen", 32) : TangoIcon.get("actions/view-fullscreen", 32));
    MainWindow.getInstance().setFullScreen(targetFullScreen);
  }//GEN-LAST:event_fullScreenActionPerformed
  @Override
  public void initialize() {
    // Loads the stored tabs, which calls extendedTabAction for each one, then prepares the footer,
    // side pane and embedded buttons before the first reload and update.
    tabbedPane.load();
    footPanel.initialize();
    verticalSidePane.initialize();
    for(EmbeddedButtonInterface b : embeddedButtons)
      b.refreshVisibility();
    reload();
    update();
    Component c = tabbedPane.getSelectedComponent();
    if(c!= null) c.requestFocusInWindow();
    // Set last, so tab changes fired during the setup above do not trigger reloads.
    initialized = true;
  }
  @Override
  public void deinitialize() {
    // Stores the open tabs so that the next initialize() can restore them.
    footPanel.deinitialize();
    verticalSidePane.deinitialize();
    tabbedPane.store();
  }
  @Override
  public void reinitialize() {
    // Takes down the footer and side pane, rebuilds the tabbed pane, then goes through the same
    // setup and refresh steps as initialize() without loading tabs or moving focus.
    footPanel.deinitialize();
    verticalSidePane.deinitialize();
    tabbedPane.reinitialize();
    footPanel.initialize();
    verticalSidePane.initialize();
    for(EmbeddedButtonInterface b : embeddedButtons)
      b.refreshVisibility();
    reload();
    update();
  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton add;
  private JButton clone;
  private JButton copyToClipboard;
  private JButton delete;
  private JButton edit;
  private FooterContainer footPanel;
  private JToggleButton fullScreen;
  private JPanel menuPanel;
  private JButton mnemonics;
  private JButton print;
  private JButton settings;
  private ExtendedTabbedPane tabbedPane;
  private JToolBar toolBar;
  private JToolBar toolBar2;
  private VerticalSidePane verticalSidePane;
  // End of variables declaration//GEN-END:variables
}
//-----------------------------------------------------------------------------
