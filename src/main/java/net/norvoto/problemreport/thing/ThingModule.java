/*
 * Shows one customer's Thing and ProThing records as list tabs and detail tabs inside a card
 * panel, with a toolbar of record actions and a footer and side pane for the current selection.
 * Tab switches, table selections and toolbar actions all lead to update(), which rebuilds the
 * shared selection fields (selectedThing, selectedProThing, selectedCustomer). It then enables
 * buttons through updateMenu and passes the selection to the footer, the side pane and the
 * embedded buttons. Most record actions call update() first (except in embedded database mode) and
 * then read those fields. initialize() must run before tab changes are acted on. Tables are
 * filtered by the customer id from ProblemReportAccess, and a missing user or customer id switches
 * the panel to its "noPrivilege" card.
 */
package net.norvoto.problemreport.thing;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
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
import net.norvoto.problemreport.problemreport.ProblemReportAccess;
import net.norvoto.problemreport.thing.pro.ProThing;
import net.norvoto.problemreport.thing.pro.ProThingTable;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.swings.HelpButton;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.DisplayerFrame;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.module.ModulePanelAdapter;
import net.norvoto.ws.module.footer.FooterContainer;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.status.Notification;
import net.norvoto.ws.status.NotificationActionListener;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.swings.VerticalSidePane;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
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
 * Thing panel.
 */
public final class ThingModule extends ModulePanelAdapter implements Initializer, ListSelectionListener, NotificationActionListener, ExtendedTabEventListener, ChangeListener, ActionListener, CommonComponentListener {

  /**
   * Extra toolbar buttons; each is registered with this module as its action listener, and
   * update() gives every one the currently selected tab component. Being a HashSet, their
   * iteration order is not fixed.
   */
  private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<>();

  /** Module key. */
  public static final String KEY = "thing";

  /**
   * Set to true only at the end of initialize(), so stateChanged ignores tab changes made while
   * tabs are first loaded; deinitialize() does not reset it.
   */
  private boolean initialized = false;

  /**
   * Recomputed by update(): set from a ThingTable selection or from the Thing of a detail tab, and
   * never set together with selectedProThing.
   */
  private Thing selectedThing;

  /**
   * Set only when a ProThingTable row is selected and its record still loads; otherwise null.
   */
  private ProThing selectedProThing;

  /**
   * Loaded from the customer id of whichever of selectedThing or selectedProThing is set; null
   * when neither has a customer id.
   */
  private Customer selectedCustomer;

  /**
   * One background timer per module instance; it runs the deadline-notification task off the Swing
   * event thread.
   */
  private final Timer timer = new Timer();

  /**
   * Stays null until doAfterStart schedules it; the null check there keeps repeated calls from
   * scheduling a second task.
   */
  private TimerTask notificationTask;

  /** 6 sec. */
  private static final long NOTIFICATION_START_DELAY = 6000;

  /** 30 min. */
  private static final long NOTIFICATION_UPDATE_PERIOD = 1800000;

  /**
   * Tables and detail editor panes are registered here when their tabs are created, tying them to
   * this module's CommonComponentListener methods such as mouseDoubleClicked and enterKeyPressed.
   */
  private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);

  /**
   * Open ThingPanel.
   */
  public ThingModule() {

    // All components used below are created here, so this call must come before any of them is
    // configured.
    initComponents();

    this.setKey(ThingModule.KEY);

    // The side pane hosts the tabbed pane as its main component and the footer as its side
    // component.
    this.verticalSidePane.setKey("object");
    this.verticalSidePane.setMainComponent(this.tabbedPane);
    this.verticalSidePane.setSideComponent(this.footPanel);

    // As the first embedded button, this one also causes addEmbeddedButton to put a separator
    // panel into the toolbar before it.
    this.addEmbeddedButton(new TableSaverButton(32,false));

    this.footPanel.setKey(ThingModule.KEY);

    // Text the footer shows while no record is selected.
    this.footPanel.setEmptyMessage("NINCS KIVÁLASZTOTT TÁRGY");

    this.footPanel.addFooterComponent(new ThingFootPanel(), true);

    // The footer starts hidden.
    this.footPanel.setVisible(false);

    // The footer's "update" command reaches actionPerformed, which rebuilds the module and
    // reselects the previous Thing.
    this.footPanel.getActionListenerSet().addActionListener(this);

    this.tabbedPane.setKey(ThingModule.KEY);

    this.tabbedPane.setDefaultTabs(new ThingTabs());

    // Stored tabs are restored through extendedTabAction, and each tab switch fires stateChanged.
    this.tabbedPane.setExtendedTabEventListener(this);
    this.tabbedPane.addChangeListener(this);

    this.tabbedPane.setBackgroundLabel("TÁBLÁZAT MEGNYITÁSA");
    this.tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
    // An action from the tabbed pane itself opens or selects the all-things list in
    // actionPerformed.
    this.tabbedPane.getActionListenerSet().addActionListener(this);

    // Both buttons sit on the "noPrivilege" card and are handled in actionPerformed.
    this.recheck.addActionListener(this);
    this.logout.addActionListener(this);

    this.setMnemonicsTip();
  }

  /**
   * Opens the user-entity context menu at the click point over the clicked component. The selected
   * tab component serves as the record source, and for an IntegratedTable that table's own menu is
   * passed as well.
   */
  public void mouseRightClicked(final MouseEvent e) {
    final Component component = this.tabbedPane.getSelectedComponent();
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
   * The configured TableRecordAction for a double click picks the handler; any other value does
   * nothing. Handlers get a null event because they never read it.
   */
  public void mouseDoubleClicked(final MouseEvent e) {
    final TableRecordAction action = TableRecordAction.actionByDoubleClick();
    if (action == TableRecordAction.EDIT) {
      this.editActionPerformed(null);
    } else if (action == TableRecordAction.OPEN_IN_NEW_TAB) {
      this.openInTabActionPerformed(null);
    } else if (action == TableRecordAction.OPEN_IN_NEW_WINDOW) {
      this.openInWindowActionPerformed(null);
    }
  }

  /**
   * Same dispatch as a double click, but reads the action configured for the Enter key.
   */
  public void enterKeyPressed(final KeyEvent e) {
    final TableRecordAction action = TableRecordAction.actionByEnter();
    if (action == TableRecordAction.EDIT) {
      this.editActionPerformed(null);
    } else if (action == TableRecordAction.OPEN_IN_NEW_TAB) {
      this.openInTabActionPerformed(null);
    } else if (action == TableRecordAction.OPEN_IN_NEW_WINDOW) {
      this.openInWindowActionPerformed(null);
    }
  }

  /**
   * Runs the toolbar delete with a null event, then refreshes the button states.
   */
  public void deleteKeyPressed(final KeyEvent e) {
    this.deleteActionPerformed(null);
    this.updateMenu();
  }

  /**
   * Like a right click, but the menu is anchored to the selected tab component at the given point.
   */
  public void contextKeyPressed(final KeyEvent e, final Point p) {
    final Component component = this.tabbedPane.getSelectedComponent();
    Database.getInstance().getUserEntityHandler().popup(
      this.tabbedPane.getSelectedComponent(),
      (AutoCloseableIteratorProvider) component,
      this,
      22,
      p.x,
      p.y,
      component instanceof IntegratedTable ? ((IntegratedTable) component).createMenu(22) : null
    );
  }

  public String getDescription() {
    return Thing.getName();
  }
  
  public String getToolbarTitle() {
    return Thing.getName();
  }

  /**
   * Add footer component.
   *
   * @param f component
   * @param border border
   */
  public void addFooterComponent(final FooterTabInterface f, final boolean border) {
    this.footPanel.addFooterComponent(f, border);
  }

  /**
   * Restores a stored tab from its data. A table type rebuilds a default list tab; a display type
   * with an Integer value reloads that Thing and opens its detail tab. Tabs are added here
   * directly and null is always returned.
   */
  public ExtendedTab extendedTabAction(final ExtendedTabEvent e) {

    final ExtendedTabData data = e.getData();

    // The type is compared boxed with Objects.equals, so a null type matches neither branch and
    // nothing is opened.
    if (Objects.equals(data.getType(), Byte.valueOf(ExtendedTabList.TABLE_TYPE))) {

      this.addTableTab(this.tabbedPane.loadDefaultTab(data));

    } else if (Objects.equals(data.getType(), Byte.valueOf(ExtendedTabList.DISPLAY_TYPE)) && data.getValue() instanceof Integer) {

      final Thing x = new Thing();
      x.setId((Integer) data.getValue());
      Database.getInstance().getEntityHandler().load(x);
      // A null id after loading is treated as a record that no longer exists, so no detail tab is
      // opened for it.
      if (x.getId() != null) {
        this.addObjectTab(x);
      }

    }

    return null;
  }

  @Override
  public void stateChanged(final ChangeEvent e) {
    // Tab switches made before the first initialize() completes are ignored.
    if (this.initialized) {
      this.reload();
      this.update();
    }
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    // Dispatch depends on the event source; any source not matched below, such as an embedded
    // button, falls through to reload and update.
    if (e.getSource() == this.footPanel) {
      if (e.getActionCommand().equals("update")) {
        // The Thing is kept before the rebuild because initialize() calls update(), which clears
        // selectedThing.
        final Thing x = this.selectedThing;
        this.deinitialize();
        this.initialize();
        final Component c = this.tabbedPane.getSelectedComponent();
        if (c instanceof IntegratedTable) {
          // Refills the table and selects the kept Thing's id again; with no Thing kept nothing is
          // selected.
          this.refill(x, true);
        }
      }
    } else if (e.getSource() instanceof IntegratedTable) {
      if (e.getActionCommand().equals("refill")) {
        this.update();
      }
    } else if (e.getSource() == this.recheck) {
      // Access data is reset before checkPermissions, which also switches to the matching card.
      ProblemReportAccess.reset();
      if (!this.checkPermissions()) {
        // Still no user or customer: an info message is shown and the "noPrivilege" card stays
        // visible.
        Io.showInfoMessage("Hibajelentő használati jog", "Ön továbbra sem jogosult a hibajelentő használatára.");
      } else {
        this.deinitialize();
        this.initialize();
      }
    } else if (e.getSource() == this.logout) {
      // Asks the authorization handler for a new login as a different user.
      Database.getInstance().getAuthorizationHandler().relogin();
    } else if (e.getSource() == this.tabbedPane) {
      this.addTableTab(ThingTabs.ALL_TAB);
    } else {
      this.reload();
      this.update();
    }
  }

  /**
   * Registers a button and, if it is a Component, places it in the toolbar. Non-component buttons
   * only get the listener and the component handed over by update().
   */
  public void addEmbeddedButton(final EmbeddedButtonInterface b) {
    this.embeddedButtons.add(b);
    b.getActionListenerSet().addActionListener(this);
    if (b instanceof Component) {
      // A size of 1 means this is the first button, so a 16x42 panel with a 6x32 vertical
      // separator goes in before it, matching the toolbar's own separator panels.
      if (this.embeddedButtons.size() == 1) {
        Dimension d = new Dimension(16,42);
        JPanel p = new JPanel();
        p.setOpaque(false);
        p.setLayout(new FlowLayout());
        p.setMinimumSize(d);
        p.setPreferredSize(d);
        JSeparator s = new JSeparator();
        s.setOrientation(JSeparator.VERTICAL);
        d = new Dimension(6,32);
        s.setPreferredSize(d);
        s.setMinimumSize(d);
        p.add(s);
        this.toolBar.add(p);
      }
      this.toolBar.add((Component) b);
    }
  }

  public Icon getIcon(final int size) {
    return Thing.getIcon(size);
  }

  /**
   * Registers this module's data structure and settings privilege with the database before startup
   * completes.
   */
  public void doBeforeStart() {
    Database.getInstance().registerDataStructure(ThingDataStructure.class);
    Database.getInstance().getMultiEngine().addPrivilege(ThingPrivilege.MODIFY_SETTINGS);
  }

  @Override
  public void doAfterStart() {
    super.doAfterStart();
    // Runs only when the notifications setting is on (default false) and no task exists yet. The
    // first run comes after 6 s, then one every 30 min.
    if (this.notificationTask == null && Settings.getInstance().get("status.notificationsEnabled", false)) {
      this.notificationTask = new TimerTask() {
        @Override
        public void run() {
          // Skipped, not queued, when the database is not running or is busy; the next run comes
          // one period later.
          if (Database.getInstance().isRunning() && !Database.getInstance().isBusy()) {
            // This module is passed as the notification listener, so clicking a created
            // notification calls action().
            new DataTable("THING", true).createDeadlineNotifications(Thing.class, ThingModule.this);
          }
        }
      };
      this.timer.schedule(this.notificationTask, NOTIFICATION_START_DELAY, NOTIFICATION_UPDATE_PERIOD);
    }
  }

  /**
   * Brings this module forward for any notification. Only a Thing user object also opens its
   * detail tab and removes the notification from the status bar.
   */
  public void action(final Notification n) {
    MainWindow.getInstance().getMainToolBar().showModule(this);
    if (n.getUserObject() instanceof Thing) {
      this.addObjectTab((Thing) n.getUserObject());
      StatusBar.getInstance().hideNotifications();
      StatusBar.getInstance().removeNotification(n);
    }
  }

  @Override
  public void valueChanged(final ListSelectionEvent e) {
    // Events still marked as adjusting are skipped, so a drag selection triggers one update when
    // it settles.
    if (!e.getValueIsAdjusting()) {
      this.update();
    }
  }

  /**
   * Popup filled with print items by the selected Thing; it stays empty when nothing is selected.
   */
  private class PrintPopup extends JPopupMenu {
    PrintPopup() {
      if (ThingModule.this.selectedThing != null) {
        ThingModule.this.selectedThing.addPrintPopupItems(this, this, 22);
      }
    }
  }

  /**
   * Popup filled with copy items by the selected Thing; it stays empty when nothing is selected.
   */
  private class CopyPopup extends JPopupMenu {
    CopyPopup() {
      if (ThingModule.this.selectedThing != null) {
        ThingModule.this.selectedThing.addCopyPopupItems(this, this, 22);
      }
    }
  }

  /**
   * Builds the shortcut tooltip of the help button from the buttons' mnemonics.
   */
  private void setMnemonicsTip() {

    final HTMLMnemonicsTips tips = new HTMLMnemonicsTips("Gyorsbillentyűk", this.mnemonics);

    tips.addSeparator();
    tips.addMnemonic("Táblázatok", this.newTab);
    tips.addMnemonic("Keresés", this.search);
    tips.addMnemonic("Új", this.add);
    tips.addMnemonic("Szerkesztés", this.edit);
    tips.addMnemonic("Törlés", this.delete);
    tips.addMnemonic("Nyomtatás", this.print);
    tips.addMnemonic("Megynyitás új fülön", this.openInTab);
    tips.addMnemonic("Megynyitás új ablakban", this.openInWindow);
    tips.addMnemonic("Másolás vágólapra", this.copyToClipboard);
    // These two entries give fixed key codes (E and Z) rather than a toolbar button.
    tips.addMnemonic("Mentés fájlba", KeyStroke.getKeyStroke("E").getKeyCode());
    tips.addMnemonic("Számla", KeyStroke.getKeyStroke("Z").getKeyCode());
    tips.addSeparator();
    tips.addMnemonic("Teljes képernyő", this.fullScreen);
    tips.addMnemonic("Gyorsbillentyűk", this.mnemonics);

    tips.addSeparator();
    // The last two sections pair a button's mnemonic with a second key (O for the tabs button, A
    // for print).
    tips.addMnemonic("Összes tárgy", this.newTab, KeyStroke.getKeyStroke("O").getKeyCode());

    tips.addSeparator();
    tips.addMnemonic("Adatlap nyomtatása", this.print, KeyStroke.getKeyStroke("A").getKeyCode());

    this.mnemonics.setToolTipText(tips.getSource(true, true));
  }

  /**
   * Reload table.
   */
  public void reload() {
    // Does nothing without a user or customer id. Otherwise it refills a table tab or refreshes a
    // detail tab; other components, or no tab at all, are ignored.
    if (ProblemReportAccess.getProblemReportUser().getId() == null || ProblemReportAccess.getCustomer().getId() == null) {
      return;
    }
    final Component c = this.tabbedPane.getSelectedComponent();
    if (c instanceof IntegratedTable) {
      final IntegratedTable t = (IntegratedTable) c;
      t.refill();
    } else if (c instanceof HTMLDisplay) {
      final HTMLDisplay d = (HTMLDisplay) c;
      d.refresh();
    }
  }

  /**
   * Update object panel.
   */
  private void update() {

    // Exceptions are logged rather than thrown, so a failing load cannot break the calling
    // listener.
    try {

      // The fields are cleared first, so any path that finds no selection leaves all three null.
      this.selectedThing = null;
      this.selectedProThing = null;
      this.selectedCustomer = null;

      this.verticalSidePane.clear();

      // Stays null when nothing is selected; otherwise it holds the database ids sent to the
      // footer.
      Collection<Integer> indices = null;
      final Component c = this.tabbedPane.getSelectedComponent();
      if (c instanceof ThingTable) {
        this.selectedThing = ((ThingTable) c).getSelectedObject();
        if (this.selectedThing != null) {
          indices = ((ThingTable) c).getSelectedDbIndices();
        }
      } else if (c instanceof ProThingTable) {
        final ProThingTable proTable = (ProThingTable) c;
        // A null index (no usable selected row) leaves the ProThing selection empty.
        final Integer i = proTable.getDbIndex(proTable.getTable().getSelectedRow());
        if (i != null) {
          this.selectedProThing = new ProThing();
          this.selectedProThing.setId(i);
          Database.getInstance().getEntityHandler().load(this.selectedProThing);
          if (this.selectedProThing.getId() != null) {
            indices = ((ProThingTable) c).getSelectedDbIndices();
          } else {
            this.selectedProThing = null;
            this.reload();
            StatusBar.getInstance().setWarningMessage("Egy vagy több kijelölt rekordot töröltek, ezért a műveletet nem lehetett végrehajtani.");
          }
        }
      } else if (c instanceof HTMLDisplay) {
        this.selectedThing = (Thing) ((HTMLDisplay) c).getObject();
        // A detail tab whose Thing has lost its id is closed, and the selection stays empty.
        if (this.selectedThing.id != null) {
          indices = Arrays.asList(this.selectedThing.getId());
        } else {
          this.selectedThing = null;
          this.tabbedPane.remove(c);
        }
      }

      if (this.selectedThing != null && this.selectedThing.getCustomerId() != null) {
        this.selectedCustomer = new Customer();
        this.selectedCustomer.setId(this.selectedThing.getCustomerId());
        Database.getInstance().getEntityHandler().load(this.selectedCustomer);
      }

      // At most one of the two blocks runs, because the ProThing and Thing selections never
      // coexist.
      if (this.selectedProThing != null && this.selectedProThing.getCustomerId() != null) {
        this.selectedCustomer = new Customer();
        this.selectedCustomer.setId(this.selectedProThing.getCustomerId());
        Database.getInstance().getEntityHandler().load(this.selectedCustomer);
      }

      this.updateMenu();

      // Always two entries, either of which may be null: the Thing, or else the ProThing, then the
      // customer.
      final List objects = Arrays.asList(this.selectedThing == null ? this.selectedProThing : this.selectedThing, (AbstractDatabaseObject) this.selectedCustomer);

      for (final EmbeddedButtonInterface b : this.embeddedButtons) {
        b.setComponent(c);
      }

      this.footPanel.setObjects(objects, indices);
      // The side pane receives only the Thing; with a ProThing selected it gets null.
      this.verticalSidePane.setObject(this.selectedThing);

    } catch (final Exception e) {
      Log.error("Update selected.", e);
    }
  }

  void updateMenu() {

    // With a Thing selected every record button is enabled. With a ProThing only edit and delete
    // are enabled. With nothing selected all are disabled. Add, search and the tabs button are not
    // touched here.
    final boolean enabled = this.selectedThing != null;

    this.delete.setEnabled(enabled);
    this.print.setEnabled(enabled);
    this.separatorPanel2.setEnabled(enabled);
    this.openInTab.setEnabled(enabled);
    this.openInWindow.setEnabled(enabled);
    this.separatorPanel3.setEnabled(enabled);
    this.copyToClipboard.setEnabled(enabled);

    if (this.selectedThing != null) {
      this.edit.setEnabled(true);
    } else if (this.selectedProThing != null) {
      this.edit.setEnabled(true);
      this.delete.setEnabled(true);
    } else {
      this.edit.setEnabled(false);
    }
  }

  void addTableTab(final ExtendedTab tab) {
    // An open tab with the same title is reused. Otherwise only the two shared tab constants are
    // built, matched by reference; any other tab is ignored.
    final int i = this.tabbedPane.indexOfTab(tab.getTitle());
    if (i != -1) {
      this.tabbedPane.setSelectedIndex(i);
    } else if (tab == ThingTabs.ALL_TAB) {
      this.addThingTab(tab);
    } else if (tab == ThingTabs.ALL_PRO_TAB) {
      this.addProThingTab(tab);
    }
  }

  private void addThingTab(final ExtendedTab tab) {
    // The table key is "thing." plus the tab's data value. The extra filter keeps it to the
    // current customer; for example, customer id 42 gives "T.CUSTOMER_ID=42".
    final ThingTable table = new ThingTable();
    table.setKey(ThingModule.KEY + "." + tab.getData().getValue());
    table.setType(IntegratedTable.DATABASE_TYPE);
    table.setFocusStoreEnabled(true);
    table.setExtraFilter("T.CUSTOMER_ID=" + ProblemReportAccess.getCustomer().getId());
    this.componentListenerAdaptor.addComponent(table.getTable());
    table.getTable().getSelectionModel().addListSelectionListener(this);
    tab.setPaneComponent(table);
    this.tabbedPane.addTab(tab);
    // Selecting the new tab fires stateChanged, which fills and updates it once initialized.
    this.tabbedPane.setSelectedComponent(tab.getPaneComponent());
  }

  private void addProThingTab(final ExtendedTab tab) {
    // Same setup as addThingTab, but with a ProThingTable so update() takes its ProThing branch.
    final ProThingTable table = new ProThingTable();
    table.setKey(ThingModule.KEY + "." + tab.getData().getValue());
    table.setType(IntegratedTable.DATABASE_TYPE);
    table.setFocusStoreEnabled(true);
    table.setExtraFilter("T.CUSTOMER_ID=" + ProblemReportAccess.getCustomer().getId());
    this.componentListenerAdaptor.addComponent(table.getTable());
    table.getTable().getSelectionModel().addListSelectionListener(this);
    tab.setPaneComponent(table);
    this.tabbedPane.addTab(tab);
    this.tabbedPane.setSelectedComponent(tab.getPaneComponent());
  }

  /**
   * Add new Thing tab.
   *
   */
  void addObjectTab(final Thing x) {
    // A null Thing is ignored. The title "<name>: <id>" identifies the tab, so opening the same
    // record again selects the existing tab.
    if (x != null) {
      final String title = Thing.getName() + ": " + String.valueOf(x.getId());
      final int i = this.tabbedPane.indexOfTab(title);
      if (i != -1) {
        this.tabbedPane.setSelectedIndex(i);
      } else {
        final ExtendedTab tab = new ExtendedTab();
        tab.setTitle(title);
        tab.setIcon(Thing.getIcon(22));
        final HTMLDisplay display = new HTMLDisplay(new ThingHTMLPage());
        this.componentListenerAdaptor.addComponent(display.getEditorPane());
        display.setObject(x);
        tab.setPaneComponent(display);
        // Storing the display type with the id lets extendedTabAction reopen this tab after a
        // restart.
        tab.setData(new ExtendedTabData(ExtendedTabList.DISPLAY_TYPE, x.getId()));
        this.tabbedPane.addTab(tab);
        this.tabbedPane.setSelectedComponent(tab.getPaneComponent());
        this.updateMenu();
      }
    }
  }

  private void selectTable(final DatabaseObjectInterface x) {
    // Brings the list tab for the record's type forward after creation; other types and null
    // change nothing.
    if (x == null) {
      return;
    }
    if (x instanceof Thing) {
      this.tabbedPane.selectTab(true, ThingTabs.ALL_TAB);
    } else if (x instanceof ProThing) {
      this.tabbedPane.selectTab(true, ThingTabs.ALL_PRO_TAB);
    }
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    // Builds two cards: "active", holding the toolbars and the side pane, and "noPrivilege",
    // holding the warning and two buttons. checkPermissions switches between them by these names.
    this.footPanel = new FooterContainer();
    this.tabbedPane = new ExtendedTabbedPane();
    this.active = new JPanel();
    this.menuPanel = new JPanel();
    this.toolBar = new JToolBar();
    this.newTab = new JButton();
    this.search = new JButton();
    this.separatorPanel1 = new JPanel();
    this.separator1 = new JSeparator();
    this.add = new JButton();
    this.edit = new JButton();
    this.delete = new JButton();
    this.print = new JButton();
    this.separatorPanel2 = new JPanel();
    this.separator2 = new JSeparator();
    this.openInTab = new JButton();
    this.openInWindow = new JButton();
    this.separatorPanel3 = new JPanel();
    this.separator3 = new JSeparator();
    this.copyToClipboard = new JButton();
    this.toolBar2 = new JToolBar();
    this.fullScreen = new JButton();
    this.mnemonics = new HelpButton();
    this.verticalSidePane = new VerticalSidePane();
    this.noPrivilege = new JPanel();
    this.warning = new JLabel();
    this.logout = new JButton();
    this.recheck = new JButton();

    this.setLayout(new CardLayout());

    this.active.setLayout(new BorderLayout());

    this.menuPanel.setOpaque(false);
    this.menuPanel.setLayout(new BorderLayout());

    this.toolBar.setFloatable(false);
    this.toolBar.setRollover(true);
    this.toolBar.setBorderPainted(false);
    this.toolBar.setOpaque(false);

    this.newTab.setIcon(TangoIcon.get("actions/table",32));
    this.newTab.setMnemonic(KeyStroke.getKeyStroke("D").getKeyCode());
    this.newTab.setToolTipText("Tárgyak "+MnemonicUtils.getTooltip(this.newTab));
    this.newTab.setFocusable(false);
    this.newTab.setHorizontalTextPosition(SwingConstants.CENTER);
    this.newTab.setMaximumSize(new java.awt.Dimension(44, 44));
    this.newTab.setMinimumSize(new Dimension(44, 44));
    this.newTab.setPreferredSize(new java.awt.Dimension(44, 44));
    this.newTab.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.newTab.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          ThingModule.this.newTabActionPerformed(evt);
        }
      });
    this.toolBar.add(this.newTab);

    this.search.setIcon(TangoIcon.get("actions/system-search",32));
    this.search.setMnemonic(KeyStroke.getKeyStroke("K").getKeyCode());
    this.search.setToolTipText("Keresés "+MnemonicUtils.getTooltip(this.search));
    this.search.setFocusable(false);
    this.search.setHorizontalTextPosition(SwingConstants.CENTER);
    this.search.setMaximumSize(new java.awt.Dimension(44, 44));
    this.search.setMinimumSize(new Dimension(44, 44));
    this.search.setPreferredSize(new java.awt.Dimension(44, 44));
    this.search.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.search.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          ThingModule.this.searchActionPerformed(evt);
        }
      });
    this.toolBar.add(this.search);

    this.separatorPanel1.setOpaque(false);

    this.separator1.setOrientation(JSeparator.VERTICAL);
    this.separator1.setMinimumSize(new java.awt.Dimension(6, 32));
    this.separator1.setOpaque(true);
    this.separator1.setPreferredSize(new java.awt.Dimension(6, 32));
    this.separatorPanel1.add(this.separator1);

    this.toolBar.add(this.separatorPanel1);

    this.add.setIcon(TangoIcon.get("actions/list-add",32));
    this.add.setMnemonic(KeyStroke.getKeyStroke("U").getKeyCode());
    this.add.setToolTipText("Új "+MnemonicUtils.getTooltip(this.add));
    this.add.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    this.add.setFocusable(false);
    this.add.setHorizontalTextPosition(SwingConstants.RIGHT);
    this.add.setMaximumSize(new java.awt.Dimension(44, 44));
    this.add.setMinimumSize(new Dimension(44, 44));
    this.add.setPreferredSize(new java.awt.Dimension(44, 44));
    this.add.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          ThingModule.this.addActionPerformed(evt);
        }
      });
    this.toolBar.add(this.add);

    this.edit.setIcon(OnebitIcon.get("onebit_20",32));
    this.edit.setMnemonic(KeyStroke.getKeyStroke("S").getKeyCode());
    this.edit.setToolTipText("Szerkesztés "+MnemonicUtils.getTooltip(this.edit));
    this.edit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    this.edit.setFocusable(false);
    this.edit.setHorizontalTextPosition(SwingConstants.RIGHT);
    this.edit.setMaximumSize(new java.awt.Dimension(44, 44));
    this.edit.setMinimumSize(new Dimension(44, 44));
    this.edit.setPreferredSize(new java.awt.Dimension(44, 44));
    this.edit.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          ThingModule.this.editActionPerformed(evt);
        }
      });
    this.toolBar.add(this.edit);

    this.delete.setIcon(TangoIcon.get("actions/edit-delete",32));
    this.delete.setMnemonic(KeyStroke.getKeyStroke("T").getKeyCode());
    this.delete.setToolTipText("Törlés "+MnemonicUtils.getTooltip(this.delete));
    this.delete.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    this.delete.setFocusable(false);
    this.delete.setHorizontalTextPosition(SwingConstants.RIGHT);
    this.delete.setMaximumSize(new java.awt.Dimension(44, 44));
    this.delete.setMinimumSize(new Dimension(44, 44));
    this.delete.setPreferredSize(new java.awt.Dimension(44, 44));
    this.delete.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          ThingModule.this.deleteActionPerformed(evt);
        }
      });
    this.toolBar.add(this.delete);

    this.print.setIcon(TangoIcon.get("actions/print",32));
    this.print.setMnemonic(KeyStroke.getKeyStroke("N").getKeyCode());
    this.print.setToolTipText("Nyomtatás "+MnemonicUtils.getTooltip(this.print));
    this.print.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    this.print.setFocusable(false);
    this.print.setHorizontalTextPosition(SwingConstants.RIGHT);
    this.print.setMaximumSize(new java.awt.Dimension(44, 44));
    this.print.setMinimumSize(new Dimension(44, 44));
    this.print.setPreferredSize(new java.awt.Dimension(44, 44));
    this.print.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          ThingModule.this.printActionPerformed(evt);
        }
      });
    this.toolBar.add(this.print);

    this.separatorPanel2.setOpaque(false);

    this.separator2.setOrientation(JSeparator.VERTICAL);
    this.separator2.setMinimumSize(new java.awt.Dimension(6, 32));
    this.separator2.setOpaque(true);
    this.separator2.setPreferredSize(new java.awt.Dimension(6, 32));
    this.separatorPanel2.add(this.separator2);

    this.toolBar.add(this.separatorPanel2);

    this.openInTab.setIcon(TangoIcon.get("actions/tab-new",32));
    this.openInTab.setMnemonic(KeyStroke.getKeyStroke("F").getKeyCode());
    this.openInTab.setToolTipText("Megynyitás új fülön "+MnemonicUtils.getTooltip(this.openInTab));
    this.openInTab.setFocusable(false);
    this.openInTab.setHorizontalTextPosition(SwingConstants.CENTER);
    this.openInTab.setMaximumSize(new java.awt.Dimension(44, 44));
    this.openInTab.setMinimumSize(new Dimension(44, 44));
    this.openInTab.setPreferredSize(new java.awt.Dimension(44, 44));
    this.openInTab.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.openInTab.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          ThingModule.this.openInTabActionPerformed(evt);
        }
      });
    this.toolBar.add(this.openInTab);

    this.openInWindow.setIcon(TangoIcon.get("actions/window-new",32));
    this.openInWindow.setMnemonic(KeyStroke.getKeyStroke("A").getKeyCode());
    this.openInWindow.setToolTipText("Megynyitás új ablakban "+MnemonicUtils.getTooltip(this.openInWindow));
    this.openInWindow.setFocusable(false);
    this.openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
    this.openInWindow.setMaximumSize(new java.awt.Dimension(44, 44));
    this.openInWindow.setMinimumSize(new Dimension(44, 44));
    this.openInWindow.setPreferredSize(new java.awt.Dimension(44, 44));
    this.openInWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.openInWindow.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          ThingModule.this.openInWindowActionPerformed(evt);
        }
      });
    this.toolBar.add(this.openInWindow);

    this.separatorPanel3.setOpaque(false);

    this.separator3.setOrientation(JSeparator.VERTICAL);
    this.separator3.setMinimumSize(new java.awt.Dimension(6, 32));
    this.separator3.setOpaque(true);
    this.separator3.setPreferredSize(new java.awt.Dimension(6, 32));
    this.separatorPanel3.add(this.separator3);

    this.toolBar.add(this.separatorPanel3);

    this.copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy",32));
    this.copyToClipboard.setMnemonic(KeyStroke.getKeyStroke("M").getKeyCode());
    this.copyToClipboard.setToolTipText("Másolás vágólapra "+MnemonicUtils.getTooltip(this.copyToClipboard));
    this.copyToClipboard.setFocusable(false);
    this.copyToClipboard.setHorizontalTextPosition(SwingConstants.CENTER);
    this.copyToClipboard.setMaximumSize(new java.awt.Dimension(44, 44));
    this.copyToClipboard.setMinimumSize(new Dimension(44, 44));
    this.copyToClipboard.setPreferredSize(new java.awt.Dimension(44, 44));
    this.copyToClipboard.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.copyToClipboard.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          ThingModule.this.copyToClipboardActionPerformed(evt);
        }
      });
    this.toolBar.add(this.copyToClipboard);

    this.menuPanel.add(this.toolBar,BorderLayout.WEST);

    this.toolBar2.setFloatable(false);
    this.toolBar2.setRollover(true);
    this.toolBar2.setBorderPainted(false);
    this.toolBar2.setOpaque(false);

    this.fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen",22));
    // The up-arrow key code serves as this button's mnemonic.
    this.fullScreen.setMnemonic(KeyStroke.getKeyStroke("UP").getKeyCode());
    this.fullScreen.setToolTipText("Teljes képernyő "+MnemonicUtils.getTooltip(this.fullScreen));
    this.fullScreen.setFocusable(false);
    this.fullScreen.setHorizontalTextPosition(SwingConstants.CENTER);
    this.fullScreen.setMaximumSize(new java.awt.Dimension(32, 32));
    this.fullScreen.setMinimumSize(new Dimension(32, 32));
    this.fullScreen.setPreferredSize(new java.awt.Dimension(32, 32));
    this.fullScreen.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.fullScreen.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          ThingModule.this.fullScreenActionPerformed(evt);
        }
      });
    this.toolBar2.add(this.fullScreen);

    this.mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts",22));
    this.mnemonics.setMnemonic(KeyStroke.getKeyStroke("G").getKeyCode());
    this.mnemonics.setToolTipText("Gyorsbillentyűk "+MnemonicUtils.getTooltip(this.mnemonics));
    this.mnemonics.setFocusable(false);
    this.mnemonics.setHorizontalTextPosition(SwingConstants.CENTER);
    this.mnemonics.setMaximumSize(new java.awt.Dimension(32, 32));
    this.mnemonics.setMinimumSize(new Dimension(32, 32));
    this.mnemonics.setPreferredSize(new java.awt.Dimension(32, 32));
    this.mnemonics.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.mnemonics.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          ThingModule.this.mnemonicsActionPerformed(evt);
        }
      });
    this.toolBar2.add(this.mnemonics);

    this.menuPanel.add(this.toolBar2, BorderLayout.EAST);

    this.active.add(this.menuPanel, BorderLayout.NORTH);
    this.active.add(this.verticalSidePane, BorderLayout.CENTER);

    this.add(this.active, "active");

    this.noPrivilege.setLayout(new GridBagLayout());

    this.warning.setHorizontalAlignment(SwingConstants.CENTER);
    this.warning.setText("<html><center><big>Ön nem jogosult a Hibajelentő alkalmazás használatára</big></center></html>");
    // The warning spans both columns of row 0. In row 1, recheck is right-aligned in column 0 and
    // logout left-aligned in column 1, so the two meet in the middle.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 20, 0);
    this.noPrivilege.add(this.warning, gridBagConstraints);

    this.logout.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 18));
    this.logout.setText("Bejelentkezés más néven");
    this.logout.setMinimumSize(new java.awt.Dimension(260, 100));
    this.logout.setPreferredSize(new java.awt.Dimension(260, 100));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 0.5;
    this.noPrivilege.add(this.logout, gridBagConstraints);

    this.recheck.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 18));
    this.recheck.setText("Szereztem jogosultságot");
    this.recheck.setMinimumSize(new java.awt.Dimension(260, 100));
    this.recheck.setPreferredSize(new java.awt.Dimension(260, 100));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
    this.noPrivilege.add(this.recheck, gridBagConstraints);

    this.add(this.noPrivilege, "noPrivilege");
  }//</editor-fold>//GEN-END:initComponents

  private void newTabActionPerformed(ActionEvent evt) {//GEN-FIRST:event_newTabActionPerformed
    // The button's location is relative to the toolbar, so the popup opens just below the button.
    final Point p = this.newTab.getLocation();
    final JPopupMenu popup = new JPopupMenu();
    this.tabbedPane.addPopupItems(popup, popup);
    popup.show(this.toolBar, p.x, p.y + this.newTab.getHeight());
  }//GEN-LAST:event_newTabActionPerformed

  private void searchActionPerformed(final ActionEvent evt) {//GEN-FIRST:event_searchActionPerformed

  }//GEN-LAST:event_searchActionPerformed

  private void refill(final ThingInterface x, final boolean select) {
    // Does nothing without access. A detail tab is refreshed and the selection rebuilt; a table is
    // refilled and, if asked, the given record's id is selected again.
    if (ProblemReportAccess.getProblemReportUser().getId() == null || ProblemReportAccess.getCustomer().getId() == null) {
      return;
    }
    final Component c = this.tabbedPane.getSelectedComponent();
    if (c instanceof HTMLDisplay && ((HTMLDisplay) c).getObject() instanceof DatabaseObjectInterface) {
      ((HTMLDisplay) c).refresh();
      this.reload();
      this.update();
    } else if (c instanceof IntegratedTable) {
      ((IntegratedTable) c).refill();
      final IntegratedTable t = (IntegratedTable) c;
      if (select && x != null) {
        t.selectId(x.getId());
      }
    }
  }

  private void addActionPerformed(final ActionEvent evt) {
    try {
      // Opens the create flow. A changed data structure rebuilds the module before the new
      // record's list tab is selected and refilled around it.
      final UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Thing.class);
      if (report.dataStructureChanged) {
        this.deinitialize();
        this.initialize();
      }
      if (report.performed) {
        this.selectTable((Thing) report.object);
        this.refill((Thing) report.object, true);
      }
    } catch (final Exception e) {
      // Creation errors are logged, and the module stays as it was.
      Log.error("Create new thing.", e);
    }
  }

  private void editActionPerformed(final ActionEvent evt) {
    // Outside embedded mode, the selection is read again before acting, since these handlers also
    // run from keyboard and mouse shortcuts.
    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
      this.update();
    }
    if (this.selectedThing != null) {
      final Thing x = this.selectedThing;
      x.edit();
      this.reload();
      // The edited record is not selected again, so the table keeps its own selection.
      this.refill(x, false);
    } else if (this.selectedProThing != null) {
      final ProThing x = this.selectedProThing;
      x.edit();
      this.reload();
      this.refill(x, false);
    } else {
      Io.showInfoMessage("Tárgy szerkesztése", "Szerkesztéshez jelöljön ki egy tárgyat!");
    }
  }

  private void removeDeleted() {
    // Closes every detail tab whose Thing now has a null id, which is the state a successful
    // delete leaves.
    for (final Component c : this.tabbedPane.getComponents()) {
      if (c instanceof HTMLDisplay && ((Thing) ((HTMLDisplay) c).getObject()).getId() == null) {
        this.tabbedPane.remove(c);
      }
    }
  }

  private void deleteActionPerformed(final ActionEvent evt) {
    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
      this.update();
    }
    if (this.selectedThing != null) {
      // Detail tabs are only pruned when delete reports success and the id has been cleared.
      if (this.selectedThing.delete() && this.selectedThing.getId() == null) {
        this.removeDeleted();
      }
      this.reload();
      this.update();
    } else if (this.selectedProThing != null) {
      if (this.selectedProThing.delete(false) && this.selectedProThing.getId() == null) {
        this.removeDeleted();
      }
      this.reload();
      this.update();
    } else {
      Io.showInfoMessage("Tárgy törlése", "Törléshez jelöljön ki egy tárgyat!");
    }
  }

  private void printActionPerformed(final ActionEvent evt) {
    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
      this.update();
    }
    if (this.selectedThing != null) {
      // The print popup opens just below the print button.
      new PrintPopup().show(this.print, 0, this.print.getHeight());
    }
  }

  private void openInTabActionPerformed(final ActionEvent evt) {
    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
      this.update();
    }
    if (this.selectedThing != null) {
      this.addObjectTab(this.selectedThing);
    }
  }

  private void openInWindowActionPerformed(final ActionEvent evt) {
    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
      this.update();
    }
    if (this.selectedThing != null) {
      // The window is separate from the tabbed pane, so opening it twice gives two windows; its
      // title uses the same "<name>: <id>" form as detail tabs.
      final HTMLDisplay display = new HTMLDisplay(new ThingHTMLPage());
      display.setObject(this.selectedThing);
      final DisplayerFrame megjelenitoFrame = new DisplayerFrame(display, Thing.getName() + ": " + this.selectedThing.getId(), Thing.getIcon(22));
      megjelenitoFrame.setVisible(true);
    }
  }

  private void copyToClipboardActionPerformed(final ActionEvent evt) {
    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
      this.update();
    }
    if (this.selectedThing != null) {
      // The copy popup opens just below its button.
      new CopyPopup().show(this.copyToClipboard, 0, this.copyToClipboard.getHeight());
    }
  }

  private void mnemonicsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnemonicsActionPerformed

  }//GEN-LAST:event_mnemonicsActionPerformed

  private void fullScreenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fullScreenActionPerformed
    // Toggles the main window and sets the icon to the mode the next click will switch to.
    final boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
    this.fullScreen.setIcon(targetFullScreen ? TangoIcon.get("actions/view-smallscreen", 22) : TangoIcon.get("actions/view-fullscreen", 22));
    MainWindow.getInstance().setFullScreen(targetFullScreen);
  }//GEN-LAST:event_fullScreenActionPerformed

  private boolean checkPermissions() {
    // A missing user id or customer id shows the "noPrivilege" card and returns false; only when
    // both are set is "active" shown.
    if (ProblemReportAccess.getProblemReportUser().getId() == null) {
      ((CardLayout) this.getLayout()).show(this, "noPrivilege");
      return false;
    }
    if (ProblemReportAccess.getCustomer().getId() == null) {
      ((CardLayout) this.getLayout()).show(this, "noPrivilege");
      return false;
    }
    ((CardLayout) this.getLayout()).show(this, "active");
    return true;
  }

  @Override
  public void initialize() {

    // Order matters: the card and buttons are set before stored tabs load. On the first call,
    // stateChanged ignores tab switches during load because the flag is still false. reload and
    // update then run once for the restored tab.
    this.verticalSidePane.initialize();

    this.checkPermissions();
    this.updateMenu();

    this.tabbedPane.load();
    this.footPanel.initialize();

    this.reload();
    this.update();

    this.initialized = true;
  }

  @Override
  public void deinitialize() {
    // The open tabs are stored so the next initialize() restores them; used with initialize() to
    // rebuild the module after data changes.
    this.footPanel.deinitialize();
    this.verticalSidePane.deinitialize();
    this.tabbedPane.store();
  }

  // <editor-fold defaultstate="collapsed" desc="Variables declaration">//GEN-BEGIN:variables
  private JPanel active;
  private JButton add;
  private JButton copyToClipboard;
  private JButton delete;
  private JButton edit;
  private FooterContainer footPanel;
  private JButton fullScreen;
  private JButton logout;
  private JPanel menuPanel;
  private JButton mnemonics;
  private JButton newTab;
  private JPanel noPrivilege;
  private JButton openInTab;
  private JButton openInWindow;
  private JButton print;
  private JButton recheck;
  private JButton search;
  private JSeparator separator1;
  private JSeparator separator2;
  private JSeparator separator3;
  private JPanel separatorPanel1;
  private JPanel separatorPanel2;
  private JPanel separatorPanel3;
  private ExtendedTabbedPane tabbedPane;
  private JToolBar toolBar;
  private JToolBar toolBar2;
  private VerticalSidePane verticalSidePane;
  private JLabel warning;
  // End of variables declaration//GEN-END:variables
}
